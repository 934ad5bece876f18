/*
 * Sells a one-time upgrade paid in XLM from the user's own holdings. bindPlan shows the plan's
 * getConfirmations value as the USD price, its XLM equivalent from the USD to XLM rate, and the
 * monthly TFC withdrawal allowance. On tap, submitPayment checks the plan is bound, compares the
 * native balance with the XLM required, asks TwoStepAuthTask3 whether two-step auth is enabled,
 * then runs TransactionTask either directly or after an auth code dialog. A null transaction
 * status means success: SubscriptionStatusTask is started and the listener is asked to move to
 * index 3, while a non-null status is shown in a dialog.
 */
package cy.axiasoft.android.football.pandahaus.upgrade;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.OnIndexSelectedListener;
import cy.axiasoft.android.football.pandahaus.p.subscription.SubscriptionStatusTask;
import cy.axiasoft.android.football.pandahaus.tasks.TransactionTask;
import cy.axiasoft.android.football.pandahaus.tasks.TwoStepAuthTask3;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.TextPromptDialogFragment;
import cy.axiasoft.android.r360.core.stellar.AssetHolding;
import cy.axiasoft.android.r360.core.stellar.PercentFee;
import cy.axiasoft.android.r360.core.model.Subscription;
import cy.axiasoft.android.r360.core.util.CurrencyRates;

import java.math.BigDecimal;

public class StellarUpgradeFragment extends AbstractSerializableFragment implements View.OnClickListener{

    TextView descriptionText;
    TextView summaryText;

    View processingView;
    View buttonWrapper;

    /**
     * Only set in onAttach when the host implements the interface; both success paths check it for
     * null.
     */
    OnIndexSelectedListener listener;

    /**
     * Saved and restored across recreation; nothing else in this class reads it.
     */
    boolean startAnimation = true;

    /**
     * Set by bindPlan; while null, submitPayment stops with "Invalid upgrade plan".
     */
    Subscription plan = null;

    public static StellarUpgradeFragment newInstance() {
        StellarUpgradeFragment fragment = new StellarUpgradeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Disables the button and shows the spinner while work is pending; INVISIBLE keeps the layout
     * from shifting.
     */
    private void setProcessing(boolean value){
        if(value){
            buttonWrapper.setEnabled(false);
            processingView.setVisibility(View.VISIBLE);
        }else{
            buttonWrapper.setEnabled(true);
            processingView.setVisibility(View.INVISIBLE);
        }
    }

    private void submitPayment(){
        setProcessing(true);
        if(plan == null) {
            ToastUtil.showShortText(getHostActivity(), "Invalid upgrade plan");
            setProcessing(false);
            return;
        }

        // balance of the native asset (XLM)
        BigDecimal total = BigDecimal.ZERO;
        // Only holdings whose asset code is "native", in any letter case, count; with several such
        // entries the last one wins, and with none the total stays zero.
        if(plan.getAsset() != null){
            for(AssetHolding holding : plan.getAsset().getEntries()){
                if("native".equalsIgnoreCase(holding.getAsset().getCode())){
                    // The holding's getAccountId value is parsed as the amount, routed through
                    // Double and its string form, so "12.50" becomes 12.5 after
                    // stripTrailingZeros.
                    total =  new BigDecimal(Double.valueOf(holding.getAccountId()).toString()).stripTrailingZeros();
                }
            }
        }
        PercentFee rate = CurrencyRates.findRate("USD", "XLM", true);
        // The same conversion bindPlan displays: the USD amount from getConfirmations is turned
        // into an XLM amount string by the rate. If it returns "80.5" and the balance is 80,
        // compareTo gives a negative result and the purchase stops.
        BigDecimal required = new BigDecimal(rate.toFraction(plan.getConfirmations() + ""));
        if(total.compareTo(required) < 0){
            setProcessing(false);
            ToastUtil.showShortText(getHostActivity(), "Not enough balance");
            return;
        }

        getHostActivity().hideKeyboard(getHostActivity().getCurrentFocus());
        new TwoStepAuthTask3(getHostActivity(), new TwoStepAuthTask3.TwoStepAuthListener() {
            @Override
            public void onResult(Boolean twoStepEnabled) {
                // A null answer means the two-step status could not be fetched, so no transaction
                // is attempted.
                if (null == twoStepEnabled) {
                    ToastUtil.showShortResource(getHostActivity(), R.string.network_error);
                    setProcessing(false);
                } else if (!twoStepEnabled) {
                    // With two-step auth off, the transaction is sent with a null auth code.
                    TransactionTask task = new TransactionTask(getHostActivity(), null,
                            plan.getConfirmations(),
                            new TransactionTask.ResultListener() {
                                @Override
                                public void onResult(String status) {

                                    // A non-null status is an error text, shown as the dialog
                                    // title with an empty body.
                                    if(status != null){
                                        // show the error message
                                        setProcessing(false);
                                        getHostActivity().showMessageDialogSimple(status, "", R.drawable.ic_v_tfc);
                                    } else {

                                        // Refreshes the stored subscription status after the
                                        // payment; the null listener means its result is not
                                        // handled here.
                                        new SubscriptionStatusTask(getHostActivity(), null).start();

                                        if (listener != null)
                                            listener.onIndexSelected(3);

                                        setProcessing(false);
                                    }
                                }
                            });
                    task.start();

                } else if (twoStepEnabled) {
                    // With two-step auth on, the transaction waits for the code the user types in
                    // the dialog.
                    getHostActivity().showAuthCodeDialog(new TextPromptDialogFragment.TextConfirmListener() {
                        @Override
                        public void onConfirm(String code) {
                            if (code == null) {
                                return;
                            }
                            // Surrounding whitespace is trimmed before the code is sent with the
                            // transaction.
                            final String finalCode = code.trim();
                            TransactionTask task = new TransactionTask(
                                    getHostActivity(),
                                    finalCode,
                                    plan.getConfirmations(),
                                    new TransactionTask.ResultListener() {
                                        @Override
                                        public void onResult(String status) {

                                            if(status != null){
                                                // show the error message
                                                setProcessing(false);
                                                getHostActivity().showMessageDialogSimple(status, "", R.drawable.ic_v_tfc);
                                            } else {

                                                new SubscriptionStatusTask(getHostActivity(), null).start();

                                                if (listener != null)
                                                    listener.onIndexSelected(3);

                                                setProcessing(false);
                                            }
                                        }
                                    });
                            task.start();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same key that onCreateView reads.
        outState.putBoolean("startAnimation", this.startAnimation);
        super.onSaveInstanceState(outState);
    }

    /**
     * Precondition: the view exists and plan is non-null. The summary pairs the USD amount with
     * its XLM equivalent from the same rate lookup submitPayment uses.
     */
    public void bindPlan(Subscription plan){
        this.plan = plan;
        PercentFee rate = CurrencyRates.findRate("USD", "XLM", true);
            summaryText.setText(Html.fromHtml("" +
                    "<b>ONE TIME PAYMENT<br>NON-REFUNDABLE</b><br><br>" +
                    "" + plan.getConfirmations() + " USD<br>"
                    + rate.toFraction(plan.getConfirmations() + "") + " XLM"));

        // The fee string must parse as a number; the allowance is fee times getConfirmations, so a
        // fee of "0.5" with 100 gives 50.0 TFC per month, for getDecimals months.
        double fee = Double.valueOf(plan.getFee());
        String unlock = "Unlocks withdraws of<br>"+ fee * plan.getConfirmations() +" TFC<br>per month for "+ plan.getDecimals() +" months";
        descriptionText.setText(Html.fromHtml(unlock));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener comes from the host activity, not from arguments.
        if (context instanceof OnIndexSelectedListener) {
            this.listener = (OnIndexSelectedListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.id_upgrade_button_wrapper){
            submitPayment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if(null != savedInstanceState){
            startAnimation = savedInstanceState.getBoolean("startAnimation");
        }

        View rootView = inflater.inflate(R.layout.fragment_upgrade_orientation_stellar, null, false);

        processingView = rootView.findViewById(R.id.processing);
        // In this layout the amount_text view holds the summary text from bindPlan.
        summaryText = (TextView) rootView.findViewById(R.id.amount_text);
        descriptionText = (TextView) rootView.findViewById(R.id.text);

        TextView instructionView = (TextView) rootView.findViewById(R.id.upgrade_readme);
        instructionView.setText(Html.fromHtml(getResources().getString(R.string.upgrade_readme)));
        instructionView.setMovementMethod(LinkMovementMethod.getInstance());

        // The only view that routes clicks to onClick and so to submitPayment.
        buttonWrapper = rootView.findViewById(R.id.id_upgrade_button_wrapper);
        buttonWrapper.setOnClickListener(this);

        return rootView;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void showEmptyState() {

    }
}
