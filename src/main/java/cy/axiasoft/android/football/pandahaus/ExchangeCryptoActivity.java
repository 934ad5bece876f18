package cy.axiasoft.android.football.pandahaus;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cocosw.bottomsheet.BottomSheet;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.AccountLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.PointsTask;
import cy.axiasoft.android.football.pandahaus.util.AppSession;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.LoadingDialogFragment;
import cy.axiasoft.android.r360.core.model.Attribute;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.stellar.AssetHolding;
import cy.axiasoft.android.r360.core.stellar.Wallet;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ExchangeCryptoActivity extends OutsideActivity implements View.OnClickListener {
    /**
     * Returned as the screen name by getScreenName.
     */
    public static final String G = ExchangeCryptoActivity.class.getSimpleName();
    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        setContentView(R.layout.activity_exchange_crypto);
        // Every @BindView field below is null until this binding runs, so it must precede any view
        // access.
        ButterKnife.bind(this);
        // Defaults the result to RESULT_CANCELED; only finishWithResult replaces it with
        // RESULT_OK.
        setResult(RESULT_CANCELED, getIntent());
        // Saved state takes priority over intent extras. A missing key makes getString return
        // null, which ensureCurrencies then replaces; with no intent extras the field defaults
        // stay.
        if(savedInstanceState != null){
            H = savedInstanceState.getString("currencyFrom");
            I = savedInstanceState.getString("currencyTO");
        }else{
            if(getIntent() != null && getIntent().getExtras() != null){
                H = getIntent().getExtras().getString("currencyFrom");
                I = getIntent().getExtras().getString("currencyTO");
            }
        }

        // Runs after the restore above, so null or equal codes are replaced before any view shows
        // them.
        ensureCurrencies();
        id_button_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitExchange();
            }
        });
        exchange_from_currency_wrapper.setOnClickListener(this);
        exchange_to_currency_wrapper.setOnClickListener(this);
        invert_selection.setOnClickListener(this);
        scheduleTitleUpdate();
        AmountTextWatcher amountTextWatcher = new AmountTextWatcher(this);
        from_amount.addTextChangedListener(amountTextWatcher);
        // Tapping the balance label fills the field with the whole available amount through
        // fillMaxAmount.
        from_balance.setOnClickListener(this);
        // Seeds to_amount, the button state and the balance labels from the field's initial text.
        // It returns early while CurrencyRates has no base currency.
        updateConversion(from_amount.getText().toString());
        from_amount.requestFocus();
    }

    private void ensureCurrencies() {
        if(H == null){
            H = "POINTS";
        }
        if(I == null){
            I = CurrencyRates.currencyCodeForId(AppSession.ConstantsHolder.DEFAULT_LONG, "TFC");
        }
        if(H.equals(I)) {
            if("POINTS".equals(H)){
                I = CurrencyRates.currencyCodeForId(AppSession.ConstantsHolder.DEFAULT_LONG, "TFC");
            }else{
                I = CurrencyRates.mapTransferCode(H, "TFC");
            }
        }
        // Resets the swap icon; both bottom-sheet listeners do the same after changing a code.
        invert_selection.setImageResource(R.drawable.ic_invert_selection);
    }

    /**
     * Sets the exchange title 1000 ms after the call, posted to the main looper.
     */
    public void scheduleTitleUpdate() {
        new Handler(Looper.getMainLooper())
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setTitle(getResources().getString(R.string.exchange));
                    }
                }, 1000);
    }

    @Override
    protected void onTitleClicked() {
    }

    @Override
    public String getScreenName() {
        return G;
    }

    /**
     * Called from every onResume. Starts PointsTask with the stored user JSON, then loads the
     * wallet silently. The callback ignores results once getActivity() is null and stores the
     * wallet in J. It redraws only when CurrencyRates already has a base currency; otherwise the
     * views keep their previous state.
     */
    @Override
    public void refresh() {
        new PointsTask(getActivity(), AppPreferences.getUserJson(getActivity())).start();
        AccountLoadTask accountLoadTask = new AccountLoadTask(getActivity(), new AccountLoadTask.AccountCallback() {
            @Override
            public void onAccountLoaded(Wallet stellarAccount) {
                if(getActivity() == null){
                    return;
                }
                J = stellarAccount;
                if(CurrencyRates.hasBaseCurrency()){
                    refreshViews();
                }
            }
        });
        accountLoadTask.setSilent(true);
        accountLoadTask.start();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState == null){
            return;
        }
        if(savedInstanceState.containsKey("currencyFrom")){
            H = savedInstanceState.getString("currencyFrom");
        }
        if(savedInstanceState.containsKey("currencyTO")){
            I = savedInstanceState.getString("currencyTO");
        }
        if(savedInstanceState.containsKey("stellarAccount")){
            J = (Wallet) savedInstanceState.getSerializable("stellarAccount");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null){
            H = savedInstanceState.getString("currencyFrom");
            I = savedInstanceState.getString("currencyTO");
            J = (Wallet) savedInstanceState.getSerializable("stellarAccount");
        }else{
            if(getIntent() != null && getIntent().getExtras() != null){
                H = getIntent().getExtras().getString("currencyFrom");
                I = getIntent().getExtras().getString("currencyTO");
            }
        }
        if(J != null){
            if(J.getEntries() != null) {
                for (AssetHolding holding : J.getEntries()) {
                    CurrencyRates.getOrCreateAccount(J.getWalletId(), holding.getAsset().getCode(), holding);
                }
            }
        }
        setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads points and the wallet every time the screen returns to the foreground.
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the keys read back by onCreate, setupViews and onRestoreInstanceState. The wallet
        // is stored as a Serializable only once it has loaded.
        outState.putString("currencyFrom", H);
        outState.putString("currencyTO", I);
        if(J != null) {
            outState.putSerializable("stellarAccount", J);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        cancelAndFinish();
    }

    /**
     * Used by back and by refreshViews when the wallet or rates are missing; it returns the
     * original intent with RESULT_CANCELED.
     */
    private void cancelAndFinish(){
        hideKeyboard(from_amount);
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    /**
     * The only exit that reports RESULT_OK. The finish tasks call it one second after a successful
     * exchange.
     */
    final void finishWithResult(){
        hideKeyboard(from_amount);
        setResult(RESULT_OK, getIntent());
        finish();
    }

    /**
     * Defaults used when neither saved state nor intent extras replace them; a missing key can
     * make them null until ensureCurrencies runs.
     */
    String H = "POINTS";
    String I = "TFC";

    /**
     * Wallet from AccountLoadTask or saved state. It is null until loaded, and most handlers
     * return early while it is.
     */
    Wallet J;
    @BindView(R.id.middle_text)
    TextView middle_text;
    @BindView(R.id.id_button_exchange)
    Button id_button_exchange;
    @BindView(R.id.from_amount)
    EditText from_amount;
    @BindView(R.id.to_amount)
    TextView to_amount;

    @BindView(R.id.from_balance)
    TextView from_balance;
    @BindView(R.id.to_balance)
    TextView to_balance;
    @BindView(R.id.invert_selection)
    ImageView invert_selection;
    @BindView(R.id.earned_points_wrapper)
    View earned_points_wrapper;
    @BindView(R.id.earned_points_balance)
    TextView earned_points_balance;
    @BindView(R.id.spent_points_wrapper)
    View spent_points_wrapper;
    @BindView(R.id.spent_points_balance)
    TextView spent_points_balance;
    @BindView(R.id.exchange_from_currency_wrapper)
    View exchange_from_currency_wrapper;
    @BindView(R.id.exchange_to_currency_wrapper)
    View exchange_to_currency_wrapper;
    @BindView(R.id.from_currency_text)
    TextView from_currency_text;
    @BindView(R.id.to_currency_text)
    TextView to_currency_text;

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.from_balance){
            fillMaxAmount();
        }else if(v.getId() == R.id.invert_selection ){
            // The wallet and rates are required here because refreshViews would otherwise show an
            // error and finish the screen.
            if(J == null || !CurrencyRates.hasBaseCurrency()){
                return;
            }
            // Example: H = "POINTS" and I = "TFC" become H = "TFC" and I = "POINTS".
            String temp = H;
            H = I;
            I = temp;
            refreshViews();
        }else if(v.getId() == R.id.exchange_from_currency_wrapper ){
            if(J == null){
                return;
            }
            if(J.getEntries() == null){
                return;
            }
            // menu item ids are the hash codes of "POINTS" and "TFC"
            BottomSheet.Builder builder = new BottomSheet.Builder(getActivity())
                    .sheet(R.menu.empty_menu)
                    .listener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The chosen code never ends up on both sides: picking the code
                            // already used as the target moves the target to the other code. The
                            // cancel row's id -1 matches neither branch, so the codes stay as they
                            // were.
                            if(-1929424669 == which){
                                H = "POINTS";
                                if("POINTS".equals(I)) {
                                    I = "TFC";
                                }
                            } else if(82961 == which){
                                H = "TFC";
                                if("TFC".equals(I)) {
                                    I = "POINTS";
                                }
                            }
                            invert_selection.setImageResource(R.drawable.ic_invert_selection);
                        }
                    });
            final BottomSheet sheet = builder.build();
            // Items are added after build, and their ids must equal the values tested in the
            // listener above.
            sheet.getMenu().add(0, -1929424669, 0, "POINTS");
            sheet.getMenu().add(0, 82961, 1, "TFC");
            sheet.getMenu().addSubMenu(0, -10, 2, "");
            sheet.getMenu().add(-10, -1, 2, R.string.button_cancel_cap);
            sheet.show();
            // Views are redrawn 200 ms after the sheet closes, whether or not an item was picked,
            // and only while getActivity() is non-null.
            sheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(getActivity() == null){
                                return;
                            }
                            refreshViews();
                        }
                    }, 200);
                }
            });
        }else if(v.getId() == R.id.exchange_to_currency_wrapper ){
            if(J == null){
                return;
            }
            if(J.getEntries() == null){
                return;
            }
            BottomSheet.Builder builder = new BottomSheet.Builder(getActivity())
                    .sheet(R.menu.empty_menu)
                    .listener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Mirror of the source picker: choosing a target equal to the source
                            // moves the source to the other code.
                            if(-1929424669 == which){
                                I = "POINTS";
                                if("POINTS".equals(H)) {
                                    H = "TFC";
                                }
                            } else if(82961 == which){
                                I = "TFC";
                                if("TFC".equals(H)) {
                                    H = "POINTS";
                                }
                            }
                            invert_selection.setImageResource(R.drawable.ic_invert_selection);
                        }
                    });
            final BottomSheet sheet = builder.build();
            // TFC is listed first here, the reverse of the order in the source sheet.
            sheet.getMenu().add(0, 82961, 0, "TFC");
            sheet.getMenu().add(0, -1929424669, 1, "POINTS");
            sheet.getMenu().addSubMenu(0, -10, 2, "");
            sheet.getMenu().add(-10, -1, 2, R.string.button_cancel_cap);
            sheet.show();
            sheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(getActivity() == null){
                                return;
                            }
                            refreshViews();
                        }
                    }, 200);
                }
            });
        }
    }

    /**
     * Redraws the balance label as what would remain after spending the typed amount, colors it by
     * sign, and switches the button text. amount is the text passed on by updateConversion, or
     * empty after a failed conversion.
     */
    private void updateBalances(String amount){
        if("POINTS".equals(H)){
            id_button_exchange.setText(R.string.convert);
            // getSenderId supplies the available points and getRecipientId the total, and spent is
            // shown as total minus available. Example: total 500 and available 120 show 500 and
            // 380 before abbreviation.
            Long availablePoints = AppPreferences.getCurrentUserFromContext(getActivity()).getDetails().getSenderId();
            Long totalPoints = AppPreferences.getCurrentUserFromContext(getActivity()).getDetails().getRecipientId();
            if(totalPoints != null){
                earned_points_wrapper.setVisibility(View.VISIBLE);
                spent_points_wrapper.setVisibility(View.VISIBLE);
                earned_points_balance.setText(FormatUtils.abbreviateNumber(totalPoints));
                spent_points_balance.setText(FormatUtils.abbreviateNumber(totalPoints - availablePoints));
            }else{
                earned_points_wrapper.setVisibility(View.GONE);
                spent_points_wrapper.setVisibility(View.GONE);
            }

            if(amount != null && !"".equals(amount.trim())){
                // A decimal entry is truncated toward zero. Example: 120 available minus "12.9"
                // subtracts 12 and leaves 108.
                Integer pointsAmt = Double.valueOf(amount).intValue();
                availablePoints = availablePoints - pointsAmt.intValue();
                from_balance.setText(FormatUtils.abbreviateNumber(availablePoints));
            }else{
                from_balance.setText(FormatUtils.abbreviateNumber(availablePoints));
            }
            // A negative remainder, meaning the entry exceeds the balance, gets the second color.
            if(availablePoints >= 0){
                from_balance.setTextColor(0xFF20A26C);
            }else{
                from_balance.setTextColor(0xFFAB2E2E);
            }
        }else{
            id_button_exchange.setText(R.string.exchange);
            earned_points_wrapper.setVisibility(View.GONE);
            spent_points_wrapper.setVisibility(View.GONE);
            // With no wallet or no matching account, the balance counts as zero.
            Attribute attribute = J == null ? null : CurrencyRates.findAccount(H, J.getWalletId());
            String balanceTex = attribute == null ? "0" : attribute.getDecimalAmount().toPlainString();
            BigDecimal balanceAmount = attribute == null ? BigDecimal.valueOf(0) : attribute.getDecimalAmount();
            if(amount == null|| "".equals(amount.trim())){
                from_balance.setText(balanceTex + " " + H);
            }else{
                // Example: balance 10.5 and entry "2.25" leave 8.25. A remainder of exactly zero
                // prints as "0" instead of a scaled zero. With no account the label always prints
                // "0", while the color still follows the negative remainder.
                BigDecimal fromAmountBigD = BigDecimal.valueOf(Double.valueOf(amount));
                balanceAmount = balanceAmount.subtract(fromAmountBigD);
                balanceTex = attribute == null || balanceAmount.compareTo(BigDecimal.valueOf(0)) == 0 ?  "0" : balanceAmount.toPlainString();
                from_balance.setText(balanceTex + " " + H);
            }
            if(balanceAmount.compareTo(BigDecimal.valueOf(0)) >= 0) {
                from_balance.setTextColor(0xFF20A26C);
            }else{
                from_balance.setTextColor(0xFFAB2E2E);
            }
        }
    }

    /**
     * Full redraw after the wallet loads, after a swap, or after a picker closes. The keyboard
     * request is posted before the checks, so it is queued even on the path that finishes the
     * screen. Without the wallet or base rates it shows a toast and cancels the screen.
     */
    private void refreshViews() {
        from_amount.post(new Runnable() {
            @Override
            public void run() {
                showKeyboardFor(getActivity(), from_amount);
            }
        });
        if(J == null || !CurrencyRates.hasBaseCurrency()){
            ToastUtil.showShortText(getActivity(), "There was an error processing your request. Try again later.");
            cancelAndFinish();
            return;
        }
        // Registers every holding with CurrencyRates before findAccount is queried below.
        if(J.getEntries() != null) {
            for (AssetHolding holding : J.getEntries()) {
                CurrencyRates.getOrCreateAccount(J.getWalletId(), holding.getAsset().getCode(), holding);
            }
        }
        from_currency_text.setText(H);
        to_currency_text.setText(I);
        // Three layouts follow. Points to a code accepts whole numbers only, while code to points
        // and code to code accept decimals. Each case writes a rate line for one unit and a target
        // balance.
        if("POINTS".equals(H)) {
            from_amount.setInputType(InputType.TYPE_CLASS_NUMBER);
            Attribute toAttribute = CurrencyRates.findAccount(I, J.getWalletId());
            String balanceText = toAttribute != null ?
                    toAttribute.getDecimalAmount().toPlainString() : "0";
            middle_text.setText("1" + " " + I + " = " + CurrencyRates.convertCurrency("1", I, "POINTS") + " " + "points");
            to_balance.setText("Balance: " + balanceText + " " + I);
        }else if("POINTS".equals(I)){
            from_amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            Attribute fromAttribute = CurrencyRates.findAccount(H, J.getWalletId());
            String balanceText = fromAttribute != null ?
                    fromAttribute.getDecimalAmount().toPlainString() : "0";
            // Here the rate reads as points per one unit of H, and the target balance is the
            // available points rather than a wallet account.
            middle_text.setText(CurrencyRates.convertCurrency("1", H, "POINTS") + " " + "points" + " = " + "1 " + H );
            Long availablePoints = AppPreferences.getCurrentUserFromContext(getActivity()).getDetails().getSenderId();
            to_balance.setText("Av. Balance: " + FormatUtils.abbreviateNumber(availablePoints) + " " + I);
        }else{
            from_amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            Attribute fromAttribute = CurrencyRates.findAccount(H, J.getWalletId());
            Attribute toAttribute = CurrencyRates.findAccount(I, J.getWalletId());
            String balanceTex = fromAttribute != null ?
                    fromAttribute.getDecimalAmount().toPlainString() : "0";
            String toBalanceText = toAttribute != null ?
                    toAttribute.getDecimalAmount().toPlainString() : "0";
            to_balance.setText("Balance: " + toBalanceText + " " + I);
            middle_text.setText("1" + " " + H + " = " + CurrencyRates.convertCurrency("1", H, I) + " " + I );
        }
        // Recomputes the converted amount so the field's existing text reflects the new codes.
        updateConversion(from_amount.getText().toString());
    }

    final void updateConversion(String amount){
        if(!CurrencyRates.hasBaseCurrency()){
            return;
        }
        if(amount != null && !"".equals(amount.trim())) {
            try {
                Double convertedAmount = CurrencyRates.convertCurrency(amount, H, I);
                // The Double is concatenated as is. Example: "10" at a rate of 0.5 shows "5.0".
                to_amount.setText("" + convertedAmount);
                id_button_exchange.setEnabled(true);
            } catch (Exception e) {
                to_amount.setText("");
                id_button_exchange.setEnabled(true);
                amount = "";
            }
        }else{
            id_button_exchange.setEnabled(false);
            to_amount.setText("");
        }
        updateBalances(amount);
    }


    /**
     * Validates the typed amount against the balance and opens the matching confirmation dialog.
     * The button is disabled before any check. The insufficient-balance paths re-enable it through
     * updateConversion, and so do the dialogs' cancel callbacks.
     */
    private void submitExchange() {
        if(!CurrencyRates.hasBaseCurrency() || J == null){
            return;
        }
        // Holdings are registered again so findAccount below sees them.
        if (J.getEntries() != null) {
            for (AssetHolding holding : J.getEntries()) {
                CurrencyRates.getOrCreateAccount(J.getWalletId(), holding.getAsset().getCode(), holding);
            }
        }
        String amount = from_amount.getText().toString();
        if (amount != null && !"".equals(amount.trim())) {
            id_button_exchange.setEnabled(false);
            if("POINTS".equals(H)){
                // Example: "250.7" becomes 250 points. With 200 available, the check below fails
                // and the message names "points" as the crypto.
                Integer pointsAmt = Double.valueOf(amount).intValue();
                if(AppPreferences.getCurrentUserFromContext(getActivity()).getDetails().getSenderId() < pointsAmt){
                    showMessageDialogSimple(getResources().getString(R.string.you_dont_have_enough_crypto).replace("{crypto}", "points") ,"", R.drawable.ic_v_tfc_currencies);
                    updateConversion(from_amount.getText().toString());
                    return;
                }
                try{
                    Double convertedAmount = CurrencyRates.convertCurrency(amount, H, I);
                    to_amount.setText("" + convertedAmount);
                    confirmPointsExchange(pointsAmt, I);
                } catch (Exception e) {
                    // the button stays disabled until the amount changes
                }
            }else{
                try {
                    Attribute attribute = CurrencyRates.findAccount(H, J.getWalletId());
                    // A missing account counts as insufficient balance, not as zero.
                    BigDecimal balanceAmount = attribute == null ? null : attribute.getDecimalAmount();
                    Double fromAmount = Double.valueOf(amount);
                    Double convertedAmount = CurrencyRates.convertCurrency(fromAmount.toString(), H, I);
                    to_amount.setText("" + convertedAmount);
                    // Re-parsing the Double's string form keeps the typed digits. "0.1" gives 0.1,
                    // not the long binary expansion that new BigDecimal(0.1) would give. Trailing
                    // zeros are dropped, so "2.50" becomes 2.5.
                    BigDecimal fromAmountBigD = new BigDecimal(fromAmount.toString()).stripTrailingZeros();
                    fromAmountBigD.setScale(7, RoundingMode.HALF_DOWN);
                    // Example: a balance of 5 with an entry of 5.0000001 fails, while an equal
                    // amount passes.
                    if(balanceAmount == null || balanceAmount.compareTo(fromAmountBigD) < 0){
                        showMessageDialogSimple(getResources().getString(R.string.you_dont_have_enough_crypto).replace("{crypto}", H),"", R.drawable.ic_v_tfc_currencies);
                        updateConversion(from_amount.getText().toString());
                        return;
                    }
                    // A points target goes through the StellarExchangeTask chain; any other target
                    // goes through the ExchangeTask chain.
                    if("POINTS".equals(I)) {
                        confirmAssetToPointsExchange(fromAmountBigD, H, I);
                    }else{
                        confirmAssetExchange(fromAmountBigD, H, I);
                    }
                } catch (Exception e) {
                    // the button stays disabled until the amount changes
                }
            }
        }else{
            to_amount.setText("");
        }
    }

    /**
     * Fills the confirmation text with both codes and the plain amount. It also prepares a
     * progress dialog that is shown only after the user confirms; the listener carries both into
     * the two-step chain.
     */
    private void confirmAssetExchange(final BigDecimal fromAmount, final String from, final String to) {
        final String title = getResources().getString(R.string.exchange);
        final String confirmMessage = getResources().getString(R.string.exchange_assets_confirmation_message)
                .replace("{assetFrom}", from)
                .replace("{assetTo}", to)
                .replace("{amount}", "" + fromAmount.toPlainString());
        final LoadingDialogFragment progress = LoadingDialogFragment.newInstance(R.string.transaction_in_progress, R.string.this_might_take_a_while);
        ConfirmDeleteDialogFragment2 confirmDialog = ConfirmDeleteDialogFragment2.newInstance(title, confirmMessage, R.string.exchange, R.string.button_cancel, R.drawable.ic_v_tfc_currencies);
        AssetExchangeConfirmListener confirmDeleteListener = new AssetExchangeConfirmListener(this, progress, fromAmount, from, to);
        confirmDialog.setCallback(confirmDeleteListener);
        confirmDialog.showDialog(getActivity().getSupportFragmentManager());
    }

    /**
     * Same dialog as confirmAssetExchange, but its listener routes the exchange to
     * StellarExchangeTask.
     */
    private void confirmAssetToPointsExchange(final BigDecimal fromAmount, final String from, final String to) {
        final String title = getResources().getString(R.string.exchange);
        final String confirmMessage = getResources().getString(R.string.exchange_assets_confirmation_message)
                .replace("{assetFrom}", from)
                .replace("{assetTo}", to)
                .replace("{amount}", "" + fromAmount.toPlainString());
        final LoadingDialogFragment progress = LoadingDialogFragment.newInstance(R.string.transaction_in_progress, R.string.this_might_take_a_while);
        ConfirmDeleteDialogFragment2 confirmDialog = ConfirmDeleteDialogFragment2.newInstance(title, confirmMessage, R.string.exchange, R.string.button_cancel, R.drawable.ic_v_tfc_currencies);
        AssetToPointsConfirmListener confirmDeleteListener = new AssetToPointsConfirmListener(this, progress, fromAmount, from, to);
        confirmDialog.setCallback(confirmDeleteListener);
        confirmDialog.showDialog(getActivity().getSupportFragmentManager());
    }

    /**
     * Blocks the exchange while contact.hoursUntil reports hours left for the stored
     * allowPointsExchangeAfterXhours preference, which defaults to "0". With no contact, the wait
     * counts as zero.
     */
    private void confirmPointsExchange(final int pointsAmt, final String to) {
        Contact contact = AppPreferences.getCurrentUserFromContext(getActivity());
        String minHoursString = AppPreferences.readPrefString(getActivity(), "allowPointsExchangeAfterXhours", "0");
        long hoursLeft = contact != null ? contact.hoursUntil(minHoursString) : 0;
        if (hoursLeft > 0) {
            // The unit follows the count. Example: hoursLeft 1 prints "1 hour" and 3 prints "3
            // hours".
            getActivity().showMessageDialogSimple("New users must wait " + minHoursString + " hours before before using this feature."
                    , "This is a security precaution. Thanks for understanding and see you in " + hoursLeft  + (hoursLeft <= 1 ? " hour" : " hours") + "!", R.drawable.ic_v_tfc);
            return;
        }
        final String title = getResources().getString(R.string.exchange);
        final String confirmMessage = getResources().getString(R.string.exchange_points_to_asset_confirmation_message)
                .replace("{crypto}", to)
                .replace("{amount}", "" + pointsAmt);
        final LoadingDialogFragment progress = LoadingDialogFragment.newInstance(R.string.transaction_in_progress, R.string.this_might_take_a_while);
        ConfirmDeleteDialogFragment2 confirmDialog = ConfirmDeleteDialogFragment2.newInstance(title, confirmMessage, R.string.exchange, R.string.button_cancel, R.drawable.ic_v_tfc_currencies);
        PointsExchangeConfirmListener confirmDeleteListener = new PointsExchangeConfirmListener(this, progress, pointsAmt, to);
        confirmDialog.setCallback(confirmDeleteListener);
        // Unlike the asset dialogs, this dialog also recomputes the conversion however it closes.
        confirmDialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                updateConversion(from_amount.getText().toString());
            }
        });
        confirmDialog.showDialog(getActivity().getSupportFragmentManager());
    }

    /**
     * Writes the whole available balance into the field, which fires the watcher and so
     * updateConversion. Points use the getSenderId figure. Other codes use the account balance, or
     * 0 when there is no account.
     */
    private void fillMaxAmount() {
        if("POINTS".equals(H)) {
            Long availablePoints = AppPreferences.getCurrentUserFromContext(getActivity()).getDetails().getSenderId();
            from_amount.setText("" + availablePoints);
        }else{
            if(J == null){
                return;
            }
            Attribute attribute = CurrencyRates.findAccount(H, J.getWalletId());
            String balanceTex = attribute == null ? null :
                    attribute.getDecimalAmount().toPlainString();
            BigDecimal balanceAmount = attribute == null ? BigDecimal.valueOf(0) : attribute.getDecimalAmount();
            from_amount.setText("" + balanceAmount.toPlainString());
        }
    }
}
