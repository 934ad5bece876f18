/*
 * Shows a bottom sheet with three upload options and reports the one picked as a string id.
 * newInstance stores the show tag in the arguments, onCreate sets the theme, and onCreateDialog
 * opens the sheet fully expanded. onCreateView places the options content inside a shared shell
 * layout, binds the option views and then calls the view-created listener. Click handlers exist
 * only after bindUploadOptions runs; a tap then passes the id to the option listener and dismisses
 * the sheet. onDismiss hides the keyboard for whatever view has focus in the host activity.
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

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;

public class MintFileOptionsBottomSheetDialogFragment extends BottomSheetDialogFragment {
    /**
     * This is the Bundle key, not the tag itself; showSheet reads the caller's tag stored under
     * it.
     */
    static String DIALOG_TAG = "BS_DIALOG_TAG";

    @BindView(R.id.nft_upload_from_gallery)
    View nft_upload_from_gallery;
    @BindView(R.id.nft_upload_uploaded)
    View nft_upload_uploaded;
    @BindView(R.id.nft_upload_device)
    View nft_upload_device;


    public interface OnOptionSelectedListener {
        void onOptionSelected(String id);
    }
    public interface OnFileSheetCreatedListener {
        void onSheetCreated(View view);
    }

    LayoutInflater layoutInflater;
    /**
     * Both callbacks are read only when needed: onSheetCreated fires once inside onCreateView,
     * while the option listener is checked on every tap.
     */
    OnFileSheetCreatedListener viewCreatedListener = null;
    OnOptionSelectedListener optionSelectedListener = null;


    public static MintFileOptionsBottomSheetDialogFragment newInstance(String dialogTag) {

        MintFileOptionsBottomSheetDialogFragment f = new MintFileOptionsBottomSheetDialogFragment();
        Bundle args = new Bundle();
        args.putString(DIALOG_TAG, dialogTag);
        f.setArguments(args);
        return f;
    }


    @Override
    public void onViewCreated(View view, Bundle savedBundle) {
        super.onViewCreated(view, savedBundle);


    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The sheet opens at full height, and setSkipCollapsed(true) makes a downward drag hide it
        // instead of stopping at the collapsed peek height.
        if (dialog instanceof BottomSheetDialog) {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
            bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetDialog.getBehavior().setSkipCollapsed(true);
        }

        return dialog;
    }

    public AbstractActivity getHostActivity() {
        // If getActivity returns something other than an AbstractActivity, this cast throws
        // ClassCastException. A null result passes through as null.
        return (AbstractActivity) super.getActivity();
    }



    @Override
    public void onDismiss(DialogInterface dialog) {

        // The keyboard is hidden before super.onDismiss runs the fragment's own dismissal
        // handling.
        if (getHostActivity() != null)
            getHostActivity().hideKeyboard(getHostActivity().getCurrentFocus());

        super.onDismiss(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before onCreateDialog builds the dialog, for the
        // BottomBSDialog theme to apply.
        setStyle(STYLE_NORMAL, R.style.BottomBSDialog);
    }

    /**
     * Call only after onCreateView has run ButterKnife.bind, since the three option views are null before
     * that.
     */
    public void bindUploadOptions() {
        nft_upload_from_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing and dismissAllowingStateLoss is not called either.
                if (optionSelectedListener != null) {
                    // The three options are told apart only by these literals: gallery_file,
                    // library_file and device_file.
                    optionSelectedListener.onOptionSelected("gallery_file");
                    // dismissAllowingStateLoss lets the dismissal go through even after the host's
                    // state has been saved, where a plain dismiss would throw.
                    dismissAllowingStateLoss();
                }
            }
        });

        nft_upload_uploaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionSelectedListener != null) {
                    optionSelectedListener.onOptionSelected("library_file");
                    dismissAllowingStateLoss();
                }
            }
        });

        nft_upload_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionSelectedListener != null) {
                    optionSelectedListener.onOptionSelected("device_file");
                    dismissAllowingStateLoss();
                }
            }
        });
    }


    /**
     * Must be set before onCreateView runs. The callback fires once, at the end of onCreateView.
     */
    public void setOnViewCreatedListener(OnFileSheetCreatedListener viewCreatedListener) {
        this.viewCreatedListener = viewCreatedListener;
    }

    public void setOptionSelectedListener(OnOptionSelectedListener optionSelectedListener) {
        this.optionSelectedListener = optionSelectedListener;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The shared shell is inflated first; the options content is then inflated with no parent
        // and added into the shell's container view.
        View view =  inflater.inflate(R.layout.bottom_sheet_layout_new, container);

        View contentView = View.inflate(getContext(), R.layout.bottom_sheet_mint_upload_options, null);

        // set params
        LinearLayout.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // setPadding takes pixels, so these insets change physical size with screen density.
        contentView.setPadding(40, 50, 40, 50);

        LinearLayoutCompat container_root = (LinearLayoutCompat)view.findViewById(R.id.container);
        container_root.addView(contentView, layoutParams);



        // Binding must follow addView: the three option ids live in the added content, and the
        // required-view lookup would throw if they were not yet in the tree.
        ButterKnife.bind(this, view);

        // The listener receives the shell view, not the inner content view.
        if (viewCreatedListener != null)
            viewCreatedListener.onSheetCreated(view);


        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Keeps the inflater the framework supplies in a field, then returns it unchanged.
        layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return layoutInflater;
    }


    public void showSheet(FragmentManager fm) {
        // getArguments is non-null only when the fragment was built by newInstance; the tag stored
        // there becomes the fragment manager's tag for this sheet.
        super.show(fm, getArguments().getString(DIALOG_TAG));
    }
}
