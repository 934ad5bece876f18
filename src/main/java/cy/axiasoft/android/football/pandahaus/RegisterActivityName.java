/*
 * Runs the sign-up step where the user types a full name, and offers a Facebook login as a
 * shortcut. A debounced text watcher and the keyboard's Next action both go through checkName,
 * which validates through showNameStatus and, when the user commits, forwards fullName,
 * clubShortcutCode and displayCode to RegisterActivityEmail. On the Facebook path, LoginTask
 * reports back through the StatusListener callbacks. onResult may then start a RegisterTask, whose
 * DualToggleListener callbacks lead to showLoginMessage, handleLoginError or navigateToNextScreen.
 * The string fields are restored in setupViews from the saved state or intent extras under the
 * same keys that onSaveInstanceState writes.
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

import cy.axiasoft.android.football.pandahaus.listeners.DualToggleListener;
import cy.axiasoft.android.football.pandahaus.listeners.StatusListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.LoginTask;
import cy.axiasoft.android.football.pandahaus.tasks.RegisterTask;
import cy.axiasoft.android.football.pandahaus.util.AppSession;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ProgressDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.TextPromptDialogFragment;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements StatusListener so LoginTask can report cancel, retry and result events back to this
 * screen, and View.OnClickListener for the Next button.
 */
public class RegisterActivityName extends OutsideActivity
        implements View.OnClickListener, StatusListener {

  ImageView resultIcon;
  /**
   * Starts as an empty string and is reset to "" after restore if the extra or saved key was
   * missing, so later trim and length calls never see null.
   */
  private String fullName = "";
  private View loginProgress;
  private EditText nameInput;
  public static final String TAG = RegisterActivityName.class.getSimpleName();
  private View nextButton;
  @Override
  protected void onTitleClicked() {
    }

  /**
   * Received from the previous screen and passed on unchanged, both to RegisterActivityEmail and
   * to each RegisterTask started here.
   */
  String clubShortcutCode = "";
  /**
   * When non-blank, it is shown to the user through codeView and also passed on to later screens
   * and to RegisterTask.
   */
  String displayCode = "";

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The Facebook SDK delivers its login result through this callbackManager, so without this
    // forward the LoginButton callback in setupFacebookButton would never fire.
    callbackManager.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    // Back returns explicitly to the login/register chooser and finishes this screen, instead of
    // relying on the back stack.
    startActivity(new Intent(this, LoginRegisterActivity.class));
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    finish();
  }

  @Override
  public void onToggled(final Boolean option) {
    // do exactly nothing
  }

  @Override
  public void onClick(final View v) {
    switch (v.getId()) {
      case R.id.id_next:
        // Passing true makes this a commit: checkName shows progress, validates, and on success
        // moves to the email step.
        checkName(true);
        break;
      default:
        // do nothing
        break;
    }
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);    
    setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);
  }

  /**
   * The LoginButton flow: the front view forwards its click to the LoginButton, and the callback
   * starts the LoginTask with the token Facebook returns.
   */
  private void setupFacebookButton() {
    facebookButtonFront.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(final View v) {
        hideKeyboard(getCurrentFocus());
        facebookLoginButton.performClick();
      }
    });
    // setupFacebookButton can run more than once, because the access token tracker calls it again
    // whenever the token becomes unusable, so this registration is repeated on the same
    // callbackManager.
    facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
      @Override
      public void onCancel() {
        // nothing to do
      }

      @Override
      public void onError(final FacebookException error) {
        ToastUtil.showShortResource(
            getActivity(), R.string.facebook_login_error);
      }

      @Override
      public void onSuccess(final LoginResult loginResult) {
        // Resets the shared API client before logging in, so the new session does not reuse a
        // previous client.
        ApiClientHolder.invalidate();
        new LoginTask(RegisterActivityName.this, null, null, loginResult.getAccessToken()
            .getToken(), RegisterActivityName.this).start();
      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // accessTokenTracker is created in setupViews, and it is stopped here so it stops reacting to
    // token changes once the activity is gone.
    accessTokenTracker.stopTracking();
  }

  @Override
  public void onSaveInstanceState(final Bundle outstate) {
    // The keys must match those read in setupViews, or the name and codes are lost on recreation.
    outstate.putString("fullName", fullName);
    outstate.putString("clubShortcutCode", clubShortcutCode);
    outstate.putString("displayCode", displayCode);
    super.onSaveInstanceState(outstate);
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void setupViews(final Bundle savedInstanceState) {
    super.setupViews(savedInstanceState);
    // Clears every stored preference each time this screen builds its views, so registration
    // starts from an empty preference state.
    AppPreferences.clearAllPrefs(this);
    // Saved instance state takes priority over intent extras, so a recreated screen keeps what the
    // user had rather than what it was first launched with.
    if (savedInstanceState != null) {
      fullName = savedInstanceState.getString("fullName");
      clubShortcutCode = savedInstanceState.getString("clubShortcutCode");
      displayCode = savedInstanceState.getString("displayCode");
    } else if (getIntent() != null && getIntent().getExtras() != null) {
      fullName = getIntent().getExtras().getString("fullName");
      clubShortcutCode = getIntent().getExtras().getString("clubShortcutCode");
      displayCode = getIntent().getExtras().getString("displayCode");
    }
    if (fullName == null) {
      fullName = "";
    }
    setContentView(R.layout.activity_register_name);
    progressDialog = ProgressDialogFragment2.newInstance();
    callbackManager = CallbackManager.Factory.create();
    codeView = (TextView)findViewById(R.id.code);
    if (displayCode != null && displayCode.trim().length() > 0) {
      // The resource text contains a "{code}" placeholder that is replaced literally; for example,
      // a displayCode of AB12 puts AB12 where "{code}" was.
      final String msg = getResources().getString(
          R.string.you_enterde_the_code).replace("{code}", displayCode);
      codeView.setText(msg);
      codeView.setVisibility(View.VISIBLE);
    } else {
      codeView.setVisibility(View.GONE);
    }
    teamLogosDisclaimer = (TextView)findViewById(R.id.team_logos_disclaimer);
    // The disclaimer and policy strings contain HTML markup, so they are converted with
    // Html.fromHtml before being shown.
    teamLogosDisclaimer.setText(Html.fromHtml(getResources().getString(
        R.string.team_logos_disclaimer)));
    facebookPlainWrapper =
            findViewById(R.id.facebook_login_button_plain_wrapper);
    facebookPlainFront =
            findViewById(R.id.facebook_login_button_plain_front);
    facebookLoginButton = (LoginButton)findViewById(R.id.facebook_login_button);
    facebookButtonWrapper =
            findViewById(R.id.facebook_login_button_wrapper);
    facebookButtonFront =
            findViewById(R.id.facebook_login_button_front);
    // Requests only the email permission; a Facebook account that gives no email leads to the
    // registration_failure_fb_no_email branch in handleLoginError.
    facebookLoginButton.setPermissions(Arrays.asList("email"));
    String token = null;
    final AccessToken accessToken = AccessToken.getCurrentAccessToken();
    // A token is reused only if it is present, not expired, its data access is not expired, and it
    // carries at least one permission; otherwise the regular LoginButton is shown.
    if (accessToken != null && !accessToken.isExpired()
        && !accessToken.isDataAccessExpired() && accessToken.getToken() != null
        && !accessToken.getPermissions().isEmpty()) {
      token = accessToken.getToken();
    }
    // With a usable cached token, the plain button replaces the SDK LoginButton, and a tap logs in
    // directly with that token instead of going through the SDK callback.
    if (token != null && token.trim().length() > 0) {
      facebookPlainWrapper.setVisibility(View.VISIBLE);
      facebookButtonWrapper.setVisibility(View.GONE);
      // Copied into a final local so the anonymous click listener can capture it; the listener
      // keeps this value even if the current token changes later.
      final String tokenForClick = token;
      facebookPlainWrapper.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
          LoginManager.getInstance().logInWithReadPermissions(
              RegisterActivityName.this, Arrays.asList("email"));
          hideKeyboard(getCurrentFocus());
          ApiClientHolder.invalidate();
          new LoginTask(RegisterActivityName.this, null, null,
              tokenForClick, RegisterActivityName.this).start();
        }
      });
    } else {
      facebookButtonWrapper.setVisibility(View.VISIBLE);
      facebookPlainWrapper.setVisibility(View.GONE);
      setupFacebookButton();
    }
    // Keeps the two Facebook buttons in step with the SDK's current token: a usable token shows
    // the plain button, and anything else restores the LoginButton and re-registers its callback.
    accessTokenTracker = new AccessTokenTracker() {

      @Override
      protected void onCurrentAccessTokenChanged(final AccessToken oldAccessToken,
          final AccessToken currentAccessToken) {
        if (currentAccessToken != null && !currentAccessToken.isExpired()
            && !currentAccessToken.isDataAccessExpired()
            && currentAccessToken.getToken() != null) {
          facebookPlainWrapper.setVisibility(View.VISIBLE);
          facebookButtonWrapper.setVisibility(View.GONE);
        } else {
          facebookButtonWrapper.setVisibility(View.VISIBLE);
          facebookPlainWrapper.setVisibility(View.GONE);
          setupFacebookButton();
        }
      }
    };
    nextButton = findViewById(R.id.id_next);
    nextButton.setOnClickListener(this);
    messageView = (TextView)findViewById(R.id.id_message_view);
    messageView.setVisibility(View.INVISIBLE);
    loginProgress = findViewById(R.id.id_login_progress);
    loginProgress.setVisibility(View.INVISIBLE);
    nameInput = (EditText)findViewById(R.id.input_name);
    resultIcon = (ImageView)findViewById(R.id.result_icon);
    // Lets the keyboard's Next action submit the form when the name is valid.
    nameInput.setOnEditorActionListener(
        new TextView.OnEditorActionListener() {
          @Override
          public boolean onEditorAction(final TextView v, final int actionId,
              final KeyEvent event) {
            boolean result = false;
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
              final String input = nameInput.getText().toString();
              // A valid name commits and the method returns false, leaving the default Next
              // handling in place; an invalid name returns true, consuming the action so the
              // editor's default Next handling does not run.
              if (showNameStatus(input)) {
                checkName(true);
              } else {
                result = true;
              }
            }
            return result;
          }
        });
    // The watcher is attached before setText, so restoring a saved or passed-in name also triggers
    // the debounced check and sets the Next button's state.
    nameInput.addTextChangedListener(nameWatcher);
    nameInput.setText(fullName);
    final TextView policyText = (TextView)findViewById(R.id.privacy_policy_agreement);
    policyText.setText(Html.fromHtml(getResources().getString(R.string.signup_policy_agreemment)));
    // Without LinkMovementMethod, the links in the policy text would render but not respond to
    // taps.
    policyText.setMovementMethod(LinkMovementMethod.getInstance());
  }

  /**
   * Used for registrations started from the email prompt; it sends the three DualToggleListener
   * callbacks to the same activity methods as the anonymous listener in onResult, reaching the
   * activity and the Facebook token through the stored EmailEntryListener.
   */
  static class LoginResultListener implements DualToggleListener {
    final EmailEntryListener emailListener;

    LoginResultListener(final EmailEntryListener emailListener) {
      this.emailListener = emailListener;
    }

    @Override
    public void onTabReselected(final int message) {
      emailListener.activity.showLoginMessage(message);
    }

    @Override
    public void onTabSelected(final int message) {
      emailListener.activity.handleLoginError(message, emailListener.facebookToken);
    }

    @Override
    public void onTogglesChanged(final boolean leftState,
        final boolean rightState) {
      // leftState is passed as the success flag that navigateToNextScreen uses to choose between
      // ShareActivity and TeamsActivity.
      emailListener.activity.navigateToNextScreen(leftState);
    }
  }

  /**
   * Holds the activity and the Facebook token while the email prompt is open, so the confirmed
   * email can be sent with that token in a new RegisterTask.
   */
  static class EmailEntryListener implements TextPromptDialogFragment.TextConfirmListener {
    final RegisterActivityName activity;
    final String facebookToken;

    EmailEntryListener(final RegisterActivityName activity,
        final String facebookToken) {
      this.activity = activity;
      this.facebookToken = facebookToken;
    }

    @Override
    public void onConfirm(final String email) {
      // A null or invalid email starts nothing, so no registration request is made for it.
      if (email != null && InviteSharer.isValidEmail(email)) {
        new RegisterTask(activity.getActivity(),
            activity.clubShortcutCode, activity.displayCode, null, email,
            null, null, facebookToken, new LoginResultListener(this)).start();
      }
    }

  }

  @Override
  public void onEnterAnimationComplete() {
    super.onEnterAnimationComplete();
    // Posting to the input's queue defers showing the keyboard until the current work on the main
    // thread finishes after the entry transition.
    nameInput.post(
        new Runnable() {

          @Override
          public void run() {
            showKeyboardFor(getApplicationContext(), nameInput);
          }
        });
  }

  /**
   * Debounces typing: every change cancels the previous Timer and schedules a new check 200 ms
   * later, so a fast burst of keystrokes produces only one check, 200 ms after the last key.
   */
  TextWatcher nameWatcher = new TextWatcher() {
    private final long delayMs = 200; // Set delay period of time in ms
    private Timer debounceTimer = new Timer();

    @Override
    public void afterTextChanged(final Editable s) {
      debounceTimer.cancel(); // Cancel the existing timer
      // A cancelled java.util.Timer cannot schedule again, so a fresh one is needed on every
      // change.
      debounceTimer = new java.util.Timer();
      final TimerTask timerTask =
              new TimerTask() {
                @Override
                public void run() {
                  // TimerTask runs on the timer's own thread, so the view updates are posted to
                  // the main looper.
                  new Handler(Looper.getMainLooper()).post(
                          new Runnable() {
                            @Override
                            public void run() {
                              final int length = nameInput.getText().toString().trim().length();
                              // Short input just clears the status and disables Next, with no
                              // error shown; for example, "Al" trims to length 2, which is not
                              // above minLength 2, while "Ann" has length 3 and goes on to
                              // checkName(false).
                              if (length <= minLength) {
                                messageView.setVisibility(View.INVISIBLE);
                                loginProgress.setVisibility(View.INVISIBLE);
                                resultIcon.setVisibility(View.GONE);
                                setNextEnabled(false);
                              } else {
                                // false validates and updates the status only, without the
                                // progress display or navigation.
                                checkName(false);
                              }
                            }
                          });
                }
              };
      // Restart the timer after each keystroke
      debounceTimer.schedule(timerTask, delayMs);
    }

    @Override
    public void beforeTextChanged(
            final CharSequence s, final int start, final int count,
            final int after) {
      // Do nothing
    }

    @Override
    public void onTextChanged(
            final CharSequence s, final int start, final int before,
            final int count) {
      // Do nothing
    }
  };

  /**
   * Names whose trimmed length is at most this value count as invalid, so at least three
   * characters are needed.
   */
  int minLength = 2;

  /**
   * Returns 0 for a valid name and otherwise a string resource id; callers treat any positive
   * value as an error to display.
   */
  private int validateName(final String input) {
    int msg = 0;
    if (input.trim().length() <= minLength) {
      msg = R.string.register_invalid_full_name;
    } else if (input.split(" ").length < 1) {
      msg = R.string.register_invalid_full_name;
    }
    return msg;
  }

  /**
   * Validates the input and updates the status message, icon and Next button to match, returning
   * whether the name passed.
   */
  private boolean showNameStatus(final String input) {

    messageView.setText(R.string.register_checking);
    messageView.setTextColor(ContextCompat
            .getColor(getApplicationContext(),R.color.default_green_darker_color));

    final int msg = validateName(input);
    if (msg > 0) {
      messageView.setVisibility(View.VISIBLE);
      loginProgress.setVisibility(View.INVISIBLE);
      messageView.setText(msg);
      messageView.setTextColor(ContextCompat.getColor(getApplicationContext(),
          R.color.dark_red));
      setNextEnabled(false);
      resultIcon.setVisibility(View.VISIBLE);
      resultIcon.setImageResource(R.drawable.ic_code_status);
      return false;
    }
    setNextEnabled(true);
    resultIcon.setVisibility(View.VISIBLE);
    resultIcon.setImageResource(R.drawable.ic_v_check);
    // Tints the check icon with a fixed ARGB color value.
    ColorUtils.tintDrawable(resultIcon.getDrawable(), -8937805);
    messageView.setVisibility(View.INVISIBLE);
    loginProgress.setVisibility(View.INVISIBLE);
    return true;
  }

  TextView codeView;

  private void setNextEnabled(final boolean enabled) {
    nextButton.setEnabled(enabled);
  }

  /**
   * showLoading separates a user commit (Next button or keyboard Next), which shows progress and
   * navigates on success, from the background check run by the text watcher, which only updates
   * the status.
   */
  private void checkName(final boolean showLoading) {
    if (showLoading) {
      setNextEnabled(false);
      messageView.setVisibility(View.VISIBLE);
      loginProgress.setVisibility(View.VISIBLE);
      resultIcon.setVisibility(View.GONE);
      messageView.setText(R.string.register_checking);
      messageView.setTextColor(ContextCompat
              .getColor(getApplicationContext(),R.color.default_green_darker_color));
    }
    // The current text is stored in fullName before validation, so onSaveInstanceState keeps it
    // even when it is invalid.
    fullName = nameInput.getText().toString();
    if (!showNameStatus(fullName)) {
      return;
    }
    messageView.setVisibility(View.INVISIBLE);
    loginProgress.setVisibility(View.INVISIBLE);
    if (showLoading) {
      final Intent intent =
          new Intent(this, RegisterActivityEmail.class);
      intent.putExtra("fullName", fullName);
      intent.putExtra("clubShortcutCode", clubShortcutCode);
      intent.putExtra("displayCode", displayCode);
      startActivity(intent);
      overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
      // The name screen is finished when moving on, so Back from the email step does not return
      // here through the back stack.
      finish();
    }
  }

  View facebookButtonWrapper;
  View facebookButtonFront;
  View facebookPlainFront;

  /**
   * LoginTask cancel callback: clears progress and goes to ShareActivity marked fromLogin,
   * clearing any activities above it.
   */
  @Override
  public void onCancel() {
    messageView.setVisibility(View.INVISIBLE);
    loginProgress.setVisibility(View.INVISIBLE);
    final Intent intent =
        new Intent(this, ShareActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("fromLogin", true);
    startActivity(intent);
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    finish();
    }

  @Override
  public String getScreenName() {
    return TAG;
  }

  /**
   * Called when LoginTask retries: shows the checking-Facebook state and blocks Next until a
   * result arrives.
   */
  @Override
  public void onRetry() {
    setNextEnabled(false);
    loginProgress.setVisibility(View.VISIBLE);
    messageView.setText(R.string.checking_facebook);
    messageView.setTextColor(ContextCompat
            .getColor(getApplicationContext(),R.color.default_green_darker_color));
    messageView.setVisibility(View.VISIBLE);
    }

  @Override
  public void onResult(final String email, final int error,
                       final String facebookToken) {
    // An invalid-Facebook-credentials result with a non-blank token leads to registering with that
    // same token; with a blank token nothing is shown and the progress state stays as it was.
    if (error == R.string.login_invalid_facebook_credentials) {
      if (facebookToken != null && facebookToken.trim().length() > 0) {
        new RegisterTask(getActivity(),
              clubShortcutCode, displayCode, null, null, null, null, facebookToken, new DualToggleListener() {
                @Override
                public void onTabReselected(final int message) {
                  showLoginMessage(message);
                }

                @Override
                public void onTabSelected(final int message) {
                  handleLoginError(message, facebookToken);
                }

                @Override
                public void onTogglesChanged(final boolean leftState,
                                             final boolean rightState) {
                  navigateToNextScreen(leftState);
                }
              }).start();
        }
    } else {
      // Any other error is shown in red, and Next is enabled again so the user can continue with
      // the name form.
      messageView.setText(error);
      messageView.setVisibility(View.VISIBLE);
      messageView.setTextColor(ContextCompat.getColor(getApplicationContext(),
          R.color.dark_red));
      loginProgress.setVisibility(View.INVISIBLE);
      setNextEnabled(true);
    }
  }

  /**
   * Shows a pending registration: Next disabled, green message, inline progress and the blocking
   * progress dialog, which handleLoginError and navigateToNextScreen dismiss later.
   */
  final void showLoginMessage(final int message) {
    setNextEnabled(false);
    loginProgress.setVisibility(View.VISIBLE);
    messageView.setText(message);
    messageView.setTextColor(ContextCompat
            .getColor(getApplicationContext(),R.color.default_green_darker_color));
    messageView.setVisibility(View.VISIBLE);
    progressDialog.showDialog(getSupportFragmentManager());
  }

  ProgressDialogFragment2 progressDialog;

  /**
   * A message of 0 or less means no specific reason was given, so the generic Facebook error is
   * shown.
   */
  final void handleLoginError(final int message,
      final String facebookToken) {
    ProgressDialogFragment2.dismissIfShowing(getSupportFragmentManager());
    if (message <= 0) {
      messageView.setText(R.string.facebook_login_error);
      messageView.setVisibility(View.VISIBLE);
      messageView.setTextColor(ContextCompat.getColor(getApplicationContext(),
          R.color.dark_red));
      loginProgress.setVisibility(View.INVISIBLE);
      setNextEnabled(true);
    } else {
      if (message == R.string.registration_failure_fb_no_email) {
        // When Facebook gave no email, the user is asked to type one, and EmailEntryListener
        // retries the registration with it and the same token.
        final TextPromptDialogFragment emailPrompt = TextPromptDialogFragment
            .newInstance(R.string.register_empty_email,
                R.string.login_email_hint);
        emailPrompt
            .setListener(new EmailEntryListener(this, facebookToken));
        emailPrompt.setEmailMode(true);
        emailPrompt.showDialog(getSupportFragmentManager());
     } else if (message == R.string.restricted_country_error ||
              message == R.string.valid_email_error) {
        // These two errors are also shown in a message dialog, not only in the inline message
        // view.
        showMessageDialogSimple(this.getResources().getString(message),"", R.drawable.ic_v_tfc);
      } else {
          // For any other error, the Facebook session is logged out, so the next attempt starts
          // with a fresh login.
          LoginManager.getInstance().logOut();
        }
        // All three positive-message branches end here, showing the message in red and enabling
        // Next again.
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        messageView.setTextColor(ContextCompat.getColor(getApplicationContext(),
                R.color.dark_red));
        loginProgress.setVisibility(View.INVISIBLE);
        setNextEnabled(true);
    }
    }

  /**
   * If a primary team is already set, or success is true, the user goes to ShareActivity;
   * otherwise TeamsActivity opens to pick a primary team with the almost_there message. Each path
   * clears activities above the target and finishes this one.
   */
  final void navigateToNextScreen(final boolean success) {
    ProgressDialogFragment2.dismissIfShowing(getSupportFragmentManager());
    if (AppSession.State.primaryTeam != null) {
      final Intent intent = new Intent(this, ShareActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("fromRegister", true);
      startActivity(intent);
      overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
      finish();
    } else {
      if (success) {
        final Intent intent = new Intent(this, ShareActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("fromRegister", true);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
      } else {
        final Intent intent = new Intent(this, TeamsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("fromRegister", true);
        intent.putExtra("forPrimaryTeam", true);
        intent.putExtra("rightMessage", R.string.almost_there);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
      }
    }
    }

  /**
   * The SDK LoginButton is kept in the layout even when hidden, because the front view's click is
   * forwarded to it through performClick.
   */
  LoginButton facebookLoginButton;
  View facebookPlainWrapper;
  private TextView teamLogosDisclaimer;


  /**
   * Created in setupViews and fed by onActivityResult; the Facebook login callbacks depend on it.
   */
  CallbackManager callbackManager;

  AccessTokenTracker accessTokenTracker;

  private TextView messageView;
}
