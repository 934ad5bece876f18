/*
 * Shows a bottom sheet that runs a CancelSellTask on a button press and then follows the resulting
 * transaction until a status check reports it verified. Everything is driven by a ContactInfo
 * record given to setCancelData: refreshState reads its fields to pick one of several view states.
 * It either offers the cancel button or polls TransactionStatusTask on the main looper while the
 * record's country value is non-blank, and both task callbacks write back into the record and call
 * refreshState again. setCancelData must come after onCreateView has bound the views, for example
 * from the ViewCreatedListener, because refreshState touches them at once.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.CancelSellTask;
import cy.axiasoft.android.football.pandahaus.tasks.TransactionStatusTask;
import cy.axiasoft.android.r360.core.assets.ContactInfo;
import cy.axiasoft.android.r360.core.assets.Seller;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;

public class CancelSellBottomSheetDialogFragment extends BottomSheetDialogFragment {
    /**
     * Key in the arguments bundle under which newInstance stores the tag that show() later hands
     * to the FragmentManager.
     */
    static String dialogTag = "BS_DIALOG_TAG";

    public interface ViewCreatedListener {
        void onViewCreated(View v);
    }
    public interface CompleteListener {
        void onComplete();
    }

    /**
     * Optional callbacks; null means the matching event is simply not reported.
     */
    ViewCreatedListener viewCreatedListener = null;
    CompleteListener completeListener = null;
    LayoutInflater layoutInflater;

    @BindView(R.id.cancel_check)
    ImageView cancel_check;
    @BindView(R.id.gas_fees)
    TextView gas_fees;
    @BindView(R.id.gas_fees_error)
    TextView gas_fees_error;
    @BindView(R.id.info)
    TextView info;
    @BindView(R.id.cancel_progress)
    View cancel_progress;
    @BindView(R.id.do_cancel)
    Button do_cancel;

    /**
     * Record whose fields select the view state; it must be non-null before refreshState or
     * pollRunnable runs, and a CancelSellTask result replaces it whole.
     */
    ContactInfo cancelStatus = null;
    /**
     * Both addresses are passed unchanged to CancelSellTask when the cancel button is pressed.
     */
    String contractAddress = null;
    String ownerAddress = null;

    /**
     * Bound to the main looper so polling and the view updates in refreshState are posted to the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Non-null while a status request is in flight, which keeps ticks from starting overlapping
     * requests.
     */
    private TransactionStatusTask statusPoller = null;

    // Re-checks the pending transaction every few seconds while one is known
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // If the previous request is still running, this tick starts nothing, but the
                // finally block below still reschedules it.
                if (statusPoller == null) {
                    if (cancelStatus.getCountry() != null && cancelStatus.getCountry().trim().length() > 0) {
                        statusPoller = new TransactionStatusTask(getHostActivity(), cancelStatus.getCountry(), new TransactionStatusTask.StatusListener() {
                            @Override
                            public void onResult(Seller result, String error) {
                                if (getHostActivity() == null) return;
                                try {
                                    if (result != null) {
                                        if (result.getVerified() != null) {
                                            // A verified result sets website to "OK", which
                                            // refreshState treats as the finished state ahead of
                                            // every other field.
                                            if (result.getVerified()) {
                                                cancelStatus.setWebsite("OK");
                                                refreshState();
                                            } else if (result.getName() != null && result.getName().trim().length() > 0) {
                                                cancelStatus.setEmail(result.getName());
                                                refreshState();
                                            }
                                        }
                                    } else if (error != null) {
                                        cancelStatus.setEmail(error);
                                        refreshState();
                                    }
                                } finally {
                                    // Cleared in finally so the next tick can start a new request
                                    // even if handling the result threw.
                                    statusPoller = null;
                                }
                            }
                        });
                        statusPoller.start();
                    }
                }
            } finally {
                // Keeps polling every 3000 ms while country stays non-blank; refreshState's
                // cancelPoll removes this post when the state changes.
                if (cancelStatus.getCountry() != null && cancelStatus.getCountry().trim().length() > 0) {
                    handler.postDelayed(pollRunnable, 3000);
                }
            }
        }
    };

    void cancelPoll() {
        handler.removeCallbacks(pollRunnable);
    }

    void schedulePoll() {
        // Removing first means repeated calls leave a single pending run, 1000 ms out, rather than
        // stacking several.
        handler.removeCallbacks(pollRunnable);
        handler.postDelayed(pollRunnable, 1000);
    }

    private void refreshState() {
        // Any pending poll is dropped here; only the pending-transaction branch below posts a new
        // one.
        cancelPoll();
        if ("OK".equalsIgnoreCase(cancelStatus.getWebsite())) {
            do_cancel.setEnabled(false);
            ColorUtils.tintDrawable(cancel_check.getDrawable(), androidx.core.content.ContextCompat.getColor(getHostActivity(), R.color.green_on_green));
            if (completeListener != null) {
                // The listener runs 1000 ms later, followed by dismissAllowingStateLoss(). Without a listener this
                // branch only updates the views.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        completeListener.onComplete();
                        dismissAllowingStateLoss();
                    }
                }, 1000);
            }
        } else {
            // Not finished: the estimate and info text are hidden first, and the branches below
            // re-show what applies.
            gas_fees.setVisibility(View.INVISIBLE);
            info.setVisibility(View.GONE);
            // A non-blank country means a transaction is pending, so the sheet shows progress and
            // the info text, blocks the button and keeps polling.
            if (cancelStatus.getCountry() != null && cancelStatus.getCountry().trim().length() > 0) {
                cancel_progress.setVisibility(View.VISIBLE);
                cancel_check.setVisibility(View.GONE);
                do_cancel.setEnabled(false);
                info.setVisibility(View.VISIBLE);
                info.setText("This might take a while. You can revisit this screen to check the status");

                schedulePoll();
            } else {
                // No pending transaction: the check icon goes grey and the remaining fields decide
                // what is shown.
                ColorUtils.tintDrawable(cancel_check.getDrawable(), androidx.core.content.ContextCompat.getColor(getHostActivity(), R.color.light_grey));
                // A non-blank state is shown as error text and keeps the button disabled, though a
                // gas estimate can still appear beside it.
                if (cancelStatus.getState() != null && cancelStatus.getState().trim().length() > 0) {
                    gas_fees_error.setVisibility(View.VISIBLE);
                    gas_fees_error.setText(cancelStatus.getState());
                    cancel_progress.setVisibility(View.GONE);
                    cancel_check.setVisibility(View.VISIBLE);
                    do_cancel.setEnabled(false);
                    if (cancelStatus.getPostalCode() != null && cancelStatus.getPostalCode().trim().length() > 0) {
                        gas_fees.setVisibility(View.VISIBLE);
                        // With postal code "5" and street "x" this reads "gas estimate 5 x"; a
                        // null street prints as "gas estimate 5 null".
                        gas_fees.setText("gas estimate " + cancelStatus.getPostalCode() + " " + cancelStatus.getStreet());
                    } else {
                        gas_fees.setVisibility(View.INVISIBLE);
                    }
                } else {
                    gas_fees_error.setVisibility(View.INVISIBLE);
                    // The cancel button is offered only when a non-blank postal code is present
                    // and state is blank.
                    if (cancelStatus.getPostalCode() != null && cancelStatus.getPostalCode().trim().length() > 0) {
                        // Email holds the last message written by a poll callback, shown above the
                        // estimate.
                        if (cancelStatus.getEmail() != null && cancelStatus.getEmail().trim().length() > 0) {
                            gas_fees_error.setVisibility(View.VISIBLE);
                            gas_fees_error.setText(cancelStatus.getEmail());
                        }
                        gas_fees.setVisibility(View.VISIBLE);
                        gas_fees.setText("gas estimate " + cancelStatus.getPostalCode() + " " + cancelStatus.getStreet());
                        cancel_progress.setVisibility(View.GONE);
                        cancel_check.setVisibility(View.VISIBLE);
                        if ("OK".equalsIgnoreCase(cancelStatus.getWebsite())) {
                            do_cancel.setEnabled(false);
                            ColorUtils.tintDrawable(cancel_check.getDrawable(), androidx.core.content.ContextCompat.getColor(getHostActivity(), R.color.green_on_green));
                            if (completeListener != null) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        completeListener.onComplete();
                                        dismissAllowingStateLoss();
                                    }
                                }, 1000);
                            }
                        } else {
                            // The click listener is replaced on every refresh, so only the latest
                            // one is attached to the button.
                            do_cancel.setEnabled(true);
                            do_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Disabled at once so a second press cannot start a second
                                    // task while this one runs.
                                    do_cancel.setEnabled(false);
                                    cancel_progress.setVisibility(View.VISIBLE);
                                    cancel_check.setVisibility(View.GONE);
                                    // Clears the old message and finished marker on the current
                                    // record; on a task error the record keeps these cleared
                                    // values.
                                    cancelStatus.setEmail(null);
                                    cancelStatus.setWebsite(null);
                                    CancelSellTask cancelTask = new CancelSellTask(getHostActivity(), ownerAddress, contractAddress, new CancelSellTask.CancelSellListener() {
                                        @Override
                                        public void onResult(ContactInfo result, String error) {
                                            // The callback may arrive after the fragment is
                                            // detached; getHostActivity is then null and no view
                                            // is touched.
                                            if (getHostActivity() == null) return;
                                            if (result != null) {
                                                // The returned record replaces the old one; if its
                                                // country is non-blank, refreshState moves to the
                                                // pending state and starts polling.
                                                cancelStatus = result;
                                                refreshState();
                                            } else if (error != null) {
                                                // On error the message is shown in a dialog and the
                                                // button restored so the user can try again.
                                                getHostActivity().showMessageDialogSimple(error, "", R.drawable.ic_v_nft);
                                                do_cancel.setEnabled(true);
                                                cancel_progress.setVisibility(View.GONE);
                                                cancel_check.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });
                                    cancelTask.setDoCancel(true);
                                    cancelTask.setSilent(true);
                                    cancelTask.start();
                                }
                            });
                        }
                    } else {
                        // Without a state or a postal code there is nothing to offer, so the
                        // button stays disabled.
                        gas_fees.setVisibility(View.INVISIBLE);
                        cancel_progress.setVisibility(View.GONE);
                        cancel_check.setVisibility(View.VISIBLE);
                        do_cancel.setEnabled(false);
                    }
                }
            }
        }
    }


    public CancelSellBottomSheetDialogFragment() {
        super();
    }

    /**
     * The tag travels in the arguments bundle so it survives fragment re-creation; show() reads it
     * back.
     */
    public static CancelSellBottomSheetDialogFragment newInstance(String tag) {
        CancelSellBottomSheetDialogFragment fragment = new CancelSellBottomSheetDialogFragment();
        Bundle args = new Bundle();
        args.putString(dialogTag, tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The sheet opens fully expanded, and with skipCollapsed set, dragging it down hides it
        // instead of stopping at the collapsed height.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog instanceof BottomSheetDialog){
            BottomSheetDialog dialog1 = (BottomSheetDialog) dialog;
            dialog1.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
            dialog1.getBehavior().setSkipCollapsed(true);
        }
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (getHostActivity() != null) {
            // Hides the keyboard for whichever view has focus before the dialog goes away.
            getHostActivity().hideKeyboard(getHostActivity().getCurrentFocus());
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomBSDialog);
    }

    public AbstractActivity getHostActivity() {
        // The cast requires the host to be an AbstractActivity; getActivity returns null while the
        // fragment is not attached.
        return (AbstractActivity) super.getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_layout_new, container);
        // The cancel layout is inflated separately and added into the shell layout's container
        // view, centred and filling it.
        View contentView = View.inflate(getContext(), R.layout.bottom_sheet_cancel_sell, null);
        LinearLayout.LayoutParams lp = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        // Padding values are in pixels.
        contentView.setPadding(40,50,40,50);
        ((LinearLayoutCompat)view.findViewById(cy.axiasoft.android.football.pandahaus.R.id.container)).addView(contentView, lp);


        // Binding comes after addView so the views from the cancel layout are found under the
        // shell view.
        ButterKnife.bind(this, view);

        // Waiting state shown until setCancelData supplies a record.
        cancel_progress.setVisibility(View.VISIBLE);
        gas_fees.setVisibility(View.INVISIBLE);
        gas_fees_error.setVisibility(View.INVISIBLE);
        do_cancel.setEnabled(false);
        ColorUtils.tintDrawable(cancel_check.getDrawable(), androidx.core.content.ContextCompat.getColor(getHostActivity(), R.color.light_grey));
        cancel_check.setVisibility(View.GONE);
        info.setVisibility(View.GONE);


        // Runs only after binding, so the listener can safely call setCancelData from here.
        if (viewCreatedListener != null) viewCreatedListener.onViewCreated(view);

        return view;
    }

    public void setCancelData(ContactInfo cancelStatus, String contractAddress, String ownerAddress) {
        this.cancelStatus = cancelStatus;
        this.contractAddress = contractAddress;
        this.ownerAddress = ownerAddress;
        // Refreshes at once, so the views must already be bound and cancelStatus must be non-null.
        refreshState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending poll posts so the main-looper handler stops running pollRunnable for a
        // destroyed fragment.
        cancelPoll();
    }

    public void setViewCreatedListener(ViewCreatedListener viewCreatedListener) {
        this.viewCreatedListener = viewCreatedListener;
    }

    public void setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        this.layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return layoutInflater;
    }

    public void show(FragmentManager fragmentManager) {
        // Relies on arguments set by newInstance; a fragment built with the bare constructor has
        // null arguments here.
        super.show(fragmentManager, getArguments().getString(dialogTag));
    }
}
