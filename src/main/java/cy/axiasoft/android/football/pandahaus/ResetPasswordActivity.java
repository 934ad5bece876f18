/*
 * Lets a known user ask for a password-reset email. The user and email come from saved state or
 * intent extras, and refresh fills a greeting and avatar from that user. The send button starts a
 * PasswordResetTask with this activity as its listener. The listener callbacks then switch the
 * message line, progress view and send button between idle, sending, sent and failed states. Once
 * onEmailSent has set the sent flag, Back leads to the login screen instead of the forgot-password
 * screen.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.PasswordResetTask;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.Contact;

public class ResetPasswordActivity extends OutsideActivity implements View.OnClickListener, PasswordResetTask.PasswordResetListener {
    public final static String TAG = ResetPasswordActivity.class.getSimpleName();


    private Button sendButton;
    private TextView messageView;
    private View progressView;

    private Contact user;
    private TextView greetingText;
    private ImageView profileIcon;
    String email;

    /**
     * True only after onEmailSent. Each send click resets it, and onBackPressed uses it to pick a
     * destination.
     */
    private boolean sent = false;

    private void setSendEnabled(boolean enabled) {
        sendButton.setEnabled(enabled);
    }

    @Override
    public void onEmailFailed() {
        setSendEnabled(true);

        messageView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        messageView.setText(R.string.forgot_password_reset_button_message_fail);
    }

    /**
     * Builds the greeting's "{username}" value from the name parts. It uses "First Last" when both
     * are non-blank and the first name alone when only it is non-blank; otherwise it falls back to
     * getUsername. For example, first "Ann" with last "Lee" gives "Ann Lee", and a blank first
     * name gives the username even when a last name exists. Without a user nothing is drawn.
     */
    @Override
    public void refresh() {
        if (user == null) {
            return;
        }

        if (greetingText != null) {

            String message = getString(R.string.forgot_password_reset_message);
            String username = user.getFirstName();

            if (username != null && username.trim().length() > 0 && user.getLastName() != null && user.getLastName().trim().length() > 0) {
                username = username + " " + user.getLastName();
            }

            message = message.replace("{username}", "" + (username != null && username.trim().length() > 0 ? username : user.getUsername()));

            greetingText.setText(message);
        }

        if (profileIcon != null) {

            int size = 75;

            int defaultResourceId = R.drawable.ic_v_user;

            // Passes both the thumbnail URL and the ic_v_user resource at size 75, leaving
            // DraweeLoader to pick which one to show.
            DraweeLoader.getInstance().loadStringOrResourceWithShape(profileIcon, size,
                    user.getThumbnailUrl(), defaultResourceId, new ImageOptions2());
        }
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {

        super.setupViews(savedInstanceState);

        // Every setup wipes the stored app preferences before the user and email are read.
        AppPreferences.clearAllPrefs(this);

        setContentView(R.layout.activity_reset_password);

        // Saved state wins over intent extras. If neither holds a user, refresh draws nothing and
        // a send click passes a null user to the task.
        if (savedInstanceState != null) {
            user = (Contact) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_USER");
            email = savedInstanceState.getString("emailUsername");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            user = (Contact) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_USER");
            email = getIntent().getExtras().getString("emailUsername");
        }

        sendButton = (Button) findViewById(R.id.id_send_reset_email);
        sendButton.setOnClickListener(this);

        messageView = (TextView) findViewById(R.id.id_message_view);
        // INVISIBLE keeps the message line's space in the layout, while the progress view uses
        // GONE and collapses.
        messageView.setVisibility(View.INVISIBLE);


        progressView = findViewById(R.id.id_login_progress);
        progressView.setVisibility(View.GONE);

        greetingText = (TextView) findViewById(R.id.reset_password_greet);
        profileIcon = (ImageView) findViewById(R.id.reset_password_profile_icon);


        // Runs after the greeting and icon views are found, because refresh writes to them.
        refresh();
    }

    /**
     * Posts to the UI thread. For a positive string resource it shows that message, hides progress
     * and re-enables sending. A zero or negative id changes nothing.
     */
    @Override
    public void onTabSelected(final int messageRes) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (messageRes > 0) {
                    messageView.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.GONE);
                    messageView.setText(messageRes);
                    setSendEnabled(true);
                }

            }
        });
    }

    /**
     * Shows the message and progress for a positive string resource. It disables sending whatever
     * the id is.
     */
    @Override
    public void onTabReselected(final int messageRes) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (messageRes > 0) {
                    messageView.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.VISIBLE);
                    messageView.setText(messageRes);
                }

                setSendEnabled(false);

            }
        });
    }

    /**
     * Marks the email as sent and disables the button. It parses the HTML message and turns each
     * underlined range into a clickable span, numbered from 1 in span order. Every span opens
     * LoginActivity with CLEAR_TOP, fades and finishes. The resulting text replaces the send
     * button's label, and the message and progress views are hidden.
     */
    @Override
    public void onEmailSent() {
        sent = true;

        setSendEnabled(false);

        CharSequence rawMessage = Html.fromHtml(getString(R.string.forgot_password_reset_button_message_sent));
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(rawMessage);

        UnderlineSpan[] urls = strBuilder.getSpans(0, rawMessage.length(), UnderlineSpan.class);

        int nextSpanNumber = 1;

        for (final UnderlineSpan span : urls) {
            int start = strBuilder.getSpanStart(span);
            int end = strBuilder.getSpanEnd(span);
            // The original span flags are reused, so the clickable span spans the same range with
            // the same boundary behaviour.
            int flags = strBuilder.getSpanFlags(span);

            final int spanNumber = nextSpanNumber;

            strBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (view instanceof TextView) {
                        ((TextView) view).setHighlightColor(0xffffff);
                    }

                    if (spanNumber == 1) {
                        Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        startActivity(intent);

                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                        finish();
                    } else {
                        Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        startActivity(intent);

                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                        finish();
                    }
                }

            }, start, end, flags);
            nextSpanNumber++;
        }

        sendButton.setText(strBuilder);
        messageView.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.GONE);
    }

    /**
     * After a sent email Back clears to LoginActivity; otherwise it returns to
     * ForgotPasswordActivity. Both paths use CLEAR_TOP and a fade, then finish.
     */
    @Override
    public void onBackPressed() {
        if (sent) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);

            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            finish();
        } else {

            Intent intent = new Intent(this, ForgotPasswordActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);

            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            finish();
        }
    }

    /**
     * Resets sent, disables the button and shows the sending message with progress before starting
     * the task. The button is enabled again only through onEmailFailed or onTabSelected.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_send_reset_email) {


            sent = false;

            setSendEnabled(false);

            messageView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
            messageView.setText(R.string.forgot_password_reset_button_message_sending);

            PasswordResetTask passwordResetTask = new PasswordResetTask(this, true, this, user, email);
            passwordResetTask.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);

        setTitle(getResources().getString(R.string.reset_password_message));
    }

    /**
     * Reads the same two keys that setupViews and onSaveInstanceState use, overwriting user and
     * email with the saved values.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            user = (Contact) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_USER");
            email = savedInstanceState.getString("emailUsername");
        }

    }

    /**
     * Keys must match those read in setupViews and onRestoreInstanceState. Both values are written
     * before the superclass saves its state.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_USER", user);
        savedInstanceState.putString("emailUsername", email);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onTitleClicked() {

    }

}
