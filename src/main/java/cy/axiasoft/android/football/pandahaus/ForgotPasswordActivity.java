/*
 * Lets a user enter an email and look up their account so the password can be reset. Each time
 * setupViews runs, it clears all stored preferences, then wires the field so the find button is
 * enabled only while the trimmed text is not empty. findAccount, started by the button or the
 * keyboard Done action, shows a progress message and starts AccountSearchTask with this activity
 * as its listener. The task's callbacks update the message and the button, and onAccountFound
 * opens ResetPasswordActivity and finishes. Back returns to LoginActivity.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.core.content.ContextCompat;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.AccountSearchTask;
import cy.axiasoft.android.r360.core.model.Contact;

public class ForgotPasswordActivity extends OutsideActivity
implements OnClickListener,
	AccountSearchTask.AccountSearchListener {
	public static final String TAG = ForgotPasswordActivity.class.getSimpleName();
	
	private TextView nextButton;
	private EditText emailInput;
	private TextView messageView;
	private View progressView;

	@Override
	public String getScreenName() {
		return TAG;
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		super.setupViews(savedInstanceState);

		AppPreferences.clearAllPrefs(this);

		setContentView(R.layout.activity_forgot_password);

		String email = null;
		if (this.getIntent() != null && this.getIntent().getExtras() != null)
		{
			Bundle extras = this.getIntent().getExtras();
			email = extras.getString("email");
		}

		nextButton = (TextView) findViewById(R.id.id_next);
		nextButton.setOnClickListener(this);
		nextButton.setText(R.string.button_find_account);
		nextButton.setEnabled(false);

		emailInput = (EditText) findViewById(R.id.input_email);
		// A prefilled email enables the button, because the watcher is not attached yet and would
		// not do so.
		if (email != null && email.trim().length() > 0) {
			emailInput.setText(email);
			this.setButtonEnabled(true);
		}

		this.messageView = (TextView) findViewById(R.id.id_message_view);
		this.messageView.setVisibility(View.INVISIBLE);
		this.progressView = findViewById(R.id.id_login_progress);
		this.progressView.setVisibility(View.GONE);

		this.emailInput.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done starts the search and consumes the event; other editor actions return false
				// and get the default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					findAccount();
					return true;
				}
				return false;
			}
		});

		this.emailInput.addTextChangedListener(emailWatcher);
		// Posting with a 100 ms delay shows the keyboard only after the field has been laid out.
		emailInput.postDelayed(new Runnable() {
			@Override
			public void run() {
				showKeyboardFor(getApplicationContext(), emailInput);
			}
		}, 100);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, LoginActivity.class);
		// CLEAR_TOP reuses a LoginActivity already in the back stack and closes the activities
		// above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		this.finish();
	}
	
	private void findAccount() {
		this.hideKeyboard(this.getCurrentFocus());

		// The button stays off during a search, which blocks repeated requests until onSearchError
		// or onTabSelected turns it back on.
		this.setButtonEnabled(false);
		this.messageView.setVisibility(View.VISIBLE);
		this.progressView.setVisibility(View.VISIBLE);

		this.messageView.setText(R.string.searching_for_account);
		this.messageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.darker_grey));

		// The email is sent untrimmed, so " a@b " goes to the task with its spaces, although the
		// watcher trims before checking.
		String email = this.emailInput.getText().toString();
		AccountSearchTask accountSearchTask = new AccountSearchTask(this, true, email, this);
		accountSearchTask.start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_next:
			this.findAccount();
			break;
		default:
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarBackButton(R.drawable.back_button,
				R.string.back_cap, true);

		setTitle(getResources().getString(R.string.reset_password_message));
	}

	TextWatcher emailWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			// Text that is only whitespace counts as empty and keeps the button disabled.
			if (emailInput.getText().toString().trim().length() <= 0) {
				setButtonEnabled(false);
			} else {
				setButtonEnabled(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	private void setButtonEnabled(boolean enabled) {
		nextButton.setEnabled(enabled);
	}

	@Override
	public void onSearchError() {
		this.setButtonEnabled(true);
		this.messageView.setVisibility(View.VISIBLE);
		this.progressView.setVisibility(View.GONE);

		this.messageView.setText(R.string.account_not_fount);
		this.messageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_red));
	}

	@Override
	public void onTabReselected(final int messageId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A messageId of 0 or less shows nothing, but the button is still disabled.
				if (messageId > 0) {
					messageView.setVisibility(View.VISIBLE);
					progressView.setVisibility(View.VISIBLE);

					messageView.setText(messageId);
					messageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.darker_grey));
				}
				setButtonEnabled(false);
			}
		});

	}

	@Override
	public void onTabSelected(final int messageId) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// When messageId is 0 or less, nothing changes at all, and the button stays
				// disabled.
				if (messageId > 0) {
					messageView.setVisibility(View.VISIBLE);
					progressView.setVisibility(View.GONE);
					messageView.setText(messageId);
					messageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_red));
					setButtonEnabled(true);
				}
			}
		});

	}

	@Override
	public void onAccountFound(Contact fullprofilecontact, String emailUsername) {
		// The found contact and the username are handed on as extras. finish() then removes this
		// screen, so back from the reset screen does not return here.
		Intent intent = new Intent(this, ResetPasswordActivity.class);
		intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_USER", fullprofilecontact);
		intent.putExtra("emailUsername", emailUsername);
		startActivity(intent);
		this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		this.finish();
	}

	@Override
	protected void onTitleClicked() {
	}
}
