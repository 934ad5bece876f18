/*
 * Drives a bottom sheet for cancelling a bid, redrawing it from the Metadata in bidInfo each time
 * updateUi runs. updateUi picks the state from that Metadata: medium "OK" means done; a non-empty
 * category means a transaction is in flight and is polled; a non-empty website is an error; and a
 * non-empty thumbnail is shown as a gas estimate that enables the cancel button. The cancel click
 * runs CancelBidTask, and the returned Metadata replaces bidInfo. Polling runs
 * TransactionStatusTask through the main-looper handler and stops whenever updateUi leaves the
 * in-flight branch or the fragment is destroyed. bind must come after onCreateView, because
 * updateUi writes to the bound views.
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
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.CancelBidTask;
import cy.axiasoft.android.football.pandahaus.tasks.TransactionStatusTask;
import cy.axiasoft.android.r360.core.assets.Metadata;
import cy.axiasoft.android.r360.core.assets.Seller;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;

public class CancelBidBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * Receives the container after binding and after the initial waiting state is set, the point
     * from which bind may be called.
     */
    public interface ViewCreatedListener {
        void onViewReady(View view);
    }

    /**
     * Called one second after the cancel is seen as finished, just before the sheet dismisses
     * itself.
     */
    public interface CompleteListener {
        void onComplete();
    }

    LayoutInflater layoutInflater;

    @BindView(R.id.cancel_check)
    ImageView cancel_check;

    @BindView(R.id.cancel_progress)
    View cancel_progress;

    @BindView(R.id.do_cancel)
    Button do_cancel;

    @BindView(R.id.gas_fees)
    TextView gas_fees;

    @BindView(R.id.gas_fees_error)
    TextView gas_fees_error;

    @BindView(R.id.info)
    TextView info;

    /**
     * Current cancel state; each CancelBidTask result replaces it, and the poller changes its
     * medium and github fields.
     */
    Metadata bidInfo = null;
    String tokenId = null;
    String walletAddress = null;

    static String DIALOG_TAG = "BS_DIALOG_TAG";
    ViewCreatedListener viewCreatedListener = null;
    CompleteListener completeListener = null;

    /**
     * Bound to the main looper, so the poller runs on the UI thread and can touch the views
     * directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Non-null while a status request is in flight, so a tick that finds it set starts no second
     * request.
     */
    private TransactionStatusTask statusChecker = null;

    private void updateUi() {
        // Any scheduled poll is cancelled first; only the in-flight branch below starts polling
        // again, so every other state ends it.
        stopPolling();
        // A medium of "OK" means the cancel finished. With a complete listener, that listener is
        // called and then dismissAllowingStateLoss runs one second later. Without one the sheet stays open with the
        // button disabled.
        if("OK".equalsIgnoreCase(bidInfo.getMedium())) {
            do_cancel.setEnabled(false);
            ColorUtils.tintDrawable(cancel_check.getDrawable(), ContextCompat.getColor(getHostActivity(), R.color.green_on_green));

            if(completeListener  != null) {
                // The one-second delay leaves the green check visible before the sheet closes;
                // dismissAllowingStateLoss does not throw if the state was already saved.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        completeListener.onComplete();
                        dismissAllowingStateLoss();
                    }
                }, 1000);
            }
        }else {
            gas_fees.setVisibility(View.INVISIBLE);
            info.setVisibility(View.GONE);

            // A non-empty category is the id of a transaction still running; the button stays
            // disabled and polling restarts.
            if(bidInfo.getCategory() != null && bidInfo.getCategory().trim().length() > 0) {
                cancel_progress.setVisibility(View.VISIBLE);
                cancel_check.setVisibility(View.GONE);
                do_cancel.setEnabled(false);
                info.setVisibility(View.VISIBLE);
                info.setText("This might take a while. You can revisit this screen to check the status");

                startPolling();
            }else{
                ColorUtils.tintDrawable(cancel_check.getDrawable(), ContextCompat.getColor(getHostActivity(), R.color.light_grey));

                // A non-empty website is an error text, and it blocks the cancel even when a gas
                // estimate is also present.
                if(bidInfo.getWebsite() != null && bidInfo.getWebsite().trim().length() > 0) {
                    gas_fees_error.setVisibility(View.VISIBLE);
                    gas_fees_error.setText(bidInfo.getWebsite());
                    cancel_progress.setVisibility(View.GONE);
                    cancel_check.setVisibility(View.VISIBLE);
                    do_cancel.setEnabled(false);

                    if(bidInfo.getThumbnail() != null && bidInfo.getThumbnail().trim().length() > 0) {
                        gas_fees.setVisibility(View.VISIBLE);
                        // Thumbnail "0.01" and template "X" give "gas estimate 0.01 X".
                        gas_fees.setText("gas estimate " + bidInfo.getThumbnail() + " " + bidInfo.getTemplate());
                    }else{
                        gas_fees.setVisibility(View.INVISIBLE);
                    }

                }else{
                    gas_fees_error.setVisibility(View.INVISIBLE);

                    // A gas estimate allows the cancel; a github text is shown in the error field
                    // but does not block it.
                    if(bidInfo.getThumbnail() != null && bidInfo.getThumbnail().trim().length() > 0) {
                        if (bidInfo.getGithub() != null && bidInfo.getGithub().trim().length() > 0) {
                            gas_fees_error.setVisibility(View.VISIBLE);
                            gas_fees_error.setText(bidInfo.getGithub());
                        }
                        gas_fees.setVisibility(View.VISIBLE);
                        gas_fees.setText("gas estimate " + bidInfo.getThumbnail() + " " + bidInfo.getTemplate());
                        cancel_progress.setVisibility(View.GONE);
                        cancel_check.setVisibility(View.VISIBLE);

                        if("OK".equalsIgnoreCase(bidInfo.getMedium())) {
                            do_cancel.setEnabled(false);
                            ColorUtils.tintDrawable(cancel_check.getDrawable(), ContextCompat.getColor(getHostActivity(), R.color.green_on_green));

                            if(completeListener  != null) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        completeListener.onComplete();
                                        dismissAllowingStateLoss();
                                    }
                                }, 1000);
                            }
                        }else{
                            do_cancel.setEnabled(true);
                            // Each redraw through this branch sets a new listener, replacing any
                            // earlier one.
                            do_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    do_cancel.setEnabled(false);
                                    cancel_progress.setVisibility(View.VISIBLE);
                                    cancel_check.setVisibility(View.GONE);

                                    //clear the message fields so this updates
                                    bidInfo.setGithub(null);
                                    bidInfo.setMedium(null);

                                    // walletAddress and tokenId from bind identify the bid to
                                    // cancel.
                                    CancelBidTask theIssue = new CancelBidTask(getHostActivity(), walletAddress, tokenId, new CancelBidTask.CancelBidListener() {
                                        @Override
                                        public void onBidCancelled(Metadata delta, String err) {
                                            if(getHostActivity() == null) {
                                                return;
                                            }
                                            // A returned Metadata replaces bidInfo and redraws,
                                            // which starts polling if it carries a category; an
                                            // error restores the clickable state.
                                            if(delta != null) {
                                                bidInfo = delta;
                                                updateUi();
                                            }else if(err != null) {
                                                getHostActivity().showMessageDialogSimple(err, "", R.drawable.ic_v_nft);
                                                do_cancel.setEnabled(true);
                                                cancel_progress.setVisibility(View.GONE);
                                                cancel_check.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });
                                    theIssue.setCancelRequested(true);
                                    theIssue.setSilent(true);
                                    theIssue.start();
                                }
                            });
                        }

                    }else{
                        // With no estimate and no error the cancel stays unavailable.
                        gas_fees.setVisibility(View.INVISIBLE);
                        cancel_progress.setVisibility(View.GONE);
                        cancel_check.setVisibility(View.VISIBLE);
                        do_cancel.setEnabled(false);
                    }


                }

            }
        }
    }

    public static CancelBidBottomSheetDialogFragment newInstance(String s) {
        CancelBidBottomSheetDialogFragment newMe = new CancelBidBottomSheetDialogFragment();
        Bundle syringe = new Bundle();
        syringe.putString(DIALOG_TAG, s);
        newMe.setArguments(syringe);

        return newMe;
    }

    /**
     * Removes only posts that have not run yet; a TransactionStatusTask already started still
     * reports back.
     */
    void stopPolling() {
        handler.removeCallbacks(statusPoller);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog instanceof BottomSheetDialog) {
            BottomSheetDialog d  = ((BottomSheetDialog) dialog);
            d.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
            d.getBehavior().setSkipCollapsed(true);
        }
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(getHostActivity() != null) {
            // Hides any soft keyboard before the dialog goes; the host check covers a detached
            // fragment.
            getHostActivity().hideKeyboard(getHostActivity().getCurrentFocus());
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // The style must be set in onCreate, before onCreateDialog builds the dialog with it.
        setStyle(
                STYLE_NORMAL,
                R.style.BottomBSDialog); // If you dont want to use a theme, replace it by 0
    }

    public AbstractActivity getHostActivity() {
        return ((AbstractActivity) super.getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		//-> Get inflated view container
        View containerView = inflater.inflate(R.layout.bottom_sheet_layout_new, parent);
		//-> Inflate the sheet content
        View ourContent = View.inflate(getContext(), R.layout.bottom_sheet_cancel_bid, null);
        LinearLayoutCompat.LayoutParams p = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT);
        p.gravity = Gravity.CENTER;
        ourContent.setPadding(40,50,40,50);
		//-> Get the LinearLayout which act as a layout frame wrapping only the content you want and add it as the sheet view.
        LinearLayoutCompat ll = (LinearLayoutCompat) containerView.findViewById(R.id.container);
        ll.addView(ourContent,p);

        //-> set injection
        ButterKnife.bind(this, containerView);

        // Waiting state before bind: spinner shown, button off, grey check hidden, info hidden, so
        // the sheet looks busy until Metadata arrives.
        cancel_progress.setVisibility(View.VISIBLE);
        gas_fees.setVisibility(View.INVISIBLE);
        gas_fees_error.setVisibility(View.INVISIBLE);
        do_cancel.setEnabled(false);
        ColorUtils.tintDrawable(cancel_check.getDrawable(),ContextCompat.getColor(getHostActivity(),  R.color.light_grey));
        cancel_check.setVisibility(View.GONE);
        info.setVisibility(View.GONE);

        if(viewCreatedListener != null) {
            viewCreatedListener.onViewReady(containerView);
        }

        return containerView;
    }


    /**
     * Call only after onCreateView, because updateUi writes to the bound views and reads bidInfo.
     */
    public void bind(Metadata bidInfo, String tokenId, String walletAddress) {
        this.bidInfo = bidInfo;
        this.tokenId = tokenId;
        this.walletAddress = walletAddress;

        updateUi();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the handler from re-posting the poller after the fragment is gone.
        stopPolling();
    }



    public void setCompleteListener(CompleteListener listener) {
        this.completeListener = listener;
    }

    public void setViewCreatedListener(ViewCreatedListener listener) {
        this.viewCreatedListener = listener;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        layoutInflater = super.onGetLayoutInflater(savedInstanceState);


        return layoutInflater;
    }

    public void showDialog(FragmentManager fragmentManager) {

        // getArguments is set only by newInstance; on an instance built any other way it is null
        // and this throws.
        super.show(fragmentManager, getArguments().getString(DIALOG_TAG));
    }


    /**
     * start looping to check status
     */
    Runnable statusPoller = new Runnable() {
        // Each tick starts a status request only when none is in flight and the category is
        // non-empty. It then reschedules itself three seconds later while the category stays
        // non-empty.
        @Override
        public void run() {
            try {
                if (statusChecker == null) {

                    if(bidInfo.getCategory() != null && bidInfo.getCategory().trim().length() > 0) {
                        statusChecker = new TransactionStatusTask(getHostActivity(), bidInfo.getCategory(), new TransactionStatusTask.StatusListener() {
                            @Override
                            public void onResult(Seller drop, String err) {
                                if(getHostActivity() == null) {
                                    return;
                                }

                                try {
                                    // Verified true marks the cancel done through medium "OK".
                                    // Verified false with a name stores that name in github, which
                                    // redraws into the in-flight branch again while category is
                                    // set. Null verified changes nothing.
                                    if (drop != null) {
                                        if (drop.getVerified() != null) {
                                            if (drop.getVerified()) {
                                                bidInfo.setMedium("OK");
                                                updateUi();
                                            } else if (drop.getName() != null && drop.getName().trim().length()> 0) {
                                                bidInfo.setGithub(drop.getName());
                                                updateUi();
                                            }
                                        }
                                    } else if (err != null) {
                                        bidInfo.setGithub(err);
                                        updateUi();
                                    }
                                } finally {
                                    // Cleared in finally so the next tick can start a new request
                                    // even if the handling above threw.
                                    statusChecker = null;
                                }
                            }
                        });
                        statusChecker.start();
                    }
                }
            }finally {
                // Rescheduling sits in finally so an exception during the tick does not stop the
                // loop.
                if(bidInfo.getCategory() != null && bidInfo.getCategory().trim().length() > 0) {
                    handler.postDelayed(statusPoller,3000);
                }
            }


        }
    };



    /**
     * Removing first leaves a single pending post; the first check runs after one second, and
     * later ones every three seconds.
     */
    void startPolling() {
        handler.removeCallbacks(statusPoller);
        handler.postDelayed(statusPoller,1000);
    }
}
