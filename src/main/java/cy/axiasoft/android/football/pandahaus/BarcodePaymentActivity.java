/*
 * Collects an amount to charge against a ticket barcode for a merchant post, converts it to TFC
 * and submits it with BarcodePaymentTask. The barcode and merchant arrive in the launching intent
 * or saved state. The merchant's currency picks the locale of the amount field, and Proceed stays
 * disabled while the amount is zero. After a confirmation dialog the task's Transaction decides
 * the outcome. A processed, successful one finishes with RESULT_OK and carries the Transaction and
 * the converted amount. Other outcomes show a dialog and keep the screen open.
 */
package cy.axiasoft.android.football.pandahaus;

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
import cy.axiasoft.android.football.pandahaus.tasks.BarcodePaymentTask;
import cy.axiasoft.android.football.pandahaus.tasks.CurrentUserTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.model.Post;
import cy.axiasoft.android.r360.core.stellar.Transaction;

import java.util.Locale;

public class BarcodePaymentActivity extends OutsideActivity implements View.OnClickListener {

    public static final String TAG = BarcodePaymentActivity.class.getSimpleName();
    @BindView(R.id.call_for_problems)
    TextView call_for_problems;
    @BindView(R.id.pay_amount_edittext)
    CurrencyEditText pay_amount_edittext;
    @BindView(R.id.proceed)
    View proceed;
    Post merchant;
    String ticketBarcode;
    /**
     * Replaced in setupPaymentForm by the merchant's currency, and read by applyLocale and by the
     * conversion in onClick.
     */
    String currencyCode = "USD";

    /**
     * The raw value is divided by 100, so a raw 1250 gives a cost of 12.5. Proceed is enabled only
     * when the raw amount is not zero.
     */
    private void updateProceedState() {
        double valueDouble = pay_amount_edittext.getRawValue() * 1.0;
        String cost = "" + (valueDouble / 100);
        if ("".equals(cost) || valueDouble == 0) {
            proceed.setEnabled(false);
        } else {
            proceed.setEnabled(true);
        }
    }

    /**
     * CurrentUserTask is started on every exit, whether the payment succeeded or not. The slide
     * animation is set after finish so that it applies to this screen's exit.
     */
    private void finishPayment(boolean success) {
        new CurrentUserTask(getActivity(), true, null).start();
        if (success) {
            setResult(RESULT_OK, getIntent());
        } else {
            setResult(RESULT_CANCELED, getIntent());
        }
        finish();
        overridePendingTransition(R.anim.slide_right_reveal, R.anim.slide_right_hide);
    }

    private void setupPaymentForm() {
        // The merchant subtitle supplies the currency code. When it is blank, the code is looked
        // up from the value of getShippingMethod, which is treated as a country.
        currencyCode = merchant.getSubtitle();
        if (currencyCode == null || currencyCode.trim().length() <= 0) {
            currencyCode = CurrencyRates.currencyForCountry(merchant.getShippingMethod());
        }
        proceed.setEnabled( false );
        proceed.setOnClickListener( this );

        pay_amount_edittext.setText("");
        // US is a first default, which applyLocale then replaces according to the currency.
        pay_amount_edittext.setLocale(Locale.US);
        applyLocale();
        pay_amount_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateProceedState();
            }
        });

        // The keyboard is requested 300 ms later rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboardFor(getActivity(), pay_amount_edittext);
            }
        }, 300);
    }

    /**
     * USD, EUR, HKD and THB map to fixed locales. Any other currency uses English with the
     * merchant's getShippingMethod value as the country, and Germany is used when there is no
     * merchant.
     */
    private void applyLocale() {
        if ("USD".equals(currencyCode)) {
            pay_amount_edittext.setLocale(Locale.US);
        } else if ("EUR".equals(currencyCode)) {
            pay_amount_edittext.setLocale(Locale.GERMANY);
        } else if ("HKD".equals(currencyCode)) {
            pay_amount_edittext.setLocale(new Locale("en", "HK"));
        } else if ("THB".equals(currencyCode)) {
            pay_amount_edittext.setLocale(new Locale("th", "TH"));
        } else {
            if (merchant != null) {
                pay_amount_edittext.setLocale(new Locale("en", merchant.getShippingMethod()));
            } else {
                pay_amount_edittext.setLocale(Locale.GERMANY);
            }
        }
    }

    /**
     * This and showProgress are no-ops on this screen.
     */
    public void dismissProgress() {
    }

    @Override
    public void onRightClicked() {
    }

    @Override
    public void refresh() {
    }

    @Override
    protected void refreshState() {
    }

    public void showProgress(int permil, int durationMS) {
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        setContentView(R.layout.activity_barcode_payment);
        ButterKnife.bind(this);

        // Saved state takes precedence over the intent. The merchant is stored under the simple
        // class name of Post, matching onSaveInstanceState.
        if (savedInstanceState != null) {
            ticketBarcode = savedInstanceState.getString("ticketBarcode");
            merchant = (Post) savedInstanceState.getSerializable(Post.class.getSimpleName());
        } else {
            if (getIntent() != null && getIntent().getExtras() != null) {
                ticketBarcode = getIntent().getExtras().getString("ticketBarcode");
                merchant = (Post) getIntent().getExtras().getSerializable(Post.class.getSimpleName());
            }
        }

        call_for_problems.setText(Html.fromHtml(getResources().getString(R.string.token_redeem_contact)));
        call_for_problems.setOnClickListener(this);
        // Without a base currency no amount can be converted, so the screen shows a toast and
        // finishes as cancelled.
        if (!CurrencyRates.hasBaseCurrency()) {
            ToastUtil.showShortText(getActivity(), "Failed to get barcode details...");
            finishPayment(false);
        } else {
            setupPaymentForm();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK are dropped here and never reach the superclass.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // request 49 needs no handling here
            case 49:
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finishPayment(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.proceed) {
            // The cost is computed as in updateProceedState, then converted from the merchant
            // currency to TFC. The result is printed without trailing zeros or exponent, so a
            // value of 5.000 becomes "5".
            double valueDouble = pay_amount_edittext.getRawValue() * 1.0;
            final String cost = "" + (valueDouble / 100);
            final String decimalAmount = CurrencyRates.convertToDecimal(cost,
                    currencyCode, "TFC", false).stripTrailingZeros().toPlainString();

            ConfirmDeleteDialogFragment2 confirmDialog = ConfirmDeleteDialogFragment2.newInstance(
                    "Receive Payment of " + cost + " " + currencyCode + "?",
                    "",
                    R.string.button_yes, R.string.button_cancel, R.drawable.ic_v_receipt);
            confirmDialog.setCallback(
                    new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                        @Override
                        public void onConfirm() {
                            // A processed, successful Transaction returns RESULT_OK, carrying the
                            // Transaction under its canonical class name and the converted amount
                            // under "assetPayAmount". A processed failure shows a dialog. A null
                            // result shows errorMessage when one is given. An unprocessed
                            // Transaction causes no visible change.
                            new BarcodePaymentTask(getActivity(),
                                    ticketBarcode,
                                    decimalAmount,
                                    new BarcodePaymentTask.Callback() {
                                        @Override
                                        public void onPaymentResult(Transaction result, String errorMessage) {
                                            if(result != null) {
                                                if(getActivity() == null) {
                                                    return;
                                                }
                                                if (result.isProcessed() && result.isSuccessful()) {
                                                    //Finish payment
                                                    Intent data = getActivity().getIntent();
                                                    if (data == null) {
                                                        data = new Intent();
                                                    }
                                                    data.putExtra(Transaction.class.getCanonicalName(), result);
                                                    data.putExtra("assetPayAmount", decimalAmount);
                                                    getActivity().setResult(RESULT_OK, data);
                                                    getActivity().hideKeyboard(null);
                                                    getActivity().finish();
                                                } else if (result.isProcessed() && !result.isSuccessful()) {
                                                    if(getActivity() == null) {
                                                        return;
                                                    }
                                                    getActivity().showMessageDialogSimple(getResources().getString(R.string.stellar_transaction_failed), "", R.drawable.ic_v_tfc);
                                                }
                                            } else if(errorMessage != null) {
                                                if(getActivity() == null) {
                                                    return;
                                                }
                                                getActivity().showMessageDialogSimple(errorMessage, "", R.drawable.ic_v_receipt);
                                            }
                                        }
                                    }).start();
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
            confirmDialog.showDialog(getSupportFragmentManager());
        } else if (view.getId() == R.id.call_for_problems) {
            // ACTION_DIAL only opens the dialer with the number filled in, and the user still
            // places the call.
            startActivity(new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + getResources().getString(R.string.token_redeem_contact_phone))));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButton(R.drawable.ic_v_back, R.string.back_cap, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item reports as handled, but only the toolbar home button exits, and it exits as
        // cancelled.
        if (item.getItemId() == android.R.id.home) {
            finishPayment(false);
            return true;
        }

        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            ticketBarcode = savedInstanceState.getString("ticketBarcode");
            merchant = (Post) savedInstanceState.getSerializable(Post.class.getSimpleName());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Uses the same keys that setupViews and onRestoreInstanceState read back.
        savedInstanceState.putString("ticketBarcode", ticketBarcode);
        savedInstanceState.putSerializable(Post.class.getSimpleName(), merchant);
        super.onSaveInstanceState(savedInstanceState);
    }
}
