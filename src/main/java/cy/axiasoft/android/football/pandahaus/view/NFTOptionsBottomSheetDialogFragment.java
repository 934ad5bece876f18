/*
 * A bottom sheet that offers share, transfer and burn actions for an NFT and passes the chosen
 * action name to a listener. newInstance puts the title in the arguments, and showDialog uses it
 * as the fragment tag. onCreateView places the options layout inside the shared sheet layout,
 * binds the three action views and then calls the view listener. That call is the point where
 * setOptions can run, since setOptions needs the bound views. Tapping an action reports its name
 * and dismisses the sheet, and any dismissal hides the keyboard through the host activity.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;

public class NFTOptionsBottomSheetDialogFragment extends BottomSheetDialogFragment {
    /**
     * Used as the arguments key for the title.
     */
    static String DIALOG_TAG = "BS_DIALOG_TAG";

    LayoutInflater layoutInflater;
    ViewInflatedListener viewListener = null;
    NFTOptionsBottomSheetDialogFragment.ActionListener actionListener = null;


    @BindView(R.id.share_nft)
    View share_nft;

    @BindView(R.id.transfer_nft)
    View transfer_nft;

    @BindView(R.id.burn_nft)
    View burn_nft;

    public NFTOptionsBottomSheetDialogFragment() {

    }

    public static NFTOptionsBottomSheetDialogFragment newInstance(String title) {
        // instantiate fragment
        NFTOptionsBottomSheetDialogFragment fragment = new NFTOptionsBottomSheetDialogFragment();

        // add title to args
        Bundle args = new Bundle();
        // showDialog reads this back, so the fragment must be built through this method before
        // showDialog is used.
        args.putString(DIALOG_TAG, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // open the bottom sheet expanded
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        if (dialog instanceof BottomSheetDialog) {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
            bottomSheetDialog.getBehavior().setState(3);
            // With skipCollapsed set, dragging the sheet down hides it instead of stopping at the
            // collapsed height.
            bottomSheetDialog.getBehavior().setSkipCollapsed(true);
        }
        return dialog;
    }

    public AbstractActivity getHostCallbacks() {
        // getActivity returns null once the fragment is detached, and a non-null host must be an
        // AbstractActivity or the cast throws.
        return (AbstractActivity) super.getActivity();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Checked because the fragment may no longer have an activity when it is dismissed.
        if (getHostCallbacks() != null) {
            getHostCallbacks().hideKeyboard(getHostCallbacks().getCurrentFocus());
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only if it runs before the dialog is created, which is why it is
        // called in onCreate.
        setStyle(STYLE_NORMAL, R.style.BottomBSDialog);
    }

    /**
     * Call this only after onCreateView has bound the views, for example from the view listener;
     * before that the fields are null. Share is never hidden here. Transfer and burn start hidden
     * and are shown only when their flag is true.
     */
    public void setOptions(boolean showTransfer, boolean showBurn) {
        burn_nft.setVisibility(View.GONE);
        transfer_nft.setVisibility(View.GONE);

        if (showTransfer) {
            transfer_nft.setVisibility(View.VISIBLE);
        }

        if (showBurn) {
            burn_nft.setVisibility(View.VISIBLE);
        }

        burn_nft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no action listener the tap does nothing and the sheet stays open.
                if (actionListener != null) {
                    actionListener.onActionSelected("burn_nft");
                    // dismissAllowingStateLoss lets the sheet close even after the host's state
                    // has been saved.
                    dismissAllowingStateLoss();
                }
            }
        });
        transfer_nft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onActionSelected("transfer_nft");
                    dismissAllowingStateLoss();
                }
            }
        });
        share_nft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onActionSelected("share_nft");
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Must be set before the view is created, or the callback in onCreateView is missed.
     */
    public void setViewListener(NFTOptionsBottomSheetDialogFragment.ViewInflatedListener viewListener) {
        this.viewListener = viewListener;
    }

    public void setActionListener(NFTOptionsBottomSheetDialogFragment.ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_layout_new, container);
        View nft_bs = View.inflate(getContext(), R.layout.bottom_sheet_nft_options, null);

        // The options fill the container and are centered. The padding values are raw pixels, not
        // dp.
        LinearLayout.LayoutParams params = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        nft_bs.setPadding(40, 50, 40, 50);

        ((LinearLayoutCompat) view.findViewById(R.id.container)).addView(nft_bs, params);
        // Binds after the options view has been added, so the three action views can be found
        // inside the sheet.
        ButterKnife.bind(this, view);
        if (viewListener != null) {
            viewListener.onViewInflated(view);
        }
        return view;
    }

    public void showDialog(FragmentManager fm) {
        super.show(fm, getArguments().getString(DIALOG_TAG));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return layoutInflater;
    }

    public interface ViewInflatedListener {
        public void onViewInflated(View view);
    }

    public interface ActionListener {
        public void onActionSelected(String name);
    }
}
