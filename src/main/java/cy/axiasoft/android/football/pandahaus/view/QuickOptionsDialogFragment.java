/*
 * Presents a list of QuickAction entries as rows of a RecyclerView inside a styled alert dialog
 * that has a single cancel button. The factories store the options, an optional title id, the
 * dismiss-on-click flag and the cancel label in the arguments. onCreateDialog reads these back and
 * builds the adapter, which reports row clicks through an OnItemRangeListener and passes other row
 * actions to actionListener. A row click first dismisses the dialog if the flag in the arguments
 * is set, then hands the QuickAction to itemClickListener.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.DividerDecoration;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;

public class QuickOptionsDialogFragment extends BaseDialogFragment {

    private static final String TAG = QuickOptionsDialogFragment.class.getSimpleName();

    private ArrayList<QuickAction> options;
    private RecyclerView buttonsList;
    private boolean dismissOnClick = true;
    /**
     * Read once in onCreateDialog and false by default, so a tap outside does not close the dialog
     * unless setTouchOutsideCancelable(true) came first.
     */
    private boolean canceledOnTouchOutside = false;
    private ItemClickListener itemClickListener;
    /**
     * Passed to the adapter as it is when onCreateDialog runs, null included.
     */
    private ActionListener actionListener;

    /**
     * Receives the option that was clicked.
     */
    public interface ItemClickListener {
        public void onItemClick(QuickAction context);
    }

    /**
     * Receives an action performed on an option.
     */
    public interface ActionListener {
        public void onAction(QuickAction context, String mode);
    }

    /**
     * A title of -1 fails the titleRes > 0 test, so this dialog has no title; rows dismiss on
     * click.
     */
    public static QuickOptionsDialogFragment newInstance(ArrayList<QuickAction> options) {
        return QuickOptionsDialogFragment.newInstanceWithOptions(options, -1, true, R.string.button_cancel);
    }

    /**
     * Alternate constructor to create the dialog with parameters. Uses the common properties to build a bundle with
     * the arguments.
     *
     * @param options The list of options to represent as buttons.
     * @return QuickOptionsDialogFragment instance.
     */
    public static QuickOptionsDialogFragment newInstanceWithOptions(ArrayList<QuickAction> options, int titleStr, boolean dismissOnClick, int cancelString) {
        QuickOptionsDialogFragment dialogFragment = new QuickOptionsDialogFragment();
        // Set attributes for passing through the arguments.
        Bundle arguments = new Bundle();
        // The list is stored as a Serializable, so its QuickAction elements must be Serializable
        // as well once the arguments are saved with the fragment state.
        arguments.putSerializable("cy.axiasoft.android.blasttvlive.social.view.QuickOptionsDialogFragment.Q_ACTIONS", options);
        arguments.putInt("cy.axiasoft.android.blasttvlive.social.view.QuickOptionsDialogFragment.TITLE", titleStr);
        arguments.putBoolean("dismissOnClick", dismissOnClick);
        arguments.putInt("closeText", cancelString);
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reading the options from the arguments, not a field, lets a recreated fragment rebuild
        // the same rows.
        options = (ArrayList<QuickAction>) getArguments().getSerializable("cy.axiasoft.android.blasttvlive.social.view.QuickOptionsDialogFragment.Q_ACTIONS");
        final StyledAlertDialog builder = new StyledAlertDialog(getActivity());
        builder.setNeutralTextColor(getResources().getColor(R.color.default_green_darker_color));

        // closeText must name a string resource; there is no fallback.
        String cancel = getResources().getString(getArguments().getInt("closeText"));

        View content = getInflater().inflate(R.layout.quick_options_dialog_fragment, null, false);
        // Set the view here.
        builder.setView(content,
                AppUtils.dpToPx(getResources(), 25),
                AppUtils.dpToPx(getResources(), 10),
                AppUtils.dpToPx(getResources(), 25),
                AppUtils.dpToPx(getResources(), 10));

        int titleRes = getArguments().getInt("cy.axiasoft.android.blasttvlive.social.view.QuickOptionsDialogFragment.TITLE");
        if (titleRes > 0) {
            builder.setTitle(titleRes);
        }
        buttonsList = content.findViewById(R.id.qodf_buttons_list);
        WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(getContext());
        buttonsList.setLayoutManager(layoutManager);
        // The adapter reports a row click with the clicked QuickAction in data; positionStart and
        // itemCount are ignored here.
        QuickActionAdapter adapter = new QuickActionAdapter(getHostActivity(), options, new OnItemRangeListener() {
            @Override
            public void onItemRangeChanged(Object data, int positionStart, int itemCount) {
                // The argument decides, not the field, which is why setDismissOnSelect writes
                // both; dismissal happens before itemClickListener is called.
                if (getArguments().getBoolean("dismissOnClick")) {
                    dismiss();
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick((QuickAction) data);
                }
            }
        }, actionListener);
        // The adapter acts as divider, color and inset provider, so it decides how each row's
        // divider looks.
        buttonsList.addItemDecoration(new DividerDecoration.Builder(getHostActivity())
                .setDividerProvider(adapter)
                .setColorProvider(adapter)
                .setInsetProvider(adapter)
                .build());
        buttonsList.setAdapter(adapter);

        // Add cancel button
        DialogInterface.OnClickListener noClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        };
        // The button's listener runs no code, and with no cancel listener neither a cancel click
        // nor back reaches itemClickListener.
        builder.setButton(StyledAlertDialog.BUTTON_NEGATIVE, cancel, noClick);
        builder.setOnCancelListener(null);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return builder;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public String getDialogTag() {
        return TAG;
    }

    /**
     * Kept only in the field and read in onCreateDialog, so call it before the dialog is shown; it
     * resets to false if the fragment is recreated.
     */
    public void setTouchOutsideCancelable(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /** Whether a click dismisses the dialog before the listener runs (the "dismissOnClick" argument). */
    public void setDismissOnSelect(boolean dismissOnSelect) {
        this.dismissOnClick = dismissOnSelect;
        // The null check covers a fragment created without a factory, where only the field
        // changes.
        if (getArguments() != null) {
            getArguments().putBoolean("dismissOnClick", dismissOnSelect);
        }
    }

    /**
     * Read at click time, so it can be set after the dialog is shown; when null, a row click only
     * dismisses, if enabled.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
