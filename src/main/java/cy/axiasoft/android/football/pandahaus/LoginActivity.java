/*
 * Runs the login screen, which offers email and password sign-in and Facebook sign-in; both hand
 * their credentials to LoginTask with this activity as the StatusListener. setupViews wires the
 * screen. It logs out of Facebook, clears stored preferences, restores the club shortcut and
 * display codes from saved state or intent extras, and chooses which Facebook button wrapper is
 * visible. When a Facebook login comes back as invalid credentials, the activity registers the
 * token through RegisterTask. An account with no email opens an email prompt whose callbacks come
 * back into onFacebookLoginError, showProgressMessage and onLoginSuccess. The message view,
 * progress view and login button are shared feedback state that these callbacks switch between an
 * idle, busy and error look.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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

import cy.axiasoft.android.football.pandahaus.listeners.DualToggleListener;
import cy.axiasoft.android.football.pandahaus.listeners.StatusListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.LoginTask;
import cy.axiasoft.android.football.pandahaus.tasks.RegisterTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.filters.ConstantsHolder;
import cy.axiasoft.android.football.pandahaus.view.KeyboardAwareLinearLayout;
import cy.axiasoft.android.football.pandahaus.view.ProgressDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.TextPromptDialogFragment;

import java.util.Arrays;

/**
 * Serves as the click handler for the login, forgot-password and create-account views. It is also
 * passed as the listener to each LoginTask it starts, so the status callbacks below act on the
 * same view fields that setupViews binds.
 */
public class LoginActivity extends OutsideActivity implements OnClickListener, StatusListener {

    public static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Bound in setupViews; the handlers below rely on that having run first.
     */
    private EditText emailInput, passwordInput;
    private TextView loginButton;
    private TextView messageView;
    private View forgotPasswordLink;
    private TextView createAccountLink;
    private View progressView;
    /**
     * The keyboard listener in setupViews swaps logoWrapper for smallLogoWrapper while the soft
     * keyboard is shown.
     */
    KeyboardAwareLinearLayout keyboardLayout;
    View logoWrapper;
    View smallLogoWrapper;
    /**
     * Its selected state records whether the password is currently shown as plain text.
     */
    ImageView showPasswordIcon;

    /**
     * Receives Facebook login results only because onActivityResult forwards them to it.
     */
    CallbackManager callbackManager;
    LoginButton facebookLoginButton;
    /**
     * There are two alternative Facebook button wrappers. setupViews and the token tracker make
     * exactly one of them visible and set the other to GONE.
     */
    View facebookPlainWrapper;
    View facebookButtonWrapper;
    View facebookButtonFront;
    View facebookPlainFront;
    /**
     * Created in setupViews and stopped in onDestroy.
     */
    AccessTokenTracker accessTokenTracker;
    /**
     * Created once in setupViews and shown by showProgressMessage; onFacebookLoginError and
     * onLoginSuccess dismiss it through ProgressDialogFragment2.dismissIfShowing.
     */
    ProgressDialogFragment2 loadingDialog;

    /**
     * Both codes start empty and may be replaced from saved state or intent extras, where a
     * missing key yields null. They are carried forward on back and create-account navigation, and
     * displayCode also goes to RegisterTask.
     */
    String clubShortcutCode = "";
    String displayCode = "";

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected void onTitleClicked() {
    }

    /**
     * Attached to both inputs. After any edit it reads both fields rather than the changed text,
     * so the login button tracks the pair.
     */
    TextWatcher credentialsWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            String email = emailInput.getText().toString();
            String password = passwordInput.getText().toString();
            if (email.trim().length() > 0 && password.trim().length() > 0) {
                setLoginEnabled(true);
            } else {
                setLoginEnabled(false);
            }
        }
    };

    /**
     * Called from the login button and the keyboard Done action. It clears earlier feedback and
     * disables the button, so the button can't be tapped again until a validation failure or a
     * status callback re-enables it.
     */
    private void attemptLogin() {
        hideKeyboard(getCurrentFocus());
        setLoginEnabled(false);
        messageView.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.INVISIBLE);
        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();

        // No task is started for blank input, so the button is re-enabled here next to the red
        // message.
        if (email == null || email.trim().length() == 0 || password == null || password.trim().length() == 0) {
            messageView.setText(R.string.login_empty_credentials);
            messageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_red));
            messageView.setVisibility(View.VISIBLE);
            setLoginEnabled(true);
        } else {
            // The API client holder is invalidated before each LoginTask start, here and in both
            // Facebook paths.
            ApiClientHolder.invalidate();
            new LoginTask(this, email, password, null, this).start();
        }
    }

    /**
     * Enables or disables the login button.
     *
     * @param enabled whether the login button can be clicked
     */
    private void setLoginEnabled(boolean enabled) {
        loginButton.setEnabled(enabled);
    }

    /**
     * The button is re-enabled only for a non-null true; null or false leave it as it is. The
     * message and progress views are hidden in every case.
     */
    @Override
    public void onToggled(Boolean enabled) {
        if (enabled != null && enabled) {
            setLoginEnabled(true);
        }
        messageView.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.INVISIBLE);
    }

    /**
     * Leaves for ShareActivity marked fromLogin. CLEAR_TOP removes activities above an existing
     * ShareActivity in the task, and finish drops this screen from the back stack.
     */
    @Override
    public void onCancel() {
        messageView.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.INVISIBLE);

        Intent i = new Intent(this, ShareActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("fromLogin", true);
        startActivity(i);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    /**
     * Switches to the busy look: button disabled, progress visible and a green logging-in message.
     */
    @Override
    public void onRetry() {
        setLoginEnabled(false);
        progressView.setVisibility(View.VISIBLE);
        messageView.setText(R.string.login_logging_in);
        messageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.default_green_darker_color));
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * Branches on the message resource. Only the invalid-Facebook-credentials resource leads to
     * registration; every other resource is shown as an inline error.
     */
    @Override
    public void onResult(String unusedBodyText, int messageResource, String facebookAccessToken) {
        // A null or blank token in this branch does nothing at all, leaving the screen as it was.
        if (messageResource == R.string.login_invalid_facebook_credentials) {
            // attempt to register with the facebook access token
            if (facebookAccessToken != null && facebookAccessToken.trim().length() > 0) {
                (new RegisterTask(getActivity(), null, displayCode, null, null, null, null, facebookAccessToken, new DualToggleListener() {
                    // onTogglesChanged is treated as registration success; both boolean arguments
                    // are ignored.
                    @Override
                    public void onTogglesChanged(boolean firstToggleState, boolean secondToggleState) {
                        onLoginSuccess();
                    }

                    // onTabReselected carries a progress message resource.
                    @Override
                    public void onTabReselected(int messageResource2) {
                        showProgressMessage(messageResource2);
                    }

                    // onTabSelected carries an error resource. The token is passed on so a
                    // no-email error can prompt for an address and register again with the same
                    // token.
                    @Override
                    public void onTabSelected(int errorMessage) {
                        onFacebookLoginError(errorMessage, facebookAccessToken);
                    }
                })).start();
            }
        } else {
            // A non-null body text additionally opens the locked-account dialog; the inline error
            // below is shown either way.
            if (unusedBodyText != null) {
                showMessageDialogSimple("Account Locked", "Due to many unsuccessful login attempts your account was locked for security reasons. Please contact an admin in our telegram group https://chat.example/support_group", R.drawable.ic_v_tfc);
            }
            // Returns to the error look: red message, progress hidden and button enabled for
            // another attempt.
            messageView.setText(messageResource);
            messageView.setVisibility(View.VISIBLE);
            messageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_red));
            progressView.setVisibility(View.INVISIBLE);
            setLoginEnabled(true);
        }
    }

    /**
     * <p>Occurs when an error takes place at the level of facebook login. Expected
     * error message resources are: </p>
     *
     * <p><code>
     *     <li>R.string.registration_failure_fb_no_email
     *     <li>R.string.restricted_country_error
     *     <li>R.string.valid_email_error
     *     <li>R.string.facebook_login_error
     * </code></p>
     *
     * @param messageResource Any of the listed resources
     * @param facebookAccessToken The facebook access token
     */
    final void onFacebookLoginError(int messageResource, final String facebookAccessToken) {

        // Any loading dialog left by showProgressMessage is dismissed before prompts or messages
        // appear.
        ProgressDialogFragment2.dismissIfShowing(getSupportFragmentManager());
        // Zero or a negative value falls to the else branch, which shows the generic Facebook
        // error and keeps the Facebook session.
        if (messageResource > 0) {
            // The prompt runs in email mode. EmailPromptCallback keeps the token, so a valid typed
            // address registers again, and RegistrationCallback routes that outcome back into
            // these methods.
            if (messageResource == R.string.registration_failure_fb_no_email) {
                TextPromptDialogFragment df = TextPromptDialogFragment.newInstance(R.string.register_empty_email, R.string.login_email_hint);
                df.setListener(new EmailPromptCallback(this, facebookAccessToken));
                df.setEmailMode(true);
                df.showDialog(getSupportFragmentManager());
            } else if (messageResource == R.string.restricted_country_error || messageResource == R.string.valid_email_error) {
                showMessageDialogSimple(getResources().getString(messageResource), "", R.drawable.ic_v_tfc);
            } else {
                // Any other positive resource logs out of Facebook, which the two branches above
                // do not.
                LoginManager.getInstance().logOut();
            }
            // Every positive resource, including the prompt case, also ends in the inline red
            // error with the button re-enabled.
            messageView.setText(messageResource);
            messageView.setVisibility(View.VISIBLE);
            messageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_red));
            progressView.setVisibility(View.INVISIBLE);
            setLoginEnabled(true);
        } else {
            messageView.setText(R.string.facebook_login_error);
            messageView.setVisibility(View.VISIBLE);
            messageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_red));
            progressView.setVisibility(View.INVISIBLE);
            setLoginEnabled(true);
        }
    }

    /**
     * Leaves the login screen after a successful registration.
     */
    final void onLoginSuccess() {

        // Dismisses the loading dialog, then picks the destination. ShareActivity is used when
        // ConstantsHolder.DEFAULT_LONG is non-null, and TeamsActivity otherwise. Both intents
        // carry the same registration extras.
        ProgressDialogFragment2.dismissIfShowing(getSupportFragmentManager());
        Intent i;
        if (ConstantsHolder.DEFAULT_LONG != null) {
            i = new Intent(this, ShareActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("fromRegister", true);
            i.putExtra("forPrimaryTeam", true);
            i.putExtra("rightMessage", R.string.almost_there);
        } else {
            i = new Intent(this, TeamsActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("fromRegister", true);
            i.putExtra("forPrimaryTeam", true);
            i.putExtra("rightMessage", R.string.almost_there);
        }
        // Finishing here keeps Back from returning to the login screen after success.
        startActivity(i);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    /**
     * Called from RegisterTask callbacks. It shows the green busy message with progress and also
     * the loading dialog, so loadingDialog must already exist from setupViews.
     */
    final void showProgressMessage(int messageResource2) {
        setLoginEnabled(false);
        progressView.setVisibility(View.VISIBLE);
        messageView.setText(messageResource2);
        messageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.default_green_darker_color));
        messageView.setVisibility(View.VISIBLE);
        loadingDialog.showDialog(getSupportFragmentManager());
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // The base setup runs before any of this screen's views are bound.
        super.setupViews(savedInstanceState);

        // log out a facebook user if currently logged in
        LoginManager.getInstance().logOut();
        // Stored app preferences are cleared each time this screen is set up, before any login can
        // start.
        AppPreferences.clearAllPrefs(this);

        setContentView(R.layout.activity_login);

        String email = null;

        // Saved state takes priority over intent extras. Email is read only from extras, so a
        // recreated activity does not prefill it from there.
        if (savedInstanceState != null) {
            clubShortcutCode = savedInstanceState.getString("clubShortcutCode");
            displayCode = savedInstanceState.getString("displayCode");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            email = getIntent().getExtras().getString("email");
            clubShortcutCode = getIntent().getExtras().getString("clubShortcutCode");
            displayCode = getIntent().getExtras().getString("displayCode");
        }

        loginButton = (TextView) findViewById(R.id.id_login);

        emailInput = (EditText) findViewById(R.id.input_email);
        passwordInput = (EditText) findViewById(R.id.input_password);


        // A prefilled email is set before the watcher is attached, so it does not trigger the
        // watcher. Without one, the button starts disabled until both fields have text.
        if (email != null && email.trim().length() > 0) {
            emailInput.setText(email);
        } else {
            setLoginEnabled(false);
        }

        emailInput.addTextChangedListener(credentialsWatcher);
        passwordInput.addTextChangedListener(credentialsWatcher);

        keyboardLayout = (KeyboardAwareLinearLayout) findViewById(R.id.keyboardLayout);
        logoWrapper = findViewById(R.id.logo_wrapper);
        smallLogoWrapper = findViewById(R.id.small_logo_wrapper);
        smallLogoWrapper.setVisibility(View.GONE);
        // true means the keyboard is shown, which swaps in the small logo; false restores the full
        // logo.
        keyboardLayout.setKeyboardEventListener(new KeyboardAwareLinearLayout.KeyboardEventListener() {
            @Override
            public void onKeyboardStateChanged(boolean state) {
                if (state) {
                    logoWrapper.setVisibility(View.GONE);
                    smallLogoWrapper.setVisibility(View.VISIBLE);
                } else {
                    smallLogoWrapper.setVisibility(View.GONE);
                    logoWrapper.setVisibility(View.VISIBLE);
                }
            }
        });

        // The single loading dialog instance reused by showProgressMessage.
        loadingDialog = ProgressDialogFragment2.newInstance();

        // Must exist before registerCallback below and before any forwarded onActivityResult.
        callbackManager = CallbackManager.Factory.create();

        facebookPlainWrapper = findViewById(R.id.facebook_login_button_plain_wrapper);
        facebookPlainFront = findViewById(R.id.facebook_login_button_plain_front);
        facebookLoginButton = (LoginButton) findViewById(R.id.facebook_login_button);
        facebookButtonWrapper = findViewById(R.id.facebook_login_button_wrapper);
        facebookButtonFront = findViewById(R.id.facebook_login_button_front);


        // Only the email permission is requested, the same list the plain-button path uses.
        facebookLoginButton.setPermissions(Arrays.asList("email"));

        // determine which view to use depending on whether facebook user is currently logged in or not
        AccessToken t = AccessToken.getCurrentAccessToken();

        String facebookAccessToken = null;
        // A token counts only if it is unexpired, its data access is unexpired, it is non-null and
        // its granted permission set is non-empty.
        if (t != null && !t.isExpired() && !t.isExpired() && !t.isDataAccessExpired() && t.getToken() != null && !t.getPermissions().isEmpty()) {
            facebookAccessToken = t.getToken();
        }

        if (facebookAccessToken != null && facebookAccessToken.trim().length() > 0) {
            // add listener to front of 'plain' facebook button that will allow users to attempt to register a facebook user who is currently logged in
            facebookPlainWrapper.setVisibility(View.VISIBLE);
            facebookButtonWrapper.setVisibility(View.GONE);
            // A final copy is needed because the anonymous listener below cannot capture
            // facebookAccessToken, which is reassigned above.
            final String facebookToken = facebookAccessToken;
            facebookPlainFront.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts a Facebook read-permission login and, without waiting for its result,
                    // starts LoginTask with the token already held.
                    LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("email"));
                    hideKeyboard(getCurrentFocus());
                    ApiClientHolder.invalidate();
                    new LoginTask(LoginActivity.this, null, null, facebookToken, LoginActivity.this).start();
                }
            });
        } else {

            facebookButtonWrapper.setVisibility(View.VISIBLE);
            facebookPlainWrapper.setVisibility(View.GONE);
            // add listener to front of 'login_button' facebook button that will allow users to log in or register a facebook user
            facebookButtonFront.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The front view forwards the tap to the SDK LoginButton, which runs its own
                    // login flow.
                    hideKeyboard(getCurrentFocus());
                    facebookLoginButton.performClick();
                }
            });

            // These callbacks fire only after callbackManager receives the result forwarded from
            // onActivityResult.
            facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {

                    // A successful SDK login hands the fresh token to LoginTask with this activity
                    // as listener.
                    ApiClientHolder.invalidate();
                    new LoginTask(LoginActivity.this, null, null, loginResult.getAccessToken().getToken(), LoginActivity.this).start();
                }

                @Override
                public void onCancel() {
                    // Cancelling logs out and shows nothing.
                    LoginManager.getInstance().logOut();
                }

                @Override
                public void onError(FacebookException exception) {
                    // An SDK error logs out and shows a short toast instead of the inline message.
                    LoginManager.getInstance().logOut();
                    ToastUtil.showShortResource(LoginActivity.this.getActivity(), R.string.facebook_login_error);
                }
            });
        }
        // On each change of the current token, the tracker swaps which wrapper is visible. It uses
        // the same expiry and token checks as above but not the permission check.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                if (currentAccessToken != null && !currentAccessToken.isExpired() && !currentAccessToken.isDataAccessExpired() && currentAccessToken.getToken() != null) {
                    facebookPlainWrapper.setVisibility(View.VISIBLE);
                    facebookButtonWrapper.setVisibility(View.GONE);
                } else {
                    facebookButtonWrapper.setVisibility(View.VISIBLE);
                    facebookPlainWrapper.setVisibility(View.GONE);
                }
            }
        };

        forgotPasswordLink = findViewById(R.id.id_forgot_password);
        createAccountLink = (TextView) findViewById(R.id.id_create_account);

        // The {color} placeholder in the string resource is replaced with a fixed hex color before
        // the text is parsed as HTML.
        createAccountLink.setText(Html.fromHtml(getResources().getString(R.string.or_you_can_create_an_account).replace("{color}", "#779eb3")));

        // All three views route to onClick, which tells them apart by id.
        loginButton.setOnClickListener(this);
        forgotPasswordLink.setOnClickListener(this);
        createAccountLink.setOnClickListener(this);

        // Message and progress start hidden and appear only through the callbacks above.
        loginButton.setText(R.string.login_login_button);
        messageView = (TextView) findViewById(R.id.id_message_view);
        messageView.setVisibility(View.INVISIBLE);
        progressView = findViewById(R.id.id_login_progress);
        progressView.setVisibility(View.INVISIBLE);



        showPasswordIcon = (ImageView) findViewById(R.id.show_password);
        showPasswordIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon's new selected state decides between the visible and hidden password
                // input types.
                showPasswordIcon.setSelected(!showPasswordIcon.isSelected());
                // The selection is captured before setInputType and restored afterwards, so
                // changing the input type does not leave the cursor somewhere else.
                int selectionStart = passwordInput.getSelectionStart();
                int selectionEnd = passwordInput.getSelectionEnd();
                if (showPasswordIcon.isSelected()) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                passwordInput.setSelection(selectionStart, selectionEnd);
            }
        });
        // The Done action submits just like the login button and returns true to consume it. Other
        // actions return false and keep their default handling.
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        // The keyboard opens on the password field when an email was prefilled, and on the email
        // field otherwise, after a 300 ms delay.
        if (email != null && email.trim().length() > 0) {
            emailInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboardFor(getApplicationContext(), passwordInput);
                }
            }, 300);
        } else {
            emailInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboardFor(getApplicationContext(), emailInput);
                }
            }, 300);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Feeding callbackManager is what delivers the LoginButton result to the FacebookCallback
        // registered in setupViews.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // Back returns to LoginRegisterActivity with both codes and finishes this screen instead
        // of popping the stack.
        Intent i = new Intent(this, LoginRegisterActivity.class);
        i.putExtra("clubShortcutCode", clubShortcutCode);
        i.putExtra("displayCode", displayCode);
        startActivity(i);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    /**
     * Ids other than the three handled ones are ignored.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.id_login) {
            attemptLogin();
        } else if (v.getId() == R.id.id_forgot_password) {
            Intent i = new Intent(this, ForgotPasswordActivity.class);
            // The trimmed email currently typed is passed along so the next screen can reuse it.
            i.putExtra("email", emailInput.getText().toString().trim());
            startActivity(i);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        } else if (v.getId() == R.id.id_create_account) {
            // Create account carries both codes forward and uses the slide animation rather than
            // the fade.
            Intent i = new Intent(this, RegisterActivityEmail.class);
            i.putExtra("clubShortcutCode", clubShortcutCode);
            i.putExtra("displayCode", displayCode);
            startActivity(i);
            overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            finish();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the tracker created in setupViews, so token changes no longer touch this screen's
        // views.
        accessTokenTracker.stopTracking();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the two codes are saved; setupViews reads them back when the activity is recreated.
        outState.putString("clubShortcutCode", clubShortcutCode);
        outState.putString("displayCode", displayCode);
        super.onSaveInstanceState(outState);
    }

}
