/*
 * Works as a dialog whose state is a running total, one operator waiting for its right-hand
 * number, and the digits being typed. Every key press reaches onClick, which updates that state
 * and the display. calculate folds the typed number into the total with the waiting operator, so 2
 * + 3 × 4 = gives 5 at the × and then 20 at =. The key buttons are wired once, in the constructor,
 * by walking the key layout.
 */
package series.test.online.com.onlinetestseries.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.MathContext;

import series.test.online.com.onlinetestseries.R;

/**
 * The on-screen calculator of the test screen: digits, the four operations, equals and clear.
 * Operations apply in the order keyed, as on a pocket calculator. The dialog keeps its value
 * between showings.
 */
public class CalcDialogFragment extends Dialog implements View.OnClickListener {

    /**
     * Counts digits only, not the decimal point; once 15 digits are typed, further digit keys are
     * ignored.
     */
    private static final int MAX_DIGITS = 15;

    private final TextView tvDisplay;
    private BigDecimal accumulator;
    private String pendingOperator;
    private String entry = "";

    public CalcDialogFragment(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_calculator);
        tvDisplay = findViewById(R.id.tv_calc_display);
        setKeyListeners((ViewGroup) findViewById(R.id.ll_calc_keys));
        showValue("0");
    }

    /**
     * Every button of the key pad is handled here, keyed by its text.
     */
    private void setKeyListeners(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button) {
                child.setOnClickListener(this);
            } else if (child instanceof ViewGroup) {
                // Recurses into nested layouts, so rows of keys inside other layouts are found
                // too.
                setKeyListeners((ViewGroup) child);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Keys are told apart by their label, so the operator buttons' text must be exactly these
        // plus, minus, times and divide characters.
        String key = ((Button) v).getText().toString();
        switch (key) {
            case "C":
                accumulator = null;
                pendingOperator = null;
                entry = "";
                showValue("0");
                break;
            case "=":
                // With no operator, or no number typed after it, = does nothing. After = the
                // operator is cleared, so a following operator continues from the result while a
                // following digit starts over.
                if (pendingOperator != null && entry.length() > 0) {
                    calculate();
                    pendingOperator = null;
                }
                break;
            case "+":
            case "\u2212":
            case "\u00D7":
            case "\u00F7":
                if (entry.length() > 0) {
                    if (pendingOperator != null) {
                        // On a division by zero calculate has already cleared everything, so the
                        // new operator is not kept.
                        if (!calculate()) break;
                    } else {
                        accumulator = new BigDecimal(entry);
                        entry = "";
                    }
                }
                // With no number keyed since the last operation, the new one replaces it.
                if (accumulator != null) pendingOperator = key;
                break;
            case ".":
                if (!entry.contains(".")) {
                    entry = entry.length() == 0 ? "0." : entry + ".";
                    showValue(entry);
                }
                break;
            default:
                // A digit. Keying a number after "=" starts a new calculation.
                if (pendingOperator == null) accumulator = null;
                if (entry.replace(".", "").length() < MAX_DIGITS) {
                    // A lone 0 is replaced rather than extended, so keying 0 then 7 shows 7, while
                    // 0. then 7 shows 0.7.
                    entry = entry.equals("0") ? key : entry + key;
                }
                showValue(entry);
                break;
        }
    }

    /**
     * Applies the pending operation to the accumulator and the keyed number; false after a
     * division by zero, which clears the calculator.
     */
    private boolean calculate() {
        BigDecimal operand = new BigDecimal(entry);
        entry = "";
        switch (pendingOperator) {
            case "+":
                accumulator = accumulator.add(operand, MathContext.DECIMAL64);
                break;
            case "\u2212":
                accumulator = accumulator.subtract(operand, MathContext.DECIMAL64);
                break;
            case "\u00D7":
                accumulator = accumulator.multiply(operand, MathContext.DECIMAL64);
                break;
            default:
                if (operand.signum() == 0) {
                    accumulator = null;
                    pendingOperator = null;
                    showValue("Error");
                    return false;
                }
                // divide without a MathContext would throw for 1 ÷ 3; DECIMAL64 rounds it to 16
                // significant digits, 0.3333333333333333.
                accumulator = accumulator.divide(operand, MathContext.DECIMAL64);
                break;
        }
        // Trailing zeros are dropped, so 1.5 + 1.5 shows 3 and not 3.0. Zero is handled apart so
        // that any zero, whatever its scale, shows as 0.
        showValue(accumulator.signum() == 0 ? "0" : accumulator.stripTrailingZeros().toPlainString());
        return true;
    }

    private void showValue(String value) {
        tvDisplay.setText(value);
    }
}
