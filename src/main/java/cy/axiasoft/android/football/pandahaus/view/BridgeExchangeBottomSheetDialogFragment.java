/*
 * A bottom sheet in which the user types a positive amount and starts a BridgeTransferTask between
 * two sides shown in a top and a bottom panel. newInstance stores the show tag in the arguments,
 * and show reads it back. onCreateView wraps the inner layout in a styled container and binds the
 * views. bindQuote must be called after that, because it fills the labels and fees and installs
 * the amount watcher and the swap and exchange listeners. currentSide is shared between the swap
 * button, which flips it and reorders the panels, and the exchange button, which turns it into the
 * transfer direction flag.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import cy.axiasoft.android.r360.core.assets.Item;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.BridgeTransferTask;

import java.math.BigDecimal;

public class BridgeExchangeBottomSheetDialogFragment extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    /**
     * Used as the Bundle key under which the tag passed to newInstance is stored.
     */
    static String DIALOG_TAG = "BS_DIALOG_TAG";

    /**
     * Build instances through here, because show reads the tag back from the arguments, and a
     * fragment made with the bare constructor has no arguments to read.
     */
    public static BridgeExchangeBottomSheetDialogFragment newInstance(String tag) {
        BridgeExchangeBottomSheetDialogFragment f = new BridgeExchangeBottomSheetDialogFragment();

        Bundle args = new Bundle();
        args.putString(BridgeExchangeBottomSheetDialogFragment.DIALOG_TAG, tag);
        f.setArguments(args);
        return f;
    }

    @BindView(R.id.top_panel)
    LinearLayoutCompat top_panel;
    @BindView(R.id.bottom_panel)
    LinearLayoutCompat bottom_panel;

    @BindView(R.id.chain)
    View chain;
    @BindView(R.id.chain_img)
    ImageView chain_img;
    @BindView(R.id.chain_desc)
    TextView chain_desc;

    @BindView(R.id.swap)
    View swap;

    @BindView(R.id.stellar)
    View stellar;
    @BindView(R.id.stellar_desc)
    TextView stellar_desc;

    @BindView(R.id.amount)
    EditText amount;
    @BindView(R.id.do_exchange)
    View do_exchange;

    /**
     * Two side ids, 1 and 2. currentSide starts on primarySide and is flipped between the two
     * values only by the swap listener.
     */
    int primarySide = 1;
    int secondarySide = 2;
    int currentSide = 1;

    /**
     * Both panels are emptied before re-adding because a view can have only one parent at a time.
     * When currentSide equals primarySide, stellar goes on top and chain below; otherwise the two
     * swap places.
     */
    private void refreshPanels() {
        top_panel.removeAllViews();
        bottom_panel.removeAllViews();
        if (primarySide == currentSide) {
            top_panel.addView(stellar);
            bottom_panel.addView(chain);
        } else {
            top_panel.addView(chain);
            bottom_panel.addView(stellar);
        }
    }

    @BindView(R.id.fees)
    TextView fees;
    Item quote;

    /**
     * Needs the views bound, so call it only after onCreateView has run. Fees are shown only for a
     * non-null, positive quantity. For example, quantity 0.5 with code X shows "Fees: 0.5 X",
     * while null or 0 hides the line.
     */
    public void bindQuote(final Item _quote) {
        quote = _quote;
        if (quote.getQuantity() != null
                && quote.getQuantity() > 0
        ) {
            fees.setText("Fees: " + quote.getQuantity() + " " + quote.getOwner().getCode());
            fees.setVisibility(View.VISIBLE);
        } else {
            fees.setVisibility(View.GONE);
        }
        // The button stays disabled until the watcher sees a positive amount.
        do_exchange.setEnabled(false);
        this.amount.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Text that BigDecimal cannot parse, such as "" or "1.2.3", leaves the value at
                // zero. The comparison then enables the button for "0.01", but keeps it disabled
                // for "0", "-3" or an unparseable entry.
                BigDecimal amount = BigDecimal.ZERO;
                try {
                    amount = new BigDecimal(BridgeExchangeBottomSheetDialogFragment.this.amount.getText().toString());
                } catch (Exception e) {
                }
                if (amount.compareTo(BigDecimal.ZERO) > 0) {
                    do_exchange.setEnabled(true);
                } else {
                    do_exchange.setEnabled(false);
                }
            }
        });
        stellar_desc.setText(_quote.getOwner().getCode());
        chain_desc.setText(_quote.getKind().getContract());
        // The chain logo is picked from the currency symbol, ignoring case, and BSC and BNB share
        // one image. Any other symbol leaves the image as it already was.
        if ("MATIC".equalsIgnoreCase(_quote.getState().getCurrencySymbol())) {
            chain_img.setImageResource(R.drawable.e_polygon_matic_logo);
        } else if ("BSC".equalsIgnoreCase(_quote.getState().getCurrencySymbol()) || "BNB".equalsIgnoreCase(_quote.getState().getCurrencySymbol())) {
            chain_img.setImageResource(R.drawable.e_binance_logo);
        } else if ("ETH".equalsIgnoreCase(_quote.getState().getCurrencySymbol())) {
            chain_img.setImageResource(R.drawable.e_eth_logo);
        } else if ("CFX".equalsIgnoreCase(_quote.getState().getCurrencySymbol())) {
            chain_img.setImageResource(R.drawable.e_conflux_logo);
        }
        // Places the two side views for the initial currentSide, which is primary unless a swap
        // happened earlier.
        refreshPanels();

        // Each tap flips currentSide, 1 to 2 or 2 to 1, then reorders the panels so the top panel
        // shows the current source.
        swap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (primarySide == currentSide) {
                    currentSide = secondarySide;
                } else {
                    currentSide = primarySide;
                }
                refreshPanels();
            }
        });
        do_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled while the amount is checked and the task runs, and comes
                // back on only through a non-null result or an amount that is not positive. This
                // keeps repeated taps from starting more transfers.
                do_exchange.setEnabled(false);
                // Parses the amount again rather than trusting the button state, with the same
                // zero fallback as the watcher.
                BigDecimal amount = BigDecimal.ZERO;
                try {
                    amount = new BigDecimal(BridgeExchangeBottomSheetDialogFragment.this.amount.getText().toString());
                } catch (Exception e) {
                }
                if (amount.compareTo(BigDecimal.ZERO) > 0
                ) {
                    // The third task argument is true when stellar sits in the top panel
                    // (currentSide is primary) and false after a swap.
                    if (primarySide == currentSide) {
                        new BridgeTransferTask(getHostActivity(), _quote, true, amount, new BridgeTransferTask.BridgeListener() {
                            @Override
                            public void onResult(final String result_tx) {
                                // The result can arrive after the fragment has left its activity.
                                // A null host ends the callback before any dialog or resource
                                // lookup.
                                if (getHostActivity() == null) {
                                    return;
                                }
                                // A non-null result text is shown in a simple message and the user
                                // may try again. A null result shows the in-progress dialog, and
                                // dismissing that dialog closes this sheet.
                                if (result_tx != null) {
                                    getHostActivity().showMessageDialogSimple(result_tx, "", R.drawable.ic_v_tfc);
                                    do_exchange.setEnabled(true);
                                } else {
                                    getHostActivity().showMessageDialog(getResources().getString(R.string.bridge_operation_in_progress), "", R.drawable.ic_v_tfc, getResources().getString(R.string.button_ok), new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            dismissAllowingStateLoss();
                                        }
                                    });
                                }
                            }
                        }
                        ).start();
                    } else {
                        new BridgeTransferTask(getHostActivity(), _quote, false, amount, new BridgeTransferTask.BridgeListener() {
                            @Override
                            public void onResult(final String result_tx) {
                                if (getHostActivity() == null) {
                                    return;
                                }
                                if (result_tx != null) {
                                    getHostActivity().showMessageDialogSimple(result_tx, "", R.drawable.ic_v_tfc);
                                    do_exchange.setEnabled(true);
                                } else {
                                    getHostActivity().showMessageDialog(getResources().getString(R.string.bridge_operation_in_progress), "", R.drawable.ic_v_tfc, getResources().getString(R.string.button_ok), new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            dismissAllowingStateLoss();
                                        }
                                    });
                                }
                            }
                        }
                        ).start();
                    }
                } else {
                    // A zero or unparseable amount starts nothing, so the button is simply
                    // re-enabled.
                    do_exchange.setEnabled(true);
                }

            }
        });
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before onCreateDialog builds the dialog, for it to take
        // effect.
        setStyle(STYLE_NORMAL, R.style.BottomBSDialog);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Opens the sheet fully expanded. skipCollapsed makes a downward drag hide it instead of
        // stopping at the collapsed height.
        if (dialog instanceof BottomSheetDialog) {
            final BottomSheetDialog d = (BottomSheetDialog) dialog;
            d.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
            d.getBehavior().setSkipCollapsed(true);
        }
        return dialog;
    }


    @Override
    public void onDismiss(final DialogInterface dialog) {
        // Hides the keyboard for whichever view has focus, but only while still attached to a host
        // activity.
        if (getHostActivity() != null) {
            getHostActivity().hideKeyboard(getHostActivity().getCurrentFocus());
        }
        super.onDismiss(dialog);
    }


    public BridgeExchangeBottomSheetDialogFragment() {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        /*//////BOTTOM SHEET STYLING - CONTAINER
         *
         */
        final View parent_container = inflater.inflate(R.layout.bottom_sheet_layout_new, container);

        /*///////BOTTOM SHEET INNER CONTENT
         *
         */
        final View view = View.inflate(getContext(), R.layout.bottom_sheet_bridge_exchange, null /* parent */);
        // The inner layout fills the container and is centered within it.
        final LinearLayout.LayoutParams wrapper_params = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT);
        wrapper_params.gravity = Gravity.CENTER;
        // Padding values are raw pixels (left, top, right, bottom), not density-scaled.
        view.setPadding(40, 50, 40, 50);
        ((LinearLayoutCompat) parent_container.findViewById(R.id.container)).addView(view, wrapper_params);

        // Binding runs on the outer container after the inner layout has been added, so lookups
        // reach ids from both layouts.
        ButterKnife.bind(this, parent_container);
        // The listener is optional and sees the full container. It must be set before the view is
        // created to receive this call.
        if (inflatedListener != null) {
            inflatedListener.onViewInflated(parent_container);
        }
        return parent_container;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public LayoutInflater onGetLayoutInflater(final Bundle savedInstanceState) {
        // Keeps the inflater the framework supplies so it can be reused later.
        layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return layoutInflater;
    }

    /**
     * Returns null when detached, and throws ClassCastException if the host is not an
     * AbstractActivity.
     */
    public AbstractActivity getHostActivity() {
        return (AbstractActivity) super.getActivity();
    }

    LayoutInflater layoutInflater;

    ViewInflatedListener inflatedListener = null;

    public void setInflatedListener(ViewInflatedListener listener) {
        this.inflatedListener = listener;
    }

    public interface ViewInflatedListener {
        void onViewInflated(View v);
    }

    /**
     * Uses the tag stored by newInstance as the fragment transaction tag.
     */
    public void show(FragmentManager manager) {
        super.show(manager, getArguments().getString(DIALOG_TAG));
    }

}
