/*
 * Countdown shown in the mobile verification dialog while an OTP is awaited. Every tick rewrites
 * the fragment's timer text as mm:ss. On finish, the dialog switches to a resend state. Both
 * callbacks act only while the fragment's rldialogMobile is non-null, and they reach the views
 * through findViewById on it.
 */
package series.test.online.com.onlinetestseries.loginsignup

import android.os.CountDownTimer
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import kotlin.jvm.internal.Ref
import series.test.online.com.onlinetestseries.R

class MobileVerificationCountDown(private val fragment: MobileVerificationFragment, private val waitingTime: Ref.LongRef, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        if (fragment.rldialogMobile != null) {
            // Integer division drops partial seconds, so 125999 ms gives 125, which is 2 minutes
            // and 5 seconds.
            val finalTime = (millisUntilFinished / 1000).toInt()
            val minutes = finalTime / 60
            val seconds = finalTime % 60
            val time: String
            // Padding is done by hand: 2 min 5 s becomes "02:05 s", 2 min 30 s becomes "02:30 s",
            // and 45 s becomes "00:45 s".
            time = if (minutes > 0 && seconds < 10) {
                "0$minutes:0$seconds s"
            } else if (minutes > 0 && seconds >= 10) {
                "0$minutes:$seconds s"
            } else if (seconds < 10) {
                "00:0$seconds s"
            } else {
                "00:$seconds s"
            }
            fragment.rldialogMobile!!.findViewById<TextView>(R.id.timer).setText(time)
        }
    }

    /**
     * After time runs out, the timer shows zero and the button is relabelled as resend. The OTP
     * row and timer are hidden and the oops text is shown.
     */
    override fun onFinish() {
        if (fragment.rldialogMobile != null) {
            fragment.rldialogMobile!!.findViewById<TextView>(R.id.timer).setText("00:00 s")
            fragment.rldialogMobile!!.findViewById<TextView>(R.id.action_enter_manaully).text = fragment.getString(R.string.resend_code)
            fragment.rldialogMobile!!.findViewById<TextView>(R.id.content).text = fragment.getString(R.string.we_could_not_detect_otp)
            fragment.rldialogMobile!!.findViewById<TextView>(R.id.tv_oops).visibility = View.VISIBLE
            fragment.rldialogMobile!!.findViewById<LinearLayout>(R.id.ll_otp).visibility = View.GONE
            fragment.rldialogMobile!!.findViewById<RelativeLayout>(R.id.rl_timer).visibility = View.GONE
            // Cancels the timer stored on the fragment, which may be this instance.
            if (fragment.countDownTimer != null) {
                fragment.countDownTimer!!.cancel()
            }
        }
    }
}
