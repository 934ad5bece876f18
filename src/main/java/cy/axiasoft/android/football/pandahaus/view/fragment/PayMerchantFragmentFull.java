/*
 * Shows a payment screen for one merchant. bindMerchant fills the merchant card, the spending
 * limits, the sold-out text and the chosen crypto from a Post and the held Wallet. refreshDisplay
 * and calculateCryptoAmount turn the typed fiat amount into a crypto amount, after an optional
 * percentage split. The merchant and wallet fields are shared state: they come from arguments or
 * saved state in onCreate and onCreateView, or from AccountLoadTask, and setupViews runs only once
 * a wallet is present. Tapping the pay text calls submitPayment, which checks the amount, the
 * destination, the balances and the limits, may detour through a PIN screen, and then asks for
 * confirmation. Confirmation runs TwoStepAuthTask3 and then StellarTransferTask3, and finishes the
 * host activity with the Transaction when it is processed successfully or still pending.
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
import cy.axiasoft.android.football.pandahaus.PayMerchantActivity;
import cy.axiasoft.android.football.pandahaus.PinActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.currency.CurrencyEditText;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.service.MerchantReceiptUploadService;
import cy.axiasoft.android.football.pandahaus.tasks.AccountLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.StellarTransferTask3;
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
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post;
import cy.axiasoft.android.r360.core.stellar.Asset;
import cy.axiasoft.android.r360.core.stellar.AssetHolding;
import cy.axiasoft.android.r360.core.stellar.Operation;
import cy.axiasoft.android.r360.core.stellar.PercentFee;
import cy.axiasoft.android.r360.core.stellar.PriceRange;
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
 * Fragment whose own onClick handles only the pay text and the contact line; the other buttons get
 * anonymous listeners inside bindMerchant. Android recreates fragments through the public
 * no-argument constructor, so state must travel in arguments or saved state, as newInstance and
 * onSaveInstanceState do.
 */
public class PayMerchantFragmentFull extends AbstractSerializableFragment implements View.OnClickListener {

    public static final String TAG = PayMerchantFragmentFull.class.getSimpleName();

    @BindView(R.id.merchant_wrapper)
    View merchant_wrapper;

    @BindView(R.id.merchant_image)
    ImageView merchant_image;

    @BindView(R.id.merchant_name)
    TextView merchant_name;

    @BindView(R.id.spend_balance)
    TextView spend_balance;


    /**
     * Hidden at the start of every bind and shown again only when the merchant has phone or mobile
     * text; a tap opens a warning dialog built from those texts.
     */
    @BindView(R.id.restrictions_wrapper)
    View restrictions_wrapper;

    /**
     * Hidden by bindMerchant when the geo spread is missing or not positive, or when the merchant
     * is sold out, and by refreshDisplay when the remaining amount is not positive; the delayed
     * keyboard only appears while it is visible.
     */
    @BindView(R.id.pay_wrapper)
    View pay_wrapper;

    /**
     * Only the non-premium sold-out branch of bindMerchant makes this visible; each bind hides it
     * first.
     */
    @BindView(R.id.soldout_message)
    TextView soldout_message;


    /**
     * Every branch of bindMerchant sets this to GONE, although its button still gets a click
     * listener.
     */
    @BindView(R.id.xlm_wrapper)
    View xlm_wrapper;

    @BindView(R.id.xlm_button_text)
    TextView xlm_button_text;

    @BindView(R.id.xlm_info_message)
    TextView xlm_info_message;

    @BindView(R.id.xlm_button)
    View xlm_button;


    @BindView(R.id.stable_button)
    View stable_button;

    @BindView(R.id.stable_button_text)
    TextView stable_button_text;

    @BindView(R.id.stable_image)
    ImageView stable_image;


    /**
     * Disabled in bindMerchant; its listener only shows a coming-soon dialog.
     */
    @BindView(R.id.tfc_button)
    View tfc_button;

    @BindView(R.id.tfc_button_text)
    TextView tfc_button_text;


    /**
     * Filled by setCryptoCurrency with the balance of the holding whose asset code matches the
     * selected crypto.
     */
    @BindView(R.id.tfc_balance)
    TextView tfc_balance;

    /**
     * Its raw value is read as hundredths of the fiat amount; both calculateCryptoAmount and
     * submitPayment divide it by 100.
     */
    @BindView(R.id.pay_amount_edittext)
    CurrencyEditText pay_amount_edittext;

    /**
     * Shows the effective percentage as a number followed by "%", e.g. "30%".
     */
    @BindView(R.id.pay_crypto_amount_percent)
    TextView pay_crypto_amount_percent;

    @BindView(R.id.crypto_symbol)
    TextView crypto_symbol;

    @BindView(R.id.pay_crypto_amount)
    TextView pay_crypto_amount;

    /**
     * Acts as the pay control: calculateCryptoAmount enables it only when the computed crypto
     * amount is above zero, and a tap calls submitPayment(false).
     */
    @BindView(R.id.pay_coins_text)
    TextView pay_coins_text;

    @BindView(R.id.scrollview)
    ScrollView scrollview;

    /**
     * Shows HTML contact text; a tap opens the dialer with the phone number from resources.
     */
    @BindView(R.id.call_for_problems)
    TextView call_for_problems;

    @BindView(R.id.crypto_accepted_text)
    TextView crypto_accepted_text;

    /**
     * Visible only when the effective percentage computed in bindMerchant lies in 1..100.
     */
    @BindView(R.id.merchant_accepts)
    TextView merchant_accepts;

    /**
     * Post currently shown. bindMerchant, onCreate and onCreateView set it, and
     * onSaveInstanceState saves it under the Post canonical class name.
     */
    Post merchant = null;

    /**
     * Starts as "USD" and is replaced inside bindMerchant. It picks the input locale in
     * refreshDisplay and is the source currency for every fiat-to-crypto conversion.
     */
    String fiatCurrency = "USD";

    /**
     * Starts as "TFC" and changes only through setCryptoCurrency; it selects the holding and the
     * conversion target.
     */
    String cryptoCurrency = "TFC";

    /**
     * Holds the last value passed to submitPayment.
     */
    boolean confirmed = false;

    /**
     * Stays null until arguments, saved state or AccountLoadTask supply it; setCryptoCurrency and
     * submitPayment re-read it from the arguments when it is still null.
     */
    Wallet wallet = null;

    /**
     * Only the wallet goes into the arguments, under the Wallet canonical class name key that
     * onCreate, onCreateView, setCryptoCurrency and submitPayment all read. A null wallet leaves
     * the key out, so onCreateView falls back to AccountLoadTask. The merchant arrives later
     * through bindMerchant or showMerchant, or through a Post key placed in the arguments.
     */
    public static PayMerchantFragmentFull newInstance(Wallet wallet) {
        final PayMerchantFragmentFull fragment = new PayMerchantFragmentFull();
        final Bundle args = new Bundle();
        if (wallet != null) {
            args.putSerializable(Wallet.class.getCanonicalName(), wallet);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds every merchant-dependent view from scratch, so it can be called again to switch
     * merchants. It reads wallet.getEntries() to choose the crypto, so the wallet must be set
     * first. showDialog only decides whether a sold-out non-premium merchant also gets a popup.
     */
    public void bindMerchant(Post merchant, boolean showDialog) {

        // Cancels and clears any countdown left from an earlier bind; onDestroy does the same.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        // Drops any long-click handler on the contact line so it does not carry over to the next
        // merchant.
        call_for_problems.setOnLongClickListener(null);

        this.merchant = merchant;

        // Resets to the defaults; the checks below may hide pay_wrapper again.
        restrictions_wrapper.setVisibility(View.GONE);
        pay_wrapper.setVisibility(View.VISIBLE);

        BigDecimal priceRangeSpread = null;
        // The geo spread is rounded to 7 decimals with HALF_UP and stripped, e.g. 12.34567891
        // becomes 12.3456789 and 5.0000000 becomes 5.
        PriceRange geo = merchant.getGeo();
        if (geo != null){
            priceRangeSpread = new BigDecimal(geo.getSpread()).setScale(7, RoundingMode.HALF_UP).stripTrailingZeros();
        }

        // A missing geo or a spread of zero or less hides payment entry; refreshDisplay applies
        // the same rule to the same value.
        if (priceRangeSpread == null || priceRangeSpread.compareTo(BigDecimal.ZERO) <= 0){
            pay_wrapper.setVisibility(View.GONE);
        }

        // Once setupViews has added the text watcher, clearing the field also reruns
        // calculateCryptoAmount, so the labels reset to the empty state.
        pay_amount_edittext.setText("");

        merchant_wrapper.setVisibility(View.VISIBLE);

        tfc_button.setEnabled(false);

        // All three button labels fill the {crypto} placeholder of the same pay_with_crypto
        // template.
        tfc_button_text.setText(getResources().getString(R.string.pay_with_crypto).replace("{crypto}", "TFC"));
        xlm_button_text.setText(getResources().getString(R.string.pay_with_crypto).replace("{crypto}", "XLM"));

        // The stable-coin code comes from the shipping method. Only EURT, USD and NGNT get a
        // specific image; for any other code the view keeps whatever image it already had.
        String nativeStableCoin = CurrencyRates.legacyCurrencyForCountry(merchant.getShippingMethod());

        stable_button_text.setText(getResources().getString(R.string.pay_with_crypto).replace("{crypto}", nativeStableCoin));

        if ("EURT".equals(nativeStableCoin)) {
            stable_image.setImageResource (R.drawable.ic_v_currency_eurt);

        }
        else if ("USD".equals(nativeStableCoin)) {

            stable_image.setImageResource(R.drawable.ic_v_currency_usd);

        }
        else if ("NGNT".equals(nativeStableCoin)) {
            stable_image.setImageResource(R.drawable.ic_v_currency_ngn);

        }


        // The restriction row is shown only when the merchant reports a phone or mobile value. The
        // click handler reads the texts at tap time.
        if (merchant.hasPhoneOrMobile()){

            restrictions_wrapper.setVisibility(View.VISIBLE);
            restrictions_wrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String phoneRestrictions = null;
                    String mobileRestrictions = null;

                    // A value that is null or blank after trimming leaves its part null, and it is
                    // passed to showWarningDialog as null.
                    if (merchant.getPhone() != null && merchant.getPhone().trim().length()>0){
                        phoneRestrictions = getResources().getString(R.string.buying_restrictions).replace("{restrictions}", merchant.getPhone().trim());
                    }
                    if (merchant.getMobile() != null && merchant.getMobile().trim().length()>0){
                        mobileRestrictions = getResources().getString(R.string.rebate_restrictions).replace("{restrictions}", merchant.getMobile().trim());
                    }

                    getHostActivity().showWarningDialog(phoneRestrictions, mobileRestrictions, getResources().getString(R.string.button_i_understand), R.drawable.ic_v_cart_restrict);
                }
            });
        }

        // The display name comes from the Post message.
        merchant_name.setText(merchant.getMessage());

        // Image order: the URL of the cover's playback source first. If there is none and a
        // contact exists, the contact thumbnail is used with an avatar keyed by the contact id;
        // otherwise the avatar is keyed by the merchant id, even when a cover URL exists.
        String coverUrl = null;
        MediaFile m = merchant.getCover();
        MediaFile2 playbackSource = null;
        if (m != null && (playbackSource = m.getPlaybackSource()) != null){
            coverUrl = playbackSource.getUrl();
        }
        int avatarImg = 0;
        if (coverUrl == null && merchant.getContact()!= null){
            coverUrl = merchant.getContact().getThumbnailUrl();
            avatarImg = EntityCache.getAvatarResId(getHostActivity(), merchant.getContact().getId());
        }
        else {
            avatarImg = EntityCache.getAvatarResId(getHostActivity(), merchant.getId());
        }

        DraweeLoader.getInstance().loadStringWithShapeTop(merchant_image, 300, coverUrl, avatarImg, new ImageOptions());

        // Despite its name, this holds a currency code: the subtitle, or currencyForCountry of the
        // shipping method when the subtitle is blank. It is the source currency for the TFC
        // conversions below.
        String countryCode = merchant.getSubtitle();
        if (countryCode == null || countryCode.trim().length() <= 0){
            countryCode = CurrencyRates.currencyForCountry(merchant.getShippingMethod());
        }


        // This call still uses the previous fiatCurrency (the default or the last merchant's);
        // refreshDisplay runs again near the end once fiatCurrency is set for this merchant.
        refreshDisplay();

        // Limit and value are parsed from getShortName and getPriceText at 2 decimals with
        // HALF_UP, e.g. "49.995" becomes 50.00. Text that is not numeric throws
        // NumberFormatException here, and bindMerchant does not catch it.
        BigDecimal priceLimit = null;
        if (merchant.getShortName() != null){
            priceLimit = new BigDecimal(merchant.getShortName()).setScale(2, RoundingMode.HALF_UP);
        }
        BigDecimal priceValue = null;
        if (merchant.getPriceText() != null){
            priceValue = new BigDecimal(merchant.getPriceText()).setScale(2, RoundingMode.HALF_UP);
        }

        // The XLM row is hidden, but its button keeps a listener that asks a PayMerchantActivity
        // host to open an XLM payment and switch to home tab 0; any other host ignores the tap.
        xlm_wrapper.setVisibility(View.GONE);
        xlm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getHostActivity() != null && getHostActivity() instanceof PayMerchantActivity) {
                    ((PayMerchantActivity)getHostActivity()).openPayment(merchant, false, false, "XLM");
                    ((PayMerchantActivity)getHostActivity()).setHomeTab(0);
                }
            }
        });

        // The stable-coin code is recomputed at tap time from the bound merchant's shipping method
        // and passed to openPayment, like the XLM button does.
        stable_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getHostActivity() != null && getHostActivity() instanceof PayMerchantActivity) {
                    String crypto = CurrencyRates.legacyCurrencyForCountry(merchant.getShippingMethod());
                    ((PayMerchantActivity)getHostActivity()).openPayment(merchant, false, false, crypto);
                    ((PayMerchantActivity)getHostActivity()).setHomeTab(0);
                }
            }
        });

        // With a PayMerchantActivity host, the tap only opens an informational dialog; no payment
        // starts.
        tfc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getHostActivity() != null && getHostActivity() instanceof PayMerchantActivity) {
                    getHostActivity().showMessageDialogSimple("1 TFC = coming soon*\u2026", getResources().getString(R.string.tfc_unlimited_coming_soon).replace("{crypto}", "TFC"), R.drawable.ic_v_tfc);
                }
            }
        });

        // Both amounts are converted to TFC from the merchant's currency code with convertRounded;
        // each stays null when its source text is missing.
        soldout_message.setVisibility(View.GONE);
        BigDecimal priceLimit2 = null;
        if (merchant.getShortName() != null && priceLimit != null){
            priceLimit2 = CurrencyRates.convertRounded(priceLimit.toPlainString(), countryCode, "TFC", false);
        }
        BigDecimal priceValue2 = null;
        if (merchant.getPriceText() != null && priceValue != null){
            priceValue2 = CurrencyRates.convertRounded(priceValue.toPlainString(), countryCode, "TFC", false);
        }

        // Picks the displayed percentage: getStock by default, getViews when the converted limit
        // minus the converted value is below the unconverted reported amount, and 0 when either
        // conversion is null. E.g. stock 20, views 10, reported 100.00, limit 500 and value 450
        // give 50 < 100, so the percentage is 10. calculateCryptoAmount and submitPayment repeat
        // this rule.
        BigDecimal reportedAmount = BigDecimal.ZERO;
        int perc = merchant.getStock();
        int percFixed = merchant.getViews();

        if (merchant.getShortName() != null){
            reportedAmount = new BigDecimal(merchant.getShortName()).setScale(2, RoundingMode.HALF_UP);
        }

        if (reportedAmount.compareTo(BigDecimal.ZERO) > 0){
            if (priceLimit2 != null && priceValue2 != null){
                BigDecimal remainingA = priceLimit2.subtract(priceValue2);
                if (remainingA.compareTo(reportedAmount)<0){
                    perc = percFixed;
                }
            }
            else{
                perc = 0;
            }
        }

        // The label accepts 100, but calculateCryptoAmount splits the amount only below 100, so at
        // 100 the label shows and the full amount is charged.
        if (perc > 0 && perc <= 100){
            merchant_accepts.setVisibility(View.VISIBLE);
            String percText = getResources().getString(R.string.accepts_percent).replace("{perc}", perc+"").replace("{crypto}", "TFC");
            merchant_accepts.setText(percText);
        }
        else{
            merchant_accepts.setVisibility(View.GONE);
        }

        // The sold-out state is judged only when both getShortName and getPriceText parse.
        if (priceValue != null && priceLimit != null) {
            boolean soldOut = false;

            // Sold out when the converted value is below 1 TFC (e.g. 0.50), or, when the
            // conversion is null or at least 1, when the raw value is zero or less.
            if (priceValue2 != null && priceValue2.compareTo(new BigDecimal(1)) < 0) {
                soldOut = true;
            }
            else if (priceValue.compareTo(BigDecimal.ZERO) <= 0) {
                soldOut = true;

            }

            // Premium merchants report the sold-out or qualifying text in xlm_info_message instead
            // of soldout_message.
            if (merchant.isPremium()) {
                xlm_wrapper.setVisibility(View.GONE);
                if (soldOut) {
                    pay_wrapper.setVisibility(View.GONE);

                    String soldTextTemplate = getResources().getString(R.string.merchant_next_month_amount_xlm);
                    // Amounts above 100 lose their fraction by truncation, e.g. 250.75 shows as
                    // "250", while 100.00 or less keep two decimals, e.g. "99.50". The converted
                    // limit fills {amount} and the unconverted limit fills {cryptoAmount}.
                    String limitAmt = priceLimit.compareTo(new BigDecimal(100)) > 0 ? priceLimit.toBigInteger().toString() : priceLimit.toPlainString();
                    String priceAmt = priceLimit2.compareTo(new BigDecimal(100)) > 0 ? priceLimit2.toBigInteger().toString() : priceLimit2.toPlainString();

                    // The {date} placeholder receives the renewal label built from the end and
                    // start dates.
                    soldTextTemplate = soldTextTemplate.replace("{amount}", priceAmt).replace("{crcy}", countryCode).replace("{cryptoAmount}", limitAmt).replace("{crypto}", "TFC").replace("{date}", FormatUtils.renewalDateLabel(merchant.getEndDate(), merchant.getStartDate()));

                    String soldTextMsg = getResources().getString(R.string.sold_out) + " " + soldTextTemplate;

                    xlm_info_message.setText(soldTextMsg);
                }
                else {
                    xlm_info_message.setText(R.string.merchant_accepts_unlimited_xlm_tfc_qualify);
                }
            }
            else {
                xlm_wrapper.setVisibility(View.GONE);
                // For non-premium merchants a sold-out state shows soldout_message, hides payment
                // entry and, when showDialog is set, also repeats the text in a dialog titled with
                // the merchant name.
                if (soldOut) {

                    String soldTextTemplate = merchant.isPremium() ? getResources().getString(R.string.merchant_next_month_amount_xlm) : getResources().getString(R.string.merchant_next_month_amount);

                    String limitAmt = priceLimit.compareTo(new BigDecimal(100)) > 0 ? priceLimit.toBigInteger().toString() : priceLimit.toPlainString();
                    String priceAmt = priceLimit2.compareTo(new BigDecimal(100)) > 0 ? priceLimit2.toBigInteger().toString() : priceLimit2.toPlainString();

                    soldTextTemplate = soldTextTemplate.replace("{amount}", priceAmt).replace("{crcy}", countryCode).replace("{cryptoAmount}", limitAmt).replace("{crypto}", "TFC").replace("{date}", FormatUtils.renewalDateLabel(merchant.getEndDate(), merchant.getStartDate()));

                    String soldTextMsg = getResources().getString(R.string.sold_out) + " " + soldTextTemplate;

                    soldout_message.setVisibility(View.VISIBLE);
                    soldout_message.setText(soldTextMsg);

                    pay_wrapper.setVisibility(View.GONE);

                    // The dismiss listener is empty, so closing the dialog leaves the screen as
                    // bound.
                    if (showDialog) {
                        DialogInterface.OnDismissListener dismiss = new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        };
                        getHostActivity().showMessageDialog(merchant.getMessage(), soldTextMsg, -1, null, dismiss);
                    }
                }
            }
        }

        // Accepted crypto codes come from the merchant tags.
        List<String> currency_options = new ArrayList<>();


        if (merchant.getTags() != null && merchant.getTags().size() > 0){
            for (String t : merchant.getTags()){
                // A tag with a comma after its first character is split, e.g. "XLM,EURT" gives XLM
                // and EURT. A tag that starts with a comma, or has none, is added whole. Parts are
                // not trimmed, so "XLM, EURT" yields " EURT".
                if (t.indexOf(",") >0){
                    try {
                        String[] tt = t.split(",");
                        for (String option : tt){
                            currency_options.add(option);
                        }
                    }
                    catch (Exception e){

                    }
                }
                else{
                    currency_options.add(t);
                }
            }
        }
        else{
            // With no tags, TFC is the only accepted option.
            currency_options.add("TFC");
        }

        // firstOption becomes the key of the first holding whose account attribute has
        // DEFAULT_LONG as key id and whose key is not TFC.
        String firstOption = null;
        List<AssetHolding> found = new ArrayList<>();
        if (wallet.getEntries() != null) {
            for (AssetHolding ah : wallet.getEntries()) {
                // getOrCreateAccount is looked up per holding, keyed by the wallet id and the
                // asset code.
                Attribute a = CurrencyRates.getOrCreateAccount(wallet.getWalletId(), ah.getAsset().getCode(), ah);
                if (a.hasKeyId(AppSession.ConstantsHolder.DEFAULT_LONG)) {
                    if (!"TFC".equals(a.getKey()) && firstOption == null) {

                        firstOption = a.getKey();
                    }
                    found.add(ah);
                }
            }
        }

        // Selection: firstOption if the merchant accepts it, else TFC if accepted, else the first
        // option. E.g. options [TFC, EURT] with firstOption EURT pick EURT; firstOption XLM with
        // those options picks TFC; options [EURT] with no match pick EURT. The list is never
        // empty, because each tag adds at least one element and no tags add TFC.
        String selected = "TFC";

        if (firstOption != null && currency_options.contains(firstOption)){
            selected = firstOption;
        }
        else if (!currency_options.contains("TFC")){
            selected = currency_options.get(0);
        }

        // setCryptoCurrency changes the balance and symbol only; the converted amount and the rate
        // label follow in the refreshDisplay calls below, which run after this.
        setCryptoCurrency(selected);

        // With a shipping method, the fiat currency is the subtitle or, when that is blank,
        // currencyForCountry of the shipping method.
        if (merchant.getShippingMethod() != null) {
            this.fiatCurrency = merchant.getSubtitle();
            if (fiatCurrency == null || fiatCurrency.trim().length() <= 0) {
                fiatCurrency = CurrencyRates.currencyForCountry(merchant.getShippingMethod());
            }
            refreshDisplay();
        }
        else {
            // Without a shipping method the choice falls to the contact: none gives USD, one exact
            // username gives HKD, usernames with a fixed prefix (compared in lower case) give EUR,
            // and all others give USD. Each branch reruns refreshDisplay with the new currency.
            if (merchant.getContact() == null) {
                this.fiatCurrency = "USD";
                refreshDisplay();
            }
            else if (merchant.getContact().getUsername().equals("samplemerchant")) {
                this.fiatCurrency = "HKD";
                refreshDisplay();
            }
            else if (merchant.getContact().getUsername().toLowerCase().startsWith("demoshop")){
                this.fiatCurrency = "EUR";
                refreshDisplay();
            }
            else{
                this.fiatCurrency = "USD";
                refreshDisplay();
            }
        }

        // The scroll is posted so it runs after the rebound views have been laid out, returning
        // the view to the top.
        scrollview.post(new Runnable() {
            public void run() {
                scrollview.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * Cancelled and cleared in bindMerchant and onDestroy.
     */
    CountDownTimer countdownTimer;

    /**
     * Always reports that the screen is being edited.
     */
    @Override
    public boolean isEditing() {
        return true;
    }

    /**
     * Binds the views, restores the merchant and wallet, and then makes sure setupViews runs once
     * a wallet exists, either at once or after AccountLoadTask.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        // Inflated without a parent, so the container's layout parameters are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_pay_merchant_full, null, false);
        ButterKnife.bind(this, view);

        merchant_wrapper.setBackgroundColor(Color.WHITE);

        // Saved state is read first and the arguments override it. A Post in the arguments is
        // bound at once; this relies on onCreate having already set the wallet, because
        // bindMerchant reads the wallet's entries.
        if (savedInstanceState != null) {
            this.merchant = (Post) savedInstanceState.getSerializable(Post.class.getCanonicalName());
            this.wallet = (Wallet) savedInstanceState.getSerializable(Wallet.class.getCanonicalName());
        }

        if (getArguments() != null) {
            if (getArguments().containsKey(Post.class.getCanonicalName())){
                this.merchant = (Post) getArguments().getSerializable(Post.class.getCanonicalName());
                showMerchant(this.merchant);
            }

            if (getArguments().containsKey(Wallet.class.getCanonicalName())) {
                this.wallet = (Wallet) getArguments().getSerializable(Wallet.class.getCanonicalName());
            }
        }

        // A missing wallet is loaded in the background. A null result shows a toast and finishes
        // the host activity; otherwise the wallet is stored and the input is wired up.
        if (wallet == null) {
            AccountLoadTask accountLoadTask = new AccountLoadTask(getHostActivity(), new AccountLoadTask.AccountCallback() {
                @Override
                public void onAccountLoaded(Wallet account) {
                    if (account == null) {
                        ToastUtil.showLongResource(getHostActivity(), R.string.there_was_an_error_fetching_your_wallet);
                        getHostActivity().finish();
                        return;
                    }
                    wallet = account;

                    setupViews();
                }
            });
            accountLoadTask.start();
        }
        else {
            setupViews();
        }

        return view;
    }

    /**
     * Stops the countdown and hides the keyboard before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        hideKeyboard(getHostActivity(), pay_amount_edittext);
        super.onDestroy();
    }

    /**
     * Stores the chosen code, then shows the matching holding's balance and the symbol.
     */
    private void setCryptoCurrency(String cryptoCurrency) {
        this.cryptoCurrency = cryptoCurrency;

        if (wallet == null && getArguments() != null && getArguments().containsKey(Wallet.class.getCanonicalName())) {
            this.wallet = (Wallet) getArguments().getSerializable(Wallet.class.getCanonicalName());
        }
        // Without a wallet, the field changes but the balance and symbol views keep their old
        // text.
        if (wallet == null) {
            return;
        }

        if (wallet.getEntries() != null) {
            AssetHolding ourAsset = null;
            for (AssetHolding h: wallet.getEntries()) {
                // Matching ignores case, and the first matching holding wins; without a match the
                // balance text is left unchanged.
                if (cryptoCurrency.equalsIgnoreCase(h.getAsset().getCode())) {
                    ourAsset = h;
                    break;
                }
            }

            if (ourAsset != null) {
                // The holding's getAccountId value is used as the balance: it is parsed through
                // Double and stripped, e.g. "12.5000000" becomes 12.5 and shows as "12.5".
                BigDecimal bal = new BigDecimal(Double.valueOf(ourAsset.getAccountId()).toString()).stripTrailingZeros();

                String balanceTemplate = getResources().getString(R.string.balance_crypto).replace("{crypto}", cryptoCurrency);
                String bb = bal.toPlainString();
                String assetBalance = balanceTemplate.replace("{bal}", bb);
                tfc_balance.setText(assetBalance);
            }
        }

        crypto_symbol.setText(cryptoCurrency);
    }

    /**
     * Must run after the view is bound and a wallet is known. It adds a text watcher each time it
     * runs, so calling it again (as loadWallet does) adds a further watcher.
     */
    private void setupViews() {

        refreshDisplay();

        // This overrides the locale that refreshDisplay just set, so the field uses US formatting
        // until the next refreshDisplay.
        pay_amount_edittext.setLocale(Locale.US);
        // Every text change recomputes the crypto amount and the pay labels.
        pay_amount_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                calculateCryptoAmount();
            }
        });

        pay_coins_text.setOnClickListener(this);
        pay_coins_text.setBackground(AppUtils.getTeamNoStrokeDrawable(getHostActivity(), -8937805));

        // The contact text resource holds HTML, so it is parsed before display.
        call_for_problems.setText(Html.fromHtml(getResources().getString(R.string.token_redeem_contact)));
        call_for_problems.setOnClickListener(this);
    }

    /**
     * Applies fiatCurrency to the input locale and the limits text, hides payment entry when
     * nothing remains, updates the rate label, and recomputes the crypto amount.
     */
    private void refreshDisplay() {
        // USD, EUR, HKD and THB have fixed locales. Other currencies use English with the
        // merchant's shipping method as the country, e.g. "NG" gives en_NG; with no merchant,
        // GERMANY is used.
        if ("USD".equals(fiatCurrency)) {
            pay_amount_edittext.setLocale(Locale.US);
        }
        else if ("EUR".equals(fiatCurrency)) {
            pay_amount_edittext.setLocale(Locale.GERMANY);

        }
        else if ("HKD".equals(fiatCurrency)) {
            pay_amount_edittext.setLocale(new Locale("en", "HK"));

        }
        else if ("THB".equals(fiatCurrency)) {
            pay_amount_edittext.setLocale(new Locale("th", "TH"));

        }
        else {
            if (merchant != null) {
                pay_amount_edittext.setLocale(new Locale("en", merchant.getShippingMethod()));
            }
            else {
                pay_amount_edittext.setLocale(Locale.GERMANY);
            }
        }


        // The spent, redeemed and remaining values come from the geo high, low and spread. Each is
        // rounded to 7 decimals, passed through convertRounded with fiatCurrency and TFC, and
        // labelled with fiatCurrency.
        if (merchant != null) {


            BigDecimal remaining = null;
            PriceRange geo = merchant.getGeo();
            if (geo != null) {
                remaining = new BigDecimal(geo.getSpread()).setScale(7, RoundingMode.HALF_UP).stripTrailingZeros();
                BigDecimal paid = new BigDecimal(geo.getHigh()).setScale(7, RoundingMode.HALF_UP).stripTrailingZeros();
                BigDecimal redeemed = new BigDecimal(geo.getLow()).setScale(7, RoundingMode.HALF_UP).stripTrailingZeros();

                String limitsDisplay = getResources().getString(R.string.user_pay_limits);
                limitsDisplay = limitsDisplay.replace("{spent}", CurrencyRates.convertRounded(paid.toPlainString(), fiatCurrency, "TFC", false).toPlainString() +" " + fiatCurrency);
                limitsDisplay = limitsDisplay.replace("{redeemed}", CurrencyRates.convertRounded(redeemed.toPlainString(),fiatCurrency, "TFC", false).toPlainString() +" " + fiatCurrency);
                limitsDisplay = limitsDisplay.replace("{remaining}", CurrencyRates.convertRounded(remaining.toPlainString(), fiatCurrency, "TFC", false).toPlainString() +" " + fiatCurrency);

                spend_balance.setText(Html.fromHtml(limitsDisplay));
            }
            else {
                String limitsDisplay = getResources().getString(R.string.user_pay_limits);
                limitsDisplay = limitsDisplay.replace("{spent}", "0 " +fiatCurrency);
                limitsDisplay = limitsDisplay.replace("{redeemed}", "0 " +fiatCurrency);
                limitsDisplay = limitsDisplay.replace("{remaining}", "0 " +fiatCurrency);

                spend_balance.setText(Html.fromHtml(limitsDisplay));
            }
            // Same rule as bindMerchant: no geo or a non-positive remaining amount hides payment
            // entry.
            if (remaining == null || remaining.compareTo(BigDecimal.ZERO) <= 0) {
                pay_wrapper.setVisibility(View.GONE);
            }
        }

        // After 200 ms the keyboard opens, but only if the fragment is still interactive, has a
        // merchant and payment entry is visible, so a hidden or sold-out screen never raises it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isInteractive() && merchant != null) {

                    if (pay_wrapper.getVisibility() == View.VISIBLE) {
                        showKeyboard(pay_amount_edittext);
                    }
                }
            }
        }, 200);


        // The rate label shows how much fiat one unit of crypto buys, taken from applyPercent("1")
        // on the rate found for the pair. No rate hides the label. An exception is swallowed after
        // the label was made visible, so it then keeps its previous text.
        PercentFee pc = CurrencyRates.findRate(fiatCurrency, cryptoCurrency, false);

        if (pc != null) {
            try {
                crypto_accepted_text.setVisibility(View.VISIBLE);
                String acceptedText = getResources().getString(R.string.crypto_accepted_text);
                String cr = "" + pc.applyPercent("1");
                acceptedText = acceptedText.replace("{crcyAmount}", cr);
                acceptedText = acceptedText.replace("{crcy}", fiatCurrency);
                acceptedText = acceptedText.replace("{cryptoAmount}", "1");
                acceptedText = acceptedText.replace("{crypto}", cryptoCurrency);

                crypto_accepted_text.setText(acceptedText);

            } catch (Exception e) {
            }
        }
        else {
            crypto_accepted_text.setVisibility(View.GONE);
        }
        // Recomputing last makes the amount follow any locale or currency change made above.
        calculateCryptoAmount();
    }

    /**
     * Returns the crypto amount for the typed fiat amount after the percentage split, or null when
     * the conversion fails, and updates the pay labels. It is called by the text watcher, by
     * refreshDisplay and by submitPayment, and each call rereads the merchant fields.
     */
    private BigDecimal calculateCryptoAmount() {
        int perc = 0;
        if (merchant != null){
            // The merchant's currency code follows the same subtitle-then-shipping-method rule as
            // bindMerchant.
            String countryCode = merchant.getSubtitle();
            if (countryCode == null || countryCode.trim().length() <= 0){
                countryCode = CurrencyRates.currencyForCountry(merchant.getShippingMethod());
            }

            // Limit and value are converted to TFC before subtracting, as in bindMerchant; the
            // reported amount it is compared with stays unconverted.
            BigDecimal priceLimit = null;
            if (merchant.getShortName() != null){
                priceLimit = new BigDecimal(merchant.getShortName()).setScale(2, RoundingMode.HALF_UP);
                if (priceLimit != null){
                    priceLimit = CurrencyRates.convertRounded(priceLimit.toPlainString(), countryCode, "TFC", false);
                }
            }
            BigDecimal priceValue = null;
            if (merchant.getPriceText() != null){
                priceValue = new BigDecimal(merchant.getPriceText()).setScale(2, RoundingMode.HALF_UP);
                if (priceValue != null){
                    priceValue = CurrencyRates.convertRounded(priceValue.toPlainString(), countryCode, "TFC", false);
                }
            }

            BigDecimal reportedAmount = BigDecimal.ZERO;
            perc = merchant.getStock();
            int percFixed = merchant.getViews();

            if (merchant.getShortName() != null){
                reportedAmount = new BigDecimal(merchant.getShortName()).setScale(2, RoundingMode.HALF_UP);
            }

            // fall back to the fixed percentage once the remaining monthly amount drops below the reported amount
            if (reportedAmount.compareTo(BigDecimal.ZERO) > 0){
                if (priceLimit != null && priceValue != null){
                    BigDecimal remainingA = priceLimit.subtract(priceValue);
                    if (remainingA.compareTo(reportedAmount)<0){
                        perc = percFixed;
                    }
                }
                else{
                    perc = 0;
                }
            }

        }
        // The first text blanks the amount and crypto placeholders (the resource uses "{crypro}")
        // and keeps the percentage; "---" stays until a positive amount is computed.
        String resPercText = getResources().getString(R.string.pay_amount_crypto_percent);
        String remainingText = resPercText.replace("{amount}", "").replace("{crypro}", "").replace("{perc}", perc+"");

        pay_coins_text.setText(remainingText);
        pay_crypto_amount.setText("---");

        pay_crypto_amount_percent.setText(perc+"%");


        // The raw value is in hundredths, e.g. 1250 becomes "12.5". The string is built from a
        // double and so is never empty.
        double ad = pay_amount_edittext.getRawValue();
        String am = (ad / 100)+"";


        if ("".equals(am)) {
            pay_coins_text.setEnabled(false);
            crypto_symbol.setEnabled(false);
            pay_crypto_amount.setEnabled(false);
            pay_crypto_amount_percent.setEnabled(false);
            return null;
        }

        // amt keeps the full fiat amount, and merchantAmount is the part that gets converted to
        // crypto.
        BigDecimal amt = new BigDecimal(am);

        BigDecimal merchantAmount = new BigDecimal(am);

        // Only a percentage strictly between 0 and 100 splits the amount. E.g. 20.0 at 30 gives
        // 20.0 × 0.3 = 6.00 to convert; 0 or 100 converts the whole amount.
        if (perc > 0 && perc < 100) {
            Double totalPercentValue = Double.valueOf(""+perc);
            String percent = Double.toString(totalPercentValue / 100);

            merchantAmount = merchantAmount.multiply(new BigDecimal(percent)).setScale(2, RoundingMode.HALF_UP);
        }

        BigDecimal percentAmount = amt.subtract(merchantAmount).setScale(2, RoundingMode.HALF_UP);

        // The split fiat part is converted into the selected crypto. When the result is null the
        // enabled states keep their previous values, and the null return makes submitPayment
        // report an invalid amount.
        BigDecimal fullCryptoAmount = CurrencyRates.convertToDecimal(merchantAmount.toPlainString(), fiatCurrency, cryptoCurrency, false);

        if (fullCryptoAmount != null) {

            // A zero or negative result disables the pay control and its labels, so it cannot be
            // tapped.
            if (fullCryptoAmount.compareTo(BigDecimal.ZERO) > 0) {
                pay_coins_text.setEnabled(true);
                remainingText = resPercText.replace("{amount}", fullCryptoAmount.toPlainString());
                remainingText = remainingText.replace("{crypro}", cryptoCurrency);
                remainingText = remainingText.replace("{perc}", perc+"");
                pay_coins_text.setText(remainingText);
                pay_crypto_amount.setText(fullCryptoAmount.toPlainString());
                pay_crypto_amount_percent.setEnabled(true);
                crypto_symbol.setEnabled(true);
                pay_crypto_amount.setEnabled(true);
            }
            else {
                pay_coins_text.setEnabled(false);
                pay_crypto_amount_percent.setEnabled(false);
                crypto_symbol.setEnabled(false);
                pay_crypto_amount.setEnabled(false);
            }
        }

        return fullCryptoAmount;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    /**
     * Checks the amount, the destination, the wallet, the balances and the limits in that order,
     * with each failure showing a dialog and returning. Then, unless confirmed is true, it may
     * open the PIN screen, and finally it shows the confirmation dialog whose callback runs the
     * transfer.
     */
    public void submitPayment(boolean confirmed) {

        this.confirmed = confirmed;
        hideKeyboard(getHostActivity(), pay_amount_edittext);

        // A raw value of zero or less stops here with a prompt naming the selected crypto.
        double ad = pay_amount_edittext.getRawValue();
        String amount = (ad / 100)+"";

        if (ad <= 0 || amount == null || amount.trim().length() <= 0){
            if (getHostActivity() != null){
                getHostActivity().showMessageDialogSimple(getResources().getString(R.string.please_enter_crypto_amount).replace("{crypto}", cryptoCurrency), "", R.drawable.ic_v_tfc);
            }
            return;
        }

        // Payment goes ahead when either the slug or the contact username is non-blank; only the
        // slug is trimmed and upper-cased and used as the destination.
        String destAccount = merchant.getSlug();
        String backupDestAccount = merchant.getContact() != null ? merchant.getContact().getUsername() : null;

        if (destAccount == null || destAccount.trim().length() <= 0){
            if (backupDestAccount == null || backupDestAccount.trim().length() <= 0){
                if (getHostActivity() != null) {
                    getHostActivity().showMessageDialogSimple(getResources().getString(R.string.please_enter_crypto_amount), "", R.drawable.ic_v_tfc);
                }
                return;
            }
        }
        if (destAccount != null) {
            destAccount = destAccount.trim().toUpperCase();
        }

        try {
            if (wallet == null && getArguments() != null && getArguments().containsKey(Wallet.class.getCanonicalName())) {
                this.wallet = (Wallet) getArguments().getSerializable(Wallet.class.getCanonicalName());
            }
            if (wallet == null) {
                return;
            }

            // A missing geo makes the spread zero, so the limit check below rejects any positive
            // amount. E.g. a spread of 10 against an amount of 12.5 also fails it.
            BigDecimal priceRangeSpread = null;
            PriceRange geo = merchant.getGeo();
            if (geo != null){
                priceRangeSpread = new BigDecimal(geo.getSpread()).setScale(7, RoundingMode.HALF_UP).stripTrailingZeros();
            }
            else{
                priceRangeSpread = BigDecimal.ZERO;
            }

            int accountCount = 0;

            BigDecimal cryptoBalance = null;
            BigDecimal xlmBalance = null;
            Asset asset = null;
            // Native holdings supply the fee balance and are not counted. Every other holding adds
            // to accountCount, and the one matching the selected code supplies the asset and the
            // crypto balance.
            for (AssetHolding h: wallet.getEntries()) {

                if ("native".equalsIgnoreCase(h.getAsset().getAssetType())) {
                    BigDecimal bal = new BigDecimal(Double.valueOf(h.getAccountId()).toString()).stripTrailingZeros();

                    xlmBalance = bal;
                    continue;
                }
                accountCount += 1;    //used to calculate fees

                if (this.cryptoCurrency.equalsIgnoreCase(h.getAsset().getCode())) {
                    asset = h.getAsset();
                    BigDecimal bal = new BigDecimal(Double.valueOf(h.getAccountId()).toString()).stripTrailingZeros();
                    cryptoBalance = bal;
                }
            }

            // Required native balance: (holdings + 2) × 0.5, plus 0.00001. E.g. 3 non-native
            // holdings give 2.5 + 0.00001, about 2.50001.
            double fees = (Double.valueOf(accountCount+2) * .5);

            String resultingNetworkFeeText = "" + (Double.valueOf(fees) + (1 * 0.00001));
            BigDecimal resultingNetworkFee = new BigDecimal(resultingNetworkFeeText).stripTrailingZeros();

            // The amount is recomputed from the current field, so the checks and the confirmation
            // use the same number the screen shows.
            BigDecimal totalTfc = calculateCryptoAmount();

            if (totalTfc == null) {
                if (getHostActivity() != null) {
                    getHostActivity().showMessageDialogSimple(getResources().getString(R.string.please_enter_valid_amount), "", R.drawable.ic_v_tfc);
                }
                return;
            }

            //check for enough xlm balance
            if (xlmBalance.compareTo(resultingNetworkFee) < 0) {
                if (getHostActivity() != null) {
                    getHostActivity().showMessageDialogSimple(getResources().getString(R.string.you_dont_have_enough_xlm_to_pay_stellar_fees), "", R.drawable.ic_v_tfc);
                }
                return;
            }

            //check for enough crypto
            if (cryptoBalance.compareTo(totalTfc) < 0) {
                if (getHostActivity() != null) {
                    getHostActivity().showMessageDialogSimple(getResources().getString(R.string.you_dont_have_enough_crypto).replace("{crypto}", cryptoCurrency), "", R.drawable.ic_v_tfc);
                }
                return;
            }

            //check limit
            if (priceRangeSpread.compareTo(totalTfc) < 0) {
                if (getHostActivity() != null) {
                    getHostActivity().showMessageDialogSimple(getResources().getString(R.string.full_balance_exceeds_pay_amount), "", R.drawable.ic_v_tfc);

                }
                return;
            }

            //check total
            BigDecimal priceLimit = null;
            // The price text, rounded to 2 decimals, is compared directly with the crypto total.
            // For the message it is converted from fiat to crypto for {amount}, and shown
            // unconverted for {cryptoAmount}, with the same over-100 truncation as bindMerchant.
            if (merchant.getPriceText() != null){
                priceLimit = new BigDecimal(merchant.getPriceText()).setScale(2, RoundingMode.HALF_UP);
            }

            if (priceLimit != null && priceLimit.compareTo(totalTfc) < 0) {
                if (getHostActivity() != null) {

                    BigDecimal priceLimit2 = null;

                    priceLimit2 = CurrencyRates.convertRounded(priceLimit.toPlainString(), fiatCurrency, cryptoCurrency, false);
                    String resultingMonthlyText = getResources().getString(R.string.merchant_remaining_month_amount);


                    String limitAmt = priceLimit2.compareTo(new BigDecimal(100)) > 0 ? priceLimit2.toBigInteger().toString() : priceLimit2.toPlainString();
                    String priceAmt = priceLimit.compareTo(new BigDecimal(100)) > 0 ? priceLimit.toBigInteger().toString() : priceLimit.toPlainString();

                    resultingMonthlyText = resultingMonthlyText.replace("{amount}", limitAmt);
                    resultingMonthlyText = resultingMonthlyText.replace("{crcy}", fiatCurrency);
                    resultingMonthlyText = resultingMonthlyText.replace("{cryptoAmount}", priceAmt);
                    resultingMonthlyText = resultingMonthlyText.replace("{crypto}", cryptoCurrency);


                    String resultingCartText = getResources().getString(R.string.merchant_exceeded_monthly_limit);


                    getHostActivity().showMessageDialogSimple(resultingCartText, resultingMonthlyText, R.drawable.ic_v_tfc);
                }
                return;
            }

            // Only an unconfirmed call is gated, and only when an unlock PIN exists and the
            // payment-PIN preference is on.
            if (!confirmed) {
                if (AppPreferences.hasUnlockPin(getHostActivity()) && AppPreferences.isUserPrefTrue(getHostActivity(), PinActivity.ENABLED_PAYMENT_PIN_KEY)) {
                    AbstractActivity ctx = getHostActivity();
                    Intent intent = new Intent(ctx, PinActivity.class);
                    intent.putExtra("setType", PinActivity.TYPE_UNLOCK_PAYMENT_KEY);
                    // The PIN screen is started from the host activity with request code 72, so
                    // its result reaches the host activity's onActivityResult, not this
                    // fragment's, which handles only 85.
                    getHostActivity().startActivityForResult(intent, 72);
                    return;
                }
            }

            // Created before confirmation but shown only after the user confirms; both transfer
            // paths dismiss it.
            final LoadingDialogFragment loadingDialog =
                    LoadingDialogFragment.newInstance(
                            R.string.transaction_in_progress,
                            R.string.this_might_take_a_while
                    );

            // Built once and shared by both transfer paths, so a payment with or without a code
            // sends the same operation.
            Operation operation = new Operation();
            operation.setSourceAccount(totalTfc.toPlainString());
            operation.setAsset(asset);
            operation.setAmount(merchant.getContact());
            operation.setDestination(destAccount);

            BigDecimal fullCryptoAmount = totalTfc;
            BigDecimal fullFiatAmount = new BigDecimal(amount);

            // The merchant's currency code uses the same subtitle-then-shipping-method rule as
            // bindMerchant and calculateCryptoAmount.
            String merchantCurrency = merchant.getSubtitle();
            if (merchantCurrency == null || merchantCurrency.trim().length() <= 0){
                merchantCurrency = CurrencyRates.currencyForCountry(merchant.getShippingMethod());
            }


            // The percentage is derived again with the bindMerchant rule, here converting the
            // rounded price text as the value.
            BigDecimal priceLimit2 = null;
            if (merchant.getShortName() != null){
                priceLimit2 = new BigDecimal(merchant.getShortName()).setScale(2, RoundingMode.HALF_UP);
                if (priceLimit2 != null){
                    priceLimit2 = CurrencyRates.convertRounded(priceLimit2.toPlainString(), merchantCurrency, "TFC", false);
                }
            }
            BigDecimal priceValue2 = null;
            if (merchant.getPriceText() != null && priceLimit != null){
                priceValue2 = CurrencyRates.convertRounded(priceLimit.toPlainString(), merchantCurrency, "TFC", false);
            }
            BigDecimal reportedAmount = BigDecimal.ZERO;

            int perc = merchant.getStock();
            int percFixed = merchant.getViews();

            if (merchant.getShortName() != null){
                reportedAmount = new BigDecimal(merchant.getShortName()).setScale(2, RoundingMode.HALF_UP);
            }

            if (reportedAmount.compareTo(BigDecimal.ZERO) > 0){
                if (priceLimit2 != null && priceValue2 != null){
                    BigDecimal remainingA = priceLimit2.subtract(priceValue2);
                    if (remainingA.compareTo(reportedAmount)<0){
                        perc = percFixed;
                    }
                }
                else{
                    perc = 0;
                }
            }

            String confirmationMessage = null;

            // For a split, e.g. 20 at 30%, {fiatAm} becomes 6.00, {restFiatAm} 14.00 and {perc}
            // 30. Without a split, the whole fiat amount is shown with trailing zeros stripped,
            // e.g. 20.00 becomes "20".
            if (perc > 0 && perc < 100) {
                fullFiatAmount = fullFiatAmount.setScale(2, RoundingMode.HALF_EVEN).stripTrailingZeros();


                Double totalPercentValue = Double.valueOf(""+perc);
                String percent = Double.toString(totalPercentValue / 100);

                BigDecimal fullFiatAmount1 = fullFiatAmount.multiply(new BigDecimal(percent)).setScale(2, RoundingMode.HALF_UP);
                BigDecimal fullFiatAmount2 = fullFiatAmount.subtract(fullFiatAmount1).setScale(2, RoundingMode.HALF_UP);

                confirmationMessage = getResources().getString(R.string.send_merchant_percent_fiat_confirmation_message).replace("{fiatAm}", fullFiatAmount1.toPlainString()+" "+fiatCurrency).replace("{cryptoAm}", fullCryptoAmount.toPlainString()+" "+cryptoCurrency).replace("{merchant}", merchant.getMessage()).replace("{restFiatAm}",fullFiatAmount2.toPlainString()+" "+fiatCurrency).replace("{perc}", perc+"");

            }
            else {
                fullFiatAmount = fullFiatAmount.setScale(2, RoundingMode.HALF_EVEN).stripTrailingZeros();
                confirmationMessage = getResources().getString(R.string.send_merchant_fiat_confirmation_message).replace("{fiatAm}", fullFiatAmount.toPlainString()+" "+fiatCurrency).replace("{cryptoAm}", fullCryptoAmount.toPlainString()+" "+cryptoCurrency).replace("{merchant}", merchant.getMessage());
            }

            String warningMessage = getResources().getString(R.string.send_merchant_fiat_warn_message);
            // A final copy of the percentage, so the listener can pass it to the transfer task.
            final int fPerc = perc;
            // Confirming starts the chain: show the loading dialog, ask TwoStepAuthTask3 whether a
            // code is needed, then transfer. Cancelling does nothing.
            ConfirmDeleteDialogFragment2.ConfirmDeleteCallback callback = new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {

                @Override
                public void onConfirm() {
                    // Shown before the two-step check, so each branch below must dismiss it.
                    loadingDialog.showDialog(getHostActivity().getSupportFragmentManager());
                    TwoStepAuthTask3.TwoStepAuthListener twoStepCallback = new TwoStepAuthTask3.TwoStepAuthListener() {

                        @Override
                        public void onResult(Boolean result) {
                            // A null result means the check could not be made; the user sees a
                            // network error and nothing is sent.
                            if (result == null) {
                                if (getHostActivity() != null) {
                                    getHostActivity().showMessageDialogSimple(getResources().getString(R.string.network_error), "", R.drawable.ic_v_tfc);

                                }
                                loadingDialog.dismiss();
                                return;
                            }
                            // False means no code is required, so the transfer runs at once with a
                            // null code.
                            if (!result) {
                                StellarTransferTask3.TransferListener stellarListener = new StellarTransferTask3.TransferListener() {

                                    @Override
                                    public void onTransferResult(Transaction transaction, String error) {

                                        // When the transaction is null and the error is also null,
                                        // only the loading dialog is closed.
                                        loadingDialog.dismiss();

                                        if (transaction != null) {
                                            if (getHostActivity() != null) {
                                                // Processed and successful: the transaction goes
                                                // into the host intent with RESULT_OK and the host
                                                // finishes. Processed but unsuccessful: a failure
                                                // dialog appears and the screen stays. Not
                                                // processed: a pending dialog appears.
                                                if (transaction.isProcessed() && transaction.isSuccessful()) {

                                                    Intent intent = getHostActivity().getIntent();
                                                    if (intent == null) {
                                                        intent = new Intent();
                                                    }
                                                    intent.putExtra(Transaction.class.getCanonicalName(), transaction);
                                                    getHostActivity().setResult(Activity.RESULT_OK, intent);
                                                    getHostActivity().hideKeyboard(null);
                                                    getHostActivity().finish();
                                                }
                                                else if (transaction.isProcessed() && !transaction.isSuccessful()) {
                                                    if (getHostActivity() != null) {

                                                        getHostActivity().showMessageDialogSimple(getResources().getString(R.string.stellar_transaction_failed), "", R.drawable.ic_v_tfc);
                                                    }

                                                }
                                                else if (!transaction.isProcessed()) {

                                                    // Posted through a Handler on the current thread's
                                                    // looper, so the dialog is shown on a later pass of
                                                    // that loop.
                                                    Handler handler = new Handler();
                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(R.string.stellar_transaction_pending_title, R.string.stellar_transaction_pending_message, R.string.button_ok);

                                                            confirmDialog.setDismissListener(new ConfirmDialogFragment.DismissListener() {
                                                                @Override
                                                                public void onDismiss() {

                                                                    Intent intent = getHostActivity().getIntent();
                                                                    if (intent == null) {
                                                                        intent = new Intent();
                                                                    }
                                                                    intent.putExtra(Transaction.class.getCanonicalName(), transaction);
                                                                    // A pending transaction still closes the host, but
                                                                    // with RESULT_CANCELED and the transaction attached.
                                                                    getHostActivity().setResult(Activity.RESULT_CANCELED, intent);
                                                                    getHostActivity().hideKeyboard(null);
                                                                    getHostActivity().finish();
                                                                }
                                                            });
                                                            confirmDialog.showDialog(getHostActivity().getSupportFragmentManager());
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                        else if (error != null) {
                                            if (getHostActivity() != null) {
                                                getHostActivity().showMessageDialogSimple(error, "", R.drawable.ic_v_tfc);
                                            }
                                        }
                                    }
                                };
                                StellarTransferTask3 payTask = new StellarTransferTask3(getHostActivity(), null, operation, false, merchant, fiatCurrency, fPerc, stellarListener);
                                payTask.start();
                            }
                            else if (result) {
                                // True means a code is required; the loading dialog is dismissed
                                // so the code prompt is visible.
                                loadingDialog.dismiss();
                                TextPromptDialogFragment.TextConfirmListener textConfirmListener = new TextPromptDialogFragment.TextConfirmListener() {

                                    @Override
                                    public void onConfirm(String inputText) {
                                        // A null input sends nothing and leaves the loading dialog
                                        // closed; any other input is trimmed and used as the code.
                                        if (inputText != null) {
                                            String inputCode = inputText.trim();

                                            StellarTransferTask3.TransferListener stellarTransferListener = new StellarTransferTask3.TransferListener() {

                                                @Override
                                                public void onTransferResult(Transaction transaction, String error) {
                                                    // Dismissal waits 200 ms and is skipped once the
                                                    // fragment is detached or has no host.
                                                    final Handler handler1 = new Handler();
                                                    handler1.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (getHostActivity() == null || !isAdded() || loadingDialog == null) {
                                                                return;
                                                            }
                                                            loadingDialog.dismiss();
                                                        }
                                                    }, 200);

                                                    if (transaction != null) {
                                                        if (getHostActivity() != null) {

                                                            if (transaction.isProcessed() && transaction.isSuccessful()) {

                                                                Intent intent = getHostActivity().getIntent();
                                                                if (intent == null) {
                                                                    intent = new Intent();
                                                                }
                                                                intent.putExtra(Transaction.class.getCanonicalName(), transaction);
                                                                getHostActivity().setResult(Activity.RESULT_OK, intent);
                                                                getHostActivity().hideKeyboard(null);
                                                                getHostActivity().finish();
                                                            }
                                                            else if (transaction.isProcessed() && !transaction.isSuccessful()) {
                                                                if (getHostActivity() != null) {

                                                                    getHostActivity().showMessageDialogSimple(getResources().getString(R.string.stellar_transaction_failed), "", R.drawable.ic_v_tfc);
                                                                }
                                                            }
                                                            else if (!transaction.isProcessed()) {

                                                                Handler h = new Handler();
                                                                h.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(R.string.stellar_transaction_pending_title, R.string.stellar_transaction_pending_message, R.string.button_ok);

                                                                        confirmDialog.setDismissListener(new ConfirmDialogFragment.DismissListener() {
                                                                            @Override
                                                                            public void onDismiss() {

                                                                                Intent intent = getHostActivity().getIntent();
                                                                                if (intent == null) {
                                                                                    intent = new Intent();
                                                                                }
                                                                                intent.putExtra(Transaction.class.getCanonicalName(), transaction);
                                                                                getHostActivity().setResult(Activity.RESULT_CANCELED, intent);
                                                                                getHostActivity().hideKeyboard(null);
                                                                                getHostActivity().finish();
                                                                            }
                                                                        });
                                                                        confirmDialog.showDialog(getHostActivity().getSupportFragmentManager());
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }
                                                    else if (error != null) {
                                                        if (getHostActivity() != null) {
                                                            getHostActivity().showMessageDialogSimple(error, "", R.drawable.ic_v_tfc);
                                                        }
                                                    }
                                                }
                                            };
                                            // The loading dialog is shown again for the transfer
                                            // that carries the code.
                                            loadingDialog.showDialog(getHostActivity().getSupportFragmentManager());
                                            StellarTransferTask3 payTask = new StellarTransferTask3(getHostActivity(), inputCode, operation, false, merchant, fiatCurrency, fPerc, stellarTransferListener);
                                            payTask.start();
                                        }
                                    }
                                };

                                // The prompt's listener starts the coded transfer; its results are
                                // handled exactly like the transfer without a code.
                                getHostActivity().showAuthCodeDialog(textConfirmListener);
                            }
                        }
                    };
                    // Starting the task is what eventually calls onResult above.
                    TwoStepAuthTask3 twoStepAuthTask = new TwoStepAuthTask3(getHostActivity(), twoStepCallback);
                    twoStepAuthTask.start();
                }

                // Dismissing or cancelling the confirmation leaves the entered amount and state as
                // they are.
                @Override
                public void onDismiss() {

                }

                @Override
                public void onCancel() {

                }
            };

            // The thumbnail uses the same cover-then-contact order as bindMerchant, but without an
            // avatar fallback.
            String imageUrl = null;
            MediaFile m = merchant.getCover();
            MediaFile2 playbackSource = null;
            if (m != null && (playbackSource = m.getPlaybackSource()) != null){
                imageUrl = playbackSource.getUrl();
            }
            if (imageUrl == null && merchant.getContact()!= null){
                imageUrl = merchant.getContact().getThumbnailUrl();
            }

            // Pay and Cancel labels; the callback above decides what Pay does.
            ConfirmDeleteDialogFragment2 confirmDialog = ConfirmDeleteDialogFragment2.newInstanceWithThumb(warningMessage, confirmationMessage, R.string.pay, R.string.button_cancel, R.drawable.ic_v_tfc, imageUrl);

            confirmDialog.setCallback(callback);
            confirmDialog.showDialog(getHostActivity().getSupportFragmentManager());

        } catch (Exception e) {
            // Any exception thrown from the wallet lookup up to showing the dialog ends here and
            // shows the enter-amount prompt.
            e.printStackTrace();
            if (getHostActivity() != null) {
                getHostActivity().showMessageDialogSimple(getResources().getString(R.string.please_enter_crypto_amount).replace("{crypto}", cryptoCurrency), "", R.drawable.ic_v_tfc);
            }
        }

    }

    /**
     * Only RESULT_OK results are handled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request 85 expects a MediaClip under "selectedItem". With a clip and a merchant, it
        // queues a receipt upload for them, thanks the user, returns RESULT_OK with "rebate" set
        // to true, and finishes the host.
        if (requestCode == 85) {
            MediaClip clip = null;
            if (data != null && data.getExtras() != null && data.getExtras().containsKey("selectedItem")) {

                if (data.getExtras().containsKey("selectedItem")){
                    clip = (MediaClip) data.getSerializableExtra("selectedItem");
                }

                boolean selected = clip != null;
                if (selected && merchant != null){
                    Intent mIntent = new Intent(getHostActivity(), MerchantReceiptUploadService.class);
                    mIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.MerchantReceiptUploadService.GALLERY_ITEM", clip);
                    mIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.MerchantReceiptUploadService.MERCHANT", merchant);
                    MerchantReceiptUploadService.enqueue(getHostActivity(), mIntent);
                    ToastUtil.showLongResource(getHostActivity(), R.string.upload_receipt_photo_thank_you);

                    Intent intent = getHostActivity().getIntent();
                    if (intent == null) {
                        intent = new Intent();
                    }
                    intent.putExtra("rebate", true);
                    getHostActivity().setResult(Activity.RESULT_OK, intent);

                    getHostActivity().hideKeyboard(null);
                    getHostActivity().finish();
                }
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reloads the wallet even when one is already held, then reruns setupViews, which adds another
     * text watcher. A null result shows a toast and finishes the host.
     */
    public void loadWallet() {
        AccountLoadTask accountLoadTask = new AccountLoadTask(getHostActivity(), new AccountLoadTask.AccountCallback() {
            @Override
            public void onAccountLoaded(Wallet account) {
                if (account == null) {
                    ToastUtil.showLongResource(getHostActivity(), R.string.there_was_an_error_fetching_your_wallet);
                    getHostActivity().finish();
                    return;
                }
                wallet = account;

                setupViews();
            }
        });
        accountLoadTask.start();
    }

    /**
     * Binds with the sold-out popup enabled.
     */
    public void showMerchant(Post merchant) {
        bindMerchant(merchant, true);
    }

    /**
     * Hiding the fragment closes the keyboard attached to the amount field.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            hideKeyboard(getHostActivity(), pay_amount_edittext);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Nothing runs when loading finishes.
     */
    @Override
    public void onLoaded() {

    }

    /**
     * Never reports the empty state.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }


    /**
     * Ignores the flag: it opens the keyboard when a merchant is set, and after layout scrolls so
     * the bottom of the pay text is in view.
     */
    @Override
    public void setLoading(boolean loading) {
        if (merchant != null)
            showKeyboard(pay_amount_edittext);
        scrollview.post(new Runnable() {
            public void run() {
                scrollview.scrollTo(0, pay_coins_text.getBottom());
            }
        });
    }

    /**
     * Dispatches by view id; the other buttons have their own listeners.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pay_coins_text) {
            // A new payment asks for the PIN again; only the PIN result passes true.
            submitPayment(false);
        }
        else if (v.getId() == R.id.call_for_problems){
            // ACTION_DIAL opens the dialer with the number filled in, without placing the call.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.token_redeem_contact_phone))));
        }
    }

    /**
     * Saved state is read first and the arguments override it, so a merchant or wallet in the
     * arguments wins over a saved one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            merchant = (Post) savedInstanceState.getSerializable(Post.class.getCanonicalName());
            wallet = (Wallet) savedInstanceState.getSerializable(Wallet.class.getCanonicalName());
        }
        if (getArguments() != null) {
            if (getArguments().containsKey(Post.class.getCanonicalName())){
                merchant = (Post) getArguments().getSerializable(Post.class.getCanonicalName());
            }
            if (getArguments().containsKey(Wallet.class.getCanonicalName())) {
                wallet = (Wallet) getArguments().getSerializable(Wallet.class.getCanonicalName());
            }
        }
    }

    /**
     * Saved under the same canonical class name keys that onCreate and onCreateView read back.
     */
    @Override
    public void onSaveInstanceState(Bundle out) {
        if (merchant != null) {
            out.putSerializable(Post.class.getCanonicalName(), merchant);
        }
        if (wallet != null) {
            out.putSerializable(Wallet.class.getCanonicalName(), wallet);
        }
        super.onSaveInstanceState(out);
    }

    /**
     * Shares setLoading's behaviour: keyboard and scroll to the pay text.
     */
    @Override
    public void showEmptyState() {
        setLoading(false);

    }

    /**
     * Same effect as showEmptyState.
     */
    @Override
    public void hideProgress() {
        showEmptyState();
    }

    /**
     * Results delivered here are ignored.
     */
    @Override
    public void onResult(String method, String result) {

    }


}
