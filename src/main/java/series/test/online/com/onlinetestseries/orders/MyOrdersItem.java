/*
 * Builds one order record from a JSON object and exposes its values through getters and setters.
 * Every text value is read with optString, so a missing key yields an empty string rather than
 * null. The exceptions are the receipt and invoice link and message fields, which are only read
 * when their availability flag is true and otherwise stay null. The same constructor also fills a
 * list of per-invoice details and a list of package names. Final fields can only be set there; the
 * rest can be replaced later through setters.
 */
package series.test.online.com.onlinetestseries.orders;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrdersItem {
    /**
     * Holds the same object passed to the constructor, and getJsonObj hands back that reference.
     */
    private final JSONObject jsonObj;
    private final String orderStatus;
    private final String docReceived;
    private final String startDate;
    private final String orderId;
    private final String paymentType;
    private final String amount;
    private final String errorMsg;
    private final String statusValue;

    private String name;
    private String feeReceiptLink;
    private String feeReceiptMsg;
    private String invoiceLink;
    private String invoicePwd;
    private String invoiceMsg;
    private String syllabusLink;
    /**
     * Package-private, unlike its neighbours, so classes in this package can read or write it
     * without the accessors.
     */
    String syllabusLinkMsg;
    private List<InvoiceDetail> invoiceDetails = new ArrayList<>();

    /**
     * optBoolean gives false for a missing or non-boolean key, so the constructor always leaves
     * these non-null; only setReceipt and setInvoice can store null.
     */
    private Boolean isReceipt;
    private Boolean isInvoice;
    ArrayList<String> package_list = new ArrayList<>();


    public MyOrdersItem(JSONObject jsonObj) {
        this.jsonObj = jsonObj;
        this.errorMsg = jsonObj.optString("error_msg");
        this.syllabusLinkMsg = jsonObj.optString("form_link_msg");
        // Reads the package_list key as text. When that key holds an array, optString returns the
        // array's JSON text, so ["A","B"] gives a name of ["A","B"] including brackets and quotes.
        this.name = jsonObj.optString("package_list");
        this.syllabusLink = jsonObj.optString("form_link");
        this.orderStatus = jsonObj.optString("status_text");
        this.docReceived = jsonObj.optString("document_rcvd");
        this.startDate = jsonObj.optString("start_date");
        this.orderId = jsonObj.optString("order_id");
        this.paymentType = jsonObj.optString("payment_type");
        this.amount = jsonObj.optString("amount");
        // Null when the key is absent or not an array; in that case package_list stays empty.
        JSONArray arrPackList = jsonObj.optJSONArray("package_list");
        statusValue = jsonObj.optString("status");

        isReceipt = jsonObj.optBoolean("receipt_available");
        isInvoice = jsonObj.optBoolean("invoice_available");

        // When the flag is false, the receipt link and message stay null rather than empty, so
        // callers must null-check them.
        if (isReceipt != null && isReceipt) {
            feeReceiptLink = jsonObj.optString("receipt_link");
            feeReceiptMsg = jsonObj.optString("receipt_link_msg");
        }

        // Read whatever the invoice flag says, so it is an empty string rather than null when the
        // key is absent.
        invoicePwd = jsonObj.optString("invoice_password");
        if (isInvoice != null && isInvoice) {
            invoiceLink = jsonObj.optString("invoice_link");

            // one entry per invoice of this order
            if (jsonObj.has("invoice_details") && jsonObj.optJSONArray("invoice_details") != null && jsonObj.optJSONArray("invoice_details").length() > 0) {
                // A non-object entry makes getJSONObject throw; it is logged and skipped. An array
                // of three entries with one bad one therefore leaves two details.
                for (int num = 0; num < jsonObj.optJSONArray("invoice_details").length(); num++) {
                    try {
                        JSONObject objInvoice = jsonObj.optJSONArray("invoice_details").getJSONObject(num);
                        InvoiceDetail invoiceDetail = new InvoiceDetail();
                        invoiceDetail.setApplicationNo(objInvoice.optString("application_no"));
                        invoiceDetail.setInvoiceLink(objInvoice.optString("invoice_link"));
                        invoiceDetail.setInvoicePassword(objInvoice.optString("invoice_password"));
                        invoiceDetails.add(invoiceDetail);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            // Like the invoice link, this stays null unless invoice_available is true.
            invoiceMsg = jsonObj.optString("invoice_link_msg");
        }

        package_list = new ArrayList<>();
        if (arrPackList != null && arrPackList.length() > 0) {
            for (int pack = 0; pack < arrPackList.length(); pack++) {
                // optString turns each element into text, so ["A", 5] becomes "A" and "5", and a
                // JSON null element becomes an empty string.
                package_list.add(arrPackList.optString(pack));
            }
        }
    }

    public String getStatusValue() {
        return statusValue;
    }

    public JSONObject getJsonObj() {
        return jsonObj;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    /**
     * Returns the live list, so changes made by the caller show up in this item.
     */
    public ArrayList<String> getPackage_list() {
        return package_list;
    }

    public void setPackage_list(ArrayList<String> package_list) {
        this.package_list = package_list;
    }

    public String getSyllabusLink() {
        return syllabusLink;
    }

    public void setSyllabusLink(String syllabusLink) {
        this.syllabusLink = syllabusLink;
    }

    public String getSyllabusLinkMsg() {
        return syllabusLinkMsg;
    }

    public void setSyllabusLinkMsg(String syllabusLinkMsg) {
        this.syllabusLinkMsg = syllabusLinkMsg;
    }

    public String getDocReceived() {
        return docReceived;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getAmount() {
        return amount;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFeeReceiptLink() {
        return feeReceiptLink;
    }

    public void setFeeReceiptLink(String feeReceiptLink) {
        this.feeReceiptLink = feeReceiptLink;
    }

    public String getInvoiceLink() {
        return invoiceLink;
    }

    public void setInvoiceLink(String invoiceLink) {
        this.invoiceLink = invoiceLink;
    }

    public String getFeeReceiptMsg() {
        return feeReceiptMsg;
    }

    public void setFeeReceiptMsg(String feeReceiptMsg) {
        this.feeReceiptMsg = feeReceiptMsg;
    }

    public String getInvoiceMsg() {
        return invoiceMsg;
    }

    public void setInvoiceMsg(String invoiceMsg) {
        this.invoiceMsg = invoiceMsg;
    }

    public Boolean getReceipt() {
        return isReceipt;
    }

    public void setReceipt(Boolean receipt) {
        isReceipt = receipt;
    }

    public Boolean getInvoice() {
        return isInvoice;
    }

    public void setInvoice(Boolean invoice) {
        isInvoice = invoice;
    }

    public String getInvoicePwd() {
        return invoicePwd;
    }

    public void setInvoicePwd(String invoicePwd) {
        this.invoicePwd = invoicePwd;
    }

    /**
     * Returns the live list built in the constructor, which is empty when there is no invoice or
     * no usable details.
     */
    public List<InvoiceDetail> getInvoiceDetails() {
        return invoiceDetails;
    }

    public void setInvoiceDetails(List<InvoiceDetail> invoiceDetails) {
        this.invoiceDetails = invoiceDetails;
    }
}
