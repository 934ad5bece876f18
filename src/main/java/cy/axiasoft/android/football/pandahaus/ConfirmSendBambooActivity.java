/*
 * Shows a confirmation screen for sending an amount of an asset to a contact, and collects an
 * optional memo for it. The amount, asset and recipient come from saved state or from the
 * launching intent. Pressing send runs sendTransfer, which may first go through PinActivity with
 * request code 72. It then opens a confirm dialog whose SendConfirmListener starts the precheck
 * and transfer chain in the sibling callback classes. Those callbacks read amount, selectedAsset,
 * sendToUser, memo_edittext and send_button directly, so these fields must stay package-visible
 * and be set before send. The result starts as RESULT_CANCELED, and only a successful transfer
 * replaces it with RESULT_OK.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.MenuTab;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.KeyboardAwareLinearLayout;
import cy.axiasoft.android.football.pandahaus.view.LoadingDialogFragment;
import cy.axiasoft.android.r360.core.model.Contact;

import java.math.BigDecimal;

public class ConfirmSendBambooActivity extends OutsideActivity implements View.OnClickListener {
    public static final String TAG = ConfirmSendBambooActivity.class.getSimpleName();

    /**
     * The result callbacks read amount and selectedAsset to build the success note.
     * onSaveInstanceState stores them under the same keys setupViews reads, so they survive
     * recreation.
     */
    BigDecimal amount;
    String selectedAsset;

    @BindView(R.id.keyboardLayout) KeyboardAwareLinearLayout keyboardLayout;
    @BindView(R.id.memo_text) TextView memo_text;
    @BindView(R.id.pay_amount_edittext) TextView pay_amount_edittext;
    @BindView(R.id.pay_amount_edittext_asset) TextView pay_amount_edittext_asset;
    @BindView(R.id.recipient_address) TextView recipient_address;
    @BindView(R.id.memo_edittext) EditText memo_edittext;
    @BindView(R.id.cancel_button) View cancel_button;
    @BindView(R.id.send_button) View send_button;
    @BindView(R.id.no_memo_img) View no_memo_img;
    @BindView(R.id.amount_wrapper) View amount_wrapper;
    @BindView(R.id.buttons_wrapper) View buttons_wrapper;
    @BindView(R.id.no_memo) TextView no_memo;
    @BindView(R.id.memo_wrapper) View memo_wrapper;
    @BindView(R.id.recipient_desc) View recipient_desc;

    /**
     * Overwritten by every sendTransfer call. It becomes true once the PIN screen has returned
     * RESULT_OK, after which later send taps skip PinActivity for the rest of this activity
     * instance.
     */
    boolean pinVerified = false;

    Contact sendToUser;

    /**
     * Switches the memo label between the "no memo" warning state, with its icon shown, and the
     * neutral "transaction memo" state. Text that is only whitespace counts as empty because of
     * trim.
     */
    TextWatcher memoWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (memo_edittext.getText().toString().trim().length() > 0) {
                no_memo.setTextColor(0xffc0c0c0);
                no_memo_img.setVisibility(View.GONE);
                no_memo.setText(R.string.transaction_memo);
            } else {
                no_memo.setTextColor(0xffd07f00);
                no_memo_img.setVisibility(View.VISIBLE);
                no_memo.setText(R.string.no_memo);
            }
        }
    };

    /**
     * Returns the launching intent, or an empty one when there is none, so the caller gets its own
     * extras back with RESULT_CANCELED. The keyboard is hidden before finish.
     */
    private void exitActivity() {
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        setResult(RESULT_CANCELED, intent);
        hideKeyboard(getCurrentFocus());
        finish();
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        // Setting RESULT_CANCELED up front means any exit that never calls setResult still reports
        // a cancel.
        setResult(RESULT_CANCELED, getIntent());
        setContentView(R.layout.activity_confirm_send_bamboo);

        ButterKnife.bind(this);

        // Saved state takes priority over the intent so a recreated screen keeps its values. Both
        // sources use the keys selectedAsset, sendToUser and cryptoTransferAmount.
        if (savedInstanceState != null) {
            selectedAsset = savedInstanceState.getString("selectedAsset");
            sendToUser = (Contact) savedInstanceState.getSerializable("sendToUser");
            amount = (BigDecimal) savedInstanceState.getSerializable("cryptoTransferAmount");
        } else {
            if (getIntent() != null && getIntent().getExtras() != null) {
                selectedAsset = getIntent().getExtras().getString("selectedAsset");
                sendToUser = (Contact) getIntent().getExtras().getSerializable("sendToUser");
                amount = (BigDecimal) getIntent().getExtras().getSerializable("cryptoTransferAmount");
            }
        }

        // Fallback asset code when neither source provides one.
        if (selectedAsset == null) selectedAsset = "TFC";

        invalidateOptionsMenu();

        no_memo_img.setVisibility(View.VISIBLE);
        no_memo.setTextColor(0xffd07f00);

        // Precondition: saved state or the intent must supply cryptoTransferAmount and sendToUser,
        // because both are dereferenced here without a check.
        pay_amount_edittext.setText(amount.toPlainString());
        pay_amount_edittext_asset.setText(selectedAsset);

        memo_wrapper.setVisibility(View.VISIBLE);

        recipient_address.setText(sendToUser.getNickname2());

        // Hides the send and cancel buttons while the soft keyboard is up, and restores them when
        // it closes.
        keyboardLayout.setKeyboardEventListener(new KeyboardAwareLinearLayout.KeyboardEventListener() {
            @Override
            public void onKeyboardStateChanged(boolean visible) {
                if (visible) {
                    buttons_wrapper.setVisibility(View.GONE);
                } else {
                    buttons_wrapper.setVisibility(View.VISIBLE);
                }
            }
        });

        cancel_button.setOnClickListener(this);
        send_button.setOnClickListener(this);
        memo_edittext.addTextChangedListener(memoWatcher);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
    }

    /**
     * The first parameter carries the request code. Code 72 is the one sendTransfer uses for
     * PinActivity, so a successful PIN entry resumes sending with pinChecked set to true. Any
     * other code, or any non-OK response, goes to the superclass.
     */
    @Override
    protected void onActivityResult(int resultCode, int responseCode, Intent data) {
        if (responseCode != RESULT_OK) {
            super.onActivityResult(resultCode, responseCode, data);
            return;
        }
        switch (resultCode) {
            case 72:
                sendTransfer(true);
                break;
            default:
                super.onActivityResult(resultCode, responseCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        hideKeyboard(null);
        exitActivity();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancel_button) {
            exitActivity();
        } else if (view.getId() == R.id.send_button) {
            sendTransfer(pinVerified);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);
        hideToolbarLogoAndTitle();

        Resources resources = getResources();
        String title = resources.getString(R.string.preview_payment);
        setTitle(title);
    }

    /**
     * Only the toolbar home item is acted on, and it cancels the same way back does. Every item is
     * reported as consumed because both branches return true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int activeTab = AppPreferences.getActiveTab(getApplicationContext());
        MenuTab.fromTabId(activeTab);
        if (item.getItemId() == android.R.id.home) {
            exitActivity();
            return true;
        }
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            selectedAsset = savedInstanceState.getString("selectedAsset");
            sendToUser = (Contact) savedInstanceState.getSerializable("sendToUser");
            amount = (BigDecimal) savedInstanceState.getSerializable("cryptoTransferAmount");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posts refresh to the main thread 100 ms later. It then applies the same toolbar color
        // value that getToolbarColor returns.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, 100);

        applyToolbarColor(0xff779eb3);
    }

    @Override
    protected int getToolbarColor() {
        return 0xff779eb3;
    }

    public void onDataChanged() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void onLocationUpdate(double latitude, double longitude) {

    }

    /**
     * Values are put before super is called. The keys match those read in setupViews and
     * onRestoreInstanceState.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        savedInstanceState.putString("selectedAsset", selectedAsset);
        savedInstanceState.putSerializable("sendToUser", sendToUser);
        savedInstanceState.putSerializable("cryptoTransferAmount", amount);

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Stores pinChecked, then stops at the first gate that applies. A null amount shows a toast
     * and returns. If the PIN has not been checked, and the user has both an unlock PIN and the
     * payment-PIN preference on, PinActivity is launched for request 72 and the method returns;
     * onActivityResult calls it again later. Otherwise the confirm dialog is built and shown.
     */
    public void sendTransfer(boolean pinChecked) {
        pinVerified = pinChecked;

        hideKeyboard(memo_edittext);

        try {
            if (amount == null) {
                ToastUtil.showShortResource(getActivity(), R.string.please_enter_valid_amount);
                return;
            }

            if (!pinChecked &&
                    AppPreferences.hasUnlockPin(getActivity()) &&
                    AppPreferences.isUserPrefTrue(getActivity(), PinActivity.ENABLED_PAYMENT_PIN_KEY)) {
                Intent pinActivity = new Intent(getActivity(), PinActivity.class);
                pinActivity.putExtra("setType", PinActivity.TYPE_UNLOCK_PAYMENT_KEY);
                getActivity().startActivityForResult(pinActivity, 72);
                return;
            }
            String crypto = selectedAsset;

            Resources resources = getResources();
            String title = resources.getString(R.string.send_crypto_confirmation);
            // Example with asset TFC and amount 12.50: the title's {crypto} becomes "TFC". In the
            // message, {cryptoAm} becomes "12.50 TFC", because toPlainString keeps the scale,
            // {merchant} is blanked, and {account} gets the recipient's username.
            title = title.replace("{crypto}", crypto);

            String message = resources.getString(R.string.send_tfc_confirmation_message);
            message = message.replace("{cryptoAm}", amount.toPlainString() + " " + selectedAsset);
            message = message.replace("{merchant}", "");

            message = message.replace("{account}", sendToUser.getUsername());

            // The loading dialog is only created here. SendConfirmListener.onConfirm shows it, and
            // the later callbacks in the chain dismiss it.
            LoadingDialogFragment loadingDialog = LoadingDialogFragment
                    .newInstance(R.string.transaction_in_progress, R.string.this_might_take_a_while);
            ConfirmDeleteDialogFragment2 dialog = ConfirmDeleteDialogFragment2
                    .newInstance(title, message, R.string.button_send, R.string.button_cancel,
                            R.drawable.ic_v_tfc);

            dialog.setCallback(new SendConfirmListener(this, loadingDialog));
            dialog.showDialog(getActivity().getSupportFragmentManager());

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShortText(getActivity(), getResources().getString(R.string.please_enter_crypto_amount)
                    .replace("{crypto}", selectedAsset));
        }

    }
}
