/*
 * Receives SMS Retriever broadcasts and turns each one into a call on a single listener kept in a
 * static field, so every receiver instance reports to whichever listener was set last. onReceive
 * checks the action, reads the status from the extras, and maps its code: success goes to
 * onOTPReceived, timeout goes to onOTPTimeOut, and three failure codes send fixed error texts.
 * Results that arrive while no listener is set are dropped.
 */
package series.test.online.com.onlinetestseries.smshandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class SmsReceiver extends BroadcastReceiver {
    private static SmsListener otpListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent!=null &&
                SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // If the extras hold no status, nothing is reported at all, not even an error.
                Status status = (Status) bundle.get(SmsRetriever.EXTRA_STATUS);

                if (status != null) {
                    switch (status.getStatusCode()) {
                        case CommonStatusCodes.SUCCESS:
                            // Get SMS message contents and hand the whole message to the listener
                            String otp = (String) bundle.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                            if (otpListener != null) {
                                otpListener.onOTPReceived(otp);
                            }
                            break;
                        case CommonStatusCodes.TIMEOUT:
                            if (otpListener != null) {
                                otpListener.onOTPTimeOut();
                            }
                            break;
                        case CommonStatusCodes.ERROR:
                            if (otpListener != null) {
                                otpListener.onOTPReceivedError("SOME THING WENT WRONG");
                            }
                            break;
                        // A cancelled request gets no callback, and status codes not listed here
                        // also fall out of the switch silently.
                        case CommonStatusCodes.CANCELED:
                            break;
                        case CommonStatusCodes.API_NOT_CONNECTED:
                            if (otpListener != null) {
                                otpListener.onOTPReceivedError("API NOT CONNECTED");
                            }
                            break;
                        case CommonStatusCodes.NETWORK_ERROR:
                            if (otpListener != null) {
                                otpListener.onOTPReceivedError("NETWORK ERROR");
                            }
                            break;
                    }
                }
            }
        }
    }

    public void setOTPListener(SmsListener otpListener) {
        // The field is static, so this replaces the listener for every instance, including the one
        // registered with the system.
        SmsReceiver.otpListener = otpListener;
    }

    public void removeOTPListener(){
        // Clears the shared listener, so later broadcasts are handled but reported to no one.
        otpListener=null;
    }
}
