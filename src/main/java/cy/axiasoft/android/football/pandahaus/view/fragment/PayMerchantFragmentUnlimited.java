/*
 * Lets the user pay a merchant a fiat amount using one asset from their wallet, and handles a
 * receipt photo returned by another screen. onCreate and onCreateView restore the merchant and
 * wallet from saved state or arguments, and load the wallet with AccountLoadTask when none is
 * present. bindMerchant fills the header and picks fiatCurrency. refreshPaymentInfo and
 * refreshCryptoAmount then convert every edit of the amount field into cryptoCurrency through
 * CurrencyRates. The pay button runs sendPayment: validation, an optional PIN, a confirmation
 * dialog, TwoStepAuthTask3, then StellarTransferTask3, which finishes the host with the
 * Transaction. All these methods share the merchant, wallet, fiatCurrency and cryptoCurrency
 * fields.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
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

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.PinActivity;
import cy.axiasoft.android.football.pandahaus.currency.CurrencyEditText;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.service.MerchantReceiptUploadService;
import cy.axiasoft.android.football.pandahaus.tasks.AccountLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.StellarTransferTask3;
import cy.axiasoft.android.football.pandahaus.tasks.TwoStepAuthTask3;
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
import cy.axiasoft.android.r360.core.model.MediaClip;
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

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Acts as the click listener for its own pay button and its contact line, so onClick tells them
 * apart by view id.
 */
public class PayMerchantFragmentUnlimited extends AbstractSerializableFragment implements View.OnClickListener {

    public static final String TAG = PayMerchantFragmentUnlimited.class.getSimpleName();

    /**
     * Cancelled and set to null whenever a merchant is rebound and when the fragment is destroyed.
     */
    CountDownTimer countdownTimer;

    /**
     * These views are injected by ButterKnife.bind in onCreateView and are null before that call.
     * Any method that touches them must run after the view has been created.
     */
    @BindView(R.id.merchant_name) TextView merchant_name;
    @BindView(R.id.merchant_image) ImageView merchant_image;
    @BindView(R.id.call_for_problems) TextView call_for_problems;
    @BindView(R.id.merchant_accepts) TextView merchant_accepts;
    @BindView(R.id.scrollview) ScrollView scrollview;
    /**
     * Every reader divides getRawValue by 100 to get the amount. For example, a raw value of 1250
     * becomes 12.5 in fiatCurrency.
     */
    @BindView(R.id.pay_amount_edittext) CurrencyEditText pay_amount_edittext;
    @BindView(R.id.send_asset_text) TextView send_asset_text;
    @BindView(R.id.pay_crypto_amount_percent) TextView pay_crypto_amount_percent;
    @BindView(R.id.pay_crypto_amount) TextView pay_crypto_amount;
    @BindView(R.id.crypto_symbol) TextView crypto_symbol;
    @BindView(R.id.pay_coins_text) TextView pay_coins_text;
    @BindView(R.id.crypto_accepted_text) TextView crypto_accepted_text;
    @BindView(R.id.merchant_wrapper) View merchant_wrapper;
    @BindView(R.id.pay_wrapper) View pay_wrapper;
    /**
     * Shows the balance of whichever asset cryptoCurrency names. updateBalanceDisplay fills it.
     */
    @BindView(R.id.tfc_balance) TextView tfc_balance;

    /**
     * The payee. It is set from saved state, from the arguments or by bindMerchant, and it is read
     * by refreshPaymentInfo, sendPayment and the receipt upload in onActivityResult.
     */
    Post merchant = null;
    /**
     * The currency the amount is typed in. bindMerchant replaces this default before its final
     * refreshPaymentInfo call.
     */
    String fiatCurrency = "USD";
    /**
     * The asset code the payment is made in; bindMerchant and updateBalanceDisplay overwrite it.
     * The value "XLM" picks the XLM dialog icon, and every other code picks the other icon. "TFC"
     * keeps the pay button disabled and shows a coming-soon rate line.
     */
    String cryptoCurrency = "XLM";
    /**
     * Read by the PIN check in sendPayment, which skips the PIN screen only when this is true.
     */
    boolean pinConfirmed = false;
    /**
     * The holdings used for balances and fee checks. When it is null, several methods fill it
     * lazily from the arguments bundle; otherwise AccountLoadTask sets it.
     */
    Wallet wallet = null;

    /**
     * Converts the typed fiat amount into cryptoCurrency, updates the pay button and amount
     * labels, and returns the converted value or null. It first resets the views to a blank state
     * (placeholders emptied, "---" and "100%"). A null conversion therefore leaves that blank
     * text, and the enabled flags change only when a value comes back. sendPayment uses the
     * returned value as the amount to send.
     */
    private BigDecimal refreshCryptoAmount() {
        String amountTemplate = getResources().getString(R.string.pay_amount_crypto_percent);
        // The placeholders {amount}, {crypro} and {perc} are replaced as literal text, so their
        // spelling must match the string resource exactly.
        pay_coins_text.setText(amountTemplate.replace("{amount}", "").replace("{crypro}", "").replace("{perc}", "" + 100));
        pay_crypto_amount.setText("---");
        pay_crypto_amount_percent.setText(100 + "%");
        BigDecimal crpto = null;
        // For example, a raw value of 1999 gives 19.99, whose string form is "19.99". A raw value
        // of 0 gives "0.0".
        double payAmount = ((double) pay_amount_edittext.getRawValue()) / 100.0;

        String payAmountStr = "" + payAmount;
        if ("".equals(payAmountStr)) {
            pay_coins_text.setEnabled(false);
            crypto_symbol.setEnabled(false);
            pay_crypto_amount.setEnabled(false);
            pay_crypto_amount_percent.setEnabled(false);
            return null;
        }
        // The trailing true is passed to CurrencyRates unchanged, the same flag that
        // refreshPaymentInfo passes to findRate.
        crpto = CurrencyRates.convertToDecimal(payAmountStr, fiatCurrency, cryptoCurrency, true);
        if(crpto != null) {
            // A zero or negative result disables all four views, but the value is still returned
            // to the caller.
            if (crpto.compareTo(BigDecimal.ZERO) > 0) {
                // TFC amounts keep the pay button disabled even when they are positive, so
                // sendPayment cannot be reached by tapping it.
                if("TFC".equals(cryptoCurrency)) {
                    pay_coins_text.setEnabled(false);
                } else {
                    pay_coins_text.setEnabled(true);
                }
                // For example, an amount of 7.5 in XLM fills the template with "7.5", "XLM" and
                // "100".
                amountTemplate = amountTemplate.replace("{amount}", crpto.toPlainString());
                String amountText = amountTemplate.replace("{crypro}", cryptoCurrency).replace("{perc}", "" + 100);
                pay_coins_text.setText(amountText);
                pay_crypto_amount.setText(crpto.toPlainString());
                pay_crypto_amount_percent.setEnabled(true);
                crypto_symbol.setEnabled(true);
                pay_crypto_amount.setEnabled(true);
            } else {
                pay_coins_text.setEnabled(false);
                pay_crypto_amount_percent.setEnabled(false);
                crypto_symbol.setEnabled(false);
                pay_crypto_amount.setEnabled(false);
            }
        }
        return crpto;
    }

    /**
     * Sets the amount field's locale from fiatCurrency, schedules the keyboard, fills the
     * accepted-rate line and recomputes the crypto amount. For a currency not in the list, the
     * merchant's getShippingMethod value becomes the country of an English locale; with no
     * merchant, GERMANY is used. bindMerchant calls this once before and once after choosing
     * fiatCurrency. setupPayViews calls it and then forces Locale.US.
     */
    private void refreshPaymentInfo() {
        if("USD".equals(fiatCurrency)) {
            pay_amount_edittext.setLocale(Locale.US);
        } else if("EUR".equals(fiatCurrency)) {
            pay_amount_edittext.setLocale(Locale.GERMANY);
        } else if("HKD".equals(fiatCurrency)) {
            pay_amount_edittext.setLocale(new Locale("en", "HK"));
        } else if("THB".equals(fiatCurrency)) {
            pay_amount_edittext.setLocale(new Locale("th", "TH"));
        } else if(merchant != null) {
            pay_amount_edittext.setLocale(new Locale("en", merchant.getShippingMethod()));
        }
        else {
            pay_amount_edittext.setLocale(Locale.GERMANY);
        }
        // The runnable runs 200 ms later on the main thread. It rechecks isInteractive, merchant
        // and the pay area's visibility at that moment, because the fragment's state can change in
        // between.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                if(isInteractive() && merchant != null) {
                    if(pay_wrapper.getVisibility() == View.VISIBLE) {
                        showKeyboard(pay_amount_edittext);
                    }
                }
            }
        }, 200L);
        // When no rate is found, the accepted-rate line is hidden completely.
        PercentFee rate = CurrencyRates.findRate(fiatCurrency, cryptoCurrency, true);
        if(rate != null) {
            String acceptedTemplate = getResources().getString(R.string.crypto_accepted_text);
            crypto_accepted_text.setVisibility(View.VISIBLE);
            // For TFC, the fiat amount placeholder is blanked and the currency slot shows a
            // coming-soon text instead of a rate.
            if("TFC".equals(cryptoCurrency)) {
                crypto_accepted_text.setText(acceptedTemplate.replace("{crcyAmount}", "").
                        replace("{crcy}", "coming soon*\u2026").replace("{cryptoAmount}", 1 + "").replace("{crypto}", cryptoCurrency));
            } else {
                // If applyPercent throws, the empty catch keeps whatever text the view already
                // had, even though it has just been made visible.
                try {
                    crypto_accepted_text.setText(acceptedTemplate.replace("{crcyAmount}", "" + rate.applyPercent("1")).
                            replace("{crcy}", fiatCurrency).replace("{cryptoAmount}", 1 + "").replace("{crypto}", cryptoCurrency));
                } catch (Exception e) {

                }
            }
        } else {
            crypto_accepted_text.setVisibility(View.GONE);
        }
        // Runs last so that the crypto amount uses the locale and rate set just above.
        refreshCryptoAmount();
    }


    /**
     * Wires up the amount field and the two tappable views once a wallet is known. It is called
     * from onCreateView, or from the AccountLoadTask callbacks after a wallet arrives.
     */
    private void setupPayViews() {
        refreshPaymentInfo();
        // Overrides the locale refreshPaymentInfo has just picked. The field stays in US format
        // until the next refreshPaymentInfo call, for example from bindMerchant.
        pay_amount_edittext.setLocale(java.util.Locale.US);
        // Only afterTextChanged acts: each finished edit recomputes the crypto amount and the pay
        // button text.
        pay_amount_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshCryptoAmount();
            }
        });
        pay_coins_text.setOnClickListener(this);
        pay_coins_text.setBackground(AppUtils.getTeamNoStrokeDrawable(getHostActivity(), -8937805));
        // The contact text comes from an HTML string resource. Tapping it goes to onClick, which
        // opens the dialer.
        call_for_problems.setText(Html.fromHtml(getResources().getString(R.string.token_redeem_contact)));
        call_for_problems.setOnClickListener(this);
    }

    /**
     * Stores the wallet under Wallet's canonical class name, the key that onCreate, onCreateView,
     * updateBalanceDisplay and sendPayment read. A null wallet is left out, so onCreateView loads
     * one with AccountLoadTask. No merchant is put into the arguments here, so one arrives through
     * showMerchant or bindMerchant unless the caller adds a Post under its canonical name.
     */
    public static PayMerchantFragmentUnlimited newInstance(Wallet wallet) {
        PayMerchantFragmentUnlimited fragment = new PayMerchantFragmentUnlimited();
        Bundle args = new Bundle();
        if(wallet != null) {
            args.putSerializable(Wallet.class.getCanonicalName(), wallet);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Switches cryptoCurrency to the given code and shows the wallet's balance of that asset.
     * Without a wallet it returns early, and the asset labels keep their old text. With a null
     * entry list, the balance line is skipped but the labels are still updated.
     */
    private void updateBalanceDisplay(String currency) {
        this.cryptoCurrency = currency;
        if(wallet==null && getArguments()!=null && getArguments().containsKey(Wallet.class.getCanonicalName())) {
            wallet = (Wallet)getArguments().getSerializable(Wallet.class.getCanonicalName());
        }
        if(wallet==null) {
            return;
        }
        if(wallet.getEntries()!=null) {
            AssetHolding cryptoFound = null;
            // Codes are compared case-insensitively and the first matching holding is used.
            // sendPayment's loop keeps the last match instead.
            for(AssetHolding holding : wallet.getEntries()) {
                if (cryptoCurrency.equalsIgnoreCase(holding.getAsset().getCode())) {
                    cryptoFound = holding;
                    break;
                }
            }
            if(cryptoFound!=null) {
                // The holding's getAccountId value is parsed as a double and shown as the balance.
                // "10.5000000" becomes 10.5, and "100.0" becomes 1E+2, which toPlainString prints
                // as "100".
                BigDecimal cryptoBalance = new BigDecimal(Double.valueOf(cryptoFound.getAccountId()).toString()).stripTrailingZeros();
                String balanceText = getResources().getString(R.string.balance_crypto).replace("{crypto}", cryptoCurrency).replace("{bal}", cryptoBalance.toPlainString());
                tfc_balance.setText(balanceText);
            } else {
                // An asset the wallet does not hold shows a balance of 0 instead of hiding the
                // line.
                String balanceText = getResources().getString(R.string.balance_crypto).replace("{crypto}", cryptoCurrency).replace("{bal}", "0");
                tfc_balance.setText(balanceText);
            }
        }

        send_asset_text.setText(getResources().getString(R.string.pay_with_crypto).replace("{crypto}", currency));
        this.crypto_symbol.setText(currency);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses the same canonical-name keys as the arguments, so onCreate and onCreateView restore
     * with identical lookups. Null fields are not written.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        if(merchant != null)
            savedInstanceState.putSerializable(Post.class.getCanonicalName(), merchant);
        if(wallet != null)
            savedInstanceState.putSerializable(Wallet.class.getCanonicalName(), wallet);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Always reports editing mode to the base class, whatever the screen state.
     */
    @Override
    public boolean isEditing() {
        return true;
    }

    /**
     * Ignores the loading flag. It shows the keyboard when a merchant is bound and scrolls so the
     * pay button's bottom edge is in view. The scroll is posted so that it runs after layout, when
     * getBottom has a real value.
     */
    @Override
    public void setLoading(boolean loading) {
        if (merchant != null)  {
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
     * showEmptyState and hideProgress both end in setLoading(false), so they share its keyboard
     * and scroll behaviour.
     */
    @Override
    public void showEmptyState() {
        setLoading(false);
    }

    @Override
    public void hideProgress() {
        showEmptyState();
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    public void onTextResult(String text, String extra) {

    }

    /**
     * Validates the typed amount and the wallet, then asks for confirmation and sends the payment
     * through TwoStepAuthTask3 and StellarTransferTask3. The checks run in this order: positive
     * amount, a slug or contact username, a wallet, a convertible crypto amount, the native fee
     * reserve, the asset balance, then the PIN. The first failing check shows a dialog, except the
     * wallet check, and returns. An exception before the confirmation dialog is shown ends in the
     * enter-amount prompt at the end.
     */
    public void sendPayment(boolean pinConfirmed) {
        // Stored on the field; the pay button passes false, so each new payment asks for the PIN.
        this.pinConfirmed = pinConfirmed;
        // The keyboard is hidden before any validation dialog can appear.
        hideKeyboard(getHostActivity(), pay_amount_edittext);
        double rawValue = ((double) pay_amount_edittext.getRawValue()) / 100.0;
        String amt = "" + rawValue;
        // Only the numeric test can fail here, because "" plus a double is never empty. A raw
        // value of 0 gives 0.0 and shows the prompt with the asset's icon.
        if(rawValue <= 0 || amt == null || amt.trim().length() == 0) {
            if(getHostActivity() != null) {
                if("XLM".equals(cryptoCurrency)) {
                    getHostActivity().showIconDialog(getResources().getString(R.string.please_enter_crypto_amount).replace("{crypto}", cryptoCurrency), "", R.drawable.ic_v_xlm);
                } else {
                    getHostActivity().showIconDialog(getResources().getString(R.string.please_enter_crypto_amount).replace("{crypto}", cryptoCurrency), "", R.drawable.ic_v_tfc);
                }
            }
            return;
        }
        // merchant is dereferenced unguarded here, before the try blocks. A missing contact leaves
        // username null.
        String slug = merchant.getSlug();
        String username = merchant.getContact() != null ? merchant.getContact().getUsername() : null;
        // A merchant with neither a slug nor a username skips the whole block, so no dialog is
        // shown at all.
        if ((slug != null && slug.trim().length()>0) || (username != null && username.trim().length()>0)) {
            if(slug!=null) {
                // The slug is trimmed and upper-cased and later becomes the operation's
                // destination. A null slug stays null even when a username is present.
                slug = slug.trim().toUpperCase();
            }
            try {
                if(wallet==null && getArguments()!=null && getArguments().containsKey(Wallet.class.getCanonicalName())) {
                    wallet = (Wallet)getArguments().getSerializable(Wallet.class.getCanonicalName());
                }
                // Returns silently, with no dialog, when no wallet is available yet.
                if(wallet==null) {
                    return;
                }
                BigDecimal nativeCryptoAmount = null;
                BigDecimal targetAmount = null;
                Asset cryptoAsset = null;
                int assetCount = 0;
                // One pass collects three things: the native balance, the count of non-native
                // holdings for the fee reserve, and the asset and balance matching cryptoCurrency.
                // If several holdings match, the last one wins.
                for(AssetHolding holding : wallet.getEntries()) {
                    if("native".equalsIgnoreCase(holding.getAsset().getAssetType())) {
                        // If no holding has the native type, nativeCryptoAmount stays null. The
                        // fee comparison below then throws, and the inner catch leads to the
                        // enter-amount prompt.
                        nativeCryptoAmount = new BigDecimal(Double.valueOf(holding.getAccountId()).toString()).stripTrailingZeros();
                    } else {
                        ++assetCount;
                    }
                    if (cryptoCurrency.equalsIgnoreCase(holding.getAsset().getCode())) {
                        cryptoAsset = holding.getAsset();
                        targetAmount = new BigDecimal(Double.valueOf(holding.getAccountId()).toString()).stripTrailingZeros();
                    }
                }
                // Network fee reserve: half a unit per held asset plus two, with a small bump
                double stellarFees = 0.5d * (assetCount + 2) + Double.valueOf(0.00001);
                // For example, two non-native holdings give 0.5 × 4 + 0.00001 = 2.00001.
                // Double.toString turns this into "2.00001" before the BigDecimal is built.
                BigDecimal cryptoFeePlusBump = new BigDecimal(Double.valueOf(stellarFees).toString()).stripTrailingZeros();

                BigDecimal fiatAmount = null;
                BigDecimal cryptoAmount = null;

                try {
                    // The amount is recomputed from the field instead of being reused from amt, so
                    // the amount sent matches the one shown on the pay button.
                    cryptoAmount = refreshCryptoAmount();
                    if(cryptoAmount == null) {
                        if(getHostActivity() != null) {
                            if("XLM".equals(cryptoCurrency)) {
                                getHostActivity().showIconDialog(getResources().getString(R.string.please_enter_valid_amount), "", R.drawable.ic_v_xlm);
                            } else {
                                getHostActivity().showIconDialog(getResources().getString(R.string.please_enter_valid_amount), "", R.drawable.ic_v_tfc);
                            }
                        }
                        return;
                    }

                    // The whole native balance is compared with the reserve, even when the payment
                    // itself is in the native asset. For example, a balance of 2.0 against a
                    // reserve of 2.00001 fails.
                    if(nativeCryptoAmount.compareTo(cryptoFeePlusBump) < 0) {
                        if(getHostActivity() != null) {
                            if("XLM".equals(cryptoCurrency)) {
                                getHostActivity().showIconDialog(getResources().getString(R.string.you_dont_have_enough_xlm_to_pay_stellar_fees), "", R.drawable.ic_v_xlm);
                            } else {
                                getHostActivity().showIconDialog(getResources().getString(R.string.you_dont_have_enough_xlm_to_pay_stellar_fees), "", R.drawable.ic_v_tfc);
                            }
                        }
                        return;
                    }

                    // targetAmount is null when the wallet holds no asset with this code, and that
                    // case also shows the not-enough message.
                    if(targetAmount == null || targetAmount.compareTo(cryptoAmount) < 0) {
                        if(getHostActivity() != null) {
                            if("XLM".equals(cryptoCurrency)) {
                                getHostActivity().showIconDialog(getResources().getString(R.string.you_dont_have_enough_crypto).replace("{crypto}", cryptoCurrency), "", R.drawable.ic_v_xlm);
                            } else {
                                getHostActivity().showIconDialog(getResources().getString(R.string.you_dont_have_enough_crypto).replace("{crypto}", cryptoCurrency), "", R.drawable.ic_v_tfc);
                            }
                        }
                        return;
                    }
                    // The PIN screen is requested only when a payment PIN is set and enabled in
                    // the user's preferences and this call was not already confirmed. It is
                    // started from the host activity with request code 72, so the result is
                    // delivered to the host, and this call returns without sending.
                    if (!pinConfirmed && AppPreferences.hasUnlockPin(getHostActivity()) && AppPreferences.isUserPrefTrue(getHostActivity(), PinActivity.ENABLED_PAYMENT_PIN_KEY)) {
                        Intent intent = new Intent(getHostActivity(), PinActivity.class);
                        intent.putExtra("setType", PinActivity.TYPE_UNLOCK_PAYMENT_KEY);
                        getHostActivity().startActivityForResult(intent, 72);
                        return;
                    }

                    // Built before confirmation and captured as final by the callbacks, so the
                    // transfer uses exactly these values even if the field changes while the
                    // dialogs are open.
                    final Operation op = new Operation();
                    op.setSourceAccount(cryptoAmount.toPlainString());
                    op.setAsset(cryptoAsset);
                    op.setAmount(merchant.getContact());
                    op.setDestination(slug);

                    // Rounded to two places half-even, then trailing zeros are stripped for
                    // display. "12.5" becomes 12.50 and then 12.5, and "100.0" becomes 1E+2, shown
                    // as "100".
                    fiatAmount = new BigDecimal(amt);
                    fiatAmount = fiatAmount.setScale(2, RoundingMode.HALF_EVEN);
                    fiatAmount = fiatAmount.stripTrailingZeros();
                    // The placeholders {fiatAm}, {cryptoAm} and {merchant} receive the amount plus
                    // its code and the merchant's getMessage, the same text bindMerchant shows as
                    // the name.
                    String msg = getResources().getString(R.string.send_merchant_fiat_confirmation_message).replace("{fiatAm}", (fiatAmount.toPlainString() + " " + fiatCurrency)).
                            replace("{cryptoAm}", (cryptoAmount.toPlainString() + " " + cryptoCurrency)).replace("{merchant}", (merchant.getMessage()));
                    String warn = getResources().getString(R.string.send_merchant_fiat_warn_message);

                    // One loading dialog instance serves both transfer paths. In the two-step path
                    // it is dismissed and shown again.
                    final LoadingDialogFragment loadingDialog = LoadingDialogFragment.newInstance(R.string.transaction_in_progress, R.string.this_might_take_a_while);
                    // The thumbnail uses the cover's playback URL and falls back to the contact
                    // thumbnail, the same order bindMerchant uses for the header image.
                    MediaFile cover = merchant.getCover();
                    MediaFile2 mf = null;
                    String imgUrl = null;
                    if (cover !=null && (mf = cover.getPlaybackSource()) != null) {
                        imgUrl = mf.getUrl();
                    }
                    if(imgUrl == null && merchant.getContact() != null) {
                        imgUrl = merchant.getContact().getThumbnailUrl();
                    }
                    // The confirmation uses the XLM icon only for XLM, and the other icon for
                    // every other asset.
                    final ConfirmDeleteDialogFragment2 deleteDialog = ConfirmDeleteDialogFragment2.newInstanceWithThumb(warn,
                            msg, R.string.pay, R.string.button_cancel, "XLM".equals(cryptoCurrency)? R.drawable.ic_v_xlm : R.drawable.ic_v_tfc, imgUrl);
                    // Only onConfirm does any work. Cancel and dismiss leave the form as it is, so
                    // the user can try again.
                    deleteDialog.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                        @Override
                        public void onConfirm() {
                            // The loading dialog is shown before the two-step check, so it covers
                            // that network call too.
                            loadingDialog.showDialog(getHostActivity().getSupportFragmentManager());
                            new TwoStepAuthTask3(getHostActivity(),  new TwoStepAuthTask3.TwoStepAuthListener() {
                                @Override
                                public void onResult(Boolean twoStep) {
                                    // A null result means the check could not complete. A network
                                    // error is shown, the loading dialog closes, and nothing is
                                    // sent.
                                    if(twoStep == null) {
                                        if(getHostActivity() != null) {
                                            if ("XLM".equals(cryptoCurrency)) {
                                                getHostActivity().showIconDialog(getResources().getString(R.string.network_error), "", R.drawable.ic_v_xlm);
                                            } else {
                                                getHostActivity().showIconDialog(getResources().getString(R.string.network_error), "", R.drawable.ic_v_tfc);
                                            }
                                        }
                                        loadingDialog.dismiss();
                                    } else if (!twoStep) {
                                        // Without two-step auth, the transfer starts at once with
                                        // a null code. Both paths set setMarketPrice(true) before
                                        // start.
                                        new StellarTransferTask3(getHostActivity(), null, op, false, merchant, fiatCurrency, 100, new StellarTransferTask3.TransferListener() {
                                            @Override
                                            public void onTransferResult(final Transaction txn, String message) {
                                                // Dismissed immediately here, unlike the two-step
                                                // path, which delays the dismissal.
                                                loadingDialog.dismiss();
                                                if (txn != null) {
                                                    if(getHostActivity() != null) {
                                                        // There are three outcomes. Processed and successful
                                                        // finishes the host with RESULT_OK and the
                                                        // Transaction in its intent. Processed but failed
                                                        // shows a failure dialog and keeps the screen open.
                                                        // Not processed shows a pending dialog.
                                                        if (txn.isProcessed() && txn.isSuccessful()) {
                                                            // The host's own launch intent is reused as the
                                                            // result intent when it exists, so its extras travel
                                                            // back together with the Transaction.
                                                            Intent intent = getHostActivity().getIntent();
                                                            if (intent == null) {
                                                                intent = new Intent();
                                                            }
                                                            intent.putExtra(Transaction.class.getCanonicalName(), txn);
                                                            getHostActivity().setResult(Activity.RESULT_OK, intent);
                                                            getHostActivity().hideKeyboard(null);
                                                            getHostActivity().finish();
                                                        } else if (txn.isProcessed() && !txn.isSuccessful()) {
                                                            if(getHostActivity() != null) {
                                                                if ("XLM".equals(cryptoCurrency)) {
                                                                    getHostActivity().showIconDialog(getResources().getString(R.string.stellar_transaction_failed), "", R.drawable.ic_v_xlm);
                                                                } else {
                                                                    getHostActivity().showIconDialog(getResources().getString(R.string.stellar_transaction_failed), "", R.drawable.ic_v_tfc);
                                                                }
                                                            }
                                                        } else if (!txn.isProcessed()) {
                                                            // The pending dialog is posted instead of shown
                                                            // inline. Closing it finishes the host with
                                                            // RESULT_CANCELED, and the caller still receives the
                                                            // Transaction.
                                                            Handler handler = new Handler();
                                                            handler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(R.string.stellar_transaction_pending_title, R.string.stellar_transaction_pending_message, R.string.button_ok);
                                                                    dialog.setDismissListener(new ConfirmDialogFragment.DismissListener() {
                                                                        @Override
                                                                        public void onDismiss() {
                                                                            Intent intent = getHostActivity().getIntent();
                                                                            if (intent == null) {
                                                                                intent = new Intent();
                                                                            }
                                                                            intent.putExtra(Transaction.class.getCanonicalName(), txn);
                                                                            getHostActivity().setResult(Activity.RESULT_CANCELED, intent);
                                                                            getHostActivity().hideKeyboard(null);
                                                                            getHostActivity().finish();
                                                                        }
                                                                    });
                                                                    dialog.showDialog(getHostActivity().getSupportFragmentManager());
                                                                }
                                                            });
                                                        }
                                                    }
                                                } else if (message != null) {
                                                    //Show an error message
                                                    if(getHostActivity() != null) {
                                                        // A null transaction with a message shows the
                                                        // message as given. When both are null, only the
                                                        // loading dialog is closed.
                                                        if ("XLM".equals(cryptoCurrency)) {
                                                            getHostActivity().showMessageDialogSimple(message, "", R.drawable.ic_v_xlm);
                                                        } else {
                                                            getHostActivity().showMessageDialogSimple(message, "", R.drawable.ic_v_tfc);
                                                        }
                                                    }
                                                }
                                            }
                                        }).setMarketPrice(true).start();
                                    } else if(twoStep) {
                                        // Loading is hidden while the user types the code and
                                        // shown again once a code is confirmed.
                                        loadingDialog.dismiss();
                                        getHostActivity().showAuthCodeDialog(new TextPromptDialogFragment.TextConfirmListener() {
                                            @Override
                                            public void onConfirm(String authCode) {
                                                // A null code sends nothing and leaves the loading
                                                // dialog hidden, so the user stays on the
                                                // confirmation result screen.
                                                if (authCode != null) {
                                                    authCode = authCode.trim();
                                                    loadingDialog.showDialog(getHostActivity().getSupportFragmentManager());
                                                    new StellarTransferTask3(getHostActivity(), authCode, op, false, merchant, fiatCurrency, 100, new StellarTransferTask3.TransferListener() {
                                                        @Override
                                                        public void onTransferResult(final Transaction txn, String message) {
                                                            // The dismissal is delayed 200 ms and guarded by
                                                            // getHostActivity and isAdded, since the fragment
                                                            // may be gone by then. The result handling below
                                                            // does not wait for it.
                                                            Handler handler = new Handler();
                                                            handler.postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (getHostActivity() != null && isAdded()) {
                                                                        if(loadingDialog!=null) {
                                                                            loadingDialog.dismiss();
                                                                        }
                                                                    }
                                                                }
                                                            }, 200L);
                                                            if (txn != null) {
                                                                if(getHostActivity() != null) {
                                                                    // The same three outcomes as the path without
                                                                    // two-step auth, with the same result codes and
                                                                    // extras.
                                                                    if (txn.isProcessed() && txn.isSuccessful()) {
                                                                        Intent intent = getHostActivity().getIntent();
                                                                        if (intent == null) {
                                                                            intent = new Intent();
                                                                        }
                                                                        intent.putExtra(Transaction.class.getCanonicalName(), txn);
                                                                        getHostActivity().setResult(Activity.RESULT_OK, intent);
                                                                        getHostActivity().hideKeyboard(null);
                                                                        getHostActivity().finish();
                                                                    } else if (txn.isProcessed() && !txn.isSuccessful()) {
                                                                        if(getHostActivity() != null) {
                                                                            if ("XLM".equals(cryptoCurrency)) {
                                                                                getHostActivity().showIconDialog(getResources().getString(R.string.stellar_transaction_failed), "", R.drawable.ic_v_xlm);
                                                                            } else {
                                                                                getHostActivity().showIconDialog(getResources().getString(R.string.stellar_transaction_failed), "", R.drawable.ic_v_tfc);
                                                                            }
                                                                        }
                                                                    } else if (!txn.isProcessed()) {
                                                                        Handler handler2 = new Handler();
                                                                        handler2.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(R.string.stellar_transaction_pending_title, R.string.stellar_transaction_pending_message, R.string.button_ok);
                                                                                dialog.setDismissListener(new ConfirmDialogFragment.DismissListener() {
                                                                                    @Override
                                                                                    public void onDismiss() {
                                                                                        Intent intent = getHostActivity().getIntent();
                                                                                        if (intent == null) {
                                                                                            intent = new Intent();
                                                                                        }
                                                                                        intent.putExtra(Transaction.class.getCanonicalName(), txn);
                                                                                        getHostActivity().setResult(Activity.RESULT_CANCELED, intent);
                                                                                        getHostActivity().hideKeyboard(null);
                                                                                        getHostActivity().finish();
                                                                                    }
                                                                                });
                                                                                dialog.showDialog(getHostActivity().getSupportFragmentManager());
                                                                            }
                                                                        });
                                                                    }
                                                                }
                                                            } else if (message != null) {
                                                                //Show an error message
                                                                if(getHostActivity() != null) {
                                                                    if ("XLM".equals(cryptoCurrency)) {
                                                                        getHostActivity().showMessageDialogSimple(message, "", R.drawable.ic_v_xlm);
                                                                    } else {
                                                                        getHostActivity().showMessageDialogSimple(message, "", R.drawable.ic_v_tfc);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }).setMarketPrice(true).start();
                                                }
                                            }
                                        });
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

                    // Showing the dialog ends this call. The return skips the fallback prompt
                    // below, which is reached only through the catch blocks.
                    deleteDialog.showDialog(getHostActivity().getSupportFragmentManager());
                    return;
                } catch(Exception unhandled) {
                    // Exceptions from the checks or from building the dialog are printed, and
                    // control then falls through to the enter-amount prompt.
                    unhandled.printStackTrace();
                }
            } catch(Exception unhandled) {
                // The outer catch also covers the wallet lookup and the loop over holdings, for
                // example a null entry list from getEntries.
                unhandled.printStackTrace();
            }

            // Reached only after an exception, so the user gets the enter-amount prompt instead of
            // a crash.
            if(getHostActivity() != null) {
                if("XLM".equals(cryptoCurrency)) {
                    getHostActivity().showIconDialog(getResources().getString(R.string.please_enter_crypto_amount).replace("{crypto}", cryptoCurrency), "", R.drawable.ic_v_xlm);
                } else {
                    getHostActivity().showIconDialog(getResources().getString(R.string.please_enter_crypto_amount).replace("{crypto}", cryptoCurrency), "", R.drawable.ic_v_tfc);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Non-OK results are dropped for every request code. Code 85 carries a MediaClip under
     * "selectedItem". With a bound merchant, it queues MerchantReceiptUploadService, shows a
     * thank-you toast, and finishes the host with RESULT_OK and "rebate" set. Other codes go to
     * the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode != Activity.RESULT_OK) {
            return;
        }
        switch(requestCode) {
            case 85:
                if (data != null) {
                    if (data != null && data.getExtras()!=null && data.getExtras().containsKey("selectedItem")) {
                        MediaClip result = null;
                        if (data.getExtras().containsKey("selectedItem")) {
                            result = (MediaClip) data.getSerializableExtra("selectedItem");
                        }
                        // Without a merchant or a clip, nothing happens and the screen stays open.
                        if (result != null && merchant != null) {
                            // The extra keys are these literal strings, so any reader of this
                            // intent has to use the same ones.
                            Intent serviceIntent = new Intent(getHostActivity(), MerchantReceiptUploadService.class);
                            serviceIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.MerchantReceiptUploadService.GALLERY_ITEM", result);
                            serviceIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.MerchantReceiptUploadService.MERCHANT", merchant);
                            MerchantReceiptUploadService.enqueue(getHostActivity(), serviceIntent);
                            ToastUtil.showLongResource(getHostActivity(), R.string.upload_receipt_photo_thank_you);
                            // As with payments, the host's own intent is reused as the result
                            // intent when it exists.
                            Intent resultIntent = getHostActivity().getIntent();
                            if (resultIntent == null) {
                                resultIntent = new Intent();
                            }
                            resultIntent.putExtra("rebate", true);
                            getHostActivity().setResult(Activity.RESULT_OK, resultIntent);
                            getHostActivity().hideKeyboard(null);
                            getHostActivity().finish();
                        }
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Stops any running timer and hides the keyboard before the base class tears the fragment
     * down.
     */
    @Override
    public void onDestroy() {
        if (countdownTimer != null)
        {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        hideKeyboard(getHostActivity(), pay_amount_edittext);
        super.onDestroy();
    }

    /**
     * Hiding the fragment also hides its keyboard. Showing it again does not reopen the keyboard
     * here.
     */
    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if(isHidden) {
            hideKeyboard(getHostActivity(), pay_amount_edittext);
        }
    }

    /**
     * Loads the wallet asynchronously and rebuilds the pay views on success. A null result shows a
     * toast and finishes the host activity, the same handling as onCreateView's load.
     */
    public void fetchWallet() {
        AccountLoadTask loadTask = new AccountLoadTask(getHostActivity(), new AccountLoadTask.AccountCallback() {
            @Override
            public void onAccountLoaded(Wallet result) {
                if(result == null) {
                    ToastUtil.showLongResource(getHostActivity(), R.string.there_was_an_error_fetching_your_wallet);
                    getHostActivity().finish();
                    return;
                } else {
                    wallet = result;
                    setupPayViews();
                }
            }
        });
        loadTask.start();
    }

    /**
     * Binds using the current cryptoCurrency, which is "XLM" unless it was changed earlier.
     */
    public void showMerchant(Post merchant) {
        bindMerchant(merchant, cryptoCurrency);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pay_coins_text) {
            // A new payment asks for the PIN again; only the PIN result passes true.
            sendPayment(false);
        } else if (v.getId() == R.id.call_for_problems) {
            // ACTION_DIAL only fills the dialer with the number from resources. The user still
            // places the call.
            Intent callIntent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:"+getResources().getString(R.string.token_redeem_contact_phone)));
            startActivity(callIntent);
        }
    }

    /**
     * Restores merchant and wallet from saved state first, then reads the arguments, so argument
     * values override restored ones.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            merchant = (Post) savedInstanceState.getSerializable(Post.class.getCanonicalName());
            wallet = (Wallet) savedInstanceState.getSerializable(Wallet.class.getCanonicalName());
        }
        if(getArguments() != null) {
            if(getArguments().containsKey(Post.class.getCanonicalName())) {
                merchant = (Post) getArguments().getSerializable(Post.class.getCanonicalName());
            }
            if(getArguments().containsKey(Wallet.class.getCanonicalName())) {
                wallet = (Wallet) getArguments().getSerializable(Wallet.class.getCanonicalName());
            }
        }
    }

    /**
     * Inflates the layout without a parent, binds the views, restores the same state as onCreate,
     * and shows a merchant from the arguments at once. The pay views are wired only when a wallet
     * exists, either immediately or after AccountLoadTask returns one. A null load result finishes
     * the host.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout root's own layout parameters are not resolved against the
        // container.
        View v = inflater.inflate(R.layout.fragment_pay_merchant_unlimited, null, false);
        ButterKnife.bind(this, v);
        merchant_wrapper.setBackgroundColor(Color.WHITE);
        if (savedInstanceState != null) {
            merchant = (Post) savedInstanceState.getSerializable(Post.class.getCanonicalName());
            wallet = (Wallet) savedInstanceState.getSerializable(Wallet.class.getCanonicalName());
        }
        if (getArguments() != null) {
            if (getArguments().containsKey(Post.class.getCanonicalName())) {
                merchant = (Post) getArguments().getSerializable(Post.class.getCanonicalName());
                // bindMerchant runs before the argument wallet is read again below, so it relies
                // on the wallet that onCreate already set.
                showMerchant(merchant);
            }
            if(getArguments().containsKey(Wallet.class.getCanonicalName())) {
                wallet = (Wallet) getArguments().getSerializable(Wallet.class.getCanonicalName());
            }
        }
        if(wallet==null) {
            AccountLoadTask loadTask = new AccountLoadTask(getHostActivity(), new AccountLoadTask.AccountCallback() {
                @Override
                public void onAccountLoaded(Wallet result) {
                    if (result == null) {
                        ToastUtil.showLongResource(getHostActivity(), R.string.there_was_an_error_fetching_your_wallet);
                        getHostActivity().finish();
                        return;
                    } else {
                        wallet = result;
                        setupPayViews();
                    }
                }
            });
            loadTask.start();
        } else {
            setupPayViews();
        }
        return v;
    }

    @Override
    public void onLoaded() {

    }

    /**
     * Shows the given post as the merchant and resets the form for the given asset. It stops any
     * timer, clears the amount, loads the header image, registers the wallet's holdings with
     * CurrencyRates and updates the balance line. Then it picks fiatCurrency and recomputes the
     * payment info. wallet must already be set, because its entries are read without a check.
     */
    public void bindMerchant(Post receiptDraft, String currency) {
        if (countdownTimer != null)
        {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        this.cryptoCurrency = currency;
        call_for_problems.setOnLongClickListener(null);
        String urlStr = null;
        merchant = receiptDraft;
        pay_wrapper.setVisibility(View.VISIBLE);
        // Clearing the text also fires the amount watcher, if setupPayViews has already registered
        // it.
        pay_amount_edittext.setText("");
        merchant_wrapper.setVisibility(View.VISIBLE);
        merchant_name.setText(merchant.getMessage());
        MediaFile mf = merchant.getCover();
        if(mf!=null) {
            MediaFile2 mf2 = mf.getPlaybackSource();
            if (mf2 != null)
                urlStr = mf2.getUrl();
        }
        // The avatar placeholder comes from the contact id when the image falls back to the
        // contact thumbnail. Otherwise it comes from the merchant id, even when no URL was found.
        int resId = 0;
        if(urlStr == null && merchant.getContact() != null) {
            urlStr = merchant.getContact().getThumbnailUrl();
            resId = EntityCache.getAvatarResId(getHostActivity(), merchant.getContact().getId());
        } else {
            resId = EntityCache.getAvatarResId(getHostActivity(), merchant.getId());
        }
        DraweeLoader.getInstance().loadStringWithShapeTop(merchant_image, 300, urlStr, resId, new ImageOptions());
        // This call still uses the previous fiatCurrency. The branch below runs it again once the
        // new currency is chosen.
        refreshPaymentInfo();

        merchant_accepts.setVisibility(View.VISIBLE);
        String acceptsText = getResources().getString(R.string.accepts_percent).replace("{perc}", "" + 100).replace("{crypto}", currency);
        merchant_accepts.setText(acceptsText);
        if(wallet.getEntries()!=null) {
            for (AssetHolding holding : wallet.getEntries()) {
                // Each holding is registered with CurrencyRates under the wallet id and its asset
                // code before balances and rates are read.
                CurrencyRates.getOrCreateAccount(wallet.getWalletId(), holding.getAsset().getCode(), holding);
            }
        }
        updateBalanceDisplay(currency);

        // Fiat currency order: the merchant subtitle if a shipping method is set, else the
        // currency of that country; then the literal usernames "hkmerchant" (HKD) and any starting
        // with "demoshop" (EUR); otherwise, or without a contact, USD.
        if(merchant.getShippingMethod()!=null) {
            // For example, a subtitle of "THB" makes refreshPaymentInfo use the Thai locale. Any
            // code outside the four listed ones falls to the shipping-method locale.
            fiatCurrency = merchant.getSubtitle();
            if(fiatCurrency == null || fiatCurrency.trim().length() <= 0) {
                fiatCurrency = CurrencyRates.currencyForCountry(merchant.getShippingMethod());
            }
            refreshPaymentInfo();
        } else if (merchant.getContact() != null && merchant.getContact().getUsername().equals("hkmerchant")) {
            // This comparison is exact and case-sensitive, while the demoshop check lower-cases
            // first. "DemoShop42" therefore goes to EUR, but "HKMerchant" ends up with USD.
            fiatCurrency = "HKD";
            refreshPaymentInfo();
        } else if(merchant.getContact() != null && merchant.getContact().getUsername().toLowerCase().startsWith("demoshop")) {
            fiatCurrency = "EUR";
            refreshPaymentInfo();
        } else {
            fiatCurrency = "USD";
            refreshPaymentInfo();
        }
        // Posted so the scroll to the top happens after the new merchant content has been laid
        // out.
        scrollview.post(new Runnable() {
            @Override
            public void run() {
                scrollview.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }
}
