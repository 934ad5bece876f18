/*
 * Lets the user send an amount of the selected asset, "BAMBOO" by default, to another account. The
 * account is typed in, passed in the launching intent as "username", or scanned as a barcode. The
 * keypad stays disabled until CashCreditTask reports a balance. A tap on the pay wrapper then runs
 * AccountSearchTask, a confirmation dialog, and the amount and funds checks, and finally starts
 * ConfirmSendBambooActivity with request code 89. The balance and selectedAsset fields are shared
 * across these steps. The shown exits reuse the launching intent without "withdrawRequestId" and
 * return a plain cancel, a cancel flagged "requestWithdrawal", or OK with an optional "addedNote".
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.vision.barcode.Barcode;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.MenuTab;
import cy.axiasoft.android.football.pandahaus.tasks.AccountSearchTask;
import cy.axiasoft.android.football.pandahaus.tasks.CashCreditTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.r360.core.model.Contact;

import java.math.BigDecimal;

/**
 * Serves as the click listener for the pay wrapper and all twelve keypad keys, and onClick
 * dispatches on the view id.
 */
public class SendBambooActivity extends OutsideActivity implements View.OnClickListener {

    public static final String TAG = SendBambooActivity.class.getSimpleName();

    @BindView(R.id.send_asset_text)
    TextView send_asset_text;
    @BindView(R.id.asset_balance)
    TextView asset_balance;
    @BindView(R.id.stellar_account_edittext)
    EditText stellar_account_edittext;

    @BindView(R.id.pay_amount_edittext)
    TextView pay_amount_edittext;

    @BindView(R.id.pay_coins_wrapper)
    View recipient_wrapper, pay_coins_wrapper;

    /**
     * Keypad keys. Each one routes through onClick, and backspace also has a long-press that
     * resets the amount to "0".
     */
    @BindView(R.id.backspace)
    View one, two, three, four, five, six, seven, eight, nine, zero, dot, backspace;

    /**
     * Spendable amount delivered by CashCreditTask. It stays null until onCreditLoaded stores it,
     * and startConfirmSend reports not enough funds while it is unset.
     */
    BigDecimal balance;

    /**
     * The saved-state path in setupViews assigns this directly, so a missing key there leaves it
     * null. The intent path and onRestoreInstanceState keep the current value instead.
     */
    String selectedAsset = "BAMBOO";

    @Override
    public String getScreenName() {
        return TAG;
    }

    /**
     * Return the result for requested withdraw to payback method
     */
    private void returnRequestWithdrawal() {
        // The launching intent is reused so the caller gets its own extras back. A fresh Intent is
        // created only when there is none.
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        intent.removeExtra("withdrawRequestId");

        intent.putExtra("requestWithdrawal", "true");

        // The result is still RESULT_CANCELED. The caller can tell this case from a plain cancel
        // only by the requestWithdrawal extra, which holds the string "true".
        setResult(Activity.RESULT_CANCELED, intent);
        hideKeyboard(getCurrentFocus());
        finish();
    }

    /**
     * Return the result for withdraw and confirm succeeded
     *
     * @param message note to return with the result, may be null
     */
    private void finishWithResult(String message) {
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        // A null message leaves any addedNote extra that the launching intent already carried
        // unchanged.
        if (message != null) {
            intent.putExtra("addedNote", message);
        }

        intent.removeExtra("withdrawRequestId");

        setResult(Activity.RESULT_OK, intent);
        hideKeyboard(getCurrentFocus());
        finish();
    }

    /*
     * Run confirm page for send to stellar account / contact
     */
    private void startConfirmSend(Contact recipient) {
        // Called from the dialog's onConfirm, so the amount is read when the user confirms, not
        // when the recipient is looked up.
        if (recipient == null) {
            showMessageDialogSimple(getResources().getString(R.string.enter_a_valid_username), "", R.drawable.ic_v_tfc);
            return;
        }
        // A null balance means the credit load has not delivered yet, and this case is reported
        // the same way as too little money.
        if (balance != null) {


            String rawAmount = pay_amount_edittext.getText().toString().trim();
            if ("".equals(rawAmount.trim())) {
                showMessageDialogSimple(getResources().getString(R.string.please_enter_valid_amount), "", R.drawable.ic_v_tfc);

            } else {
                try {
                    // Parsing through Double normalises the input. "5." gives 5.0, then "5.0",
                    // which strips to 5. "0." becomes 0 and is rejected by the check below.
                    // 0.00001 becomes "1.0E-5", which BigDecimal still accepts. Text that Double
                    // cannot parse lands in the catch.
                    BigDecimal sendAmount = new BigDecimal(Double.valueOf(rawAmount).toString()).stripTrailingZeros();
                    if (sendAmount.compareTo(BigDecimal.ZERO) > 0) {
                        // hasEnoughFunds shows its own dialog when it returns false, so this
                        // branch needs no message.
                        if (hasEnoughFunds(sendAmount)) {
                            Intent intent = new Intent(getActivity(), ConfirmSendBambooActivity.class);
                            intent.putExtra("cryptoTransferAmount", sendAmount);
                            intent.putExtra("sendToUser", recipient);
                            intent.putExtra("selectedAsset", selectedAsset);
                            // Request code 89 is the one onActivityResult uses either to finish
                            // with success or to return a withdrawal request.
                            startActivityForResult(intent, 89);
                        }
                    } else {
                        showMessageDialogSimple(getResources().getString(R.string.please_enter_valid_amount), "", R.drawable.ic_v_tfc);
                    }

                } catch (Exception e) {
                    showMessageDialogSimple(getResources().getString(R.string.please_enter_valid_amount), "", R.drawable.ic_v_tfc);
                }


            }
        } else {
            showMessageDialogSimple(getResources().getString(R.string.not_enough_funds), "", R.drawable.ic_v_tfc);
        }


    }

    /*
         * Keypad
         */
    private void deleteLastDigit() {
        // Never leaves the field empty. "7" and "" both become "0", while "12.5" becomes "12.".
        String currentValue = pay_amount_edittext.getText().toString().trim();
        if (currentValue.length() <= 1) {
            pay_amount_edittext.setText("0");
        } else {
            String deletedValue = currentValue.substring(0, currentValue.length() - 1);
            pay_amount_edittext.setText(deletedValue);
        }
    }

    /**
     * Set the selected asset and display the balance
     *
     * @param selectedAsset asset code to display
     */
    private void setSelectedAsset(String selectedAsset) {
        this.selectedAsset = selectedAsset;
        // The {crypto} placeholder in the title string is replaced with the asset code.
        send_asset_text.setText(getResources().getString(R.string.send_crypto).replace("{crypto}", this.selectedAsset));
        // Only called after balance is set. For example, a balance of 12.500 shows as "12.5
        // BAMBOO", because stripTrailingZeros with toPlainString avoids both trailing zeros and
        // exponent notation.
        asset_balance.setText(Html.fromHtml(balance.stripTrailingZeros().toPlainString() + " " + selectedAsset));
    }

    /**
     * Search for user with provide account info
     */
    private void lookupRecipient() {
        // take any keyboard focus away from the text fields
        hideKeyboard(stellar_account_edittext);
        // The text is trimmed, so an entry of only spaces is rejected like an empty one.
        final String stellarAccount = stellar_account_edittext.getText().toString().trim();
        if (stellarAccount.length() <= 0) {
            showMessageDialogSimple(getResources().getString(R.string.enter_a_valid_username), "", R.drawable.ic_v_tfc);
            return;
        }

        // Results arrive through this listener. Only onAccountFound moves the send flow forward,
        // and the two tab callbacks are ignored.
        AccountSearchTask task = new AccountSearchTask(getActivity(), false, stellarAccount, new AccountSearchTask.AccountSearchListener() {
            @Override
            public void onSearchError() {
                showMessageDialogSimple(getResources().getString(R.string.enter_valid_stellar_address_or_username), "", R.drawable.ic_v_tfc);

            }

            @Override
            public void onAccountFound(final Contact contact, String selectedAssetCode) {
                Contact currentUser = AppPreferences.getCurrentUserFromContext(getActivity());
                if (currentUser == null || currentUser.getNickname2().equals(contact.getNickname2())) {
                    // No current user, or the recipient is the current user
                    showMessageDialogSimple(getResources().getString(R.string.enter_valid_stellar_address_or_username), "", R.drawable.ic_v_tfc);
                    return;
                }

                // The contact's thumbnail URL is handed to the dialog as its image.
                final String destination = contact.getThumbnailUrl();

                // In the message, {cryptoAm} becomes the asset code, {merchant} is blanked, and
                // {account} becomes the recipient's username.
                ConfirmDeleteDialogFragment2 confirm = ConfirmDeleteDialogFragment2.newInstanceWithThumb(
                        getResources().getString(R.string.send_crypto_confirmation).replace("{crypto}", selectedAsset),
                        getResources().getString(R.string.send_tfc_confirmation_message)
                                .replace("{cryptoAm}", selectedAsset)
                                .replace("{merchant}", "")
                                .replace("{account}", contact.getUsername()),
                        R.string.button_continue,
                        R.string.button_cancel,
                        R.drawable.ic_v_tfc, destination);


                confirm.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                    @Override
                    public void onDismiss() {
                        // no op

                    }

                    @Override
                    public void onCancel() {
                        // Cancel

                    }

                    @Override
                    public void onConfirm() {
                        // The found contact is passed on here, and only now are the amount and
                        // funds checked.
                        startConfirmSend(contact);

                    }
                });
                confirm.showDialog(getSupportFragmentManager());

            }

            @Override
            public void onTabSelected(int errorResId) {
                // no op
            }

            @Override
            public void onTabReselected(int errorResId) {
                // no op
            }
        });
        task.start();
    }

    /*
    * Keypad
    */
    private void appendDecimalPoint() {
        String currentValue = pay_amount_edittext.getText().toString().trim();
        // A second dot is ignored, so "1.5" stays "1.5". Unlike a digit, a dot extends a lone "0"
        // into "0." instead of replacing it.
        if (currentValue.contains(".")) {
            // Do not double the decimals
            return;
        }

        // Appending decimals
        String newValue = currentValue + ".";
        pay_amount_edittext.setText(newValue);

    }

    /*
     * Keypad
     */
    private void appendDigit(String digit) {
        String currentValue = pay_amount_edittext.getText().toString().trim();
        // Max 7 decimal places can be added
        if (currentValue.contains(".")) {
            // remainingDecimal includes the dot, so a length of 8 means seven fraction digits.
            // "1.1234567" blocks any further digit, while "1.123456" still accepts one. The
            // integer part has no limit.
            int decimal = currentValue.indexOf(".");
            String remainingDecimal = currentValue.substring(decimal, currentValue.length());
            if (remainingDecimal.length() == 8) {
                return;
            }
        }
        // Append digit
        if (currentValue.equals("0")) {
            pay_amount_edittext.setText(digit);
        } else {
            String newValue = currentValue + digit;
            pay_amount_edittext.setText(newValue);
        }
    }

    /**
     * Switches all twelve keypad keys together. The pay wrapper is not affected.
     */
    private void setKeypadEnabled(boolean enabled) {
        one.setEnabled(enabled);
        two.setEnabled(enabled);
        three.setEnabled(enabled);
        four.setEnabled(enabled);
        five.setEnabled(enabled);
        six.setEnabled(enabled);
        seven.setEnabled(enabled);
        eight.setEnabled(enabled);
        nine.setEnabled(enabled);
        zero.setEnabled(enabled);
        dot.setEnabled(enabled);
        backspace.setEnabled(enabled);
    }


    private void cancelAndFinish() {
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        intent.removeExtra("withdrawRequestId");

        setResult(Activity.RESULT_CANCELED, intent);
        hideKeyboard(getCurrentFocus());
        finish();
    }


    /**
     * Returns true when the balance covers the amount, including an exact match such as balance 10
     * and amount 10. Otherwise it shows the not-enough-funds dialog itself. balance must already
     * be non-null.
     */
    public boolean hasEnoughFunds(final BigDecimal cryptoAmount) {
        if (balance.compareTo(cryptoAmount) >= 0) {
            return true;
        }
        showMessageDialogSimple(getResources().getString(R.string.not_enough_funds), "", R.drawable.ic_v_tfc);
        return false;
    }


    @Override
    protected int getToolbarColor() {
        // The same value is applied again through applyToolbarColor in onResume.
        return 0xff779EB3;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set toolbar properties
        setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);
        setToolbarLogoResource(R.drawable.ic_launcher);
    }


    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        // Setting a cancelled result first means any exit before an explicit result reports
        // cancellation with the launching intent.
        setResult(Activity.RESULT_CANCELED, getIntent());

        setContentView(R.layout.activity_send_bamboo);
        // Binding must follow setContentView, because the fields are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        String defaultRecipientAccount = null;

        // Saved state takes priority over the intent, so a recreated screen does not refill the
        // recipient from the username extra.
        if (savedInstanceState != null) {
            selectedAsset = savedInstanceState.getString("selectedAsset");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            selectedAsset = getIntent().getExtras().getString("selectedAsset", selectedAsset);
            defaultRecipientAccount = getIntent().getExtras().getString("username");
        }

        if (defaultRecipientAccount != null)
            stellar_account_edittext.setText(defaultRecipientAccount);

        invalidateOptionsMenu();


        // tapping the pay button looks up the recipient
        pay_coins_wrapper.setOnClickListener(this);

        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
        four.setOnClickListener(this);
        five.setOnClickListener(this);
        six.setOnClickListener(this);
        seven.setOnClickListener(this);
        eight.setOnClickListener(this);
        nine.setOnClickListener(this);
        zero.setOnClickListener(this);
        dot.setOnClickListener(this);
        backspace.setOnClickListener(this);
        // Long-pressing backspace resets the whole amount to "0". Returning true consumes the
        // event, so no click follows it.
        backspace.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                pay_amount_edittext.setText("0");
                return true;
            }
        });

        // The keys stay off until the balance arrives, so no amount can be typed before there is
        // anything to compare it against.
        setKeypadEnabled(false);

        // Load crypto balance
        CashCreditTask task = new CashCreditTask(getActivity(), new CashCreditTask.CashCreditListener() {
            @Override
            public void onCreditLoaded(BigDecimal amount, String currency) {
                if (getActivity() == null || amount == null) {
                    // No balance loaded, leave the screen
                    cancelAndFinish();
                    return;
                }
                balance = amount;
                // Re-applying the current selectedAsset updates the title and balance text now
                // that balance is known.
                setSelectedAsset(selectedAsset);
                setKeypadEnabled(true);

            }
        });
        task.setSilent(false);
        task.start();


    }


    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // Only an OK result reaches the scan and send handlers. Every other result goes to the
        // superclass first.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 70:
                    if (data != null) {
                        Barcode barcode = data.getParcelableExtra("Barcode");
                        final String scancode = barcode.rawValue;
                        if (scancode != null) {
                            // The field is updated on the main looper, and the update is skipped
                            // if getActivity() is null by the time it runs.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) return;
                                    // Everything after the first colon is kept, so "x:ABC" gives
                                    // "ABC" and "a:b:c" gives "b:c".
                                    if (scancode.contains(":")) {
                                        // keep only the part after the scheme prefix
                                        stellar_account_edittext.setText(scancode.substring(scancode.indexOf(":") + 1));
                                    } else {
                                        stellar_account_edittext.setText(scancode);
                                    }
                                }
                            });
                        } else {
                            ToastUtil.showShortResource(getApplicationContext(), R.string.unable_to_parse_code);
                        }
                    } else {
                        ToastUtil.showShortResource(getApplicationContext(), R.string.no_barcode_captured);
                    }
                    break;
                case 89:

                    // your confirmed send was successful, notify user
                    showPositiveDialog(getResources().getString(R.string.your_transaction_is_completed), "", null);

                    // after a short delay, close the dialog and finish activity with success confirm
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            String addedNote = null;
                            // The note, when present, comes from the confirm screen's result and
                            // is passed on to this screen's caller.
                            if (data != null && data.getExtras() != null && data.getExtras()
                                    .containsKey("addedNote")) {
                                addedNote = data.getExtras().getString("addedNote");
                            }
                            // Runs about one second after the success dialog appeared. The dialog
                            // is closed first, then the screen finishes with RESULT_OK.
                            dismissCurrentDialog();
                            finishWithResult(addedNote);
                        }
                    }, 1000);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;

            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            // Only 89 has extra handling here. A cancelled scan or any other code leaves this
            // screen open.
            switch (requestCode) {
                case 89:
                    // transfer was not confirmed, return requesting a withdrawal
                    returnRequestWithdrawal();
                    break;
            }
        }
    }


    @Override
    public void refresh() {
        // no op
    }

    public void onDataChanged() {
        // no op
    }

    @Override
    public void onLocationUpdate(double latitude, double longititude) {
        // no op
    }

    @Override
    public void onBackPressed() {
        // hideKeyboard receives null here, while the result methods pass the currently focused
        // view.
        hideKeyboard(null);
        cancelAndFinish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        MenuTab.fromTabId(AppPreferences.getActiveTab(getApplicationContext()));
        // check whether a Home button was pressed
        if (item.getItemId() == android.R.id.home) {
            // user wants to go back
            cancelAndFinish();
        }

        // Returns true for every item, including those other than home, so no menu selection is
        // passed to the superclass.
        return true;
    }

    @Override
    public void onClick(View view) {
        // handle all keypad events here
        if (view.getId() == R.id.pay_coins_wrapper) {
            lookupRecipient();
        } else if (view.getId() == R.id.one) {
            appendDigit("1");
        } else if (view.getId() == R.id.two) {
            appendDigit("2");
        } else if (view.getId() == R.id.three) {
            appendDigit("3");
        } else if (view.getId() == R.id.four) {
            appendDigit("4");
        } else if (view.getId() == R.id.five) {
            appendDigit("5");
        } else if (view.getId() == R.id.six) {
            appendDigit("6");
        } else if (view.getId() == R.id.seven) {
            appendDigit("7");
        } else if (view.getId() == R.id.eight) {
            appendDigit("8");
        } else if (view.getId() == R.id.nine) {
            appendDigit("9");
        } else if (view.getId() == R.id.zero) {
            appendDigit("0");
        } else if (view.getId() == R.id.backspace) {
            deleteLastDigit();
        } else if (view.getId() == R.id.dot) {
            appendDecimalPoint();
        }

    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            this.selectedAsset = savedInstanceState.containsKey("selectedAsset") ? savedInstanceState.getString("selectedAsset") : this.selectedAsset;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // refresh() does nothing in this class, so this delayed call has no visible effect here.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, 100);

        applyToolbarColor(0xff779EB3);

    }


    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // The asset is written before calling super, so it ends up in the bundle that setupViews
        // and onRestoreInstanceState read back.
        bundle.putString("selectedAsset", selectedAsset);
        super.onSaveInstanceState(bundle);
    }


}
