/*
 * Shows a bottom sheet that takes a seller through accepting a bid in two on-chain steps, first an
 * asset approval and then the sale, for a chosen quantity. A caller creates it with newInstance,
 * shows it with showDialog, and once the views are bound in onCreateView calls bind with the
 * product, token amount, bid and bid hash; bind fills the fields and runs updatePrices and
 * updateViewState. updateViewState reads the flags on the current bid (allowance, sold, pending
 * transaction hash, errors, gas estimate) and sets the spinner, check mark, texts and button from
 * them. Button clicks and acceptSilently start an AcceptSaleTask whose returned bid replaces
 * newBid, and while that bid carries a transaction hash statusPoller checks it on the main-thread
 * handler until a result changes the bid again. The final step notifies AcceptResultListener once
 * the bid is marked sold.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.AcceptSaleTask;
import cy.axiasoft.android.football.pandahaus.tasks.TransactionStatusTask;
import cy.axiasoft.android.r360.core.assets.Bid;
import cy.axiasoft.android.r360.core.assets.Seller;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.json.JSONObject;

public class AcceptSellBottomSheetDialogFragment extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
    /**
     * Key under which newInstance stores the sheet id in the arguments; showDialog reads it back
     * and uses it as the fragment tag.
     */
    static String ARG_TAG = "BS_DIALOG_TAG";
    LayoutInflater layoutInflater;
    /**
     * Set before the sheet is shown; onCreateView calls it with the root view once the views are
     * bound, which makes it the point where the host can call bind.
     */
    AcceptSellBottomSheetDialogFragment.ViewInflatedListener viewListener = null;
    /**
     * Notified from updateViewState about one second after the bid is seen as sold.
     */
    AcceptSellBottomSheetDialogFragment.AcceptResultListener resultListener = null;

    @BindView(R.id.accept_check)
    ImageView accept_check;
    @BindView(R.id.accept_progress)
    View accept_progress;
    @BindView(R.id.action)
    TextView action;
    @BindView(R.id.action_details)
    TextView action_details;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.accept_amount)
    EditText accept_amount;
    @BindView(R.id.service_fee)
    TextView service_fee;
    @BindView(R.id.you_pay)
    TextView you_pay;
    @BindView(R.id.bidder_name)
    TextView bidder_name;
    @BindView(R.id.info)
    TextView info;
    @BindView(R.id.do_accept)
    Button do_accept;
    @BindView(R.id.available)
    TextView available;
    @BindView(R.id.lock)
    View lock;
    @BindView(R.id.gas_fees)
    TextView gas_fees;
    @BindView(R.id.gas_fees_error)
    TextView gas_fees_error;

    cy.axiasoft.android.r360.core.assets.Product product;
    /**
     * Supplies the symbol sent to AcceptSaleTask, the precision value handed to PriceBreakdown,
     * and the owner or contract shown as the bidder.
     */
    cy.axiasoft.android.r360.core.assets.TokenAmount tokenAmount;
    /**
     * Current bid state that updateViewState renders; replaced wholesale by the bid each
     * AcceptSaleTask returns, and changed in place by statusPoller results.
     */
    cy.axiasoft.android.r360.core.assets.Bid newBid;
    /**
     * Bid hash given to bind and passed to every AcceptSaleTask.
     */
    String hash;

    /**
     * Set by bind from the available count and reused whenever the quantity field is unlocked
     * again, so a failed or retried step restores the same editability.
     */
    boolean amountEditable = false;

    /**
     * Bound to the main looper so statusPoller runs on the UI thread and can touch the views
     * directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Non-null while a status request is in flight; the poller skips a run in that case, so one
     * request at a time is started from here.
     */
    private TransactionStatusTask statusTask = null;
    // Polls the pending transaction every few seconds until it is confirmed or fails
    Runnable statusPoller = new Runnable() {
        @Override
        public void run() {
            try {
                // A request is still running: this run starts nothing, but the finally block below
                // still reposts while the hash is set, so polling goes on.
                if (statusTask != null) return;
                // With no hash the finally block posts nothing either, so polling stops here.
                if (newBid.getTrxHashKey() == null || newBid.getTrxHashKey().trim().length() <= 0) return;

                statusTask = new TransactionStatusTask(getHostActivity(), newBid.getTrxHashKey(), new TransactionStatusTask.StatusListener() {
                    @Override
                    public void onResult(Seller seller, String errorMessage) {
                        if (getHostActivity() == null) return;

                        try {
                            if (seller != null) {
                                // A null verified flag, or false with an empty name, leaves the
                                // hash in place, so nothing changes and the next poll asks again.
                                if (seller.getVerified() != null) {
                                    if (seller.getVerified()) {
                                        // Approval confirmed: with the allowance set, the sale is
                                        // sent at once through acceptSilently, and the view is not
                                        // redrawn here; the spinner stays until that task answers.
                                        if (statusTask.isApproval()) {
                                            newBid.setHasAllowance(true);
                                            newBid.setTrxHashKey(null);

                                            ColorUtils.tintDrawable(accept_check.getDrawable(), androidx.core.content.ContextCompat.getColor(getHostActivity(), R.color.green_on_green));
                                            acceptSilently();

                                        } else if (statusTask.isSale()) {
                                            // Sale confirmed: clearing the hash and redrawing
                                            // makes updateViewState take its sold branch.
                                            newBid.setSold("true");
                                            newBid.setTrxHashKey(null);

                                            updateViewState();
                                        }

                                    } else {
                                        // An unverified result with a name counts as a failure,
                                        // and the name becomes the error text for whichever step
                                        // the task was checking.
                                        if (seller.getName() != null && seller.getName().trim().length() > 0) {
                                            if (statusTask.isApproval()) {
                                                newBid.setApprovalError(seller.getName());
                                                newBid.setTrxHashKey(null);

                                            } else if (statusTask.isSale()) {
                                                newBid.setBidError(seller.getName());
                                                newBid.setTrxHashKey(null);
                                            }

                                            updateViewState();
                                        }
                                    }
                                }

                            } else {
                                // No seller and no message changes nothing, so the hash stays and
                                // the poll repeats.
                                if (errorMessage != null) {
                                    if (statusTask.isApproval()) {
                                        newBid.setApprovalError(errorMessage);
                                        newBid.setTrxHashKey(null);

                                    } else if (statusTask.isSale()) {
                                        newBid.setBidError(errorMessage);
                                        newBid.setTrxHashKey(null);
                                    }

                                    updateViewState();
                                }
                            }
                        } finally {
                            // Cleared after each handled result so the next poll may start a new
                            // request.
                            statusTask = null;
                        }
                    }
                });
                statusTask.start();

            } finally {
                // Runs right after start, before the result arrives, so the next check is queued
                // three seconds out; once a result clears the hash that run stops at the hash
                // check, and updateViewState also drops it through cancelStatusPoll.
                if (newBid.getTrxHashKey() != null && newBid.getTrxHashKey().trim().length() > 0) {
                    handler.postDelayed(statusPoller, 3000);
                }
            }
        }
    };

    /**
     * Recomputes the three price lines from the typed quantity, each amount followed by
     * newBid.getBidId(). Text "3" gives quantity 3 and a PriceBreakdown for three units, while ""
     * or "abc" throws, is caught and leaves 0, which shows zeros and disables the button; a
     * positive quantity does not re-enable the button here.
     */
    private void updatePrices() {
        Long quantity = 0L;
        try {
            quantity = Long.valueOf(accept_amount.getText().toString());
        } catch (Exception ex) {
            //do nothing
        }
        if (quantity > 0) {
            PriceBreakdown price = new PriceBreakdown(newBid, tokenAmount.getPrecision(), quantity);

            // stripTrailingZeros with toPlainString prints, for example, 1.500 as 1.5 and never in
            // exponent form.
            this.price.setText(price.getUnitPrice().stripTrailingZeros().toPlainString() + " " + newBid.getBidId());
            this.service_fee.setText(price.getServiceFee().stripTrailingZeros().toPlainString() + " " + newBid.getBidId());
            this.you_pay.setText(price.getTotal().stripTrailingZeros().toPlainString() + " " + newBid.getBidId());

        } else {
            this.do_accept.setEnabled(false);

            this.price.setText("0" + " " + newBid.getBidId());
            this.service_fee.setText("0" + " " + newBid.getBidId());
            this.you_pay.setText("0" + " " + newBid.getBidId());
        }
    }

    /**
     * Redraws the sheet from newBid alone, so it can be called after any change to the bid. Checks
     * run in this order: the allowance picks the step; in step two sold comes before pending; then
     * a pending hash; then a stored error; then whether a gas estimate exists. The button is
     * enabled, with a fresh click listener, only when there is no pending hash, no error and a
     * non-blank gas estimate.
     */
    private void updateViewState() {
        // Any queued poll is dropped first and the pending branches below queue a new one, so each
        // redraw starts from no queued poll.
        cancelStatusPoll();
        gas_fees.setVisibility(View.INVISIBLE);

        if (newBid.hasAllowance()) {
            // Step two: buy
            action.setText(R.string.accept_sell_action_step_two);
            action_details.setText("");
            do_accept.setText(R.string.buy_now);

            if (newBid.isSold()) {
                accept_progress.setVisibility(View.GONE);
                accept_check.setVisibility(View.VISIBLE);
                ColorUtils.tintDrawable(accept_check.getDrawable(), androidx.core.content.ContextCompat.getColor(getHostActivity(), R.color.green_on_green));

                // new Handler() uses the calling thread's looper; the one-second delay leaves the
                // green check visible before the listener is told.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (resultListener != null) {
                            resultListener.onAccepted(newBid);
                        }
                    }
                }, 1000);

            } else if (newBid.getTrxHashKey() != null && newBid.getTrxHashKey().trim().length() > 0) {
                accept_progress.setVisibility(View.VISIBLE);
                accept_check.setVisibility(View.GONE);

                do_accept.setEnabled(false);
                scheduleStatusPoll();

            } else {
                // The grey check marks the step as not yet done.
                ColorUtils.tintDrawable(accept_check.getDrawable(), androidx.core.content.ContextCompat.getColor(getHostActivity(), R.color.light_grey));

                // An error from a failed sale keeps the button disabled; the gas estimate is still
                // shown when known.
                if (newBid.getBidError() != null && newBid.getBidError().trim().length() > 0) {
                    gas_fees_error.setVisibility(View.VISIBLE);
                    gas_fees_error.setText(newBid.getBidError());

                    accept_progress.setVisibility(View.GONE);
                    accept_check.setVisibility(View.VISIBLE);
                    do_accept.setEnabled(false);

                    if (newBid.getGasEstimateEth() != null && newBid.getGasEstimateEth().trim().length() > 0) {
                        gas_fees.setVisibility(View.VISIBLE);
                        gas_fees.setText("gas estimate " + newBid.getGasEstimateEth() + " " + newBid.getGasEstimateAsset());

                    } else {
                        gas_fees.setVisibility(View.INVISIBLE);
                    }

                } else {
                    gas_fees_error.setVisibility(View.INVISIBLE);

                    if (newBid.getGasEstimateEth() != null && newBid.getGasEstimateEth().trim().length() > 0) {
                        // The sale notice shares the error label but does not block the button.
                        if (newBid.getSaleNotice() != null && newBid.getSaleNotice().trim().length() > 0) {
                            gas_fees_error.setVisibility(View.VISIBLE);
                            gas_fees_error.setText(newBid.getSaleNotice());
                        }
                        gas_fees.setVisibility(View.VISIBLE);
                        gas_fees.setText("gas estimate " + newBid.getGasEstimateEth() + " " + newBid.getGasEstimateAsset());

                        accept_progress.setVisibility(View.GONE);
                        accept_check.setVisibility(View.VISIBLE);
                        do_accept.setEnabled(true);
                        accept_amount.setEnabled(amountEditable);

                        // Each redraw replaces the previous listener, so a click always uses the
                        // step chosen in this pass.
                        do_accept.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Inputs are locked and the spinner shown before the task starts,
                                // so a second tap cannot start another request.
                                do_accept.setEnabled(false);
                                accept_amount.setEnabled(false);

                                accept_progress.setVisibility(View.VISIBLE);
                                accept_check.setVisibility(View.GONE);
                                // Clears the old status and error so a later redraw does not show
                                // them again.
                                newBid.setStatusMessage(null);
                                newBid.setBidError(null);

                                Long quantity = 0L;
                                try {
                                    quantity = Long.valueOf(accept_amount.getText().toString());
                                } catch (Exception ex) {
                                    //do nothing
                                }
                                // A zero or unparsable quantity stops here before any task is
                                // started.
                                if (quantity <= 0) return;

                                AcceptSaleTask acceptTask = new AcceptSaleTask(getHostActivity(), hash, quantity, tokenAmount.getSymbol(), new AcceptSaleTask.SaleAcceptListener() {
                                    @Override
                                    public void onSaleAccepted(cy.axiasoft.android.r360.core.assets.Bid bid, String errorMessage) {
                                        if (bid != null) {
                                            // The returned bid replaces newBid, and
                                            // updateViewState enables the button only when a gas
                                            // estimate is present, so the estimate is copied over
                                            // from the current bid first.
                                            bid.setGasEstimateAsset(newBid.getGasEstimateAsset());
                                            bid.setGasEstimateEth(newBid.getGasEstimateEth());

                                            newBid = bid;
                                            updateViewState();

                                        } else {
                                            // With a message the error is shown in a dialog and
                                            // the inputs are unlocked for a retry; with neither
                                            // bid nor message nothing changes.
                                            if (errorMessage != null) {
                                                if (getHostActivity() != null) getHostActivity().showMessageDialogSimple(errorMessage, "", R.drawable.ic_v_nft);

                                                do_accept.setEnabled(true);
                                                accept_amount.setEnabled(amountEditable);

                                                accept_progress.setVisibility(View.GONE);
                                                accept_check.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                });
                                // setAccept flags this request as the sale step, where the
                                // approval branch uses setAllowance.
                                acceptTask.setAccept(true);
                                acceptTask.setSilent(false);
                                acceptTask.start();
                            }
                        });

                    } else {
                        // With no gas estimate and no error the step cannot be started, and both
                        // inputs are locked.
                        gas_fees.setVisibility(View.INVISIBLE);

                        accept_progress.setVisibility(View.GONE);
                        accept_check.setVisibility(View.VISIBLE);
                        do_accept.setEnabled(false);
                        accept_amount.setEnabled(false);
                    }
                }
            }

        } else {
            // Step one: approve the asset
            action.setText(R.string.accept_sell_action_step_one);
            action_details.setText(R.string.this_transaction_is_conducted_only_once_per_asset);
            do_accept.setText(R.string.approve_asset);

            // Same pending handling as in step two; the poller treats the result as an approval or
            // a sale according to statusTask.
            if (newBid.getTrxHashKey() != null && newBid.getTrxHashKey().trim().length() > 0) {
                accept_progress.setVisibility(View.VISIBLE);
                accept_check.setVisibility(View.GONE);

                do_accept.setEnabled(false);
                scheduleStatusPoll();

            } else {
                ColorUtils.tintDrawable(accept_check.getDrawable(), androidx.core.content.ContextCompat.getColor(getHostActivity(), R.color.light_grey));

                if (newBid.getBidError() != null && newBid.getBidError().trim().length() > 0) {
                    gas_fees_error.setVisibility(View.VISIBLE);
                    gas_fees_error.setText(newBid.getBidError());

                    accept_progress.setVisibility(View.GONE);
                    accept_check.setVisibility(View.VISIBLE);
                    do_accept.setEnabled(false);

                    if (newBid.getGasEstimateEth() != null && newBid.getGasEstimateEth().trim().length() > 0) {
                        gas_fees.setVisibility(View.VISIBLE);
                        gas_fees.setText("gas estimate " + newBid.getGasEstimateEth() + " " + newBid.getGasEstimateAsset());

                    } else {
                        gas_fees.setVisibility(View.INVISIBLE);
                    }

                } else {
                    gas_fees_error.setVisibility(View.INVISIBLE);

                    if (newBid.getGasEstimateEth() != null && newBid.getGasEstimateEth().trim().length() > 0) {
                        // The approval notice shares the error label but does not block the
                        // button.
                        if (newBid.getApprovalNotice() != null && newBid.getApprovalNotice().trim().length() > 0) {
                            gas_fees_error.setVisibility(View.VISIBLE);
                            gas_fees_error.setText(newBid.getApprovalNotice());
                        }
                        gas_fees.setVisibility(View.VISIBLE);
                        gas_fees.setText("gas estimate " + newBid.getGasEstimateEth() + " " + newBid.getGasEstimateAsset());

                        accept_progress.setVisibility(View.GONE);
                        accept_check.setVisibility(View.VISIBLE);

                        do_accept.setEnabled(true);
                        accept_amount.setEnabled(amountEditable);

                        // Same flow as the step-two click, but the task is flagged as an approval;
                        // when polling confirms it, acceptSilently sends the sale without another
                        // tap.
                        do_accept.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                do_accept.setEnabled(false);
                                accept_amount.setEnabled(false);

                                accept_progress.setVisibility(View.VISIBLE);
                                accept_check.setVisibility(View.GONE);
                                newBid.setStatusMessage(null);
                                newBid.setBidError(null);

                                Long quantity = 0L;
                                try {
                                    quantity = Long.valueOf(accept_amount.getText().toString());
                                } catch (Exception ex) {
                                    //do nothing
                                }
                                if (quantity <= 0) return;

                                AcceptSaleTask acceptTask = new AcceptSaleTask(getHostActivity(), hash, quantity, tokenAmount.getSymbol(), new AcceptSaleTask.SaleAcceptListener() {
                                    @Override
                                    public void onSaleAccepted(cy.axiasoft.android.r360.core.assets.Bid bid, String errorMessage) {
                                        if (bid != null) {
                                            bid.setGasEstimateAsset(newBid.getGasEstimateAsset());
                                            bid.setGasEstimateEth(newBid.getGasEstimateEth());

                                            newBid = bid;
                                            updateViewState();

                                        } else {
                                            if (errorMessage != null) {
                                                if (getHostActivity() != null) getHostActivity().showMessageDialogSimple(errorMessage, "", R.drawable.ic_v_nft);

                                                do_accept.setEnabled(true);
                                                accept_amount.setEnabled(amountEditable);

                                                accept_progress.setVisibility(View.GONE);
                                                accept_check.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                });
                                // setAllowance flags the request as the approval step.
                                acceptTask.setAllowance(true);
                                acceptTask.setSilent(false);
                                acceptTask.start();
                            }
                        });

                    } else {
                        gas_fees.setVisibility(View.INVISIBLE);

                        accept_progress.setVisibility(View.GONE);
                        accept_check.setVisibility(View.VISIBLE);
                        do_accept.setEnabled(false);
                        accept_amount.setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Factory that stores the sheet id in the arguments; showDialog reads these arguments, so
     * instances shown through it must come from here.
     */
    public static AcceptSellBottomSheetDialogFragment newInstance(String sheetID) {
        AcceptSellBottomSheetDialogFragment dialogFragment = new AcceptSellBottomSheetDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TAG, sheetID);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * Sends the sale right after polling confirms an approval, using the quantity still in the
     * field; only setSilent(false) is set, neither setAccept nor setAllowance. The returned bid
     * replaces newBid as is, with no gas estimate copied, so the next redraw uses the estimate on
     * the returned bid. A zero or unparsable quantity returns without a task and leaves the view
     * as it was.
     */
    private void acceptSilently() {
        Long quantity = 0L;
        try {
            quantity = Long.valueOf(accept_amount.getText().toString());
        } catch (Exception ex) {
            //do nothing
        }
        if (quantity <= 0) return;

        AcceptSaleTask acceptTask = new AcceptSaleTask(getHostActivity(), hash, quantity, tokenAmount.getSymbol(), new AcceptSaleTask.SaleAcceptListener() {
            @Override
            public void onSaleAccepted(cy.axiasoft.android.r360.core.assets.Bid bid, String errorMessage) {
                if (bid != null) {
                    newBid = bid;
                    updateViewState();

                } else {
                    if (errorMessage != null) {
                        if (getHostActivity() != null) getHostActivity().showMessageDialogSimple(errorMessage, "", R.drawable.ic_v_nft);

                        do_accept.setEnabled(true);
                        accept_amount.setEnabled(amountEditable);

                        accept_progress.setVisibility(View.GONE);
                        accept_check.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        acceptTask.setSilent(false);
        acceptTask.start();
    }

    public void setViewInflatedListener(AcceptSellBottomSheetDialogFragment.ViewInflatedListener viewListener) {
        this.viewListener = viewListener;
    }

    public void setAcceptResultListener(AcceptSellBottomSheetDialogFragment.AcceptResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * getArguments() is non-null only for instances made by newInstance.
     */
    public void showDialog(FragmentManager manager) {
        super.show(manager, getArguments().getString(ARG_TAG));
    }

    /**
     * Removing first keeps this method from stacking posts of statusPoller; the first check runs
     * one second later.
     */
    void scheduleStatusPoll() {
        handler.removeCallbacks(statusPoller);
        handler.postDelayed(statusPoller, 1000);
    }

    void cancelStatusPoll() {
        handler.removeCallbacks(statusPoller);
    }

    @Override
    public void onViewCreated(View inflatedView, Bundle savedInstanceState) {
        super.onViewCreated(inflatedView, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog instanceof com.google.android.material.bottomsheet.BottomSheetDialog) {
            com.google.android.material.bottomsheet.BottomSheetDialog dialogInstance = (com.google.android.material.bottomsheet.BottomSheetDialog) dialog;
            // 3 is the STATE_EXPANDED value of BottomSheetBehavior, so the sheet opens fully;
            // skipping the collapsed state makes a drag down hide it instead of stopping halfway.
            dialogInstance.getBehavior().setState(3);
            dialogInstance.getBehavior().setSkipCollapsed(true);
        }
        return dialog;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        if (getHostActivity() != null) {
            // Hides the soft keyboard the quantity field may have opened, before the dialog is
            // torn down.
            getHostActivity().hideKeyboard(getHostActivity().getCurrentFocus());
        }

        super.onDismiss(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which calling it from onCreate
        // satisfies.
        setStyle(STYLE_NORMAL, R.style.BottomBSDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_layout_new, container);
        // The content layout is inflated on its own and added into the container of the shared
        // sheet layout, with padding given in pixels.
        View sheetContentView = View.inflate(getContext(), R.layout.bottom_sheet_accept_sell, null);
        LinearLayout.LayoutParams params = new LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT
        );
        params.gravity = Gravity.CENTER;
        sheetContentView.setPadding(40, 50, 40, 50);
        ((LinearLayoutCompat) view.findViewById(R.id.container)).addView(sheetContentView, params);
        // Binding runs after addView so the ids from the content layout can be found under view.
        ButterKnife.bind(this, view);

        // Starting state before bind: spinner on, check hidden and grey, button disabled and no
        // gas text.
        accept_progress.setVisibility(View.VISIBLE);
        gas_fees.setVisibility(View.INVISIBLE);
        gas_fees_error.setVisibility(View.INVISIBLE);
        do_accept.setEnabled(false);
        ColorUtils.tintDrawable(accept_check.getDrawable(), androidx.core.content.ContextCompat.getColor(getHostActivity(), R.color.light_grey));
        accept_check.setVisibility(View.GONE);
        info.setVisibility(View.VISIBLE);

        // Fires after binding so the listener may call bind, which writes to these views.
        if (viewListener != null) viewListener.onViewInflated(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes queued polls so statusPoller does not run after the fragment is gone.
        cancelStatusPoll();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Keeps the inflater in layoutInflater before returning it.
        layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return layoutInflater;
    }

    public AbstractActivity getHostActivity() {
        // Casts the host, so the sheet needs an AbstractActivity host; the result is null once
        // detached, which several callbacks check before using it.
        return (AbstractActivity) super.getActivity();
    }

    /**
     * Must run after onCreateView, since it writes to the bound views. The quantity field starts
     * with newBid.getOwner(); that text is set before the watcher is added, so updatePrices is
     * called explicitly at the end. Each call adds another watcher to the field.
     */
    public void bind(cy.axiasoft.android.r360.core.assets.Product product,
                     cy.axiasoft.android.r360.core.assets.TokenAmount tokenAmount,
                     cy.axiasoft.android.r360.core.assets.Bid newBid,
                     String bidHash) {
        this.product = product;
        this.tokenAmount = tokenAmount;
        this.newBid = newBid;
        this.hash = bidHash;

        this.accept_amount.setText(newBid.getOwner());
        this.accept_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePrices();
            }
        });

        // A known owner shows as @username; otherwise the lower-cased contract is shown.
        if (tokenAmount.getOwner() != null) bidder_name.setText("@" + tokenAmount.getOwner().getUsername());
        else bidder_name.setText(tokenAmount.getContract().toLowerCase());

        JSONObject data = product.parseMetadata();
        String dataStr = "";
        // Missing metadata leaves an empty title, and optString returns "" when "name" is absent.
        if (data != null) dataStr = data.optString("name");

        String displayStr = dataStr;
        // Length is tested on the trimmed text but cut from the raw one: 350 characters give the
        // first 300, while 290 characters followed by 20 spaces are kept whole.
        if (dataStr.trim().length() > 300) displayStr = dataStr.substring(0, 300);

        info.setText(displayStr);

        Long availableCount = newBid.getRemaining();
        // With exactly one available the quantity is fixed and the lock is shown. Zero or fewer
        // goes to dismissAllowingStateLoss and skips the price and state updates. More than one lets the user edit the
        // quantity.
        if (availableCount == 1L) {
            amountEditable = false;
            this.accept_amount.setEnabled(false);
            this.available.setText("(" + availableCount + " available)");
            this.lock.setVisibility(View.VISIBLE);

        } else if (availableCount <= 1L) {
            dismissAllowingStateLoss();
            return;

        } else {
            amountEditable = true;
            this.accept_amount.setEnabled(true);
            this.available.setText("(" + availableCount + " available)");
            this.lock.setVisibility(View.INVISIBLE);
        }

        // Reached only with one or more available, since zero or fewer returned above.
        updatePrices();
        updateViewState();
    }

    /**
     * Lets the host reach the root view right after the views are bound.
     */
    public interface ViewInflatedListener {
        void onViewInflated(View view);
    }

    /**
     * Receives the sold bid; the sheet does not dismiss itself when calling it.
     */
    public interface AcceptResultListener {
        void onAccepted(Bid bid);
    }

    /**
     * Price lines for a quantity of the bid's unit amount; every value stays zero when the
     * quantity is not positive.
     */
    public class PriceBreakdown {
        private BigDecimal unitPrice = BigDecimal.ZERO;
        private BigDecimal subtotal = BigDecimal.ZERO;
        private BigDecimal serviceFee = BigDecimal.ZERO;
        private BigDecimal total = BigDecimal.ZERO;

        /**
         * Example: bid amount 5 base units and quantity 3 give unitPrice toDecimal(5), amountValue
         * 15 and subtotal toDecimal(15); the fee is added only when the bid price and 15 are both
         * above zero, otherwise total equals subtotal.
         */
        public PriceBreakdown(cy.axiasoft.android.r360.core.assets.Bid bid, cy.axiasoft.android.r360.core.assets.Token2 token, Long quantity) {
            if (quantity > 0) {
                unitPrice = token.toDecimal(bid.getAmount());

                // The product is formed in BigInteger before any conversion, so a large quantity
                // cannot overflow it.
                BigInteger amountValue = bid.getAmount().multiply(BigInteger.valueOf(quantity));

                subtotal = token.toDecimal(amountValue);
                if (bid.getPrice().compareTo(BigDecimal.ZERO) > 0 && amountValue.compareTo(BigInteger.ZERO) > 0) {
                    // The fee comes from calculateValue on the bid price and the raw amount, not
                    // the converted subtotal.
                    serviceFee = token.calculateValue(bid.getPrice(), new BigDecimal(amountValue));
                }

                total = subtotal.add(serviceFee);
            }
        }

        public BigDecimal getUnitPrice() {
            return unitPrice;
        }

        public BigDecimal getServiceFee() {
            return serviceFee;
        }

        public BigDecimal getTotal() {
            return total;
        }
    }
}
