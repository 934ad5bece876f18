/*
 * Collects the username step of registration, between the email and password screens, and carries
 * fullName, email and username forward as intent extras. On a fresh start with no username, a
 * background UsernameCheckTask2 proposes one from the email and records it as already validated.
 * Typing is debounced by usernameWatcher, which only toggles the Next button. Pressing Next or the
 * keyboard's next action runs local checks in validateUsername and then an availability check
 * through UsernameCheckTask, whose onResult either shows an error or opens the password screen.
 * validatedUsername lets an accepted name skip the remote check, and it survives recreation
 * through the saved state bundle.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.UsernameCheckTask;
import cy.axiasoft.android.football.pandahaus.tasks.UsernameCheckTask2;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.shimmer.FontImageEditTextUnderline;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivityUsername extends OutsideActivity implements View.OnClickListener, UsernameCheckTask.UsernameListener {

    public static final String TAG = RegisterActivityUsername.class.getSimpleName();
    FontImageEditTextUnderline usernameField;
    ImageView statusIcon;
    /**
     * Holds the suggestion task started in setupViews, so an earlier one can be cancelled before a
     * new one starts.
     */
    UsernameCheckTask2 usernameCheckTask = null;
    private EditText usernameEditText;
    private View nextButton;
    private TextView skipButton;
    private View progressView;
    private TextView messageView;
    private String fullName = "";
    private String email = "";
    private String username = "";
    /**
     * A username already known to be acceptable, set by the suggestion task or restored from the
     * bundle. While it matches the field ignoring case, submitUsername goes straight to the next
     * screen without a remote check.
     */
    String validatedUsername = null;


    /**
     * Debounces edits. Each change resets the feedback views at once, and only the last change
     * within 500 ms reaches the delayed check. For example, typing a, b and c quickly cancels the
     * first two timers, so a single check runs 500 ms after c.
     */
    TextWatcher usernameWatcher = new TextWatcher() {

        private Timer timer = new Timer();
        private final long delayMillis = 500L;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(final Editable s) {

            messageView.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.INVISIBLE);
            statusIcon.setVisibility(View.GONE);
            setNextEnabled(false);

            // Cancel previous execution task
            timer.cancel();
            // start a new one
            timer = new Timer();
            // A cancelled Timer cannot schedule again, so every change gets a fresh Timer instead
            // of reusing the old one.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the Timer's own thread, so view updates are posted to
                    // the main looper, where Android requires them.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            String str = usernameEditText.getText().toString().trim();
                            // Both branches hide the feedback views and differ only in whether
                            // Next is enabled, so whitespace-only input such as "   " leaves Next
                            // disabled.
                            if (str.length() <= 0) {
                                messageView.setVisibility(View.INVISIBLE);
                                progressView.setVisibility(View.INVISIBLE);
                                statusIcon.setVisibility(View.GONE);
                                setNextEnabled(false);
                            } else {
                                messageView.setVisibility(View.INVISIBLE);
                                progressView.setVisibility(View.INVISIBLE);
                                statusIcon.setVisibility(View.GONE);
                                setNextEnabled(true);
                            }
                        }
                    });
                }
            }, delayMillis);
        }
    };

    /**
     * Moves on at once when the trimmed text equals validatedUsername ignoring case. Otherwise it
     * shows the checking state and runs local validation, and with refresh true it starts the
     * remote check, whose answer arrives in onResult. Both callers shown pass true.
     */
    private void submitUsername(boolean refresh) {
        username = usernameEditText.getText().toString().trim();
        if (validatedUsername != null && validatedUsername.equalsIgnoreCase(username)) {
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.icon_check);
            Intent i = new Intent(RegisterActivityUsername.this, RegisterActivityPassword.class);
            i.putExtra("email", email);
            i.putExtra("fullName", fullName);
            i.putExtra("username", username);
            startActivity(i);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
            return;
        }

        setNextEnabled(false);
        messageView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.GONE);

        messageView.setText(R.string.register_checking);
        messageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.darker_grey));

        boolean isValidated = validateUsername(username);
        // username invalid


        if (!isValidated) {

            return;
        } else {
            // On success validateUsername enables Next and hides the progress view, so the
            // checking state is shown again and Next is disabled while the remote check runs.
            if (refresh) {
                // async task here

                messageView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.VISIBLE);
                setNextEnabled(false);
                messageView.setText(R.string.register_checking);
                messageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.darker_grey));

                new UsernameCheckTask(this, username, this).start();
            } else {
                messageView.setVisibility(View.INVISIBLE);
                progressView.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Applies the rules from getUsernameError and styles the field to match. A failure gets a red
     * message, the error underline and the exclamation icon, with Next disabled. A pass gets the
     * check icon and the normal underline, with Next enabled. No server call is made.
     */
    private boolean validateUsername(String str) {

        messageView.setText(R.string.register_checking);
        messageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.darker_grey));
        usernameField.resetState();



        int errorMsg = getUsernameError(str);
        // getUsernameError returns 0 for a valid name and a string resource id otherwise.
        // Generated resource ids are positive, so a value above 0 means an error.
        if (errorMsg > 0) {
            messageView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.INVISIBLE);
            messageView.setText(errorMsg);
            messageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_red));
            usernameField.setUnderlineResource(R.drawable.bg_border_box_error);
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.icon_exclamation);
            setNextEnabled(false);
            return false;
        }
        setNextEnabled(true);
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(R.drawable.icon_check);
        messageView.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.INVISIBLE);
        usernameField.setUnderlineResource(R.drawable.bg_border_box);
        return true;
    }

    /**
     * Checks run in order and the first failure wins: empty, shorter than 3 after trimming, then
     * special characters. For example, "" gives the empty message, "ab" the short message, and
     * "ab!" passes the length rule and reaches the character check.
     */
    private int getUsernameError(String str) {
        if (str.length() <= 0) {
            return R.string.register_empty_username;
        }

        if (str.trim().length() < 3) {
            return R.string.register_short_username;
        }

        if (InviteSharer.hasSpecialChars(str)) {
            return R.string.register_username_illegal_chars;
        }

        return 0;
    }



    private void setNextEnabled(boolean isEnabled) {
        nextButton.setEnabled(isEnabled);
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    /**
     * Clears all stored preferences first. Values come from the saved bundle if there is one,
     * otherwise fullName, email and username come from the launching intent. After binding the
     * views, it either requests a suggested username when none is known or re-shows the check icon
     * for a restored validated one.
     */
    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        AppPreferences.clearAllPrefs(this);

        if (savedInstanceState != null) {
            this.fullName = savedInstanceState.getString("fullName");
            this.email = savedInstanceState.getString("email");
            this.username = savedInstanceState.getString("username");
            if (savedInstanceState.containsKey("validatedUsername")) {
                this.validatedUsername = savedInstanceState.getString("validatedUsername");
            }
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            this.fullName = getIntent().getExtras().getString("fullName");
            this.email = getIntent().getExtras().getString("email");
            this.username = getIntent().getExtras().getString("username");
        }

        // Bundle and intent lookups give null for missing keys, and later code calls trim() on
        // username, so each null becomes an empty string.
        if (fullName == null) {
            fullName = "";
        }

        if (email == null) {
            email = "";
        }

        if (username == null) {
            username = "";
        }

        setContentView(R.layout.activity_register_username);

        nextButton = findViewById(R.id.id_next);
        nextButton.setOnClickListener(this);

        skipButton = findViewById(R.id.id_skip);
        skipButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_red));
        skipButton.setText("Skip and auto assign");
        skipButton.setVisibility(View.VISIBLE);
        skipButton.setOnClickListener(this);


        messageView = (TextView) findViewById(R.id.id_message_view);
        messageView.setVisibility(View.INVISIBLE);
        progressView = findViewById(R.id.id_login_progress);
        progressView.setVisibility(View.INVISIBLE);

        usernameField = findViewById(R.id.regUsernameEditCtrl);
        statusIcon = usernameField.getRightIv();
        usernameEditText = usernameField.getCenterEt();
        ImageView ivLeft = usernameField.getIvLeft();
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setImageResource(R.drawable.icon_email_light);

        usernameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
                // Invalid input returns true to consume the action, which keeps focus on the field
                // while the error shows. Valid input goes through submitUsername, which validates
                // again before the remote check. Any other action returns false, so default
                // handling applies.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    String str = usernameEditText.getText().toString().trim();
                    boolean isValidated = validateUsername(str);
                    if (isValidated) {
                        submitUsername(true);
                    } else {
                        return true;
                    }

                } else {
                    return false;
                }
                return false;
            }
        });

        // The watcher is attached before the restored username is set, so the setText below
        // triggers a debounced check that enables Next for a non-empty value.
        usernameEditText.addTextChangedListener(usernameWatcher);
        usernameEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboardFor(getApplicationContext(), usernameEditText);
            }
        }, 100);

        usernameEditText.setText(username);

        if (usernameCheckTask != null) {
            usernameCheckTask.cancel(true);
        }

        // A suggestion is requested from the email only when no username is known. A non-null
        // reply fills the field and is recorded as validated, so Next skips the remote check.
        if (username.trim().length() <= 0) {
            final AbstractActivity self = getActivity();
            final String mEmail = this.email;
            usernameCheckTask = new UsernameCheckTask2(self, mEmail, new UsernameCheckTask2.UsernameListener() {
                @Override
                public void onUsernameChecked(String username) {
                    if (username != null) {
                        RegisterActivityUsername.this.username = username;
                        usernameEditText.setText(username);
                        validatedUsername = username;
                        statusIcon.setVisibility(View.VISIBLE);
                        statusIcon.setImageResource(R.drawable.icon_check);
                    }
                }
            });
            usernameCheckTask.start();
        } else if (validatedUsername != null && validatedUsername.trim().length() > 0) {
            if (validatedUsername.equals(username)) {
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.icon_check);
            }
        }
    }


    /**
     * Receives the answer of the remote availability check. A taken name gets the error message,
     * underline and icon, and Next stays disabled. A free name opens the password screen with all
     * three values and finishes this screen.
     */
    @Override
    public void onResult(boolean exists) {
        if (exists) {
            messageView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.INVISIBLE);
            messageView.setText(R.string.register_username_exists);
            messageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_red));
            usernameField.setUnderlineResource(R.drawable.bg_border_box_error);
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.icon_exclamation);
        } else {
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.icon_check);
            Intent i = new Intent(RegisterActivityUsername.this, RegisterActivityPassword.class);
            i.putExtra("email", email);
            i.putExtra("fullName", fullName);
            i.putExtra("username", username);
            startActivity(i);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        }

    }


    /**
     * Shows a positive error string id in red with the exclamation icon, on the UI thread. An id
     * of 0 or below changes nothing.
     */
    @Override
    public void onTabSelected(final int errorMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (errorMsg > 0) {
                    messageView.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.INVISIBLE);
                    messageView.setText(errorMsg);
                    messageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_red));
                    statusIcon.setVisibility(View.VISIBLE);
                    statusIcon.setImageResource(R.drawable.icon_exclamation);
                }
            }
        });

    }

    /**
     * For a positive id, shows the message in grey with the progress view visible. Next is
     * disabled whatever the id.
     */
    @Override
    public void onTabReselected(final int errorMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (errorMsg > 0) {
                    messageView.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.VISIBLE);
                    messageView.setText(errorMsg);
                    messageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.darker_grey));
                }
                setNextEnabled(false);
            }
        });
    }

    /**
     * Returns to the email screen with fullName and email only, so the typed username is not
     * passed back.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(RegisterActivityUsername.this, RegisterActivityEmail.class);
        i.putExtra("fullName", fullName);
        i.putExtra("email", email);
        startActivity(i);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    /**
     * Skip opens the password screen without a username extra. Next runs the full submit path.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_skip) {
            Intent i = new Intent(RegisterActivityUsername.this, RegisterActivityPassword.class);
            i.putExtra("email", email);
            i.putExtra("fullName", fullName);
            startActivity(i);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        } else if (view.getId() == R.id.id_next) {
            submitUsername(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButton(R.drawable.icon_back_button_shapeless, R.string.back_cap, true);
    }

    /**
     * validatedUsername is written only when set, which matches the containsKey check in
     * setupViews that otherwise leaves it null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // data from fields on screen
        outState.putString("fullName", fullName);
        outState.putString("email", email);
        outState.putString("username", username);
        if (validatedUsername != null) {
            outState.putString("validatedUsername", validatedUsername);
        }

        // call superclass to save any view hierarchy
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onTitleClicked() {
        // nothing to do
    }
}
