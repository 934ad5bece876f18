/*
 * Lets a user cash out part of a merchant's balance in one currency. The merchant Post and an
 * optional currency come from saved state or intent extras. setupViews loads the merchant image
 * and starts a BalanceLoadTask, whose net balances feed selectDefaultCurrency; that method either
 * picks the only currency or shows a picker. showBalance then fills the text and hint and enables
 * the button. A click checks the amount against the balance, asks for confirmation and runs
 * MerchantCashOutTask. Back, success, a missing merchant and a missing balance all leave through
 * finishWithRefresh.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cocosw.bottomsheet.BottomSheet;

import cy.axiasoft.android.football.pandahaus.tasks.BalanceLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.MerchantCashOutTask;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.Amount;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.stellar.Transaction;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class CashOutActivity extends OutsideActivity implements View.OnClickListener {
    public static final String TAG = CashOutActivity.class.getSimpleName();

    @Override
    public String getScreenName() {
        return TAG;
    }

    @BindView(R.id.merchant_image)
    ImageView merchant_image;
    @BindView(R.id.cahout_amount)
    EditText cahout_amount;
    @BindView(R.id.cashout_text)
    TextView cashout_text;
    @BindView(R.id.cashout_button)
    View cashout_button;

    /**
     * Balance for the selected currency, rounded to two decimals; null until showBalance finds a
     * match.
     */
    BigDecimal balance;
    /**
     * Selected currency code. It may arrive from extras or saved state, but it is replaced when
     * exactly one balance loads or the user picks from the sheet.
     */
    String currency = null;
    Post merchant;
    /**
     * Net balances from the last BalanceLoadTask, one per loaded balance; cleared and refilled on
     * each load.
     */
    List<Amount> balances = new ArrayList<>();
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // Request code 54 calls refresh whatever the result code, and refresh is empty here;
            // other codes go to the superclass.
            case 54:
                refresh();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    @Override
    public void onBackPressed () {
        // Back returns RESULT_OK with the refresh flag instead of cancelling.
        finishWithRefresh();
    }

    @Override
    public void onClick (View v) {
        if (v.getId() == R.id.cashout_button) {
            try {
                // Any exception in this block lands in the catch below and shows the same
                // invalid-amount message. That includes an unparsable number from Double.valueOf.
                Double sellAmount = Double.valueOf(cahout_amount.getText().toString());
                String subTitle = merchant.getSubtitle();
                // A blank subtitle is replaced by the currency CurrencyRates derives from the
                // merchant's shipping method; this value only affects the dialog text.
                if (subTitle == null || subTitle.trim().length() <= 0) {
                    subTitle = CurrencyRates.currencyForCountry(merchant.getShippingMethod());
                }
                // Rounds half up to two places through the double's decimal string: 10.005 becomes
                // 10.01 and 7 becomes 7.00.
                final BigDecimal amount = BigDecimal.valueOf(sellAmount.doubleValue()).setScale(2, RoundingMode.HALF_UP);

                // Compares against the rounded balance from showBalance. With a balance of 10.00,
                // an amount of 10.01 is refused and 10.00 is allowed.
                if (balance.compareTo(amount) < 0) {
                    showMessageDialogSimple("You don't have enough balance", "", R.drawable.ic_v_tfc);
                } else {
                    final ConfirmDeleteDialogFragment2 confirmDelete = ConfirmDeleteDialogFragment2.newInstance("Cashout", "Cashout " + amount.toPlainString() + " " + subTitle + " form merchant " + merchant.getMessage() + "?", R.string.cash_out, R.string.button_cancel, R.drawable.ic_v_tfc);
                    confirmDelete.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onConfirm() {
                            // Cashout starts only after confirmation; dismiss and cancel do
                            // nothing.
                            requestCashout(amount);

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    confirmDelete.showDialog(getSupportFragmentManager());

                }


            } catch (Exception exe) {
                showMessageDialogSimple("Please enter a valid amount", "", R.drawable.ic_v_tfc);
            }
        }
    }

    private void showCurrencyPicker () {
        // Each balance's currency becomes a menu item whose id is the currency string's hashCode,
        // in balance order. The listener maps the clicked id back by comparing hashCodes and takes
        // the first match.
        BottomSheet.Builder builder = new BottomSheet.Builder(getActivity()).sheet(R.menu.empty_menu);
        builder.listener(new DialogInterface.OnClickListener() {
            public void onClick (DialogInterface dialog, int which) {
                for (Amount balance : balances) {
                    if (balance.getCurrency().hashCode() == which) {
                        currency = balance.getCurrency();
                        showBalance();
                        break;
                    }
                }
            }
        });
        BottomSheet sheet = builder.build();
        int order = 0;
        for (Amount balance : balances) {
            sheet.getMenu().add(0, balance.getCurrency().hashCode(), order, balance.getCurrency());
            order++;
        }

        // An empty submenu with id -10 follows the currencies, then a cancel item in group -10
        // with id -1. The cancel item selects a currency only if some currency's hashCode is -1.
        sheet.getMenu().addSubMenu(0, -10,
                order, "");
        //add cancel
        sheet.getMenu().add(-10, -1, order,
                R.string.button_cancel_cap);
        sheet.show();
        sheet.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss (DialogInterface dialog) {
                // The dismiss listener posts an empty runnable after 200 ms, so dismissing without
                // a choice leaves the currency and button as they were.
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                    }
                }, 200);
            }
        });
    }

    private void selectDefaultCurrency () {

        // With no balances nothing happens and the button stays disabled. With several, the user
        // must choose. With exactly one, its currency overrides any currency passed in.
        if (balances != null && balances.size() > 0) {
            if (balances.size() > 1) {
                //show cuerncy picker
                showCurrencyPicker();
            } else if (balances.size() == 1) {
                //get first balance
                currency = balances.get(0).getCurrency();
                showBalance();
            }
        }
    }

    private void requestCashout (final BigDecimal amount) {
        // Sends the amount as a plain string, so 10.50 becomes "10.50". A processed success
        // finishes with refresh, and a processed failure shows a retry message. An unprocessed
        // transaction does nothing. A null transaction shows errorMessage when one is present.
        new MerchantCashOutTask(getActivity(), merchant, currency, amount.toPlainString(), new MerchantCashOutTask.CashOutListener() {
            @Override
            public void onResult(Transaction transaction, String errorMessage) {
                if (transaction != null) {
                    if (getActivity() != null) {
                        if (transaction.isProcessed() && transaction.isSuccessful()) {
                            finishWithRefresh();
                        } else if (transaction.isProcessed() && !transaction.isSuccessful()) {
                            if (getActivity() != null) {
                                getActivity().showMessageDialogSimple("Cashout failed. Try again in few minutes", "", R.drawable.ic_v_tfc);
                            }
                        }
                    }
                } else if (errorMessage != null) {
                    if (getActivity() != null) {
                        getActivity().showMessageDialogSimple(errorMessage, "", R.drawable.ic_v_tfc);
                    }
                }
            }
        }).start();
    }

    private void finishWithRefresh() {
        hideKeyboard(cahout_amount);
        if (getIntent() != null) {
            // Flags the result intent with EXTRA_REQUEST_REFRESH; RESULT_OK then replaces the
            // RESULT_CANCELED set in setupViews.
            getIntent().putExtra("EXTRA_REQUEST_REFRESH", true);
        }
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    private void setupToolbar () {
        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar_toolbar);
        // Returns early when the layout has no toolbar. Otherwise it swaps the search wrapper for
        // the title wrapper, schedules the title, and invalidates the menu so onCreateOptionsMenu
        // runs again.
        if (toolbar == null) {
            return;
        }
        View searchLayout = toolbar.findViewById(R.id.toolbar_search_wrapper);
        searchLayout.setVisibility(View.GONE);
        searchLayout = toolbar.findViewById(R.id.toolbar_title_wrapper);
        searchLayout.setVisibility(View.VISIBLE);


        showTitle();

        invalidateOptionsMenu();
    }

    private void showBalance () {
        // A null currency, or one with no matching balance below, shows a message and finishes the
        // screen.
        if (currency == null) {
            showMessageDialogSimple("Cound not find available balance", "", R.drawable.ic_v_tfc);
            finishWithRefresh();
        } else {

            Amount crcyBal = null;
            for (Amount bal : balances) {
                // Matching is case-insensitive and stops at the first hit.
                if (bal.getCurrency().equalsIgnoreCase(currency)) {
                    crcyBal = bal;
                    break;
                }
            }

            if (crcyBal != null) {
                // Rounded half up to two places, so 12.345 becomes 12.35. This rounded value is
                // both shown and used as the limit in onClick.
                balance = BigDecimal.valueOf(crcyBal.getAmount()
                        .doubleValue()).setScale(2, RoundingMode.HALF_UP);
                String msgText = getResources()
                        .getString(R.string.cash_out_text);
                // The resource text has {crcyAmount} and {balance} placeholders. The first is
                // filled with what CurrencyRates.convertToDouble returns for "1", currency and
                // "TFC", plus the code. The second is filled with text such as "12.35 EUR".
                msgText = msgText
                        .replace(
                                "{crcyAmount}",
                                CurrencyRates.convertToDouble("1",
                                        currency,
                                        "TFC", true)
                                        + " " + currency);
                msgText = msgText.replace("{balance}", balance
                        .toPlainString() + " " + currency);
                cashout_text.setText(Html.fromHtml(msgText));
                cahout_amount.setHint("0.00"+" "+currency);
                // The button is enabled only here, once a balance is known.
                cashout_button.setEnabled(true);
            } else {
                showMessageDialogSimple("Cound not find available balance", "", R.drawable.ic_v_tfc);
                finishWithRefresh();
            }


        }

    }

    @Override
    public void refresh () {
    }

    @Override
    protected void setupViews (Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        setContentView(R.layout.activity_cashout);
        ButterKnife.bind(this);

        if (savedInstanceState != null) {
            merchant = (Post) savedInstanceState
                    .getSerializable("userMerchant");
            currency = savedInstanceState.getString("crcy");

        } else if (getIntent() != null
                && getIntent().getExtras() != null) {
            merchant = (Post) getIntent().getExtras()
                    .getSerializable("userMerchant");
            currency = getIntent().getExtras()
                    .getString("crcy");
        }
        // RESULT_CANCELED is the default result until finishWithRefresh overwrites it with
        // RESULT_OK; a missing merchant finishes at once through that path.
        setResult(Activity.RESULT_CANCELED, getIntent());

        if (merchant == null) {
            finishWithRefresh();
            return;
        }
        String imageUrl = null;
        MediaFile mediaFile = merchant.getCover();
        if (mediaFile != null) {
            MediaFile2 mediaFile2 = mediaFile
                    .getPlaybackSource();
            if (mediaFile2 != null) {
                imageUrl = mediaFile2.getUrl();
            }
        }
        int defaultPicture = 0;
        // If the cover's playback source gives no URL and the merchant has a contact, the
        // contact's thumbnail and the avatar resource for the contact's id are used. Otherwise the
        // avatar resource is keyed by the merchant id.
        if (imageUrl == null
                && merchant.getContact() != null) {
            imageUrl = merchant.getContact()
                    .getThumbnailUrl();
            defaultPicture = EntityCache
                    .getAvatarResId(getActivity(),
                            merchant.getContact().getId());
        } else {
            defaultPicture = EntityCache
                    .getAvatarResId(getActivity(),
                            merchant.getId());
        }


        DraweeLoader.getInstance()
                .loadStringWithShapeTop(merchant_image, 300,
                        imageUrl, defaultPicture,
                        new ImageOptions());
        // Stays disabled until showBalance finds a balance for the chosen currency.
        cashout_button.setEnabled(false);
        new BalanceLoadTask(getActivity(), merchant, new BalanceLoadTask.BalanceListener() {
            @Override
            public void onBalancesLoaded (List<Amount> balances, List<Amount> paidBalances) {
                CashOutActivity.this.balances.clear();
                // For each loaded balance, paid balances are tried in order and the first non-null
                // result of subtract is kept. If none gives a result, the gross balance is used
                // unchanged.
                for (Amount balance : balances) {
                    Amount netBalance = null;
                    for (Amount paidBalance : paidBalances) {
                        netBalance = balance.subtract(paidBalance);
                        if (netBalance != null) {
                            break;
                        }
                    }
                    if (netBalance == null) {
                        netBalance = balance;
                    }
                    CashOutActivity.this.balances.add(netBalance);
                }
                //Find crcy
                selectDefaultCurrency();
            }

        }).start();
        cashout_button.setOnClickListener(this);

    }
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads merchant and currency the same way setupViews does, after the toolbar is set up;
        // the refresh call that follows is empty.
        updateNetworkState(false);

        setToolbarBackButton(R.drawable.ic_v_arrow_thin,
                R.string.back_cap,
                true);
        setupToolbar();

        if (savedInstanceState != null) {
            merchant = (Post) savedInstanceState
                    .getSerializable("userMerchant");
            currency = savedInstanceState.getString("crcy");
        } else if (getIntent() != null
                && getIntent().getExtras() != null) {
            merchant = (Post) getIntent().getExtras()
                    .getSerializable("userMerchant");
            currency = getIntent().getExtras()
                    .getString("crcy");
        }

        refresh();


    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The toolbar colour is posted so it is applied after this call returns; the menu icons
        // are tinted white straight away.
        new Handler().post(new Runnable() {
            @Override
            public void run () {
                applyToolbarColor(-8937805);
            }
        });
        tintToolbarMenu(Color.WHITE);
        return true;
    }
    @Override
    public void onPause () {
        super.onPause();
    }


    @Override
    public boolean onPrepareOptionsMenu (Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    protected void onRestoreInstanceState (Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // merchant is read from "userMerchant" only when the bundle has a key equal to Post's
            // canonical class name; currency is read when "crcy" is present.
            if (savedInstanceState.containsKey(Post.class.getCanonicalName())) {
                merchant = (Post) savedInstanceState
                        .getSerializable("userMerchant");
            }
            if (savedInstanceState.containsKey("crcy")) {
                currency = savedInstanceState.getString("crcy");
            }
        }
    }

    @Override
    public void onResume () {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState (Bundle outState) {
        // Saves under the keys that setupViews and onCreate read back.
        outState.putSerializable("userMerchant", merchant);
        outState.putSerializable("crcy", currency);

        super.onSaveInstanceState(outState);
    }

    public void showTitle () {
        // Sets the title and logo 500 ms later on the main looper, then hides the toolbar
        // sub-wrapper.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run () {
                String title = getResources()
                        .getString(R.string.cash_out);
                setToolbarTitleAndLogo(title,
                        R.drawable.ic_v_crosshairs_white);
                hideToolbarSubWrapper();
            }
        }, 500);
    }

    @Override
    protected void onTitleClicked() {

    }

    @Override
    protected int getToolbarColor() {
        return -1000;
    }
}
