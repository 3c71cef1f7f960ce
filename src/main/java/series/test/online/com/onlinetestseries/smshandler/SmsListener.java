/*
 * Callback contract for OTP results: the received message, an error text, or a timeout.
 */
package series.test.online.com.onlinetestseries.smshandler;

public interface SmsListener {
    void onOTPReceived(String otp);
    void onOTPReceivedError(String error);
    void onOTPTimeOut();
}
