/*
 * Watches the amount field and asks the activity to recompute the conversion after each edit. When
 * converting from points and the trimmed text is one character long, the recompute runs 500 ms
 * later through a timer, and a further edit cancels it; every other edit, including an empty one,
 * converts at once.
 */
package cy.axiasoft.android.football.pandahaus;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Timer;

 class AmountTextWatcher implements TextWatcher {

    final ExchangeCryptoActivity activity;
    private final long delayMs;
    /**
     * Replaced with a fresh Timer each time a delayed conversion is scheduled.
     */
    private           Timer    timer;
     AmountTextWatcher(ExchangeCryptoActivity activity) {
        this.activity = activity;
        this.delayMs = 500;
        this.timer = new Timer();
     }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String amount = s.toString();
        // Cancelling first drops any pending delayed conversion, so a stale single character never
        // overwrites newer text.
        timer.cancel();
        // when converting from points, a single character is converted only after a short delay
        if ("POINTS".equals(activity.H)) {
            if(!"".equals(amount.trim()) && amount.trim().length() < 2){
                this.timer = new Timer();
                timer.schedule(new DelayedAmountTimerTask(this, amount), delayMs);
            }else{
                activity.updateConversion(amount);
            }
        } else {
            activity.updateConversion(amount);
        }
    }
}
