/*
 * Lets the user pick one of three bridge rows in a bottom sheet, each row tied to an Item by its
 * currency symbol. onCreateView nests the bridge content in a shared sheet layout and binds the
 * rows. showBridges then fills and reveals rows and routes each click to the listener from
 * setBridgeListener. So showBridges needs the view to exist already, while setInflateCallback must
 * come before view creation to take effect.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.r360.core.assets.Item;

import java.util.List;

public class SelectBridgeBottomSheetDialogFragment extends BottomSheetDialogFragment {

    public interface ViewInflatedCallback {
        void onViewInflated(View view);
    }

    static String DIALOG_TAG_KEY = "BS_DIALOG_TAG";
    @BindView(R.id.matic_desc)
    TextView matic_desc;
    @BindView(R.id.bsc_desc)
    TextView bsc_desc;
    @BindView(R.id.eth_desc)
    TextView eth_desc;
    @BindView(R.id.matic)
    View matic;
    @BindView(R.id.bsc)
    View bsc;
    @BindView(R.id.eth)
    View eth;

    /**
     * Called once per view creation, after binding, with the outer sheet layout.
     */
    ViewInflatedCallback inflateCallback = null;
    LayoutInflater layoutInflater;
    /**
     * Read at click time, so it can be set before or after showBridges; while null, clicks do
     * nothing.
     */
    private ValueListener bridgeListener;

    /**
     * Fragments to be shown with show(FragmentManager) must come from here, because show reads its
     * tag from this arguments bundle.
     */
    public static SelectBridgeBottomSheetDialogFragment newInstance(String dialogTag) {
        SelectBridgeBottomSheetDialogFragment ftsbsdf = new SelectBridgeBottomSheetDialogFragment();
        Bundle args = new Bundle();
        args.putString(DIALOG_TAG_KEY, dialogTag);
        ftsbsdf.setArguments(args);
        return ftsbsdf;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Only a BottomSheetDialog carries a sheet behaviour; any other dialog is returned
        // unchanged.
        if (dialog instanceof BottomSheetDialog) {
            final BottomSheetDialog bottomSheetDialog = ((BottomSheetDialog) dialog);
            // Configure the sheet's behaviour
            bottomSheetDialog.getBehavior().setState(3);
            // With skipCollapsed, a sheet being hidden goes straight to hidden instead of stopping
            // at its collapsed height.
            bottomSheetDialog.getBehavior().setSkipCollapsed(true);
        }
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs before super so the activity's focused view is still reachable; with no attached
        // activity the keyboard step is skipped.
        if (getHostActivity() != null) {
            getHostActivity().hideKeyboard(getHostActivity().getCurrentFocus());
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomBSDialog);
    }

    @Nullable
    public AbstractActivity getHostActivity() {
        // Null while detached; a host that is not an AbstractActivity makes the cast throw.
        return (AbstractActivity) super.getActivity();
    }

    /**
     * Matching is case-insensitive on the currency symbol: MATIC, then BSC or BNB, then ETH each
     * select a row, and any other symbol is ignored, so "bnb" fills the bsc row. If two items map
     * to one row, the later one's description and click target win. Rows with no match keep their
     * layout visibility.
     */
    public void showBridges(List<Item> bridges) {
        for (final Item item : bridges) {
            if ("MATIC".equalsIgnoreCase(item.getState().getCurrencySymbol())) {
                matic_desc.setText(item.getDescription());
                matic.setVisibility(View.VISIBLE);
                // Each handler captures its own loop item, so a click reports the item that filled
                // that row.
                matic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bridgeListener != null) {
                            bridgeListener.onValueChanged(item);
                        }
                    }
                });
            } else if ("BSC".equalsIgnoreCase(item.getState().getCurrencySymbol()) || "BNB".equalsIgnoreCase(item.getState().getCurrencySymbol())) {
                bsc_desc.setText(item.getDescription());
                bsc.setVisibility(View.VISIBLE);
                bsc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bridgeListener != null) {
                            bridgeListener.onValueChanged(item);
                        }
                    }
                });
            } else if ("ETH".equalsIgnoreCase(item.getState().getCurrencySymbol())) {
                eth_desc.setText(item.getDescription());
                eth.setVisibility(View.VISIBLE);
                eth.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bridgeListener != null) {
                            bridgeListener.onValueChanged(item);
                        }
                    }
                });
            }
        }
    }

    public void setInflateCallback(ViewInflatedCallback callback) {
        this.inflateCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.bottom_sheet_layout_new, container);
        View contentView = View.inflate(this.getContext(), R.layout.bottom_sheet_select_bridge, null);
        LinearLayout.LayoutParams lp = new LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        // Raw pixel padding, not scaled for screen density.
        contentView.setPadding(40, 50, 40, 50);
        ((LinearLayoutCompat) layout.findViewById(R.id.container)).addView(contentView, lp);
        // Bound only after the content is added, so the row ids inside it are found by searching
        // the outer layout.
        ButterKnife.bind(this, layout);

        if (inflateCallback != null) {
            inflateCallback.onViewInflated(layout);
        }

        return layout;
    }

    public void setBridgeListener(ValueListener listener) {
        this.bridgeListener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void show(FragmentManager fm) {
        // Registers the dialog under the tag saved by newInstance, so the FragmentManager can find
        // it later.
        super.show(fm, getArguments().getString(DIALOG_TAG_KEY));
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return layoutInflater;
    }

}
