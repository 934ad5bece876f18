/*
 * Shows a bottom sheet where the user enters a price per unit and a quantity to sell, then passes
 * the result to a BidListener. Callers create it with newInstance, which stores the fragment tag,
 * and open it with show. setData stores the asset list, order and account info and then wires the
 * bound views, so it must run after onCreateView has bound them. From then on, each text change
 * and each asset pick runs updateBidState, which checks the quantity against the available count,
 * shows the fee and total, and enables the bid button only for valid input. Pressing the button
 * parses both fields again and calls onBid with the total.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.r360.core.assets.Product;
import cy.axiasoft.android.r360.core.assets.Sale;
import cy.axiasoft.android.r360.core.assets.Token2;
import cy.axiasoft.android.r360.core.assets.TokenAmount;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class CheckSellBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * Argument key under which newInstance stores the tag that show later passes to the
     * FragmentManager.
     */
    static String DIALOG_TAG = "BS_DIALOG_TAG";
    /**
     * The bound views below are set by ButterKnife.bind in onCreateView and stay null until then.
     */
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.bid_amount)
    EditText bid_amount;
    @BindView(R.id.bid_asset_wrapper)
    View bid_asset_wrapper;
    @BindView(R.id.bid_asset)
    TextView bid_asset;
    @BindView(R.id.bid_quantity_amount)
    EditText bid_quantity_amount;
    @BindView(R.id.available)
    TextView available;
    @BindView(R.id.fee)
    TextView fee;
    @BindView(R.id.receive)
    TextView receive;
    @BindView(R.id.id_bid)
    View id_bid;
    @BindView(R.id.info)
    TextView info;

    /**
     * If set, it is called from onCreateView with the root view once binding has finished.
     */
    CheckSellBottomSheetDialogFragment.ViewCreatedListener viewCreatedListener = null;
    /**
     * Receives the bid when the button is pressed; if none is set, a press does nothing.
     */
    CheckSellBottomSheetDialogFragment.BidListener bidListener = null;
    /**
     * Set by setData. setupView reads element 0 before any size check, so the list needs at least
     * one entry.
     */
    List<Token2> assets = null;
    /**
     * An existing order being edited, or null for a new sell. It decides which branch setupView
     * takes and is passed back unchanged to onBid.
     */
    TokenAmount order = null;
    /**
     * The asset the price is given in. Its network name labels the fee and receive texts, and its
     * decimals set the scale of the total.
     */
    Token2 selectedAsset = null;
    BigDecimal bidPrice = BigDecimal.ZERO;
    /**
     * Supplies the sale variant for the available quantity and the fee rate through getTotal. It
     * must be non-null before setupView or updateBidState run.
     */
    private Product accountInfo = null;
    LayoutInflater layoutInflater;


    /**
     * Returns the variant sale's quantity as a Long, or 0 when findVariant yields no sale; in that
     * case any positive quantity fails the limit check.
     */
    private Long getAvailableQuantity() {
        Long available = 0l;
        Sale sale = accountInfo.findVariant();
        if (sale != null) {
            available = Long.valueOf(sale.getQuantity());
        }

        return available;
    }

    private void setupView() {

        Long available = getAvailableQuantity();
        this.available.setText(String.valueOf(available) + " available");

        // Default choice. With an order it is replaced only on a match; without one, the first
        // active asset replaces it when there are several assets.
        this.selectedAsset = this.assets.get(0);
        // Asset picking stays off unless there is no order and more than one asset.
        bid_asset_wrapper.setEnabled(false);

        // Editing an order: look for the asset equal to the order's getPrecision() value and
        // prefill the price and quantity from the order.
        if (this.order != null) {
            boolean found = false;
            if (this.assets.size() > 0) {
                for (Token2 asset : this.assets) {
                    if (asset.equals(this.order.getPrecision())) {
                        this.selectedAsset = asset;

                        // stripTrailingZeros with toPlainString shows 1.500 as 1.5 and keeps 100
                        // as 100 instead of 1E+2.
                        this.bid_amount.setText(this.order.getAmount().stripTrailingZeros().toPlainString());
                        this.bid_quantity_amount.setText(this.order.getRawAmount());
                        this.bidPrice = this.order.getAmount();
                        found = true;
                        break;
                    }
                }
            }
            // the order's asset is not among the given assets
            if (!found) {
                // dismissAllowingStateLoss does not throw when the host has already saved its
                // state, and the wiring below still runs afterwards.
                dismissAllowingStateLoss();
            }
        } else {
            // New sell with several assets: preselect the first active one and let the user switch
            // assets through a list sheet.
            if (this.assets.size() > 1) {
                for (Token2 asset : this.assets) {
                    if (asset.isActive()) {
                        this.selectedAsset = asset;
                        break;
                    }
                }
                bid_asset_wrapper.setEnabled(true);
                bid_asset_wrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker starts with an info header row, followed by one row per asset
                        // keyed by its network name.
                        ArrayList<QuickAction> options = new ArrayList<>();

                        QuickAction option = new QuickAction(getHostActivity(), R.string.select_asset);
                        option.setInfo(true);
                        options.add(option);
                        for (Token2 asset : assets) {
                            option = new QuickAction(getHostActivity(), R.string.button_empty);
                            option.setText(asset.getNetwork());
                            // HALF_DOWN to 4 places and then stripTrailingZeros: 1.23456 becomes
                            // 1.2346 and 2.50000 becomes 2.5.
                            option.setSubtitle("balance: " + asset.getBalance().setScale(4, RoundingMode.HALF_DOWN).stripTrailingZeros()
                            + " " + asset.getNetwork());
                            option.setKey(asset.getNetwork());
                            options.add(option);
                        }

                        BottomSheetListFragment bottomSheetListFragment = BottomSheetListFragment.newInstance("selectAsset", options);
                        bottomSheetListFragment.setListener(new BottomSheetListFragment.OnOptionSelectedListener() {
                            @Override
                            public void onOptionSelected(String optionId, QuickAction option) {
                                // Rows without a key are ignored. Network names are compared
                                // ignoring case, and the first match wins.
                                if(option != null && option.getKey() != null) {
                                    String key = option.getKey();
                                    for(Token2 asset : assets) {
                                        if(asset.getNetwork().equalsIgnoreCase(key)) {
                                            selectedAsset = asset;
                                            // Clearing the price makes parseBidAmount return 0, so
                                            // updateBidState shows zero fee and receive and keeps
                                            // the button off until a new price is typed.
                                            bid_amount.setText("");
                                            updateBidState();
                                            break;
                                        }
                                    }
                                }
                            }
                        });

                        bottomSheetListFragment.showSheet(getChildFragmentManager());
                    }
                });
            }
        }

        // This first pass runs before the watchers are attached, so text prefilled from an order
        // is reflected here rather than through a watcher.
        updateBidState();

        // Every edit of either field reruns the whole check in updateBidState.
        bid_amount.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                updateBidState();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });
        bid_quantity_amount.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                updateBidState();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });

        // Both fields are parsed again here, and nothing is sent unless price and quantity are
        // both positive. The available-quantity limit is enforced only by updateBidState keeping
        // the button disabled.
        id_bid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CheckSellBottomSheetDialogFragment.this.bidListener != null) {
                    BigDecimal bidPricePerQty = CheckSellBottomSheetDialogFragment.this.parseBidAmount();
                    Long qty = CheckSellBottomSheetDialogFragment.this.parseBidQuantity();

                    if (bidPricePerQty.compareTo(BigDecimal.ZERO) > 0 && qty > 0) {
                        // Same total as updateBidState: a price of 0.125 times 3 is 0.375, and at
                        // 2 decimals HALF_DOWN gives 0.37.
                        BigDecimal totalAmount = bidPricePerQty.multiply(BigDecimal.valueOf(qty))
                                .setScale(CheckSellBottomSheetDialogFragment.this.selectedAsset.getDecimals(), RoundingMode.HALF_DOWN);

                        CheckSellBottomSheetDialogFragment.this.bidListener.onBid(CheckSellBottomSheetDialogFragment.this.order, CheckSellBottomSheetDialogFragment.this.selectedAsset, totalAmount, bidPricePerQty, qty);
                    }
                }
            }
        });

    }

    /**
     * A public no-argument constructor lets the framework recreate the fragment; use newInstance
     * so the tag argument is set.
     */
    public CheckSellBottomSheetDialogFragment() {
    }

    /**
     * The tag is kept in the arguments Bundle, which is where show reads it from.
     */
    public static CheckSellBottomSheetDialogFragment newInstance(String tag) {
        CheckSellBottomSheetDialogFragment bottomSheetDialogFragment = new CheckSellBottomSheetDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DIALOG_TAG, tag);
        bottomSheetDialogFragment.setArguments(bundle);
        return bottomSheetDialogFragment;
    }


    /**
     * Resets the button and the info line, then checks in order. A quantity above the available
     * count shows a red message and stops. A non-positive price or quantity shows zero fee and
     * receive. Otherwise it shows the fee rate and the total and enables the button. For example,
     * with 5 available, a price of 2 and a quantity of 3, receive shows the formatted 6 at the
     * asset's decimals.
     */
    private void updateBidState() {

        Long available = getAvailableQuantity();
        this.id_bid.setEnabled(false);
        this.bid_asset.setText(selectedAsset.getNetwork());

        this.info.setVisibility(View.GONE);
        BigDecimal bidPricePerQty = parseBidAmount();

        Long qty = parseBidQuantity();

        // This check comes before the price check, so an over-limit quantity leaves fee and
        // receive showing their previous text.
        if (qty > available) {
            info.setText("Quantity must be less than or equal to " + available);
            info.setTextColor(androidx.core.content.ContextCompat.getColor(getHostActivity(), R.color.dark_red));
            info.setVisibility(View.VISIBLE);

            return;
        }

        if (bidPricePerQty.compareTo(BigDecimal.ZERO) <= 0 || qty <= 0) {
            fee.setText("0 " + this.selectedAsset.getNetwork());
            receive.setText("0 " + this.selectedAsset.getNetwork());
            return;
        }

        BigDecimal totalAmount = bidPricePerQty.multiply(BigDecimal.valueOf(qty))
                .setScale(this.selectedAsset.getDecimals(), RoundingMode.HALF_DOWN);

        // getTotal is shown as a percentage and is not subtracted from the amount shown in
        // receive.
        BigDecimal accountFee = CheckSellBottomSheetDialogFragment.this.accountInfo.getTotal();

        if (accountFee.compareTo(BigDecimal.ZERO) > 0) {
            this.fee.setText(accountFee.stripTrailingZeros().toPlainString() + "%");
        } else {
            this.fee.setText(R.string.no_fees);
        }

        this.receive.setText(AppUtils.formatAmount(totalAmount) + " " + this.selectedAsset.getNetwork());
        this.id_bid.setEnabled(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * The sheet opens fully expanded and skips the collapsed state, so dragging it down dismisses
     * it instead of stopping halfway.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog instanceof BottomSheetDialog) {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
            bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetDialog.getBehavior().setSkipCollapsed(true);
        }
        return dialog;
    }

    /**
     * Hides the soft keyboard for the focused view before the dialog closes; the null check covers
     * a fragment that is already detached.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (getHostActivity() != null) {
            getHostActivity().hideKeyboard(getHostActivity().getCurrentFocus());
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle has to run here, before onCreateDialog builds the dialog, for the theme to
        // apply.
        setStyle(STYLE_NORMAL, R.style.BottomBSDialog);

    }

    /**
     * The cast requires the host to be an AbstractActivity; when the fragment is detached it
     * returns null.
     */
    public AbstractActivity getHostActivity() {
        return (AbstractActivity) super.getActivity();
    }

    /**
     * Empty or unparseable text gives 0, which both updateBidState and the button treat as no
     * price.
     */
    public BigDecimal parseBidAmount() {
        BigDecimal bidAmount = BigDecimal.ZERO;
        try {
            bidAmount = new BigDecimal(bid_amount.getText().toString());
        } catch (Exception e) {

        }

        return bidAmount;
    }

    /**
     * Empty, non-numeric, fractional or out-of-range text gives 0; for example, "2.5" yields 0,
     * not 2.
     */
    public Long parseBidQuantity() {
        Long bidQuantity = 0l;
        try {
            bidQuantity = Long.valueOf(bid_quantity_amount.getText().toString());
        } catch (Exception e) {

        }

        return bidQuantity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The shared sheet frame is inflated first, then the check-sell form is added into its
        // container, centred, with padding of 40 and 50 pixels.
        final View contentView = inflater.inflate(R.layout.bottom_sheet_layout_new, container);
        final View bsDialogView = View.inflate(this.getContext(), R.layout.bottom_sheet_check_sell, null);
        LinearLayout.LayoutParams linearParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT);
        linearParams.gravity = Gravity.CENTER;
        bsDialogView.setPadding(40, 50, 40, 50);
        ((LinearLayoutCompat) contentView.findViewById(R.id.container)).addView(bsDialogView, linearParams);

        // Binding runs against the frame view, so the form's ids are found inside the added child.
        // It happens before the listener is called, so the listener sees bound fields.
        ButterKnife.bind(this, contentView);
        if (this.viewCreatedListener != null) {
            this.viewCreatedListener.onViewCreated(contentView);
        }

        return contentView;
    }


    /**
     * Each call rewires the views and adds another pair of text watchers to the two fields.
     */
    public void setData(List<Token2> assetsList, TokenAmount orderParam, Product accountInfoParam) {
        this.assets = assetsList;
        this.order = orderParam;
        this.accountInfo = accountInfoParam;

        this.setupView();
    }

    public void setViewCreatedListener(CheckSellBottomSheetDialogFragment.ViewCreatedListener viewCreatedListener) {
        this.viewCreatedListener = viewCreatedListener;
    }

    public void setBidListener(CheckSellBottomSheetDialogFragment.BidListener bidListener) {
        this.bidListener = bidListener;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return layoutInflater;
    }

    /**
     * The fragment must have been built with newInstance so that its arguments hold the tag.
     */
    public void show(FragmentManager fragmentManager) {
        super.show(fragmentManager, this.getArguments().getString(DIALOG_TAG));
    }

    public interface ViewCreatedListener {
        void onViewCreated(View view);
    }

    /**
     * totalAmount is the price times the quantity at the asset's decimals; order is null for a new
     * sell.
     */
    public interface BidListener {
        void onBid(TokenAmount order, Token2 asset, BigDecimal totalAmount, BigDecimal pricePerQuantity, Long quantity);
    }
}
