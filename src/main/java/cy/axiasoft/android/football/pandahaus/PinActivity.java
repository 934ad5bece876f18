/*
 * A four-digit PIN keypad screen with three modes, chosen by the "setType" value from the
 * launching intent or saved state. In one-time mode the entry is checked against a PIN passed in.
 * In set mode a new unlock PIN is chosen and confirmed, or the current one is checked before
 * options are offered. In payment-unlock mode the entry is checked against the stored unlock PIN.
 * Each digit tap in onClick appends to enteredPin and refreshes the four indicator images; the
 * fourth digit calls onPinEntered, which either finishes with RESULT_OK and the passed operation,
 * clears the entry for a retry, or, once attempts run out, locks the wallet or starts a logout.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.LogoutTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.PinOptionsDialogFragment;
import cy.axiasoft.android.r360.core.stellar.Operation;

import java.io.File;

public class PinActivity extends OutsideActivity implements View.OnClickListener {
	public static final String TAG = PinActivity.class.getSimpleName();

	@BindView(R.id.title)
	TextView title;
	@BindView(R.id.message)
	TextView message;
	@BindView(R.id.description)
	TextView description;
	@BindView(R.id.cancel)
	View cancel;
	@BindView(R.id.back)
	View back;
	@BindView(R.id.zero)
	View zero;
	@BindView(R.id.one)
	View one;
	@BindView(R.id.two)
	View two;
	@BindView(R.id.three)
	View three;
	@BindView(R.id.four)
	View four;
	@BindView(R.id.five)
	View five;
	@BindView(R.id.six)
	View six;
	@BindView(R.id.seven)
	View seven;
	@BindView(R.id.eight)
	View eight;
	@BindView(R.id.nine)
	View nine;
	@BindView(R.id.pin_num_1)
	ImageView pin_num_1;
	@BindView(R.id.pin_num_2)
	ImageView pin_num_2;
	@BindView(R.id.pin_num_3)
	ImageView pin_num_3;
	@BindView(R.id.pin_num_4)
	ImageView pin_num_4;

	/**
	 * enteredPin holds the digits typed so far and is checked once it reaches four; firstPin holds
	 * the first entry of a new PIN while it waits for confirmation and is empty otherwise.
	 */
	String enteredPin = "";
	String firstPin = "";
	/**
	 * The first three keys are the accepted values of setType; the two ENABLED keys are user
	 * preference names read when deciding whether to store or clear the unlock PIN.
	 */
	public static String TYPE_SET_KEY = "TYPE_SET";
	public static String TYPE_UNLOCK_PAYMENT_KEY = "TYPE_UNLOCK_PAYMENT";
	public static String PIN_TYPE_ONE_TIME_KEY = "PIN_TYPE_ONE_TIME";
	public static String ENABLED_PAYMENT_PIN_KEY = "ENABLED_PAYMENT_PIN";
	public static String ENABLED_TRANSFER_PIN_KEY = "ENABLED_1_1_TRANSFER_PIN";

	/**
	 * All five of these fields are filled in setupViews from saved state or intent extras, and are
	 * written back in onSaveInstanceState.
	 */
	String setType = null;
	Operation setOperation = null;
	int descriptionRes;
	int messageRes;
	String oneTimeValidPin;
	/**
	 * Wrong entries allowed before the lock or logout path runs; setupViews lowers this to 3 in
	 * one-time mode.
	 */
	int attemptsLeft = 5;

	/**
	 * Runs only from onClick when enteredPin has exactly four characters; if setType matches none
	 * of the three modes, nothing happens and the four digits stay entered.
	 */
	private void onPinEntered() {
		//If one time Pin we just compare to validPin passed to us
		if (PIN_TYPE_ONE_TIME_KEY.equals(setType)) {
			if (oneTimeValidPin.equals(enteredPin)) {
				//valid one time pin
				finishWithResult();
			} else {
				// Example: one-time mode starts at 3, so the first miss leaves 2 and the toast
				// shows "{num}" replaced by 2; the third miss reaches 0 and takes the lock path.
				attemptsLeft--;
				if (attemptsLeft <= 0) {
					//lock wallet
					ToastUtil.showShortResource(getActivity(), R.string.create_wallet_pin_incorrect_pin_locked_message);
					// The wallet-unlock flag is saved before finishing, so the caller receives
					// RESULT_CANCELED with the lock already stored.
					AppPreferences.saveCanUnlockWallet(getActivity(), false);
					finishCancelled();
				} else {
					String remainingAttemptsMsg = getResources().getString(R.string.incorrect_pin).replace("{num}", attemptsLeft + "");
					ToastUtil.showShortText(getActivity(), remainingAttemptsMsg);
					firstPin = "";
					enteredPin = "";
					updatePinIndicators();
				}
			}
		} else if (TYPE_SET_KEY.equals(setType)) {
			//we are MANAGING the unlockPin

			String currentUnlockPin = AppPreferences.getUnlockPin(getActivity(), AppPreferences.getCurrentUserFromContext(getActivity()));
			// A missing stored PIN is mapped to the "unlock_pin_disabled" marker, so null and the
			// marker both mean no unlock PIN is set.
			if (currentUnlockPin == null) currentUnlockPin = "unlock_pin_disabled";
			if ("unlock_pin_disabled".equals(currentUnlockPin)) {
				//we are toggling the unlockPin

				if (firstPin.length() > 0) {
					if (firstPin.equals(enteredPin)) {
						// set unlock pin
						PinOptionsDialogFragment pinOptionsDialogFragment = PinOptionsDialogFragment.newInstance(true);

						// The PIN is stored only when the dialog is confirmed: the entered digits
						// if either the payment or transfer preference is true, otherwise null,
						// which later reads treat as no PIN.
						pinOptionsDialogFragment.setConfirmListener(new PinOptionsDialogFragment.OnConfirmListener() {
							@Override
							public void onConfirm() {
								boolean isPaymentEnabled = AppPreferences.isUserPrefTrue(getActivity(), ENABLED_PAYMENT_PIN_KEY);
								boolean is1to1transferEnabled = AppPreferences.isUserPrefTrue(getActivity(), ENABLED_TRANSFER_PIN_KEY);
								if (isPaymentEnabled || is1to1transferEnabled) {
									AppPreferences.saveUnlockPin(getActivity(), AppPreferences.getCurrentUserFromContext(getActivity()), enteredPin);
								} else {
									AppPreferences.saveUnlockPin(getActivity(), AppPreferences.getCurrentUserFromContext(getActivity()), null);
								}
								finishWithResult();
							}
						});

						pinOptionsDialogFragment.showDialog(getSupportFragmentManager());
					} else {
						//pins don't match, start over
						message.setText(R.string.choose_unlock_pin);
						ToastUtil.showShortResource(getActivity(), R.string.pins_dont_match);
						firstPin = "";
						enteredPin = "";
						updatePinIndicators();
					}
				} else {
					//have user repeat pin
					message.setText(R.string.confirm_unlock_pin);
					// Stash the first entry and clear the typed digits so that the same four
					// indicators can be reused for the confirmation round.
					firstPin = enteredPin;
					enteredPin = "";
					updatePinIndicators();
				}
			} else {
				// With a PIN already set, a correct entry opens the options dialog in its other
				// form; enteredPin still holds the matched PIN, so confirming either keeps it or
				// clears it to null under the same preference rule.
				if (currentUnlockPin.equals(enteredPin)) {

					//unlock pin is enabled and we got a match for current

					PinOptionsDialogFragment pinOptionsDialogFragment = PinOptionsDialogFragment.newInstance(false);
					pinOptionsDialogFragment.setConfirmListener(new PinOptionsDialogFragment.OnConfirmListener() {
						@Override
						public void onConfirm() {
							boolean isPaymentEnabled = AppPreferences.isUserPrefTrue(getActivity(), ENABLED_PAYMENT_PIN_KEY);
							boolean is1to1transferEnabled = AppPreferences.isUserPrefTrue(getActivity(), ENABLED_TRANSFER_PIN_KEY);
							if (isPaymentEnabled || is1to1transferEnabled) {
								AppPreferences.saveUnlockPin(getActivity(), AppPreferences.getCurrentUserFromContext(getActivity()), enteredPin);
							} else {
								AppPreferences.saveUnlockPin(getActivity(), AppPreferences.getCurrentUserFromContext(getActivity()), null);
							}
							finishWithResult();
						}
					});

					pinOptionsDialogFragment.showDialog(getSupportFragmentManager());
				} else {
					// In set mode and payment mode, running out of attempts starts a LogoutTask
					// instead of locking the wallet, and the screen is not finished here.
					attemptsLeft--;

					//unlock pin is enabled but we didn't get a match for current
					if (attemptsLeft <= 0) {
						//kick user
						ToastUtil.showShortResource(getActivity(), R.string.incorrect_pin_logout_message);
						new LogoutTask(this).start();
					} else {
						String remainingAttemptsMsg = getResources().getString(R.string.incorrect_pin).replace("{num}", attemptsLeft + "");
						ToastUtil.showShortText(getActivity(), remainingAttemptsMsg);
						firstPin = "";
						enteredPin = "";
						updatePinIndicators();
					}
				}
			}
		} else if (TYPE_UNLOCK_PAYMENT_KEY.equals(setType)) {


			String currentUnlockPin = AppPreferences.getUnlockPin(getActivity(), AppPreferences.getCurrentUserFromContext(getActivity()));
			if (currentUnlockPin == null) currentUnlockPin = "unlock_pin_disabled";
			// When no unlock PIN exists the typed digits are not checked at all; setupViews
			// normally finishes earlier in this case.
			if ("unlock_pin_disabled".equals(currentUnlockPin)) {
				//no unlock pin set, just unlock the payment
				finishWithResult();
			} else {
				if (currentUnlockPin.equals(enteredPin)) {
					finishWithResult();
				} else {
					attemptsLeft--;
					//unlock pin is enabled but we didn't get a match for current
					if (attemptsLeft <= 0) {
						//kick user
						ToastUtil.showShortResource(getActivity(), R.string.incorrect_pin_logout_message);
						new LogoutTask(this).start();
					} else {
						String remainingAttemptsMsg = getResources().getString(R.string.incorrect_pin).replace("{num}", attemptsLeft + "");
						ToastUtil.showShortText(getActivity(), remainingAttemptsMsg);
						firstPin = "";
						enteredPin = "";
						updatePinIndicators();
					}
				}
			}
		}
	}

	/**
	 * Finishes with RESULT_CANCELED and an empty intent; used by cancel, back, toolbar home and
	 * the one-time lock path.
	 */
	private void finishCancelled() {
		setResult(RESULT_CANCELED, new Intent());
		hideKeyboard(null);
		finish();
	}

	/**
	 * Returns RESULT_OK with the operation received at launch under the same "setOperation" key,
	 * so the caller gets back the operation it passed in.
	 */
	private void finishWithResult() {
		Intent returnIntent = new Intent();
		setResult(RESULT_OK, returnIntent);
		returnIntent.putExtra("setOperation", setOperation);
		hideKeyboard(null);
		finish();
	}

	/**
	 * A filled position is shown by disabling its image: for example, a length of 2 disables
	 * pin_num_1 and pin_num_2 and keeps 3 and 4 enabled; lengths above four leave the images as
	 * they were.
	 */
	private void updatePinIndicators() {
		if (enteredPin.length() == 0) {
			pin_num_1.setEnabled(true);
			pin_num_2.setEnabled(true);
			pin_num_3.setEnabled(true);
			pin_num_4.setEnabled(true);
		} else if (enteredPin.length() == 1) {
			pin_num_1.setEnabled(false);
			pin_num_2.setEnabled(true);
			pin_num_3.setEnabled(true);
			pin_num_4.setEnabled(true);
		} else if (enteredPin.length() == 2) {
			pin_num_1.setEnabled(false);
			pin_num_2.setEnabled(false);
			pin_num_3.setEnabled(true);
			pin_num_4.setEnabled(true);
		} else if (enteredPin.length() == 3) {
			pin_num_1.setEnabled(false);
			pin_num_2.setEnabled(false);
			pin_num_3.setEnabled(false);
			pin_num_4.setEnabled(true);
		} else if (enteredPin.length() == 4) {
			pin_num_1.setEnabled(false);
			pin_num_2.setEnabled(false);
			pin_num_3.setEnabled(false);
			pin_num_4.setEnabled(false);
		}
	}

	@Override
	public String getScreenName() {
		return TAG;
	}

	/**
	 * Saved state is preferred over the intent; with neither, setType stays null and the resource
	 * ids stay 0.
	 */
	@Override
	protected void setupViews(Bundle savedInstanceState) {
		super.setupViews(savedInstanceState);

		if (savedInstanceState != null) {
			this.setType = savedInstanceState.getString("setType");
			this.setOperation = (Operation) savedInstanceState.getSerializable("setOperation");
			this.descriptionRes = savedInstanceState.getInt("descriptionRes");
			this.messageRes = savedInstanceState.getInt("messageRes");
			this.oneTimeValidPin = savedInstanceState.getString("oneTimeValidPin");
		} else if ((getIntent() != null) && (getIntent().getExtras() != null)) {
			this.setType = getIntent().getExtras().getString("setType");
			this.setOperation = (Operation) getIntent().getExtras().getSerializable("setOperation");
			this.descriptionRes = getIntent().getExtras().getInt("descriptionRes");
			this.messageRes = getIntent().getExtras().getInt("messageRes");
			this.oneTimeValidPin = getIntent().getExtras().getString("oneTimeValidPin");
		}

		// The default result is cancelled, so any finish that does not go through finishWithResult
		// reports cancellation.
		setResult(RESULT_CANCELED, getIntent());
		setContentView(R.layout.pin_activity);
		// Binding must happen after setContentView and before the mode setup below, which writes
		// to message, title and description.
		ButterKnife.bind(this);

		if (TYPE_SET_KEY.equals(setType)) {
			String currentUnlockPin = AppPreferences.getUnlockPin(getActivity(), AppPreferences.getCurrentUserFromContext(getActivity()));
			if (currentUnlockPin == null) currentUnlockPin = "unlock_pin_disabled";
			if ("unlock_pin_disabled".equals(currentUnlockPin)) {
				message.setText(R.string.choose_unlock_pin);
			} else {
				message.setText(R.string.enter_unlock_pin);
			}
		} else if (TYPE_UNLOCK_PAYMENT_KEY.equals(setType)) {

			message.setText(R.string.enter_unlock_pin);

			String currentUnlockPin = AppPreferences.getUnlockPin(getActivity(), AppPreferences.getCurrentUserFromContext(getActivity()));
			if (currentUnlockPin == null) currentUnlockPin = "unlock_pin_disabled";
			// In payment mode with no unlock PIN stored, the screen returns RESULT_OK during setup
			// without showing the keypad for input.
			if ("unlock_pin_disabled".equals(currentUnlockPin)) {
				//no unlock pin set, just unlock the payment
				finishWithResult();
			}

		} else if (PIN_TYPE_ONE_TIME_KEY.equals(setType)) {
			// One-time mode shows caller-supplied text, so the launching intent must carry valid
			// messageRes and descriptionRes string ids.
			attemptsLeft = 3; //3 attempts for one-time pin
			title.setVisibility(View.GONE);
			message.setText(messageRes);
			description.setVisibility(View.VISIBLE);
			description.setText(descriptionRes);
		}


		cancel.setOnClickListener(this);
		back.setOnClickListener(this);
		zero.setOnClickListener(this);
		one.setOnClickListener(this);
		two.setOnClickListener(this);
		three.setOnClickListener(this);
		four.setOnClickListener(this);
		five.setOnClickListener(this);
		six.setOnClickListener(this);
		seven.setOnClickListener(this);
		eight.setOnClickListener(this);
		nine.setOnClickListener(this);

	}

	@Override
	public void onBackPressed() {
		finishCancelled();
	}

	@Override
	public void onClick(View v) {
		// Cancel and back are handled by the first chain and the digits by the second; each digit
		// is appended, the indicators are refreshed, and the fourth digit triggers the check.
		if (v.getId() == R.id.cancel) {
			finishCancelled();
		} else if (v.getId() == R.id.back) {
			if (enteredPin.length() > 0) {
				// Back removes the last typed digit; on an empty entry it only refreshes the
				// indicators.
				enteredPin = enteredPin.substring(0, enteredPin.length() - 1);
			}
			updatePinIndicators();
		}

		if (v.getId() == R.id.one) {
			enteredPin += "1";
			updatePinIndicators();
			if (enteredPin.length() == 4) onPinEntered();
		} else if (v.getId() == R.id.two) {
			enteredPin += "2";
			updatePinIndicators();
			if (enteredPin.length() == 4) onPinEntered();
		} else if (v.getId() == R.id.three) {
			enteredPin += "3";
			updatePinIndicators();
			if (enteredPin.length() == 4) onPinEntered();
		} else if (v.getId() == R.id.four) {
			enteredPin += "4";
			updatePinIndicators();
			if (enteredPin.length() == 4) onPinEntered();
		} else if (v.getId() == R.id.five) {
			enteredPin += "5";
			updatePinIndicators();
			if (enteredPin.length() == 4) onPinEntered();
		} else if (v.getId() == R.id.six) {
			enteredPin += "6";
			updatePinIndicators();
			if (enteredPin.length() == 4) onPinEntered();
		} else if (v.getId() == R.id.seven) {
			enteredPin += "7";
			updatePinIndicators();
			if (enteredPin.length() == 4) onPinEntered();
		} else if (v.getId() == R.id.eight) {
			enteredPin += "8";
			updatePinIndicators();
			if (enteredPin.length() == 4) onPinEntered();
		} else if (v.getId() == R.id.nine) {
			enteredPin += "9";
			updatePinIndicators();
			if (enteredPin.length() == 4) onPinEntered();
		} else if (v.getId() == R.id.zero) {
			enteredPin += "0";
			updatePinIndicators();
			if (enteredPin.length() == 4) onPinEntered();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Toolbar home counts as a cancel; every menu item is reported as handled.
		if (item.getItemId() == android.R.id.home) {
			finishCancelled();
		}
		return true;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Reads the same keys that onSaveInstanceState writes, matching the reads at the start of
		// setupViews.
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			this.setType = savedInstanceState.getString("setType");
			this.setOperation = (Operation) savedInstanceState.getSerializable("setOperation");
			this.descriptionRes = savedInstanceState.getInt("descriptionRes");
			this.messageRes = savedInstanceState.getInt("messageRes");
			this.oneTimeValidPin = savedInstanceState.getString("oneTimeValidPin");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Only the mode settings are saved; the new instance's enteredPin and firstPin start
		// empty, so any partial entry is typed again.
		savedInstanceState.putString("setType", this.setType);
		savedInstanceState.putSerializable("setOperation", this.setOperation);
		savedInstanceState.putInt("descriptionRes", this.descriptionRes);
		savedInstanceState.putInt("messageRes", this.messageRes);
		savedInstanceState.putString("oneTimeValidPin", this.oneTimeValidPin);
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * This screen takes no action on file-save, refresh, toolbar-colour or title-click callbacks.
	 */
	@Override
	public void onFileSaved(File file, boolean success) {

	}

	@Override
	public void refresh() {

	}

	@Override
	protected void applyToolbarColor(int groupBrandColor) {
	}

	@Override
	protected void onTitleClicked() {

	}

}
