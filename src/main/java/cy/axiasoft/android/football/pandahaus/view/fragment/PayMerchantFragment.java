/*
 * Presents a merchant payment screen inside a host activity. It shows the merchant's name, image,
 * restriction and sold-out notices, splits a typed amount into a fiat share and a crypto share,
 * and starts crypto payments from the buyer's wallet. showMerchant fills the screen from a Post
 * and picks the crypto code and display currency, while updateCurrencyUi and updateCryptoAmount
 * keep the amount field, rate line and split labels in step as the user types. Three payment paths
 * check the wallet's XLM reserve and asset balance, may detour through a PIN screen, and then hand
 * an Operation to a callback: sendFiatPayment from the pay tap, sendPayment after a rebate dialog,
 * and sendCryptoPayment after a bonus dialog. The merchant and wallet are shared fields restored
 * from saved state or arguments, and when no wallet is at hand it is loaded asynchronously, with
 * setupViews run only once it arrives.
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

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.football.pandahaus.PayMerchantActivity;
import cy.axiasoft.android.football.pandahaus.PinActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.currency.CurrencyEditText;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;
import cy.axiasoft.android.football.pandahaus.service.MerchantReceiptUploadService;
import cy.axiasoft.android.football.pandahaus.tasks.AccountLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.TwoStepAuthTask3;
import cy.axiasoft.android.football.pandahaus.util.AppSession;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.ItemBonusDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.LoadingDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.RebateDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.RebateSoldoutDialogFragmentNew;
import cy.axiasoft.android.football.pandahaus.view.RebateWarnDialogFragment;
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
 * Acts as the click listener for pay_coins_text and call_for_problems, which setupViews registers
 * with `this`; every other button gets its own anonymous listener in showMerchant.
 */
public class PayMerchantFragment extends AbstractSerializableFragment implements View.OnClickListener {
    public static final String TAG = PayMerchantFragment.class.getSimpleName();
    /**
     * Cancelled and set back to null both when showMerchant shows a new merchant and in onDestroy.
     */
    CountDownTimer countDownTimer;
    /**
     * The Post being paid. It is set by onCreate, onCreateView or showMerchant, and requestRebate,
     * requestItemBonus and the dialog callbacks return early or skip work while it is null. Its
     * getters are read as raw numbers and codes: getThumbnail, getPriceText and getShortName are
     * parsed as decimals, getStock, getViews and getPrimaryImage().getAttempts() feed the percent,
     * and getShippingMethod is used as a country for currency lookups.
     */
    Post merchant = null;
    @BindView(R.id.stable_image)
    ImageView stable_image;
    @BindView(R.id.stable_button_text)
    TextView stable_button_text;
    @BindView(R.id.stable_button)
    View stable_button;
    @BindView(R.id.xlm_info_message)
    TextView xlm_info_message;
    @BindView(R.id.xlm_wrapper)
    View xlm_wrapper;
    @BindView(R.id.xlm_button)
    View xlm_button;
    @BindView(R.id.xlm_button_text)
    TextView xlm_button_text;
    @BindView(R.id.tfc_button_text)
    TextView tfc_button_text;
    @BindView(R.id.tfc_button)
    View tfc_button;
    /**
     * Currency of the typed amount, used for the label, the field locale and conversions. It
     * starts as USD and showMerchant reassigns it only near its end, so the updateCurrencyUi call
     * earlier in showMerchant still runs with the previous value.
     */
    String currencyCode = "USD";
    @BindView(R.id.restrictions_wrapper)
    View restrictions_wrapper;
    @BindView(R.id.crypto_accepted_text)
    TextView crypto_accepted_text;
    @BindView(R.id.tfc_balance)
    TextView tfc_balance;
    @BindView(R.id.merchant_accepts)
    TextView merchant_accepts;
    @BindView(R.id.soldout_message)
    TextView soldout_message;
    @BindView(R.id.pay_crypto_amount_percent)
    TextView pay_crypto_amount_percent;
    @BindView(R.id.pay_fiat_amount_percent)
    TextView pay_fiat_amount_percent;
    @BindView(R.id.pay_fiat_amount)
    TextView pay_fiat_amount;
    @BindView(R.id.pay_coins_text)
    TextView pay_coins_text;
    @BindView(R.id.pay_crypto_amount)
    TextView pay_crypto_amount;
    @BindView(R.id.pay_amount_edittext)
    CurrencyEditText pay_amount_edittext;
    @BindView(R.id.pay_wrapper)
    View pay_wrapper;
    @BindView(R.id.merchant_wrapper)
    View merchant_wrapper;
    @BindView(R.id.scrollview)
    ScrollView scrollview;
    @BindView(R.id.merchant_image)
    ImageView merchant_image;
    @BindView(R.id.merchant_name)
    TextView merchant_name;
    @BindView(R.id.call_for_problems)
    TextView call_for_problems;
    /**
     * Crypto the typed amount converts into and whose wallet balance is checked. It defaults to
     * TFC and is replaced by setCryptoCode from showMerchant, although sendPayment and
     * sendCryptoPayment convert into the literal "TFC" instead.
     */
    String cryptoCode = "TFC";
    @BindView(R.id.currency_symbol)
    TextView currency_symbol;
    @BindView(R.id.crypto_symbol)
    TextView crypto_symbol;
    /**
     * Holds the flag passed to the last send call. The send methods decide on the PIN screen from
     * their own parameter, not from this field.
     */
    boolean pinConfirmed = false;
    /**
     * Buyer's wallet. Its entries supply the native XLM balance, the count of other assets and the
     * balance of cryptoCode. Several methods pull it from the arguments while it is still null,
     * but showMerchant reads its entries directly.
     */
    Wallet wallet = null;

    /**
     * Part of the rebate path, which runs requestRebate, then this dialog, then
     * showCryptoPaymentDialog, then sendPayment. show_soldout picks the sold-out variant, which
     * adds a pay-with-XLM choice; otherwise the plain rebate dialog is used. Both confirm buttons
     * lead to the same crypto payment dialog.
     */
    private void showRebateDialog(final Post merchant, boolean show_soldout) {

        if (show_soldout) {
            RebateSoldoutDialogFragmentNew rebateDialog = RebateSoldoutDialogFragmentNew.newInstance(R.string.request_rebate);
            rebateDialog.setListener(new RebateSoldoutDialogFragmentNew.RebateSoldoutListener() {
                @Override
                public void onConfirm() {
                    if (merchant != null) {
                        showCryptoPaymentDialog(merchant);
                    }
                }

                @Override
                public void onPayWithXlm() {
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showKeyboard(pay_amount_edittext);
                        }
                    }, 300);
                }
            });
            rebateDialog.setRebate(merchant);
            rebateDialog.showDialog(getFragmentManager());
            return;
        }

        RebateDialogFragment rebateDialog = RebateDialogFragment.newInstance(R.string.request_rebate);
        rebateDialog.setCallback(new RebateDialogFragment.RebateCallback() {
            @Override
            public void onConfirm() {
                if (merchant != null) {
                    showCryptoPaymentDialog(merchant);
                }
            }
        });
        rebateDialog.setRebateInfo(merchant);
        rebateDialog.showDialog(getFragmentManager());

    }

    /**
     * Asks whether to photograph a receipt for a sent rebate transaction. Both answers end with
     * the transaction in the host's intent: taking a photo goes through startCamera and
     * onActivityResult, and declining finishes at once.
     */
    final void showRebateSentDialog(final Post merchant, final Transaction transaction) {

        final ConfirmDeleteDialogFragment2 confirmDialog =
                ConfirmDeleteDialogFragment2.newInstance(getResources().getString(R.string.rebate_request_sent),
                        getResources().getString(R.string.rebate_request_sent_take_photo), R.string.take_photo, R.string.not_now, R.drawable.ic_v_rebate);
        confirmDialog.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
            @Override
            public void onConfirm() {
                // The transaction is stored in the host's own launch intent because
                // onActivityResult later reuses getHostActivity().getIntent() as the result. That
                // lets the finish after a receipt upload return the transaction as well. If the
                // host has no intent, nothing is stored here.
                Intent intent = getHostActivity().getIntent();
                if (intent != null) {
                    intent.putExtra(Transaction.class.getCanonicalName(), transaction);
                }
                startCamera();
            }

            @Override
            public void onCancel() {
                // Declining finishes the host right away with RESULT_OK, the transaction and a
                // "rebate" flag set to true, using a fresh Intent when the host has none.
                Intent intent = getHostActivity().getIntent();
                if (intent == null) {
                    intent = new Intent();
                }
                intent.putExtra(Transaction.class.getCanonicalName(), transaction);
                intent.putExtra("rebate", true);
                getHostActivity().setResult(Activity.RESULT_OK, intent);
                getHostActivity().hideKeyboard(null);
                getHostActivity().finish();
            }

            @Override
            public void onDismiss() {

            }
        });
        confirmDialog.showDialog(getFragmentManager());
    }

    /**
     * Recomputes how the typed amount splits into a fiat share and a crypto share, refreshes the
     * labels, and returns the crypto share converted from currencyCode into cryptoCode, or null
     * when the conversion gives none. The percent logic is repeated in sendFiatPayment and
     * showMerchant, and the three copies must stay identical for the labels, the accepts line and
     * the confirmation text to agree. It runs on every text change and again inside
     * sendFiatPayment, which pays exactly the value returned here.
     */
    private BigDecimal updateCryptoAmount() {
        int percent = 0;

        if (merchant != null) {
            // A blank subtitle falls back to the currency of the country given by
            // getShippingMethod, the same rule sendFiatPayment and showMerchant use.
            String merchantCurrencyCode = merchant.getSubtitle();
            BigDecimal numberInRebateFiat = null;
            if (merchantCurrencyCode == null || merchantCurrencyCode.trim().length() <= 0) {
                merchantCurrencyCode = CurrencyRates.currencyForCountry(merchant.getShippingMethod());
            }

            if (merchant.getThumbnail() != null) {
                // Each merchant figure is rounded to two places with HALF_UP before conversion;
                // for example "12.345" becomes 12.35 and "7.5" becomes 7.50.
                BigDecimal rebatePriceCrypto = (new BigDecimal(merchant.getThumbnail())).setScale(2, RoundingMode.HALF_UP);
                if (rebatePriceCrypto != null) {
                    numberInRebateFiat = CurrencyRates.convertRounded(rebatePriceCrypto.toPlainString(), merchantCurrencyCode, "TFC", false);
                }
            }

            BigDecimal numberInFiatRounded = null;
            if (merchant.getPriceText() != null) {
                BigDecimal priceInCrypto = (new BigDecimal(merchant.getPriceText())).setScale(2, RoundingMode.HALF_UP);
                if (priceInCrypto != null) {
                    numberInFiatRounded = CurrencyRates.convertRounded(priceInCrypto.toPlainString(), merchantCurrencyCode, "TFC", false);
                }
            }
            BigDecimal percentInFiat = BigDecimal.ZERO;

            // The percent starts as getStock(). A non-null primary image replaces it with
            // getAttempts(). Otherwise, when the short-name threshold is positive, both converted
            // figures are needed: if rebate minus monthly falls below the threshold the percent
            // becomes getViews(), and if either figure is missing it becomes 0. Example: stock 30,
            // views 50, threshold 10.00, converted rebate 100 and monthly 95 give a net of 5,
            // which is below 10, so the percent is 50.
            percent = merchant.getStock();
            int defaultPercent = merchant.getViews();
            if (merchant.getShortName() != null) {
                percentInFiat = (new BigDecimal(merchant.getShortName())).setScale(2, RoundingMode.HALF_UP);

            }
            if (merchant.getPrimaryImage() != null) {
                percent = merchant.getPrimaryImage().getAttempts();
            } else if (percentInFiat.compareTo(BigDecimal.ZERO) > 0) {
                if (numberInRebateFiat != null && numberInFiatRounded != null) {
                    BigDecimal netFiat = numberInRebateFiat.subtract(numberInFiatRounded);
                    if (netFiat.compareTo(percentInFiat) < 0)
                            percent = defaultPercent;
                } else
                    percent = 0;

            }
        }
        // The labels are reset first, with every placeholder in the template blanked except the
        // percent. A missing or non-positive conversion therefore leaves the crypto label at "---"
        // instead of a figure from an earlier keystroke.
        String pay_coin_text = getResources().getString(R.string.pay_amount_crypto_percent);
        pay_coins_text.setText(pay_coin_text.replace("{amount}", "").replace("{crypro}", "").replace("{perc}", percent + ""));
        pay_crypto_amount.setText("---");
        pay_fiat_amount.setText("---");
        // The fiat percent is the complement of the crypto percent; with a percent of 30 the
        // labels read 70% and 30%.
        pay_fiat_amount_percent.setText((100 - percent) + "%");
        pay_crypto_amount_percent.setText(percent + "%");

        // The field's raw value is divided by 100.0 and turned into text, so a raw value of 1250
        // gives "12.5" and 0 gives "0.0".
        String raw = pay_amount_edittext.getRawValue() / 100.0 + "";
        if ("".equals(raw)) {
            pay_coins_text.setEnabled(false);
            currency_symbol.setEnabled(false);
            crypto_symbol.setEnabled(false);
            pay_crypto_amount.setEnabled(false);
            pay_fiat_amount.setEnabled(false);
            pay_fiat_amount_percent.setEnabled(false);
            pay_crypto_amount_percent.setEnabled(false);
            return null;
        }
        BigDecimal amount = new BigDecimal(raw);
        BigDecimal percentAmount = new BigDecimal(raw);
        // Only a percent strictly between 0 and 100 splits the amount. At 0, 100 or beyond,
        // percentAmount keeps the whole amount, fiat becomes 0, and everything is converted.
        // Example: 12.5 at 40 percent multiplies by "0.4" to give 5.00, leaving a fiat share of
        // 7.50.
        if (percent > 0 && percent < 100) {
            percentAmount = percentAmount.multiply(new BigDecimal((double) percent / 100 + "")).setScale(2, RoundingMode.HALF_UP);
        }
        BigDecimal fiat = amount.subtract(percentAmount).setScale(2, RoundingMode.HALF_UP);
        // A zero or negative fiat share shows "0" and leaves the fiat labels in whatever enabled
        // state they already had.
        if (fiat.compareTo(BigDecimal.ZERO) > 0) {
            pay_fiat_amount.setText(fiat.toPlainString());
            currency_symbol.setEnabled(true);
            pay_fiat_amount.setEnabled(true);
            pay_fiat_amount_percent.setEnabled(true);
        } else {
            pay_fiat_amount.setText("0");
        }

        // Only the crypto share is converted. The result is returned as it is, including zero or
        // negative values, after the labels have been set from it; a null result leaves the labels
        // as reset above.
        BigDecimal convertedAmount = CurrencyRates.convertToDecimal(percentAmount.toPlainString(), currencyCode, cryptoCode, false);
        if (convertedAmount != null) {
            if (convertedAmount.compareTo(BigDecimal.ZERO) > 0) {
                pay_coins_text.setEnabled(true);
                pay_coin_text = pay_coin_text.replace("{amount}", convertedAmount.toPlainString());
                pay_coin_text = pay_coin_text.replace("{crypro}", cryptoCode);
                pay_coin_text = pay_coin_text.replace("{perc}", percent + "");
                pay_coins_text.setText(pay_coin_text);
                pay_crypto_amount.setText(convertedAmount.toPlainString());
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

        return convertedAmount;

    }

    /**
     * Sets the currency label and the amount field's locale from currencyCode, schedules the
     * keyboard, rewrites the one-unit rate line and recomputes the split. USD, EUR, HKD and THB
     * get fixed locales. Any other code uses English with the merchant's getShippingMethod as the
     * country, or the German locale when no merchant is set yet.
     */
    private void updateCurrencyUi() {
        if ("USD".equals(currencyCode)) {
            currency_symbol.setText("USD");
            pay_amount_edittext.setLocale(Locale.US);
        } else if ("EUR".equals(currencyCode)) {
            currency_symbol.setText("EUR");
            pay_amount_edittext.setLocale(java.util.Locale.GERMANY);
        } else if ("HKD".equals(currencyCode)) {
            currency_symbol.setText("HKD");
            pay_amount_edittext.setLocale(new Locale("en", "HK"));
        } else if ("THB".equals(currencyCode)) {
            currency_symbol.setText("THB");
            pay_amount_edittext.setLocale(new Locale("th", "TH"));
        } else {
            currency_symbol.setText(currencyCode);
            if (merchant != null) {
                pay_amount_edittext.setLocale(new Locale("en", merchant.getShippingMethod()));
            } else
                pay_amount_edittext.setLocale(java.util.Locale.GERMANY);
        }

        // The conditions are checked when the 200 ms post fires, not when it is scheduled. So if
        // showMerchant hides pay_wrapper for a sold-out merchant after calling this method, the
        // keyboard is not raised.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isInteractive() && merchant != null && pay_wrapper.getVisibility() == View.VISIBLE) {
                    showKeyboard(pay_amount_edittext);
                }
            }
        }, 200);
        // findRate looks for a rate between currencyCode and cryptoCode. When one exists, the
        // template gets "1" for {cryptoAmount} and the text of pfee.applyPercent("1") for
        // {crcyAmount}; when none exists, the line is hidden. An exception while filling the
        // template is ignored after the view is already visible, so it keeps its earlier text.
        PercentFee pfee = CurrencyRates.findRate(currencyCode, cryptoCode, false);
        if (pfee != null) {
            try {
                crypto_accepted_text.setVisibility(View.VISIBLE);
                String cryptoRateTemplate = getResources().getString(R.string.crypto_accepted_text);
                String crcyAmount = pfee.applyPercent("1") + "";
                cryptoRateTemplate = cryptoRateTemplate.replace("{crcyAmount}", crcyAmount + "");
                cryptoRateTemplate = cryptoRateTemplate.replace("{crcy}", currencyCode);
                cryptoRateTemplate = cryptoRateTemplate.replace("{cryptoAmount}", "1");
                cryptoRateTemplate = cryptoRateTemplate.replace("{crypto}", cryptoCode);
                crypto_accepted_text.setText(cryptoRateTemplate);
            } catch (Exception e) {
            }
        } else
            crypto_accepted_text.setVisibility(View.GONE);


        // Runs last so the split uses the currency and locale that were just set.
        updateCryptoAmount();
    }

    /**
     * Runs only once a wallet is at hand, either directly from onCreateView or from an
     * AccountLoadTask callback in onCreateView or fetchWallet.
     */
    private void setupViews() {
        updateCurrencyUi();

        // This replaces whatever locale updateCurrencyUi just set with the US one, until the next
        // updateCurrencyUi call, such as the one showMerchant makes.
        pay_amount_edittext.setLocale(Locale.US);
        pay_amount_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Every edit to the amount re-runs the split, so the labels always reflect the
                // latest typed value.
                updateCryptoAmount();

            }
        });
        pay_coins_text.setOnClickListener(this);
        pay_coins_text.setBackground(AppUtils.getTeamNoStrokeDrawable(getHostActivity(), -8937805));
        // The contact text goes through Html.fromHtml so its markup renders. Tapping it dials the
        // number from token_redeem_contact_phone through onClick.
        call_for_problems.setText(Html.fromHtml(getResources().getString(R.string.token_redeem_contact)));
        call_for_problems.setOnClickListener(this);


    }

    /**
     * Stores only the wallet, under Wallet's canonical class name, which is the key onCreate,
     * onCreateView and the send methods read back. A null wallet leaves the arguments empty, so
     * onCreateView loads one.
     */
    public static PayMerchantFragment newInstance(Wallet info) {
        PayMerchantFragment newFragment = new PayMerchantFragment();
        Bundle args = new Bundle();
        if (info != null) {
            args.putSerializable(Wallet.class.getCanonicalName(), info);
        }
        newFragment.setArguments(args);

        return newFragment;
    }

    /**
     * Stores the chosen crypto code and shows the wallet's balance for it. The first entry whose
     * asset code matches, ignoring case, is used, and no balance line is written when there is no
     * wallet or no match.
     */
    private void setCryptoCode(String cryptoCode) {
        this.cryptoCode = cryptoCode;

        if (wallet == null && getArguments() != null && getArguments().containsKey(Wallet.class.getCanonicalName())) {
            wallet = (Wallet) getArguments().getSerializable(Wallet.class.getCanonicalName());
        }

        if (wallet == null)
            return;
        if (this.wallet.getEntries() != null) {
            AssetHolding selected = null;
            for (AssetHolding balance : this.wallet.getEntries()) {
                if (cryptoCode.equalsIgnoreCase(balance.getAsset().getCode())) {
                    selected = balance;
                    break;
                }
            }
            if (selected != null) {

                // The value goes through Double.valueOf and Double.toString before BigDecimal.
                // Stripping zeros turns 100.0 into 1E+2, but toPlainString still prints "100", and
                // 12.50 prints as "12.5".
                BigDecimal plainBalance = (new BigDecimal(Double.valueOf(selected.getAccountId()).toString())).stripTrailingZeros();
                String balanceMessage = getResources().getString(R.string.balance_crypto).replace("{crypto}", this.cryptoCode).replace("{bal}", plainBalance.toPlainString());
                tfc_balance.setText(balanceMessage);

            }
        }
        crypto_symbol.setText(cryptoCode);
    }

    /**
     * Confirming here leads to sendCryptoPayment, asking for the payment PIN when one is set.
     */
    private void showPaymentConfirmDialog(final Post merchant) {
        RebateWarnDialogFragment newDiapglog = RebateWarnDialogFragment.newInstance();
        newDiapglog.setCallback(new RebateWarnDialogFragment.RebateWarnListener() {
            @Override
            public void onConfirm() {
                if (merchant != null) {
                    sendCryptoPayment(false);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        newDiapglog.setTransaction(merchant);
        newDiapglog.showDialog(getFragmentManager());


    }

    /**
     * First step of the bonus path, which runs requestItemBonus, then this dialog, then
     * showPaymentConfirmDialog, then sendCryptoPayment(false).
     */
    private void showItemBonusRequestDialog(final Post merchant) {
        ItemBonusDialogFragment bonusDialog = ItemBonusDialogFragment.newInstance(R.string.request_item_bonus);
        bonusDialog.setListener(new ItemBonusDialogFragment.BonusListener() {
            @Override
            public void onConfirm() {
                if (merchant != null) {
                    showPaymentConfirmDialog(merchant);
                }
            }
        });
        bonusDialog.setBonus(merchant);
        bonusDialog.showDialog(getFragmentManager());
    }

    /**
     * Confirming here leads to sendPayment, asking for the payment PIN when one is set.
     */
    private void showCryptoPaymentDialog(final Post merchant) {
        RebateWarnDialogFragmentNew newDiapglog = RebateWarnDialogFragmentNew.newInstance();
        newDiapglog.setListener(new RebateWarnDialogFragmentNew.RebateWarnListener() {
            @Override
            public void onConfirm() {
                if (merchant != null) {
                    sendPayment(false);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        newDiapglog.setRebate(merchant);
        newDiapglog.showDialog(getFragmentManager());
    }

    /**
     * Opens the camera only after media permissions are granted. The intent carries the API
     * client's host, port, scheme and session cookie, together with posting options.
     */
    public void startCamera() {

        getHostActivity().requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
            @Override
            public void onAllGranted() {
                Session session = ApiClientHolder.getClient(getHostActivity());
                Intent cameraIntent = new Intent(getHostActivity(), CameraActivity.class);
                cameraIntent.putExtra("folderName", "futbolApp");
                cameraIntent.putExtra("host", ApiClientHolder.getHost());
                cameraIntent.putExtra("port", ApiClientHolder.getPort());
                cameraIntent.putExtra("scheme", ApiClientHolder.getScheme());
                cameraIntent.putExtra("cookie", session.getCookie());
                cameraIntent.putExtra("showPostInForum", true);
                cameraIntent.putExtra("showPostInForumText", getResources().getString(R.string.repost_in_forum_title));
                cameraIntent.putExtra("showPostInForumDescr", getResources().getString(R.string.repost_in_forum_desc));
                cameraIntent.putExtra("onlyCamera", true);
                cameraIntent.putExtra("mentionsJSONArray", "");
                cameraIntent.putExtra("initialPage", 0);
                // It is started from the fragment, not the host, so the result comes back to this
                // fragment's onActivityResult under request code 85.
                startActivityForResult(cameraIntent, 85);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the merchant and wallet under the same canonical-name keys that onCreate and
     * onCreateView read back.
     */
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

    /**
     * Shows the keyboard only when a merchant is set. The scroll is posted so it runs after
     * pending layout, bringing the bottom of pay_coins_text into view.
     */
    public void focusPayAmount(boolean hidden) {
        if (merchant != null)
            showKeyboard(pay_amount_edittext);
        scrollview.post(new Runnable() {
            public void run() {
                scrollview.scrollTo(0, pay_coins_text.getBottom());
            }
        });
    }

    public boolean canGoBack() {
        return true;
    }

    /**
     * Refreshing only refocuses the amount field; reload calls this too, and nothing is fetched
     * again.
     */
    @Override
    public void refresh() {
        focusPayAmount(false);
    }

    public void stopRefreshing() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Handles only the camera request 85. PIN screens are started through the host activity, so
     * their results go to the host and not here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 85:

                // A receipt is uploaded only with RESULT_OK, a "selectedItem" extra holding a
                // MediaClip, and a merchant set. Otherwise the result is dropped and the screen
                // stays open.
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("selectedItem")) {
                    MediaClip newMediaItem = null;
                    if (data.getExtras().containsKey("selectedItem")) {
                        newMediaItem = (MediaClip) data.getSerializableExtra("selectedItem");
                    }

                    if (newMediaItem != null && merchant != null) {
                        // The media item and merchant travel to MerchantReceiptUploadService as
                        // extras, and the upload is enqueued, not awaited. The host then finishes
                        // with RESULT_OK and "rebate" true, reusing its launch intent so a
                        // transaction stored by showRebateSentDialog is returned as well.
                        Intent request = new Intent(getHostActivity(), MerchantReceiptUploadService.class);
                        request.putExtra("cy.axiasoft.android.football.pandahaus.service.MerchantReceiptUploadService.GALLERY_ITEM", newMediaItem);
                        request.putExtra("cy.axiasoft.android.football.pandahaus.service.MerchantReceiptUploadService.MERCHANT", merchant);
                        MerchantReceiptUploadService.enqueue(getHostActivity(), request);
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
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }

    }

    public boolean isRefreshing() {
        return false;
    }

    /**
     * Starts the bonus path for the current merchant; showSoldOut is not read.
     */
    public void requestItemBonus(boolean showSoldOut) {
        if (merchant == null)
            return;

        showItemBonusRequestDialog(merchant);

    }

    @Override
    public void onResult(String message, String data) {

    }

    /**
     * Only a merchant whose isDraft() is true gets a rebate dialog; any other gets a short toast.
     * showSoldOut picks the sold-out variant of the dialog.
     */
    public void requestRebate(boolean showSoldOut) {
        if (merchant == null)
            return;

        if (!merchant.isDraft()) {
            ToastUtil.showShortResource(getActivity(), R.string.merchant_not_in_rebate_program);
            return;
        }

        showRebateDialog(merchant, showSoldOut);
    }

    /**
     * Pays the amount taken from the merchant's getDisplayName, rounded to two places and
     * converted from currencyCode into TFC, with no monthly-limit or percent handling. Checks run
     * in this order: conversion present, XLM reserve, cryptoCode balance, then the PIN, and the
     * first failure shows a message and returns. On success a loading dialog is shown and
     * TwoStepAuthTask3 starts with a RebateCallback built from this fragment, that dialog and the
     * Operation.
     */
    public void sendCryptoPayment(final boolean pinConfirmed) {
        this.pinConfirmed = pinConfirmed;
        hideKeyboard(getHostActivity(), pay_amount_edittext);
        // Parsed outside the try block, so a null or non-numeric display name throws out of the
        // method instead of reaching the catch below.
        final String merchFiatAmountString = merchant.getDisplayName();
        BigDecimal merchFiatAmountRounded = new BigDecimal(merchFiatAmountString);
        merchFiatAmountRounded = merchFiatAmountRounded.setScale(2, RoundingMode.HALF_UP);
        final BigDecimal merHiddenCryptoAmount = CurrencyRates.convertToDecimal(merchFiatAmountRounded.toPlainString(), currencyCode, "TFC", false);

        int merchAssetCount = 0;
        BigDecimal balance = null;
        BigDecimal buyerXlm = null;
        Asset cAsset = null;
        try {
            if (wallet == null && getArguments() != null && getArguments().containsKey(Wallet.class.getCanonicalName())) {
                wallet = (Wallet) getArguments().getSerializable(Wallet.class.getCanonicalName());
            }

            if (wallet == null)
                return;
            // Native entries set buyerXlm and are not counted. Every other entry adds one to
            // merchAssetCount, and when its code matches cryptoCode, ignoring case, it sets cAsset
            // and balance; a later match overwrites an earlier one.
            for (AssetHolding balance2 : this.wallet.getEntries()) {
                if ("native".equalsIgnoreCase(balance2.getAsset().getAssetType())) {
                    buyerXlm = (new BigDecimal(Double.valueOf(balance2.getAccountId()).toString())).stripTrailingZeros();
                    continue;
                }
                ++merchAssetCount;
                if (cryptoCode.equalsIgnoreCase(balance2.getAsset().getCode())) {
                    cAsset = balance2.getAsset();
                    balance = (new BigDecimal(Double.valueOf(balance2.getAccountId()).toString())).stripTrailingZeros();
                }
            }
            // minimum XLM the account has to hold for its entries, plus the fee
            Double feeInXlm = (merchAssetCount + 2) * 0.5 + 0.00001 * 1;
            BigDecimal requiredXlm = (new BigDecimal(feeInXlm.toString())).stripTrailingZeros();

            if (merHiddenCryptoAmount == null) {
                if (getHostActivity() != null) {
                    getHostActivity().showMessageDialogSimple(getResources().getString(R.string.please_enter_valid_amount),
                            "", R.drawable.ic_v_tfc);
                }
                return;
            }
            if (buyerXlm.compareTo(requiredXlm) < 0) {
                if (getHostActivity() != null) {
                    getHostActivity().showMessageDialogSimple(getResources().getString(R.string.you_dont_have_enough_xlm_to_pay_stellar_fees),
                            "", R.drawable.ic_v_tfc);
                }
                return;
            }

            if (balance.compareTo(merHiddenCryptoAmount) < 0) {
                if (getHostActivity() != null) {
                    getHostActivity().showMessageDialogSimple(getResources().getString(R.string.you_dont_have_enough_crypto).replace("{crypto}", this.cryptoCode),
                            "", R.drawable.ic_v_tfc);
                }
                return;
            }


            // The PIN screen appears only when a payment PIN exists, the payment-PIN preference is
            // on, and this call was not made with pinConfirmed true. The method then returns, and
            // the payment goes ahead only on a later call that passes true.
            if (!pinConfirmed && AppPreferences.hasUnlockPin(getHostActivity()) && AppPreferences.isUserPrefTrue(getHostActivity(), PinActivity.ENABLED_PAYMENT_PIN_KEY)) {
                Intent intent = new Intent(getHostActivity(), PinActivity.class);
                intent.putExtra("setType", PinActivity.TYPE_UNLOCK_PAYMENT_KEY);
                getHostActivity().startActivityForResult(intent, 87);
                return;
            }

            // The Operation is built from the converted amount text, the matched asset and the
            // merchant's contact; no destination is set on this path.
            final Operation destination = new Operation();
            destination.setSourceAccount(merHiddenCryptoAmount.toPlainString());
            destination.setAsset(cAsset);
            destination.setAmount(merchant.getContact());
            LoadingDialogFragment loadingDialog = null;

            loadingDialog = LoadingDialogFragment.newInstance(R.string.transaction_in_progress, R.string.this_might_take_a_while);
            loadingDialog.showDialog(getHostActivity().getSupportFragmentManager());
            TwoStepAuthTask3 authTask = new TwoStepAuthTask3(getHostActivity(), new RebateCallback(this, loadingDialog, destination));
            authTask.start();
            return;
        } catch (Exception e) {

        }

        // Reached only when the try block threw, since every path inside it returns. Any
        // exception, such as a missing native or matched entry, is reported as a request to enter
        // a crypto amount.
        if (getHostActivity() != null) {
            getHostActivity().showMessageDialogSimple(getResources().getString(R.string.please_enter_crypto_amount).replace("{crypto}", this.cryptoCode),
                    "", R.drawable.ic_v_tfc);
        }
    }

    /**
     * Pays from the typed amount: it validates the input and merchant identifiers, checks reserve,
     * balance and the merchant's monthly limit, asks for the PIN (request 72) when needed, and
     * then shows a confirmation dialog. The payment itself is left to PendingPayCallback, which
     * gets the loading dialog, the Operation and the percent.
     */
    public void sendFiatPayment(final boolean pinConfirmed) {
        this.pinConfirmed = pinConfirmed;
        hideKeyboard(getHostActivity(), pay_amount_edittext);
        final String merchFiatAmountString = pay_amount_edittext.getRawValue() / 100.0 + "";
        // A raw value of zero or less stops here with the enter-amount message; the string checks
        // cannot fail, because dividing by 100.0 always yields text.
        if (pay_amount_edittext.getRawValue() <= 0 || merchFiatAmountString == null || merchFiatAmountString.trim().length() <= 0) {
            if (getHostActivity() != null) {
                getHostActivity().showMessageDialogSimple(getResources().getString(R.string.please_enter_crypto_amount).replace("{crypto}", this.cryptoCode),
                        "", R.drawable.ic_v_tfc);
            }
            return;
        }
        // At least one merchant identifier is needed: a non-blank slug or a non-blank contact
        // username. The slug, trimmed and upper-cased, becomes the Operation's destination, and it
        // stays null when only the username exists.
        String merchHiddenCrypto = merchant.getSlug();
        String merchPubCrypto = merchant.getContact() != null ? merchant.getContact().getUsername() : null;
        if ((merchHiddenCrypto == null || merchHiddenCrypto.trim().length() <= 0) && (merchPubCrypto == null || merchPubCrypto.trim().length() <= 0)) {
            if (getHostActivity() != null) {
                getHostActivity().showMessageDialogSimple(getResources().getString(R.string.please_enter_crypto_amount),
                        "", R.drawable.ic_v_tfc);
            }
            return;
        }
        if (merchHiddenCrypto != null)
            merchHiddenCrypto = merchHiddenCrypto.trim().toUpperCase();

        int merchAssetCount = 0;
        BigDecimal balance = null;
        BigDecimal buyerXlm = null;
        Asset cAsset = null;
        try {
            if (wallet == null && getArguments() != null && getArguments().containsKey(Wallet.class.getCanonicalName())) {
                wallet = (Wallet) getArguments().getSerializable(Wallet.class.getCanonicalName());
            }

            if (wallet == null)
                return;
            for (AssetHolding balance2 : this.wallet.getEntries()) {
                if ("native".equalsIgnoreCase(balance2.getAsset().getAssetType())) {
                    String amount = Double.valueOf(balance2.getAccountId()).toString();
                    buyerXlm = (new BigDecimal(amount)).stripTrailingZeros();
                    continue;
                }
                ++merchAssetCount;
                if (cryptoCode.equalsIgnoreCase(balance2.getAsset().getCode())) {
                    cAsset = balance2.getAsset();
                    String amount = Double.valueOf(balance2.getAccountId()).toString();
                    balance = (new BigDecimal(amount)).stripTrailingZeros();
                }
            }
            // minimum XLM the account has to hold for its entries, plus the fee
            Double feeInXlm = (merchAssetCount + 2) * 0.5 + 0.00001 * 1;
            String feeStr = feeInXlm.toString();
            BigDecimal requiredXlm = (new BigDecimal(feeStr)).stripTrailingZeros();

            // Going through updateCryptoAmount refreshes the labels and pays exactly the crypto
            // share they show; a null result means the field could not be converted.
            final BigDecimal merHiddenCryptoAmount = updateCryptoAmount();
            if (merHiddenCryptoAmount == null) {
                if (getHostActivity() != null) {
                    getHostActivity().showMessageDialogSimple(getResources().getString(R.string.please_enter_valid_amount),
                            "", R.drawable.ic_v_tfc);
                }
                return;
            }
            if (buyerXlm.compareTo(requiredXlm) < 0) {
                if (getHostActivity() != null) {
                    getHostActivity().showMessageDialogSimple(getResources().getString(R.string.you_dont_have_enough_xlm_to_pay_stellar_fees),
                            "", R.drawable.ic_v_tfc);
                }
                return;
            }

            if (balance.compareTo(merHiddenCryptoAmount) < 0) {
                if (getHostActivity() != null) {
                    getHostActivity().showMessageDialogSimple(getResources().getString(R.string.you_dont_have_enough_crypto).replace("{crypto}", this.cryptoCode),
                            "", R.drawable.ic_v_tfc);
                }
                return;
            }

            BigDecimal merMonthWallet = null;
            if (merchant.getPriceText() != null) {
                BigDecimal priceInCrypto = (new BigDecimal(merchant.getPriceText())).setScale(2, RoundingMode.HALF_UP);
                merMonthWallet = priceInCrypto;
            }

            // The merchant's getPriceText figure, rounded to two places, caps a single payment.
            // For example, 50.00 against a crypto share of 60.20 shows the monthly-limit dialog
            // with both the crypto figure and its conversion.
            if (merMonthWallet != null && merMonthWallet.compareTo(merHiddenCryptoAmount) < 0) {

                if (getHostActivity() != null) {
                    BigDecimal merMonthWalletRounded = merMonthWallet;
                    BigDecimal merMonthWalletFiat = CurrencyRates.convertRounded(merMonthWalletRounded.toPlainString(), currencyCode, cryptoCode, false);
                    String limitMessage = getResources().getString(R.string.merchant_remaining_month_amount);
                    // Amounts above 100 are shown as whole numbers by truncation, so 250.75
                    // becomes "250", while 99.50 and exactly 100.00 are printed in full.
                    String cryptoAmount = (merMonthWallet.compareTo(new BigDecimal(100))) > 0 ? merMonthWallet.toBigInteger().toString() : merMonthWallet.toPlainString();
                    String fiatAmount = (merMonthWalletFiat.compareTo(new BigDecimal(100))) > 0 ? merMonthWalletFiat.toBigInteger().toString() : merMonthWalletFiat.toPlainString();
                    limitMessage = limitMessage.replace("{amount}", fiatAmount).replace("{crcy}", currencyCode).replace("{cryptoAmount}", cryptoAmount).replace("{crypto}", this.cryptoCode);
                    getHostActivity().showMessageDialogSimple(getResources().getString(R.string.merchant_exceeded_monthly_limit),
                            limitMessage, R.drawable.ic_v_tfc);
                }
                return;
            }

            // The PIN result for request 72 is delivered to the host activity. This method must
            // then run again with pinConfirmed true to reach the confirmation dialog.
            if (!pinConfirmed && AppPreferences.hasUnlockPin(getHostActivity()) && AppPreferences.isUserPrefTrue(getHostActivity(), PinActivity.ENABLED_PAYMENT_PIN_KEY)) {
                Intent intent = new Intent(getHostActivity(), PinActivity.class);
                intent.putExtra("setType", PinActivity.TYPE_UNLOCK_PAYMENT_KEY);
                getHostActivity().startActivityForResult(intent, 72);
                return;
            }

            final Operation destination = new Operation();
            destination.setSourceAccount(merHiddenCryptoAmount.toPlainString());
            destination.setAsset(cAsset);
            destination.setAmount(merchant.getContact());
            destination.setDestination(merchHiddenCrypto);


            // The typed amount text, such as "12.5", is the base for the confirmation message; the
            // crypto figure shown beside it is the value from updateCryptoAmount.
            BigDecimal configuredRebateInBaseCurrency = new BigDecimal(merchFiatAmountString);
            String merchantCurrencyCode = merchant.getSubtitle();
            if (merchantCurrencyCode == null || merchantCurrencyCode.trim().length() <= 0) {
                merchantCurrencyCode = CurrencyRates.currencyForCountry(merchant.getShippingMethod());
            }
            BigDecimal rebateFiat = null;
            if (merchant.getThumbnail() != null) {
                BigDecimal rebatePriceCrypto = (new BigDecimal(merchant.getThumbnail())).setScale(2, RoundingMode.HALF_UP);
                if (rebatePriceCrypto != null) {
                    rebateFiat = CurrencyRates.convertRounded(rebatePriceCrypto.toPlainString(), merchantCurrencyCode, "TFC", false);
                }
            }

            BigDecimal numberInFiatRounded = null;
            if (merchant.getPriceText() != null && merMonthWallet != null) {
                numberInFiatRounded = CurrencyRates.convertRounded(merMonthWallet.toPlainString(), merchantCurrencyCode, "TFC", false);
            }
            BigDecimal percentInFiat = BigDecimal.ZERO;

            // This is the same percent decision as in updateCryptoAmount and showMerchant, with
            // merMonthWallet standing in for the rounded price text.
            int percent = merchant.getStock();
            int defaultPercent = merchant.getViews();
            if (merchant.getShortName() != null) {
                percentInFiat = (new BigDecimal(merchant.getShortName())).setScale(2, RoundingMode.HALF_UP);

            }
            if (merchant.getPrimaryImage() != null) {
                percent = merchant.getPrimaryImage().getAttempts();
            } else if (percentInFiat.compareTo(BigDecimal.ZERO) > 0) {
                if (rebateFiat != null && numberInFiatRounded != null) {
                    BigDecimal netFiat = rebateFiat.subtract(numberInFiatRounded);
                    if (netFiat.compareTo(percentInFiat) < 0)
                        percent = defaultPercent;
                } else
                    percent = 0;
            }

            // HALF_EVEN to two places, then stripping zeros, so 12.5 prints as "12.5" and 10.00 as
            // "1E+1" internally but "10" through toPlainString.
            configuredRebateInBaseCurrency = configuredRebateInBaseCurrency.setScale(2, RoundingMode.HALF_EVEN);
            configuredRebateInBaseCurrency = configuredRebateInBaseCurrency.stripTrailingZeros();
            String confirm_message = getResources().getString(R.string.send_merchant_fiat_confirmation_message);
            // A percent strictly between 0 and 100 uses the split template. Example: 12.5 at 40
            // percent gives 5.00 for {fiatAm} and 7.50 for {restFiatAm}, with the crypto figure
            // and the percent filled in beside them. Otherwise the plain template gets the whole
            // amount.
            if (percent > 0 && percent < 100) {
                BigDecimal percentInFiatPaid = configuredRebateInBaseCurrency.multiply(new BigDecimal((double) percent / 100 + ""));
                percentInFiatPaid = percentInFiatPaid.setScale(2, RoundingMode.HALF_UP);
                BigDecimal fiatAmount = configuredRebateInBaseCurrency.subtract(percentInFiatPaid);
                fiatAmount = fiatAmount.setScale(2, RoundingMode.HALF_UP);
                confirm_message = getResources().getString(R.string.send_merchant_percent_fiat_confirmation_message);
                confirm_message = confirm_message.replace("{fiatAm}", percentInFiatPaid.toPlainString() + " " + currencyCode);
                confirm_message = confirm_message.replace("{cryptoAm}", merHiddenCryptoAmount.toPlainString() + " " + cryptoCode);
                confirm_message = confirm_message.replace("{merchant}", merchant.getMessage());
                confirm_message = confirm_message.replace("{restFiatAm}", fiatAmount.toPlainString() + " " + currencyCode);
                confirm_message = confirm_message.replace("{perc}", percent + "");


            } else {
                configuredRebateInBaseCurrency = configuredRebateInBaseCurrency.setScale(2, RoundingMode.HALF_EVEN);
                configuredRebateInBaseCurrency = configuredRebateInBaseCurrency.stripTrailingZeros();
                confirm_message = confirm_message.replace("{fiatAm}", configuredRebateInBaseCurrency.toPlainString() + " " + currencyCode);
                confirm_message = confirm_message.replace("{cryptoAm}", merHiddenCryptoAmount.toPlainString() + " " + cryptoCode);
                confirm_message = confirm_message.replace("{merchant}", merchant.getMessage());
            }

            String alert_message = getResources().getString(R.string.send_merchant_fiat_warn_message);
            LoadingDialogFragment loadingDialog = LoadingDialogFragment.newInstance(R.string.transaction_in_progress, R.string.this_might_take_a_while);

            String imageUrl = null;

            // The thumbnail follows the same order as showMerchant: the cover's playback URL
            // first, then the contact's thumbnail URL.
            MediaFile cover = merchant.getCover();
            if (cover != null) {
                MediaFile2 imageMedia = cover.getPlaybackSource();
                if (imageMedia != null) {
                    imageUrl = imageMedia.getUrl();
                }
            }

            if (imageUrl == null && merchant.getContact() != null) {
                imageUrl = merchant.getContact().getThumbnailUrl();
            }

            // The loading dialog is only created here and handed to PendingPayCallback, not shown.
            // This differs from sendPayment and sendCryptoPayment, which show it before starting
            // the auth task.
            ConfirmDeleteDialogFragment2 confirmDialog = ConfirmDeleteDialogFragment2.newInstanceWithThumb(alert_message, confirm_message, R.string.pay, R.string.button_cancel, R.drawable.ic_v_tfc, imageUrl);
            confirmDialog.setCallback(new PendingPayCallback(this, loadingDialog, destination, percent));
            confirmDialog.showDialog(getHostActivity().getSupportFragmentManager());
            return;

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (getHostActivity() != null) {
            getHostActivity().showMessageDialogSimple(getResources().getString(R.string.please_enter_crypto_amount).replace("{crypto}", this.cryptoCode),
                    "", R.drawable.ic_v_tfc);
        }
    }

    /**
     * The pay tap asks for the payment PIN again; only the PIN result passes true.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pay_coins_text) {
            sendFiatPayment(false);
        } else if (view.getId() == R.id.call_for_problems) {

            // ACTION_DIAL only opens the dialer with the number filled in; no call is placed
            // without the user.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +
                    getResources().getString(R.string.token_redeem_contact_phone))));
        }
    }

    /**
     * Saved state is read first and the arguments afterwards, so whenever the arguments carry a
     * merchant or wallet, those values replace the restored ones.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            merchant = (Post) savedInstanceState.getSerializable(Post.class.getCanonicalName());
            wallet = (Wallet) savedInstanceState.getSerializable(Wallet.class.getCanonicalName());
        }

        if (getArguments() != null) {

            if (getArguments().containsKey(Post.class.getCanonicalName())) {
                this.merchant = (Post) getArguments().getSerializable(Post.class.getCanonicalName());
            }

            if (getArguments().containsKey(Wallet.class.getCanonicalName())) {
                wallet = (Wallet) getArguments().getSerializable(Wallet.class.getCanonicalName());

            }

        }
    }

    /**
     * Follows the same order of checks as sendCryptoPayment, but the amount comes from the
     * merchant's getCategory and the PIN uses request code 84. It is reached from the rebate
     * dialogs through showCryptoPaymentDialog, and success starts TwoStepAuthTask3 with a
     * BonusRequestCallback.
     */
    public void sendPayment(final boolean pinConfirmed) {
        this.pinConfirmed = pinConfirmed;
        hideKeyboard(getHostActivity(), pay_amount_edittext);
        // Parsed outside the try block, so a null or non-numeric category throws out of the method
        // instead of reaching the catch below.
        final String merchFiatAmountString = merchant.getCategory();
        BigDecimal merchFiatAmountRounded = new BigDecimal(merchFiatAmountString);
        merchFiatAmountRounded = merchFiatAmountRounded.setScale(2, RoundingMode.HALF_UP);
        final BigDecimal merHiddenCryptoAmount = CurrencyRates.convertToDecimal(merchFiatAmountRounded.toPlainString(), currencyCode, "TFC", false);

        int merchAssetCount = 0;
        BigDecimal balance = null;
        BigDecimal buyerXlm = null;
        Asset cAsset = null;
        try {
            if (wallet == null && getArguments() != null && getArguments().containsKey(Wallet.class.getCanonicalName())) {
                wallet = (Wallet) getArguments().getSerializable(Wallet.class.getCanonicalName());
            }

            if (wallet == null)
                return;
            for (AssetHolding balance2 : this.wallet.getEntries()) {
                if ("native".equalsIgnoreCase(balance2.getAsset().getAssetType())) {
                    buyerXlm = (new BigDecimal(Double.valueOf(balance2.getAccountId()).toString())).stripTrailingZeros();
                    continue;
                }
                ++merchAssetCount;
                if (cryptoCode.equalsIgnoreCase(balance2.getAsset().getCode())) {
                    cAsset = balance2.getAsset();
                    balance = (new BigDecimal(Double.valueOf(balance2.getAccountId()).toString())).stripTrailingZeros();
                }
            }
            // minimum XLM the account has to hold for its entries, plus the fee
            Double feeInXlm = (merchAssetCount + 2) * 0.5 + 0.00001 * 1;
            BigDecimal requiredXlm = (new BigDecimal(feeInXlm.toString())).stripTrailingZeros();

            if (merHiddenCryptoAmount == null) {
                if (getHostActivity() != null) {
                    getHostActivity().showMessageDialogSimple(getResources().getString(R.string.please_enter_valid_amount),
                            "", R.drawable.ic_v_tfc);
                }
                return;
            }
            if (buyerXlm.compareTo(requiredXlm) < 0) {
                if (getHostActivity() != null) {
                    getHostActivity().showMessageDialogSimple(getResources().getString(R.string.you_dont_have_enough_xlm_to_pay_stellar_fees),
                            "", R.drawable.ic_v_tfc);
                }
                return;
            }

            if (balance.compareTo(merHiddenCryptoAmount) < 0) {
                if (getHostActivity() != null) {
                    getHostActivity().showMessageDialogSimple(getResources().getString(R.string.you_dont_have_enough_crypto).replace("{crypto}", this.cryptoCode),
                            "", R.drawable.ic_v_tfc);
                }
                return;
            }


            if (!pinConfirmed && AppPreferences.hasUnlockPin(getHostActivity()) && AppPreferences.isUserPrefTrue(getHostActivity(), PinActivity.ENABLED_PAYMENT_PIN_KEY)) {
                Intent intent = new Intent(getHostActivity(), PinActivity.class);
                intent.putExtra("setType", PinActivity.TYPE_UNLOCK_PAYMENT_KEY);
                getHostActivity().startActivityForResult(intent, 84);
                return;
            }

            final Operation destination = new Operation();
            destination.setSourceAccount(merHiddenCryptoAmount.toPlainString());
            destination.setAsset(cAsset);
            destination.setAmount(merchant.getContact());
            LoadingDialogFragment loadingDialog = null;

            loadingDialog = LoadingDialogFragment.newInstance(R.string.transaction_in_progress, R.string.this_might_take_a_while);
            loadingDialog.showDialog(getHostActivity().getSupportFragmentManager());
            TwoStepAuthTask3 authTask = new TwoStepAuthTask3(getHostActivity(), new BonusRequestCallback(this, loadingDialog, destination));
            authTask.start();
            return;
        } catch (Exception e) {

        }

        // Reached only after an exception inside the try, since every path there returns; it
        // reports any failure as a request to enter a crypto amount.
        if (getHostActivity() != null) {
            getHostActivity().showMessageDialogSimple(getResources().getString(R.string.please_enter_crypto_amount).replace("{crypto}", this.cryptoCode),
                    "", R.drawable.ic_v_tfc);
        }
    }

    public void reload() {
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pay_merchant, null, false);
        // Views must be bound before anything below touches them, including showMerchant through
        // setMerchant.
        ButterKnife.bind(this, rootView);
        merchant_wrapper.setBackgroundColor(Color.WHITE);

        if (savedInstanceState != null) {
            merchant = (Post) savedInstanceState.getSerializable(Post.class.getCanonicalName());
            wallet = (Wallet) savedInstanceState.getSerializable(Wallet.class.getCanonicalName());
        }

        if (getArguments() != null) {

            if (getArguments().containsKey(Post.class.getCanonicalName())) {
                // showMerchant reads this.wallet's entries, which onCreate has already filled from
                // the same arguments when they carry a wallet.
                this.setMerchant((Post) getArguments().getSerializable(Post.class.getCanonicalName()));
            }

            if (getArguments().containsKey(Wallet.class.getCanonicalName())) {
                wallet = (Wallet) getArguments().getSerializable(Wallet.class.getCanonicalName());

            }

        }
        // Without a wallet, setupViews waits for AccountLoadTask. A null wallet from the task
        // shows a toast and finishes the host.
        if (wallet == null) {
            AccountLoadTask accountInfoTask = new AccountLoadTask(getHostActivity(), new AccountLoadTask.AccountCallback() {
                @Override
                public void onAccountLoaded(Wallet wallet) {
                    if (wallet == null) {
                        ToastUtil.showLongResource(getHostActivity(), R.string.there_was_an_error_fetching_your_wallet);
                        getHostActivity().finish();
                    } else {
                        PayMerchantFragment.this.wallet = wallet;
                        setupViews();

                    }
                }
            });
            accountInfoTask.start();
        } else {
            setupViews();
        }

        return rootView;
    }

    /**
     * Reloads the wallet the same way onCreateView does and runs setupViews again on success;
     * failure toasts and finishes the host.
     */
    public void fetchWallet() {
        AccountLoadTask accountInfoTask = new AccountLoadTask(getHostActivity(), new AccountLoadTask.AccountCallback() {
            @Override
            public void onAccountLoaded(Wallet wallet) {
                if (wallet == null) {
                    ToastUtil.showLongResource(getHostActivity(), R.string.there_was_an_error_fetching_your_wallet);
                    getHostActivity().finish();
                } else {
                    PayMerchantFragment.this.wallet = wallet;
                    setupViews();

                }
            }
        });
        accountInfoTask.start();
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The keyboard is hidden before the fragment goes away so it does not stay up over the
        // next screen.
        hideKeyboard(getHostActivity(), pay_amount_edittext);
        super.onDestroy();
    }

    /**
     * Always passes true, so a sold-out non-premium merchant immediately gets a dialog or a rebate
     * request.
     */
    public void setMerchant(Post item) {

        showMerchant(item, true);

    }

    /**
     * Resets the pay area for a new merchant, fills the header and image, wires the payment
     * buttons, works out the percent and sold-out state, chooses the crypto code from tags and
     * wallet holdings, and finally sets the currency. Sold-out handling hides pay_wrapper and may
     * open dialogs when show_soldout is true.
     */
    public void showMerchant(Post item, boolean show_soldout) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        call_for_problems.setOnLongClickListener(null);
        merchant = item;
        restrictions_wrapper.setVisibility(View.GONE);
        pay_wrapper.setVisibility(View.VISIBLE);
        // Clearing the field fires the text watcher, if setupViews has added it, which re-runs
        // updateCryptoAmount.
        pay_amount_edittext.setText("");
        merchant_wrapper.setVisibility(View.VISIBLE);
        tfc_button.setEnabled(false);

        tfc_button_text.setText(getResources().getString(R.string.pay_with_crypto).replace("{crypto}", "TFC"));
        xlm_button_text.setText(getResources().getString(R.string.pay_with_crypto).replace("{crypto}", "XLM"));
        // legacyCurrencyForCountry gives the code shown on the stable-coin button and passed to
        // openPayment. Only EURT, USD and NGNT change the icon; any other code keeps the previous
        // image.
        String rebateCode = CurrencyRates.legacyCurrencyForCountry(merchant.getShippingMethod());
        stable_button_text.setText(getResources().getString(R.string.pay_with_crypto).replace("{crypto}", rebateCode));
        if ("EURT".equals(rebateCode)) {
            stable_image.setImageResource(R.drawable.ic_asset_eurt);
        } else if ("USD".equals(rebateCode)) {
            stable_image.setImageResource(R.drawable.ic_asset_usd);
        } else if ("NGNT".equals(rebateCode)) {
            stable_image.setImageResource(R.drawable.ic_asset_ngnt);
        }
        // The restrictions row appears only when the merchant has a phone or mobile value. Either
        // part of the warning is null when its value is blank.
        if (merchant.hasPhoneOrMobile()) {
            restrictions_wrapper.setVisibility(View.VISIBLE);
            restrictions_wrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String phoneMessage = null;
                    if (merchant.getPhone() != null && merchant.getPhone().trim().length() > 0) {
                        phoneMessage = getResources().getString(R.string.buying_restrictions);
                        phoneMessage = phoneMessage.replace("{restrictions}", merchant.getPhone().trim());
                    }

                    String mobileMessage = null;
                    if (merchant.getMobile() != null && merchant.getMobile().trim().length() > 0) {
                        mobileMessage = getResources().getString(R.string.rebate_restrictions);
                        mobileMessage = mobileMessage.replace("{restrictions}", merchant.getMobile().trim());
                    }

                    getHostActivity().showWarningDialog(phoneMessage, mobileMessage,
                            getResources().getString(R.string.button_i_understand), R.drawable.ic_v_cart_restrict);
                }
            });
        }
        merchant_name.setText(merchant.getMessage());
        MediaFile cover = merchant.getCover();
        String imageUrl = null;
        int avatarResId = 0;
        if (cover != null) {
            MediaFile2 imageMedia = cover.getPlaybackSource();
            if (imageMedia != null) {
                imageUrl = imageMedia.getUrl();
            }
        }

        // Falling back to the contact's thumbnail also takes the placeholder avatar from the
        // contact's id. Otherwise the placeholder uses the merchant's id, including when neither a
        // cover URL nor a contact exists.
        if (imageUrl == null && merchant.getContact() != null) {
            imageUrl = merchant.getContact().getThumbnailUrl();
            avatarResId = EntityCache.getAvatarResId(getHostActivity(), merchant.getContact().getId());
        } else {
            avatarResId = EntityCache.getAvatarResId(getHostActivity(), merchant.getId());
        }
        ImageOptions imageOptions = new ImageOptions();

        DraweeLoader.getInstance().loadStringWithShapeTop(merchant_image, 300, imageUrl, avatarResId, imageOptions);
        String merchantCurrencyCode = merchant.getSubtitle();
        if (merchantCurrencyCode == null || merchantCurrencyCode.trim().length() <= 0) {
            merchantCurrencyCode = CurrencyRates.currencyForCountry(merchant.getShippingMethod());
        }

        // Here numberInRebateFiat holds the rounded thumbnail value itself and rebateFiat holds
        // its conversion, whereas updateCryptoAmount uses numberInRebateFiat for the converted
        // value.
        BigDecimal numberInRebateFiat = null;
        updateCurrencyUi();

        if (merchant.getThumbnail() != null) {
            numberInRebateFiat = (new BigDecimal(merchant.getThumbnail())).setScale(2, RoundingMode.HALF_UP);
        }

        BigDecimal numberInFiatRounded = null;
        if (merchant.getPriceText() != null) {
            BigDecimal priceInCrypto = (new BigDecimal(merchant.getPriceText())).setScale(2, RoundingMode.HALF_UP);
            numberInFiatRounded = priceInCrypto;
        }

        xlm_wrapper.setVisibility(View.GONE);
        // The XLM and stable-coin buttons act only inside PayMerchantActivity; they reopen payment
        // for this merchant with another code and switch to the first tab.
        xlm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getHostActivity() != null && getHostActivity() instanceof PayMerchantActivity) {


                    ((PayMerchantActivity) getHostActivity()).openPayment(merchant, false, false, "XLM");
                    ((PayMerchantActivity) getHostActivity()).setHomeTab(0);
                }
            }
        });

        stable_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getHostActivity() != null && getHostActivity() instanceof PayMerchantActivity) {
                    String code = CurrencyRates.legacyCurrencyForCountry(merchant.getShippingMethod());

                    ((PayMerchantActivity) getHostActivity()).openPayment(merchant, false, false, code);
                    ((PayMerchantActivity) getHostActivity()).setHomeTab(0);
                }
            }
        });

        // The TFC button only shows an informational dialog inside PayMerchantActivity; it is also
        // disabled above.
        tfc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getHostActivity() != null && getHostActivity() instanceof PayMerchantActivity) {
                    getHostActivity().showMessageDialogSimple("1 TFC = coming soon*\u2026",
                            getResources().getString(R.string.tfc_unlimited_coming_soon).replace("{crypto}", "TFC"),
                            R.drawable.ic_v_tfc);

                }

            }
        });


        soldout_message.setVisibility(View.GONE);
        BigDecimal rebateFiat = null;
        BigDecimal numberInMonthlyFiat = null;
        if (merchant.getThumbnail() != null && numberInRebateFiat != null) {
            rebateFiat = CurrencyRates.convertRounded(numberInRebateFiat.toPlainString(), merchantCurrencyCode, "TFC", false);
        }

        if (merchant.getPriceText() != null && numberInFiatRounded != null) {
            numberInMonthlyFiat = CurrencyRates.convertRounded(numberInFiatRounded.toPlainString(), merchantCurrencyCode, "TFC", false);
        }

        BigDecimal percentInFiat = BigDecimal.ZERO;

        // This is the same percent decision as in updateCryptoAmount, applied to the converted
        // thumbnail and price figures.
        int percent = merchant.getStock();
        int defaultPercent = merchant.getViews();
        if (merchant.getShortName() != null) {
            percentInFiat = (new BigDecimal(merchant.getShortName())).setScale(2, RoundingMode.HALF_UP);
        }
        if (merchant.getPrimaryImage() != null) {
            percent = merchant.getPrimaryImage().getAttempts();
        } else if (percentInFiat.compareTo(BigDecimal.ZERO) > 0) {
            if (rebateFiat != null && numberInMonthlyFiat != null) {
                BigDecimal netFiat = rebateFiat.subtract(numberInMonthlyFiat);
                if (netFiat.compareTo(percentInFiat) < 0)
                    percent = defaultPercent;
            } else
                percent = 0;

        }


        // A percent of exactly 100 still shows the accepts line here, while updateCryptoAmount
        // treats 100 like 0 and converts the whole amount.
        if (percent > 0 && percent <= 100) {
            merchant_accepts.setVisibility(View.VISIBLE);
            String percent_message = getResources().getString(R.string.accepts_percent).replace("{perc}", percent + "").replace("{crypto}", "TFC");
            merchant_accepts.setText(percent_message);

        } else {
            merchant_accepts.setVisibility(View.GONE);
        }
        boolean soldOut = false;

        // Sold-out status is decided only when both the price text and the thumbnail are present,
        // and never when there is a primary image. Otherwise the merchant is sold out when the
        // converted monthly figure is below 1, for example 0.50, or when the rounded price is zero
        // or negative.
        if (numberInFiatRounded != null && numberInRebateFiat != null) {

            if (merchant.getPrimaryImage() != null)
                soldOut = false;
            else {
                soldOut = numberInMonthlyFiat != null && numberInMonthlyFiat.compareTo(new BigDecimal(1)) < 0;
                if (!soldOut)
                    soldOut = numberInFiatRounded.compareTo(BigDecimal.ZERO) <= 0;
            }

            // Premium merchants get their sold-out or unlimited note in xlm_info_message, though
            // xlm_wrapper stays hidden; pay_wrapper is hidden when sold out.
            if (merchant.isPremium()) {
                xlm_wrapper.setVisibility(View.GONE);
                if (soldOut) {
                    pay_wrapper.setVisibility(View.GONE);
                    String limitMessage = getResources().getString(R.string.merchant_next_month_amount_xlm);
                    String cryptoAmount = (numberInRebateFiat.compareTo(new BigDecimal(100))) > 0 ? numberInRebateFiat.toBigInteger().toString() : numberInRebateFiat.toPlainString();
                    String fiatAmount = (rebateFiat.compareTo(new BigDecimal(100))) > 0 ? rebateFiat.toBigInteger().toString() : rebateFiat.toPlainString();
                    limitMessage = limitMessage.replace("{amount}", fiatAmount).replace("{crcy}", merchantCurrencyCode).replace("{cryptoAmount}", cryptoAmount).replace("{crypto}", "TFC");
                    limitMessage = limitMessage.replace("{date}", FormatUtils.renewalDateLabel(merchant.getEndDate(), merchant.getStartDate()));
                    limitMessage = getResources().getString(R.string.sold_out) + " " + limitMessage;
                    xlm_info_message.setText(limitMessage);
                } else
                    xlm_info_message.setText(R.string.merchant_accepts_unlimited_xlm_tfc);

            } else {
                xlm_wrapper.setVisibility(View.GONE);
                // Non-premium sold-out merchants get a visible sold-out line and no pay area. The
                // {date} placeholder comes from the merchant's end and start dates.
                if (soldOut) {
                    String limitMessage = merchant.isPremium() ? getResources().getString(R.string.merchant_next_month_amount_xlm) : getResources().getString(R.string.merchant_next_month_amount);
                    String cryptoAmount = (numberInRebateFiat.compareTo(new BigDecimal(100))) > 0 ? numberInRebateFiat.toBigInteger().toString() : numberInRebateFiat.toPlainString();
                    String fiatAmount = (rebateFiat.compareTo(new BigDecimal(100))) > 0 ? rebateFiat.toBigInteger().toString() : rebateFiat.toPlainString();
                    limitMessage = limitMessage.replace("{amount}", fiatAmount).replace("{crcy}", merchantCurrencyCode).replace("{cryptoAmount}", cryptoAmount).replace("{crypto}", "TFC");
                    limitMessage = limitMessage.replace("{date}", FormatUtils.renewalDateLabel(merchant.getEndDate(), merchant.getStartDate()));
                    limitMessage = getResources().getString(R.string.sold_out) + " " + limitMessage;
                    soldout_message.setVisibility(View.VISIBLE);
                    soldout_message.setText(limitMessage);
                    pay_wrapper.setVisibility(View.GONE);
                    // With show_soldout, a non-draft merchant gets a message dialog whose dismiss
                    // listener does nothing. A draft merchant goes to requestRebate(true), which
                    // opens the sold-out rebate dialog.
                    if (show_soldout) {
                        DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                            }
                        };
                        if (!merchant.isDraft()) {
                            getHostActivity().showMessageDialog(merchant.getMessage(), limitMessage, -1, null, onDismissListener);
                        } else {
                            requestRebate(true);
                        }
                    }
                }
            }

        }

        // Tags containing a comma after the first character are split, so "TFC,XLM" adds two
        // codes, while ",XLM" is kept whole. No tags at all means TFC alone.
        List<String> tags = new ArrayList<>();

        if (merchant.getTags() != null && merchant.getTags().size() > 0) {
            for (String tag : merchant.getTags()) {
                if (tag.indexOf(",") > 0) {
                    try {
                        String[] split = tag.split(",");
                        for (String code : split) {
                            tags.add(code);
                        }
                    } catch (Exception ep) {

                    }
                } else {
                    tags.add(tag);
                }
            }
        } else {
            tags.add("TFC");
        }
        String selectedCrypto = "TFC";
        String selectedRate = null;
        // Only wallet entries whose attribute has the default key id count. The first such key
        // other than TFC becomes selectedRate.
        List<AssetHolding> myAssets = new ArrayList<>();
        if (this.wallet.getEntries() != null) {
            for (AssetHolding owned : this.wallet.getEntries()) {

                Attribute attribute = CurrencyRates.getOrCreateAccount(this.wallet.getWalletId(), owned.getAsset().getCode(), owned);
                if (attribute.hasKeyId(AppSession.ConstantsHolder.DEFAULT_LONG)) {
                    String name = attribute.getKey();
                    if (!"TFC".equals(name) && selectedRate == null) {
                        selectedRate = name;
                    }
                    myAssets.add(owned);
                }
            }
        }

        // The wallet's first non-TFC key wins when the merchant's tags list it. Otherwise the
        // first tag is used when TFC is not among the tags, and TFC stays selected in every other
        // case.
        if (selectedRate != null && tags.contains(selectedRate)) {
            selectedCrypto = selectedRate;
        } else if (!tags.contains("TFC")) {
            selectedCrypto = tags.get(0);
        }

        setCryptoCode(selectedCrypto);

        // A non-null shipping method decides the currency through the subtitle or the country.
        // Without one, the contact username picks HKD or EUR and anything else, or no contact,
        // falls back to USD.
        if (merchant.getShippingMethod() != null) {
            currencyCode = merchant.getSubtitle();
            if (currencyCode == null || currencyCode.trim().length() <= 0) {
                currencyCode = CurrencyRates.currencyForCountry(merchant.getShippingMethod());
            }
            updateCurrencyUi();
        } else if (merchant.getContact() != null && merchant.getContact().getUsername().equals("merchant_hk")) {
            currencyCode = "HKD";
            updateCurrencyUi();
        } else if (merchant.getContact() != null && merchant.getContact().getUsername().toLowerCase().startsWith("merchant_eu")) {
            currencyCode = "EUR";
            updateCurrencyUi();
        } else {
            currencyCode = "USD";
            updateCurrencyUi();
        }

        // Posted so the scroll to the top runs after the visibility changes above have been laid
        // out.
        scrollview.post(new Runnable() {
            public void run() {
                scrollview.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment also hides the keyboard tied to the amount field; showing it again
        // does not raise the keyboard.
        if (hidden) {
            hideKeyboard(getHostActivity(), pay_amount_edittext);
        }
    }
}
