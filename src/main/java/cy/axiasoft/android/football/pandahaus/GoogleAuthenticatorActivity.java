/*
 * Sets up two-step sign-in with an authenticator app. On setup it loads the current user, whose
 * result is not used here, and fetches a secret with TwoStepAuthTask into auth_token, enabling
 * confirm only when a value arrives. The copy button puts the token on the clipboard. Confirm
 * prompts for a code and checks it with TwoStepAuthTask2; a null error message shows a success
 * dialog whose dismissal closes the screen with RESULT_OK. Back, toolbar home and a non-OK result
 * for request 89 close it with RESULT_CANCELED.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.MenuTab;
import cy.axiasoft.android.football.pandahaus.tasks.CurrentUserTask;
import cy.axiasoft.android.football.pandahaus.tasks.TwoStepAuthTask;
import cy.axiasoft.android.football.pandahaus.tasks.TwoStepAuthTask2;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.TextPromptDialogFragment;
import cy.axiasoft.android.r360.core.model.Setting;

public class GoogleAuthenticatorActivity extends OutsideActivity implements View.OnClickListener {
    public final static String TAG = GoogleAuthenticatorActivity.class.getSimpleName();

    @BindView(R.id.auth_token)
    TextView auth_token;

    @BindView(R.id.warning)
    TextView warning;

    @BindView(R.id.copy_token)
    View copy_token;

    @BindView(R.id.confirm_code)
    View confirm_code;

    /**
     * Returns the launching intent, or a fresh one if there is none, with RESULT_CANCELED, hides
     * the keyboard for the focused view and finishes.
     */
    private void closeCancelled() {
        Intent i = getIntent();
        if (i == null) {
            i = new Intent();
        }
        setResult(RESULT_CANCELED, i);
        hideKeyboard(getCurrentFocus());
        finish();
    }

    /**
     * Same as closeCancelled but with RESULT_OK; only the success dialog's dismissal calls it.
     */
    private void closeConfirmed() {
        Intent i = getIntent();
        if (i == null) {
            i = new Intent();
        }
        setResult(RESULT_OK, i);
        hideKeyboard(getCurrentFocus());
        finish();
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    public void onEmptyState() {

    }

    @Override
    public void onLocationUpdate(double lat, double lng) {

    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        // The default result is cancelled, so any finish that does not go through closeConfirmed
        // reports a cancel.
        setResult(RESULT_CANCELED, getIntent());

        setContentView(R.layout.activity_google_authenticator);
        ButterKnife.bind(this);

        copy_token.setOnClickListener(this);
        // The warning resource is rendered as HTML.
        warning.setText(Html.fromHtml(getResources().getString(R.string.enable_google_authenticator_warning)));
        // Stays disabled until TwoStepAuthTask delivers a token.
        confirm_code.setEnabled(false);
        confirm_code.setOnClickListener(this);
        invalidateOptionsMenu();

        new CurrentUserTask(getActivity(), true, new CurrentUserTask.CurrentUserListener() {
            @Override
            public void onUserLoaded() {

            }

            @Override
            public void onUserLoadFailed() {

            }
        }).start();

        new TwoStepAuthTask(getActivity(), new TwoStepAuthTask.TwoStepListener() {
            @Override
            public void onTwoStepCode(final Setting result) {
                // A null Setting clears the token and keeps confirm disabled; otherwise its value
                // is shown and confirm is enabled.
                if (result == null) {
                    auth_token.setText("");
                    confirm_code.setEnabled(false);
                }
                else {
                    auth_token.setText(result.getValue());
                    confirm_code.setEnabled(true);
                }
            }
        }).start();
    }

    @Override
    protected void afterCreate(Bundle icicle) {
        super.afterCreate(icicle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result for request 89 closes this screen as cancelled; every result is still
        // passed to super.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 89) {
                closeCancelled();
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected int getToolbarColor() {
        // The same value is given to applyToolbarColor in onResume; change both together.
        return 0xff779eb3;
    }

    @Override
    public void onBackPressed() {
        hideKeyboard(null);
        closeCancelled();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.copy_token) {
            // The shown token is trimmed, and an empty token copies nothing.
            final String token = auth_token.getText().toString().trim();
            if (token.length() > 0) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The token is used as both the clip label and the clip text.
                ClipData clip = ClipData.newPlainText(token, token);
                clipboard.setPrimaryClip(clip);
                ToastUtil.showShortResource(getActivity(), R.string.copied_to_clipboard_message);
            }
        }
        else if (view.getId() == R.id.confirm_code) {
            showAuthCodeDialog(new TextPromptDialogFragment.TextConfirmListener() {
                @Override
                public void onConfirm(final String text) {
                    // Blank or whitespace-only input is ignored and no check is sent.
                    if (text != null && text.trim().length() > 0) {
                        new TwoStepAuthTask2(getActivity(), text, new TwoStepAuthTask2.TwoStepListener() {
                            @Override
                            public void onResult(final String errorMessage) {
                                // TwoStepAuthTask2 signals success with a null message; any other
                                // text is shown as is and the screen stays open for another try.
                                if (errorMessage == null) {
                                    showSmallPositiveDialogWithIcon(getResources().getString(R.string.enable_google_authenticator_setup_success), "", getResources().getString(R.string.button_continue),
                                            R.drawable.ic_v_tfc, new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    // The screen closes only once the success dialog is
                                                    // dismissed.
                                                    closeConfirmed();
                                                }
                                            });
                                }
                                else {
                                    showMessageDialogSimple(errorMessage, "", R.drawable.ic_v_tfc);
                                }
                            }
                        }).start();
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setToolbarBackButton(R.drawable.back, R.string.back_cap, true);
        setToolbarLogoResource(R.drawable.ic_launcher);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        MenuTab lastSelection = MenuTab.fromTabId(AppPreferences.getActiveTab(getApplicationContext()));
        // Only toolbar home is handled, as a cancel; true is returned for every item.
        if (item.getItemId() == android.R.id.home) {
            closeCancelled();
        }
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // refresh() is posted 100 ms later on each resume; it does nothing in this class.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, 100);
        // Reapplies the toolbar colour on every resume, matching getToolbarColor.
        applyToolbarColor(0xff779eb3);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void refresh() {

    }

}
