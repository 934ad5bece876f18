/*
 * Shows a thank-you screen after the user joins the wait list, with a back arrow and Close text on
 * the toolbar. Close just finishes the activity, while the back key opens the login and register
 * screen instead.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import cy.axiasoft.android.football.pandahaus.model.ModelInitializer;

public class WaitListThankYouActivity extends OutsideActivity {

    public static final String TAG = WaitListThankYouActivity.class.getSimpleName();

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        ModelInitializer.initialize(this);
        setContentView(R.layout.activity_wait_list_thank_you);
    }

    @Override
    public void onRightClicked() {
        // Unlike the back key, Close opens no new screen and returns to whatever activity lies
        // beneath on the stack.
        finish();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(WaitListThankYouActivity.this, LoginRegisterActivity.class));
        // The slide animations apply to the transition that was just started, so this call has to
        // come after startActivity to take effect.
        overridePendingTransition(R.anim.slide_right_reveal, R.anim.slide_right_hide);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButton(R.drawable.nav_back_arrow, R.string.back_cap, false);
        setToolbarRightText(R.string.button_close, ContextCompat.getColor(getApplicationContext(), R.color.default_green_darker_color), true);
    }

    protected void onContentReady() {
    }
}
