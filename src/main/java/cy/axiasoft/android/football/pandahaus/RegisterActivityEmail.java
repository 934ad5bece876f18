/*
 * Runs the first sign-up step: it reads an email, checks its format as the user types, and on an
 * explicit request asks the server whether the address is taken, then opens the password step or
 * offers login or password reset. A Facebook route runs alongside: LoginTask answers through the
 * status callbacks, and a report of invalid Facebook credentials starts RegisterTask with the
 * token. Registration outcomes come back through SocialRegistrationListener to openNextScreen,
 * handleRegistrationError and showProgressMessage. fullName, email, clubShortcutCode and
 * displayCode travel through intent extras and saved state, while mMessageView, mProgressView,
 * resultIcon and the Next button form one shared status area.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import cy.axiasoft.android.football.pandahaus.listeners.StatusListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.EmailAvailabilityTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoginTask;
import cy.axiasoft.android.football.pandahaus.tasks.RegisterTask;
import cy.axiasoft.android.football.pandahaus.util.AppSession;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.ProgressDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.TextPromptDialogFragment;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click, email-availability and status listener, so the tasks it starts report
 * back to this instance.
 */
public class RegisterActivityEmail extends OutsideActivity implements View.OnClickListener, EmailAvailabilityTask.EmailAvailabilityListener,
        StatusListener {

    public static final String TAG = RegisterActivityEmail.class.getSimpleName();

    LoginButton fbLoginButton;
    ImageView resultIcon;
    private TextView disclaimerTxtView;
    TextView codeTxtView;
    private TextView mMessageView;
    private EditText mEmailView;
    private View mProgressView;
    /**
     * Starts empty, but setupViews overwrites it from saved state or extras, where a missing key
     * yields null; unlike fullName and email it is not reset to empty afterwards.
     */
    String clubShortcutCode = "";

    String displayCode = "";
    CallbackManager callbackManager;
    AccessTokenTracker accessTokenTracker;
    private View nextBtn;
    /**
     * Wrapper and front views of the two Facebook buttons: the plain pair reuses an existing
     * token, the other pair fronts the SDK LoginButton; setupViews and the token tracker keep only
     * one wrapper visible.
     */
    View facebookLoginButton, facebookLoginButtonPlain, facebookLoginButtonPlainFront, facebookLoginButtonFront;
    /**
     * Cleared after the first keyboard request so onEnterAnimationComplete opens the keyboard only
     * once per instance.
     */
    boolean shouldFocus = true;
    /**
     * email holds the value last copied from the field by checkEmailAvailability, so it can lag
     * behind what is being typed.
     */
    private String fullName = "", email = "";
    /**
     * Shown by showProgressMessage and dismissed via ProgressDialogFragment2.dismissIfShowing in
     * openNextScreen and handleRegistrationError.
     */
    ProgressDialogFragment2 progressDialogFragment;

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        // Ends any earlier Facebook session before the screen is built; the token checks further
        // down run after this logout.
        LoginManager.getInstance().logOut();

        AppPreferences.clearAllPrefs(this);
        // Saved state wins over the launching intent so values survive recreation;
        // onSaveInstanceState writes these same four keys.
        if (savedInstanceState != null) {
            fullName = savedInstanceState.getString("fullName");
            email = savedInstanceState.getString("email");
            clubShortcutCode = savedInstanceState.getString("clubShortcutCode");
            displayCode = savedInstanceState.getString("displayCode");
        } else {
            if (getIntent() != null && getIntent().getExtras() != null) {
                fullName = getIntent().getExtras().getString("fullName");
                email = getIntent().getExtras().getString("email");

                clubShortcutCode = getIntent().getExtras().getString("clubShortcutCode");
                displayCode = getIntent().getExtras().getString("displayCode");
            }
        }
        // Bundle.getString gives null for absent keys, so fullName and email are normalised to
        // empty before being shown in the field or put into extras.
        if (fullName == null)
            fullName = "";
        if (email == null)
            email = "";

        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.activity_register_email);
        progressDialogFragment = ProgressDialogFragment2.newInstance();

        // Created before the LoginButton callback is registered; onActivityResult feeds it the
        // SDK's login results.
        callbackManager = CallbackManager.Factory.create();
        codeTxtView = (TextView) findViewById(R.id.code);

        // Only non-blank codes are shown; for displayCode "AB12" the text is you_enterde_the_code
        // with each {code} replaced by AB12, while "  " hides the view.
        if (displayCode != null && displayCode.trim().length() > 0) {
            String codeRegistration = this.getResources().getString(R.string.you_enterde_the_code).replace("{code}", displayCode);
            codeTxtView.setText(codeRegistration);
            codeTxtView.setVisibility(View.VISIBLE);
        } else {
            codeTxtView.setVisibility(View.GONE);
        }

        disclaimerTxtView = (TextView) findViewById(R.id.team_logos_disclaimer);
        Spanned spannedDisclaimer = Html.fromHtml(getResources().getString(R.string.team_logos_disclaimer));
        disclaimerTxtView.setText(spannedDisclaimer);

        TextView policy = (TextView) findViewById(R.id.privacy_policy_agreement);
        Spanned spanned = Html.fromHtml(getResources().getString(R.string.signup_policy_agreemment));
        policy.setText(spanned);
        // LinkMovementMethod lets links parsed from the policy HTML respond to taps.
        policy.setMovementMethod(LinkMovementMethod.getInstance());

        nextBtn = findViewById(R.id.id_next);
        nextBtn.setOnClickListener(this);

        mMessageView = (TextView) findViewById(R.id.id_message_view);
        // INVISIBLE rather than GONE keeps their space in the layout, so showing status later does
        // not shift the form.
        mMessageView.setVisibility(View.INVISIBLE);
        mProgressView = findViewById(R.id.id_login_progress);
        mProgressView.setVisibility(View.INVISIBLE);

        mEmailView = (EditText) findViewById(R.id.input_email);

        resultIcon = (ImageView) findViewById(R.id.result_icon);

        // On the keyboard's Next action a well-formed email starts the server check and returns
        // false, leaving default handling in place; a malformed one returns true, consuming the
        // action so focus stays on the field with the error shown. Other actions pass through.
        mEmailView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    String email = mEmailView.getText().toString();
                    if (checkEmail(email, true)) {
                        checkEmailAvailability(true);
                        return false;
                    }
                    return true;
                }

                return false;
            }
        });

        // The watcher is attached before setText, so the prefilled email also triggers the delayed
        // format check.
        mEmailView.addTextChangedListener(emailWatcher);

        mEmailView.setText(email);

        facebookLoginButtonPlain = findViewById(R.id.facebook_login_button_plain_wrapper);
        facebookLoginButtonPlainFront = findViewById(R.id.facebook_login_button_plain_front);
        fbLoginButton = (LoginButton) findViewById(R.id.facebook_login_button);
        facebookLoginButton = findViewById(R.id.facebook_login_button_wrapper);
        facebookLoginButtonFront = findViewById(R.id.facebook_login_button_front);
        fbLoginButton.setPermissions(Arrays.asList("email"
        ));

        // A token counts as usable only if neither it nor its data access has expired, its string
        // is non-null and at least one permission is granted.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        String accessTokenStr = null;
        if (accessToken != null && !accessToken.isExpired() && !accessToken.isDataAccessExpired() && accessToken.getToken() != null && !accessToken.getPermissions().isEmpty()) {
            accessTokenStr = accessToken.getToken();
        }
        // With a usable token the plain button is shown and logs in with that token directly;
        // otherwise the SDK LoginButton, reached through its front overlay, runs the full login
        // flow.
        if (accessTokenStr != null && accessTokenStr.trim().length() > 0) {
            final String finalAccessTokenStr = accessTokenStr;
            facebookLoginButtonPlain.setVisibility(View.VISIBLE);
            facebookLoginButton.setVisibility(View.GONE);
            facebookLoginButtonPlain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginManager.getInstance().logInWithReadPermissions(RegisterActivityEmail.this, Arrays.asList("email"
                    ));
                    hideKeyboard(getCurrentFocus());

                    // Both Facebook paths invalidate ApiClientHolder right before starting a
                    // LoginTask, whose outcome returns to this activity through its status
                    // callbacks.
                    ApiClientHolder.invalidate();
                    new LoginTask(RegisterActivityEmail.this, null, null, finalAccessTokenStr, RegisterActivityEmail.this).start();//facebookToken
                }
            });
        } else {
            facebookLoginButton.setVisibility(View.VISIBLE);
            facebookLoginButtonPlain.setVisibility(View.GONE);
            // Taps land on the front overlay, which hides the keyboard and then forwards the click
            // to the real LoginButton.
            facebookLoginButtonFront.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard(getCurrentFocus());

                    fbLoginButton.performClick();
                }
            });

            // Callback registration
            fbLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // This callback only fires because onActivityResult forwards results to
                    // callbackManager; the fresh token from the result is used, not the one
                    // checked at setup.
                    ApiClientHolder.invalidate();

                    new LoginTask(RegisterActivityEmail.this, null, null, loginResult.getAccessToken().getToken(), RegisterActivityEmail.this).start();//facebookToken

                }

                @Override
                public void onCancel() {
                    // Cancel and error both log out, clearing the current Facebook token.
                    LoginManager.getInstance().logOut();
                }

                @Override
                public void onError(FacebookException exception) {
                    LoginManager.getInstance().logOut();
                    ToastUtil.showShortResource(RegisterActivityEmail.this.getActivity(), R.string.facebook_login_error);
                }
            });
        }

        // Swaps the visible button pair whenever the current token changes; unlike the check above
        // it does not look at granted permissions. onDestroy stops it.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {

                if (currentAccessToken != null && !currentAccessToken.isExpired() && !currentAccessToken.isDataAccessExpired() && currentAccessToken.getToken() != null) {
                    facebookLoginButtonPlain.setVisibility(View.VISIBLE);
                    facebookLoginButton.setVisibility(View.GONE);
                } else {
                    facebookLoginButton.setVisibility(View.VISIBLE);
                    facebookLoginButtonPlain.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * Returns the string resource of the first problem, or 0 when the email passes; callers treat
     * only values above 0 as errors. "" gives register_empty_email, while " " has length 1 and
     * goes on to InviteSharer.isValidEmail.
     */
    private int getEmailErrorResId(String email) {
        if (email.length() <= 0) {
            return R.string.register_empty_email;
        } else if (!InviteSharer.isValidEmail(email)) {
            return R.string.register_invalid_email;
        }
        return 0;
    }

    private void setNextEnabled(boolean enabled) {
        this.nextBtn.setEnabled(enabled);
    }

    /**
     * Format check that also drives the status area: failure disables Next and, only when
     * showError is set, shows the error text and icon; success enables Next, shows a tinted check
     * icon and hides message and progress. On failure without showError the checking text and
     * green colour set first stay in place.
     */
    private boolean checkEmail(String email, boolean showError) {

        mMessageView.setText(R.string.register_checking);
        mMessageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.default_green_darker_color));
        int error = getEmailErrorResId(email);
        if (error > 0) {
            if (showError) {
                mMessageView.setVisibility(View.VISIBLE);
                mProgressView.setVisibility(View.INVISIBLE);
                mMessageView.setText(error);
                mMessageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_red));

                resultIcon.setVisibility(View.VISIBLE);
                resultIcon.setImageResource(R.drawable.validation_error);

            }
            setNextEnabled(false);

            return false;
        }

        setNextEnabled(true);

        resultIcon.setVisibility(View.VISIBLE);
        resultIcon.setImageResource(R.drawable.ic_v_check);
        ColorUtils.tintDrawable(this.resultIcon.getDrawable(), 0xFF779EB3);

        mMessageView.setVisibility(View.INVISIBLE);
        mProgressView.setVisibility(View.INVISIBLE);
        return true;

    }

    /**
     * showError separates an explicit request (Next button or keyboard Next) from the typing
     * watcher's silent call: only the explicit one shows progress and starts
     * EmailAvailabilityTask, while the silent one validates format and hides the status text.
     * Either way the field text is first copied into email.
     */
    private void checkEmailAvailability(boolean showError) {

        if (showError) {
            setNextEnabled(false);
            mMessageView.setVisibility(View.VISIBLE);
            mProgressView.setVisibility(View.VISIBLE);

            resultIcon.setVisibility(View.GONE);

            mMessageView.setText(R.string.register_checking);
            mMessageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.default_green_darker_color));

        } else {
            mMessageView.setVisibility(View.INVISIBLE);
            mProgressView.setVisibility(View.INVISIBLE);
        }
        this.email = mEmailView.getText().toString();
        // Empty or malformed emails stop here, before any request is made.
        if (!checkEmail(email, showError)) {
            return;
        }
        if (showError) {
            mMessageView.setVisibility(View.VISIBLE);
            mProgressView.setVisibility(View.VISIBLE);
            // checkEmail has just enabled Next, so it is disabled again for the request; if the
            // email proves taken it stays disabled until the typing check revalidates the field.
            setNextEnabled(false);
            mMessageView.setText(R.string.register_checking);
            mMessageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.default_green_darker_color));
            // The server's answer arrives in onAvailabilityChecked.
            new EmailAvailabilityTask(this, email, this).start();
        } else {
            mMessageView.setVisibility(View.INVISIBLE);
            mProgressView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAvailabilityChecked(boolean emailExists) {
        if (emailExists) {
            mMessageView.setVisibility(View.VISIBLE);
            mProgressView.setVisibility(View.INVISIBLE);
            mMessageView.setText(R.string.register_email_exists);
            mMessageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_red));

            resultIcon.setVisibility(View.VISIBLE);
            resultIcon.setImageResource(R.drawable.validation_error);

            ConfirmDeleteDialogFragment2 confirmDeleteDialogFragment = ConfirmDeleteDialogFragment2.newInstance(getResources().getString(R.string.register_email_exists), getResources().getString(R.string.register_email_exists_login_message), R.string.login_login_button, R.string.login_forgot_password_link, 0);
            // Dismissing the dialog leaves the user here with the error showing, since onDismiss
            // does nothing.
            confirmDeleteDialogFragment.setCancelable(true);
            confirmDeleteDialogFragment.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                @Override
                public void onDismiss() {

                }

                @Override
                public void onConfirm() {
                    Intent intent = new Intent(RegisterActivityEmail.this, LoginActivity.class);
                    intent.putExtra("email", mEmailView.getText().toString().trim());
                    // Login also receives both codes; the password-reset route below passes only
                    // the email.
                    intent.putExtra("clubShortcutCode", clubShortcutCode);
                    intent.putExtra("displayCode", displayCode);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                }

                @Override
                public void onCancel() {
                    Intent intent = new Intent(RegisterActivityEmail.this, ForgotPasswordActivity.class);
                    intent.putExtra("email", mEmailView.getText().toString().trim());
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                }
            });
            confirmDeleteDialogFragment.showDialog(getSupportFragmentManager());
            return;
        } else {
            resultIcon.setVisibility(View.VISIBLE);
            resultIcon.setImageResource(R.drawable.ic_v_check);
            ColorUtils.tintDrawable(this.resultIcon.getDrawable(), 0xFF779EB3);
            Intent intentUsername = new Intent(RegisterActivityEmail.this, RegisterActivityUsername.class);
            Intent intentPassword = new Intent(RegisterActivityEmail.this, RegisterActivityPassword.class);
            // The password step gets all four carried values, and finish removes this screen from
            // the back stack.
            intentPassword.putExtra("email", this.email);
            intentPassword.putExtra("fullName", this.fullName);
            intentPassword.putExtra("clubShortcutCode", this.clubShortcutCode);
            intentPassword.putExtra("displayCode", this.displayCode);
            startActivity(intentPassword);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
            return;
        }
    }

    // Re-validates the email once typing has paused for DELAY
    TextWatcher emailWatcher = new TextWatcher() {

        // Replaced on every edit, because a cancelled java.util.Timer cannot schedule new tasks.
        private Timer timer = new Timer();
        // Typing three letters 200 ms apart cancels the first two pending checks; only the one
        // scheduled after the last letter runs, 500 ms later.
        private final long DELAY = 500; // milliseconds

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            timer.cancel();
            timer = new Timer();
           timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's background thread, so the check is posted to
                    // the main looper before any view is touched.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            // A blank or all-space field clears the status area and disables Next
                            // without validating; any other text gets the silent format check.
                            if (mEmailView.getText().toString().trim().length() > 0) {

                                checkEmailAvailability(false);

                            } else {
                                mMessageView.setVisibility(View.INVISIBLE);
                                mProgressView.setVisibility(View.INVISIBLE);
                                resultIcon.setVisibility(View.GONE);
                                setNextEnabled(false);
                            }

                        }
                    });
                }
            }, DELAY);
        }
    };

    @Override
    public void onClick(View v) {
        // Only the Next button is wired to this listener; it runs the full check including the
        // server request.
        switch (v.getId()) {

            case R.id.id_next:
                checkEmailAvailability(true);
                break;
        }
    }

    @Override
    protected void onTitleClicked() {

    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarBackButton(R.drawable.ic_back_arrow_header, R.string.back_cap, true);
        setTitle(getResources().getString(R.string.signup_1_2));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the tracker created in setupViews so token changes no longer reach this screen's
        // views.
        accessTokenTracker.stopTracking();
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        // Posting defers the keyboard request to the field's message queue; shouldFocus is cleared
        // there, so a later call finds it false.
        if (shouldFocus) {
            mEmailView.post(new Runnable() {
                @Override
                public void run() {
                    showKeyboardFor(getApplicationContext(), mEmailView);
                    shouldFocus = false;
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("fullName", fullName);
        outState.putString("email", email);
        outState.putString("clubShortcutCode", clubShortcutCode);
        outState.putString("displayCode", displayCode);

        super.onSaveInstanceState(outState);
    }


    @Override
    public void onBackPressed() {
        // Back replaces this screen with LoginRegisterActivity, passing both codes, instead of
        // returning to whatever was below.
        Intent intent = new Intent(this, LoginRegisterActivity.class);
        intent.putExtra("clubShortcutCode", clubShortcutCode);
        intent.putExtra("displayCode", displayCode);
        startActivity(intent);

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Required for the LoginButton callback registered in setupViews to receive its result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResult(String email, int messageId, String facebookToken) {
        if (messageId == R.string.login_invalid_facebook_credentials) {
            if (facebookToken != null && facebookToken.trim().length() > 0) {
                new RegisterTask(RegisterActivityEmail.this.getActivity(), clubShortcutCode, displayCode, null, null, null, null, facebookToken, new SocialRegistrationListener(new EmailInputHandler(RegisterActivityEmail.this, facebookToken))).start();
            }
        } else {
            mMessageView.setText(messageId);
            mMessageView.setVisibility(View.VISIBLE);
            mMessageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_red));
            mProgressView.setVisibility(View.INVISIBLE);
            setNextEnabled(true);
        }
    }

    @Override
    public void onCancel() {
        mMessageView.setVisibility(View.INVISIBLE);
        mProgressView.setVisibility(View.INVISIBLE);
        Intent intent = new Intent(this, ShareActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("fromLogin", true);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    public void onRetry() {
        setNextEnabled(false);
        mProgressView.setVisibility(View.VISIBLE);
        mMessageView.setText(R.string.checking_facebook);
        mMessageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.default_green_darker_color));
        mMessageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onInvalidEmail() {
        mMessageView.setVisibility(View.VISIBLE);
        mProgressView.setVisibility(View.INVISIBLE);
        mMessageView.setText(R.string.register_invalid_email);
        mMessageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_red));

        resultIcon.setVisibility(View.VISIBLE);
        resultIcon.setImageResource(R.drawable.validation_error);
    }

    @Override
    public void onTabSelected(final int errorMessageResId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (errorMessageResId > 0) {
                    mMessageView.setVisibility(View.VISIBLE);
                    mProgressView.setVisibility(View.INVISIBLE);
                    mMessageView.setText(errorMessageResId);
                    mMessageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_red));

                    resultIcon.setVisibility(View.VISIBLE);
                    resultIcon.setImageResource(R.drawable.validation_error);
                }
            }
        });
    }

    @Override
    public void onTabReselected(final int messageResId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (messageResId > 0) {
                    mMessageView.setVisibility(View.VISIBLE);
                    mProgressView.setVisibility(View.VISIBLE);
                    mMessageView.setText(messageResId);
                    mMessageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.default_green_darker_color));
                }
                setNextEnabled(false);
            }
        });
    }

    @Override
    public void onToggled(Boolean finish) {

    }

    /**
     * Dismisses the progress dialog, then routes: ShareActivity marked fromRegister when
     * AppSession.ConstantsHolder.DEFAULT_LONG is non-null or finish is true, otherwise
     * TeamsActivity in primary-team mode with almost_there as its right message. Example:
     * DEFAULT_LONG null and finish false lands on TeamsActivity. Each route clears the top and
     * finishes this screen.
     */
    final void openNextScreen(boolean finish) {
        ProgressDialogFragment2.dismissIfShowing(getSupportFragmentManager());

        if (AppSession.ConstantsHolder.DEFAULT_LONG != null) {
            final Intent intent = new Intent(RegisterActivityEmail.this, ShareActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("fromRegister", true);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        } else if (finish) {

            final Intent intent = new Intent(RegisterActivityEmail.this, ShareActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("fromRegister", true);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        } else {
            final Intent intent = new Intent(RegisterActivityEmail.this, TeamsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("fromRegister", true);
            intent.putExtra("forPrimaryTeam", true);
            intent.putExtra("rightMessage", R.string.almost_there);
            startActivity(intent);

            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        }
    }

    /**
     * A positive id is a string resource: the Facebook-no-email error opens an email prompt whose
     * EmailInputHandler retries registration with the same token, restricted-country and
     * valid-email errors get a message dialog, and any other error logs out of Facebook. Every
     * positive id is also shown in the status area with Next re-enabled; 0 or below falls back to
     * the generic Facebook login error.
     */
    final void handleRegistrationError(final int registrationError, final String facebookToken) {
        ProgressDialogFragment2.dismissIfShowing(getSupportFragmentManager());

        if (registrationError > 0) {
            if (registrationError == R.string.registration_failure_fb_no_email) {
                TextPromptDialogFragment promptDialogFragment = TextPromptDialogFragment.newInstance(R.string.register_empty_email, R.string.login_email_hint);
                promptDialogFragment.setListener(new EmailInputHandler(this, facebookToken));
                promptDialogFragment.setEmailMode(true);
                promptDialogFragment.showDialog(getSupportFragmentManager());
            } else if (registrationError == R.string.restricted_country_error || registrationError == R.string.valid_email_error) {
                showMessageDialogSimple(getResources().getString(registrationError), "", R.drawable.ic_v_tfc);
            } else {
                LoginManager.getInstance().logOut();
            }

            mMessageView.setText(registrationError);
            mMessageView.setVisibility(View.VISIBLE);
            mMessageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_red));
            mProgressView.setVisibility(View.INVISIBLE);
            setNextEnabled(true);
        } else {
            mMessageView.setText(R.string.facebook_login_error);
            mMessageView.setVisibility(View.VISIBLE);
            mMessageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_red));
            mProgressView.setVisibility(View.INVISIBLE);
            setNextEnabled(true);
        }
    }

    /**
     * Same status display as onRetry but with the given text, plus the modal progress dialog that
     * openNextScreen and handleRegistrationError dismiss.
     */
    final void showProgressMessage(final int messageResId) {
        setNextEnabled(false);
        mProgressView.setVisibility(View.VISIBLE);
        mMessageView.setText(messageResId);
        mMessageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.default_green_darker_color));
        mMessageView.setVisibility(View.VISIBLE);
        progressDialogFragment.showDialog(getSupportFragmentManager());
    }
}
