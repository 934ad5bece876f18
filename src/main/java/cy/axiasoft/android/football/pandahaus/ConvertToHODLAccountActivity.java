/*
 * Lets the user move an amount of TFC from a spending wallet into a savings wallet, then returns
 * the resulting wallet to the caller. In onCreate, both wallets are restored from saved state or
 * intent extras, their holdings are registered with CurrencyRates, and refresh is called. refresh
 * loads offer details and the current wallet list, and once the wallets arrive it calls
 * setupAmountInput, which wires live validation of the typed amount. Tapping the button runs
 * validateAmount again and shows a confirm dialog. convertToHodl then checks whether an auth code
 * is needed and runs HodlAccountTask. finishWithResult returns the new wallet with RESULT_OK.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.HodlAccountTask;
import cy.axiasoft.android.football.pandahaus.tasks.HodlDetailsTask;
import cy.axiasoft.android.football.pandahaus.tasks.StellarAccountsTask;
import cy.axiasoft.android.football.pandahaus.tasks.TwoStepAuthTask3;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.LoadingDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.TextPromptDialogFragment;
import cy.axiasoft.android.r360.core.model.Attribute;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.stellar.AssetHolding;
import cy.axiasoft.android.r360.core.stellar.OrderSettings;
import cy.axiasoft.android.r360.core.stellar.Verification;
import cy.axiasoft.android.r360.core.stellar.Wallet;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

/**
 * Implements OnClickListener so the single conversion button is handled in onClick.
 */
public class ConvertToHODLAccountActivity extends OutsideActivity implements View.OnClickListener {

    /**
     * Returned by getScreenName as this screen's name.
     */
    public static final String CLASS_NAME = ConvertToHODLAccountActivity.class.getSimpleName();
    @BindView(R.id.release_date)
    TextView release_date;

    @BindView(R.id.return_perc)
    TextView return_perc;

    @BindView(R.id.duration)
    TextView duration;

    @BindView(R.id.id_button_hodl)
    View id_button_hodl;

    @BindView(R.id.hodl_periods)
    ViewGroup hodl_periods;

    @BindView(R.id.pay_amount_edittext)
    EditText pay_amount_edittext;

    @BindView(R.id.bonus)
    TextView bonus;

    @BindView(R.id.hodl_wrapper)
    View hodl_wrapper;

    @BindView(R.id.hodl_text)
    TextView hodl_text;

    @BindView(R.id.hodl_progress)
    View hodl_progress;

    @BindView(R.id.select_text)
    TextView select_text;

    /**
     * Savings wallet. It is read from saved state or intent extras, replaced by the SAVINGS wallet
     * when the account list loads, and finally replaced by the wallet HodlAccountTask returns,
     * which finishWithResult puts into the result intent.
     */
    Wallet stellarAccount;

    /**
     * Non-SAVINGS wallet from the loaded list; when several are loaded the last one wins. Its TFC
     * holding is the balance that validateAmount checks the typed amount against.
     */
    Wallet spendingAccount;

    /**
     * Built in refresh with level 10 and attempts 100; setupAmountInput reads level as the number
     * of months and attempts as the percent shown.
     */
    Verification hodlPeriod = null;

    /**
     * Returns the typed amount as a BigDecimal only when it is positive and no more than the
     * spending wallet's TFC balance, otherwise null. As a side effect it enables or disables the
     * button and sets the bonus message. It runs after every edit and again on click, so the
     * button state always follows the last text.
     */
    private BigDecimal validateAmount(String text) {
        BigDecimal amount = null;

        Attribute acc = null;
        if(spendingAccount != null) {
            if (spendingAccount.getEntries() != null) {
                for (AssetHolding ah : spendingAccount.getEntries()) {
                    // Registers each holding under the wallet id and asset code so that
                    // findAccount below can locate the TFC entry.
                    CurrencyRates.getOrCreateAccount(spendingAccount.getWalletId(),ah.getAsset().getCode(), ah);
                }
                acc = CurrencyRates.findAccount("TFC", spendingAccount.getWalletId());
            }
        }

        // No spending wallet, no entries or no TFC holding all end here: the button stays disabled
        // and bonus shows the balance_crypto string.
        if(acc == null) {
            String no_enough = getResources().getString(R.string
                    .you_dont_have_enough_crypto).replace("{crypto}", "TFC");

            bonus.setText(R.string.balance_crypto);

            id_button_hodl.setEnabled(false);

            return null;
        }
        // Blank input disables the button and clears any earlier message.
        if("".equals(text.trim())) {
            id_button_hodl.setEnabled(false);
            bonus.setText("");
            return null;
        }
        try {
            // Parses through Double and back to a string, then strips trailing zeros. For example,
            // "1.50" becomes 1.5, and "1e2" becomes 100.0 and then 1E+2. Non-numeric text throws
            // and is caught below.
            amount = new BigDecimal(Double.valueOf(text).toString()).stripTrailingZeros();

            // An amount above the balance is rejected with the not-enough message; for a balance
            // of 5, input 6 fails while input 5 passes.
            if(amount.compareTo(acc.getDecimalAmount()) > 0){
                String no_enough = getResources().getString(R.string
                        .you_dont_have_enough_crypto).replace("{crypto}", "TFC");

                bonus.setText(no_enough);

                amount = null;

                id_button_hodl.setEnabled(false);

            } else if(amount.compareTo(BigDecimal.ZERO) > 0){
                // Only a strictly positive amount within the balance enables the button; the bonus
                // text is left as it was.
                id_button_hodl.setEnabled(true);
            } else {
                // Zero or negative amounts are rejected and the message is cleared.
                id_button_hodl.setEnabled(false);
                bonus.setText("");
                amount = null;
            }

        } catch (Exception e) {
            // Any parse failure disables the button and yields null, just as invalid input does.
            id_button_hodl.setEnabled(false);
            bonus.setText("");
            amount = null;
        }

        return amount;
    }

    /**
     * Disables the button first so repeated taps cannot start a second request. TwoStepAuthTask3
     * decides whether an auth code is required; HodlAccountTask then runs either with a null code
     * or with the code the user typed.
     */
    private void convertToHodl(final BigDecimal amount){
        id_button_hodl.setEnabled(false);

        new TwoStepAuthTask3(getActivity(), new TwoStepAuthTask3.TwoStepAuthListener() {
            @Override
            public void onResult(Boolean notNeeded) {
                // A null result from the auth check is treated as a network error, and no
                // conversion is attempted.
                if(notNeeded == null){
                    showMessageDialogSimple(getResources().getString(R.string.network_error), "", R.drawable.ic_dialog_error);
                } else if(!notNeeded) {
                    // False means no code is needed, so the task runs with a null auth code.
                    new HodlAccountTask(getActivity(), null, amount, false, new HodlAccountTask.HodlAccountCallback() {
                        @Override
                        public void onHodlAccountResult(Wallet wallet, String message) {
                            // On failure, a generic message replaces a missing one, and the button
                            // is re-enabled when the dialog is dismissed so the user can retry.
                            if (wallet == null) {
                                if (getActivity() != null){
                                    if (message == null){
                                        message = getString(R.string.there_was_an_error_creating_your_wallet);
                                    }
                                    getActivity().showMessageDialog(message, "", -1, null, new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            id_button_hodl.setEnabled(true);
                                        }
                                    });
                                }
                            } else {
                                // Kept so that finishWithResult can place the returned wallet in
                                // the result intent once the success dialog closes.
                                stellarAccount = wallet;

                                if (getActivity() != null){
                                    getActivity().showSmallPositiveDialogWithIcon(getResources().getString(R.string.your_wallet_is_created), "", getResources().getString(R.string.button_close),
                                            R.drawable.ic_v_tfc,
                                            new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    finishWithResult();
                                                }
                                            });
                                }
                            }
                        }
                    }).start();
                } else if(notNeeded) {
                    // True means a code is required: the prompted code is trimmed and passed to
                    // the same task, and a null code does nothing.
                    showAuthCodeDialog(new TextPromptDialogFragment.TextConfirmListener() {
                        @Override
                        public void onConfirm(String authCode) {
                            if (authCode != null) {
                                authCode = authCode.trim();
                                new HodlAccountTask(getActivity(),authCode,amount,false, new HodlAccountTask.HodlAccountCallback() {
                                    @Override
                                    public void onHodlAccountResult(Wallet wallet, String message){
                                        // Same failure and success handling as the no-code branch
                                        // above.
                                        if(wallet == null) {
                                            if (getActivity() != null){
                                                if (message == null){
                                                    message = getString(R.string.there_was_an_error_creating_your_wallet);
                                                }
                                                getActivity().showMessageDialog(message, "", -1, null, new DialogInterface.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss(DialogInterface dialog) {
                                                        id_button_hodl.setEnabled(true);
                                                    }
                                                });
                                            }
                                        } else {
                                            stellarAccount = wallet;

                                            if (getActivity() != null){
                                                getActivity().showSmallPositiveDialogWithIcon(getResources().getString(R.string.your_wallet_is_created), "", getResources().getString(R.string.button_close),
                                                        R.drawable.ic_v_tfc,
                                                        new DialogInterface.OnDismissListener() {
                                                            @Override
                                                            public void onDismiss(DialogInterface dialog) {
                                                                finishWithResult();
                                                            }
                                                        });
                                            }
                                        }
                                    }
                                }).start();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Runs once the wallet list has loaded, and only when a base currency exists. It resets the
     * period labels to "---", keeps the button disabled until the first valid edit, attaches live
     * validation, focuses the keyboard and then fills in the period details.
     */
    private void setupAmountInput() {

        if(!CurrencyRates.hasBaseCurrency()){
            ToastUtil.showShortText(getActivity(),"There was an error processing your request. Try again later.");
            finishCancelled();
        }

        if(stellarAccount != null) {
            if (stellarAccount.getEntries() != null) {
                // Registers the savings wallet's holdings in CurrencyRates, as onCreate does, now
                // using the freshly loaded wallet.
                for (AssetHolding ah : stellarAccount.getEntries()) {
                    CurrencyRates.getOrCreateAccount(stellarAccount.getWalletId(),ah.getAsset().getCode(), ah);
                }
            }
        }

        release_date.setText("---");
        return_perc.setText("---");
        duration.setText("---");

        id_button_hodl.setEnabled(false);

        // Revalidates after every edit, so the button and bonus message track the text as typed.
        pay_amount_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                validateAmount(pay_amount_edittext.getText().toString().trim());
            }
        });

        showKeyboardFor(getActivity(), pay_amount_edittext);

        // With level 10 and attempts 100, this shows a release date 10 months from now, "100 %"
        // and "10" followed by the months string, and stores that date on hodlPeriod.
        if(hodlPeriod != null) {
            Calendar calendar = Calendar.getInstance();

            calendar.add(Calendar.MONTH, hodlPeriod.getLevel());

            hodlPeriod.setVerifiedAt(calendar.getTime());

            release_date.setText(DateText.formatDateTime(getActivity(), calendar.getTime(), true, false));
            return_perc.setText(hodlPeriod.getAttempts() + " %");
            duration.setText(hodlPeriod.getLevel() + " " + getResources().getString(R.string.months));
        }
    }

    @Override
    public String getScreenName() {
        return CLASS_NAME;
    }

    /**
     * Binds the views with ButterKnife, which refresh needs before it can touch them. The result
     * defaults to CANCELED so any exit without success reports a cancel.
     */
    @Override
    protected void setupViews(Bundle bundle) {
        super.setupViews(bundle);
        setContentView(R.layout.activity_convert_to_hodl);
        ButterKnife.bind(this);

        id_button_hodl.setEnabled(false);
        id_button_hodl.setOnClickListener(this);

        setResult(Activity.RESULT_CANCELED, getIntent());
        setDelayedTitle();
    }

    /**
     * Sets the toolbar title one second later on the main looper.
     */
    public void setDelayedTitle() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setTitle(getResources().getString(R.string.button_empty));
            }
        }, 1000);
    }

    @Override
    protected void onTitleClicked() {
        //Do nothing
    }

    /**
     * Hides the keyboard, reports RESULT_CANCELED with the launching intent and closes the screen.
     */
    private void finishCancelled(){
        hideKeyboard(pay_amount_edittext);
        setResult(Activity.RESULT_CANCELED, getIntent());
        finish();
    }

    /**
     * Reports RESULT_OK and adds the converted wallet under the "stellarAccount" extra of the same
     * intent passed as result data.
     */
    private void finishWithResult(){
        hideKeyboard(pay_amount_edittext);
        setResult(Activity.RESULT_OK, getIntent());
        if (getIntent() != null && stellarAccount != null){
            getIntent().putExtra("stellarAccount", stellarAccount);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back always exits as a cancel.
        hideKeyboard(pay_amount_edittext);
        finishCancelled();
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.id_button_hodl:{
                final BigDecimal amount = validateAmount(pay_amount_edittext.getText().toString().trim());
                if(amount == null) {
                    String no_enough = getResources().getString(R.string
                            .you_dont_have_enough_crypto).replace("{crypto}", "TFC");

                    ToastUtil.showShortText(getActivity(),no_enough);
                }
                // show confirm
                else {
                    ConfirmDeleteDialogFragment2 dialog = ConfirmDeleteDialogFragment2.newSmallInstance(getResources().getString(R.string.proceed_with_hodl_title),
                            getResources().getString(R.string.proceed_with_hodl_message), R.string.button_i_agree,
                            R.string.cancel,R.drawable.ic_v_tfc);
                    dialog.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                        @Override
                        public void onConfirm() {
                            convertToHodl(amount);
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    dialog.showDialog(getSupportFragmentManager());
                }
            }break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over intent extras, so a recreated screen keeps the wallets
        // it had rather than the ones it was launched with.
        if(savedInstanceState != null){
            if(savedInstanceState.containsKey("stellarAccount")){
                stellarAccount = (Wallet) savedInstanceState.getSerializable("stellarAccount");
            }
            if(savedInstanceState.containsKey("spendingAccount")){
                spendingAccount = (Wallet) savedInstanceState.getSerializable("spendingAccount");
            }
        } else if(getIntent() != null && getIntent().getExtras() != null){
            if(getIntent().getExtras().containsKey("stellarAccount")){
                stellarAccount = (Wallet) getIntent().getExtras().getSerializable("stellarAccount");
            }
            if(getIntent().getExtras().containsKey("spendingAccount")){
                spendingAccount = (Wallet) getIntent().getExtras().getSerializable("spendingAccount");
            }
        }

        // Registers the holdings of both wallets so balance lookups work before the fresh account
        // list arrives.
        if(stellarAccount != null) {
            if (stellarAccount.getEntries() != null) {
                for (AssetHolding ah : stellarAccount.getEntries()) {
                    CurrencyRates.getOrCreateAccount(stellarAccount.getWalletId(),ah.getAsset().getCode(),ah);
                }
            }
        }
        if(spendingAccount != null) {
            if (spendingAccount.getEntries() != null) {
                for (AssetHolding ah : spendingAccount.getEntries()) {
                    CurrencyRates.getOrCreateAccount(spendingAccount.getWalletId(),ah.getAsset().getCode(), ah);
                }
            }
        }

        setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);

        // Starts loading offer details and wallets; refresh replaces the wallets read above when
        // the list loads.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reads the same keys that onSaveInstanceState writes, overwriting the fields set in onCreate
     * with the saved copies.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if(savedInstanceState != null){
            if(savedInstanceState.containsKey("stellarAccount")){
                stellarAccount = (Wallet) savedInstanceState.getSerializable("stellarAccount");
            }

            if(savedInstanceState.containsKey("spendingAccount")){
                spendingAccount = (Wallet) savedInstanceState.getSerializable("spendingAccount");
            }
        }
    }

    /**
     * Starts two independent loads: HodlDetailsTask for the offer text, and StellarAccountsTask
     * for the wallets, behind a blocking loading dialog. hodlPeriod is set up between them so that
     * it exists before setupAmountInput reads it.
     */
    @Override
    public void refresh() {

        hodl_wrapper.setVisibility(View.VISIBLE);
        hodl_progress.setVisibility(View.VISIBLE);

        new HodlDetailsTask(getActivity(), new HodlDetailsTask.HodlDetailsListener() {
            @Override
            public void onLoaded(OrderSettings orderSettings) {
                hodl_progress.setVisibility(View.GONE);
                // Stops if the screen is already gone, after hiding the spinner.
                if (getActivity() == null)
                    return;
                if (orderSettings != null) {
                    String txt = "";

                    // Text appears only when the settings are active with positive count and
                    // limit; active settings that fall short of this show the no-offer sentence,
                    // and inactive settings leave the text empty. When verified, a limit above 100
                    // is shown as limit/100 followed by "x" rather than a percent.
                    if(orderSettings.isActive()){
                        if(orderSettings.getCount() != 0 && orderSettings.getLimit() > 0 && orderSettings.getCount() > 0){
                            if(orderSettings.isVerified()){
                                String perc = orderSettings.getLimit() + "%";

                                if(orderSettings.getLimit() > 100) {
                                    perc = orderSettings.getLimit()/100 + "x";
                                }

                                txt = "<b><u>HODL BOOST!</u></b><br><b>" + perc + "</b>" +
                                        " will be added to your next deposit (up to <b>" + orderSettings.getCount() + " TFC</b>)";
                            } else {
                                String perc = orderSettings.getLimit() + "%";

                                txt = "<b><u>HODL offer</u></b><br><b>" + perc + "</b>" +
                                        " will be added to your next deposit (up to <b>" + orderSettings.getCount() + " TFC</b>)";
                            }
                        } else {
                            txt = "No running HODL offer at the moment.";
                        }
                    }

                    // The offer string holds bold, underline and line-break tags, so it is parsed
                    // as HTML.
                    hodl_text.setText(Html.fromHtml(txt));
                    hodl_text.setVisibility(View.VISIBLE);
                } else{
                    // Null settings hide the text but keep its space in the layout.
                    hodl_text.setVisibility(View.INVISIBLE);
                }
            }
        }).start();

        // Fixed period values that setupAmountInput turns into the release date, percent and
        // duration.
        hodlPeriod = new Verification();

        hodlPeriod.setLevel(10);
        hodlPeriod.setAttempts(100);

        final LoadingDialogFragment loadingBalance = LoadingDialogFragment.newInstance(
                R.string.loading_message,
                R.string.please_wait_message
        );
        // Dismissed in both the success and failure callbacks below.
        loadingBalance.showDialog(getSupportFragmentManager());


        new StellarAccountsTask(getActivity(), new StellarAccountsTask.AccountsListener() {
            @Override
            public void onAccountsLoaded(Pair<Boolean, List<Wallet>> result, int offset) {
                int size = result.second.size();

                for (int i = 0; i < size; i++) {
                    Wallet wallet = result.second.get(i);
                    if (wallet != null) {

                        Post post = new Post();
                        post.setSource(wallet);

                        post.setId(wallet.getId());

                        // A SAVINGS wallet becomes stellarAccount and any other type becomes
                        // spendingAccount, with later entries overwriting earlier ones of the same
                        // kind.
                        if (Wallet.WalletType.SAVINGS.equals(wallet.getType())) {
                            stellarAccount = wallet;
                        } else {
                            spendingAccount = wallet;
                        }
                    }
                }

                // The finally block dismisses the loading dialog even if setupAmountInput throws;
                // without a base currency, input is never set up and the button stays disabled.
                try {
                    if(CurrencyRates.hasBaseCurrency()){
                        setupAmountInput();
                    }
                } finally {
                    loadingBalance.dismiss();
                }
            }

            @Override
            public void onAccountsFailed() {
                // If the wallets fail to load, the screen cannot validate balances, so it closes
                // as cancelled.
                loadingBalance.dismiss();

                finishCancelled();
            }
        }).execute(1);
    }

    /**
     * Saves both wallets under the keys that onCreate and onRestoreInstanceState read; a null
     * wallet is simply omitted.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        if(stellarAccount != null){
            outState.putSerializable("stellarAccount", stellarAccount);
        }
        if(spendingAccount != null){
            outState.putSerializable("spendingAccount", spendingAccount);
        }

        super.onSaveInstanceState(outState);
    }

}
