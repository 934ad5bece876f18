/*
 * Lets the user pay a merchant with an amount typed in fiat, part of which is converted into a
 * token and the rest left in fiat, and ends the host activity with the resulting transaction.
 * bindMerchant fills the merchant header, sold-out state, token and fiat currency. Each edit of
 * the amount runs refreshAmounts to redraw the split. Tapping the pay text runs sendPayment, which
 * checks balances and the limit, may hand off to a PIN screen, shows a confirmation dialog, and
 * after a two-step check starts PayMerchantTask with or without an entered code. The fields
 * merchant, wallet, currency and cryptoCode are shared by every step, and the pay views are only
 * wired once a wallet is available.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.PinActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.currency.CurrencyEditText;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.AccountLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.PayMerchantTask;
import cy.axiasoft.android.football.pandahaus.tasks.TwoStepAuthTask3;
import cy.axiasoft.android.football.pandahaus.util.AppSession;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.LoadingDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.TextPromptDialogFragment;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.Attribute;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post;
import cy.axiasoft.android.r360.core.stellar.Asset;
import cy.axiasoft.android.r360.core.stellar.AssetHolding;
import cy.axiasoft.android.r360.core.stellar.Operation;
import cy.axiasoft.android.r360.core.stellar.PercentFee;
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
 * Acts as its own click listener for the pay text and the support line. All view fields are
 * injected by ButterKnife.bind in onCreateView and stay null before that call.
 */
public class BtbPayMerchantFragment extends AbstractSerializableFragment implements View.OnClickListener {

    public static final String TAG = BtbPayMerchantFragment.class.getSimpleName();

    @BindView(R.id.scrollview)
    ScrollView scrollview;
    @BindView(R.id.currency_symbol)
    TextView currency_symbol;
    @BindView(R.id.crypto_symbol)
    TextView crypto_symbol;

    /**
     * The amount field reports its value through getRawValue in hundredths, so every reader
     * divides by 100. For example, a raw 1234 becomes the text "12.34".
     */
    @BindView(R.id.pay_amount_edittext)
    CurrencyEditText pay_amount_edittext;
    /**
     * The pay text doubles as the pay button through onClick, and it carries the crypto-share
     * sentence that refreshAmounts writes.
     */
    @BindView(R.id.pay_coins_text)
    TextView pay_coins_text;

    @BindView(R.id.merchant_name)
    TextView merchant_name;
    @BindView(R.id.merchant_accepts)
    TextView merchant_accepts;
    @BindView(R.id.soldout_message)
    TextView soldout_message;
    @BindView(R.id.merchant_image)
    ImageView merchant_image;
    @BindView(R.id.crypto_accepted_text)
    TextView crypto_accepted_text;

    @BindView(R.id.pay_crypto_amount)
    TextView pay_crypto_amount;
    @BindView(R.id.pay_fiat_amount_percent)
    TextView pay_fiat_amount_percent;
    @BindView(R.id.pay_crypto_amount_percent)
    TextView pay_crypto_amount_percent;
    @BindView(R.id.pay_fiat_amount)
    TextView pay_fiat_amount;

    /**
     * Hidden when the merchant is sold out. updateCurrencyView checks its visibility before
     * raising the keyboard.
     */
    @BindView(R.id.pay_wrapper)
    View pay_wrapper;
    @BindView(R.id.merchant_wrapper)
    View merchant_wrapper;
    @BindView(R.id.call_for_problems)
    TextView call_for_problems;

    /**
     * Filled by selectCrypto with the balance of the selected token, and only when the wallet
     * holds that token.
     */
    @BindView(R.id.tfc_balance)
    TextView tfc_balance;

    /**
     * The merchant being paid. It is set by bindMerchant, restored from saved state or arguments,
     * and written back in onSaveInstanceState.
     */
    Post merchant = null;
    /**
     * Not read by this class; it is only forwarded unchanged to both PayMerchantTask
     * constructions.
     */
    Post pendingMerchant = null;
    /**
     * Fiat code of the typed amount. It drives the field's locale, the fiat-to-token conversion
     * and the confirmation texts. bindMerchant replaces the USD default.
     */
    String currency = "USD";
    /**
     * Token the crypto share is paid in. selectCrypto replaces it, and the balance lookup in
     * sendPayment matches it case-insensitively against asset codes.
     */
    String cryptoCode = "TFC";
    /**
     * Recorded by sendPayment. When true, the payment PIN screen is skipped for that call.
     */
    boolean pinBypassed = false;

    /**
     * Source of the native and token balances. It comes from the arguments, saved state or
     * AccountLoadTask.
     */
    Wallet wallet = null;
    /**
     * Only cancelled and cleared here, in bindMerchant and onDestroy.
     */
    CountDownTimer countDownTimer;

    /**
     * The framework recreates fragments through a public no-argument constructor, so the wallet
     * travels in the arguments Bundle rather than in constructor parameters.
     */
    public BtbPayMerchantFragment() {
    }

    /**
     * Creates the fragment with the given wallet passed as argument.
     */
    public static BtbPayMerchantFragment newInstance(Wallet w) {
        BtbPayMerchantFragment f = new BtbPayMerchantFragment();

        Bundle args = new Bundle();
        // With a null wallet the key stays absent, so onCreateView falls through to
        // AccountLoadTask to fetch one.
        if (w != null) {
            args.putSerializable(Wallet.class.getCanonicalName(), w);
        }
        f.setArguments(args);


        return f;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK return before super is called, so the superclass only ever
        // sees successful results.
        if (resultCode != Activity.RESULT_OK)
            return;

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Kept only to be passed to PayMerchantTask. Nothing here displays it.
     */
    public void setPendingMerchant(Post pendingMerchant) {
        this.pendingMerchant = pendingMerchant;
    }

    public void showMerchant(Post pendingPost) {
        // Passes true so that a sold-out merchant also gets a message dialog on top of the inline
        // sold-out text.
        bindMerchant(pendingPost, true);
    }

    @Override
    public void onResult(String starterId, String result) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }





    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (merchant != null) {
            outState.putSerializable(Post.class.getCanonicalName(), merchant);
        }
        if (wallet != null) {
            outState.putSerializable(Wallet.class.getCanonicalName(), wallet);
        }
        super.onSaveInstanceState(outState);
    }


    @Override
    public void setLoading(boolean loading) {
        if (merchant != null) {
            showKeyboard(pay_amount_edittext);
        }

        scrollview.post(new Runnable() {

            @Override
            public void run() {
                scrollview.scrollTo(0, pay_coins_text.getBottom());
            }

        });
    }

    /**
     * Returns the token amount for the share of the typed fiat amount that is exchanged, or null
     * when the amount is not positive or conversion fails. It also redraws every split label.
     * Example at 30 percent: 12.34 typed gives 3.70 to exchange and 8.64 left in fiat, and then
     * 3.70 is converted from currency to cryptoCode. sendPayment reuses the return value, so it
     * must stay in step with the confirmation arithmetic there.
     */
    private BigDecimal refreshAmounts() {

        int percentage = 0;
        if (merchant != null) {
            // The merchant's currency is its subtitle, or one derived from the country code held
            // in getShippingMethod when the subtitle is blank.
            String merchantCurrency = merchant.getSubtitle();
            if (merchantCurrency == null || merchantCurrency.trim().length() <= 0) {
                merchantCurrency = CurrencyRates.currencyForCountry(merchant.getShippingMethod());
            }
            BigDecimal monthlyLimit = null;
            if (merchant.getSubcategory() != null) {
                monthlyLimit = new BigDecimal(merchant.getSubcategory()).setScale(2, RoundingMode.HALF_UP);
                if (monthlyLimit != null) {
                    CurrencyRates.convertRounded(monthlyLimit.toPlainString(), merchantCurrency, "TFC", false);
                }
            }
            BigDecimal weeklyLimit = null;
            if (merchant.getWeight() != null) {
                weeklyLimit = new BigDecimal(merchant.getWeight()).setScale(2, RoundingMode.HALF_UP);
                if (weeklyLimit != null) {
                    CurrencyRates.convertRounded(weeklyLimit.toPlainString(), merchantCurrency, "TFC", false);
                }
            }
            // ZERO compared with itself is never greater than zero, so percentage always takes
            // merchant.getSortOrder(), which is read as the token share in percent.
            if (BigDecimal.ZERO.compareTo(BigDecimal.ZERO) > 0) {
                percentage = 0;
            } else {
                percentage = merchant.getSortOrder();
            }


        }

        // The placeholders are filled first with an empty amount and code, so the button shows
        // only the percentage until a valid amount exists. The keys, including "{crypro}" as
        // written, must match the resource for replace to take effect.
        String cryptoPercentPattern = getResources().getString(R.string.pay_amount_crypto_percent);
        pay_coins_text.setText(cryptoPercentPattern
                .replace("{amount}", "")
                .replace("{crypro}", "")
                .replace("{perc}", percentage + ""));
        // Labels reset to "---" on every call. The fiat percent is the complement of the token
        // percent, so 30 shows as 70% fiat and 30% token.
        pay_crypto_amount.setText("---");
        pay_fiat_amount.setText("---");
        pay_fiat_amount_percent.setText((100 - percentage) + "%");
        pay_crypto_amount_percent.setText(percentage + "%");
        long val = pay_amount_edittext.getRawValue();
        // Division in double followed by string concatenation. Raw 1234 becomes "12.34", and raw
        // 100 becomes "1.0", which BigDecimal parses as 1.0.
        String amountValue = (((double) val) / 100d) + "";
        // Zero or a negative amount greys out every label and returns null. sendPayment shows the
        // "enter a valid amount" message on null.
        if (val <= 0) {

            pay_coins_text.setEnabled(false);
            currency_symbol.setEnabled(false);
            crypto_symbol.setEnabled(false);
            pay_crypto_amount.setEnabled(false);
            pay_fiat_amount.setEnabled(false);
            pay_fiat_amount_percent.setEnabled(false);
            pay_crypto_amount_percent.setEnabled(false);
            return null;
        }

        BigDecimal fiatAmount = new BigDecimal(amountValue);
        // Starts as the whole amount, and is only narrowed below when the percentage lies strictly
        // between 0 and 100.
        BigDecimal amountToExchange = new BigDecimal(amountValue);

        // without a valid percentage the whole amount is paid in crypto
        if (percentage > 0 && percentage < 100) {

            double fraction = percentage / ((double) 100);


            // Double.toString(fraction) gives the exact decimal "0.3", whereas new BigDecimal(0.3) would
            // carry the binary expansion 0.29999999999999998889... into the product. For example,
            // 12.34 × 0.3 = 3.702, which rounds HALF_UP to 3.70.
            amountToExchange = amountToExchange.multiply(new BigDecimal(Double.toString(fraction))).setScale(2, RoundingMode.HALF_UP);
        }

        // Fiat left over after the exchanged part. When the whole amount is exchanged this is
        // 0.00, so the else branch shows "0".
        BigDecimal restAmount = fiatAmount.subtract(amountToExchange).setScale(2, RoundingMode.HALF_UP);

        if (restAmount.compareTo(BigDecimal.ZERO) > 0) {


            pay_fiat_amount.setText(restAmount.toPlainString());
            currency_symbol.setEnabled(true);
            pay_fiat_amount.setEnabled(true);
            pay_fiat_amount_percent.setEnabled(true);

        } else {
            pay_fiat_amount.setText("0");


        }

        // Converts from the fragment's currency, not from the merchant currency computed above. A
        // null result leaves the labels as already set and is returned as null.
        BigDecimal cryptoAmount = CurrencyRates.convertToDecimal(amountToExchange.toPlainString(), currency, cryptoCode, false);
        if (cryptoAmount != null) {
            // A converted amount of zero or less greys out every label, but the value is still
            // returned to the caller.
            if (cryptoAmount.compareTo(BigDecimal.ZERO) > 0) {
                pay_coins_text.setEnabled(true);
                String formatterString = cryptoPercentPattern
                        .replace("{amount}", cryptoAmount.toPlainString())
                        .replace("{crypro}", cryptoCode)
                        .replace("{perc}", percentage + "");
                pay_coins_text.setText(formatterString);
                pay_crypto_amount.setText(cryptoAmount.toPlainString());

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
        }
        return cryptoAmount;
    }

    /**
     * Switches the token to code and shows its balance. It falls back to the wallet in the
     * arguments. Without any wallet it returns before crypto_symbol is updated, so the symbol
     * keeps its old text.
     */
    private void selectCrypto(String code) {
        cryptoCode = code;

        if (wallet == null) {
            if (getArguments() != null && getArguments().containsKey(Wallet.class.getCanonicalName())) {
                wallet = (Wallet) getArguments().getSerializable(Wallet.class.getCanonicalName());
            }
        }
        if (wallet == null) {
            return;
        }

        if (wallet.getEntries() != null) {
            AssetHolding holding = null;
            for (AssetHolding entry : wallet.getEntries()) {
                // The first holding whose asset code matches, ignoring case, is used. Later
                // duplicates are ignored.
                if (cryptoCode.equalsIgnoreCase(entry.getAsset().getCode())) {
                    holding = entry;
                    break;
                }
            }
            if (holding != null) {
                // Balance text goes through Double's string form and then stripTrailingZeros. A
                // value of 100.0 gives "100.0", then 1E+2, and toPlainString prints "100".
                String amString = Double.valueOf(holding.getAccountId()).toString();
                BigDecimal balance = new BigDecimal(amString).stripTrailingZeros();
                String balanceText = getResources().getString(R.string.balance_crypto);
                balanceText = balanceText.replace("{crypto}", cryptoCode).replace("{bal}", balance.toPlainString());
                tfc_balance.setText(balanceText);
            }
        }


        crypto_symbol.setText(code);
    }


    @Override
    public boolean isEditing() {
        // Always reports editing, whatever the state of the form.
        return true;
    }


    /**
     * Runs the full pay flow. The first failing check shows its own dialog and returns. The
     * checks, in order, are: a destination exists, a wallet exists, the amount is valid, native
     * fees are covered, the token balance is enough, and the getWeight limit is not exceeded.
     * After the checks come the PIN gate, the confirmation dialog and the two-step check. The
     * method returns as soon as a dialog is shown; payment itself happens in the callbacks.
     */
    public void sendPayment(boolean pinBypassed) {
        this.pinBypassed = pinBypassed;
        hideKeyboard(getHostActivity(), pay_amount_edittext);
        long val = pay_amount_edittext.getRawValue();
        String amount = (((double) val) / 100d) + "";

        if (amount != null && amount.trim().length() > 0) {
            // The destination is the merchant slug, trimmed and upper-cased. The contact username
            // only lets the flow go on when the slug is empty.
            String to = merchant.getSlug();
            String name = merchant.getContact().getUsername();
            if ((to != null && to.trim().length() > 0) || (name != null && name.trim().length() > 0)) {
                if (to != null) {
                    to = to.trim().toUpperCase();
                }


                try {

                    if (wallet == null) {
                        if (getArguments() != null && getArguments().containsKey(Wallet.class.getCanonicalName())) {
                            wallet = (Wallet) getArguments().getSerializable(Wallet.class.getCanonicalName());
                        }
                    }
                    if (wallet == null) {
                        return;
                    }
                    BigDecimal nativeBalance = null;
                    BigDecimal cryptoBalance = null;
                    Asset cryptoAsset = null;
                    int assets = 0;
                    // Walks every holding. Entries of type "native" set nativeBalance, and the
                    // last one wins. Every other entry counts toward assets, and the one matching
                    // cryptoCode supplies the asset and balance. If either balance stays null, the
                    // compareTo below throws and the catch block shows the crypto-amount message.
                    for (AssetHolding entry : wallet.getEntries()) {
                        if ("native".equalsIgnoreCase(entry.getAsset().getAssetType())) {
                            String amString = Double.valueOf(entry.getAccountId()).toString();
                            BigDecimal bal = new BigDecimal(amString).stripTrailingZeros();
                            nativeBalance = bal;
                        } else {
                            assets++;
                            if (cryptoCode.equalsIgnoreCase(entry.getAsset().getCode())) {
                                cryptoAsset = entry.getAsset();
                                cryptoBalance = new BigDecimal(Double.valueOf(entry.getAccountId()).toString()).stripTrailingZeros();
                            }
                        }
                    }

                    // minimum native balance: 0.5 per entry (plus two base entries) and one base fee
                    String baseFee = Double.valueOf((Double.valueOf(assets + 2) * .5) + 1 * .00001).toString();

                    // Worked example with one non-native holding: (1 + 2) × 0.5 + 0.00001 =
                    // 1.50001, which nativeBalance must reach.
                    BigDecimal fee = new BigDecimal(baseFee).stripTrailingZeros();
                    // Recomputes from the current field text rather than from cached labels. This
                    // also refreshes the split labels before any dialog appears.
                    BigDecimal cryptoAmount = refreshAmounts();


                    if (cryptoAmount == null) {
                        if (getHostActivity() != null) {
                            getHostActivity().showMessageDialogSimple(getResources().getString(R.string.please_enter_valid_amount), "", R.drawable.ic_v_tfc);
                        }
                        return;
                    }

                    // Equal to the fee passes; only a strictly smaller native balance is refused.
                    int cmp = nativeBalance.compareTo(fee);
                    if (cmp < 0) {

                        if (getHostActivity() != null) {
                            getHostActivity().showMessageDialogSimple(getResources().getString(R.string.you_dont_have_enough_xlm_to_pay_stellar_fees), "", R.drawable.ic_v_tfc);
                        }
                        return;
                    }

                    // Compares the token balance against the converted share only, not against the
                    // full typed amount.
                    cmp = cryptoBalance.compareTo(cryptoAmount);
                    if (cmp < 0) {
                        if (getHostActivity() != null) {
                            getHostActivity().showMessageDialogSimple(getResources().getString(R.string.you_dont_have_enough_crypto).replace("{crypto}", cryptoCode), "", R.drawable.ic_v_tfc);
                        }
                        return;
                    }
                    // The limit checked here is read from getWeight and rounded to two places
                    // HALF_UP. With weight "50" and a token amount of 60.00, 50.00 is smaller and
                    // the payment is refused.
                    BigDecimal monthlyLimit = null;
                    if (merchant.getWeight() != null) {
                        monthlyLimit = new BigDecimal(merchant.getWeight()).setScale(2, RoundingMode.HALF_UP);
                    }
                    if (monthlyLimit != null) {
                        cmp = monthlyLimit.compareTo(cryptoAmount);
                        if (cmp < 0) {
                            if (getHostActivity() != null) {
                                BigDecimal monthlyFiat = CurrencyRates.convertRounded(monthlyLimit.toPlainString(), currency, cryptoCode, false);
                                String monthlyLimitPattern = getResources().getString(R.string.merchant_remaining_month_amount);
                                // Limits above 100 are shown as whole numbers by truncation:
                                // 250.75 prints as "250", while 99.50 stays "99.50".
                                String amount1 = monthlyLimit.compareTo(new BigDecimal(100)) > 0 ? monthlyLimit.toBigInteger().toString() : monthlyLimit.toPlainString();
                                String amount2 = monthlyFiat.compareTo(new BigDecimal(100)) > 0 ? monthlyFiat.toBigInteger().toString() : monthlyFiat.toPlainString();
                                String xMonthly = monthlyLimitPattern
                                        .replace("{amount}", amount2)
                                        .replace("{crcy}", currency)
                                        .replace("{cryptoAmount}", amount1)
                                        .replace("{crypto}", cryptoCode);
                                getHostActivity().showMessageDialogSimple(getResources().getString(R.string.merchant_exceeded_monthly_limit), xMonthly, R.drawable.ic_v_tfc);
                            }
                            return;

                        }
                    }


                    // start unlock activity
                    if (!pinBypassed
                            && AppPreferences.hasUnlockPin(getHostActivity())
                            && AppPreferences.isUserPrefTrue(getHostActivity(), PinActivity.ENABLED_PAYMENT_PIN_KEY)) {


                        // The PIN screen starts on the host activity with request code 72, and
                        // sendPayment returns at once. The payment only proceeds when
                        // sendPayment(true) is called again. It is skipped when the call already
                        // bypasses the PIN, no unlock PIN exists, or the payment-PIN preference is
                        // off.
                        AbstractActivity activity = getHostActivity();
                        Intent unlockIntent = new Intent(activity, PinActivity
                                .class);
                        unlockIntent.putExtra("setType", PinActivity.TYPE_UNLOCK_PAYMENT_KEY);

                        getHostActivity().startActivityForResult(unlockIntent, 72);
                        return;
                    }


                    // The Operation passed to both PayMerchantTask calls is filled through the
                    // setters as named: the token amount text, the matched asset, the merchant
                    // contact and the upper-cased slug.
                    Operation op = new Operation();
                    op.setSourceAccount(cryptoAmount.toPlainString());
                    op.setAsset(cryptoAsset);
                    op.setAmount(merchant.getContact());
                    op.setDestination(to);
                    BigDecimal realFiatAmount = new BigDecimal(amount);
                    String merchantCurrency = merchant.getSubtitle();
                    if (merchantCurrency == null || merchantCurrency.trim().length() <= 0) {
                        merchantCurrency = CurrencyRates.currencyForCountry(merchant.getShippingMethod());
                    }
                    BigDecimal monthlyLimit1 = null;
                    if (merchant.getSubcategory() != null) {
                        monthlyLimit1 = new BigDecimal(merchant.getSubcategory()).setScale(2, RoundingMode.HALF_UP);
                        if (monthlyLimit1 != null) {
                            CurrencyRates.convertRounded(monthlyLimit1.toPlainString(), merchantCurrency, "TFC", false);
                        }
                    }
                    if (merchant.getWeight() != null && monthlyLimit != null) {
                        CurrencyRates.convertRounded(monthlyLimit.toPlainString(), merchantCurrency, "TFC", false);
                    }
                    int percentage;

                    if (BigDecimal.ZERO.compareTo(BigDecimal.ZERO) > 0) {
                        percentage = 0;
                    } else {
                        // Read again from sort order, as in refreshAmounts, so the confirmation
                        // split matches the labels the user saw.
                        percentage = merchant.getSortOrder();
                    }


                    // Outside 1 to 99 the whole amount is exchanged, so the simpler message is
                    // used. The amount variable is reused from here on to hold the confirmation
                    // text instead of the number.
                    if (percentage <= 0 || percentage >= 100) {
                        realFiatAmount = realFiatAmount.setScale(2, RoundingMode.HALF_EVEN).stripTrailingZeros();
                        amount = getResources().getString(R.string.send_merchant_fiat_confirmation_message);
                        amount = amount.replace("{fiatAm}", realFiatAmount.toPlainString() + " " + currency).replace("{cryptoAm}", cryptoAmount.toPlainString() + " " + cryptoCode).replace("{merchant}", merchant.getMessage());
                    } else {

                        // The fiat amount is rounded HALF_EVEN and trailing zeros are stripped
                        // before the split. Then the same HALF_UP arithmetic as refreshAmounts
                        // runs, so 12.34 at 30 gives 3.70 exchanged and 8.64 rest. The exchanged
                        // fiat fills {fiatAm} and the remainder fills {restFiatAm}.
                        realFiatAmount = realFiatAmount.setScale(2, RoundingMode.HALF_EVEN).stripTrailingZeros();

                        double fraction = percentage / ((double) 100);

                        BigDecimal amountToExchange = realFiatAmount.multiply(new BigDecimal(Double.toString(fraction))).setScale(2, RoundingMode.HALF_UP);

                        BigDecimal restAmount = realFiatAmount.subtract(amountToExchange);
                        restAmount = restAmount.setScale(2, RoundingMode.HALF_UP);
                        amount = getResources().getString(R.string.send_merchant_percent_fiat_confirmation_message);
                        amount = amount
                                .replace("{fiatAm}", amountToExchange.toPlainString() + " " + currency)
                                .replace("{cryptoAm}", cryptoAmount.toPlainString() + " " + cryptoCode)
                                .replace("{merchant}", merchant.getMessage())
                                .replace("{restFiatAm}", restAmount.toPlainString() + " " + currency)
                                .replace("{perc}", percentage + "");

                    }


                    String msg = getResources().getString(R.string.send_merchant_fiat_warn_message);

                    // Created now but shown only after confirmation. The same loader is shown and
                    // dismissed by every later branch.
                    LoadingDialogFragment loader = LoadingDialogFragment.newInstance(R.string.transaction_in_progress, R.string.this_might_take_a_while);

                    // Final copy of percentage so the anonymous listeners can pass it to
                    // PayMerchantTask.
                    final int perc = percentage;
                    // Thumbnail lookup matches bindMerchant: the cover's preferred source URL,
                    // else the contact thumbnail, else null.
                    MediaFile cover = merchant.getCover();
                    MediaFile2 mz = null;
                    String photoUrl = null;
                    if (cover != null && (mz = cover.getPreferredSource()) != null) {

                        photoUrl = mz.getUrl();
                    }
                    if (photoUrl == null && merchant.getContact() != null) {
                        photoUrl = merchant.getContact().getThumbnailUrl();
                    }
                    ConfirmDeleteDialogFragment2 dialog = ConfirmDeleteDialogFragment2.newInstanceWithThumb(msg, amount, R.string.pay, R.string.button_cancel, R.drawable.ic_v_tfc, photoUrl);

                    // Only onConfirm acts. Cancel and dismiss leave the form as it was, so the
                    // user can edit and tap pay again.
                    dialog.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {


                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            // Loader shown before the two-step check and kept up through the
                            // direct payment. The code path dismisses it while the prompt is open.
                            loader.showDialog((getHostActivity()).getSupportFragmentManager());

                            TwoStepAuthTask3.TwoStepAuthListener availabilityCallback = new TwoStepAuthTask3.TwoStepAuthListener() {


                                @Override
                                public void onResult(Boolean result) {
                                    if (result == null) {
                                        if (getHostActivity() != null) {
                                            getHostActivity().showMessageDialogSimple(getResources().getString(R.string.network_error), "", R.drawable.ic_v_tfc);
                                        }
                                        loader.dismiss();
                                    } else if (!result) {
                                        // Without a code the second argument is null. The code
                                        // path passes the trimmed entry there instead.
                                        PayMerchantTask task = new PayMerchantTask(getHostActivity(), null, op, false, merchant, pendingMerchant, currency, perc, new PayMerchantTask.PaymentListener() {


                                            @Override
                                            public void onPaymentResult(final Transaction transaction, String errorMessage) {
                                                // Dismissed immediately here, while the code path
                                                // delays dismissal by 200 ms.
                                                loader.dismiss();
                                                if (transaction != null) {
                                                    if (getHostActivity() != null) {

                                                        // Three outcomes. Processed and successful returns
                                                        // RESULT_OK with the transaction and finishes the
                                                        // host. Processed and failed shows a dialog and
                                                        // keeps the form. Not processed shows a pending
                                                        // notice and finishes with RESULT_CANCELED on
                                                        // dismiss. A null transaction with no error message
                                                        // only dismisses the loader.
                                                        if (transaction.isProcessed() && transaction.isSuccessful()) {
                                                            // The host's own launching intent is reused as the
                                                            // result, so its extras are returned alongside the
                                                            // transaction.
                                                            Intent resultIntent = (getHostActivity()).getIntent();
                                                            if (resultIntent == null) {
                                                                resultIntent = new Intent();
                                                            }
                                                            resultIntent.putExtra(Transaction.class.getCanonicalName(), transaction);
                                                            (getHostActivity()).setResult(Activity.RESULT_OK, resultIntent);
                                                            (getHostActivity()).hideKeyboard(null);
                                                            (getHostActivity()).finish();
                                                        } else if (transaction.isProcessed() && !transaction.isSuccessful()) {
                                                            if (getHostActivity() != null) {
                                                                getHostActivity().showMessageDialogSimple(getResources().getString(R.string.stellar_transaction_failed), "", R.drawable.ic_v_tfc);
                                                            }
                                                        } else if (!transaction.isProcessed()) {

                                                            // The pending dialog is posted to the looper of the
                                                            // thread delivering the callback instead of being
                                                            // shown inside it. new Handler() needs that thread
                                                            // to have a looper.
                                                            new Handler().post(new Runnable() {

                                                                @Override
                                                                public void run() {
                                                                    ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(R.string.stellar_transaction_pending_title, R.string.stellar_transaction_pending_message, R.string.button_ok);

                                                                    dialog.setDismissListener(new ConfirmDialogFragment.DismissListener() {
                                                                        @Override
                                                                        public void onDismiss() {
                                                                            Intent resultIntent = (getHostActivity()).getIntent();
                                                                            if (resultIntent == null) {
                                                                                resultIntent = new Intent();
                                                                            }
                                                                            resultIntent.putExtra(Transaction.class.getCanonicalName(), transaction);
                                                                            (getHostActivity()).setResult(Activity.RESULT_CANCELED, resultIntent);
                                                                            (getHostActivity()).hideKeyboard(null);
                                                                            (getHostActivity()).finish();
                                                                        }
                                                                    });

                                                                    dialog.showDialog(getHostActivity().getSupportFragmentManager());
                                                                }
                                                            });
                                                        }
                                                    }
                                                } else if (errorMessage != null) {
                                                    // The task's error text is shown as is, and the form
                                                    // stays open for another try.
                                                    if (getHostActivity() != null) {
                                                        getHostActivity().showMessageDialogSimple(errorMessage, "", R.drawable.ic_v_tfc);
                                                    }
                                                    return;
                                                }

                                            }
                                        });
                                        task.start();

                                    } else if (result) {
                                        // The loader is closed before the code prompt so the two
                                        // dialogs do not stack. It is shown again once a code is
                                        // entered.
                                        loader.dismiss();

                                        TextPromptDialogFragment.TextConfirmListener callback = new TextPromptDialogFragment.TextConfirmListener() {

                                            @Override
                                            public void onConfirm(String newTitle) {
                                                // A null entry ends the flow with no payment.
                                                // Otherwise the code is trimmed before it is passed
                                                // to the task.
                                                if (newTitle != null) {
                                                    newTitle = newTitle.trim();
                                                    loader.showDialog((getHostActivity()).getSupportFragmentManager());

                                                    PayMerchantTask task2 = new PayMerchantTask(getHostActivity(), newTitle, op, false, merchant, pendingMerchant, currency, perc, new PayMerchantTask.PaymentListener() {


                                                        @Override
                                                        public void onPaymentResult(final Transaction transaction, String errorMessage) {
                                                            (new Handler()).postDelayed(new Runnable() {


                                                                @Override
                                                                public void run() {
                                                                    if (getHostActivity() != null && isAdded()) {
                                                                        if (loader != null) {
                                                                            loader.dismiss();
                                                                        }
                                                                    }
                                                                }
                                                            }, 200);


                                                            if (transaction != null) {
                                                                if (getHostActivity() != null) {

                                                                    // Same three-way handling as the path without a
                                                                    // code: finish with RESULT_OK, show a failure
                                                                    // dialog, or show a pending notice and finish with
                                                                    // RESULT_CANCELED.
                                                                    if (transaction.isProcessed() && transaction.isSuccessful()) {

                                                                        Intent resultIntent = (getHostActivity()).getIntent();
                                                                        if (resultIntent == null) {
                                                                            resultIntent = new Intent();
                                                                        }
                                                                        resultIntent.putExtra(Transaction.class.getCanonicalName(), transaction);
                                                                        (getHostActivity()).setResult(Activity.RESULT_OK, resultIntent);
                                                                        (getHostActivity()).hideKeyboard(null);
                                                                        (getHostActivity()).finish();
                                                                    } else if (transaction.isProcessed() && !transaction.isSuccessful()) {


                                                                        if (getHostActivity() != null) {
                                                                            getHostActivity().showMessageDialogSimple(getResources().getString(R.string.stellar_transaction_failed), "", R.drawable.ic_v_tfc);
                                                                        }

                                                                    } else if (!transaction.isProcessed()) {

                                                                        new Handler().post(new Runnable() {

                                                                            @Override
                                                                            public void run() {
                                                                                ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(R.string.stellar_transaction_pending_title, R.string.stellar_transaction_pending_message, R.string.button_ok);

                                                                                dialog.setDismissListener(new ConfirmDialogFragment.DismissListener() {
                                                                                    @Override
                                                                                    public void onDismiss() {
                                                                                        Intent resultIntent = (getHostActivity()).getIntent();
                                                                                        if (resultIntent == null) {
                                                                                            resultIntent = new Intent();
                                                                                        }
                                                                                        resultIntent.putExtra(Transaction.class.getCanonicalName(), transaction);
                                                                                        (getHostActivity()).setResult(Activity.RESULT_CANCELED, resultIntent);
                                                                                        (getHostActivity()).hideKeyboard(null);
                                                                                        (getHostActivity()).finish();
                                                                                    }
                                                                                });

                                                                                dialog.showDialog(getHostActivity().getSupportFragmentManager());
                                                                            }
                                                                        });
                                                                    }
                                                                }

                                                            } else if (errorMessage != null) {
                                                                if (getHostActivity() != null) {
                                                                    getHostActivity().showMessageDialogSimple(errorMessage, "", R.drawable.ic_v_tfc);
                                                                }
                                                                return;
                                                            }

                                                        }
                                                    });
                                                    task2.start();
                                                }
                                            }
                                        };
                                        (getHostActivity()).showAuthCodeDialog(callback);
                                    }


                                }
                            };

                            // The two-step check starts only after the user confirms. Its listener
                            // above picks the payment path.
                            TwoStepAuthTask3 task = new TwoStepAuthTask3(getHostActivity(), availabilityCallback);
                            task.start();
                        }
                    });

                    // Shows the confirmation and returns. Nothing is charged until onConfirm runs.
                    dialog.showDialog((getHostActivity()).getSupportFragmentManager());
                } catch (Exception e) {
                    // Any exception inside the flow, including missing native or token balances,
                    // ends in the same "enter crypto amount" prompt with the token code filled in.
                    e.printStackTrace();
                    if (getHostActivity() != null) {
                        getHostActivity().showMessageDialogSimple(getResources().getString(R.string.please_enter_crypto_amount).replace("{crypto}", cryptoCode), "", R.drawable.ic_v_tfc);
                    }
                }


                return;
            }
            // Reached when both slug and contact username are blank. This message is shown without
            // substituting the token code.
            if (getHostActivity() != null) {
                getHostActivity().showMessageDialogSimple(getResources().getString(R.string.please_enter_crypto_amount), "", R.drawable.ic_v_tfc);
            }
            return;
        }

        if (getHostActivity() != null) {
            getHostActivity().showMessageDialogSimple(getResources().getString(R.string.please_enter_crypto_amount).replace("{crypto}", cryptoCode), "", R.drawable.ic_v_tfc);
        }


    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void showEmptyState() {
        // The empty state only re-runs setLoading, which raises the keyboard and scrolls to the
        // pay text.
        setLoading(false);
    }


    public void notifyDataSetChanged() {
        // Has no data of its own to reload; it only repeats the keyboard and scroll behaviour of
        // showEmptyState.
        showEmptyState();
    }

    @Override
    public void onClick(View view) {

        // The pay tap asks for the payment PIN again; only the PIN result passes true.
        if (view.getId() == R.id.pay_coins_text) {
            sendPayment(false);
        } else if (view.getId() == R.id.call_for_problems) {

            // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
            // to the user, so no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + getResources().getString(R.string.token_redeem_contact_phone)));
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state is read first, and any merchant or wallet in the arguments then replaces it.
        super.onCreate(savedInstanceState);


        if (savedInstanceState != null) {
            merchant = (Post) savedInstanceState.getSerializable(Post.class.getCanonicalName());
            wallet = (Wallet) savedInstanceState.getSerializable(Wallet.class.getCanonicalName());
        }
        if (getArguments() != null) {
            if (getArguments().containsKey(Post.class.getCanonicalName())) {
                merchant = (Post) getArguments().getSerializable(Post.class.getCanonicalName());
            }
            if (getArguments().containsKey(Wallet.class.getCanonicalName())) {
                wallet = (Wallet) getArguments().getSerializable(Wallet.class.getCanonicalName());
            }

        }

    }

    /**
     * Maps currency to the symbol text and the amount field's locale. Four codes have fixed
     * locales. Any other code uses a locale built from the merchant's shipping-method country, or
     * Germany without a merchant. It then schedules the keyboard, redraws the rate header and
     * recomputes the split.
     */
    private void updateCurrencyView() {

        if ("USD".equals(currency)) {
            currency_symbol.setText("USD");
            pay_amount_edittext.setLocale(Locale.US);
        } else if ("EUR".equals(currency)) {
            currency_symbol.setText("EUR");
            pay_amount_edittext.setLocale(Locale.GERMANY);
        } else if ("HKD".equals(currency)) {
            currency_symbol.setText("HKD");
            pay_amount_edittext.setLocale(new Locale("en", "HK"));
        } else if ("THB".equals(currency)) {
            currency_symbol.setText("THB");
            pay_amount_edittext.setLocale(new Locale("th", "TH"));
        } else {
            currency_symbol.setText(currency);
            if (merchant != null) {
                pay_amount_edittext.setLocale(new Locale("en", merchant.getShippingMethod()));
            } else {
                pay_amount_edittext.setLocale(Locale.GERMANY);
            }
        }
        // Runs on the main looper after 200 ms. It checks isAdded and pay_wrapper visibility, so a
        // detached fragment or a sold-out merchant gets no keyboard.
        Handler handler = new Handler(Looper.getMainLooper());
        final BtbPayMerchantFragment fragment = this;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (isAdded()) {
                    if (merchant != null && pay_wrapper.getVisibility() == View.VISIBLE) {
                        fragment.showKeyboard(pay_amount_edittext);
                    }
                }
            }
        }, 200);

        // Without a rate for this currency and token pair the header is hidden. With a rate,
        // applyPercent("1") supplies {crcyAmount} against {cryptoAmount} of 1. A failure while
        // formatting leaves the header visible with whatever text it had before.
        PercentFee fee = CurrencyRates.findRate(currency, cryptoCode, false);
        if (fee != null) {
            try {
                crypto_accepted_text.setVisibility(View.VISIBLE);
                String fiatCryptoTextHeader = getResources().getString(R.string.crypto_accepted_text);

                fiatCryptoTextHeader = fiatCryptoTextHeader.replace("{crcyAmount}", (fee.applyPercent("1")) + "").replace("{crcy}", currency).replace("{cryptoAmount}", "1").replace("{crypto}", cryptoCode);
                crypto_accepted_text.setText(fiatCryptoTextHeader);
            } catch (Exception ee) {
            }
        } else {
            crypto_accepted_text.setVisibility(View.GONE);
        }
        // Recomputed last so the split labels reflect the new currency and locale.
        refreshAmounts();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {

        // Inflated with a null parent and without attaching; the fragment manager adds the
        // returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_pay_btb_merchant, null, false);
        ButterKnife.bind(this, rootView);

        merchant_wrapper.setBackgroundColor(Color.WHITE);
        if (savedInstanceState != null) {
            merchant = (Post) savedInstanceState.getSerializable(Post.class.getCanonicalName());
            wallet = (Wallet) savedInstanceState.getSerializable(Wallet.class.getCanonicalName());
        }
        if (getArguments() != null) {
            if (getArguments().containsKey(Post.class.getCanonicalName())) {
                // bindMerchant reads wallet.getEntries(). When the arguments carry a wallet it is
                // already set here, because onCreate runs before onCreateView and reads the same
                // arguments.
                merchant = (Post) getArguments().getSerializable(Post.class.getCanonicalName());
                showMerchant(merchant);
            }
            if (getArguments().containsKey(Wallet.class.getCanonicalName())) {
                wallet = (Wallet) getArguments().getSerializable(Wallet.class.getCanonicalName());
            }

        }

        // Without a wallet the pay views wait for AccountLoadTask. A null wallet shows a toast and
        // finishes the host activity. Otherwise the wallet is stored and the views are wired.
        if (wallet == null) {
            AccountLoadTask task = new AccountLoadTask(getHostActivity(), new AccountLoadTask.AccountCallback() {


                @Override
                public void onAccountLoaded(Wallet wallet) {
                    if (wallet == null) {
                        ToastUtil.showLongResource(getHostActivity(), R.string.there_was_an_error_fetching_your_wallet);
                        getHostActivity().finish();
                    } else {
                        BtbPayMerchantFragment.this.wallet = wallet;
                        setupPayViews();
                    }
                }
            });

            task.start();
        } else {
            setupPayViews();
        }


        return rootView;

    }

    /**
     * Wires the amount field and buttons once a wallet exists. It runs updateCurrencyView first
     * and then forces Locale.US, which overrides the locale just chosen until updateCurrencyView
     * runs again.
     */
    private void setupPayViews() {


        updateCurrencyView();


        pay_amount_edittext.setLocale(Locale.US);
        // Every edit, including programmatic setText, re-runs refreshAmounts so the split labels
        // follow the typed amount.
        pay_amount_edittext.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                refreshAmounts();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });

        pay_coins_text.setOnClickListener(this);
        // The colour is ARGB with full alpha.
        pay_coins_text.setBackground(AppUtils.getTeamNoStrokeDrawable(getHostActivity(), 0xFF779EB3));
        call_for_problems.setText(Html.fromHtml(getResources().getString(R.string.token_redeem_contact)));
        call_for_problems.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {

        // Timer cancelled and cleared and keyboard hidden before super runs, while the views are
        // still bound.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        hideKeyboard(getHostActivity(), pay_amount_edittext);

        super.onDestroy();
    }

    @Override
    public void onLoaded() {
    }


    @Override
    public void onHiddenChanged(boolean newHidden) {
        super.onHiddenChanged(newHidden);
        // Only hiding closes the keyboard. Showing the fragment again does not reopen it.
        if (newHidden) {
            hideKeyboard(getHostActivity(), pay_amount_edittext);
        }
    }

    /**
     * Rebinds the screen to a merchant. It resets timer, text and visibility, fills name, image
     * and share label, decides the sold-out state, picks the token from tags and saved accounts,
     * sets the fiat currency, and scrolls to the top. selectCrypto runs before currency is
     * reassigned, so the first updateCurrencyView call still uses the previous currency.
     */
    public void bindMerchant(Post merchant, boolean showDialog) {

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        call_for_problems.setOnLongClickListener(null);
        this.merchant = merchant;

        pay_wrapper.setVisibility(View.VISIBLE);


        // Clearing the field fires the TextWatcher when setupPayViews has already run, which
        // resets the split labels.
        pay_amount_edittext.setText("");
        merchant_wrapper.setVisibility(View.VISIBLE);
        merchant_name.setText(merchant.getMessage());
        MediaFile cover = merchant.getCover();
        MediaFile2 mz = null;
        String photoUrl = null;
        if (cover != null && (mz = cover.getPreferredSource()) != null) {

            photoUrl = mz.getUrl();
        }

        // The placeholder avatar follows the image source: the contact's id when falling back to
        // the contact thumbnail, the merchant's id otherwise.
        int avatarResId;
        if (photoUrl == null && merchant.getContact() != null) {
            photoUrl = merchant.getContact().getThumbnailUrl();
            avatarResId = EntityCache.getAvatarResId(getHostActivity(), merchant.getContact().getId());
        } else {
            avatarResId = EntityCache.getAvatarResId(getHostActivity(), merchant.getId());
        }
        DraweeLoader.getInstance()
                .loadStringWithShapeTop(merchant_image, 300, photoUrl, avatarResId, new ImageOptions());
        String merchantCurrency = merchant.getSubtitle();
        if (merchantCurrency == null || merchantCurrency.trim().length() <= 0) {
            merchantCurrency = CurrencyRates.currencyForCountry(merchant.getShippingMethod());
        }

        updateCurrencyView();


        // Subcategory is read as the monthly limit and weight as the weekly one, both rounded to
        // two places HALF_UP. A non-numeric value throws NumberFormatException, which is not
        // caught here.
        BigDecimal monthlyLimit = null;
        String monthly = null;
        if (merchant.getSubcategory() != null) {
            monthly = merchant.getSubcategory();
            monthlyLimit = new BigDecimal(monthly).setScale(2, RoundingMode.HALF_UP);
        }
        BigDecimal weeklyLimit = null;
        String weekly = null;
        if (merchant.getWeight() != null) {
            weekly = merchant.getWeight();
            weeklyLimit = new BigDecimal(weekly).setScale(2, RoundingMode.HALF_UP);
        }
        soldout_message.setVisibility(View.GONE);
        // Token equivalents of both limits, converted from the merchant currency.
        BigDecimal monthlyLimitTFC = null;
        if (merchant.getSubcategory() != null && monthlyLimit != null) {
            monthlyLimitTFC = CurrencyRates.convertRounded(monthlyLimit.toPlainString(), merchantCurrency, "TFC", false);
        }
        BigDecimal weeklyLimitTFC = null;
        if (merchant.getWeight() != null && weeklyLimit != null) {
            weeklyLimitTFC = CurrencyRates.convertRounded(weeklyLimit.toPlainString(), merchantCurrency, "TFC", false);
        }
        int percentage;

        if (BigDecimal.ZERO.compareTo(BigDecimal.ZERO) > 0) {
            percentage = 0;
        } else {
            percentage = merchant.getSortOrder();
        }
        // The share label shows for 1 to 100 inclusive, while refreshAmounts splits only for 1 to
        // 99. At 100 the whole amount is exchanged either way.
        if (percentage > 0 && percentage <= 100) {
            merchant_accepts.setVisibility(View.VISIBLE);


            String hyp = getResources().getString(R.string.accepts_percent);
            hyp = hyp.replace("{perc}", percentage + "").replace("{crypto}", "TFC");
            merchant_accepts.setText(hyp);


        } else {
            merchant_accepts.setVisibility(View.GONE);

        }

        // The sold-out test needs both limits. A weekly token equivalent such as 0.40 sets
        // nextTime, because it is below one token.
        if (weeklyLimit != null && monthlyLimit != null) {

            boolean nextTime = false;
            if (weeklyLimitTFC != null && weeklyLimitTFC.compareTo(new BigDecimal(1)) < 0) {
                nextTime = true;
            }

            // sold out when the remaining limit is below one token or nothing is left
            if (nextTime || weeklyLimit.compareTo(BigDecimal.ZERO) <= 0) {
                String nextMonthLimitPattern = getResources().getString(R.string.merchant_next_month_amount);
                // Values above 100 are truncated to whole numbers for display, so 250.75 shows
                // "250".
                String amount = monthlyLimit.compareTo(new BigDecimal(100)) > 0 ? monthlyLimit.toBigInteger().toString() : monthlyLimit.toPlainString();
                String amountFiat = monthlyLimitTFC.compareTo(new BigDecimal(100)) > 0 ? monthlyLimitTFC.toBigInteger().toString() : monthlyLimitTFC.toPlainString();
                String nextMonthLimitString = nextMonthLimitPattern
                        .replace("{amount}", amountFiat)
                        .replace("{crcy}", merchantCurrency)
                        .replace("{cryptoAmount}", amount)
                        .replace("{crypto}", "TFC")
                        .replace("{date}", FormatUtils.renewalDateLabel(merchant.getEndDate(), merchant.getStartDate()));
                String soldOutError = getResources().getString(R.string.sold_out) + " " + nextMonthLimitString;
                soldout_message.setVisibility(View.VISIBLE);
                soldout_message.setText(soldOutError);
                // Hiding pay_wrapper removes the pay controls. updateCurrencyView reads this
                // visibility to skip the keyboard.
                pay_wrapper.setVisibility(View.GONE);

                if (showDialog) {


                    DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    };
                    // Passes -1 and null where other messages pass an icon, and the listener does
                    // nothing on dismiss.
                    getHostActivity().showMessageDialog(merchant.getMessage(), soldOutError, -1, null, listener);
                }
            }
        }
        // Tags containing a comma after the first character are split, so "TFC,BTC" yields TFC and
        // BTC. Pieces are not trimmed, so "TFC, BTC" yields " BTC". With no tags the list is just
        // TFC.
        List<String> splitTags = new ArrayList<>();
        if (merchant.getTags() != null && merchant.getTags().size() > 0) {
            for (String aTag : merchant.getTags()) {
                if (aTag.indexOf(",") > 0) {
                    try {


                        String[] splits = aTag.split(",");
                        for (String aSplit : splits) {
                            splitTags.add(aSplit);
                        }
                    } catch (Exception e) {
                    }
                } else {
                    splitTags.add(aTag);
                }
            }
        } else {
            splitTags.add("TFC");
        }

        String saved = null;
        List<AssetHolding> holdings = new ArrayList<>();
        // For each holding, getOrCreateAccount gives an attribute. Among those with the default
        // key id, the first key other than TFC becomes the saved choice.
        if (wallet.getEntries() != null) {
            for (AssetHolding entry : wallet.getEntries()) {
                Attribute attribute = CurrencyRates.getOrCreateAccount(wallet.getWalletId(), entry.getAsset().getCode(), entry);
                if (attribute.hasKeyId(AppSession.ConstantsHolder.DEFAULT_LONG)) {
                    if (!"TFC".equals(attribute.getKey()) && saved == null) {
                        saved = attribute.getKey();
                    }
                    holdings.add(entry);
                }
            }
        }
        // The token is chosen in this order: the saved key if the tags allow it, else TFC when
        // listed, else the first tag. For tags [BTC, ETH] with nothing saved, BTC is chosen.
        String select = "TFC";
        if (saved != null && splitTags.contains(saved)) {
            select = saved;
        } else if (!splitTags.contains("TFC")) {
            select = splitTags.get(0);
        }

        selectCrypto(select);
        // With a shipping method the currency is the subtitle, or is derived from the country when
        // the subtitle is blank. Without one, contacts with certain fixed usernames get HKD or
        // EUR, and everyone else USD. getContact() is dereferenced on that path.
        if (merchant.getShippingMethod() != null) {
            currency = merchant.getSubtitle();
            if (currency == null || currency.trim().length() <= 0) {
                currency = CurrencyRates.currencyForCountry(merchant.getShippingMethod());
            }

            updateCurrencyView();
        } else if (merchant.getContact().getUsername().equals("examplehk")) {
            currency = "HKD";
            updateCurrencyView();
        } else if (merchant.getContact().getUsername().toLowerCase().startsWith("exampleeu")) {
            currency = "EUR";
            updateCurrencyView();

        } else {

            currency = "USD";
            updateCurrencyView();

        }

        // Posted so the scroll to the top happens after the view changes above have been laid out.
        scrollview.post(new Runnable() {

            @Override
            public void run() {
                scrollview.fullScroll(ScrollView.FOCUS_UP);
            }

        });

    }
}
