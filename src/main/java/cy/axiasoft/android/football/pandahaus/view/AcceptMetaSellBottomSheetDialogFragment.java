/*
 * Shows a bottom sheet that tracks whether a sale was accepted: a progress view while waiting,
 * then a green check, or a grey check with error text. A main-thread Handler reruns pollTask every
 * 3 seconds while sellStatus has a non-blank email, and pendingFetch keeps at most one
 * TransactionStatusTask running at a time. A result that is final updates the bound views and
 * stops polling. onCreateView must bind the views before any result arrives, and onDestroy removes
 * any queued poll.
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

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.TransactionStatusTask;
import cy.axiasoft.android.r360.core.assets.Seller;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;

public class AcceptMetaSellBottomSheetDialogFragment extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {


    public interface ViewReadyListener {
        void onViewReady(View bottomSheetView);
    }
    /**
     * Cached by onGetLayoutInflater each time the fragment asks for its inflater.
     */
    LayoutInflater layoutInflater;

    @BindView(R.id.token_name)
    TextView token_name;
    @BindView(R.id.bidder_name)
    TextView bidder_name;
    @BindView(R.id.gas_fees_error)
    TextView gas_fees_error;
    @BindView(R.id.btn_close)
    Button btn_close;
    @BindView(R.id.accept_progress)
    View accept_progress;
    @BindView(R.id.accept_check)
    ImageView accept_check;

    /**
     * If set before onCreateView, it receives the finished root view once the fields are bound and
     * the starting states are applied.
     */
    ViewReadyListener readyListener = null;

    /**
     * Its email both gates each fetch and decides whether the next 3-second tick is queued.
     */
    Seller sellStatus = null;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Non-null while a fetch is in flight; the result callback clears it in a finally block so
     * that the next tick can fetch again.
     */
    private TransactionStatusTask pendingFetch = null;

    Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Skips starting a fetch while one is still pending, so slow replies never stack
                // up; the tick still reschedules below.
                if (pendingFetch == null && sellStatus.getEmail() != null && sellStatus.getEmail().trim().length() > 0) {
                    pendingFetch = new TransactionStatusTask(getHostActivity(), sellStatus.getEmail(), new TransactionStatusTask.StatusListener() {
                        @Override
                        public void onResult(Seller acceptedTransfer, String errorString) {
                            // Once the fragment is detached, no views are touched.
                            if (getHostActivity() == null) {
                                return;
                            }
                            try {
                                if (acceptedTransfer != null) {
                                    // A result whose verified flag is null changes nothing and
                                    // does not stop polling, so the next tick asks again.
                                    if (acceptedTransfer.getVerified() != null) {
                                        //green check
                                        if (acceptedTransfer.getVerified()) {
                                            ColorUtils.tintDrawable(accept_check.getDrawable(), ContextCompat.getColor(getHostActivity(), R.color.green_on_green));
                                            accept_check.setVisibility(View.VISIBLE);
                                            accept_progress.setVisibility(View.GONE);
                                            gas_fees_error.setVisibility(View.INVISIBLE);
                                            gas_fees_error.setVisibility(View.GONE);
                                            stopPolling();
                                        } else if (acceptedTransfer.getName() != null && acceptedTransfer.getName().trim().length() > 0) { //error check
                                            ColorUtils.tintDrawable(accept_check.getDrawable(), ContextCompat.getColor(getHostActivity(), R.color.light_grey));
                                            accept_check.setVisibility(View.VISIBLE);
                                            accept_progress.setVisibility(View.GONE);
                                            gas_fees_error.setVisibility(View.VISIBLE);
                                            gas_fees_error.setVisibility(View.VISIBLE);
                                            gas_fees_error.setText(acceptedTransfer.getName());
                                            stopPolling();
                                        }
                                    }
                                } else if (errorString != null) {
                                    ColorUtils.tintDrawable(accept_check.getDrawable(), ContextCompat.getColor(getHostActivity(), R.color.light_grey));
                                    accept_check.setVisibility(View.VISIBLE);
                                    accept_progress.setVisibility(View.GONE);
                                    gas_fees_error.setVisibility(View.VISIBLE);
                                    gas_fees_error.setText(errorString);
                                    stopPolling();
                                }
                            } finally {
                                pendingFetch = null;
                            }
                        }
                    });
                    //begin the fetch task
                    pendingFetch.start();
                }
            } finally {
                // Runs even if starting the fetch threw or a fetch is pending, so ticks keep
                // coming every 3000 ms until stopPolling removes them or the email is blank.
                if (sellStatus.getEmail() != null && sellStatus.getEmail().trim().length() > 0) {
                    handler.postDelayed(pollTask, 3000); //3 sec poll
                }
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle saved) {
        super.onViewCreated(view, saved);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog instanceof com.google.android.material.bottomsheet.BottomSheetDialog) {
            com.google.android.material.bottomsheet.BottomSheetDialog laydialog = ((com.google.android.material.bottomsheet.BottomSheetDialog) dialog);
            // State 3 is BottomSheetBehavior's expanded state; with skipCollapsed the sheet opens
            // fully and skips the collapsed stage when hidden.
            laydialog.getBehavior().setState(3);
            laydialog.getBehavior().setSkipCollapsed(true);
        }

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Hides the keyboard for whatever view holds focus before the dialog goes away; this is
        // skipped once there is no host.
        if (getHostActivity() != null) {
            getHostActivity().hideKeyboard(getHostActivity().getCurrentFocus());
        }
        super.onDismiss(dialog);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomBSDialog);
    }

    public AbstractActivity getHostActivity() {
        // Throws ClassCastException if the host is not an AbstractActivity, and returns null once
        // the fragment is detached.
        return (AbstractActivity) super.getActivity();
    }

    void stopPolling() {
        // Removes every queued pollTask run from the shared handler; a fetch already in flight
        // still delivers its result.
        handler.removeCallbacks(pollTask);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.bottom_sheet_layout_new, container);
        // The content layout is inflated on its own and then nested in the wrapper's container
        // view.
        View contentView = View.inflate(getContext(), R.layout.bottom_sheet_accept_sell_meta, null);

        LinearLayout.LayoutParams params = new LinearLayoutCompat.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // setPadding takes raw pixels, so this spacing is not scaled by screen density.
        contentView.setPadding(40, 50, 40, 50);

        LinearLayoutCompat linearLayoutCompat = parent.findViewById(R.id.container);
        linearLayoutCompat.addView(contentView, params);

        // Must come after addView, since the bound views live inside contentView and the lookups
        // search from parent.
        ButterKnife.bind(this, parent);

        accept_progress.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the error line's space reserved, so the layout does not
        // jump when text appears.
        gas_fees_error.setVisibility(View.INVISIBLE);

        btn_close.setEnabled(true);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        // Starts with the grey tint and hidden; a verified result later changes the tint to green.
        ColorUtils.tintDrawable(accept_check.getDrawable(), ContextCompat.getColor(getHostActivity(), R.color.light_grey));
        accept_check.setVisibility(View.GONE);
        ViewReadyListener readyCallback = readyListener;
        if (readyCallback != null) {
            readyCallback.onViewReady(parent);
        }

        return parent;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears queued ticks so the handler does not keep running pollTask after the fragment is
        // destroyed.
        stopPolling();
    }



    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        this.layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return layoutInflater;
    }

}
