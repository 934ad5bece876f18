/*
 * Shows a bottom sheet where the user enters how many units of a token to burn, then submits the
 * request in two passes. bind stores the product and token id and wires the form, so it must run
 * after onCreateView has bound the views, for example from the ViewCreatedListener. A click first
 * runs TokenBurnTask with its flag false as a pre-check. A result with a non-empty subtitle and no
 * headline, notes or footer opens a confirmation dialog, and confirming runs submitBurn with the
 * flag true. The send button is disabled while a request is out and is re-enabled on each path
 * that shows a message.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.TokenBurnTask;
import cy.axiasoft.android.r360.core.assets.ListingText;
import cy.axiasoft.android.r360.core.assets.Product;

import java.math.BigInteger;

public class BurnNFTBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * Called by submitBurn when the final result carries notes, which the pre-check pass reads as
     * a burn already pending.
     */
    public interface PendingBurnListener {
        void onPendingBurn();
    }

    /**
     * Receives the container at the end of onCreateView, after binding, which is the earliest
     * point where bind finds the view fields non-null.
     */
    public interface ViewCreatedListener {
        void onViewReady(View view);
    }

    LayoutInflater layoutInflater;

    @BindView(R.id.available)
    TextView available;

    @BindView(R.id.burn_amount)
    EditText burn_amount;

    @BindView(R.id.id_next)
    View id_next;

    @BindView(R.id.info)
    TextView info;

    /**
     * Token id used by both the pre-check and the final burn; it is set only by bind.
     */
    private String tokenId = null;
    private Product nftItem = null;
    /**
     * Argument key under which newInstance stores the tag, not the tag itself.
     */
    static String DIALOG_TAG = "BS_DIALOG_TAG";
    ViewCreatedListener viewCreatedListener = null;
    PendingBurnListener pendingBurnListener = null;

    /**
     * Sends the confirmed burn with the flag true. The result is checked in a fixed order: err,
     * then headline, notes and footer on the ListingText, and the first one present decides. Notes
     * goes to pendingBurnListener and leaves the button disabled; every other branch shows a
     * message and re-enables it. A null result with no error shows a generic message.
     */
    private void submitBurn(final String kitTokenId, final long amount) {
        TokenBurnTask task = new TokenBurnTask(getHostActivity(), kitTokenId, amount, true, new TokenBurnTask.BurnListener() {
            @Override
            public void onResult(ListingText drop, String err) {
                // The task can report back after the fragment has detached; with no host activity
                // nothing is shown or touched.
                if(getHostActivity() == null) return;

                if(err != null) {
                    getHostActivity().showMessageDialogSimple(err, "", R.drawable.ic_v_tfc);
                    id_next.setEnabled(true);
                }else if(drop != null) {
                    if(drop.getHeadline() != null) {
                        getHostActivity().showMessageDialogSimple(drop.getHeadline(), "", R.drawable.ic_v_tfc);
                        id_next.setEnabled(true);
                    }else if(drop.getNotes() != null) {
                        if(pendingBurnListener != null) {
                            pendingBurnListener.onPendingBurn();
                        }
                    }else if(drop.getFooter() != null) {
                        getHostActivity().showMessageDialogSimple(drop.getFooter(), "", R.drawable.ic_v_tfc);
                        id_next.setEnabled(true);
                    }
                }else{
                    getHostActivity().showMessageDialogSimple("There is an error with burn request", "", R.drawable.ic_v_tfc);
                    id_next.setEnabled(true);
                }
            }
        });
        task.setSilent(false);
        task.start();

    }

    /**
     * Reads nftItem, so bind must set it first. The button starts enabled here even if the field
     * is empty, until the first edit runs updateSubmitState.
     */
    private void setupForm() {
        id_next.setEnabled(true);
        info.setVisibility(View.INVISIBLE);

        // ERC-721 items get a read-only amount field; other items take a typed amount.
        if(nftItem.isErc721()) {
            burn_amount.setEnabled(false);
        }else{
            burn_amount.setEnabled(true);
        }

        available.setText(nftItem.getPrice() + " available");

        // Each edit re-runs the at-least-one check, so from then on the button follows the field.
        burn_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();

            }
        });

        // The button is disabled at once so repeated taps don't start a second pre-check while one
        // runs. Without a pendingBurnListener the click does nothing more and the button stays
        // disabled.
        id_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                id_next.setEnabled(false);
                if(pendingBurnListener != null) {
                    // Empty or unparsable text throws and leaves check at zero, so it fails the
                    // at-least-one test below, the same rule as updateSubmitState.
                    BigInteger check = BigInteger.ZERO;
                    try {
                        check = new BigInteger(burn_amount.getText().toString().trim());
                    }catch(Exception e) {

                    }
                    if(check.compareTo(BigInteger.ONE)>=0) {
                        // longValue keeps only the low 64 bits, so an entry above Long.MAX_VALUE
                        // is passed on changed; for example 18446744073709551621 (2^64 + 5)
                        // becomes 5.
                        final long amount = check.longValue();

                        TokenBurnTask preCheck = new TokenBurnTask(getHostActivity(), tokenId, amount, false, new TokenBurnTask.BurnListener() {
                            @Override
                            public void onResult(ListingText drop, String err) {
                                if(getHostActivity() == null) {
                                    return;
                                }

                                if(err != null) {
                                    getHostActivity().showMessageDialogSimple(err, "", R.drawable.ic_v_tfc);
                                    id_next.setEnabled(true);
                                }else if(drop != null) {
                                    if(drop.getHeadline() != null) {
                                        getHostActivity().showMessageDialogSimple(drop.getHeadline(), "", R.drawable.ic_v_tfc);
                                        id_next.setEnabled(true);
                                    }else if(drop.getNotes() != null) {
                                        getHostActivity().showMessageDialogSimple("There is already a pending burn request.", "", R.drawable.ic_v_tfc);
                                        id_next.setEnabled(true);
                                    }else if(drop.getFooter() != null) {
                                        getHostActivity().showMessageDialogSimple(drop.getFooter(), "", R.drawable.ic_v_tfc);
                                        id_next.setEnabled(true);
                                    }else if(drop.getSubtitle() != null && drop.getSubtitle().trim().length() > 0) {
                                        // The message is the gas-fees label, then subtitle and
                                        // title joined by spaces; subtitle "0.5" and title "X"
                                        // give "<label> 0.5 X".
                                        ConfirmDeleteDialogFragment2 cdd = ConfirmDeleteDialogFragment2.newSmallInstance(
                                                getResources().getString(R.string.burn_nft),
                                                getResources().getString(R.string.gas_fees) + " " + drop.getSubtitle()+ " " + drop.getTitle(),
                                                R.string.burn_nft, R.string.cancel, R.drawable.ic_v_nft
                                        );
                                        cdd.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                                            @Override
                                            public void onConfirm() {
                                                // Reuses tokenId and the captured amount, so the
                                                // confirmed burn matches the one that was
                                                // pre-checked.
                                                submitBurn(tokenId, amount);
                                            }

                                            @Override
                                            public void onCancel() {

                                            }

                                            @Override
                                            public void onDismiss() {

                                            }
                                        });
                                        // The child fragment manager ties the confirmation to this
                                        // sheet's lifecycle.
                                        cdd.showDialog(getChildFragmentManager());
                                    }
                                }else{
                                    getHostActivity().showMessageDialogSimple("There is an error with burn request", "", R.drawable.ic_v_tfc);
                                    id_next.setEnabled(true);
                                }

                            }
                        });

                        preCheck.setSilent(false);
                        preCheck.start();
                    }else{
                        id_next.setEnabled(true);
                    }
                }
            }
        });

    }

    /**
     * The string is stored under DIALOG_TAG. showDialog reads the same key back and passes it to
     * show.
     */
    public static BurnNFTBottomSheetDialogFragment newInstance(String s) {
        BurnNFTBottomSheetDialogFragment newMe = new BurnNFTBottomSheetDialogFragment();
        Bundle syringe = new Bundle();
        syringe.putString(DIALOG_TAG, s);
        newMe.setArguments(syringe);

        return newMe;
    }

    /**
     * Enables the button only for a whole number of at least one. Blank, "abc", "1.5", "0" and
     * "-2" all disable it; " 3 " enables it after the trim.
     */
    private void updateSubmitState() {
        BigInteger entered  = BigInteger.ZERO;
        try {
            entered = new BigInteger(burn_amount.getText().toString().trim());
        }catch(Exception e) {

        }

        if(entered.compareTo(BigInteger.ONE)>=0) {
            id_next.setEnabled(true);
        }else{
            id_next.setEnabled(false);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Opens the sheet fully expanded and skips the collapsed state, so dragging it down hides it
     * instead of stopping at peek height.
     */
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

    /**
     * Hides any soft keyboard the amount field opened before the dialog goes away; the host check
     * covers a detached fragment.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if(getHostActivity() != null) {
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

    /**
     * Returns null once the fragment is detached, which the task callbacks check, and throws
     * ClassCastException for any other kind of host.
     */
    public AbstractActivity getHostActivity() {
        return ((AbstractActivity) super.getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		//-> Get inflated view container
        View containerView = inflater.inflate(R.layout.bottom_sheet_layout_new, parent);
		//-> Inflate the sheet content
        View ourContent = View.inflate(getContext(), R.layout.bottom_sheet_burn_nft, null);
        // The padding values below are raw pixels,
        // not dp.
        LinearLayoutCompat.LayoutParams p = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT);
        p.gravity = Gravity.CENTER;
        ourContent.setPadding(40,50,40,50);
		//-> Get the LinearLayout which act as a layout frame wrapping only the content you want and add it as the sheet view.
        LinearLayoutCompat ll = (LinearLayoutCompat) containerView.findViewById(R.id.container);
        // The content must be added before ButterKnife.bind, since the bound ids live in it and
        // binding searches containerView.
        ll.addView(ourContent,p);

        //-> set injection
        ButterKnife.bind(this, containerView);

        // The listener runs after binding so it can call bind, which uses the bound views.
        if(viewCreatedListener != null) {
            viewCreatedListener.onViewReady(containerView);
        }

        return containerView;
    }


    /**
     * Call only after onCreateView, since setupForm writes to the bound views.
     */
    public void bind(Product nftItem, String kitTokenId) {
        this.nftItem = nftItem;
        this.tokenId = kitTokenId;

        setupForm();

    }

    public void setPendingBurnListener(PendingBurnListener burnListener) {
        this.pendingBurnListener = burnListener;
    }

    public void setViewCreatedListener(ViewCreatedListener listener) {
        this.viewCreatedListener = listener;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Keeps the inflater in layoutInflater and returns it unchanged.
        layoutInflater = super.onGetLayoutInflater(savedInstanceState);


        return layoutInflater;
    }

    /**
     * getArguments is set only by newInstance; on an instance built any other way it is null and
     * this throws.
     */
    public void showDialog(FragmentManager fragmentManager) {

        super.show(fragmentManager, getArguments().getString(DIALOG_TAG));
    }
}
