/*
 * Shows a read-only preview of an asset transfer (amount, asset code, recipient, optional memo)
 * and, once the user confirms, runs the transfer through a chain of tasks and dialogs. Its inputs
 * come from the launch intent or saved state, and there are three modes: moving funds into
 * savings, moving them from savings back to spending, or paying a contact or account id.
 * `sendTransfer` checks balances and an optional payment PIN, then opens a confirmation dialog. On
 * confirm, `TwoStepAuthTask3` decides whether an auth code is needed, and `StellarTransferTask3`
 * then runs either directly or after the code is entered. Small static callback classes carry the
 * activity, progress dialog and operation along this chain. Every exit path calls `setResult` and
 * `finish()`; only a processed, successful transfer returns `RESULT_OK`.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.MenuTab;
import cy.axiasoft.android.football.pandahaus.tasks.HodlDetailsTask;
import cy.axiasoft.android.football.pandahaus.tasks.StellarTransferTask3;
import cy.axiasoft.android.football.pandahaus.tasks.TwoStepAuthTask3;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.KeyboardAwareLinearLayout;
import cy.axiasoft.android.football.pandahaus.view.LoadingDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.TextPromptDialogFragment;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.stellar.Asset;
import cy.axiasoft.android.r360.core.stellar.AssetHolding;
import cy.axiasoft.android.r360.core.stellar.OrderSettings;
import cy.axiasoft.android.r360.core.stellar.Operation;
import cy.axiasoft.android.r360.core.stellar.Transaction;
import cy.axiasoft.android.r360.core.stellar.Wallet;

import java.math.BigDecimal;
import java.util.Iterator;

/**
 * Shows a preview of an asset transfer and sends it once the user confirms.
 */
public class ConfirmSendAssetActivity extends OutsideActivity implements View.OnClickListener {
    public static final String                     TAG         = ConfirmSendAssetActivity.class.getSimpleName();
    @BindView (R.id.cancel_button)
    View                                           cancel_button;
    @BindView (R.id.send_button)
    View                                           send_button;
    @BindView (R.id.pay_amount_edittext)
    TextView                                       pay_amount_edittext;
    @BindView (R.id.pay_amount_edittext_asset)
    TextView                                       pay_amount_edittext_asset;
    @BindView (R.id.recipient_address)
    TextView                                       recipient_address;
    @BindView (R.id.buttons_wrapper)
    View                                           buttons_wrapper;
    @BindView (R.id.keyboardLayout)
    KeyboardAwareLinearLayout keyboardLayout;
    @BindView (R.id.no_memo)
    TextView                                       no_memo;
    @BindView (R.id.no_memo_img)
    View                                           no_memo_img;
    @BindView (R.id.memo_text)
    TextView                                       memo_text;
    @BindView (R.id.memo_edittext)
    EditText                                       memo_edittext;
    @BindView (R.id.hodl_text)
    TextView                                       hodl_text;
    @BindView (R.id.hodl_progress)
    View                                           hodl_progress;
    @BindView (R.id.recipient_desc)
    View                                           recipient_desc;
    @BindView (R.id.amount_wrapper)
    View                                           amount_wrapper;
    @BindView (R.id.memo_wrapper)
    View                                           memo_wrapper;
    @BindView (R.id.hodl_wrapper)
    View                                           hodl_wrapper;
    // model fields
    Wallet                   sendPlan;
    /**
     * When non-null, this contact becomes the operation's `setAmount` argument in all three modes,
     * and the new-user waiting check in `sendTransfer` applies; when null, `accountId` is used as
     * the destination instead.
     */
    Contact                  recipientUser;
    /**
     * Shown as the recipient in preference to the contact's nickname, and used as the operation
     * destination only when `recipientUser` is null.
     */
    String                   accountId;
	/**
	 * Must be non-null before `setupViews` reaches `toPlainString`; `sendTransfer` checks it again
	 * and shows a toast when it is null.
	 */
	BigDecimal               cryptoAmount;
	/**
	 * Matched case-insensitively against each holding's asset code in `sendTransfer`; `setupViews`
	 * fills in a fixed code when neither the saved state nor the intent supplies one.
	 */
	String                   selectedAsset;

	/**
	 * Set only in the savings-mode loader when the settings report locked; once set, the send
	 * button first shows `hodl_text` in an agreement dialog before sending.
	 */
	boolean releaseDateReset = false;
    /**
     * Holds the last value passed to `sendTransfer`. After a PIN unlock calls
     * `sendTransfer(true)`, later presses of the send button also skip the PIN check.
     */
    boolean skipPin          = false;
    /**
     * `setupViews` and `sendTransfer` test this flag before `fromHodlToSpending`, so if both were
     * set, the savings mode would win.
     */
    boolean fromSpendingToSaving = false;
    boolean fromHodlToSpending = false;
    /**
     * Passed unchanged to `setWithdrawalId` on every transfer task.
     */
    Long               withdrawRequestId       = null;
    /**
     * Switches the memo hint between a neutral label and a warning with an icon, based on the
     * trimmed memo text.
     */
    TextWatcher        memoTextWatcher         = new TextWatcher() {
        @Override
        public void afterTextChanged (Editable s) {
            // Trimming means a memo of only spaces counts as empty and keeps the warning state;
            // the same trimmed text is what the transfer tasks send.
            if (memo_edittext.getText().toString().trim().length() > 0) {
                no_memo.setTextColor(0xffc0c0c0);
                no_memo_img.setVisibility(View.GONE);
                no_memo.setText(R.string.transaction_memo);
            } else {
                no_memo.setTextColor(0xffd07f00);
                no_memo_img.setVisibility(View.VISIBLE);
                no_memo.setText(R.string.no_memo);
            }
        }

        @Override
        public void beforeTextChanged (CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged (CharSequence s, int start, int before, int count) {

        }
    };

	/**
	 * Always reports `RESULT_CANCELED`, reusing the launch intent when there is one so that the
	 * caller gets its own extras back.
	 */
	private void finishWithResult () {
		Intent intent = getIntent();
		setResult(Activity.RESULT_CANCELED, intent == null ? new Intent() : intent);
		hideKeyboard(getCurrentFocus());
		finish();
	}

    /**
     * Same colour value that `onResume` applies to the toolbar.
     */
    protected int getAccentColor () {
        return 0xff779eb3;
    }

	@Override
	public String getScreenName () {
		return TAG;
	}

	@Override
    protected void setupViews (Bundle savedInstanceState) {
		super.setupViews(savedInstanceState);
		// Sets a cancelled result up front, so that leaving by any route other than a successful
		// transfer reports cancellation.
		setResult(Activity.RESULT_CANCELED, getIntent());
        setContentView(R.layout.activity_confirm_send_asset);
        ButterKnife.bind(this);
		// A saved bundle takes priority over the intent extras, and the keys are the same ones
		// `onSaveInstanceState` writes.
		if (savedInstanceState != null) {
			sendPlan = (Wallet) savedInstanceState.getSerializable(Wallet.class.getCanonicalName());
			selectedAsset = savedInstanceState.getString("selectedAsset");
			accountId = savedInstanceState.getString("accountId");
            recipientUser = (Contact) savedInstanceState.getSerializable("sendToUser");
			cryptoAmount = (BigDecimal) savedInstanceState.getSerializable("cryptoTransferAmount");
			fromSpendingToSaving = savedInstanceState.getBoolean("fromMySpendingToMySaving");
            fromHodlToSpending = savedInstanceState.getBoolean("fromMyHODLToSpeding");
			// `Bundle.getLong` returns 0 for a missing key, so after this line the field is 0, not
			// null, whenever the key was absent.
			withdrawRequestId = savedInstanceState.getLong("withdrawRequestId");
		} else if (getIntent() != null && getIntent().getExtras() != null) {
			sendPlan = (Wallet) getIntent().getExtras().getSerializable(Wallet.class.getCanonicalName());
			selectedAsset = getIntent().getExtras().getString("selectedAsset");
			accountId = getIntent().getExtras().getString("accountId");
            recipientUser = (Contact) getIntent().getExtras().getSerializable("sendToUser");
            cryptoAmount = (BigDecimal) getIntent().getExtras().getSerializable("cryptoTransferAmount");
			fromSpendingToSaving = getIntent().getExtras().getBoolean("fromMySpendingToMySaving");
			fromHodlToSpending = getIntent().getExtras().getBoolean("fromMyHODLToSpeding");
			withdrawRequestId = getIntent().getExtras().getLong("withdrawRequestId");
		}
		if (selectedAsset == null) {
			selectedAsset = "TFC";
		}
		invalidateOptionsMenu();
		memo_text.setText(Html.fromHtml(getResources().getString(R.string.memo_info)));
		// Starts in the no-memo warning state; the watcher attached at the end of this method only
		// updates it after the first edit.
		no_memo_img.setVisibility(View.VISIBLE);
		no_memo.setTextColor(0xffd07f00);
        pay_amount_edittext.setText(cryptoAmount.toPlainString());
        pay_amount_edittext_asset.setText(selectedAsset);
        // Three exclusive layouts: savings and spending modes show the async info panel and hide
        // the memo, while the default mode shows the memo and the recipient.
        if (fromSpendingToSaving) {
            recipient_desc.setVisibility(View.GONE);
            hodl_progress.setVisibility(View.VISIBLE);
			// The task calls back later, so the listener hides the spinner and returns early if
			// the activity is gone before touching other views.
			new HodlDetailsTask(getActivity(), new HodlDetailsTask.HodlDetailsListener() {
                @Override
                public void onLoaded (OrderSettings settings) {
                    hodl_progress.setVisibility(View.GONE);
                    if (getActivity() == null) {
                        return;
                    }
					// This default is shown when settings are active but count or limit is not
					// positive.
					String breakHodlHtml = "No running HODL offer at the moment.";
					if (settings != null) {
						if (settings.isActive()) {
							// Together these tests amount to count > 0 and limit > 0.
							if (settings.getCount() != 0 && settings.getLimit() > 0 && settings.getCount() > 0) {
								if (settings.isVerified()) {
									String limitText = settings.getLimit() + "%";
									// A limit of 50 is shown as "50%"; a limit above 100 is
									// divided by 100 and shown with an "x" suffix.
									if (settings.getLimit() > 100) {
										limitText = (settings.getLimit() / 100) + "x";
									}
									breakHodlHtml = "<b><u>HODL BOOST!</u></b><br>" + limitText + " will be added to your next deposit (up to <b>" + settings.getCount() + " TFC</b>)";
								} else {
									breakHodlHtml = "<b><u>HODL offer</u></b><br><b>" + settings.getLimit() + "%</b> will be added to your next deposit (up to <b>" + settings.getCount() + " TFC</b>)";
								}
							}
						} else {
							// Inactive settings give empty text, but the locked note below can
							// still be appended to it.
							breakHodlHtml = "";
						}
						// Only this branch sets `releaseDateReset`; if settings are null or
						// unlocked, no agreement dialog is shown before sending.
						if (settings.isLocked()) {
							releaseDateReset = true;
							breakHodlHtml += "<br><b>Note: Your release date will be reset to 10 months from now</b>";
						}
						hodl_text.setText(Html.fromHtml(breakHodlHtml));
						hodl_text.setVisibility(View.VISIBLE);
					} else {
						// With null settings the panel stays in the layout (`INVISIBLE`, not
						// `GONE`) but shows nothing.
						hodl_text.setVisibility(View.INVISIBLE);
					}
                }
			}).execute();
            recipient_address.setText(R.string.transfer_to_hodl);
            hodl_wrapper.setVisibility(View.VISIBLE);
            memo_wrapper.setVisibility(View.GONE);
        } else if (fromHodlToSpending) {
            // Sending stays disabled until the loader reports an available amount above zero; if
            // the load returns null or zero, the button never becomes enabled.
            send_button.setEnabled(false);
		
			recipient_desc.setVisibility(View.GONE);
            hodl_progress.setVisibility(View.VISIBLE);
			new HodlDetailsTask(getActivity(), new HodlDetailsTask.HodlDetailsListener() {
                @Override
                public void onLoaded (OrderSettings settings) {
                    hodl_progress.setVisibility(View.GONE);
                    if (getActivity() == null) {
                        return;
                    }
                    String breakHodlHtml = "HODL Break is not enabled.";
					if (settings != null) {
						if (settings.getAmount() > 0.0) {
							send_button.setEnabled(true);
							// The amount is rounded half-up to seven decimals, so 1.23456785 is
							// shown as "1.2345679".
							breakHodlHtml = "<b><u>HODL Break</u></b><br>You can transfer up to " + (BigDecimal.valueOf(settings.getAmount()).setScale(7, BigDecimal.ROUND_HALF_UP).toPlainString()) + " TFC in your spending account.";
						}
						hodl_text.setText(Html.fromHtml(breakHodlHtml));
						hodl_text.setVisibility(View.VISIBLE);
					} else {
						hodl_text.setVisibility(View.INVISIBLE);
					}
                }
			}).execute();
			recipient_address.setText(R.string.transfer_to_spending);
            hodl_wrapper.setVisibility(View.VISIBLE);
            memo_wrapper.setVisibility(View.GONE);
        } else {
            hodl_wrapper.setVisibility(View.GONE);
            memo_wrapper.setVisibility(View.VISIBLE);
			// Without an account id, `recipientUser` must be non-null here or the nickname lookup
			// throws.
			if (accountId != null) {
				recipient_address.setText(accountId);
			} else {
                recipient_address.setText(recipientUser.getNickname2());
			}
		}
        // keyboard layout stuff
        keyboardLayout.setKeyboardEventListener(new KeyboardAwareLinearLayout.KeyboardEventListener() {
            @Override
            public void onKeyboardStateChanged (boolean showing) {
                if (showing) {
                    buttons_wrapper.setVisibility(View.GONE);
                } else {
                    buttons_wrapper.setVisibility(View.VISIBLE);
                }
            }
        });
        // set button listeners
        cancel_button.setOnClickListener(this);
        send_button.setOnClickListener(this);
        memo_edittext.addTextChangedListener(memoTextWatcher);
    }

	/**
	 * Only delegates to the superclass.
	 */
	protected void afterCreate (Bundle savedInstanceState) {
		super.afterCreate(savedInstanceState);
	}

	// Receive all results from subactivities started with startActivityForResult in this app.
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		// Only `RESULT_OK` for request code 72 (the code `sendTransfer` uses to start
		// `PinActivity`) resumes sending, with the PIN check skipped; everything else goes to the
		// superclass.
		if (resultCode != Activity.RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			switch (requestCode) {
                case 72: {
                    // payment pin was unlocked
                    sendTransfer(true);
					break;
				}
				default: {
					super.onActivityResult(requestCode, resultCode, data);
					break;
				}
			}
		}
	}

    @Override
    public void onBackPressed () {
        hideKeyboard(null);
		finishWithResult();
    }

    @Override
    public void onClick (View v) {
        switch (v.getId()) {
            case R.id.cancel_button: {
				finishWithResult();
                break;
            }
            case R.id.send_button: {
                // With a pending release-date reset, the transfer starts only from the dialog's
                // positive button; dismissing the dialog sends nothing.
                if (releaseDateReset) {
                    showSmallPositiveDialog(hodl_text.getText().toString(), "", getResources().getString(R.string.agree_and_proceed_hodl), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendTransfer(skipPin);
                        }
                    });
                } else {
                    sendTransfer(skipPin);
                }
                break;
            }
            default:
                break;
        }
    }

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);
		refreshToolbar();
		setTitle(getResources().getString(R.string.preview_payment));
	}

	@Override
    public boolean onOptionsItemSelected (MenuItem item) {
		// Consumes every menu item by returning true; only the home button acts, leaving with a
		// cancelled result.
		@SuppressWarnings ("unused")
        MenuTab activeTab = MenuTab.fromTabId(AppPreferences.getActiveTab(getApplicationContext()));
		// Handle item selection
		switch (item.getItemId()) {
            case android.R.id.home: {
                finishWithResult();
                break;
            }
            default:
                break;
        }
		return true;
	}

	@Override
	protected void onRestoreInstanceState (Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			sendPlan = (Wallet) savedInstanceState.getSerializable(Wallet.class.getCanonicalName());
			selectedAsset = savedInstanceState.getString("selectedAsset");
			accountId = savedInstanceState.getString("accountId");
            recipientUser = (Contact) savedInstanceState.getSerializable("sendToUser");
			cryptoAmount = (BigDecimal) savedInstanceState.getSerializable("cryptoTransferAmount");
			fromSpendingToSaving = savedInstanceState.getBoolean("fromMySpendingToMySaving");
            fromHodlToSpending = savedInstanceState.getBoolean("fromMyHODLToSpeding");
			withdrawRequestId = savedInstanceState.getLong("withdrawRequestId");
		}
	}

	/**
	 * Called about 100 ms after each resume through the main-thread handler; its body is empty
	 * here.
	 */
	public void onDelayedResume () {

    }

	public void onKeyboardHidden () {

    }

	public void onRatesUpdated (double btc, double usd) {

    }

	@Override
    public void onResume () {
		super.onResume();
		// The delayed post runs on the main looper, so `onDelayedResume` runs on the UI thread
		// after this resume returns.
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run () {
				ConfirmSendAssetActivity.this.onDelayedResume();
			}
		}, 100);
        applyToolbarColor(0xff779eb3);
	}

	@Override
	public void onSaveInstanceState (Bundle outState) {
		// Key names must match the ones read in `setupViews` and `onRestoreInstanceState`.
		outState.putSerializable(Wallet.class.getCanonicalName(), sendPlan);
		outState.putString("selectedAsset", selectedAsset);
		outState.putString("accountId", accountId);
        outState.putSerializable("sendToUser", recipientUser);
		outState.putSerializable("cryptoTransferAmount", cryptoAmount);
		outState.putBoolean("fromMySpendingToMySaving", fromSpendingToSaving);
        outState.putBoolean("fromMyHODLToSpeding", fromHodlToSpending);
		// A null id is not written, and on restore it then reads back as 0 from `getLong`.
		if (withdrawRequestId != null) {
			outState.putLong("withdrawRequestId", withdrawRequestId);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Runs the checks in order: new-user wait, missing plan, balances, amount, PIN. It then builds
	 * the `Operation` and shows the confirmation dialog, whose `SendConfirmListener` starts the
	 * rest of the chain.
	 */
	public void sendTransfer (boolean skipPin) {
        // The waiting period applies only when a contact is the recipient; account-id transfers
        // skip it.
        if (recipientUser != null) {
            Contact currentUser = AppPreferences.getCurrentUserFromContext(getActivity());
            String hoursUntilVerificationString = AppPreferences.readPrefString(getActivity(), "allowInternalTransfersAfterXhours", "0");
            // The setting is a string that defaults to "0", and with no current user the wait is
            // 0. Any positive result blocks the transfer.
            long hoursUntilVerification = currentUser != null ? currentUser.hoursUntil(hoursUntilVerificationString) : 0;
            if (hoursUntilVerification > 0) {
                // The unit is singular only at 1 hour or less, so 1 gives "1 hour" and 3 gives "3
                // hours".
                getActivity().showMessageDialogSimple("New users must wait " + hoursUntilVerificationString + " hours for user transfers to be enabled.", "This is a security precaution. Thanks for understanding and see you in " + hoursUntilVerification + ((hoursUntilVerification <= 1) ? " hour" : " hours") + "!", R.drawable.ic_v_tfc);
                return;
            }
        }

        // Stored after the wait check, so a blocked attempt keeps the previous value.
        this.skipPin = skipPin;
		hideKeyboard(memo_edittext);
		try {
			// With no plan, nothing is shown and nothing is sent.
			if (sendPlan == null) return;
			// One pass finds the selected asset's balance and object, the native balance, and the
			// number of non-native entries.
			final Iterator<AssetHolding> balances = sendPlan.getEntries().iterator();
			BigDecimal xlmBalance = null;
			BigDecimal balance = null;
			Asset selectedAssetObj = null;
			int numXlms = 0;
			while (balances.hasNext()) {
				AssetHolding oneBalance = balances.next();
				if (selectedAsset.equalsIgnoreCase(oneBalance.getAsset().getCode())) { // selected asset
					// Going through `Double.toString` gives a plain decimal string, so 10.50
					// becomes 10.5 after `stripTrailingZeros`; `compareTo` later ignores scale
					// anyway.
					balance = new BigDecimal(Double.valueOf(oneBalance.getAccountId()).toString()).stripTrailingZeros();
					selectedAssetObj = oneBalance.getAsset();
				}
				// Each holding is counted as either native or non-native, so `numXlms` is the
				// number of non-native entries.
				if ("native".equalsIgnoreCase(oneBalance.getAsset().getAssetType())) { // native asset
					xlmBalance = new BigDecimal(Double.valueOf(oneBalance.getAccountId()).toString()).stripTrailingZeros();
				} else {
					numXlms++;
				}
			}
			// With two non-native entries, (2 + 2) × 0.5 = 2.0, and adding 0.00001 below gives a
			// required native balance of about 2.00001.
			Double l = Double.valueOf((2 + numXlms) * .5);
			// native balance needed for the account's entries plus the fee
			BigDecimal requiredXlmPower = new BigDecimal(Double.valueOf(l + .00001).toString()).stripTrailingZeros();
			// The amount is checked only after the balance loop, so a null plan returns silently
			// before this toast can appear.
			if (cryptoAmount == null) {
				ToastUtil.showShortResource(getActivity(), R.string.please_enter_valid_amount);
                return;
			}
			// If no native entry was found, or the selected asset is missing, these comparisons
			// throw and the catch shows the generic amount toast.
			if (xlmBalance.compareTo(requiredXlmPower) < 0) {
				ToastUtil.showShortResource(getActivity(), R.string.you_dont_have_enough_xlm_to_pay_stellar_fees);
                return;
			}
			if (balance.compareTo(cryptoAmount) < 0) {
				ToastUtil.showShortText(getActivity(), getResources().getString(R.string.you_dont_have_enough_crypto).replace("{crypto}", selectedAsset));
                return;
			}

            // go check pin first
            if (!skipPin && AppPreferences.hasUnlockPin(getActivity()) && AppPreferences.isUserPrefTrue(getActivity(), PinActivity.ENABLED_PAYMENT_PIN_KEY)) {
				Intent unlockIntent = new Intent(getActivity(), PinActivity.class);
				unlockIntent.putExtra("setType", PinActivity.TYPE_UNLOCK_PAYMENT_KEY);
				getActivity().startActivityForResult(unlockIntent, 72);
            } else {
				final Operation op = new Operation();
				// The amount's plain string goes into `setSourceAccount`, and the dialog texts
				// below read it back through `getSourceAccount`.
				op.setSourceAccount(cryptoAmount.toPlainString());
				op.setAsset(selectedAssetObj);
				String dialogTitle = getResources().getString(R.string.send_crypto_confirmation).replace("{crypto}", selectedAsset);
				String dialogMessage;
				// The first three branches give the contact to `setAmount`; only the last branch,
				// with no contact, sets `accountId` as the destination.
				if (fromSpendingToSaving) {
					op.setAmount(recipientUser);
					dialogMessage = getResources().getString(R.string.send_tfc__to_hodl_confirmation_message)
                                  .replace("{cryptoAm}", op.getSourceAccount() + " " + op.getAsset().getCode());
                } else if (fromHodlToSpending) {
					op.setAmount(recipientUser);
					dialogMessage = getResources().getString(R.string.send_tfc__to_spending_confirmation_message)
                                  .replace("{cryptoAm}", op.getSourceAccount() + " " + op.getAsset().getCode());
				} else if (recipientUser != null) {
					op.setAmount(recipientUser);
					dialogMessage = getResources().getString(R.string.send_tfc_confirmation_message)
									.replace("{cryptoAm}", op.getSourceAccount() + " " + op.getAsset().getCode())
                                    .replace("{merchant}", "")
                                    .replace("{account}", recipientUser.getUsername());
				} else {
					op.setDestination(accountId);
					dialogMessage = getResources().getString(R.string.send_crypto_confirmation_message)
                                  .replace("{crypto}", op.getAsset().getCode())
                                  .replace("{amount}", op.getSourceAccount())
                                  .replace("{account}", op.getDestination());
				}
				// Created here but shown only when the user confirms, in
				// `SendConfirmListener.onConfirm`.
				final LoadingDialogFragment progressDialog = LoadingDialogFragment.newInstance(R.string.transaction_in_progress, R.string.this_might_take_a_while);

				ConfirmDeleteDialogFragment2 confirmDialog = ConfirmDeleteDialogFragment2.newInstance(dialogTitle, dialogMessage, R.string.button_send, R.string.button_cancel, R.drawable.ic_v_tfc);
				// The listener holds the activity, progress dialog and operation, and every later
				// callback reaches them through its chain of references.
				confirmDialog.setCallback(new SendConfirmListener(this, progressDialog, op));
				confirmDialog.showDialog(getActivity().getSupportFragmentManager());
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showShortText(getActivity(), getResources().getString(R.string.please_enter_crypto_amount).replace("{crypto}", selectedAsset));
		}
	}

    /**
     * Handles the three-valued auth result: null is a network failure, true asks for a code, and
     * false sends right away with no code.
     */
    static class TransferCheckCallback implements TwoStepAuthTask3.TwoStepAuthListener {
        final SendConfirmListener sendConfirmListener;

        TransferCheckCallback(SendConfirmListener sendConfirmListener) {
            this.sendConfirmListener = sendConfirmListener;
        }

        @Override
        public void onResult(Boolean confirmed) {
            if (confirmed == null) {
                // network error
                ToastUtil.showShortResource(sendConfirmListener.activity.getActivity(), R.string.network_error);
                sendConfirmListener.progressDialog.dismiss();
            } else if (confirmed) {
                // ask the user for input before transferring
                sendConfirmListener.progressDialog.dismiss();
                sendConfirmListener.activity.showAuthCodeDialog(new PinEntryCallback(this));
            } else if (!confirmed) {
                // A null code is passed and results go to `TransferResultCallback`, which
                // dismisses the progress dialog at once.
                StellarTransferTask3 task = new StellarTransferTask3(sendConfirmListener.activity.getActivity(), null, sendConfirmListener.operation, false, new TransferResultCallback(this));
                // The memo is read from the field when the transfer starts, not when the dialog
                // opened; an empty memo is not set at all.
                final String memo = sendConfirmListener.activity.memo_edittext.getText().toString().trim();
                if (memo.length() > 0) {
                    task.setMessage(memo);
                }
                // Savings mode requests a save and spending mode requests a break; a plain payment
                // calls neither.
                if (sendConfirmListener.activity.fromSpendingToSaving) {
                    task.requestSave();
                } else {
                    if (sendConfirmListener.activity.fromHodlToSpending) {
                        task.requestBreakHodl();
                    }
                }
                task.setWithdrawalId(sendConfirmListener.activity.withdrawRequestId);
                task.execute();
            }
        }
    }

    /**
     * Root of the callback chain; cancelling the confirmation does nothing, so the activity stays
     * open for another attempt.
     */
    static class SendConfirmListener implements ConfirmDeleteDialogFragment2.ConfirmDeleteCallback {
        final ConfirmSendAssetActivity  activity;
        final LoadingDialogFragment     progressDialog;
        final Operation                 operation;

        SendConfirmListener(ConfirmSendAssetActivity activity, LoadingDialogFragment progressDialog, Operation operation) {
            this.activity = activity;
            this.progressDialog = progressDialog;
            this.operation = operation;
        }
    
        @Override
        public void onConfirm() {
            // The progress dialog appears before the auth task runs; `TransferCheckCallback` or
            // the later result callbacks dismiss it.
            progressDialog.showDialog(activity.getActivity().getSupportFragmentManager());
            new TwoStepAuthTask3(activity.getActivity(), new TransferCheckCallback(this)).execute();
        }
    
        @Override
        public void onCancel() {
            
        }
    
        @Override
        public void onSecondConfirm() {
    
        }
    }

    /**
     * Receives the entered auth code; a null entry sends nothing, and the progress dialog stays
     * hidden because it was dismissed before the prompt.
     */
    static class PinEntryCallback implements TextPromptDialogFragment.TextConfirmListener {
        final TransferCheckCallback transferCheckCallback;

        PinEntryCallback(TransferCheckCallback transferCheckCallback) {
            this.transferCheckCallback = transferCheckCallback;
        }

        @Override
        public void onConfirm (String name) {
            if (name != null) {
				name = name.trim();
                // The progress dialog is shown again here because `TransferCheckCallback`
                // dismissed it before opening the prompt.
                transferCheckCallback.sendConfirmListener.progressDialog.showDialog(transferCheckCallback.sendConfirmListener.activity.getActivity().getSupportFragmentManager());
                // The trimmed code is passed as the second argument, and the results go to
                // `DelayedTransferResultCallback`.
                StellarTransferTask3 task = new StellarTransferTask3(transferCheckCallback.sendConfirmListener.activity.getActivity(), name, transferCheckCallback.sendConfirmListener.operation, false, new DelayedTransferResultCallback(this));
                final String memo = transferCheckCallback.sendConfirmListener.activity.memo_edittext.getText().toString().trim();
                if (memo.length() > 0) {
                    task.setMessage(memo);
                }
                if (transferCheckCallback.sendConfirmListener.activity.fromSpendingToSaving) {
                    task.requestSave();
                } else {
                    if (transferCheckCallback.sendConfirmListener.activity.fromHodlToSpending) {
                        task.requestBreakHodl();
                    }
                }
                task.setWithdrawalId(transferCheckCallback.sendConfirmListener.activity.withdrawRequestId);
                task.execute();
            }
        }
    }

	/**
	 * Handles results of the no-code path: success finishes with `RESULT_OK`, a processed failure
	 * only toasts and stays open, and a pending transfer shows a notice.
	 */
	static class TransferResultCallback implements StellarTransferTask3.TransferListener {
        final TransferCheckCallback transferCheckCallback;

        TransferResultCallback(TransferCheckCallback transferCheckCallback) {
            this.transferCheckCallback = transferCheckCallback;
        }

        @Override
		public void onTransferResult (Transaction xfer, String error) {
            transferCheckCallback.sendConfirmListener.progressDialog.dismiss();
			if (xfer != null) {
				// Once the progress dialog is dismissed, nothing more is done if the activity is
				// already gone.
				if (transferCheckCallback.sendConfirmListener.activity.getActivity() == null) return;
				if (xfer.isProcessed() && xfer.isSuccessful()) { // success
                    Intent intent = transferCheckCallback.sendConfirmListener.activity.getActivity().getIntent();
                    // The launch intent is reused when present, so the caller gets its own extras
                    // plus the transaction.
                    intent = intent == null ? new Intent() : intent;
                    intent.putExtra(Transaction.class.getCanonicalName(), xfer);
                    transferCheckCallback.sendConfirmListener.activity.getActivity().setResult(Activity.RESULT_OK, intent);
                    transferCheckCallback.sendConfirmListener.activity.hideKeyboard(transferCheckCallback.sendConfirmListener.activity.memo_edittext);
                    transferCheckCallback.sendConfirmListener.activity.getActivity().finish();
				} else if (xfer.isProcessed() && !xfer.isSuccessful()) { // failure
					ToastUtil.showShortResource(transferCheckCallback.sendConfirmListener.activity.getActivity(), R.string.stellar_transaction_failed);
				} else if (!xfer.isProcessed()) { // pending
                    // The pending notice is posted to the main looper instead of being shown
                    // inline.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new PendingDialogRunnable(this, xfer));
				}
			} else if (error != null) {
                // Errors are told apart by prefix; text not starting with either known prefix is
                // shown as is.
                if (error.startsWith("Invalid user")) {
                    transferCheckCallback.sendConfirmListener.activity.showMessageDialog(transferCheckCallback.sendConfirmListener.activity.getResources().getString(R.string.user_has_no_wallet), 
                            "", R.drawable.ic_v_tfc, transferCheckCallback.sendConfirmListener.activity.getResources().getString(R.string.button_close), new InvalidUserDismissListener(this)
                    );
                } else if (error.startsWith("Request Withdraw Approval")) {
                    if (transferCheckCallback.sendConfirmListener.activity.getActivity() == null) return;
                    // The withdrawal-request offer appears only for a plan of type `SPENDING`; any
                    // other plan just shows the error text.
                    if (transferCheckCallback.sendConfirmListener.activity.sendPlan != null && Wallet.WalletType.SPENDING.equals(transferCheckCallback.sendConfirmListener.activity.sendPlan.getType())) {
                        ConfirmDeleteDialogFragment2 frag = ConfirmDeleteDialogFragment2.newInstance(transferCheckCallback.sendConfirmListener.activity.getResources().getString(R.string.extarnal_transfer_fail),
								transferCheckCallback.sendConfirmListener.activity.getResources().getString(R.string.request_tfc_withdrawal), R.string.request_withdrawal, R.string.button_cancel, R.drawable.ic_v_tfc);
                        frag.setCallback(new RequestWithdrawalListener(this));
                        frag.showDialog(transferCheckCallback.sendConfirmListener.activity.getSupportFragmentManager());
                    } else {
                        transferCheckCallback.sendConfirmListener.activity.showMessageDialogSimple(error, "", R.drawable.ic_v_tfc);
                    }
                } else {
                    transferCheckCallback.sendConfirmListener.activity.showMessageDialogSimple(error, "", R.drawable.ic_v_tfc);
                }
			}
		}
	}

    /**
     * Both buttons finish with `RESULT_CANCELED`; only confirming adds the string extra
     * "requestWithdrawal" = "true" for the caller.
     */
    static class RequestWithdrawalListener implements ConfirmDeleteDialogFragment2.ConfirmDeleteCallback {
        final TransferResultCallback transferResultCallback;

        RequestWithdrawalListener(TransferResultCallback transferResultCallback) {
            this.transferResultCallback = transferResultCallback;
        }

        @Override
        public void onConfirm() {
            Intent intent = transferResultCallback.transferCheckCallback.sendConfirmListener.activity.getActivity().getIntent();
            intent = intent == null ? new Intent() : intent;
            intent.putExtra("requestWithdrawal", "true");
            transferResultCallback.transferCheckCallback.sendConfirmListener.activity.getActivity().setResult(Activity.RESULT_CANCELED, intent);
            transferResultCallback.transferCheckCallback.sendConfirmListener.activity.hideKeyboard(transferResultCallback.transferCheckCallback.sendConfirmListener.activity.memo_edittext);
            transferResultCallback.transferCheckCallback.sendConfirmListener.activity.getActivity().finish();
        }

        @Override
        public void onCancel() {
            Intent intent = transferResultCallback.transferCheckCallback.sendConfirmListener.activity.getActivity().getIntent();
            intent = intent == null ? new Intent() : intent;
            transferResultCallback.transferCheckCallback.sendConfirmListener.activity.getActivity().setResult(Activity.RESULT_CANCELED, intent);
            transferResultCallback.transferCheckCallback.sendConfirmListener.activity.hideKeyboard(transferResultCallback.transferCheckCallback.sendConfirmListener.activity.memo_edittext);
            transferResultCallback.transferCheckCallback.sendConfirmListener.activity.getActivity().finish();
        }

		@Override
		public void onSecondConfirm() {

		}
    }

    /**
     * Closes the activity with a cancelled result once the user dismisses the no-wallet message.
     */
    static class InvalidUserDismissListener implements DialogInterface.OnDismissListener {
        final TransferResultCallback transferResultCallback;

        InvalidUserDismissListener(TransferResultCallback transferResultCallback) {
            this.transferResultCallback = transferResultCallback;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (transferResultCallback.transferCheckCallback.sendConfirmListener.activity.getActivity() == null) return;
            Intent intent = transferResultCallback.transferCheckCallback.sendConfirmListener.activity.getActivity().getIntent();
            intent = intent == null ? new Intent() : intent;
            transferResultCallback.transferCheckCallback.sendConfirmListener.activity.getActivity().setResult(Activity.RESULT_CANCELED, intent);
            transferResultCallback.transferCheckCallback.sendConfirmListener.activity.hideKeyboard(transferResultCallback.transferCheckCallback.sendConfirmListener.activity.memo_edittext);
            transferResultCallback.transferCheckCallback.sendConfirmListener.activity.getActivity().finish();
        }
    }

    /**
     * Shows the pending notice and hands the transaction to `PendingDismissListener`.
     */
    static class PendingDialogRunnable implements Runnable {
        final TransferResultCallback transferResultCallback;
        final Transaction            transaction;

        PendingDialogRunnable(TransferResultCallback transferResultCallback, Transaction transaction) {
            this.transferResultCallback = transferResultCallback;
            this.transaction = transaction;
        }

        @Override
        public void run () {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(R.string.stellar_transaction_pending_title, R.string.stellar_transaction_pending_message, R.string.button_ok);
            dialog.setDismissListener(new PendingDismissListener(this));
            dialog.showDialog(transferResultCallback.transferCheckCallback.sendConfirmListener.activity.getActivity().getSupportFragmentManager());
        }
    }

    /**
     * A pending transfer still returns `RESULT_CANCELED`, but it carries the transaction as an
     * extra so the caller can follow it.
     */
    static class PendingDismissListener implements ConfirmDialogFragment.DismissListener {
        final PendingDialogRunnable pendingDialogRunnable;

        PendingDismissListener(PendingDialogRunnable pendingDialogRunnable) {
            this.pendingDialogRunnable = pendingDialogRunnable;
        }

        @Override
        public void onDismiss () {
            Intent intent = pendingDialogRunnable.transferResultCallback.transferCheckCallback.sendConfirmListener.activity.getActivity().getIntent();
            intent = intent == null ? new Intent() : intent;
            intent.putExtra(Transaction.class.getCanonicalName(), pendingDialogRunnable.transaction);
            pendingDialogRunnable.transferResultCallback.transferCheckCallback.sendConfirmListener.activity.getActivity().setResult(Activity.RESULT_CANCELED, intent);
            pendingDialogRunnable.transferResultCallback.transferCheckCallback.sendConfirmListener.activity.hideKeyboard(pendingDialogRunnable.transferResultCallback.transferCheckCallback.sendConfirmListener.activity.memo_edittext);
            pendingDialogRunnable.transferResultCallback.transferCheckCallback.sendConfirmListener.activity.getActivity().finish();
        }
    }

    /**
     * Same outcome handling as `TransferResultCallback`, but for the auth-code path; the progress
     * dialog is dismissed 200 ms later through a posted runnable instead of at once.
     */
    static class DelayedTransferResultCallback implements StellarTransferTask3.TransferListener {
        final PinEntryCallback pinEntryCallback;

        DelayedTransferResultCallback(PinEntryCallback pinEntryCallback) {
            this.pinEntryCallback = pinEntryCallback;
        }

        @Override
		public void onTransferResult (Transaction xfer, String error) {
            Handler uiHandler = new Handler(Looper.getMainLooper());
            // The dismissal is scheduled before any branch runs, so it happens for every outcome,
            // including when the activity is gone.
            uiHandler.postDelayed(new DelayedProgressDismissRunnable(this), 200);
			if (xfer != null) {
				if (pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.getActivity() == null) return;
				if (xfer.isProcessed() && xfer.isSuccessful()) { // success
                    Intent intent = pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.getActivity().getIntent();
                    intent = intent == null ? new Intent() : intent;
                    intent.putExtra(Transaction.class.getCanonicalName(), xfer);
                    pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.getActivity().setResult(Activity.RESULT_OK, intent);
                    pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.hideKeyboard(pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.memo_edittext);
                    pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.getActivity().finish();
				} else if (xfer.isProcessed() && !xfer.isSuccessful()) { // failure
					ToastUtil.showShortResource(pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.getActivity(), R.string.stellar_transaction_failed);
				} else if (!xfer.isProcessed()) { // pending
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new DelayedPendingDialogRunnable(this, xfer));
				}
			} else if (error != null) {
                if (error.startsWith("Invalid user")) {
                    pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.showMessageDialog(pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.getResources().getString(R.string.user_has_no_wallet), 
                            "", R.drawable.ic_v_tfc, pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.getResources().getString(R.string.button_close), new DelayedInvalidUserDismissListener(this)
                    );
                } else if (error.startsWith("Request Withdraw Approval")) {
                    if (pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.getActivity() == null) return;
                    if (pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.sendPlan != null && Wallet.WalletType.SPENDING.equals(pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.sendPlan.getType())) {
                        ConfirmDeleteDialogFragment2 frag = ConfirmDeleteDialogFragment2.newInstance(pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.getResources().getString(R.string.extarnal_transfer_fail),
								pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.getResources().getString(R.string.request_tfc_withdrawal), R.string.request_withdrawal, R.string.button_cancel, R.drawable.ic_v_tfc);
                        frag.setCallback(new DelayedRequestWithdrawalListener(this));
                        frag.showDialog(pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.getSupportFragmentManager());
                    } else {
                        pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.showMessageDialogSimple(error, "", R.drawable.ic_v_tfc);
                    }
                } else {
                    pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.showMessageDialogSimple(error, "", R.drawable.ic_v_tfc);
                }
			}
		}
    }

    /**
     * Same as `PendingDialogRunnable`, but reached through the auth-code path.
     */
    static class DelayedPendingDialogRunnable implements Runnable {
        final DelayedTransferResultCallback delayedTransferResultCallback;
        final Transaction                   transaction;

        DelayedPendingDialogRunnable(DelayedTransferResultCallback delayedTransferResultCallback, Transaction transaction) {
            this.delayedTransferResultCallback = delayedTransferResultCallback;
            this.transaction = transaction;
        }

        @Override
        public void run () {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(R.string.stellar_transaction_pending_title, R.string.stellar_transaction_pending_message, R.string.button_ok);
            dialog.setDismissListener(new DelayedPendingDismissListener(this));
            dialog.showDialog(delayedTransferResultCallback.pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.getActivity().getSupportFragmentManager());
        }
    }

    /**
     * Returns `RESULT_CANCELED` with the pending transaction attached, then finishes.
     */
    static class DelayedPendingDismissListener implements ConfirmDialogFragment.DismissListener {
        final DelayedPendingDialogRunnable delayedPendingDialogRunnable;

        DelayedPendingDismissListener(DelayedPendingDialogRunnable delayedPendingDialogRunnable) {
            this.delayedPendingDialogRunnable = delayedPendingDialogRunnable;
        }

        @Override
        public void onDismiss () {
            Intent intent = delayedPendingDialogRunnable.delayedTransferResultCallback.pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.getActivity().getIntent();
            intent = intent == null ? new Intent() : intent;
            intent.putExtra(Transaction.class.getCanonicalName(), delayedPendingDialogRunnable.transaction);
            delayedPendingDialogRunnable.delayedTransferResultCallback.pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.getActivity().setResult(Activity.RESULT_CANCELED, intent);
            delayedPendingDialogRunnable.delayedTransferResultCallback.pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.hideKeyboard(delayedPendingDialogRunnable.delayedTransferResultCallback.pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.memo_edittext);
            delayedPendingDialogRunnable.delayedTransferResultCallback.pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.getActivity().finish();
        }
    }

    /**
     * Skips the dismissal if the activity or the dialog reference is gone by the time the 200 ms
     * delay ends.
     */
    static class DelayedProgressDismissRunnable implements Runnable {
        final DelayedTransferResultCallback delayedTransferResultCallback;

        DelayedProgressDismissRunnable(DelayedTransferResultCallback delayedTransferResultCallback) {
            this.delayedTransferResultCallback = delayedTransferResultCallback;
        }

        @Override
        public void run() {
			if (delayedTransferResultCallback.pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.getActivity() == null || delayedTransferResultCallback.pinEntryCallback.transferCheckCallback.sendConfirmListener.progressDialog == null) return;
            delayedTransferResultCallback.pinEntryCallback.transferCheckCallback.sendConfirmListener.progressDialog.dismiss();
        }
    }

    /**
     * After the no-wallet message closes on the auth-code path, finishes with a cancelled result
     * unless the activity is already gone.
     */
    static class DelayedInvalidUserDismissListener implements DialogInterface.OnDismissListener {
        final DelayedTransferResultCallback delayedTransferResultCallback;

        DelayedInvalidUserDismissListener(DelayedTransferResultCallback delayedTransferResultCallback) {
            this.delayedTransferResultCallback = delayedTransferResultCallback;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (delayedTransferResultCallback.pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.getActivity() == null) return;
            Intent intent = delayedTransferResultCallback.pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.getActivity().getIntent();
            intent = intent == null ? new Intent() : intent;
            delayedTransferResultCallback.pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.getActivity().setResult(Activity.RESULT_CANCELED, intent);
            delayedTransferResultCallback.pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.hideKeyboard(delayedTransferResultCallback.pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.memo_edittext);
            delayedTransferResultCallback.pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.getActivity().finish();
        }
    }

    /**
     * Auth-code counterpart of `RequestWithdrawalListener`: both buttons finish cancelled, and
     * only confirming adds the withdrawal-request extra.
     */
    static class DelayedRequestWithdrawalListener implements ConfirmDeleteDialogFragment2.ConfirmDeleteCallback {
        final DelayedTransferResultCallback delayedTransferResultCallback;

        DelayedRequestWithdrawalListener(DelayedTransferResultCallback delayedTransferResultCallback) {
            this.delayedTransferResultCallback = delayedTransferResultCallback;
        }

        @Override
        public void onConfirm() {
            Intent intent = delayedTransferResultCallback.pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.getActivity().getIntent();
            intent = intent == null ? new Intent() : intent;
            intent.putExtra("requestWithdrawal", "true");
            delayedTransferResultCallback.pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.getActivity().setResult(Activity.RESULT_CANCELED, intent);
            delayedTransferResultCallback.pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.hideKeyboard(delayedTransferResultCallback.pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.memo_edittext);
            delayedTransferResultCallback.pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.getActivity().finish();
        }

        @Override
        public void onCancel() {
            Intent intent = delayedTransferResultCallback.pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.getActivity().getIntent();
            intent = intent == null ? new Intent() : intent;
            delayedTransferResultCallback.pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.getActivity().setResult(Activity.RESULT_CANCELED, intent);
            delayedTransferResultCallback.pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.hideKeyboard(delayedTransferResultCallback.pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.memo_edittext);
            delayedTransferResultCallback.pinEntryCallback.transferCheckCallback.sendConfirmListener.activity.getActivity().finish();
        }

		@Override
		public void onSecondConfirm() {

		}
    }
}
