/*
 * Runs a send screen where the user picks an asset held in a wallet, types an amount on an
 * on-screen keypad and names a recipient by typed or scanned address or by username. Once checked,
 * the transfer is handed to ConfirmSendAssetActivity. Shared state is the wallet, the selected
 * asset code, two own-account mode flags and an optional withdraw request id; setupViews loads
 * them from saved state or launch extras, and onSaveInstanceState writes them back under the same
 * keys. Pressing pay runs submitPayment to resolve a recipient, then proceedToConfirm, which
 * parses the amount and calls validateAmount before starting the confirm screen. That screen's
 * result returns through onActivityResult, which ends this screen with success, cancellation or a
 * withdraw request flag.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.vision.barcode.Barcode;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.MenuTab;
import cy.axiasoft.android.football.pandahaus.tasks.AccountSearchTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.model.Attribute;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.stellar.AssetHolding;
import cy.axiasoft.android.r360.core.stellar.Wallet;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.corebarcode.barcode.BarcodeCaptureActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Every keypad button, the asset switcher, the scan button and the pay area share this activity as
 * click listener, and onClick routes them by view id.
 */
public class SendAssetActivity extends OutsideActivity implements View.OnClickListener {

    /**
     * Also returned by getScreenName.
     */
    public static final String TAG = SendAssetActivity.class.getSimpleName();

    /**
     * When true, the transfer goes to the user's own account, so setupViews hides the recipient
     * row and submitPayment skips recipient lookup; it is checked before fromHodlToSpending
     * everywhere, so it wins if both are set.
     */
    boolean fromSpendingToSaving = false;
    /**
     * Second own-account mode; besides hiding the recipient row, setupViews makes the asset
     * switcher invisible so the asset given at launch stays fixed.
     */
    boolean fromHodlToSpending = false;
    /**
     * Forwarded to the confirm screen only when non-null; the finish helpers strip the extra of
     * this name from the returned intent.
     */
    Long withdrawRequestId = null;

    /**
     * Wallet whose id keys the CurrencyRates lookups and whose entries feed the asset picker and
     * validateAmount.
     */
    Wallet accountBalances;
    String selectedAsset;

    @BindView(R.id.recipient_wrapper)
    View recipient_wrapper;
    @BindView(R.id.change_asset)
    View change_asset;
    @BindView(R.id.scan_barcode)
    View scan_barcode;
    @BindView(R.id.stellar_account_edittext)
    EditText stellar_account_edittext;
    @BindView(R.id.send_update_text_desc)
    TextView send_update_text_desc;
    @BindView(R.id.send_asset_text)
    TextView send_asset_text;
    @BindView(R.id.pay_coins_wrapper)
    View pay_coins_wrapper;
    @BindView(R.id.pay_asset_icon)
    ImageView pay_asset_icon;
    @BindView(R.id.asset_balance)
    TextView asset_balance;
    @BindView(R.id.pay_amount_edittext)
    TextView pay_amount_edittext;
    @BindView(R.id.pay_amount_edittext_asset)
    TextView pay_amount_edittext_asset;
    @BindView(R.id.one)
    View one;
    @BindView(R.id.two)
    View two;
    @BindView(R.id.three)
    View three;
    @BindView(R.id.four)
    View four;
    @BindView(R.id.five)
    View five;
    @BindView(R.id.six)
    View six;
    @BindView(R.id.seven)
    View seven;
    @BindView(R.id.eight)
    View eight;
    @BindView(R.id.nine)
    View nine;
    @BindView(R.id.zero)
    View zero;
    @BindView(R.id.dot)
    View dot;
    @BindView(R.id.backspace)
    View backspace;
    /**
     * Drops the last character, or resets to "0" when one or no characters remain, so the field
     * never becomes empty; "12." becomes "12" and "7" becomes "0".
     */
    private void deleteLastDigit() {
        String input = pay_amount_edittext.getText().toString().trim();
        if(input.length() > 1) {
            String newInput = input.substring(0, input.length() - 1 );
            pay_amount_edittext.setText(newInput);
        } else {
            pay_amount_edittext.setText("0");
        }

    }

    private void startBarcodeScan() {
        // The capture screen starts only after the media permissions are granted; its result
        // arrives in onActivityResult under request code 70.
        getActivity().requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
            @Override
            public void onAllGranted() {
                Intent intent = new Intent(getActivity(), BarcodeCaptureActivity.class);
                intent.putExtra("bottomText", getResources().getString(R.string.qr_scan_bottom_text));
                startActivityForResult(intent, 70);
            }
        });
    }

    /**
     * Makes assetCode current and refreshes the icon, title, unit label and balance; codes with no
     * icon of their own fall back to the TFC icon and tint. Needs accountBalances set, since the
     * balance lookup reads its wallet id.
     */
    private void selectAsset(String assetCode) {
        selectedAsset = assetCode;
        if("TFC".equals(assetCode)) {
            pay_asset_icon.setImageResource(R.drawable.ic_v_tfc);
            ColorUtils.tintDrawable(pay_asset_icon.getDrawable(), -3113216);
        } else if("XLM".equals(assetCode)) {
            pay_asset_icon.setImageResource(R.drawable.ic_v_xlm);
            ColorUtils.tintDrawable(pay_asset_icon.getDrawable(), -3113216);
        }  else if("EURT".equals(assetCode)) {
            pay_asset_icon.setImageResource(R.drawable.ic_asset_eurt);
        }  else if("USD".equals(assetCode)) {
            pay_asset_icon.setImageResource(R.drawable.ic_asset_usd);
        }  else if("NGNT".equals(assetCode)) {
            pay_asset_icon.setImageResource(R.drawable.ic_asset_ngnt);
        } else {
            pay_asset_icon.setImageResource(R.drawable.ic_v_tfc);
            ColorUtils.tintDrawable(pay_asset_icon.getDrawable(), -3113216);
        }

        // Picks the title template by mode, in the same order used elsewhere, and fills its
        // {crypto} placeholder with the selected code.
        if(fromSpendingToSaving) {
            send_asset_text.setText(getResources().getString(R.string.send_crypto_to_my_hodl).replace("{crypto}", selectedAsset));
        } else if(fromHodlToSpending) {
            send_asset_text.setText(getResources().getString(R.string.send_crypto_to_my_spending).replace("{crypto}", selectedAsset));
        } else {
            send_asset_text.setText(getResources().getString(R.string.send_crypto).replace("{crypto}", selectedAsset));
        }

        pay_amount_edittext_asset.setText(assetCode);

        // Shows the balance CurrencyRates holds for this asset in this wallet, or "0 " followed by
        // the code when none is found.
        Attribute accountBalance = CurrencyRates.findAccount(assetCode, accountBalances.getWalletId());
        if(accountBalance != null) {
            asset_balance.setText(Html.fromHtml(accountBalance.getDecimalAmount().toPlainString() + " " + accountBalance.getKey()));
        } else {
            asset_balance.setText("0 " + assetCode);
        }
    }

    /**
     * Lists the wallet's entries in a bottom sheet; when the wallet is missing or has no entries,
     * no sheet is shown.
     */
    private void showAssetPicker() {
        final List<AssetHolding> holdings = new ArrayList<>();
        if(accountBalances != null && accountBalances.getEntries() != null) {
            for (AssetHolding item : accountBalances.getEntries()) {
                // Each holding is registered with CurrencyRates under the wallet id before it is
                // listed.
                CurrencyRates.getOrCreateAccount(accountBalances.getWalletId(), item.getAsset().getCode(), item);
                holdings.add(item);
            }
        }

        // Menu item ids are the asset codes' hash codes, so the listener finds the picked holding
        // by recomputing each code's hashCode and comparing; the first match wins and an id
        // matching no code selects nothing.
        com.cocosw.bottomsheet.BottomSheet aps = new com.cocosw.bottomsheet.BottomSheet.Builder(getActivity()).sheet(R.menu.empty_menu).listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface bottomSheet, int optionNumber) {
                for (AssetHolding item : holdings) {
                    if ((item.getAsset().getCode()).hashCode() == optionNumber) {
                        selectAsset(item.getAsset().getCode());
                        break;
                    }
                }
            }
        })
                .build();


        if(holdings.size() >= 1) {
            int length = 0;
            for (AssetHolding item : holdings) {
                // The running index keeps menu order the same as the wallet's entry order.
                aps.getMenu().add(0, (item.getAsset().getCode()).hashCode(), length, item.getAsset().getCode());
                length++;
            }

            // The cancel entry sits in its own group under a blank submenu, placed after every
            // asset.
            aps.getMenu().addSubMenu(0, -10, length, "");
            aps.getMenu().add(-10, -1, length, R.string.button_cancel_cap);
            aps.show();
        }
    }

    /**
     * Both own-account modes skip recipient checks and pass the stored current user as recipient;
     * if none is stored, proceedToConfirm receives two nulls and shows the invalid-address
     * message.
     */
    private void submitPayment(){
        hideKeyboard(stellar_account_edittext);
        if(fromSpendingToSaving) {
            proceedToConfirm(null, AppPreferences.getCurrentUserFromContext(getActivity()));
            return;
        } else if(fromHodlToSpending) {
            proceedToConfirm(null, AppPreferences.getCurrentUserFromContext(getActivity()));
            return;
        }

        String tfcAccountId = stellar_account_edittext.getText().toString().trim();
        // Empty recipient text stops here with the invalid-address message.
        if(tfcAccountId.length() <= 0) {
            showMessageDialogSimple(getResources().getString(R.string.enter_valid_stellar_address_or_username),"",R.drawable.ic_v_tfc);
            return;
        }

        // Text that KeyPair.fromAccountId accepts is sent as an address; any exception there means
        // the text is treated as a username instead.
        boolean isValidAddress = false;
        try{
            org.stellar.sdk.KeyPair.fromAccountId(tfcAccountId);
            isValidAddress = true;
        }catch (Exception e){

        }

        if(!isValidAddress) {
            // Looks the text up as a username in the background; only the found and error
            // callbacks act, the tab callbacks do nothing.
            new AccountSearchTask(getActivity(), false, tfcAccountId, new AccountSearchTask.AccountSearchListener() {
                @Override
                public void onTabReselected(int percentage) {

                }

                @Override
                public void onTabSelected(int resourceId) {

                }

                @Override
                public void onAccountFound(Contact contact, String accountId) {
                    Contact currentUser = AppPreferences.getCurrentUserFromContext(getActivity());
                    // Refuses a contact whose getNickname2 equals the current user's, or any
                    // contact when no current user is stored, by showing the invalid-address
                    // message instead of the dialog.
                    if(currentUser != null && !currentUser.getNickname2().equals(contact.getNickname2())) {
                        String thumbUrl = contact.getThumbnailUrl();
                        ConfirmDeleteDialogFragment2 confirmSend = ConfirmDeleteDialogFragment2.newInstanceWithThumb
                                (getResources().getString(R.string.send_crypto_confirmation).replace("{crypto}", selectedAsset),
                                        getResources().getString(R.string.send_tfc_confirmation_message).replace("{cryptoAm}", selectedAsset).replace("{merchant}", "").replace("{account}", contact.getUsername()), /* message */
                                        R.string.button_continue,
                                        R.string.button_cancel,
                                        R.drawable.ic_v_tfc,
                                        thumbUrl);
                        // Only Continue moves on, with the contact as recipient and no address;
                        // cancel and dismiss leave the screen as it is.
                        confirmSend.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                            @Override
                            public void onConfirm() { proceedToConfirm(null, contact); }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                        confirmSend.showDialog(getSupportFragmentManager());
                    } else
                        showMessageDialogSimple(getResources().getString(R.string.enter_valid_stellar_address_or_username),"",R.drawable.ic_v_tfc);
                }

                @Override
                public void onSearchError() {
                    showMessageDialogSimple(getResources().getString(R.string.enter_valid_stellar_address_or_username),"",R.drawable.ic_v_tfc);
                }

            }).start();
        } else {
            // A well-formed address goes straight on with no contact.
            proceedToConfirm(tfcAccountId, null);
        }
    }

    /**
     * Allows a single decimal point; "0" becomes "0." rather than being replaced, because only
     * appendDigit swaps out a lone zero.
     */
    private void appendDecimalPoint() {
        String input = pay_amount_edittext.getText().toString().trim();
        if(input.contains(".")) {
            return;
        }

        String newInput = input + ".";
        pay_amount_edittext.setText(newInput);
    }

    /**
     * Appends one keypad digit while capping the fraction: decimalPart includes the dot, so length
     * 8 means seven digits after it, and "1.2345678" ignores further digits.
     */
    private void appendDigit(String digit) {
        String input = pay_amount_edittext.getText().toString().trim();
        if(input.contains(".")) {
            String decimalPart = input.substring(input.indexOf("."), input.length());
            if(decimalPart.length() == 8) {
                return;
            }
        }
        // A lone "0" is replaced rather than extended, so pressing 5 on "0" gives "5" and pressing
        // 0 keeps "0".
        if(input.equals("0")) {
            pay_amount_edittext.setText(digit);
        } else {
            String newInput = input + digit;
            pay_amount_edittext.setText(newInput);
        }
    }

    /**
     * Hands the launching intent back as the result so the caller gets its own extras minus
     * withdrawRequestId; a new empty intent is used when there is none.
     */
    private void finishCancelled() {
        Intent resultIntent = getIntent();
        if(resultIntent == null) {
            resultIntent = new Intent();
        }
        resultIntent.removeExtra("withdrawRequestId");
        setResult(RESULT_CANCELED, resultIntent);
        hideKeyboard(getCurrentFocus());
        finish();
    }

    /**
     * Same as finishCancelled but adds a "requestWithdrawal" string extra; the result code stays
     * RESULT_CANCELED, so the caller must check the extra to tell the two apart.
     */
    private void finishWithWithdrawRequest() {
        Intent resultIntent = getIntent();
        if(resultIntent == null) {
            resultIntent = new Intent();
        }
        resultIntent.removeExtra("withdrawRequestId");
        resultIntent.putExtra("requestWithdrawal", "true");
        setResult(RESULT_CANCELED, resultIntent);
        hideKeyboard(getCurrentFocus());
        finish();
    }

    /**
     * Ends with RESULT_OK; reached from the delayed task after the confirm screen reports success.
     */
    private void finishWithSuccess() {
        Intent resultIntent = getIntent();
        if(resultIntent == null) {
            resultIntent = new Intent();
        }
        resultIntent.removeExtra("withdrawRequestId");
        setResult(RESULT_OK, resultIntent);
        hideKeyboard(getCurrentFocus());
        finish();

    }

    /**
     * One of accountId and sendToUser carries the recipient; both null means none could be
     * resolved.
     */
    private void proceedToConfirm(String accountId, Contact sendToUser) {
        if(accountId == null && sendToUser == null) {
            showMessageDialogSimple(getResources().getString(R.string.enter_valid_stellar_address_or_username),"",R.drawable.ic_v_tfc);
            return;
        }
        // No CurrencyRates entry for the selected asset in this wallet is reported as not enough
        // funds, before the amount is even read.
        Attribute accountBalance = CurrencyRates.findAccount(selectedAsset, accountBalances.getWalletId());
        if(accountBalance != null) {
            String valueStr = pay_amount_edittext.getText().toString().trim();
            if("".equals(valueStr.trim())) {
                showMessageDialogSimple(getResources().getString(R.string.please_enter_valid_amount),"",R.drawable.ic_v_tfc);
            } else {
                try{
                    // Parses through Double and its string form, then strips trailing zeros, so
                    // "12.50" becomes 12.5 and "0." becomes 0, which the next check rejects; text
                    // Double cannot parse lands in the catch below.
                    BigDecimal value = new BigDecimal(Double.valueOf(valueStr).toString()).stripTrailingZeros();
                    if(!(value.compareTo(BigDecimal.ZERO) > 0)) {
                        showMessageDialogSimple(getResources().getString(R.string.please_enter_valid_amount),"",R.drawable.ic_v_tfc);
                    } else {
                        boolean isValidAmount = validateAmount(value);
                        if(isValidAmount) {
                            // The extra keys are read by ConfirmSendAssetActivity and must keep
                            // their spelling; its result returns under request code 89.
                            Intent confirmSendIntent = new Intent(getActivity(), ConfirmSendAssetActivity.class);
                            confirmSendIntent.putExtra("cryptoTransferAmount",value);
                            confirmSendIntent.putExtra("selectedAsset",selectedAsset);
                            confirmSendIntent.putExtra("accountId",accountId);
                            confirmSendIntent.putExtra("sendToUser",sendToUser);
                            confirmSendIntent.putExtra("fromMySpendingToMySaving",fromSpendingToSaving);
                            confirmSendIntent.putExtra("fromMyHODLToSpeding",fromHodlToSpending);
                            if(withdrawRequestId != null) {
                                confirmSendIntent.putExtra("withdrawRequestId",withdrawRequestId);
                            }
                            confirmSendIntent.putExtra(Wallet.class.getCanonicalName(),accountBalances);
                            startActivityForResult(confirmSendIntent, 89);
                        }
                    }
                }catch (Exception e){
                    showMessageDialogSimple(getResources().getString(R.string.please_enter_valid_amount),"",R.drawable.ic_v_tfc);
                }
            }
        } else {
            showMessageDialogSimple(getResources().getString(R.string.not_enough_funds),"",R.drawable.ic_v_tfc);
        }


    }

    /**
     * Returns true only when the wallet has enough native balance for fees, enough of the selected
     * asset, and, for XLM, at least 5 left after sending; each failure shows its own message
     * before returning false.
     */
    public boolean validateAmount(BigDecimal value) {
        BigDecimal accountNativeBalance = null;
        BigDecimal accountBalance = null;
        try {
            if(accountBalances == null) {
                return false;
            }

            int numOfAccountsWithoutTrustline = 0;
            // Both amounts come from parsing each entry's getAccountId() string as a number; the
            // match on the selected asset ignores case.
            for(AssetHolding accountHolder : accountBalances.getEntries()) {
                if(selectedAsset.equalsIgnoreCase(accountHolder.getAsset().getCode())){
                    accountBalance = new BigDecimal(Double.valueOf(accountHolder.getAccountId()).toString()).stripTrailingZeros();
                }

                if("native".equalsIgnoreCase(accountHolder.getAsset().getAssetType())){
                    accountNativeBalance = new BigDecimal(Double.valueOf(accountHolder.getAccountId()).toString()).stripTrailingZeros();
                } else {
                    // Counts each entry whose asset type is not native.
                    numOfAccountsWithoutTrustline++;
                }
            }

            // Two more are added before pricing; with one native and two other entries the count
            // becomes 4, giving 4 × 0.5 + 0.00001 = 2.00001 required.
            numOfAccountsWithoutTrustline += 2;
            // required native balance: 0.5 per counted entry plus one base fee
            Double stellarFees = (numOfAccountsWithoutTrustline * 0.5);
            stellarFees = stellarFees + (1 * 0.00001);

            // Going through Double's string form makes the compare use the decimal value as
            // printed, e.g. 2.00001.
            BigDecimal stellarFeesBD = new BigDecimal(stellarFees.toString()).stripTrailingZeros();

            // If no entry is native or none matches the selected asset, the corresponding local
            // stays null and its compareTo throws; the catch turns that into the invalid-amount
            // message and a false result.
            if(accountNativeBalance.compareTo(stellarFeesBD) < 0) {
                showMessageDialogSimple(getResources().getString(R.string.you_dont_have_enough_xlm_to_pay_stellar_fees),"",R.drawable.ic_v_tfc);
                return false;
            }

            // The amount may equal the whole balance here; only a larger amount is refused.
            if(accountBalance.compareTo(value) < 0) {
                showMessageDialogSimple(getResources().getString(R.string.not_enough_funds),"",R.drawable.ic_v_tfc);
                return false;
            }

            // For XLM the balance left after sending must be at least 5: balance 20 with amount 16
            // leaves 4 and is refused, while amount 15 passes.
            if("XLM".equals(selectedAsset) && (accountBalance.subtract(value).compareTo(new BigDecimal(5)) < 0)) {
                showMessageDialogSimple("", getResources().getString(R.string.min_crypto_balance_message).replace("{crypto}",selectedAsset).replace("{amount}","5"),R.drawable.ic_v_xlm);
                return false;
            }

            return true;

        }catch (Exception e) {
            showMessageDialogSimple(getResources().getString(R.string.please_enter_valid_amount),"",R.drawable.ic_v_tfc);
        }

        return false;
    }

    @Override
    public String getScreenName() {
        return TAG;
    }


    @Override
    protected int getToolbarColor() {
        return -8937805;
    }


    /**
     * Loads state from the saved bundle when recreating, otherwise from launch extras, then builds
     * the view around it.
     */
    @Override
    protected void setupViews(final Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        // Preset so that any exit without an explicit result reports cancellation.
        setResult(RESULT_CANCELED, getIntent()); // default result is cancelled
        setContentView(R.layout.activity_send_asset);
        ButterKnife.bind(this);
        if(savedInstanceState != null) {
            accountBalances = (Wallet)savedInstanceState.getSerializable(Wallet.class.getCanonicalName());
            selectedAsset = savedInstanceState.getString("selectedAsset");
            fromSpendingToSaving = savedInstanceState.getBoolean("fromMySpendingToMySaving");
            fromHodlToSpending = savedInstanceState.getBoolean("fromMyHODLToSpeding");
            // Bundle.getLong returns 0 for a missing key, so after either branch withdrawRequestId
            // is non-null and is later forwarded to the confirm screen.
            withdrawRequestId = savedInstanceState.getLong("withdrawRequestId");
        } else if(getIntent() != null && getIntent().getExtras() != null){
            accountBalances = (Wallet)getIntent().getExtras().getSerializable(Wallet.class.getCanonicalName());
            selectedAsset = getIntent().getExtras().getString("selectedAsset");
            fromSpendingToSaving = getIntent().getExtras().getBoolean("fromMySpendingToMySaving");
            fromHodlToSpending = getIntent().getExtras().getBoolean("fromMyHODLToSpeding");
            withdrawRequestId = getIntent().getExtras().getLong("withdrawRequestId");
        }

        // Falls back to TFC when neither source names an asset.
        if(selectedAsset == null) {
            selectedAsset = "TFC";
        }

        invalidateOptionsMenu();

        // Must run after ButterKnife.bind and after the wallet is loaded, since it writes to bound
        // views and reads the wallet id.
        selectAsset(selectedAsset);

        change_asset.setVisibility(View.VISIBLE);

        // Either own-account mode hides the recipient row; the description text ends hidden in
        // every branch.
        if(fromSpendingToSaving) {
            recipient_wrapper.setVisibility(View.GONE);
            send_update_text_desc.setVisibility(View.GONE);
        } else if(fromHodlToSpending) {
            // INVISIBLE rather than GONE keeps the switcher's space in the layout while stopping
            // asset changes.
            change_asset.setVisibility(View.INVISIBLE);
            recipient_wrapper.setVisibility(View.GONE);
            send_update_text_desc.setVisibility(View.GONE);
        } else {
            if(AppUtils.isPrivilegedUser(getActivity(), AppPreferences.getCurrentUserFromContext(getActivity()))) {
                send_update_text_desc.setVisibility(View.GONE);
            } else {
                send_update_text_desc.setVisibility(View.GONE);
            }

        }

        change_asset.setOnClickListener(this);
        scan_barcode.setOnClickListener(this);
        pay_coins_wrapper.setOnClickListener(this);
        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
        four.setOnClickListener(this);
        five.setOnClickListener(this);
        six.setOnClickListener(this);
        seven.setOnClickListener(this);
        eight.setOnClickListener(this);
        nine.setOnClickListener(this);
        zero.setOnClickListener(this);
        dot.setOnClickListener(this);
        backspace.setOnClickListener(this);
        // Long-pressing backspace clears the amount straight back to "0".
        backspace.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                pay_amount_edittext.setText("0");
                return true;
            }
        });
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);
        setToolbarLogoResource(R.drawable.ic_launcher);
    }



    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Any non-OK result goes to the superclass; for the confirm screen it also ends this
        // screen, passing on a withdraw request when the returned extras hold "requestWithdrawal".
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            if(requestCode == 89 ) {
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("requestWithdrawal")) {
                    data.getExtras().remove("requestWithdrawal");
                    finishWithWithdrawRequest();
                } else {
                    finishCancelled();
                }
            }
            return;
        }

        // OK results: 70 is the barcode scan, 89 the completed transfer, and anything else goes to
        // the superclass.
        switch (requestCode){
            case 70:
                if (data != null) {
                    Barcode barcode = data.getParcelableExtra("Barcode");
                    final String barcodeValue = barcode.rawValue;
                    if(barcodeValue != null) {
                        // The scanned value is written to the recipient field on the main thread,
                        // and skipped if the activity is already gone.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable(){
                            public void run(){
                                if(getActivity() == null) {
                                    return;
                                }

                                // Keeps only the text after the first colon, so "abc:XYZ" fills in
                                // "XYZ"; a value with no colon is used whole.
                                if(barcodeValue.contains(":")){
                                    stellar_account_edittext.setText(barcodeValue.substring(barcodeValue.indexOf(":") + 1));
                                } else {
                                    stellar_account_edittext.setText(barcodeValue);
                                }

                            }
                        });
                    } else {
                        ToastUtil.showShortResource(getApplicationContext(), R.string.unable_to_parse_code);
                    }
                } else {
                    ToastUtil.showShortResource(getApplicationContext(), R.string.no_barcode_captured);
                }
                break;
            case 89://success
                // Shows the completion dialog for one second, then dismisses it and returns
                // RESULT_OK to the caller.
                showPositiveDialog(getResources().getString(R.string.your_transaction_is_completed),"",null);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable(){
                    public void run(){
                        dismissCurrentDialog();
                        finishWithSuccess();
                    }
                }, 1000);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always ends the screen as cancelled.
        hideKeyboard(null);
        finishCancelled();
  }

    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored.
        if(v.getId() == R.id.scan_barcode) {
            startBarcodeScan();
        } else if(v.getId() == R.id.pay_coins_wrapper) {
            submitPayment();
        } else if(v.getId() == R.id.one) {
            appendDigit("1");
        } else if(v.getId() == R.id.two) {
            appendDigit("2");
        } else if(v.getId() == R.id.three) {
            appendDigit("3");
        } else if(v.getId() == R.id.four) {
            appendDigit("4");
        } else if(v.getId() == R.id.five) {
            appendDigit("5");
        } else if(v.getId() == R.id.six) {
            appendDigit("6");
        } else if(v.getId() == R.id.seven) {
            appendDigit("7");
        } else if(v.getId() == R.id.eight) {
            appendDigit("8");
        } else if(v.getId() == R.id.nine) {
            appendDigit("9");
        } else if(v.getId() == R.id.zero) {
            appendDigit("0");
        } else if(v.getId() == R.id.backspace) {
            deleteLastDigit();
        } else if(v.getId() == R.id.dot) {
            appendDecimalPoint();
        } else if(v.getId() == R.id.change_asset) {
            showAssetPicker();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        MenuTab active = MenuTab.fromTabId(AppPreferences.getActiveTab(getApplicationContext()));

        int id = item.getItemId();
        // Only the home button acts, ending as cancelled; true is returned for every item, so no
        // item falls through to other handlers.
        if (id == android.R.id.home) {
            finishCancelled();
        }
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Re-reads the keys written by onSaveInstanceState, each only where present;
        // withdrawRequestId is written only when non-null, so a null id leaves the field
        // untouched.
        if(savedInstanceState != null) {
            if(savedInstanceState.containsKey(Wallet.class.getCanonicalName())) {
                accountBalances = (Wallet)savedInstanceState.getSerializable(Wallet.class.getCanonicalName());
            }

            if(savedInstanceState.containsKey("selectedAsset")) {
                selectedAsset = savedInstanceState.getString("selectedAsset");
            }

            if(savedInstanceState.containsKey("fromMySpendingToMySaving")) {
                fromSpendingToSaving = savedInstanceState.getBoolean("fromMySpendingToMySaving");
            }

            if(savedInstanceState.containsKey("fromMyHODLToSpeding")) {
                fromHodlToSpending = savedInstanceState.getBoolean("fromMyHODLToSpeding");
            }

            if(savedInstanceState.containsKey("withdrawRequestId")) {
                withdrawRequestId = savedInstanceState.getLong("withdrawRequestId");
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Schedules refresh 100 ms later on the main thread, a no-op in this class, and re-applies
        // the same toolbar colour that getToolbarColor returns.
        Handler refreshHander = new Handler(Looper.getMainLooper());
        refreshHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, 100);
        applyToolbarColor(-8937805);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Key names must match those read in setupViews and onRestoreInstanceState; the wallet is
        // stored as a Serializable.
        savedInstanceState.putSerializable(Wallet.class.getCanonicalName(), accountBalances);
        savedInstanceState.putString("selectedAsset", selectedAsset);
        savedInstanceState.putBoolean("fromMySpendingToMySaving", fromSpendingToSaving);
        savedInstanceState.putBoolean("fromMyHODLToSpeding", fromHodlToSpending);
        if(withdrawRequestId != null) {
            savedInstanceState.putLong("withdrawRequestId", withdrawRequestId);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    public void onAfterResume() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void onLocationUpdate(double latitude, double longitude){

    }
}
