/*
 * Holds one invoice's application number, password and download link as a mutable bean whose
 * fields start null until a setter runs. The order list adapter reads all three when it shows
 * invoice passwords and download rows.
 */
package series.test.online.com.onlinetestseries.orders;

public class InvoiceDetail {

    private String applicationNo = null;
    private String invoicePassword = null;
    private String invoiceLink = null;

    public String getApplicationNo() {
        return applicationNo;
    }

    public void setApplicationNo(String applicationNo) {
        this.applicationNo = applicationNo;
    }

    public String getInvoicePassword() {
        return invoicePassword;
    }

    public void setInvoicePassword(String invoicePassword) {
        this.invoicePassword = invoicePassword;
    }

    public String getInvoiceLink() {
        return invoiceLink;
    }

    public void setInvoiceLink(String invoiceLink) {
        this.invoiceLink = invoiceLink;
    }
}
