/*
 * Shows what creating a wallet costs and offers one of two actions: a request button when the
 * loaded requirements are valid, or a top-up button when they are not. Nothing is shown until
 * PendingRequestTask replies; a pending operation ends the screen through a dialog, otherwise
 * buttonsAllowed is set and the buttons are drawn. Top-up either opens a payment page for the
 * first plan that covers the required amount or starts BuyCreditActivity with request code 54. On
 * return, onActivityResult and refresh reload the requirements, and a completed top-up can open
 * the confirmation dialog straight away. Confirming sends WalletRequestTask, and success finishes
 * with RESULT_OK; back, home and missing requirements finish with RESULT_CANCELED.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.credit.BuyCreditActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.MenuTab;
import cy.axiasoft.android.football.pandahaus.p.subscription.SkusTask;
import cy.axiasoft.android.football.pandahaus.tasks.CurrentUserTask;
import cy.axiasoft.android.football.pandahaus.tasks.PaymentIntentTask;
import cy.axiasoft.android.football.pandahaus.tasks.PendingRequestTask;
import cy.axiasoft.android.football.pandahaus.tasks.WalletRequestTask;
import cy.axiasoft.android.football.pandahaus.tasks.WalletRequirementsTask2;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.StoreAppChecker;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.r360.core.model.Payment;
import cy.axiasoft.android.r360.core.model.PlanSummary;

import java.math.BigDecimal;
import java.util.List;

public class WalletPayStatusActivity extends OutsideActivity implements View.OnClickListener {
    public static final String TAG = WalletPayStatusActivity.class.getSimpleName();

    /**
     * Read from the "walletRequirements" extra or saved state, and replaced on every reload. Its
     * isValid decides which of the two buttons is shown. It is saved again in onSaveInstanceState.
     */
    private Payment requirements;
    final int  retryLimit = 100;
    /**
     * Set once a payment page has been opened. refresh passes it to loadWalletRequirements and
     * then clears it, so the confirmation dialog opens on its own at most once per top-up.
     */
    boolean    topUpPending = false;
    /**
     * Set once PendingRequestTask reports no pending operation, and cleared while a submitted
     * request is pending. Refreshes redraw the buttons only while it is set.
     */
    boolean    buttonsAllowed = false;

    @BindView(R.id.request_wrapper)
    View     request_wrapper;
    @BindView(R.id.topup)
    View     topup;
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.view_main)
    View     view_main;

    public WalletPayStatusActivity() {

    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        Intent resultIntent = getIntent();
        // The result starts as canceled, so any exit that does not set a result reports a cancel
        // to the caller.
        setResult(RESULT_CANCELED, resultIntent);

        setContentView(R.layout.activity_wallet_pay);
        ButterKnife.bind(this);

        if (savedInstanceState != null) {
            requirements = (Payment) savedInstanceState.getSerializable("walletRequirements");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            requirements = (Payment) getIntent().getExtras().getSerializable("walletRequirements");
        }

        // Every step below reads requirements, so without it the screen closes at once as
        // canceled.
        if (requirements == null) {
            cancelAndFinish();
            return;
        }

        // stripTrailingZeros plus toPlainString gives the shortest plain number. For example,
        // 10.50 becomes "10.5", and 10.00 becomes "10" rather than the "1E+1" that
        // stripTrailingZeros alone would print.
        price.setText("(" + requirements.getTotal().stripTrailingZeros().toPlainString() + " " + requirements.getCurrency() + ")");

        String descriptionText = getResources().getString(R.string.create_your_tfa_wallet_desc);
        // The description holds placeholders for the total and the fee. Each one is replaced with
        // a formatted amount before the text is parsed as HTML.
        descriptionText = descriptionText.replace("{price}", requirements.getTotal().stripTrailingZeros().toPlainString() + " " + requirements.getCurrency());
        descriptionText = descriptionText.replace("{priceBambooSave}", requirements.getFee().stripTrailingZeros().toPlainString() + " " + requirements.getCurrency());
        descriptionText = descriptionText.replace("{amountBambooSave}", "" +
                requirements.getFee().stripTrailingZeros().toPlainString());

        text.setText(Html.fromHtml(descriptionText));
        // Both buttons stay hidden and disabled until PendingRequestTask answers, so nothing can
        // be pressed while it is unknown whether an operation is already pending.
        request_wrapper.setEnabled(false);
        request_wrapper.setVisibility(View.GONE);
        topup.setEnabled(false);
        topup.setVisibility(View.GONE);

        this.invalidateOptionsMenu();

        // load user data
        new CurrentUserTask(getActivity(), true, new CurrentUserTask.CurrentUserListener() {
            @Override
            public void onUserLoaded() {

            }

            @Override
            public void onUserLoadFailed() {

            }
        }).start();

        new PendingRequestTask(getActivity(), new PendingRequestTask.PendingRequestListener() {
            @Override
            public void onResult(boolean pending) {
                // When an operation is already pending, both buttons are hidden and the only way
                // out is the dialog's OK, which finishes with RESULT_OK.
                if (pending) {
                    request_wrapper.setEnabled(false);
                    request_wrapper.setVisibility(View.GONE);
                    topup.setEnabled(false);
                    topup.setVisibility(View.GONE);
                    getActivity().showSmallPositiveDialog(getResources().getString(R.string.wallet_operation_pending), "",
                            getResources().getString(R.string.button_ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finishWithResultOk();
                                }
                            });
                } else {
                    // The flag must be set before the first draw, because loadWalletRequirements
                    // redraws the buttons only while it is set.
                    buttonsAllowed = true;
                    updateRequestButtons();
                }
            }
        }).start();
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
    }

    /**
     * Shows exactly one of the two views, chosen by requirements.isValid. The view that is hidden
     * keeps its enabled state and listener.
     */
    private void updateRequestButtons() {
        if (requirements.isValid()) {
            // requirements met: allow the wallet request
            request_wrapper.setOnClickListener(this);
            request_wrapper.setVisibility(View.VISIBLE);
            request_wrapper.setEnabled(true);

            topup.setVisibility(View.GONE);
        } else {
            // top up wallet
            request_wrapper.setVisibility(View.GONE);
            topup.setVisibility(View.VISIBLE);
            topup.setEnabled(true);
            topup.setOnClickListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A successful purchase reloads the requirements with requestAfterLoad set, so the
                // confirmation dialog opens if the new requirements are valid. Any other result
                // reloads them without the dialog.
                case 54: // returned from BuyCreditActivity
                    loadWalletRequirements(true);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            loadWalletRequirements(false);
        }
    }

    @Override
    public void onBackPressed() {
        hideKeyboard(null);
        cancelAndFinish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.topup) {
            // On a sideloaded install both buttons only show a toast and start nothing.
            if (StoreAppChecker.isSideloaded(this)) {
                ToastUtil.showLongText(getActivity(), getString(R.string.use_store_apps));
                return;
            }

            // setSorted(true) asks for a sorted list, and the loop below takes the first plan in
            // that order.
            new SkusTask(getActivity(), new SkusTask.SkusListener() {
                @Override
                public void onResult(final List<PlanSummary> pinboundPlanList) {

                    if (getActivity() == null) {
                        return;
                    }

                    if (pinboundPlanList != null && pinboundPlanList.size() > 0) {
                        // buy the first plan that covers the required amount
                        for (PlanSummary summary : pinboundPlanList) {
                            // The required amount is compared, not the total. Example: for an
                            // amount of 12 and plan prices 5, 15 and 20, the check fails for 5 and
                            // passes for 15, so a payment intent is created for the second plan's
                            // code.
                            if (requirements.getAmount().compareTo(new BigDecimal(summary.getPrice())) <= 0) {
                                new PaymentIntentTask(getActivity(), summary.getCode(), new PaymentIntentTask.PaymentIntentCallback() {
                                    @Override
                                    public void onIntentCreated(String paymentIntentId, String paymentLink) {
                                        // A non-blank intent id replaces the returned link with
                                        // one built from the id and opens it in a custom tab.
                                        // topUpPending then makes the next refresh reopen the
                                        // dialog. A blank id with a non-null link falls back to
                                        // buying credit, and a blank id with a null link does
                                        // nothing.
                                        if (paymentIntentId != null && paymentIntentId.trim().length() > 0) {
                                            paymentLink = "https://payments.example/?bambooPaymentIntentId=" + paymentIntentId;
                                            AppUtils.openUrlInCustomTab(getActivity(), paymentLink);
                                            WalletPayStatusActivity.this.topUpPending = true;
                                        } else if (paymentLink != null) {
                                            // fall back to buying credit
                                            Intent intent = new Intent(getActivity(), BuyCreditActivity.class);
                                            // Request code 54 is the one onActivityResult treats
                                            // as a return from BuyCreditActivity.
                                            getActivity().startActivityForResult(intent, 54);
                                        }
                                    }
                                }).start();
                                // Leaves onResult once a plan matches, so the fallback below runs
                                // only when no plan covers the amount.
                                return;
                            }
                        }
                        // no plan covers the amount: fall back to buying credit
                        Intent intent = new Intent(getActivity(), BuyCreditActivity.class);
                        getActivity().startActivityForResult(intent, 54);
                    } else {
                        // fall back to buying credit
                        Intent intent = new Intent(getActivity(), BuyCreditActivity.class);
                        getActivity().startActivityForResult(intent, 54);
                    }
                }
            }).setSorted(true).start();

        } else if (view.getId() == R.id.request_wrapper) {
            if (StoreAppChecker.isSideloaded(this)) {
                ToastUtil.showLongText(getActivity(), getString(R.string.use_store_apps));
                return;
            }

            showCreateWalletDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);
        setToolbarLogoResource(R.drawable.ic_launcher);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int currentTabId = AppPreferences.getActiveTab(this.getApplicationContext());
        MenuTab currentTab = MenuTab.fromTabId(currentTabId);

        // Home finishes as canceled. The method returns true for every item, so no item reaches
        // the superclass.
        if (item.getItemId() == android.R.id.home) {
            cancelAndFinish();
        }

        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            requirements = (Payment) savedInstanceState.getSerializable("walletRequirements");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload runs 100 ms after resume, on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, 100);
        // Uses the same color value that getToolbarColor returns.
        applyToolbarColor(-8937805);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the same key that setupViews and onRestoreInstanceState read back.
        outState.putSerializable("walletRequirements", requirements);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLocationUpdate(double latitude, double longitude) {
    }

    public void onLoadComplete() {
    }

    @Override
    protected int getToolbarColor() {
        return -8937805;
    }

    @Override
    public void refresh() {
        // Uses the flag once and then clears it. After the custom tab closes, onResume leads here
        // with true, and later resumes pass false, so the dialog is not reopened.
        loadWalletRequirements(topUpPending);
        topUpPending = false;
    }

    /**
     * Replaces the requirements with freshly loaded ones and, while buttonsAllowed is set, redraws
     * the buttons. When requestAfterLoad is set and the new requirements are valid, the
     * confirmation dialog opens straight away. No progress dialog is shown.
     */
    private void loadWalletRequirements(final boolean requestAfterLoad) {
        new WalletRequirementsTask2(getActivity(), new WalletRequirementsTask2.RequirementsCallback() {
            @Override
            public void onRequirementsLoaded(Payment requirements) {
                if (getActivity() == null) {
                    return;
                }

                // The parameter shadows the field, hence the qualified name. The field is updated
                // even while buttons are blocked, so the next draw uses the latest requirements.
                WalletPayStatusActivity.this.requirements = requirements;
                // Before the pending check passes, or while a submitted request runs, a reload
                // must not make any button visible again.
                if (!buttonsAllowed) {
                    return;
                }
                WalletPayStatusActivity.this.updateRequestButtons();
                if (requirements.isValid()) {
                    if (requestAfterLoad) {
                        WalletPayStatusActivity.this.showCreateWalletDialog();
                    }
                }
            }
        }).skipProgressDialog().start();
    }

    private void showCreateWalletDialog() {
        // ask for confirmation; cancelling re-enables the request button
        ConfirmDeleteDialogFragment2 confirmDeleteDialogFragment = ConfirmDeleteDialogFragment2.
                newSmallInstance(getResources().getString(R.string.create_your_wallet),
                getResources().getString(R.string.button_empty), R.string.button_proceed,
                R.string.button_cancel, R.drawable.ic_v_tfc);
        confirmDeleteDialogFragment.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
            @Override
            public void onConfirm() {
                // Blocks the button and any redraw by a refresh while the request is in flight.
                // Both are restored only when the request fails.
                request_wrapper.setEnabled(false);
                buttonsAllowed = false;
                new WalletRequestTask(getActivity(), new WalletRequestTask.WalletRequestListener() {
                    @Override
                    public void onResult(String errorMessage) {
                        if (getActivity() == null) {
                            return;
                        }

                        if (errorMessage == null) {
                            getActivity().showSmallPositiveDialog(getResources().getString(R.string.wallet_operation_in_progress), "",
                                    getResources().getString(R.string.button_ok),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Success ends the screen only after the user
                                            // acknowledges the dialog.
                                            finishWithResultOk();
                                        }
                                    });
                        } else {
                            buttonsAllowed = true;
                            request_wrapper.setEnabled(true);
                            getActivity().showIconDialog(errorMessage, "", R.drawable.ic_v_nft);
                        }
                    }
                }).start();
            }

            @Override
            public void onCancel() {
                request_wrapper.setEnabled(true);
            }

            @Override
            public void onDismiss() {
            }
        });
        confirmDeleteDialogFragment.showDialog(getSupportFragmentManager());

    }
    private void finishWithResultOk() {
        // The launching intent is returned as the result data, or an empty one when there is none.
        // cancelAndFinish does the same with RESULT_CANCELED.
        Intent resultIntent = getIntent();
        if (resultIntent == null) {
            resultIntent = new Intent();
        }

        setResult(RESULT_OK, resultIntent);
        hideKeyboard(getCurrentFocus());
        finish();
    }

    private void cancelAndFinish() {
        Intent resultIntent = getIntent();
        if (resultIntent == null) {
            resultIntent = new Intent();
        }

        setResult(RESULT_CANCELED, resultIntent);
        hideKeyboard(getCurrentFocus());
        finish();
    }
}
