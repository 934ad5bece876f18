/*
 * Lets the user pay a merchant from a wallet in TFC or XLM by splitting a typed fiat amount into a
 * crypto share and a fiat remainder, or send a fixed rebate payment instead. bindMerchant reads
 * the merchant Post and the Wallet held in fields, picks the asset through selectAsset and the
 * fiat currency through updateCurrencyDisplay, and updateAmounts recomputes the split on every
 * edit of the amount. sendPayment and sendDirectPayment check balances and the XLM fee floor and
 * may first route through PinActivity. They then start AccountLoadTask, whose callbacks submit the
 * Operation through FuturePost and show the outcome on the UI thread. After a rebate succeeds the
 * user can photograph the receipt, which is queued to MerchantReceiptUploadService before the host
 * activity finishes with a rebate flag.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.football.pandahaus.PinActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.currency.CurrencyEditText;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;
import cy.axiasoft.android.football.pandahaus.service.MerchantReceiptUploadService;
import cy.axiasoft.android.football.pandahaus.tasks.AccountLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.TwoStepAuthTask3;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.filters.ConstantsHolder;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.LoadingDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.RebateDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.RebateSoldoutDialogFragmentNew;
import cy.axiasoft.android.football.pandahaus.view.RebateWarnDialogFragmentNew;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.Attribute;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post;
import cy.axiasoft.android.r360.core.stellar.Asset;
import cy.axiasoft.android.r360.core.stellar.AssetHolding;
import cy.axiasoft.android.r360.core.stellar.Operation;
import cy.axiasoft.android.r360.core.stellar.Transaction;
import cy.axiasoft.android.r360.core.stellar.Wallet;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.util.FormatUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the merchant, wallet, selected asset and fiat currency in fields that every method reads
 * and rewrites. Methods that touch views assume ButterKnife has bound them in onCreateView.
 */
public class PayMerchantFragmentRebate extends AbstractSerializableFragment
        implements View.OnClickListener {
    public static final String TAG = PayMerchantFragmentRebate.class.getSimpleName();

    /**
     * Views bound by ButterKnife.bind in onCreateView; they are null before that call, so any
     * method that touches them must run after onCreateView.
     */
    @BindView(R.id.scrollview)
    ScrollView scrollview;

    @BindView(R.id.pay_wrapper)
    View pay_wrapper;

    /**
     * Made visible in onCreateView; the asset chips below sit in this group.
     */
    @BindView(R.id.alt_coins_wrapper)
    View alt_coins_wrapper;
    /**
     * Its text comes from an HTML string resource; tapping it goes through onClick and opens the
     * dialer.
     */
    @BindView(R.id.call_for_problems)
    TextView call_for_problems;
    /**
     * Shows the crypto equivalent of the typed amount and doubles as the pay button, since onClick
     * sends it to sendPayment(false); focusPayment also scrolls to its bottom edge.
     */
    @BindView(R.id.pay_coins_text)
    TextView pay_coins_text;
    /**
     * Written by selectAsset with the wallet balance of the selected asset; it keeps its old text
     * when the wallet has no matching holding.
     */
    @BindView(R.id.tfc_balance)
    TextView tfc_balance;
    /**
     * Its raw value is read in hundredths by updateAmounts and sendPayment; updateCurrencyDisplay
     * sets its number locale and setupViews makes each edit rerun updateAmounts.
     */
    @BindView(R.id.pay_amount_edittext)
    CurrencyEditText pay_amount_edittext;
    @BindView(R.id.merchant_image)
    ImageView merchant_image;
    @BindView(R.id.merchant_name)
    TextView merchant_name;
    @BindView(R.id.merchant_wrapper)
    View merchant_wrapper;
    /**
     * Hidden on every bind and shown only when bindMerchant finds the merchant sold out.
     */
    @BindView(R.id.soldout_message)
    TextView soldout_message;
    /**
     * Shown only when the accepted percent falls in 1..100.
     */
    @BindView(R.id.merchant_accepts)
    TextView merchant_accepts;
    /**
     * Visible only for merchants where hasPhoneOrMobile is true; tapping it opens the restrictions
     * dialog.
     */
    @BindView(R.id.restrictions_wrapper)
    View restrictions_wrapper;
    /**
     * Shown only for sold-out merchants whose isDraft is true; its button calls
     * requestRebate(false).
     */
    @BindView(R.id.rebate_wrapper)
    View rebate_wrapper;
    @BindView(R.id.rebate_button)
    View rebate_button;
    @BindView(R.id.rebate_info_message)
    TextView rebate_info_message;
    /**
     * Shows the fiatCurrency code set by updateCurrencyDisplay.
     */
    @BindView(R.id.currency_symbol)
    TextView currency_symbol;
    /**
     * Shows the selected asset code set by selectAsset.
     */
    @BindView(R.id.crypto_symbol)
    TextView crypto_symbol;
    /**
     * The four split fields: updateAmounts writes the crypto and fiat parts and their percentages,
     * and the payment callbacks read the text of pay_fiat_amount and pay_crypto_amount back into
     * their success and failure messages, so these views must hold the result of the last
     * updateAmounts.
     */
    @BindView(R.id.pay_crypto_amount)
    TextView pay_crypto_amount;
    @BindView(R.id.pay_crypto_amount_percent)
    TextView pay_crypto_amount_percent;
    @BindView(R.id.pay_fiat_amount)
    TextView pay_fiat_amount;
    @BindView(R.id.pay_fiat_amount_percent)
    TextView pay_fiat_amount_percent;

    /**
     * Asset chips; onCreateView registers all three for clicks and selectAsset gives the chosen
     * one the highlight colour.
     */
    @BindView(R.id.asset_snow)
    TextView asset_snow;
    @BindView(R.id.asset_tfc)
    TextView asset_tfc;
    @BindView(R.id.asset_xlm)
    TextView asset_xlm;

    /**
     * Holds the pay_with_crypto text with the asset code put in by selectAsset.
     */
    @BindView(R.id.send_asset_text)
    TextView send_asset_text;

    /**
     * Set from arguments, saved state or bindMerchant. sendPayment and sendDirectPayment
     * dereference it without a check, so it must be bound before a payment starts.
     */
    Post merchant = null;

    /**
     * Currency of the typed amount and the source currency of every conversion of it; bindMerchant
     * rewrites it from getSubtitle, the country, or the contact's username.
     */
    String fiatCurrency = "USD";
    /**
     * Code of the asset being paid, changed only by selectAsset; "XLM" makes updateAmounts and
     * sendPayment treat the payment as 100% crypto.
     */
    String cryptoAsset = "TFC";

    /**
     * Last value passed to sendPayment or sendDirectPayment; false lets the PIN check run.
     */
    boolean skipPin = false;

    /**
     * Comes from arguments, saved state or the AccountLoadTask in onCreateView. selectAsset and
     * both payment methods reload it from arguments when null and stop if it is still null;
     * bindMerchant reads it without that fallback.
     */
    Wallet wallet = null;

    /**
     * Cancelled and cleared in bindMerchant and onDestroy.
     */
    CountDownTimer countDownTimer;

    /**
     * Recomputes the crypto/fiat split for the typed amount, writes it into the split views and
     * returns the amount in cryptoAsset that sendPayment checks and sends. The crypto percent is
     * 100 for XLM; otherwise it starts at merchant.getStock() and switches to getViews() when the
     * limit left after the price, both converted to TFC, is below the getShortName threshold. With
     * no merchant it stays 0, which converts the whole amount.
     */
    private BigDecimal updateAmounts() {
        // Stays null only on the early return below; every other path returns the conversion
        // result.
        BigDecimal tfcToSend = null;
        int percent = 0;

        // An XLM payment is whole: percent 100 leaves fiatAmountToSend at the full amount and the
        // fiat remainder at 0.
        if(cryptoAsset.equals("XLM")) {
            percent = 100;
        }
        else {
            if (merchant != null) {
                // The merchant's currency is getSubtitle, or, when that is blank, the currency of
                // the country in getShippingMethod; it is the source currency for turning the
                // limit and the price into TFC.
                String currency = merchant.getSubtitle();
                if (currency == null || currency.trim().length() <= 0) {
                    currency = CurrencyRates.currencyForCountry(merchant.getShippingMethod());
                }

                String escrowLimitString;
                BigDecimal convertedLimit = null;
                // getThumbnail (availableRebateLimit) must hold a decimal number; anything else makes new BigDecimal
                // throw NumberFormatException.
                if (merchant.getThumbnail() != null) {
                    escrowLimitString = merchant.getThumbnail();
                    // Rounds to cents before converting: "99.999" becomes 100.00, and "12.344"
                    // becomes 12.34.
                    convertedLimit = new BigDecimal(escrowLimitString).setScale(2, RoundingMode.HALF_UP);
                    if (convertedLimit != null) {
                        convertedLimit =
                                CurrencyRates.convertRounded(convertedLimit.toPlainString(), currency, "TFC", false);
                    }
                }

                String priceText;
                BigDecimal convertedPrice = null;
                if (merchant.getPriceText() != null) {
                    priceText = merchant.getPriceText();
                    // Parsed the same way as the limit; text that is not a decimal throws
                    // NumberFormatException out of updateAmounts.
                    convertedPrice = new BigDecimal(priceText).setScale(2, RoundingMode.HALF_UP);

                    if (convertedPrice != null) {
                        convertedPrice =
                                CurrencyRates.convertRounded(convertedPrice.toPlainString(), currency, "TFC", false);
                    }
                }

                // threshold stays 0 when getShortName is null, which skips the switch below and
                // keeps getStock().
                BigDecimal threshold = BigDecimal.ZERO;
                percent= merchant.getStock();
                int whole = merchant.getViews();

                if (merchant.getShortName() != null) {
                    String thresholdQty = merchant.getShortName();
                    threshold = new BigDecimal(thresholdQty).setScale(2, RoundingMode.HALF_UP);
                }

                // Example: threshold 10, limit 100 TFC and price 95 TFC leave 5, below 10, so
                // percent becomes getViews(); a remainder of 20 keeps getStock(). A positive
                // threshold with a missing limit or price forces percent to 0.
                if (threshold.compareTo(BigDecimal.ZERO) > 0) {

                    if (convertedLimit == null || convertedPrice == null) {
                        percent = 0;
                    } else {
                        BigDecimal remaining = convertedLimit.subtract(convertedPrice);
                        if (remaining.compareTo(threshold) < 0) {
                            percent = whole;
                        }
                    }
                }
            }
        }
        // The first text shows only the percent; the amount views show "---" until the conversion
        // below fills them.
        String payXmrEqText =
                getResources().getString(R.string.pay_amount_crypto_percent);
        pay_coins_text.setText(payXmrEqText.replace("{amount}", "").replace("{crypro}", "").replace("{perc}", "" + percent));
        pay_crypto_amount.setText("---");
        pay_fiat_amount.setText("---");
        // The fiat label is the complement: percent 30 shows 70% fiat beside 30% crypto.
        pay_fiat_amount_percent.setText((100-percent) + "%");
        pay_crypto_amount_percent.setText(percent + "%");

        // The raw value is in hundredths: a raw 1234 becomes 12.34.
        double payAmount = pay_amount_edittext.getRawValue();
        payAmount = payAmount / 100.0;

        // Built by concatenating a double; BigDecimal below also parses the exponent form, such as
        // "1.0E7", that large values take.
        String payAmountStr = payAmount + "";

        if("".equals(payAmountStr)) {
            pay_coins_text.setEnabled(false);
            currency_symbol.setEnabled(false);
            crypto_symbol.setEnabled(false);
            pay_crypto_amount.setEnabled(false);
            pay_fiat_amount.setEnabled(false);
            pay_fiat_amount_percent.setEnabled(false);
            pay_crypto_amount_percent.setEnabled(false);
            return tfcToSend;
        }
        else {
            // fiatAmountToSend is the part paid in crypto; displayAmount stays the full typed
            // amount.
            BigDecimal fiatAmountToSend = new BigDecimal(payAmountStr);
            BigDecimal displayAmount = new BigDecimal(payAmountStr);

            // Only a strict split scales the crypto part: 20.00 at percent 30 gives 20.00 × 0.3 =
            // 6.00 sent as crypto and 14.00 left in fiat. Percent 0 or 100 leaves all 20.00 for
            // conversion.
            if (percent > 0 && percent < 100) {
                double percentDouble = percent;
                percentDouble = percentDouble / 100.0;
                // The percent goes through Double.toString so BigDecimal gets a short decimal such
                // as "0.3" rather than the long binary expansion that new BigDecimal(0.3) would
                // produce.
                String percentStr = Double.toString(percentDouble);
                fiatAmountToSend = displayAmount.multiply(new BigDecimal(percentStr)).setScale(2, RoundingMode.HALF_UP);
            }

            // What the customer still pays in fiat; zero or less shows "0" and does not change
            // whether the fiat views are enabled.
            BigDecimal fiatToCustomer = displayAmount.subtract(fiatAmountToSend).setScale(2, RoundingMode.HALF_UP);

            if (fiatToCustomer.compareTo(BigDecimal.ZERO) > 0) {
                pay_fiat_amount.setText(fiatToCustomer.toPlainString());
                currency_symbol.setEnabled(true);
                pay_fiat_amount.setEnabled(true);
                pay_fiat_amount_percent.setEnabled(true);
            } else {
                pay_fiat_amount.setText("0");
            }

            // The conversion targets the selected asset. The value returned
            // here is what sendPayment checks the balance against and sends.
            BigDecimal tfcConverted = CurrencyRates.convertToDecimal(fiatAmountToSend.toPlainString(),
                    fiatCurrency, cryptoAsset, false);
            tfcToSend = tfcConverted;
            // A zero conversion disables every split view but is still returned; sendPayment has
            // already turned away amounts of zero or less before it calls here.
            if (tfcConverted.compareTo(BigDecimal.ZERO) > 0) {
                pay_coins_text.setEnabled(true);
                String tfcTextDecimal = tfcConverted.toPlainString();
                String payCryptoEqText =
                        getResources().getString(R.string.pay_amount_crypto_percent);
                payCryptoEqText = payCryptoEqText.replace("{amount}", tfcTextDecimal).
                        replace("{crypro}", cryptoAsset).
                        replace("{perc}", "" + percent);
                pay_coins_text.setText(payCryptoEqText);
                pay_crypto_amount.setText(tfcTextDecimal);
                pay_crypto_amount_percent.setEnabled(true);
                crypto_symbol.setEnabled(true);
                pay_crypto_amount.setEnabled(true);
            } else {
                pay_coins_text.setEnabled(false);
                pay_fiat_amount_percent.setEnabled(false);
                currency_symbol.setEnabled(false);
                pay_fiat_amount.setEnabled(false);
                pay_crypto_amount_percent.setEnabled(false);
                crypto_symbol.setEnabled(false);
                pay_crypto_amount.setEnabled(false);
            }
            return tfcToSend;
        }
    }

    /**
     * Sets the currency label and the amount field's number locale from fiatCurrency, schedules
     * the keyboard and recomputes the split. USD, EUR, HKD and THB have fixed locales; any other
     * code uses English with the merchant's getShippingMethod as country, or Germany when no
     * merchant is bound.
     */
    private void updateCurrencyDisplay() {

        if ("USD".equals(fiatCurrency)) {
            currency_symbol.setText("USD");
            pay_amount_edittext.setLocale(Locale.US);
        } else if ("EUR".equals(fiatCurrency)) {
            currency_symbol.setText("EUR");
            pay_amount_edittext.setLocale(Locale.GERMANY);
        } else if ("HKD".equals(fiatCurrency)) {
            currency_symbol.setText("HKD");
            pay_amount_edittext.setLocale(new Locale("en", "HK"));
        }
        else if ("THB".equals(fiatCurrency)) {
            currency_symbol.setText("THB");
            pay_amount_edittext.setLocale(new Locale("th", "TH"));
        }
        else {
            currency_symbol.setText(fiatCurrency);
            if(merchant != null) {
                pay_amount_edittext.setLocale(new Locale("en", merchant.getShippingMethod()));
            }
            else {
                pay_amount_edittext.setLocale(Locale.GERMANY);
            }
        }

        // Show the keyboard once the event loop has passed.
        new Handler(Looper.getMainLooper())
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 200 ms later, so it checks again that the fragment is interactive,
                        // a merchant is bound and the pay panel is visible before asking for the
                        // keyboard.
                        if (isInteractive() && merchant != null && pay_wrapper.getVisibility() == View.VISIBLE) {
                            showKeyboard(pay_amount_edittext);
                        }
                    }
                }, 200);

        // Runs last so the split uses the new locale and currency; every change made through this
        // method therefore ends with fresh amounts.
        updateAmounts();
    }

    /**
     * Wires the amount watcher and the two click targets once a wallet is known; onCreateView
     * calls it either directly or from the AccountLoadTask callback.
     */
    private void setupViews() {

        updateCurrencyDisplay();

        // Replaces the locale updateCurrencyDisplay just set; the next updateCurrencyDisplay, such
        // as the one at the end of bindMerchant, puts the currency's locale back.
        pay_amount_edittext.setLocale(Locale.US);
        // Once added, every edit, including setText("") in bindMerchant, reruns updateAmounts, so
        // the split views follow the text.
        pay_amount_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                updateAmounts();
            }
        });

        pay_coins_text.setOnClickListener(this);
        pay_coins_text.setBackground(AppUtils.getTeamNoStrokeDrawable(getHostActivity(), 0xFF779EB3));

        // Html.fromHtml renders the markup in the string resource; the whole view is clickable and
        // onClick dials the contact number.
        call_for_problems.setText(Html.fromHtml(getResources().getString(R.string.token_redeem_contact)));
        call_for_problems.setOnClickListener(this);
    }

    /**
     * Sets cryptoAsset, shows the wallet balance of it, highlights its chip and relabels the pay
     * text. The balance comes from the first holding whose asset code equals the given code
     * ignoring case. Amounts are not recomputed here; onClick and bindMerchant follow it with
     * updateCurrencyDisplay.
     */
    private void selectAsset(String asset) {
        cryptoAsset = asset;

        // The wallet from arguments is a fallback while the field is null; with no wallet the
        // method returns before the colours and labels are updated.
        if(wallet == null && getArguments() != null && getArguments().containsKey(Wallet.class.getCanonicalName())) {
            wallet = (Wallet) getArguments().getSerializable(Wallet.class.getCanonicalName());
        }

        if (wallet == null) {
            return;
        }

        if(wallet.getEntries() != null) {
            BigDecimal crypto = null;
            AssetHolding crytoHolding = null;
            for (AssetHolding h : wallet.getEntries()) {
                if (cryptoAsset.equalsIgnoreCase(h.getAsset().getCode())) {
                    crytoHolding = h;
                    break;
                }
            }

            if(crytoHolding != null) {
                // The amount held in getAccountId passes through Double and back to a string so
                // BigDecimal gets the short decimal form: "12.5000000" becomes 12.5.
                crypto = new BigDecimal(Double.valueOf(crytoHolding.getAccountId()).toString());
                // stripTrailingZeros can leave an exponent form such as 1E+2 for 100;
                // toPlainString below prints it as "100".
                crypto = crypto.stripTrailingZeros();
                String tfcBalText =
                        getResources().getString(R.string.balance_crypto).replace("{crypto}", cryptoAsset).replace("{bal}", crypto.toPlainString());
                tfc_balance.setText(tfcBalText);
            }
        }

        // All three chips return to the default colour before the chosen one is highlighted; a
        // code other than TFC, SNOW or XLM leaves none highlighted.
        asset_tfc.setTextColor(0xff2d2d2d);
        asset_snow.setTextColor(0xff2d2d2d);
        asset_xlm.setTextColor(0xff2d2d2d);

        if(asset.equals("TFC")) {
            asset_tfc.setTextColor(0xffd07f00);
        }
        else if(asset.equals("SNOW")) {
            asset_snow.setTextColor(0xffd07f00);
        }
        else if(asset.equals("XLM")) {
            asset_xlm.setTextColor(0xffd07f00);
        }

        String payAssetEqText =
                getResources().getString(R.string.pay_with_crypto);
        payAssetEqText = payAssetEqText.replace("{crypto}", asset);

        send_asset_text.setText(payAssetEqText);
        crypto_symbol.setText(asset);
    }

    /**
     * Confirming sends the rebate payment, asking for the payment PIN when one is set.
     */
    private void showPaymentConfirm(Post merchantPost) {
        // The dialog shows merchantPost through setRebate, but confirming calls sendDirectPayment,
        // which works from the merchant field rather than from merchantPost.
        RebateWarnDialogFragmentNew dialog = RebateWarnDialogFragmentNew.newInstance();
        dialog.setListener(new RebateWarnDialogFragmentNew.RebateWarnListener() {
            @Override
            public void onConfirm() {
                if (merchantPost != null) {
                    sendDirectPayment(false);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.setRebate(merchantPost);
        dialog.showDialog(getChildFragmentManager());
    }

    /**
     * Picks the dialog by sold-out state; both lead to showPaymentConfirm when confirmed with a
     * non-null rebate. The sold-out dialog also offers paying with XLM, which only refocuses the
     * amount field after 300 ms, since bindMerchant has already selected XLM for a sold-out
     * merchant.
     */
    private void showRebateRequest(Post rebate, boolean soldout) {
        if(soldout) {
            RebateSoldoutDialogFragmentNew fragment = RebateSoldoutDialogFragmentNew.newInstance(R.string.request_rebate);
            fragment.setListener(new RebateSoldoutDialogFragmentNew.RebateSoldoutListener() {
                @Override
                public void onConfirm() {
                    if (rebate != null) {
                        showPaymentConfirm(rebate);
                    }
                }

                @Override
                public void onPayWithXlm() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showKeyboard(pay_amount_edittext);
                        }
                    }, 300);
                }
            });
            fragment.setRebate(rebate);
            fragment.showDialog(getChildFragmentManager());
        }
        else {
            RebateDialogFragment fragment = RebateDialogFragment.newInstance(R.string.request_rebate);
            fragment.setCallback(new RebateDialogFragment.RebateCallback() {
                @Override
                public void onConfirm() {
                    if (rebate != null) {
                        showPaymentConfirm(rebate);
                    }
                }
            });

            fragment.setRebateInfo(rebate);
            fragment.showDialog(getChildFragmentManager());
        }
    }

    /**
     * Offers to photograph the receipt after a rebate transaction succeeds. Taking a photo stores
     * the transaction in the host activity's intent and opens the camera, whose result comes back
     * to onActivityResult; declining finishes the host with RESULT_OK, the transaction and a
     * rebate flag.
     */
    final void showRebateSent(final Post merchantPost, final Transaction transaction) {

        ConfirmDeleteDialogFragment2 dlg = ConfirmDeleteDialogFragment2.newInstance(
                getResources().getString(R.string.rebate_request_sent),
                getResources().getString(R.string.rebate_request_sent_take_photo),
                R.string.take_photo, R.string.not_now, R.drawable.ic_v_rebate);
        dlg.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
            @Override
            public void onConfirm() {
                // User chose to take a photo of the receipt now.
                Intent out = getHostActivity().getIntent();
                // getIntent may return null, so the transaction is stored only when an intent
                // exists; the camera opens either way.
                if (out != null) {
                    out.putExtra(Transaction.class.getCanonicalName(), transaction);
                }
                launchReceiptCamera();
            }

            @Override
            public void onCancel() {
                // User chose "Not Now" — finish the activity and return the result
                Intent finish = getHostActivity().getIntent();
                // A new Intent is used when the host has none, so setResult always carries the
                // transaction and the flag.
                if(finish == null) {
                    finish = new Intent();
                }
                finish.putExtra(Transaction.class.getCanonicalName(), transaction);
                finish.putExtra("rebate", true);
                getHostActivity().setResult(Activity.RESULT_OK, finish);
                getHostActivity().hideKeyboard(null);
                getHostActivity().finish();
            }

            @Override
            public void onDismiss() {
                // Dialog dismissed — do nothing
            }
        });

        dlg.showDialog(getChildFragmentManager());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves only the non-null fields; onCreate and onCreateView restore them, but arguments with
     * the same keys take precedence there.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if(merchant != null) {
            outState.putSerializable(Post.class.getCanonicalName(), merchant);
        }
        if(wallet != null) {
            outState.putSerializable(Wallet.class.getCanonicalName(), wallet);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows the keyboard only when a merchant is bound, then scrolls the panel so the pay text is
     * in view.
     */
    public void focusPayment(boolean isVisibleToUser) {
        if(merchant != null) {
            showKeyboard(pay_amount_edittext);
        }

        // Posting delays the scroll until the view has been laid out, so getBottom gives the
        // laid-out position.
        scrollview.post(new Runnable() {
            public void run() {
                // Move to bottom and dock so that at least the bottom of the transaction panel is
                //visible.
                scrollview.scrollTo(0, pay_coins_text.getBottom());
            }
        });
    }

    /**
     * refresh and onShown both end in focusPayment.
     */
    @Override
    public void refresh() {
        focusPayment(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Does nothing without a merchant, and merchants whose isDraft is false get a toast instead of
     * a dialog. The soldout flag picks the sold-out dialog in showRebateRequest.
     */
    public void requestRebate(boolean soldout) {
        if(merchant == null) {
            return;
        }

        if(!merchant.isDraft()) {
            ToastUtil.showShortResource(getActivity(), R.string.merchant_not_in_rebate_program);
            return;
        }

        showRebateRequest(merchant, soldout);
    }

    /**
     * Any result other than RESULT_OK returns at once for every request code, before super sees
     * it. Code 85 is the one launchReceiptCamera uses; other codes, such as the transaction code
     * from AccountCallbackPay, go to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if(requestCode != 85) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            // The camera must return a selectedItem extra holding a MediaClip; without it, or
            // without a merchant, nothing is uploaded and the activity stays open.
            if(data != null && data.getExtras() != null && data.getExtras().containsKey("selectedItem")) {

                MediaClip selectedItem = null;

                if (data.getExtras().containsKey("selectedItem")) {
                    selectedItem = (MediaClip) data.getSerializableExtra("selectedItem");
                }

                if(selectedItem == null || merchant == null) {
                    return;
                }

                // The upload is queued to MerchantReceiptUploadService with the clip and the
                // merchant Post under fully qualified extra keys, so the host can finish right
                // after.
                Intent i_menu = new Intent(getHostActivity(), MerchantReceiptUploadService.class);
                i_menu.putExtra("cy.axiasoft.android.football.pandahaus.service.MerchantReceiptUploadService.GALLERY_ITEM", selectedItem);
                i_menu.putExtra("cy.axiasoft.android.football.pandahaus.service.MerchantReceiptUploadService.MERCHANT", merchant);
                MerchantReceiptUploadService.enqueue(getHostActivity(), i_menu);

                ToastUtil.showLongResource(getHostActivity(), R.string.upload_receipt_photo_thank_you);

                // The host's own intent is reused, so it still carries the transaction that
                // showRebateSent put there before opening the camera.
                Intent finishIntent = getHostActivity().getIntent();
                if (finishIntent == null) {
                    finishIntent = new Intent();
                }
                finishIntent.putExtra("rebate", true);
                getHostActivity().setResult(Activity.RESULT_OK, finishIntent);
                getHostActivity().hideKeyboard(null);
                getHostActivity().finish();
            }
        }
    }

    /**
     * Validates the typed amount, the destination, the wallet balances and the monthly limit, may
     * ask for the PIN, then shows a confirmation with the split and starts the payment. Each
     * failed check shows a message dialog and returns without sending. An exception in these
     * steps, such as one from parsing the merchant's decimal fields, is caught and shown as the
     * enter-amount message.
     */
    public void sendPayment(boolean skipPin) {

        // Kept on the field; the pay button and showPaymentConfirm pass false, so each new payment asks for the PIN.
        this.skipPin = skipPin;

        hideKeyboard(getHostActivity(), pay_amount_edittext);

        // Same hundredths rule as updateAmounts: a raw 500 is 5.0.
        double payAmount = pay_amount_edittext.getRawValue();
        payAmount = payAmount / 100.0;
        final String payAmountStr = payAmount + "";

        if (payAmount <= 0 || payAmountStr == null || payAmountStr.trim().length() <= 0) {
            if(getHostActivity() != null) {
                getHostActivity().showMessageDialogSimple(getResources().getString(R.string.please_enter_crypto_amount).replace("{crypto}",cryptoAsset), "",
                        R.drawable.ic_v_tfc);
            }
        } else {

            // The destination is getSlug, trimmed and upper-cased, so " abc " becomes "ABC"; a
            // blank slug passes only when the contact has a username.
            String destino = merchant.getSlug();
            String merchantUsername = merchant.getContact() != null ? merchant.getContact().getUsername() : null;

            if ((destino == null || destino.trim().length() <= 0) &&
                    (merchantUsername == null || merchantUsername.trim().length() <= 0)) {
                if(getHostActivity() != null) {
                    getHostActivity().showMessageDialogSimple(getResources().getString(R.string.please_enter_crypto_amount), "",
                            R.drawable.ic_v_tfc);
                }
                return;
            } else {
                // When the slug is null but a username exists, destino stays null and is what goes
                // into the operation.
                destino = destino != null ? destino.trim().toUpperCase() : destino;
            }

            try {
                if(wallet == null && getArguments() != null && getArguments().containsKey(Wallet.class.getCanonicalName())) {
                    wallet = (Wallet) getArguments().getSerializable(Wallet.class.getCanonicalName());
                }

                if (wallet == null) {
                    return;
                }

                BigDecimal xlm = null;
                BigDecimal crypto = null;
                boolean sendLumens= "XLM".equals(cryptoAsset);
                Asset crytoHolding = null;
                int trustlines = 0;
                // One pass reads the native balance, counts the other holdings and picks the
                // balance and Asset to pay with. XLM takes the native holding, other codes match
                // ignoring case, and a later match replaces an earlier one.
                for (AssetHolding h : wallet.getEntries()) {
                    if("native".equalsIgnoreCase(h.getAsset().getAssetType())) {
                        xlm = new BigDecimal(Double.valueOf(h.getAccountId()).toString());
                        xlm = xlm.stripTrailingZeros();
                        if(sendLumens) {
                            crypto = xlm;
                            crytoHolding = h.getAsset();
                        }
                    }
                    else {
                        trustlines++;
                        if (cryptoAsset.equalsIgnoreCase(h.getAsset().getCode())) {
                            crypto = new BigDecimal(Double.valueOf(h.getAccountId()).toString());
                            crypto = crypto.stripTrailingZeros();
                            crytoHolding = h.getAsset();
                        }
                    }
                }

                // The fee floor grows by 0.5 per non-native holding: 2 such holdings give (2 + 2)
                // × 0.5 + 0.00001 = 2.00001 XLM, which the native balance must reach.
                Double xlmNeeded = Double.valueOf(2 + trustlines)*0.5;
                xlmNeeded += 0.00001d;
                // Going through Double.toString keeps the short form 2.00001 instead of the binary
                // expansion of the double.
                BigDecimal xlmNeededStripped = new BigDecimal(xlmNeeded.toString()).stripTrailingZeros();

                // Rerun here so the checked amount matches the current text, asset and currency;
                // it also refreshes the split views that the callback later reads.
                BigDecimal tfcAmount = updateAmounts();

                if(tfcAmount == null) {
                    if(getHostActivity() != null) {
                        getHostActivity().showMessageDialogSimple(getResources().getString(R.string.please_enter_valid_amount), "",
                                R.drawable.ic_v_tfc);
                    }
                    return;
                }

                // The XLM check comes first. A wallet without a native holding or without the
                // chosen asset leaves xlm or crypto null, and the exception from compareTo ends in
                // the catch below.
                if(xlm.compareTo(xlmNeededStripped) < 0) {
                    if(getHostActivity() != null) {
                        getHostActivity().showMessageDialogSimple(getResources().getString(R.string.you_dont_have_enough_xlm_to_pay_stellar_fees), "",
                                R.drawable.ic_v_tfc);
                    }
                    return;
                }
                else if(crypto.compareTo(tfcAmount) < 0) {
                    if(getHostActivity() != null) {
                        getHostActivity().showMessageDialogSimple(getResources().getString(R.string.you_dont_have_enough_crypto).replace("{crypto}",cryptoAsset), "",
                                R.drawable.ic_v_tfc);
                    }
                    return;
                }
                else {
                    String postTfcNeededStr = merchant.getPriceText();
                    BigDecimal postTfcNeeded = null;
                    if(postTfcNeededStr != null) {
                        postTfcNeeded = new BigDecimal(postTfcNeededStr).setScale(2, RoundingMode.HALF_UP);
                    }
                    // The limit check applies only to non-XLM payments: a getPriceText value below
                    // tfcAmount turns the payment away with the remaining-amount message.
                    if(!sendLumens) {
                        if (postTfcNeeded != null && postTfcNeeded.compareTo(tfcAmount) < 0) {
                            if (getHostActivity() != null) {

                                BigDecimal maxAmountRemaining = CurrencyRates.convertRounded(postTfcNeeded.toPlainString(), fiatCurrency, cryptoAsset, false);
                                String exceededMonthlyMessage =
                                        getResources().getString(R.string.merchant_remaining_month_amount);
                                // Values above 100 print without decimals: 250.75 shows as "250",
                                // while 99.50 shows as "99.50".
                                String postTfc = (postTfcNeeded.compareTo(new BigDecimal(100)) > 0 ? postTfcNeeded.toBigInteger().toString() : postTfcNeeded.toPlainString());
                                String rpText =
                                        exceededMonthlyMessage.replace("{amount}",
                                                (maxAmountRemaining.compareTo(new BigDecimal(100)) > 0 ?
                                                        maxAmountRemaining.toBigInteger().toString() : maxAmountRemaining.toPlainString())).replace("{crcy}", fiatCurrency)
                                                .replace("{cryptoAmount}", postTfc).replace("{crypto}", cryptoAsset);

                                String imesssage =
                                        getResources().getString(R.string.merchant_exceeded_monthly_limit);
                                getHostActivity().showMessageDialogSimple(imesssage, rpText,
                                        R.drawable.ic_v_tfc);
                            }
                            return;
                        }
                    }

                    // The PIN screen is started by the host activity under code 72, and this
                    // method returns without sending; the payment goes ahead only when sendPayment
                    // runs again, for example with skipPin true.
                    if(!skipPin && AppPreferences.hasUnlockPin(getHostActivity()) && AppPreferences.isUserPrefTrue(getHostActivity(), PinActivity.ENABLED_PAYMENT_PIN_KEY)) {
                        Intent i = new Intent(getHostActivity(), PinActivity.class);
                        i.putExtra("setType", PinActivity.TYPE_UNLOCK_PAYMENT_KEY);
                        getHostActivity().startActivityForResult(i, 72);
                        return;
                    }

                    // The Operation gets the plain amount string, the matched Asset, the
                    // merchant's contact and destino through the setters as named.
                    final Operation operation = new Operation();
                    operation.setSourceAccount(tfcAmount.toPlainString());
                    operation.setAsset(crytoHolding);
                    operation.setAmount(merchant.getContact());
                    operation.setDestination(destino);

                    // The confirmation text recomputes the split rather than reading the views,
                    // using the same percent rule as updateAmounts.
                    BigDecimal fiatPayAmount = new BigDecimal(payAmountStr);

                    String merchantCurrency = merchant.getSubtitle();
                    if (merchantCurrency == null || merchantCurrency.trim().length() <= 0) {
                        merchantCurrency = CurrencyRates.currencyForCountry(merchant.getShippingMethod());
                    }

                    String escrowLimitString;
                    BigDecimal convertedLimit = null;

                    if (merchant.getThumbnail() != null) {
                        escrowLimitString = merchant.getThumbnail();
                        convertedLimit = new BigDecimal(escrowLimitString).setScale(2, RoundingMode.HALF_UP);

                        if (convertedLimit != null) {
                            convertedLimit = CurrencyRates.convertRounded(convertedLimit.toPlainString(), merchantCurrency, "TFC", false);
                        }
                    }

                    BigDecimal convertedPrice = null;
                    // The price is converted from the already rounded postTfcNeeded; with no
                    // price, convertedPrice stays null and a positive threshold forces the percent
                    // to 0.
                    if (merchant.getPriceText() != null && postTfcNeeded != null) {
                        convertedPrice = CurrencyRates.convertRounded(postTfcNeeded.toPlainString(), merchantCurrency, "TFC", false);
                    }


                    BigDecimal threshold = BigDecimal.ZERO;

                    int percentAccepted = merchant.getStock();
                    int altPercentAccepted= merchant.getViews();

                    if (merchant.getShortName() != null) {
                        String thresholdQty = merchant.getShortName();
                        threshold = new BigDecimal(thresholdQty).setScale(2, RoundingMode.HALF_UP);
                    }
                    // XLM always counts as 100%, which picks the plain confirmation message below.
                    if(sendLumens) {
                        percentAccepted = 100;
                    }
                    else if (threshold.compareTo(BigDecimal.ZERO) > 0) {

                        if (convertedLimit == null || convertedPrice == null) {
                            percentAccepted = 0;
                        } else {
                            BigDecimal remaining = convertedLimit.subtract(convertedPrice);
                            if (remaining.compareTo(threshold) < 0) {
                                percentAccepted = altPercentAccepted;
                            }
                        }
                    }

                    String fPercentMessage = null;
                    // Both 0 and 100 use the plain message with the full fiat amount; 1..99 uses
                    // the split message.
                    if(percentAccepted <= 0 || percentAccepted >= 100) {
                        // HALF_EVEN then stripTrailingZeros: 20.00 prints as "20" and 12.50 as
                        // "12.5".
                        BigDecimal fiatPayAmountRoundSc = fiatPayAmount.setScale(2, RoundingMode.HALF_EVEN).stripTrailingZeros();
                        String fiatWarnMessage =
                                getResources().getString(R.string.send_merchant_fiat_confirmation_message);
                        fPercentMessage =
                                fiatWarnMessage.replace("{fiatAm}", fiatPayAmountRoundSc.toPlainString() + " " + fiatCurrency).
                                        replace("{cryptoAm}", tfcAmount.toPlainString() + " " + cryptoAsset).
                                        replace("{merchant}", merchant.getMessage());
                    }
                    else {
                        BigDecimal fiatPayAmountRoundSc = fiatPayAmount.setScale(2, RoundingMode.HALF_EVEN).stripTrailingZeros();

                        double percentAccepted_ = percentAccepted;
                        percentAccepted_ = percentAccepted_ / 100.00d;
                        String percentAcceptedStr = Double.toString(percentAccepted_);
                        // Example at 30%: 20 × 0.3 = 6.00 goes into {fiatAm} as the crypto-covered
                        // part and 14.00 into {restFiatAm}.
                        BigDecimal discountedAmount = fiatPayAmountRoundSc.multiply(new BigDecimal(percentAcceptedStr)).setScale(2, RoundingMode.HALF_UP);
                        BigDecimal remainder = fiatPayAmountRoundSc.subtract(discountedAmount).setScale(2, RoundingMode.HALF_UP);

                        String percentFiatWarnMessage =
                                getResources().getString(R.string.send_merchant_percent_fiat_confirmation_message);
                        fPercentMessage =
                                percentFiatWarnMessage.replace("{fiatAm}", discountedAmount.toPlainString() + " " + fiatCurrency).
                                        replace("{cryptoAm}", tfcAmount.toPlainString() + " " + cryptoAsset).
                                        replace("{merchant}", merchant.getMessage()).
                                        replace("{restFiatAm}", remainder.toPlainString() + " " + fiatCurrency).
                                        replace("{perc}", "" + percentAccepted);
                    }

                    String warnMessage =
                            getResources().getString(R.string.send_merchant_fiat_warn_message);

                    // Created now but shown only when the user confirms.
                    LoadingDialogFragment loadingDialog =
                            LoadingDialogFragment.newInstance(R.string.transaction_in_progress,
                                    R.string.this_might_take_a_while);

                    // Thumbnail for the dialog: the cover's playback URL, else the contact's
                    // thumbnail; it may stay null.
                    MediaFile mediaFile = merchant.getCover();
                    MediaFile2 mediaFile2 = null;
                    String url = null;

                    if(mediaFile != null && (mediaFile2 = mediaFile.getPlaybackSource()) != null) {
                        url = mediaFile2.getUrl();
                    }

                    if(url == null && merchant.getContact() != null) {
                        url = merchant.getContact().getThumbnailUrl();
                    }

                    ConfirmDeleteDialogFragment2 dlg = ConfirmDeleteDialogFragment2.newInstanceWithThumb(warnMessage,
                            fPercentMessage, R.string.pay,
                            R.string.button_cancel, R.drawable.ic_v_tfc, url);
                    // Copied to a final local so the anonymous callback can capture it;
                    // AccountCallbackPay uses it to pick the success text.
                    final int percentSent = percentAccepted;
                    dlg.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {

                        @Override
                        public void onConfirm() {
                            // The loading dialog goes up before AccountLoadTask starts.
                            // AccountCallbackPay dismisses it once a wallet or a result arrives.
                            loadingDialog.showDialog(getHostActivity().getSupportFragmentManager());

                            new AccountLoadTask(
                                    getHostActivity(), new AccountCallbackPay(loadingDialog, operation, percentSent)).start();
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    dlg.showDialog(getHostActivity().getSupportFragmentManager());
                }
            }
            catch(Exception e) {
                // The stack trace is printed, then the user sees the generic enter-amount message
                // naming cryptoAsset.
                e.printStackTrace();
                if(getHostActivity() != null) {
                    getHostActivity().showMessageDialogSimple(getResources().getString(R.string.please_enter_crypto_amount).replace("{crypto}",cryptoAsset), "",
                            R.drawable.ic_v_tfc);
                }
            }
        }
    }

    /**
     * Receives the wallet from AccountLoadTask, submits the operation and shows the outcome.
     * percentageSent decides between the plain and the split success text.
     */
    public class AccountCallbackPay implements AccountLoadTask.AccountCallback {

        /**
         * Captured when the user confirms; the operation is built once and submitted unchanged.
         */
        private LoadingDialogFragment loadingDialog;
        private Operation operation;
        private int percentageSent;

        public AccountCallbackPay(LoadingDialogFragment dialog, Operation operation, int percentageSent) {
            loadingDialog = dialog;
            this.operation = operation;
            this.percentageSent = percentageSent;
        }

        /**
         * A null wallet dismisses the loading dialog and shows a toast. Otherwise FuturePost
         * submits the operation with the wallet just loaded, not the fragment's field.
         */
        @Override
        public void onAccountLoaded(Wallet wallet) {

            if(wallet == null) {
                loadingDialog.dismiss();
                ToastUtil.showShortResource(getHostActivity(), R.string.account_load_request_signing_key);
                return;
            }
            else {
                new FuturePost(getHostActivity())
                        .submit(wallet, operation, new FuturePost.PaymentFuturePostCallback(getHostActivity()) {

                            @Override
                            public void run(final Transaction txResult) {
                                // With no host activity the result is dropped before any view is
                                // touched; the same check runs again after cancel().
                                if(getHostActivity() == null) {
                                    return;
                                }
                                cancel();

                                if(getHostActivity() != null) {
                                    // Views are touched only inside runOnUiThread.
                                    getHostActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            loadingDialog.dismiss();
                                            if (txResult != null &&
                                                    txResult.isSuccessful()) {

                                                // The success text uses the current text of the
                                                // split views, so it reflects the last
                                                // updateAmounts, not a value stored with the
                                                // operation.
                                                String sendMessage =
                                                        getResources().getString(R.string.sent_fiat_payment_successful).replace("{fiatAm}", pay_fiat_amount.getText().toString() + " " + fiatCurrency).replace("{cryptoAm}", pay_crypto_amount.getText().toString() + " " + cryptoAsset);

                                                String percentFiat = (100 - percentageSent) + "%";
                                                String webview = null;

                                                // Only a strict split switches to the percent text
                                                // and adds the HTML header for the compose screen; 0
                                                // or 100 leaves webview null. percentFiat is the
                                                // fiat share, such as 70% when 30% went as crypto.
                                                if(percentageSent > 0 && percentageSent < 100) {
                                                    sendMessage =
                                                            getResources().getString(R.string.sent_fiat_percent_payment_successful).replace("{fiatAm}", pay_fiat_amount.getText().toString() + " " + fiatCurrency).replace("{cryptoAm}", pay_crypto_amount.getText().toString() + " " + cryptoAsset).replace("{perc}", percentFiat);

                                                    StringBuilder html = new StringBuilder();
                                                    html.append("<h2>");
                                                    html.append(txResult.toPercentEventDescriptionHtml(getResources(), percentFiat, fiatCurrency, true, true));
                                                    html.append("</h2>");
                                                    webview = html.toString();
                                                }

                                                if(getHostActivity() == null) {
                                                    return;
                                                }

                                                // The compose screen gets the transaction, message,
                                                // optional HTML and asset name; its result comes
                                                // back to onActivityResult under the transaction
                                                // request code and goes on to super.
                                                ComposeActivity.Intent intent =
                                                        new ComposeActivity.Intent(
                                                                getHostActivity(),
                                                                ComposeActivity.TYPE_TRANSACTION,
                                                                wallet.getWalletId());
                                                intent.putExtraTransaction(txResult);
                                                intent.putExtraPostMessage(sendMessage);
                                                intent.putExtraPostWebviewHtml(webview);
                                                intent.putExtraAssetName(cryptoAsset);
                                                startActivityForResult(intent, ConstantsHolder.ECHO_ACTIVITY_REQUEST_TRANSACTION_CODE);

                                            } else {
                                                String errorMessage;
                                                // The transaction's own error text wins; otherwise
                                                // the failure text names the fiat part shown in
                                                // pay_fiat_amount.
                                                if(txResult != null && txResult.getErrorMessage() != null) {
                                                    errorMessage = txResult.getErrorMessage();
                                                }
                                                else {
                                                    errorMessage = getResources().getString(R.string.sent_fiat_payment_failed).replace("{fiatAm}", pay_fiat_amount.getText().toString() + " " + fiatCurrency);
                                                }

                                                getHostActivity().showMessageDialogSimple(getResources().getString(R.string.please_enter_crypto_amount), errorMessage, R.drawable.ic_v_tfc);
                                            }
                                        }
                                    });
                                }
                            }
                        });
            }
        }
    }

    /**
     * Pays the merchant's getDiscount amount, rounded to 2 places and converted to the selected asset, with no
     * confirmation dialog here because showPaymentConfirm asks first. E.g. "12.345" becomes 12.35
     * before conversion.
     */
    public void sendDirectPayment(boolean skipPin) {

        // Stored as in sendPayment; the PIN check below reads the parameter.
        this.skipPin = skipPin;

        hideKeyboard(getHostActivity(), pay_amount_edittext);

        // The amount is getDiscount, not the typed text; a null or non-decimal value throws here,
        // before the try, so the catch below does not handle it.
        String payAmountStr = merchant.getDiscount();
        payAmountStr = new BigDecimal(payAmountStr).setScale(2, RoundingMode.HALF_UP).toPlainString();

        // fiatCurrency, set in bindMerchant, is the source currency for this conversion.
        BigDecimal tfcAmount = CurrencyRates.convertToDecimal(payAmountStr, fiatCurrency, cryptoAsset, false);

        try {
            if(wallet == null && getArguments() != null && getArguments().containsKey(Wallet.class.getCanonicalName())) {
                wallet = (Wallet) getArguments().getSerializable(Wallet.class.getCanonicalName());
            }

            if (wallet == null) {
                return;
            }

            BigDecimal xlm = null;
            BigDecimal crypto = null;
            Asset crytoHolding = null;
            int trustlines = 0;
            // Same pass as in sendPayment: the native balance, a count of the other holdings, and
            // the balance and Asset of cryptoAsset.
            for (AssetHolding h : wallet.getEntries()) {
                if("native".equalsIgnoreCase(h.getAsset().getAssetType())) {
                    xlm = new BigDecimal(Double.valueOf(h.getAccountId()).toString());
                    xlm = xlm.stripTrailingZeros();
                    if("XLM".equals(cryptoAsset)) {
                        crypto = xlm;
                        crytoHolding = h.getAsset();
                    }
                }
                else {
                    trustlines++;
                    if (cryptoAsset.equalsIgnoreCase(h.getAsset().getCode())) {
                        crypto = new BigDecimal(Double.valueOf(h.getAccountId()).toString());
                        crypto = crypto.stripTrailingZeros();
                        crytoHolding = h.getAsset();
                    }
                }
            }

            // Same fee floor as sendPayment: with no non-native holding the native balance must
            // reach 1.00001 XLM.
            Double xlmNeeded = Double.valueOf(2 + trustlines)*0.5;
            xlmNeeded += 0.00001d;
            BigDecimal xlmNeededStripped = new BigDecimal(xlmNeeded.toString()).stripTrailingZeros();

            if(tfcAmount == null) {
                if(getHostActivity() != null) {
                    getHostActivity().showMessageDialogSimple(getResources().getString(R.string.please_enter_valid_amount), "",
                            R.drawable.ic_v_tfc);
                }
                return;
            }

            // Same balance checks as sendPayment; this path has no monthly-limit check and no
            // confirmation dialog.
            if(xlm.compareTo(xlmNeededStripped) < 0) {
                if(getHostActivity() != null) {
                    getHostActivity().showMessageDialogSimple(getResources().getString(R.string.you_dont_have_enough_xlm_to_pay_stellar_fees), "",
                            R.drawable.ic_v_tfc);
                }
                return;
            }
            else if(crypto.compareTo(tfcAmount) < 0) {
                if(getHostActivity() != null) {
                    getHostActivity().showMessageDialogSimple(getResources().getString(R.string.you_dont_have_enough_crypto).replace("{crypto}",cryptoAsset), "",
                            R.drawable.ic_v_tfc);
                }
                return;
            }
            else {
                // Same PIN gate as sendPayment, under code 84; past it the loading dialog shows at
                // once and the submit starts.
                if(!skipPin && AppPreferences.hasUnlockPin(getHostActivity()) && AppPreferences.isUserPrefTrue(getHostActivity(), PinActivity.ENABLED_PAYMENT_PIN_KEY)) {
                    Intent i = new Intent(getHostActivity(), PinActivity.class);
                    i.putExtra("setType", PinActivity.TYPE_UNLOCK_PAYMENT_KEY);
                    getHostActivity().startActivityForResult(i, 84);
                    return;
                }

                // The operation carries the rebate amount, the matched Asset and the merchant's
                // contact.
                final Operation operation = new Operation();
                operation.setSourceAccount(tfcAmount.toPlainString());
                operation.setAsset(crytoHolding);
                operation.setAmount(merchant.getContact());

                LoadingDialogFragment loadingDialog =
                        LoadingDialogFragment.newInstance(R.string.transaction_in_progress,
                                R.string.this_might_take_a_while);

                loadingDialog.showDialog(getHostActivity().getSupportFragmentManager());
                new AccountLoadTask(
                        getHostActivity(), new RebateAccountCallback(loadingDialog, operation)).start();
            }
        }
        catch(Exception e) {
            if(getHostActivity() != null) {
                getHostActivity().showMessageDialogSimple(getResources().getString(R.string.please_enter_crypto_amount).replace("{crypto}",cryptoAsset), "",
                        R.drawable.ic_v_tfc);
            }
        }
    }

    /**
     * Takes the wallet from AccountLoadTask on the rebate path and submits the operation with the
     * Rebate callback; success leads to showRebateSent rather than the compose screen.
     */
    public class RebateAccountCallback implements AccountLoadTask.AccountCallback {

        private LoadingDialogFragment loadingDialog;
        private Operation operation;

        public RebateAccountCallback(LoadingDialogFragment dialog, Operation operation) {
            loadingDialog = dialog;
            this.operation = operation;
        }

        @Override
        public void onAccountLoaded(Wallet wallet) {

            // A null wallet dismisses the loading dialog and shows a toast instead of submitting.
            if(wallet == null) {
                loadingDialog.dismiss();
                ToastUtil.showShortResource(getHostActivity(), R.string.account_load_request_signing_key);
                return;
            }
            else {
                new FuturePost(getHostActivity())
                        .submit(wallet, operation, new Rebate(getHostActivity()));
            }
        }

        /**
         * Receives the submit result; cancel() runs before any UI work, and a missing host drops
         * the result.
         */
        class Rebate extends FuturePost.RebateFuturePostCallback {

            public Rebate(Context ctx) { super(ctx); }

            @Override
            public void run(final Transaction txResult) {
                if(getHostActivity() == null) {
                    return;
                }
                cancel();

                if(getHostActivity() != null) {
                    getHostActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            loadingDialog.dismiss();
                            if (txResult != null &&
                                    txResult.isSuccessful()) {
                                // showRebateSent gets the merchant field as it stands when the
                                // result arrives.
                                showRebateSent(merchant, txResult);
                            } else {
                                String errorMessage;
                                if(txResult != null && txResult.getErrorMessage() != null) {
                                    errorMessage = txResult.getErrorMessage();
                                }
                                else {
                                    // The fallback text uses the current text of pay_fiat_amount.
                                    errorMessage = getResources().getString(R.string.rebate_request_failed).replace("{fiatAm}", pay_fiat_amount.getText().toString() + " " + fiatCurrency);
                                }

                                getHostActivity().showMessageDialogSimple(getResources().getString(R.string.please_enter_crypto_amount), errorMessage, R.drawable.ic_v_tfc);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * The pay text starts sendPayment with the PIN check; the contact link uses ACTION_DIAL, which
     * fills the dialer without placing a call; the TFC and XLM chips change the asset and then
     * recompute amounts.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.pay_coins_text) {
            sendPayment(false);
        }
        else if(view.getId() == R.id.call_for_problems) {
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + getResources().getString(R.string.token_redeem_contact_phone)));
            startActivity(intent);
        }
        else if(view.getId() == R.id.asset_tfc) {
            selectAsset("TFC");
            updateCurrencyDisplay();
        }
        else if(view.getId() == R.id.asset_xlm) {
            selectAsset("XLM");
            updateCurrencyDisplay();
        }
    }

    /**
     * Arguments are read after saved state, so a Post or Wallet passed in arguments replaces the
     * saved one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if(savedInstanceState != null) {
            merchant = (Post) savedInstanceState.getSerializable(Post.class.getCanonicalName());
            wallet = (Wallet) savedInstanceState.getSerializable(Wallet.class.getCanonicalName());
        }

        if(getArguments() != null)
        {
            if(getArguments().containsKey(Post.class.getCanonicalName())) {
                merchant = (Post) getArguments().getSerializable(Post.class.getCanonicalName());
            }

            if(getArguments().containsKey(Wallet.class.getCanonicalName())) {
                wallet = (Wallet) getArguments().getSerializable(Wallet.class.getCanonicalName());
            }
        }
    }

    /**
     * Binds with rebateDialog true, so a sold-out merchant opens the rebate or sold-out dialog
     * right away.
     */
    public void setMerchant(Post merch) {
        bindMerchant(merch, true);
    }

    /**
     * Resets the panel for a merchant and derives what it shows from the merchant's fields:
     * restrictions, image, accepted percent, sold-out state, selected asset and fiat currency. The
     * wallet field must be set, since its entries are read without a fallback; onCreateView calls
     * setMerchant only once a wallet is known. The order matters because the asset choice depends
     * on soldOut and the final updateCurrencyDisplay on the new fiatCurrency.
     */
    public void bindMerchant(final Post merch, boolean rebateDialog) {

        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Clears any long-click handler left from an earlier binding; none is set here.
        call_for_problems.setOnLongClickListener(null);

        merchant = merch;

        restrictions_wrapper.setVisibility(View.GONE);
        pay_wrapper.setVisibility(View.VISIBLE);
        // Clears the amount; once setupViews has added the watcher this reruns updateAmounts.
        pay_amount_edittext.setText("");
        merchant_wrapper.setVisibility(View.VISIBLE);

        // The dialog shows getPhone as buying restrictions and getMobile as rebate restrictions,
        // each only when non-blank and otherwise null.
        if(merch.hasPhoneOrMobile()) {
            restrictions_wrapper.setVisibility(View.VISIBLE);
            restrictions_wrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String cartMessage = null;
                    String rebateMessage = null;

                    if(merch.getPhone() != null && merch.getPhone().trim().length() > 0) {
                        String text =
                                getResources().getString(R.string.buying_restrictions);
                        cartMessage = text.replace("{restrictions}", merch.getPhone().trim());
                    }

                    if(merch.getMobile() != null && merch.getMobile().trim().length() > 0) {
                        String text =
                                getResources().getString(R.string.rebate_restrictions);
                        rebateMessage =
                                text.replace("{restrictions}", merch.getMobile().trim());
                    }

                    getHostActivity().showSmallPositiveDialogWithIcon(cartMessage, rebateMessage,
                            getResources().getString(R.string.button_i_understand),
                            R.drawable.ic_v_cart_restrict, null);
                }
            });
        }

        rebate_wrapper.setVisibility(View.GONE);

        merchant_name.setText(merch.getMessage());

        MediaFile mediaFile = merch.getCover();
        MediaFile2 mediaFile2 = null;
        String url = null;

        if(mediaFile != null && (mediaFile2 = mediaFile.getPlaybackSource()) != null) {
            url = mediaFile2.getUrl();
        }

        // The placeholder avatar is keyed by the contact id when the image falls back to the
        // contact, and by the post id otherwise.
        int ph = 0;


        if(url == null && merch.getContact() != null) {
            url = merch.getContact().getThumbnailUrl();
            ph = EntityCache.getAvatarResId(getHostActivity(), merch.getContact().getId());
        }
        else {
            ph = EntityCache.getAvatarResId(getHostActivity(), merch.getId());
        }

        DraweeLoader.getInstance().loadStringWithShapeTop(merchant_image, 300, url, ph, new ImageOptions());

        String merchantCurrency = merch.getSubtitle();
        if(merchantCurrency == null || merchantCurrency.trim().length() <= 0) {
            merchantCurrency = CurrencyRates.currencyForCountry(merch.getShippingMethod());
        }

        // Runs before fiatCurrency is set for this merchant, so it still uses the previous
        // currency; the branch at the end calls it again with the new one.
        updateCurrencyDisplay();

        String escrowLimitString;
        BigDecimal convertedLimit = null;
        // Limit and price stay in the merchant's own currency here; the TFC versions are made
        // below.
        if (merch.getThumbnail() != null) {
            escrowLimitString = merch.getThumbnail();
            convertedLimit = new BigDecimal(escrowLimitString).setScale(2, RoundingMode.HALF_UP);
        }

        String priceText;
        BigDecimal convertedPrice = null;
        if (merch.getPriceText() != null) {
            priceText = merch.getPriceText();
            convertedPrice = new BigDecimal(priceText).setScale(2, RoundingMode.HALF_UP);
        }

        // The rebate text names cryptoAsset as it stands before selectAsset runs later in this
        // method.
        rebate_info_message.setText(Html.fromHtml(getResources().getString(R.string.rebate_info_text).replace("{crypto}", cryptoAsset)));

        rebate_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestRebate(false);
            }
        });

        soldout_message.setVisibility(View.GONE);

        // The TFC-converted limit and price feed both the percent rule and the sold-out test.
        BigDecimal convertedLimitAltRound = null;
        if (merch.getThumbnail() != null && convertedLimit != null) {
            convertedLimitAltRound = convertedLimit;
            convertedLimitAltRound = CurrencyRates.convertRounded(convertedLimitAltRound.toPlainString(),
                    merchantCurrency, "TFC", false);
        }

        BigDecimal convertedPriceAltRound = null;
        if (merch.getPriceText() != null && convertedPrice != null) {
            convertedPriceAltRound = convertedPrice;
            convertedPriceAltRound = CurrencyRates.convertRounded(convertedPriceAltRound.toPlainString(),
                    merchantCurrency, "TFC", false);
        }

        BigDecimal threshold = BigDecimal.ZERO;

        int percentAccepted = merch.getStock();
        int altPercentAccepted = merch.getViews();

        if (merch.getShortName() != null) {
            String thresholdQty = merch.getShortName();
            threshold = new BigDecimal(thresholdQty).setScale(2, RoundingMode.HALF_UP);
        }

        // Same percent rule as updateAmounts, used here only for the accepts label, which always
        // names TFC.
        if (threshold.compareTo(BigDecimal.ZERO) > 0) {

            if(!(convertedLimitAltRound == null|| convertedPriceAltRound == null)) {
                BigDecimal remaining = convertedLimitAltRound.subtract(convertedPriceAltRound);

                if (remaining.compareTo(threshold) < 0) {
                    percentAccepted = altPercentAccepted;
                }
            }
            else {
                percentAccepted = 0;
            }
        }

        // A percent in 1..100 shows the label; 0 or below hides it.
        if(percentAccepted > 0 && percentAccepted <= 100) {
            merchant_accepts.setVisibility(View.VISIBLE);
            String rpText = getResources().getString(R.string.accepts_percent).replace("{perc}", "" + percentAccepted).
                    replace("{crypto}", "TFC");
            merchant_accepts.setText(rpText);
        }
        else {
            merchant_accepts.setVisibility(View.GONE);
        }

        boolean soldOut = false;

        // Sold out needs both price and limit: a price under 1 TFC after conversion, or a raw
        // price of 0 or less, counts as sold out. For example, a price that converts to 0.6 TFC
        // marks the merchant sold out.
        if (convertedPrice != null && convertedLimit != null) {

            if(convertedPriceAltRound != null && convertedPriceAltRound.compareTo(new BigDecimal(1)) < 0) {
                soldOut = true;
            }

            if (!soldOut && (convertedPrice.compareTo(BigDecimal.ZERO) <= 0)) {
                soldOut = true;
            }

            if(!soldOut) {
                asset_tfc.setVisibility(View.VISIBLE);
            }
            else {
                // Sold out hides the TFC chip and builds the message from the raw and converted
                // limit, the merchant currency and a renewal label made from the end and start
                // dates.
                asset_tfc.setVisibility(View.GONE);
                String endDateText =
                        getResources().getString(R.string.merchant_next_month_amount_xlm);

                String postTfcText = (convertedLimit.compareTo(new BigDecimal(100)) > 0 ?
                        convertedLimit.toBigInteger().toString() : convertedLimit.toPlainString());

                String rpText = endDateText.replace("{amount}", (convertedLimitAltRound.compareTo(new BigDecimal(100)) > 0 ?
                        convertedLimitAltRound.toBigInteger().toString() : convertedLimitAltRound.toPlainString())).
                        replace("{crcy}", merchantCurrency).replace("{cryptoAmount}", postTfcText).
                        replace("{crypto}", "TFC").
                        replace("{date}", FormatUtils.renewalDateLabel(merch.getEndDate(), merch.getStartDate()));

                String imesssage =
                        getResources().getString(R.string.sold_out) + " " + rpText;

                soldout_message.setVisibility(View.VISIBLE);
                soldout_message.setText(imesssage);

                // The rebate row shows only for merchants whose isDraft is true.
                if(merch.isDraft()) {
                    rebate_wrapper.setVisibility(View.VISIBLE);
                }

                // With rebateDialog, a sold-out merchant opens the rebate request at once when
                // isDraft is true, and otherwise a plain message dialog with an empty dismiss
                // listener.
                if(rebateDialog) {
                    DialogInterface.OnDismissListener s = new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface d) {

                        }
                    };

                    if(merch.isDraft()) {
                        requestRebate(true);
                    }
                    else {
                        getHostActivity().showMessageDialog(merch.getMessage(), imesssage, -1, null, s);
                    }
                }
            }
        }

        // Tags list the asset codes to pay with; comma-joined entries are split without trimming,
        // so "TFC,SNOW" gives TFC and SNOW. A comma at index 0 fails the > 0 test and that tag is
        // added whole. No tags means TFC alone.
        List<String> splitTags = new ArrayList<String>();
        if(merch.getTags() != null && merch.getTags().size() > 0) {
            for(String s : merch.getTags()) {
                if(s.indexOf(",") > 0) {
                    try {
                        String[] arr = s.split(",");
                        for(String a : arr) {
                            splitTags.add(a);
                        }
                    }
                    catch (Exception e) {

                    }
                }
                else {
                    splitTags.add(s);
                }
            }
        }
        else {
            splitTags.add("TFC");
        }

        // Collects holdings whose account Attribute has the DEFAULT_LONG key id; altTag is the key
        // of the first such one other than TFC.
        List<AssetHolding> altAssets = new ArrayList<AssetHolding>();
        String altTag = null;
        if(wallet.getEntries() != null) {
            for (AssetHolding h : wallet.getEntries()) {
                Attribute acct = CurrencyRates.getOrCreateAccount(wallet.getWalletId(), h.getAsset().getCode(), h);

                if(acct.hasKeyId(ConstantsHolder.DEFAULT_LONG)) {
                    if (!"TFC".equals(acct.getKey()) && altTag == null) {
                        altTag = acct.getKey();
                    }
                    altAssets.add(h);
                }
            }
        }

        // Asset priority: sold out forces XLM; then the wallet's alternative code if the tags list
        // it; then TFC if listed; else the first tag, so tags ["SNOW"] with no alternative select
        // SNOW.
        String selectedAsset = "TFC";
        if(soldOut) {
            pay_wrapper.setVisibility(View.VISIBLE);
            selectedAsset = "XLM";
        }
        else if(altTag != null && splitTags.contains(altTag)) {
            selectedAsset = altTag;
        }
        else if(splitTags.contains("TFC")) {
            selectedAsset = "TFC";
        }
        else {
            selectedAsset = splitTags.get(0);
        }

        selectAsset(selectedAsset);

        // A country in getShippingMethod means getSubtitle or that country's currency; without
        // one, two specific contact usernames pick HKD or EUR, and everything else falls back to
        // USD.
        if(merch.getShippingMethod() != null) {
            fiatCurrency = merch.getSubtitle();
            if (fiatCurrency == null || fiatCurrency.trim().length() <= 0) {
                fiatCurrency = CurrencyRates.currencyForCountry(merch.getShippingMethod());
            }
            updateCurrencyDisplay();
        }
        else if(merch.getContact() != null && merch.getContact().getUsername().equals("hkmerchant")) {
            fiatCurrency = "HKD";
            updateCurrencyDisplay();
        }
        else if(merch.getContact() != null && merch.getContact().getUsername().toLowerCase().startsWith("eurostore")) {
            fiatCurrency = "EUR";
            updateCurrencyDisplay();
        }
        else {
            fiatCurrency = "USD";
            updateCurrencyDisplay();
        }

        // Scroll back to the top.
        scrollview.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the scroll runs after the visibility changes above have been laid out.
                scrollview.fullScroll(View.FOCUS_UP);
            }
        });
    }

    public void onShown() {
        refresh();
    }

    /**
     * Inflates and binds the views and restores merchant and wallet as onCreate does, then binds
     * the merchant. When a wallet is already known, setMerchant runs before setupViews, so the
     * amount watcher is not yet in place during that first bind. Otherwise AccountLoadTask loads
     * the wallet first, and a failed load finishes the host activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_pay_merchant_rebate, null, false);

        ButterKnife.bind(this, view);

        alt_coins_wrapper.setVisibility(View.VISIBLE);

        asset_tfc.setOnClickListener(this);
        asset_snow.setOnClickListener(this);
        asset_xlm.setOnClickListener(this);

        asset_xlm.setText(Html.fromHtml(getResources().getString(R.string.xlm_100_per)));

        merchant_wrapper.setBackgroundColor(0xFFFFFFFF);

        if (savedInstanceState != null) {
            merchant = (Post) savedInstanceState.getSerializable(Post.class.getCanonicalName());
            wallet = (Wallet) savedInstanceState.getSerializable(Wallet.class.getCanonicalName());
        }

        // As in onCreate, arguments override what was read from the saved state.
        if (getArguments() != null) {
            if (getArguments().containsKey(Wallet.class.getCanonicalName())) {
                wallet = (Wallet) getArguments().getSerializable(Wallet.class.getCanonicalName());
            }

            if (getArguments().containsKey(Post.class.getCanonicalName())) {
                merchant = (Post) getArguments().getSerializable(Post.class.getCanonicalName());
                // setMerchant needs the wallet, so without one the binding waits for the load
                // below.
                if (wallet != null) {
                    setMerchant(merchant);
                }
            }
        }

        if(wallet == null) {
            new AccountLoadTask(getHostActivity(), new AccountLoadTask.AccountCallback() {

                @Override
                public void onAccountLoaded(Wallet acc) {
                    if (acc == null) {
                        ToastUtil.showLongResource(getHostActivity(),
                                R.string.there_was_an_error_fetching_your_wallet);
                        getHostActivity().finish();
                    } else {
                        wallet = acc;
                        setupViews();
                        // Binding after the load uses the merchant field, which holds the argument
                        // Post read above.
                        if (getArguments() != null && getArguments().containsKey(Post.class.getCanonicalName())) {
                            setMerchant(merchant);
                        }
                    }
                }
            }).start();
        }
        else {
            setupViews();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Cancels the timer and hides the keyboard before the superclass tears the fragment down.
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        hideKeyboard(getHostActivity(), pay_amount_edittext);
        super.onDestroy();
    }

    /**
     * Asks for media permissions, then opens the camera to photograph the receipt.
     */
    public void launchReceiptCamera() {
        // The camera opens only after all media permissions are granted; it gets the session
        // cookie and the API host, port and scheme, and onlyCamera limits it to the camera.
        getHostActivity().requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
            @Override
            public void onAllGranted() {
                Session session = ApiClientHolder.getClient(getHostActivity());
                Intent intent = new Intent(getHostActivity(), CameraActivity.class);
                intent.putExtra("folderName", "futbolApp");
                intent.putExtra("host", ApiClientHolder.getHost());
                intent.putExtra("port", ApiClientHolder.getPort());
                intent.putExtra("scheme", ApiClientHolder.getScheme());

                intent.putExtra("cookie", session.getCookie());

                intent.putExtra("showPostInForum", true);
                intent.putExtra("showPostInForumText", getResources().getString(R.string.repost_in_forum_title));
                intent.putExtra("showPostInForumDescr", getResources().getString(R.string.repost_in_forum_desc));
                intent.putExtra("onlyCamera", true);
                intent.putExtra("mentionsJSONArray", "");
                intent.putExtra("initialPage", 0);

                // Started from the fragment, so the result with code 85 reaches this fragment's
                // onActivityResult.
                startActivityForResult(intent, 85);
            }
        });
    }

    /**
     * Fixed answers for the AbstractSerializableFragment contract: always editing and never empty;
     * onResult and onLoaded do nothing here.
     */
    @Override
    public boolean isEditing() {
        return true;
    }

    @Override
    public void onResult(String a, String b) {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onLoaded() {

    }

    @Override
    public void onHiddenChanged(boolean visible) {
        super.onHiddenChanged(visible);
        // Android passes true when the fragment becomes hidden, so the keyboard closes as the
        // fragment is hidden.
        if(visible) {
            hideKeyboard(getHostActivity(), pay_amount_edittext);
        }
    }
}
