/*
 * Shows a bottom sheet of terms with two checkboxes and a confirm button that stays disabled until
 * both are ticked. onCreateView places the terms content inside a shared shell layout, binds the
 * views, wires the row, checkbox and button listeners, then calls the view-created listener.
 * Tapping a row flips its checkbox, each checked change recomputes whether the button is enabled,
 * and a press with both ticked forwards the click to the confirm listener and dismisses the sheet.
 * The sheet opens expanded, uses the BottomBSDialog theme and hides the keyboard on dismiss.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class MintTermsBottomSheetDialogFragment extends BottomSheetDialogFragment {
    /**
     * This is the Bundle key under which newInstance stores the caller's tag, not the tag itself.
     */
    static String DIALOG_TAG = "BS_DIALOG_TAG";

    @BindView(R.id.checkbox_a)
    View checkbox_a;
    @BindView(R.id.checkbox_b)
    View checkbox_b;
    @BindView(R.id.btn_understand)
    Button btn_understand;
    @BindView(R.id.check_a)
    CheckBox check_a;
    @BindView(R.id.check_b)
    CheckBox check_b;

    public interface OnTermsSheetCreatedListener {
        void onSheetCreated(View view);
    }

    LayoutInflater layoutInflater;
    OnTermsSheetCreatedListener viewCreatedListener = null;
    /**
     * Read only when the button is tapped, so it may be set at any point before the user confirms.
     */
    private View.OnClickListener confirmListener;


    public static MintTermsBottomSheetDialogFragment newInstance(String dialogTag) {

        MintTermsBottomSheetDialogFragment f = new MintTermsBottomSheetDialogFragment();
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

        if (dialog instanceof BottomSheetDialog) {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
            // The sheet opens at full height, and skipping the collapsed state makes a downward
            // drag hide it.
            bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetDialog.getBehavior().setSkipCollapsed(true);
        }

        return dialog;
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
        // setStyle has to run before onCreateDialog builds the dialog for the theme to apply.
        setStyle(STYLE_NORMAL, R.style.BottomBSDialog);
    }

    public AbstractActivity getHostActivity() {
        // If getActivity returns something other than an AbstractActivity, the cast throws
        // ClassCastException. Null passes through.
        return (AbstractActivity) super.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.bottom_sheet_layout_new, container);

        // The terms content is inflated with no parent and then added into the shell's container
        // view.
        View contentView = View.inflate(getContext(), R.layout.bottom_sheet_mint_terms, null);

        // set params
        LinearLayout.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        contentView.setPadding(40, 50, 40, 50);

        LinearLayoutCompat container_root = (LinearLayoutCompat)view.findViewById(R.id.container);
        container_root.addView(contentView, layoutParams);



        // Binding follows addView because the checkbox and button ids live in the added content;
        // the required lookups would throw otherwise.
        ButterKnife.bind(this, view);

        // Starts disabled whatever the layout's checkbox states are; the first checked change
        // brings it in line with both boxes.
        btn_understand.setEnabled(false);

        check_a.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                updateUnderstandButton();
            }
        });

        check_b.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                updateUnderstandButton();
            }
        });

        // Tapping a row calls setChecked, which fires the checked-change listener above, so the
        // button updates through the same path as a tap on the box itself.
        checkbox_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_a.setChecked(!check_a.isChecked());
            }
        });

        checkbox_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_b.setChecked(!check_b.isChecked());
            }
        });

        btn_understand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click checks both boxes again rather than relying on the button's enabled
                // state alone.
                if (check_a.isChecked() && check_b.isChecked()) {

                    // With no confirm listener set, neither the listener nor dismissAllowingStateLoss runs.
                    if (confirmListener != null) {
                        // The confirm listener receives the button itself as v.
                        confirmListener.onClick(v);
                        dismissAllowingStateLoss();
                    }
                }
            }
        });



        // The listener receives the shell view, not the inner content view.
        if (viewCreatedListener != null)
            viewCreatedListener.onSheetCreated(view);


        return view;
    }

    private void updateUnderstandButton() {
        // Example: a ticked and b unticked gives false; ticking b fires b's listener and this
        // becomes true.
        btn_understand.setEnabled((check_a.isChecked() && check_b.isChecked()));
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Must be set before onCreateView runs, because the callback fires only once there.
     */
    public void setOnViewCreatedListener(OnTermsSheetCreatedListener viewCreatedListener) {
        this.viewCreatedListener = viewCreatedListener;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return layoutInflater;
    }


    public void showSheet(FragmentManager fm) {
        // getArguments is non-null only when the fragment was built by newInstance; the stored tag
        // becomes the fragment manager's tag for this sheet.
        super.show(fm, getArguments().getString(DIALOG_TAG));
    }
}
