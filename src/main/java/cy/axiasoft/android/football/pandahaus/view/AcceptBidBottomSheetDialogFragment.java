/*
 * Shows a bid or sale as a bottom sheet with a price breakdown for a chosen quantity, and drives
 * accepting it through background tasks. Callers create it with newInstance, show it, and then
 * call bind once the views exist; bind stores the product, quote, bid and wallet and calls
 * refreshUi. refreshUi reads the current bid and picks one of three flows: a sale that is not
 * ended goes through an approval step, an ended sale goes through an accept step, and anything
 * else is accepted directly. Each flow wires do_accept to start a BidAcceptTask, and the task's
 * result either replaces the bid field and redraws, or reaches the AcceptListener. While the bid
 * carries a transaction hash, poller checks it on the main handler with TransactionStatusTask,
 * writes the outcome back into the bid and calls refreshUi. refreshUi and onDestroy each begin by
 * cancelling that polling.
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.json.JSONObject;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.BidAcceptTask;
import cy.axiasoft.android.football.pandahaus.tasks.TransactionStatusTask;
import cy.axiasoft.android.r360.core.assets.Bid;
import cy.axiasoft.android.r360.core.assets.Product;
import cy.axiasoft.android.r360.core.assets.Quote;
import cy.axiasoft.android.r360.core.assets.Seller;
import cy.axiasoft.android.r360.core.assets.Token2;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;

public class AcceptBidBottomSheetDialogFragment extends BottomSheetDialogFragment {
    /**
     * Used by newInstance as the Bundle key under which the wallet address is stored, and read
     * back in show, so the fragment tag is the wallet address string itself.
     */
    static String DIALOG_TAG = "BS_DIALOG_TAG";

    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.service_fee)
    TextView service_fee;
    @BindView(R.id.you_will_get)
    TextView you_will_get;
    @BindView(R.id.do_accept)
    Button do_accept;
    @BindView(R.id.token_name)
    TextView token_name;

    @BindView(R.id.bidder_name)
    TextView bidder_name;

    @BindView(R.id.available)
    TextView available;
    @BindView(R.id.editions_in_stock)
    TextView editions_in_stock;

    @BindView(R.id.action)
    TextView action;
    @BindView(R.id.action_details)
    TextView action_details;

    @BindView(R.id.accept_amount)
    EditText accept_amount;

    @BindView(R.id.accept_progress)
    View accept_progress;
    @BindView(R.id.accept_check)
    ImageView accept_check;

    @BindView(R.id.gas_fees)
    TextView gas_fees;

    @BindView(R.id.gas_fees_error)
    TextView gas_fees_error;

    @BindView(R.id.total_price)
    TextView total_price;

    @BindView(R.id.info)
    TextView info;

    @BindView(R.id.lock)
    View lock;

    /**
     * Set in onGetLayoutInflater each time the fragment asks for its layout inflater.
     */
    LayoutInflater inflater;

    public interface ViewCreatedListener {
        void onInflated(View view);
    }

    /**
     * Called at the end of onCreateView with the root view. By then ButterKnife has set the view
     * fields, so bind can be called from this callback. A null listener is skipped.
     */
    ViewCreatedListener viewCreatedListener = null;

    public interface AcceptListener {
        void onAccepted(Bid bid);
    }

    /**
     * Notified with the final bid once an acceptance is done. This happens either after the
     * one-second delay in the restricted branch or straight from a successful accept task. Each
     * call site checks it for null.
     */
    AcceptListener acceptListener = null;

    /**
     * The bid state that refreshUi draws from. Task results and the poller replace it or change
     * its fields, and then redraw. It must be set through bind before any method reads it.
     */
    Bid bid = null;

    /**
     * Set by bind. PriceBreakdown reads its isNonRaribleSales flag, so prices can only be computed
     * after bind.
     */
    Product assetDetails;
    /**
     * Set by bind. It supplies the token used for price conversion and the currency passed to
     * every BidAcceptTask.
     */
    Quote bidderProfile;

    String walletAddress = null;

    /**
     * Set by refreshUi from the bid's remaining count. Error handlers use it to restore
     * accept_amount's enabled state rather than always enabling it.
     */
    boolean amountEditable = false;

    // Unit price, total, service fee and seller proceeds for the given quantity
    public class PriceBreakdown {
        /**
         * All four values stay zero unless the constructor gets a positive quantity.
         */
        private BigDecimal unitPrice = BigDecimal.ZERO;
        private BigDecimal totalPrice = BigDecimal.ZERO;
        private BigDecimal serviceFee = BigDecimal.ZERO;
        private BigDecimal proceeds = BigDecimal.ZERO;

        /**
         * Takes the unit price from the bid amount through token.toDecimal. The total is computed
         * by multiplying the raw integer amount by the quantity before conversion, so there is no
         * per-unit rounding. For example, a raw amount of 5 and a quantity of 3 give a raw total
         * of 15, which is then converted once. Proceeds are the converted total minus the service
         * fee.
         */
        public PriceBreakdown(Bid bid, Token2 token, Long quantity) {
            if (quantity > 0) {
                unitPrice = token.toDecimal(bid.getAmount());
                BigInteger total = bid.getAmount().multiply(BigInteger.valueOf(quantity));
                totalPrice = token.toDecimal(total);
                // A fee is charged only when the asset is not flagged as non-Rarible sales, the
                // bid's price is positive and the raw total is positive. Otherwise the fee stays
                // zero and the proceeds equal the total.
                if (!(assetDetails.isNonRaribleSales()) && bid.getPrice().compareTo(BigDecimal.ZERO) > 0 && total.compareTo(BigInteger.ZERO) > 0)
                    serviceFee = token.calculateValue(bid.getPrice(), new BigDecimal(total));

                proceeds = totalPrice.subtract(serviceFee);

            }
        }

        public BigDecimal getUnitPrice() {
            return unitPrice;
        }

        public BigDecimal getServiceFee() {
            return serviceFee;
        }

        public BigDecimal getTotalPrice() {
            return totalPrice;
        }

        public BigDecimal getProceeds() {
            return proceeds;
        }
    }

    /**
     * Reads the quantity field on every redraw and on every edit, through the TextWatcher added in
     * bind. Text that does not parse as a long, such as "" or "abc", is caught and leaves the
     * quantity at 0. A zero or negative quantity shows zeros and disables do_accept. A positive
     * quantity does not enable it again; only refreshUi's branches and the error handlers do that.
     * Each figure is followed by a space and bid.getBidId().
     */
    private void updatePrices() {
        Long quantity = 0L;
        try {
            quantity = Long.valueOf(accept_amount.getText().toString());
        } catch (Exception f) {
        }
        if (quantity > 0) {
            PriceBreakdown breakdown = new PriceBreakdown(bid, bidderProfile.getToken(), quantity);
            price.setText(breakdown.getUnitPrice().stripTrailingZeros().toPlainString() + " " + bid.getBidId());
            total_price.setText(breakdown.getTotalPrice().stripTrailingZeros().toPlainString() + " " + bid.getBidId());
            service_fee.setText(breakdown.getServiceFee().stripTrailingZeros().toPlainString() + " " + bid.getBidId());
            you_will_get.setText(breakdown.getProceeds().stripTrailingZeros().toPlainString() + " " + bid.getBidId());
        } else {
            do_accept.setEnabled(false);
            price.setText("0" + " " + bid.getBidId());
            total_price.setText("0" + " " + bid.getBidId());
            service_fee.setText("0" + " " + bid.getBidId());
            you_will_get.setText("0" + " " + bid.getBidId());
        }
    }

    /**
     * Redraws the sheet from the current bid. Every outcome of a task or a poll comes back through
     * this method, so the branch order decides which state wins when several bid fields are set at
     * once.
     */
    private void refreshUi() {
        // Branches that see a pending hash call startPolling again, so cancelling first keeps at
        // most one poll scheduled.
        stopPolling();
        editions_in_stock.setText(bid.getQuantity());
        Long remaining = bid.getRemaining();
        // A remaining count of 1 locks the quantity field, and a count above 1 unlocks it. A count
        // of 0 or less dismisses the sheet. dismissAllowingStateLoss does not return from this
        // method, so the drawing below still runs.
        if (remaining == 1) {
            amountEditable = false;
            accept_amount.setEnabled(false);
            available.setText("(" + remaining + " available)");
            lock.setVisibility(View.VISIBLE);
        } else if (remaining > 1) {
            amountEditable = true;
            accept_amount.setEnabled(true);
            available.setText("(" + remaining + " available)");
            lock.setVisibility(View.INVISIBLE);
        } else {
            dismissAllowingStateLoss();
        }
        updatePrices();
        if (bid.isSale()) {
            bidder_name.setVisibility(View.GONE);
            // This is the approval step of a sale; the poller sets ended once an approval is
            // confirmed. The checks run in a fixed order: a stored approval error, then a pending
            // hash, then the gas estimate.
            if (!bid.isEnded()) {
                action.setVisibility(View.VISIBLE);
                action_details.setVisibility(View.VISIBLE);
                action.setText(R.string.accept_sell_action_step_one);
                action_details.setText(R.string.this_transaction_is_conducted_only_once_per_asset);
                do_accept.setText(R.string.approve_asset);
                // The approval error text came from the poller. The button is enabled again, but
                // this branch attaches no click listener, so it keeps whichever listener an
                // earlier pass set.
                if (bid.getApprovalError() != null && bid.getApprovalError().trim().length() > 0) {
                    gas_fees_error.setVisibility(View.VISIBLE);
                    gas_fees_error.setText(bid.getApprovalError());
                    accept_progress.setVisibility(View.GONE);
                    accept_check.setVisibility(View.VISIBLE);
                    ColorUtils.tintDrawable(accept_check.getDrawable(), ContextCompat.getColor(getHostActivity(), R.color.light_grey));
                    do_accept.setEnabled(true);
                } else if (bid.getHash() != null && bid.getHash().trim().length() > 0) {
                    accept_progress.setVisibility(View.VISIBLE);
                    accept_check.setVisibility(View.GONE);
                    do_accept.setEnabled(false);
                    startPolling();
                } else {
                    ColorUtils.tintDrawable(accept_check.getDrawable(), ContextCompat.getColor(getHostActivity(), R.color.light_grey));

                    // A gas estimate error disables the button. Any estimate that does exist is
                    // still shown beside the error.
                    if (bid.getGasEstimateError() != null && bid.getGasEstimateError().trim().length() > 0) {
                        gas_fees_error.setVisibility(View.VISIBLE);
                        gas_fees_error.setText(bid.getGasEstimateError());
                        accept_progress.setVisibility(View.GONE);
                        accept_check.setVisibility(View.VISIBLE);
                        do_accept.setEnabled(false);
                        if (bid.getGasEstimateEth() != null && bid.getGasEstimateEth().trim().length() > 0) {
                            gas_fees.setVisibility(View.VISIBLE);
                            gas_fees.setText("gas estimate " + bid.getGasEstimateEth() + " " + bid.getGasEstimateAsset());
                        } else {
                            gas_fees.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        gas_fees_error.setVisibility(View.INVISIBLE);
                        // A gas estimate is what makes the approval button usable. Without one,
                        // the else branch keeps both the button and the quantity field off.
                        if (bid.getGasEstimateEth() != null && bid.getGasEstimateEth().trim().length() > 0) {
                            if (bid.getApprovalError() != null && bid.getApprovalError().trim().length() > 0) {
                                gas_fees_error.setVisibility(View.VISIBLE);
                                gas_fees_error.setText(bid.getApprovalError());
                            }
                            gas_fees.setVisibility(View.VISIBLE);
                            gas_fees.setText("gas estimate " + bid.getGasEstimateEth() + " " + bid.getGasEstimateAsset());
                            accept_progress.setVisibility(View.GONE);
                            accept_check.setVisibility(View.VISIBLE);
                            do_accept.setEnabled(true);
                            accept_amount.setEnabled(amountEditable);
                            do_accept.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The controls are disabled before the amount is parsed. If
                                    // the amount is not positive, the handler returns here and
                                    // leaves the spinner showing until a later refreshUi.
                                    do_accept.setEnabled(false);
                                    accept_amount.setEnabled(false);
                                    accept_progress.setVisibility(View.VISIBLE);
                                    accept_check.setVisibility(View.GONE);
                                    // The non-sale branch shows getBidder as error text. Clearing
                                    // it and bidError keeps text from an earlier attempt from
                                    // showing after this request.
                                    bid.setBidder(null);
                                    bid.setBidError(null);
                                    Long amount = 0L;
                                    try {
                                        amount = Long.valueOf(accept_amount.getText().toString());
                                    } catch (Exception f) {
                                    }
                                    if (amount <= 0) return;
                                    BidAcceptTask acceptTask = new BidAcceptTask(getHostActivity(), walletAddress, amount,
                                            bidderProfile.getCurrency(), new BidAcceptTask.BidListener() {
                                        @Override
                                        public void onBidResult(Bid bid, String error) {
                                            if (bid != null) {
                                                // The returned bid gets the old gas estimate before
                                                // it replaces the field. Without that, the redraw
                                                // would find no gasEstimateEth and would disable the
                                                // button.
                                                bid.setGasEstimateAsset(AcceptBidBottomSheetDialogFragment.this.bid.getGasEstimateAsset());
                                                bid.setGasEstimateEth(AcceptBidBottomSheetDialogFragment.this.bid.getGasEstimateEth());
                                                AcceptBidBottomSheetDialogFragment.this.bid = bid;
                                                refreshUi();
                                            } else if (error != null) {
                                                getHostActivity().showMessageDialogSimple(error, "", R.drawable.ic_v_nft);
                                                do_accept.setEnabled(true);
                                                accept_amount.setEnabled(amountEditable);
                                                accept_progress.setVisibility(View.GONE);
                                                accept_check.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });
                                    // The approval flag marks this task as the approval request,
                                    // unlike the accept flag used by the other two flows.
                                    // submitAcceptance sets neither flag.
                                    acceptTask.setDoApproval(true);
                                    acceptTask.setSilent(true);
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

            } else {
                // This is an ended sale, which the poller marks once the approval has been
                // confirmed. From here the sheet offers the accept step.
                action.setText(R.string.accept_bid);
                action_details.setText("");
                do_accept.setText(R.string.accept_bid);
                // The poller sets restricted once the accept transaction has been verified. The
                // check turns green and the listener is called one second later. The early return
                // skips all gas and button handling.
                if (bid.isRestricted()) {
                    accept_progress.setVisibility(View.GONE);
                    accept_check.setVisibility(View.VISIBLE);
                    ColorUtils.tintDrawable(accept_check.getDrawable(), ContextCompat.getColor(getHostActivity(), R.color.green_on_green));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (acceptListener != null)
                                acceptListener.onAccepted(bid);
                        }
                    }, 1000);
                    return;
                } else if (bid.getHighestBid() != null && bid.getHighestBid().trim().length() > 0) {
                    gas_fees_error.setVisibility(View.VISIBLE);
                    gas_fees_error.setText(bid.getHighestBid());
                    accept_progress.setVisibility(View.GONE);
                    accept_check.setVisibility(View.VISIBLE);
                    ColorUtils.tintDrawable(accept_check.getDrawable(), ContextCompat.getColor(getHostActivity(), R.color.light_grey));
                    do_accept.setEnabled(true);
                } else if (bid.getHash() != null && bid.getHash().trim().length() > 0) {
                    accept_progress.setVisibility(View.VISIBLE);
                    accept_check.setVisibility(View.GONE);
                    do_accept.setEnabled(false);
                    startPolling();
                } else {
                    ColorUtils.tintDrawable(accept_check.getDrawable(), ContextCompat.getColor(getHostActivity(), R.color.light_grey));

                    if (bid.getGasEstimateError() != null && bid.getGasEstimateError().trim().length() > 0) {
                        gas_fees_error.setVisibility(View.VISIBLE);
                        gas_fees_error.setText(bid.getGasEstimateError());
                        accept_progress.setVisibility(View.GONE);
                        accept_check.setVisibility(View.VISIBLE);
                        do_accept.setEnabled(false);
                        if (bid.getGasEstimateEth() != null && bid.getGasEstimateEth().trim().length() > 0) {
                            gas_fees.setVisibility(View.VISIBLE);
                            gas_fees.setText("gas estimate " + bid.getGasEstimateEth() + " " + bid.getGasEstimateAsset());
                        } else {
                            gas_fees.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        gas_fees_error.setVisibility(View.INVISIBLE);

                        if (bid.getGasEstimateEth() != null && bid.getGasEstimateEth().trim().length() > 0) {
                            if (bid.getHighestBid() != null && bid.getHighestBid().trim().length() > 0) {
                                gas_fees_error.setVisibility(View.VISIBLE);
                                gas_fees_error.setText(bid.getHighestBid());
                            }
                            gas_fees.setVisibility(View.VISIBLE);
                            gas_fees.setText("gas estimate " + bid.getGasEstimateEth() + " " + bid.getGasEstimateAsset());

                            accept_progress.setVisibility(View.GONE);
                            accept_check.setVisibility(View.VISIBLE);

                            do_accept.setEnabled(true);
                            accept_amount.setEnabled(amountEditable);
                            do_accept.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    do_accept.setEnabled(false);
                                    accept_amount.setEnabled(false);
                                    accept_progress.setVisibility(View.VISIBLE);
                                    accept_check.setVisibility(View.GONE);
                                    bid.setBidder(null);
                                    bid.setBidError(null);

                                    Long amount = 0L;
                                    try {
                                        amount = Long.valueOf(accept_amount.getText().toString());
                                    } catch (Exception f) {
                                    }
                                    if (amount <= 0) return;

                                    BidAcceptTask acceptTask = new BidAcceptTask(getHostActivity(), walletAddress, amount,
                                            bidderProfile.getCurrency(), new BidAcceptTask.BidListener() {
                                        @Override
                                        public void onBidResult(Bid bid, String error) {
                                            if (bid != null) {
                                                // The returned bid replaces the field without
                                                // copying the gas estimate. Non-empty highestBid
                                                // text means the accept failed: it is shown in a
                                                // dialog and the controls are restored. Otherwise
                                                // the listener gets the bid.
                                                AcceptBidBottomSheetDialogFragment.this.bid = bid;
                                                if (bid.getHighestBid() != null && bid.getHighestBid().trim().length() > 0) {
                                                    getHostActivity().showMessageDialogSimple(bid.getHighestBid(), "", R.drawable.ic_v_nft);
                                                    do_accept.setEnabled(true);
                                                    accept_amount.setEnabled(amountEditable);
                                                    accept_progress.setVisibility(View.GONE);
                                                    accept_check.setVisibility(View.VISIBLE);
                                                } else if (acceptListener != null) {
                                                    acceptListener.onAccepted(bid);
                                                }
                                            } else if (error != null) {
                                                getHostActivity().showMessageDialogSimple(error, "", R.drawable.ic_v_nft);
                                                do_accept.setEnabled(true);
                                                accept_amount.setEnabled(amountEditable);
                                                accept_progress.setVisibility(View.GONE);
                                                accept_check.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });
                                    acceptTask.setDoAccept(true);
                                    acceptTask.setSilent(true);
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
        } else {
            // This branch covers a bid that is not a sale. There is no approval step or polling;
            // the sheet shows the bidder's name and accepts directly.
            action.setVisibility(View.GONE);
            action_details.setVisibility(View.GONE);
            bidder_name.setVisibility(View.VISIBLE);
            gas_fees.setVisibility(View.INVISIBLE);
            info.setVisibility(View.GONE);
            ColorUtils.tintDrawable(accept_check.getDrawable(), ContextCompat.getColor(getHostActivity(), R.color.light_grey));

            // A gas estimate error disables both the button and the quantity field. Any estimate
            // that does exist is still shown beside the error.
            if (bid.getGasEstimateError() != null && bid.getGasEstimateError().trim().length() > 0) {
                gas_fees_error.setVisibility(View.VISIBLE);
                gas_fees_error.setText(bid.getGasEstimateError());
                accept_progress.setVisibility(View.GONE);
                accept_check.setVisibility(View.VISIBLE);
                do_accept.setEnabled(false);
                accept_amount.setEnabled(false);
                if (bid.getGasEstimateEth() != null && bid.getGasEstimateEth().trim().length() > 0) {
                    gas_fees.setVisibility(View.VISIBLE);
                    gas_fees.setText("gas estimate " + bid.getGasEstimateEth() + " " + bid.getGasEstimateAsset());
                } else {
                    gas_fees.setVisibility(View.INVISIBLE);
                }
            } else {
                gas_fees_error.setVisibility(View.INVISIBLE);
                if (bid.getGasEstimateEth() != null && bid.getGasEstimateEth().trim().length() > 0) {
                    // Any bidder text on the bid is shown as the error line. The click handler
                    // clears it before each request.
                    if (bid.getBidder() != null && bid.getBidder().trim().length() > 0) {
                        gas_fees_error.setVisibility(View.VISIBLE);
                        gas_fees_error.setText(bid.getBidder());
                    }
                    gas_fees.setVisibility(View.VISIBLE);
                    gas_fees.setText("gas estimate " + bid.getGasEstimateEth() + " " + bid.getGasEstimateAsset());

                    accept_progress.setVisibility(View.GONE);
                    accept_check.setVisibility(View.VISIBLE);

                    do_accept.setEnabled(true);
                    accept_amount.setEnabled(amountEditable);
                    do_accept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            do_accept.setEnabled(false);
                            accept_amount.setEnabled(false);
                            accept_progress.setVisibility(View.VISIBLE);
                            accept_check.setVisibility(View.GONE);
                            bid.setBidder(null);
                            bid.setBidError(null);

                            Long amount = 0L;
                            try {
                                amount = Long.valueOf(accept_amount.getText().toString());
                            } catch (Exception f) {
                            }
                            if (amount <= 0) return;

                            BidAcceptTask acceptTask = new BidAcceptTask(getHostActivity(), walletAddress, amount,
                                    bidderProfile.getCurrency(), new BidAcceptTask.BidListener() {
                                @Override
                                public void onBidResult(Bid bid, String error) {
                                    // On success, the non-sale flow reports straight to the
                                    // listener without redrawing.
                                    if (bid != null) {
                                        AcceptBidBottomSheetDialogFragment.this.bid = bid;
                                        if (acceptListener != null) {
                                            acceptListener.onAccepted(bid);
                                        }
                                    } else if (error != null) {
                                        getHostActivity().showMessageDialogSimple(error, "", R.drawable.ic_v_nft);
                                        do_accept.setEnabled(true);
                                        accept_amount.setEnabled(amountEditable);
                                        accept_progress.setVisibility(View.GONE);
                                        accept_check.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                            acceptTask.setDoAccept(true);
                            acceptTask.setSilent(true);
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

    /**
     * Only the wallet address is stored in the arguments. The walletAddress field stays null until
     * bind sets it.
     */
    public static AcceptBidBottomSheetDialogFragment newInstance(String walletAddress) {
        AcceptBidBottomSheetDialogFragment fragment = new AcceptBidBottomSheetDialogFragment();
        Bundle data = new Bundle();
        data.putString(DIALOG_TAG, walletAddress);
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * After a confirmed approval, asks for the bid's state again without a step flag. A returned
     * bid replaces the current one and redraws, which shows the accept step; its button sends
     * the accept request. An error restores the controls.
     */
    private void submitAcceptance() {
        Long amount = 0L;
        try {
            amount = Long.valueOf(accept_amount.getText().toString());
        } catch (Exception f) {
        }
        // A quantity that is not positive ends the method quietly, without a request and without
        // restoring the controls.
        if (amount <= 0) return;
        BidAcceptTask acceptTask = new BidAcceptTask(getHostActivity(), walletAddress, amount,
                bidderProfile.getCurrency(), new BidAcceptTask.BidListener() {
            @Override
            public void onBidResult(Bid result, String error) {
                if (result != null) {
                    bid = result;
                    refreshUi();
                } else if (error != null) {
                    getHostActivity().showMessageDialogSimple(error, "", R.drawable.ic_v_nft);
                    do_accept.setEnabled(true);
                    accept_amount.setEnabled(amountEditable);
                    accept_progress.setVisibility(View.GONE);
                    accept_check.setVisibility(View.VISIBLE);
                }
            }
        });
        // With no approval or accept flag set, this task only fetches the bid's current state.
        acceptTask.setSilent(true);
        acceptTask.start();
    }

    public void setAcceptListener(AcceptListener l) {
        this.acceptListener = l;
    }

    public void setViewCreatedListener(ViewCreatedListener l) {
        this.viewCreatedListener = l;
    }

    public void show(FragmentManager fm) {
        // Relies on arguments set by newInstance. getArguments() returns null for a fragment built
        // any other way, and this call would then throw.
        super.show(fm, getArguments().getString(DIALOG_TAG));
    }

    /**
     * Bound to the main looper, so poller and the view changes it triggers run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the status check while a request is in flight, so poller does not start a second one.
     * onResult clears it in its finally block.
     */
    private TransactionStatusTask checker = null;
    // Checks the pending transaction and reschedules itself while a hash is still set
    Runnable poller = new Runnable() {
        @Override
        public void run() {
            try {
                // When a check is already running, this pass only reschedules.
                if (checker == null) {
                    if (bid.getHash() != null && bid.getHash().trim().length() > 0) {
                        checker = new TransactionStatusTask(getHostActivity(),
                                bid.getHash(),
                                new TransactionStatusTask.StatusListener() {
                                    @Override
                                    public void onResult(Seller seller, String message) {
                                        // A null host activity means the fragment has been
                                        // detached, so no views or bid fields are touched.
                                        if (getHostActivity() == null)
                                            return;
                                        try {
                                            if (seller != null) {
                                                // A null verified value changes nothing. The hash
                                                // stays set, so poller keeps rescheduling and asks
                                                // again.
                                                if (seller.getVerified() != null) {
                                                    if (seller.getVerified()) {
                                                        // The approval is confirmed. Marking the bid ended
                                                        // and clearing its hash stops polling.
                                                        // submitAcceptance then fetches the bid, and the
                                                        // redraw shows the accept step because the bid is
                                                        // now ended.
                                                        if (checker.isApproval()) {
                                                            bid.setEnded(true);
                                                            bid.setHash(null);
                                                            ColorUtils.tintDrawable(accept_check.getDrawable(), ContextCompat.getColor(getHostActivity(), R.color.green_on_green));
                                                            submitAcceptance();
                                                        } else if (checker.isBid()) {
                                                            // The accept transaction is confirmed. The redraw
                                                            // hits the restricted branch, which notifies the
                                                            // listener after one second.
                                                            bid.setRestricted(true);
                                                            bid.setHash(null);
                                                            refreshUi();
                                                        }
                                                    } else if (seller.getName() != null && seller.getName().trim().length() > 0) {
                                                        if (checker.isApproval()) {
                                                            bid.setApprovalError(seller.getName());
                                                            bid.setHash(null);
                                                        } else if (checker.isBid()) {
                                                            bid.setHighestBid(seller.getName());
                                                            bid.setHash(null);
                                                        }
                                                        refreshUi();
                                                    }
                                                }
                                            } else if (message != null) {
                                                if (checker.isApproval()) {
                                                    bid.setApprovalError(message);
                                                    bid.setHash(null);
                                                } else if (checker.isBid()) {
                                                    bid.setHighestBid(message);
                                                    bid.setHash(null);
                                                }
                                                refreshUi();
                                            }
                                        } finally {
                                            // checker is read by isApproval and isBid above, so it
                                            // is cleared only at the end. The next poll can then
                                            // start a fresh check.
                                            checker = null;
                                        }
                                    }
                                });
                        checker.start();
                    }
                }
            } finally {
                // Reschedules every 3000 ms while the bid still has a hash. When an outcome has
                // cleared it by this point, the chain stops.
                if (bid.getHash() != null && bid.getHash().trim().length() > 0) {
                    handler.postDelayed(poller, 3000);
                }
            }
        }
    };

    /**
     * Removing any pending run first keeps a single chain going. The first check comes after 1000
     * ms, and later ones every 3000 ms.
     */
    void startPolling() {
        handler.removeCallbacks(poller);
        handler.postDelayed(poller, 1000);
    }

    /**
     * Cancels only the next scheduled run. A status check already in flight still delivers its
     * result.
     */
    void stopPolling() {
        handler.removeCallbacks(poller);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog instanceof BottomSheetDialog) {
            final BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
            // Opens the sheet in the given behavior state. Skipping the collapsed state makes a
            // downward drag hide the sheet instead of leaving it half open.
            bottomSheetDialog.getBehavior().setState(3);
            bottomSheetDialog.getBehavior().setSkipCollapsed(true);
        }
        return dialog;
    }

    @Override
    public void onDismiss(final DialogInterface diag) {
        // The host activity is checked for null, since the fragment can already be detached when
        // the dismiss arrives.
        if (getHostActivity() != null) {
            getHostActivity().hideKeyboard(getHostActivity().getCurrentFocus());
        }
        super.onDismiss(diag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomBSDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shell layout provides an R.id.container child, and the accept-bid content is added
        // into it.
        View view = inflater.inflate(R.layout.bottom_sheet_layout_new, container);
        View content = View.inflate(getContext(), R.layout.bottom_sheet_accept_bid, null);
        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // setPadding takes raw pixels, so this padding does not scale with screen density.
        content.setPadding(40, 50, 40, 50);
        ((LinearLayoutCompat) view.findViewById(R.id.container)).addView(content, params);
        // Binding has to come after addView. The bound views live in the added content, and
        // binding earlier would not find them.
        ButterKnife.bind(this, view);
        // Starts in a waiting state, with the spinner shown and the button off, until bind calls
        // refreshUi and sets the real state.
        accept_progress.setVisibility(View.VISIBLE);
        gas_fees.setVisibility(View.INVISIBLE);
        gas_fees_error.setVisibility(View.INVISIBLE);
        do_accept.setEnabled(false);
        ColorUtils.tintDrawable(accept_check.getDrawable(), ContextCompat.getColor(getHostActivity(), R.color.light_grey));
        accept_check.setVisibility(View.GONE);
        info.setVisibility(View.GONE);
        // The listener runs after binding and the initial state are in place.
        if (viewCreatedListener != null)
            viewCreatedListener.onInflated(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Stops the poll chain so that poller does not run against a destroyed fragment.
        stopPolling();
        super.onDestroy();
    }

    public AbstractActivity getHostActivity() {
        // Returns null once the fragment is detached. The cast throws if the host is not an
        // AbstractActivity.
        return (AbstractActivity) super.getActivity();
    }

    /**
     * Must be called after onCreateView, because it writes to the bound views. The quantity field
     * starts with bid.getOwner(). Each call adds another TextWatcher that recomputes the prices on
     * every edit.
     */
    public void bind(Product product, Quote pro, Bid b, String dopeWallet) {
        assetDetails = product;
        bidderProfile = pro;
        bid = b;
        walletAddress = dopeWallet;
        accept_amount.setText(bid.getOwner());

        accept_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updatePrices();
            }
        });

        // Shows the owner's username with an @ prefix when owner info exists. Otherwise it falls
        // back to the lowercased token symbol.
        if (pro.getOwnerInfo() != null) {
            bidder_name.setText("@" + pro.getOwnerInfo().getUsername());
        } else {
            bidder_name.setText(pro.getTokenSymbol().toLowerCase());
        }
        JSONObject metadata = product.parseMetadata();
        // optString gives "" for a missing name. The name is cut to 300 characters when its
        // trimmed length is over 300.
        String tokenName = (metadata != null ? metadata.optString("name") : "");
        if (tokenName.trim().length() > 300) {
            tokenName = tokenName.substring(0, 300);
        }
        token_name.setText(tokenName);
        // With all fields now set, draws the first state, and that can start polling.
        refreshUi();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Keeps the inflater in a field as it is returned.
        this.inflater = super.onGetLayoutInflater(savedInstanceState);
        return this.inflater;
    }
}
