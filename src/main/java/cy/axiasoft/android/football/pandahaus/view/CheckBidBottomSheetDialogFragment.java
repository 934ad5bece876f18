/*
 * A Material bottom sheet where the user enters a price per item and a quantity, picks which token
 * pays, and confirms a bid. onCreateView inflates a shell layout, nests the bid form in it and
 * binds the views with ButterKnife. setData stores the tokens, an optional existing quote and the
 * limits, then wires the form, so it must run after binding. Every edit of either field reruns
 * updateSummary, which recomputes fee and total, shows at most one error and enables the bid
 * button only when every check passes. Pressing the button passes the computed total to the
 * registered OnBidConfirmedListener.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.r360.core.assets.Product;
import cy.axiasoft.android.r360.core.assets.Quote;
import cy.axiasoft.android.r360.core.assets.Token2;

public class CheckBidBottomSheetDialogFragment extends BottomSheetDialogFragment {

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.bid_amount) EditText bid_amount;
    @BindView(R.id.bid_asset_wrapper) View bid_asset_wrapper;
    @BindView(R.id.bid_asset) TextView bid_asset;
    @BindView(R.id.bid_quantity_amount) EditText bid_quantity_amount;
    @BindView(R.id.available) TextView available;
    @BindView(R.id.balance) TextView balance;
    @BindView(R.id.fee) TextView fee;
    @BindView(R.id.pay) TextView pay;
    @BindView(R.id.id_bid) View id_bid;
    @BindView(R.id.info) TextView info;


    LayoutInflater inflater = null;

    OnViewInflatedListener viewInflatedListener = null;
    OnBidConfirmedListener bidListener = null;
    /**
     * Tokens the user can pay with; setupBidForm reads element 0, so the list must not be empty.
     */
    List<Token2> assets = null;
    Quote bid = null;
    /**
     * Token that every amount in the summary is shown in and rounded to; setupBidForm starts it at
     * the first token.
     */
    Token2 selectedAsset = null;
    /**
     * Stays zero for a new bid and becomes the quote's price when overbidding; updateSummary
     * requires the price to be strictly greater.
     */
    BigDecimal minimumBid = BigDecimal.ZERO;

    /**
     * getOwner() is shown as the available count and parsed as the largest allowed quantity;
     * getTotal() is applied as a fee percentage.
     */
    private Product assetLimits = null;

    public interface OnViewInflatedListener{
        public void onInflated(View root);
    }

    public interface OnBidConfirmedListener{
        /**
         * bid is null for a new bid; totalPrice is price times quantity without the fee, and
         * pricePerNft is the entered price.
         */
        public void onBidConfirmed(Quote bid, Token2 asset, BigDecimal totalPrice, BigDecimal pricePerNft, Long quantity);
    }

    /**
     * Needs bound views and a non-empty assets list, so it is only reached through setData.
     */
    private void setupBidForm(){
        available.setText(assetLimits.getOwner()+" available");

        selectedAsset = assets.get(0);
        //if we can received and select an asset, activate the asset wrapper
        bid_asset_wrapper.setEnabled(false);

        //if bidding existing quote
        if(bid != null){
            boolean foundSelected = false;
            // Keeps the form only if some token equals the quote's token, which then fills price
            // and quantity; otherwise the sheet is dismissed.
            for(Token2 t:(assets.size() > 0 ? assets : new ArrayList<Token2>()))
                if (t.equals(bid.getToken())){
                    foundSelected = true;
                    selectedAsset = t;
                    bid_amount.setText(bid.getPrice().stripTrailingZeros().toPlainString());
                    bid_quantity_amount.setText(bid.getPriceDenominator());
                    minimumBid = bid.getPrice();
                    break;
                }
            if(!foundSelected) dismissAllowingStateLoss();
        }else{
            //if we have more than one asset, let the user choose one
            if(assets.size() > 1) {
                bid_asset_wrapper.setEnabled(true);
                bid_asset_wrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<QuickAction> options = new ArrayList<>();
                        QuickAction headerOptions = new QuickAction(getHostActivity(),R.string.select_asset);
                        headerOptions.setInfo(true);
                        options.add(headerOptions);
                        for(Token2 t:assets){
                            QuickAction option = new QuickAction(getHostActivity(),R.string.button_empty);
                            option.setText(t.getNetwork());
                            // Rounds to four places and drops trailing zeros, e.g. 1.23456 gives
                            // 1.2346 and 2.50000 gives 2.5.
                            String balance = t.getBalance().setScale(4, RoundingMode.HALF_DOWN).stripTrailingZeros()+" "+t.getNetwork();
                            option.setSubtitle("balance: "+balance);
                            // The network name is the key; the selection handler matches it
                            // against the tokens ignoring case.
                            option.setKey(t.getNetwork());
                            options.add(option);
                        }
                        BottomSheetListFragment optionsFragment = BottomSheetListFragment.newInstance("selectAsset",options);
                        optionsFragment.setListener(new BottomSheetListFragment.OnOptionSelectedListener() {
                            @Override
                            public void onOptionSelected(@Nullable  String key, @Nullable QuickAction action) {
                                if(action != null && action.getKey() != null){
                                    String selectedSymbol = action.getKey();
                                    for(Token2 at:assets)
                                        if(at.getNetwork().equalsIgnoreCase(selectedSymbol)){
                                            selectedAsset = at;
                                            // The price is cleared because it was entered in the
                                            // previously selected token.
                                            bid_amount.setText("");
                                            updateSummary();
                                            break;
                                        }
                                }
                            }
                        });
                        optionsFragment.showSheet(getChildFragmentManager());
                    }
                });
            }
        }

        // Fills the summary once before the watchers below are attached.
        updateSummary();

        bid_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSummary();
            }
        });
        bid_quantity_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSummary();
            }
        });

        id_bid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bidListener!=null){
                    BigDecimal bidAmount =  getBidAmount();
                    Long bidQuantity = getBidQuantity();
                    // Fires only for a positive price and quantity; the balance, minimum and
                    // quantity limits are enforced only through the button's enabled state set by
                    // updateSummary.
                    if(bidAmount.compareTo(BigDecimal.ZERO) > 0 && bidQuantity > 0) {
                        // Total rounded to the token's decimals with HALF_DOWN, e.g. 0.125 × 3
                        // with 2 decimals gives 0.375, which rounds to 0.37.
                        BigDecimal totalPrice =  bidAmount.multiply(BigDecimal.valueOf( bidQuantity )).setScale(selectedAsset.getDecimals(), RoundingMode.HALF_DOWN);
                        bidListener.onBidConfirmed(bid,selectedAsset, totalPrice, bidAmount, bidQuantity);
                    }
                }
            }
        });

    }

    static String DIALOG_TAG = "BS_DIALOG_TAG";
    /**
     * The tag is kept in the arguments so show() can read it back later.
     */
    public static CheckBidBottomSheetDialogFragment newInstance(String dialogTag) {
        Bundle args = new Bundle();
        args.putString(DIALOG_TAG,dialogTag);
        CheckBidBottomSheetDialogFragment fragment = new CheckBidBottomSheetDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The button starts disabled on each call and is enabled only at the end of the branch where
     * every check passes.
     */
    private void updateSummary(){
        id_bid.setEnabled(false);
        bid_asset.setText(selectedAsset.getNetwork());
        balance.setText(AppUtils.formatAmount(selectedAsset.getBalance())+" "+selectedAsset.getNetwork());
        info.setVisibility(View.GONE);
        BigDecimal bidAmount =  getBidAmount();
        Long bidQuantity = getBidQuantity();

        // An empty or invalid quantity counts as 0 and passes this check; a non-numeric getOwner()
        // makes parseLong throw. The early return leaves fee and pay showing their previous
        // values.
        if(bidQuantity > Long.parseLong(assetLimits.getOwner())){
            info.setText("Quantity must be less than or equal to "+assetLimits.getOwner());
            info.setTextColor(androidx.core.content.ContextCompat.getColor(getHostActivity(), R.color.dark_red));
            info.setVisibility(View.VISIBLE);
            return;
        }

        if(bidAmount.compareTo(BigDecimal.ZERO) > 0 && bidQuantity > 0) {

            BigDecimal payAmount =  bidAmount.multiply(BigDecimal.valueOf( bidQuantity )).setScale(selectedAsset.getDecimals(), RoundingMode.HALF_DOWN);
            BigDecimal conquestTotal = assetLimits.getTotal();
            // A non-positive percentage means no fee at all.
            if(conquestTotal.compareTo(BigDecimal.ZERO) > 0){
                // the fee is a percentage of the pay amount
                BigDecimal feeAmount = payAmount.multiply(conquestTotal).divide(BigDecimal.valueOf(100), selectedAsset.getDecimals(), RoundingMode.HALF_UP);
                feeAmount = feeAmount.setScale(selectedAsset.getDecimals(), RoundingMode.HALF_DOWN);

                payAmount = payAmount.add(feeAmount);
                fee.setText(AppUtils.formatAmount(feeAmount)+" "+selectedAsset.getNetwork());
            }else{
                fee.setText(R.string.no_fees);
            }
            pay.setText(AppUtils.formatAmount(payAmount)+" "+selectedAsset.getNetwork());

            // The balance check uses the total that already includes the fee; a compareAmount
            // result of zero or below counts as insufficient.
            if(selectedAsset.compareAmount(payAmount) <= 0) {
                info.setText("Not enough balance");
                info.setTextColor(androidx.core.content.ContextCompat.getColor(getHostActivity(),R.color.dark_red));
                info.setVisibility(View.VISIBLE);
            }else{
                // For a new bid the minimum is zero and the price is already positive here, so
                // this fails only when overbidding an existing quote.
                if(bidAmount.compareTo(minimumBid) <= 0){
                    info.setText("You have to offer more than "+AppUtils.formatAmount(minimumBid)+" "+selectedAsset.getNetwork());
                    info.setTextColor(androidx.core.content.ContextCompat.getColor(getHostActivity(),R.color.dark_red));
                    info.setVisibility(View.VISIBLE);
                }else{
                    id_bid.setEnabled(true);
                }
            }
        }else{
            // A zero or unparsable price or quantity shows zero amounts and leaves the button
            // disabled.
            fee.setText("0 "+selectedAsset.getNetwork());
            pay.setText("0 "+selectedAsset.getNetwork());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if(dialog instanceof BottomSheetDialog){
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
            // 3 is BottomSheetBehavior's expanded state, and skipping the collapsed state means
            // dragging down hides the sheet instead of half-collapsing it.
            bottomSheetDialog.getBehavior().setState(3);
            bottomSheetDialog.getBehavior().setSkipCollapsed(true);
        }
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The keyboard is hidden before dismissal; the null check covers a fragment that is no
        // longer attached.
        if(getHostActivity() != null) getHostActivity().hideKeyboard(getHostActivity().getCurrentFocus());
        super.onDismiss(dialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomBSDialog);
    }
    public AbstractActivity getHostActivity(){
        // Throws ClassCastException if the host activity is not an AbstractActivity.
        return (AbstractActivity) super.getActivity();
    }

    /**
     * Empty or non-numeric text yields zero; exponent forms such as "1e2" parse to 100.
     */
    public BigDecimal getBidAmount(){
        try{
            return  new BigDecimal(bid_amount.getText().toString());
        }catch(Exception e){}
        return BigDecimal.ZERO;
    }

    /**
     * Empty text, decimals such as "2.5" or values beyond the long range yield 0.
     */
    public Long getBidQuantity(){
        try{
            return  Long.valueOf(bid_quantity_amount.getText().toString());
        }catch(Exception e){}
        return Long.valueOf(0);
    }

    /**
     * Call only after onCreateView has bound the views, for example from the view-inflated
     * listener, and with at least one token.
     */
    public void setData(List<Token2> assets, Quote bid, Product assetLimits){
        this.assets = assets;
        this.bid = bid;
        this.assetLimits = assetLimits;
        setupBidForm();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_layout_new, container);
        LinearLayoutCompat createForm = (LinearLayoutCompat) view.findViewById(R.id.container);
        // The bid form is inflated separately and placed inside the shell's container so both
        // layouts share one root for binding.
        View bidForm = View.inflate(getContext(), R.layout.bottom_sheet_check_bid,null);
        LinearLayout.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // Padding is given in raw pixels, so its on-screen size depends on screen density.
        bidForm.setPadding(40,50,40,50);
        createForm.addView(bidForm,layoutParams);
        // Binding runs after the form is added, so the form's ids are found under the shell root.
        ButterKnife.bind( this, view);
        // Runs after binding, so the listener can safely call setData.
        if(viewInflatedListener!=null) viewInflatedListener.onInflated(view);
        return view;
    }

    public void setBidListener(OnBidConfirmedListener listener){
        this.bidListener = listener;
    }

    public void setViewInflatedListener(OnViewInflatedListener listener){
        this.viewInflatedListener = listener;
    }

    public void show(FragmentManager manager){
        Bundle args = getArguments();
        // Requires the arguments set by newInstance; without them getArguments() returns null and
        // this line throws.
        super.show(manager,args.getString(DIALOG_TAG));
    }

    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater;
    }
}
