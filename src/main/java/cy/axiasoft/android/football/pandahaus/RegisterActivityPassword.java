/*
 * Collects the password for the last sign-up step, checks it on the device as the user types, and
 * on Next or Done passes a reCAPTCHA check before starting RegisterTask with the details carried
 * over from the earlier steps. Name, email, username, club code and display code arrive as intent
 * extras or saved state. They are kept in fields and handed back when the user goes back. Typing
 * triggers a 100 ms debounced local check on the main thread, while Next or Done call
 * attemptSignUp(true). The callbacks below then either report a message or move on to the next
 * screen.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import cy.axiasoft.android.football.pandahaus.listeners.DualToggleListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.RegisterTask;
import cy.axiasoft.android.football.pandahaus.util.AesCipher;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.StoreAppChecker;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.util.AppSession;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.model.TrackingEvent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for Next and as the DualToggleListener passed to RegisterTask, so
 * registration results come back through the callback methods at the end of this class.
 */
public class RegisterActivityPassword extends OutsideActivity implements View.OnClickListener, DualToggleListener
{

    public static final String TAG = RegisterActivityPassword.class.getSimpleName();

    private EditText mPasswordView;

    private View mProgressView;
    private TextView mMessageCenterView;

    ImageView resultIcon;
    ImageView showPasswordButton;
    TextView codeView;

    private Button nextButton;

    /**
     * Passed unchanged to RegisterTask and back to the email step. Unlike the four fields below,
     * these two are not reset to empty after a restore, so they may hold null.
     */
    String clubShortcutCode = "";
    String displayCode = "";

    private String fullName = "";
    private String email = "";
    /**
     * Holds the text last read from the input by attemptSignUp. It is saved in instance state and
     * put back into the EditText at the end of setupViews.
     */
    private String password = "";
    private String username = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap,true);
        setTitle(getResources().getString(R.string.signup_2_2));
    }

    @Override protected void setupViews(Bundle savedInstanceState)
    {
        super.setupViews(savedInstanceState);

        // Runs on every creation, including re-creation from saved state.
        AppPreferences.clearAllPrefs(this);

        // Saved state takes priority over the launching intent, so values kept across re-creation
        // win over the original extras.
        if (savedInstanceState != null)
        {
            fullName = savedInstanceState.getString("fullName");
            email = savedInstanceState.getString("email");
            // Username is optional, and a missing key leaves the empty default in place.
            if (savedInstanceState.containsKey("username")) username = savedInstanceState.getString("username");
            password = savedInstanceState.getString("password");
            clubShortcutCode = savedInstanceState.getString("clubShortcutCode");
            displayCode = savedInstanceState.getString("displayCode");
        }
        else if (getIntent() != null && getIntent().getExtras() != null)
        {
            fullName = getIntent().getExtras().getString("fullName");
            email = getIntent().getExtras().getString("email");
            if (getIntent().hasExtra("username")) username = getIntent().getExtras().getString("username");
            password = getIntent().getExtras().getString("password");
            clubShortcutCode = getIntent().getExtras().getString("clubShortcutCode");
            displayCode = getIntent().getExtras().getString("displayCode");
        }

        // Bundle.getString returns null for a missing key. These four are normalised so the
        // EditText and the intents built later get empty text instead of null.
        if (fullName == null) fullName = "";
        if (email == null) email = "";
        if (username == null) username = "";
        if (password == null) password = "";

        setContentView(R.layout.activity_register_password);

        codeView = (TextView) findViewById(R.id.code);
        // The code line shows only when displayCode has non-blank text. For example, "   " hides
        // the view.
        if (displayCode != null && displayCode.trim().length() > 0)
        {
            String output = getResources().getString(R.string.you_enterde_the_code);
            // The resource text carries a {code} placeholder that is replaced by the entered code.
            output = output.replace("{code}", displayCode);
            codeView.setText(output);
            codeView.setVisibility(View.VISIBLE);
        }
        else
        {
            codeView.setVisibility(View.GONE);
        }

        nextButton = (Button) findViewById(R.id.id_next);
        nextButton.setOnClickListener(this);

        mMessageCenterView = (TextView) findViewById(R.id.id_message_view);
        // INVISIBLE rather than GONE keeps the space of these views in the layout, so showing them
        // later does not shift the form.
        mMessageCenterView.setVisibility(View.INVISIBLE);

        mProgressView = findViewById(R.id.id_login_progress);

        mProgressView.setVisibility(View.INVISIBLE);

        mPasswordView = (EditText) findViewById(R.id.input_email);

        resultIcon = (ImageView) findViewById(R.id.result_icon);

        showPasswordButton = (ImageView) findViewById(R.id.show_password);
        showPasswordButton.setImageResource(R.drawable.btn_eye);

        final TextView policyMessage = (TextView) findViewById(R.id.privacy_policy_agreement);
        policyMessage.setText(Html.fromHtml(getResources().getString(R.string.signup_policy_agreemment)));
        policyMessage.setMovementMethod(LinkMovementMethod.getInstance());

        showPasswordButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Selected means the password is shown as plain text, and unselected puts the
                // masking back.
                showPasswordButton.setSelected(!showPasswordButton.isSelected());

                // Selection is read before swapping the transformation method and restored after
                // it, so the cursor stays where the user left it.
                int start = mPasswordView.getSelectionStart();
                int end = mPasswordView.getSelectionEnd();

                if (showPasswordButton.isSelected())
                {
                    mPasswordView.setTransformationMethod(null);
                }
                else
                {
                    mPasswordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                mPasswordView.setSelection(start, end);
            }
        });

        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent)
            {
                // Other editor actions return false and keep their default handling.
                if (id == EditorInfo.IME_ACTION_DONE)
                {
                    // A sign-up in progress shows the progress view; Done starts none while it
                    // runs. After a failed sign-up Done tries again, as Next stays disabled then.
                    if (mProgressView.getVisibility() != View.VISIBLE) attemptSignUp(true);
                    return true;
                }

                return false;
            }
        });

        // The watcher is attached before setText, so a restored password triggers the debounced
        // check and Next is enabled or disabled to match it.
        mPasswordView.addTextChangedListener(passwordWatcher);
        mPasswordView.setText(password);
    }

    @Override
    public void onEnterAnimationComplete()
    {
        super.onEnterAnimationComplete();

        // Posting defers the keyboard request until the view has processed its pending work after
        // the enter animation.
        mPasswordView.post(new Runnable() {
            @Override public void run() {
                showKeyboardFor(getApplicationContext(), mPasswordView);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        savedInstanceState.putString("fullName", fullName);
        savedInstanceState.putString("email", email);
        savedInstanceState.putString("password", password);
        // Username is never null after setupViews, so this check always passes once setup has run.
        if (username != null) savedInstanceState.putString("username", username);
        savedInstanceState.putString("clubShortcutCode", clubShortcutCode);
        savedInstanceState.putString("displayCode", displayCode);

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Returns 0 when the password is acceptable, or else the resource id of the error text.
     * Resource ids are positive, so checkPassword tests for greater than zero. The length is
     * measured after trim, so "  abc  " counts as 3 and is too short, while "abcdef" gives 0.
     */
    private int validatePassword(String password)
    {
        int res = 0;

        if (password.trim().length() < 6)
        {
            res = R.string.register_password_too_short;
        }

        return res;
    }

    private void setNextEnabled(boolean visible)
    {
        nextButton.setEnabled(visible);
    }

    /**
     * With withServer false, only the local check runs, which updates the icon and the Next
     * button. With true, a passing check leads to decrypting the reCAPTCHA key, the device check,
     * SafetyNet verification and finally RegisterTask. Each branch that stops early resets the
     * progress UI.
     */
    private void attemptSignUp(boolean withServer)
    {
        // Store values at the time of the login attempt.
        password = mPasswordView.getText().toString();

        // checkPassword also updates the icon and the Next state, so the local-only path has
        // visible effects.
        boolean cancel = !checkPassword(password);

        if (!cancel)
        {
            if (withServer)
            {
                // Progress is shown and Next disabled so that a second tap cannot start another
                // attempt. Done checks the progress view for the same reason.
                mMessageCenterView.setVisibility(View.VISIBLE);
                mProgressView.setVisibility(View.VISIBLE);
                mMessageCenterView.setText(R.string.register_signing_up);
                mMessageCenterView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.default_green_darker_color));
                setNextEnabled(false);
                String response = null;
                try
                {
                    // The key bytes come from Base64 text from DateText, and the package name
                    // between "0" and "1" is passed to AesCipher.decrypt. The result is passed to
                    // verifyWithRecaptcha, which takes it as the site key.
                    String data = DateText.getSecondaryConstant();
                    byte[] keyData = com.google.android.gms.common.util.Base64Utils.decode(data);

                    String strToDecrypt = "0" + getPackageName() + "1";
                    response = AesCipher.decrypt(keyData, strToDecrypt);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Any exception above leaves response null. The attempt then ends with a toast and
                // the form ready to retry.
                if (response == null)
                {
                    ToastUtil.showShortText(getActivity(), "Something went wrong");
                    mMessageCenterView.setVisibility(View.INVISIBLE);
                    mProgressView.setVisibility(View.INVISIBLE);
                    setNextEnabled(true);
                    return;
                }

                // On an unsupported device the progress spinner hides but the message stays in
                // red, and Next stays disabled. Because the progress view is hidden, Done can
                // start a new attempt.
                if (StoreAppChecker.isUnsupportedDevice(this))
                {
                    mMessageCenterView.setVisibility(View.VISIBLE);
                    mProgressView.setVisibility(View.INVISIBLE);
                    mMessageCenterView.setText("Please use the mobile apps for Android and iOS!");
                    mMessageCenterView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_red));
                    return;
                }

                // Listeners registered with the activity are removed when it stops, so their
                // callbacks do not run against a stopped screen.
                SafetyNet.getClient(this)
                    .verifyWithRecaptcha(response)
                    .addOnSuccessListener(this, new OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse>() {
                        @Override
                        public void onSuccess(SafetyNetApi.RecaptchaTokenResponse response) {
                            // An empty token resets the UI without a message, and the user can try
                            // again.
                            if (!response.getTokenResult().isEmpty()) {
                                String userResponseToken = response.getTokenResult();

                                // The activity is passed as the context and also as the callback
                                // target. Later UI changes arrive through the callback methods
                                // below.
                                RegisterTask registerTask = new RegisterTask(RegisterActivityPassword.this, clubShortcutCode, displayCode, fullName, email, username, password,null, RegisterActivityPassword.this);
                                registerTask.setResponseToken(userResponseToken);
                                registerTask.start();
                            }
                            else
                            {
                                mMessageCenterView.setVisibility(View.INVISIBLE);
                                mProgressView.setVisibility(View.INVISIBLE);
                                setNextEnabled(true);
                            }
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                                // Failure resets the UI first, then reports the reason in a toast.
                                mMessageCenterView.setVisibility(View.INVISIBLE);
                                mProgressView.setVisibility(View.INVISIBLE);
                                setNextEnabled(true);

                                // An ApiException carries a status code, which is turned into its
                                // readable constant name. Other exceptions show their own message.
                                if (e instanceof ApiException) {
                                    ApiException apiException = (ApiException) e;
                                    ToastUtil.showShortText(getActivity(),"Error message: " + CommonStatusCodes.getStatusCodeString(apiException.getStatusCode()));
                                } else {
                                    ToastUtil.showShortText(getActivity(),"reCAPTCHA - Unknown type of error: " + e.getMessage());
                                }
                        }
                    })
                    .addOnCanceledListener(new OnCanceledListener()
                    {
                        @Override
                        public void onCanceled()
                        {
                            // Cancellation resets the UI in the same way as failure, but shows no
                            // toast.
                            mMessageCenterView.setVisibility(View.INVISIBLE);
                            mProgressView.setVisibility(View.INVISIBLE);
                            setNextEnabled(true);
                        }
                    })
                    .addOnCanceledListener(this, new OnCanceledListener()
                    {
                        @Override
                        public void onCanceled()
                        {
                            mMessageCenterView.setVisibility(View.INVISIBLE);
                            mProgressView.setVisibility(View.INVISIBLE);
                            setNextEnabled(true);
                        }
                    });
            }
        }
    }

    /**
     * Returns true when validatePassword returns 0. It also sets the check icon and the Next state
     * and hides progress, so the debounced local check and a full attempt leave the form looking
     * the same.
     */
    private boolean checkPassword(String password)
    {
        // The text colour is reset to green before validation, so a later message starts from the
        // default colour.
        mMessageCenterView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.default_green_darker_color)); // for error messages

        int passwordValid = validatePassword(password);

        if (passwordValid > 0)
        {
            mMessageCenterView.setVisibility(View.INVISIBLE);
            mProgressView.setVisibility(View.INVISIBLE);
            // The error text is loaded, but the message view was just set INVISIBLE, so it is not
            // displayed here.
            mMessageCenterView.setText(passwordValid);
            resultIcon.setVisibility(View.GONE);

            setNextEnabled(false);
            return false;
        }
        else
        {
            setNextEnabled(true);
            resultIcon.setVisibility(View.VISIBLE);
            resultIcon.setImageResource(R.drawable.ic_v_check);
            ColorUtils.tintDrawable(resultIcon.getDrawable(), 0xFF779EB3);
            mMessageCenterView.setVisibility(View.INVISIBLE);
            mProgressView.setVisibility(View.INVISIBLE);
            return true;
        }
    }

    /**
     * Debounces typing. Each edit cancels the pending Timer and creates a new one, because a
     * cancelled Timer cannot schedule again. If three characters are typed 50 ms apart, only one
     * check runs, 100 ms after the last.
     */
    private TextWatcher passwordWatcher = new TextWatcher()
    {
        private Timer timer = new Timer();
        private final long DELAY = 100; // milliseconds

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(final Editable s)
        {
            timer.cancel();
            timer = new Timer();
            timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    // TimerTask runs on the timer's own thread, so the check is posted to the main
                    // looper before it touches any views.
                    new Handler(Looper.getMainLooper()).post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            attemptSignUp(false);
                        }
                    });
                }
            }, DELAY);
        }
    };

    @Override
    public void onClick(View v)
    {
        // Only the Next button routes here, and any other view id is ignored.
        if (v.getId() == R.id.id_next)
        {
            attemptSignUp(true);
        }
    }

    @Override
    protected void onTitleClicked()
    {
    }

    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent(this, RegisterActivityUsername.class);
        // The email step is started with every collected value except the password. This activity
        // finishes so the steps do not pile up on the back stack.
        intent = new Intent(this, RegisterActivityEmail.class);
        intent.putExtra("fullName", fullName);
        intent.putExtra("email", email);
        if (username != null) intent.putExtra("username", username);
        intent.putExtra("clubShortcutCode", clubShortcutCode);
        intent.putExtra("displayCode", displayCode);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    /**
     * Runs its work on the UI thread, so it may be called from any thread. A positive message id
     * shows the spinner and the green message. Next is disabled in every case, including a message
     * of 0.
     */
    @Override
    public void onTabReselected(final int message)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (message > 0)
                {
                    mMessageCenterView.setVisibility(View.VISIBLE);
                    mProgressView.setVisibility(View.VISIBLE);
                    mMessageCenterView.setText(message);
                    mMessageCenterView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.default_green_darker_color));
                }

                setNextEnabled(false);
            }
        });
    }

    /**
     * Runs on the UI thread. A positive message id shows a dialog plus the same text in red with
     * the status icon, and hides the spinner. Next is not re-enabled here, so a retry goes through
     * Done or a new edit of the password.
     */
    @Override
    public void onTabSelected(final int message)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (message > 0)
                {
                    showMessageDialogSimple(getResources().getString(message), "", R.drawable.ic_v_tfc);
                    mMessageCenterView.setVisibility(View.VISIBLE);
                    mProgressView.setVisibility(View.INVISIBLE);
                    mMessageCenterView.setText(message);
                    mMessageCenterView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_red));

                    resultIcon.setVisibility(View.VISIBLE);
                    resultIcon.setImageResource(R.drawable.ic_code_status);
                }
            }
        });
    }

    @Override
    public String getScreenName()
    {
        return TAG;
    }

    /**
     * Logs the new-user tracking event and then picks the next screen. If a session exists or
     * toggleOne is set, it opens ShareActivity. Otherwise it opens TeamsActivity to choose a
     * primary team with the "almost there" message. Every branch clears the activities above the
     * target and finishes this one.
     */
    @Override
    public void onTogglesChanged(boolean toggleOne, boolean toggleTwo)
    {
        com.flurry.android.FlurryAgent.logEvent(TrackingEvent.Registered_new_user.getLabel());

        if (AppSession.current != null)
        {
            Intent intent = new Intent(this, ShareActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("fromRegister", true);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            this.finish();
        }
        else if (toggleOne)
        {
            Intent intent = new Intent(this, ShareActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("fromRegister", true);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            this.finish();
        }
        else
        {
            Intent intent = new Intent(this, TeamsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("fromRegister", true);
            intent.putExtra("forPrimaryTeam", true);
            intent.putExtra("rightMessage", R.string.almost_there);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            this.finish();
        }
    }
}
