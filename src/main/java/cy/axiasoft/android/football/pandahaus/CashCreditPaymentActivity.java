/*
 * Lets the user enter an amount and, after a confirmation dialog, sends a payment for a ticket
 * barcode taken from saved state or the launching intent. The barcode survives recreation through
 * the "ticketBarcode" bundle key. A text watcher on the amount field keeps the redeem button
 * enabled only for a non-zero amount. A redeem click converts the entered amount with
 * CurrencyRates before PaymentTask runs. Back, home and a successful payment each set an activity
 * result before finishing.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.currency.CurrencyEditText;
import cy.axiasoft.android.football.pandahaus.tasks.CurrentUserTask;
import cy.axiasoft.android.football.pandahaus.tasks.PaymentTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.stellar.Transaction;

import java.util.Locale;

public class CashCreditPaymentActivity extends OutsideActivity implements View.OnClickListener {
    public static final String TAG = CashCreditPaymentActivity.class.getSimpleName();
    @Override public String getScreenName() {
        return TAG;
    }

    @BindView(R.id.pay_amount_edittext)
    CurrencyEditText pay_amount_edittext;
    @BindView(R.id.redeem_ticket)
    View redeem_ticket;
    @BindView(R.id.call_for_problems)
    TextView call_for_problems;

    /**
     * Identifies the ticket passed to PaymentTask; stays null when neither the saved bundle nor
     * the intent extras carry "ticketBarcode".
     */
    String ticketBarcode;
    /**
     * Starts as "USD", but setupPaymentInput sets it to "EUR" before any amount can be sent, so
     * the field locale and the conversion in onClick both use EUR.
     */
    String currency = "USD";

    /**
     * Treats getRawValue as hundredths. A raw value of 1250 gives 12.5 and the text "12.5", which
     * enables the button; a raw value of 0 gives "0.0" and disables it. The watcher in
     * setupPaymentInput calls this after every text change.
     */
    private void updateRedeemButtonState () {
        double amount_field_value = pay_amount_edittext.getRawValue() / 100.0;
        String amountText = "" + amount_field_value;
        if (!"".equals(amountText) && !"0.0".equals(amountText)) {
            redeem_ticket.setEnabled(true);
        } else {
            redeem_ticket.setEnabled(false);
        }
    }

    /**
     * Starts a CurrentUserTask, then reports RESULT_OK when refresh is true or RESULT_CANCELED
     * otherwise, with the launching intent as data. The result must be set before finish() for the
     * caller to receive it. The slide animation override follows finish().
     */
    private void finishWithResult (boolean refresh) {
        new CurrentUserTask(getActivity(), true, null).start();
        if (refresh) {
            setResult(Activity.RESULT_OK, getIntent());
        } else {
            setResult(Activity.RESULT_CANCELED, getIntent());
        }
        finish();
        overridePendingTransition(R.anim.slide_right_reveal, R.anim.slide_right_hide);
    }

    /**
     * Called once from setupViews after binding, so the bound views exist. The button starts
     * disabled until the watcher sees a non-zero amount. setLocale(Locale.US) is replaced at once
     * by applyCurrencyLocale, which maps EUR to Locale.GERMANY. The keyboard is shown 300 ms later
     * through a new Handler.
     */
    private void setupPaymentInput () {
        currency = "EUR";
        redeem_ticket.setEnabled(false);
        redeem_ticket.setOnClickListener(this);
        pay_amount_edittext.setText("");
        pay_amount_edittext.setLocale(Locale.US);
        applyCurrencyLocale();
        pay_amount_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRedeemButtonState();
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                showKeyboardFor(getActivity(), pay_amount_edittext);
            }
        }, 300);
    }

    /**
     * Maps the currency code to the locale used to format the amount field. Any code other than
     * USD, HKD or THB, including EUR, ends up with Locale.GERMANY.
     */
    private void applyCurrencyLocale() {
        if ("USD".equals(currency)) {
            pay_amount_edittext.setLocale(Locale.US);
        } else if ("EUR".equals(currency)) {
            pay_amount_edittext.setLocale(Locale.GERMANY);
        } else if ("HKD".equals(currency)) {
            pay_amount_edittext.setLocale(new Locale("en", "HK"));
        } else if ("THB".equals(currency)) {
            pay_amount_edittext.setLocale(new Locale("th", "TH"));
        } else {
            pay_amount_edittext.setLocale(Locale.GERMANY);
        }

    }

    @Override
    protected void setupViews (Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        setContentView(R.layout.activity_cash_credit_payment);

        ButterKnife.bind(this);
        // The saved bundle takes precedence over the intent extras as the source of the barcode.
        if (savedInstanceState != null) {
            ticketBarcode = savedInstanceState.getString("ticketBarcode");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            ticketBarcode = getIntent().getExtras().getString("ticketBarcode");
        }
        // The contact line is rendered from an HTML string resource, and tapping it dials the
        // support number (see onClick).
        call_for_problems.setText(Html.fromHtml(getResources().getString(R.string.token_redeem_contact)));
        call_for_problems.setOnClickListener(this);
        // make sure currency rates are loaded!
        if (!CurrencyRates.hasBaseCurrency()) {
            // Without a base currency, a toast is shown and the activity finishes with
            // RESULT_CANCELED; execution still continues into setupPaymentInput.
            ToastUtil.showShortText(getActivity(), "Failed to get ticket");
            finishWithResult(false);
        }
        setupPaymentInput();
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped without reaching the superclass.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request code 49 is consumed with no action; every other code goes to the superclass.
            case 49:
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed () {
        // Back always finishes with RESULT_CANCELED.
        finishWithResult(false);
    }

    @Override
    public void onClick (View v) {
        if (v.getId() == R.id.redeem_ticket) {
            // Uses the same hundredths conversion as updateRedeemButtonState, so the dialog shows
            // text such as "12.5 EUR".
            double amount_field_value = pay_amount_edittext.getRawValue() / 100.0;
            String amountText = "" + amount_field_value;
            // Trailing zeros are stripped from the converted BigDecimal and it is printed without
            // an exponent, so 10.500 becomes "10.5". PaymentTask receives this string, not the
            // entered amount.
            final String amountToSend = CurrencyRates.convertToDecimal(amountText, currency, "TFC", false).stripTrailingZeros().toPlainString();
            final ConfirmDeleteDialogFragment2 confirmDelete = ConfirmDeleteDialogFragment2.newInstance("Receive Payment of " + amountText + " " + currency + "?", "", R.string.button_yes, R.string.button_cancel, R.drawable.ic_v_receipt);
            confirmDelete.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                public void onDismissed() {

                }

                @Override
                public void onConfirm() {
                    // Runs only after the user confirms. The callback re-checks getActivity()
                    // before touching the UI because it arrives after the task completes.
                    new PaymentTask(CashCreditPaymentActivity.this.getActivity(), ticketBarcode, amountToSend, new PaymentTask.PaymentCallback() {
                        @Override
                        public void onPaymentResult (Transaction transaction, String errorMessage) {
                            if (transaction != null) {
                                if (CashCreditPaymentActivity.this.getActivity() != null) {
                                    // On success, the Transaction is stored in the activity's
                                    // intent under Transaction's canonical class name and returned
                                    // with RESULT_OK. A processed but failed transaction shows a
                                    // failure dialog and keeps the screen open. An unprocessed
                                    // transaction does nothing.
                                    if (transaction.isProcessed() && transaction.isSuccessful()) {
                                        Intent i = CashCreditPaymentActivity.this.getActivity().getIntent();
                                        if (i == null) {
                                            i = new Intent();
                                        }
                                        i.putExtra(Transaction.class.getCanonicalName(), transaction);
                                        CashCreditPaymentActivity.this.getActivity().setResult(Activity.RESULT_OK, i);
                                        CashCreditPaymentActivity.this.getActivity().hideKeyboard(null);
                                        CashCreditPaymentActivity.this.getActivity().finish();
                                    } else if (transaction.isProcessed() && !transaction.isSuccessful()) {
                                        if (CashCreditPaymentActivity.this.getActivity() != null) {
                                            CashCreditPaymentActivity.this.getActivity().showMessageDialogSimple(CashCreditPaymentActivity.this.getResources().getString(R.string.stellar_transaction_failed), "", R.drawable.ic_v_tfc);
                                        }
                                    }
                                }
                            } else if (errorMessage != null) {
                                // With no transaction, the error message is shown if present; when
                                // both values are null, nothing happens.
                                if (CashCreditPaymentActivity.this.getActivity() != null) {
                                    CashCreditPaymentActivity.this.getActivity().showMessageDialogSimple(errorMessage, "", R.drawable.ic_v_receipt);
                                }
                            }
                        }
                    }).start();
                }

                @Override
                public void onCancel() {

                }
            });
            confirmDelete.showDialog(getSupportFragmentManager());
        } else if (v.getId() == R.id.call_for_problems) {
            // Opens the dialer with the number from a string resource; ACTION_DIAL does not place
            // the call itself.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(
                    "tel:" + getResources().getString(R.string.token_redeem_contact_phone))));
        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the toolbar back button with an X icon once the superclass has created the
        // activity.
        setToolbarBackButton(R.drawable.ic_v_x_thin,
                R.string.back_cap,
                true);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        // Home finishes with RESULT_OK, while back cancels. Every item returns true, so the
        // superclass never handles menu clicks.
        switch (item.getItemId()) {
            case android.R.id.home:
                finishWithResult(true);
                break;
        }
        return true;
    }

    public void onRefreshComplete () {

    }

    /**
     * No refresh work is done on this screen; the remaining overrides below are likewise empty
     * hooks.
     */
    @Override
    public void refresh () {

    }

    @Override
    protected void onRestoreInstanceState (Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads the same key written in onSaveInstanceState, repeating what setupViews already
            // took from the bundle.
            ticketBarcode = savedInstanceState.getString("ticketBarcode");
        }
    }

    @Override
    public void onSaveInstanceState (Bundle outState) {
        // Stores the barcode before the superclass saves its own state.
        outState.putString("ticketBarcode", ticketBarcode);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void refreshState () {

    }

    @Override
    public void onRightClicked() {

    }

    public void onScrollChanged(int requestBoard, int scrollState) {

    }
}
