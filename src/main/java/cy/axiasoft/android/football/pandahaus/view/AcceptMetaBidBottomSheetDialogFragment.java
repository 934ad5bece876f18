/*
 * Bottom-sheet dialog that shows the progress of accepting a bid and polls a transaction status
 * until it settles. onCreateView inflates a shared sheet frame, inserts the accept-bid content,
 * binds the views with Butter Knife and starts in a spinning state. bindBid then fills the token
 * and bidder labels from a Seller. Depending on the seller's verified flag and name, it shows
 * success, shows an error or begins polling. Polling runs pollRunnable on the main looper. Each
 * run starts a TransactionStatusTask with the seller's email string and applies its result the
 * same way, and stopPolling ends the cycle on success, on error and on destroy.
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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.json.JSONException;
import org.json.JSONObject;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.TransactionStatusTask;
import cy.axiasoft.android.r360.core.assets.Seller;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;

public class AcceptMetaBidBottomSheetDialogFragment extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {


    @BindView(R.id.token_name)
    TextView token_name;
    @BindView(R.id.bidder_name)
    TextView bidder_name;
    @BindView(R.id.gas_fees_error)
    TextView gas_fees_error;
    @BindView(R.id.btn_close)
    Button btn_close;

    @BindView(R.id.accept_check)
    ImageView accept_check;
    @BindView(R.id.accept_progress)
    View accept_progress;



    /**
     * Bundle key under which newInstance stores the dialog tag that showDialog reads back.
     */
    static String dialogTagKey= "BS_DIALOG_TAG";

    LayoutInflater layoutInflater;
    /**
     * Optional hook called at the end of onCreateView with the inflated root.
     */
    ViewCreatedListener viewCreatedListener = null;
    /**
     * Invoked from onDestroy with a null dialog argument, not from onDismiss, so a listener must
     * accept null.
     */
    DialogInterface.OnDismissListener dismissListener;

    /**
     * The last seller passed to bindBid. pollRunnable reads its email on every run, and polling is
     * only scheduled from bindBid, so this is set before the first poll.
     */
    Seller bid = null;

    /**
     * Keeps the tag in the fragment arguments so it survives recreation. showDialog depends on
     * those arguments being present.
     */
    public static AcceptMetaBidBottomSheetDialogFragment newInstance( String dialogTag) {
        AcceptMetaBidBottomSheetDialogFragment f = new AcceptMetaBidBottomSheetDialogFragment();

        Bundle args = new Bundle();
        args.putString(dialogTagKey, dialogTag);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        if(dialog instanceof com.google.android.material.bottomsheet.BottomSheetDialog) {
            com.google.android.material.bottomsheet.BottomSheetDialog modal = (com.google.android.material.bottomsheet.BottomSheetDialog) dialog;

            // 3 is BottomSheetBehavior.STATE_EXPANDED. Together with skipCollapsed, the sheet
            // opens fully and goes straight to hidden when dragged down.
            modal.getBehavior().setState(3);
            modal.getBehavior().setSkipCollapsed(true);
        }
        return dialog;
    }



    @Override
    public void onDismiss(DialogInterface dialog) {
        // Hides the soft keyboard for whichever view in the host holds focus before the dismiss
        // goes ahead.
        if(getHostActivity() != null){
            getHostActivity().hideKeyboard(getHostActivity().getCurrentFocus());
        }
        super.onDismiss(dialog);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before onCreateDialog builds the dialog.
        setStyle(STYLE_NORMAL, R.style.BottomBSDialog);
    }

    public AbstractActivity getHostActivity() {
        // Casts without a type check, so the host must be an AbstractActivity. Returns null while
        // the fragment is detached.
        return (AbstractActivity) super.getActivity();
    }

    /**
     * Views must already be bound. A seller with a blank email is dismissed with
     * dismissAllowingStateLoss, which does not throw after state is saved. Otherwise the labels
     * are filled from the phone field. A verified flag of true shows success. False with a
     * non-blank name shows that name as the error. False with a blank name starts polling, and
     * null changes nothing.
     */
    public void bindBid(Seller bid){

        this.bid = bid;

        String tokenName = "";
        String bidderUserName = "";

        if(bid.getEmail() != null
                && bid.getEmail().trim().length() > 0
        ){

            String bidDetails = bid.getPhone();

            // bid details are kept as escaped JSON in the phone field
            if(bidDetails != null && bid.getPhone().trim().length() > 0){

                try {
                    // The regex matches a backslash followed by a quote, so
                    // {\"quantity\":\"2\",\"tokenName\":\"Ball\"} becomes
                    // {"quantity":"2","tokenName":"Ball"} and the token label reads 2 Ball. A
                    // parse failure is only logged, and both labels stay empty.
                    JSONObject bidDetailsObj =  new JSONObject(bid.getPhone().replaceAll("\\\\\"","\""));

                    // optString yields an empty string for a missing key, so details without a
                    // quantity show a leading space before the name.
                    tokenName = bidDetailsObj.optString("quantity") + " " + bidDetailsObj.optString("tokenName");

                    // The username wins whenever the key exists, even if its value is empty.
                    // Otherwise the address is shown.
                    if(bidDetailsObj.has("bidderUsername")){
                        bidderUserName = bidDetailsObj.optString("bidderUsername");
                    }else{
                        bidderUserName = bidDetailsObj.optString("bidderAddress");
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            token_name.setText(tokenName);
            bidder_name.setText(bidderUserName);

            // A null verified flag leaves the spinner running and schedules nothing.
            if(bid.getVerified()  != null){
                if(bid.getVerified()){
                    //SUCCESS
                    ColorUtils.tintDrawable(accept_check.getDrawable(), androidx.core.content.ContextCompat.getColor(getHostActivity(), R.color.green_on_green));
                    accept_check.setVisibility(View.VISIBLE);
                    accept_progress.setVisibility(View.GONE);
                    gas_fees_error.setVisibility(View.INVISIBLE);
                    gas_fees_error.setVisibility(View.GONE);

                    // Cancels any pending poll so a finished transaction is not checked again.
                    stopPolling();

                }else{

                    // A blank name means the status is still open, so the else branch schedules a
                    // poll instead of showing an error.
                    if(bid.getName() != null && bid.getName().trim().length() > 0) {
                        //ERROR
                        ColorUtils.tintDrawable(accept_check.getDrawable(), androidx.core.content.ContextCompat.getColor(getHostActivity(), R.color.light_grey));
                        accept_check.setVisibility(View.VISIBLE);
                        accept_progress.setVisibility(View.GONE);
                        gas_fees_error.setVisibility(View.VISIBLE);
                        gas_fees_error.setVisibility(View.VISIBLE);
                        gas_fees_error.setText(bid.getName());

                        stopPolling();
                    }else{
                        //CHECK STATUS
                        schedulePoll();
                    }
                }
            }


        }else{
            // nothing to track, close the dialog
            this.dismissAllowingStateLoss();
        }


    }

    /**
     * Inflates the shared frame and adds the accept-bid content to the frame's LinearLayoutCompat
     * with id container, filling it and centred.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view;


        view = inflater.inflate(R.layout.bottom_sheet_layout_new, container);

        View contentView = View.inflate(getContext(), R.layout.bottom_sheet_accept_bid_meta, null);

        // The padding values below are raw pixels.
        LinearLayout.LayoutParams params = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        contentView.setPadding(40, 50,40, 50);

        ((LinearLayoutCompat)view.findViewById(R.id.container)).addView(contentView,params);


        // Binding runs after addView so views that live in the added content can be found from the
        // root.
        ButterKnife.bind(this, view);


        // Starting state has the spinner visible, the check hidden and grey, and the error space
        // reserved but invisible until a result arrives.
        accept_progress.setVisibility(View.VISIBLE);
        gas_fees_error.setVisibility(View.INVISIBLE);

        btn_close.setEnabled(true);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without throwing even if the host's state has already been saved.
                dismissAllowingStateLoss();
            }
        });

        ColorUtils.tintDrawable(accept_check.getDrawable(), androidx.core.content.ContextCompat.getColor(getHostActivity(), R.color.light_grey));
        accept_check.setVisibility(View.GONE);

        // Runs last so the listener sees views that are already bound and initialised.
        if(viewCreatedListener != null) {
            viewCreatedListener.onViewReady(view);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        if(dismissListener != null)
            dismissListener.onDismiss(null);
        super.onDestroy();

        // Removes the pending poll so the handler stops posting runs for a destroyed fragment.
        stopPolling();

    }

    public void setViewCreatedListener(ViewCreatedListener viewCreatedListener) {
        this.viewCreatedListener = viewCreatedListener;
    }



    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void showDialog(FragmentManager manager) {
        // Reads the tag that newInstance stored. It fails if the arguments were never set.
        this.show(manager, this.getArguments().getString(dialogTagKey));
    }

    /**
     * Bound to the main looper, so every poll run executes on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Non-null while a status request is in flight. onResult resets it, so each run starts at most
     * one request.
     */
    private TransactionStatusTask metaFetcher = null;

    /**
     * Removing first keeps at most one pending poll, so repeated bindBid calls do not stack
     * timers. The first run happens after 1000 ms.
     */
    void schedulePoll(){
        handler.removeCallbacks(pollRunnable);
        handler.postDelayed(pollRunnable, 1000);
    }

    // polls the transaction status until it succeeds or fails
    Runnable pollRunnable = new Runnable() {

        public void run() {
            try{



                // A run that finds a request still in flight starts nothing new and only
                // reschedules.
                if(metaFetcher == null){

                    // Returning here still passes through finally, and with a blank email finally
                    // does not repost, so polling ends.
                    if(bid.getEmail() == null || bid.getEmail().trim().length() <= 0){

                        return;

                    }

                    metaFetcher = new TransactionStatusTask(getHostActivity(),

                            bid.getEmail(),
                            new TransactionStatusTask.StatusListener() {

                                @Override
                                public void onResult(Seller bid, String _errorMsg) {

                                    // Skips all view updates once the fragment has no host
                                    // activity.
                                    if(getHostActivity() == null){
                                        return;
                                    }

                                    try {
                                        if (bid != null) {
                                            String tokenName = "";
                                            String bidderUserName = "";

                                            String bidDetails = bid.getPhone();

                                            if (bidDetails != null && bid.getPhone().trim().length() > 0) {

                                                try {
                                                    // Same unescaping and parsing as in bindBid, applied
                                                    // to the freshly fetched seller.
                                                    JSONObject bidDetailsObj = new JSONObject(bid.getPhone().replaceAll("\\\\\"", "\""));

                                                    tokenName = bidDetailsObj.optString("quantity") + " " + bidDetailsObj.optString("tokenName");

                                                    if (bidDetailsObj.has("bidderUsername")) {
                                                        bidderUserName = bidDetailsObj.optString("bidderUsername");
                                                    } else {
                                                        bidderUserName = bidDetailsObj.optString("bidderAddress");
                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            token_name.setText(tokenName);
                                            bidder_name.setText(bidderUserName);


                                            if (bid.getVerified() != null) {
                                                if (bid.getVerified()) {
                                                    //SUCCESS
                                                    ColorUtils.tintDrawable(accept_check.getDrawable(), androidx.core.content.ContextCompat.getColor(getHostActivity(), R.color.green_on_green));
                                                    accept_check.setVisibility(View.VISIBLE);
                                                    accept_progress.setVisibility(View.GONE);
                                                    gas_fees_error.setVisibility(View.INVISIBLE);
                                                    gas_fees_error.setVisibility(View.GONE);

                                                    stopPolling();

                                                } else {
                                                    if (bid.getName() != null && bid.getName().trim().length() > 0) {
                                                        //ERROR
                                                        ColorUtils.tintDrawable(accept_check.getDrawable(), androidx.core.content.ContextCompat.getColor(getHostActivity(), R.color.light_grey));
                                                        accept_check.setVisibility(View.VISIBLE);
                                                        accept_progress.setVisibility(View.GONE);
                                                        gas_fees_error.setVisibility(View.VISIBLE);
                                                        gas_fees_error.setVisibility(View.VISIBLE);
                                                        gas_fees_error.setText(bid.getName());

                                                        stopPolling();
                                                    }
                                                }
                                            }

                                        }else{

                                            if(_errorMsg != null) {

                                                //ERROR
                                                ColorUtils.tintDrawable(accept_check.getDrawable(), androidx.core.content.ContextCompat.getColor(getHostActivity(), R.color.light_grey));
                                                accept_check.setVisibility(View.VISIBLE);
                                                accept_progress.setVisibility(View.GONE);
                                                gas_fees_error.setVisibility(View.VISIBLE);
                                                gas_fees_error.setText(_errorMsg);

                                                stopPolling();
                                            }
                                        }
                                    } finally {
                                        // Cleared in finally so the next run can start a new
                                        // request even if applying this result threw.
                                        metaFetcher = null;
                                    }
                                }
                            });

                    metaFetcher.start();

                }

            }finally{
                // Every run reposts itself 3000 ms later while the email is non-blank. For
                // example, a run at 1 s posts the next one for 4 s, and a success result at 2 s
                // calls stopPolling, which removes that 4 s run.
                if(bid.getEmail() != null && bid.getEmail().trim().length() > 0)
                    handler.postDelayed(pollRunnable, 3000);
            }
        }
    };

    void stopPolling() {
        // Only removes pending runs. A request already in flight still delivers its result to
        // onResult.
        handler.removeCallbacks(pollRunnable);
    }


    /**
     * Lets a caller receive the root view once onCreateView has finished setting it up.
     */
    public interface ViewCreatedListener {
        public void onViewReady(View view);
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Caches the inflater that the fragment uses.
        layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return layoutInflater;
    }
}
