/*
 * Collects card details in a Stripe multiline card widget and, when the upgrade button is tapped,
 * runs a chained purchase: PublicKeyTask fetches a publishable key, Stripe turns the card into a
 * token, and SubscribeTask subscribes that token id to the bound plan. bindPlan must run after
 * onCreateView, because it writes into amountText, and before the tap, because submitPayment stops
 * on a null plan. setProcessing(true) disables the button for the whole chain, and each exit path
 * shown in the callbacks sets it back to false. On success the subscription JSON is saved to
 * AppPreferences, a drawer refresh flag is set, and the listener is asked to move to index 3.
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

import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardMultilineWidget;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.OnIndexSelectedListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.p.subscription.SubscribeTask;
import cy.axiasoft.android.football.pandahaus.p.subscription.PublicKeyTask;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.r360.core.model.Plan;
import cy.axiasoft.android.r360.core.model.Subscription2;
import cy.axiasoft.android.r360.core.util.CurrencyRates;

import org.json.JSONException;
import org.json.JSONObject;

public class CardUpgradeFragment extends AbstractSerializableFragment implements View.OnClickListener{

    CardMultilineWidget cardWidget;
    TextView amountText;

    View processingView;
    View buttonWrapper;

    /**
     * Set in onAttach only when the host context implements OnIndexSelectedListener; it stays null
     * otherwise, so the success path checks it before use.
     */
    OnIndexSelectedListener listener;

    /**
     * Always reports content, so the empty-state hook below has nothing to draw.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void showEmptyState() {

    }

    /**
     * Written to the saved state and read back in onCreateView; nothing else in this class reads
     * it.
     */
    boolean startAnimation = true;

    /**
     * Stays null until bindPlan runs; submitPayment refuses to start a purchase while it is null.
     */
    Plan plan = null;

    /**
     * Attaches an empty Bundle so getArguments is non-null; the plan arrives later through
     * bindPlan, not through arguments.
     */
    public static CardUpgradeFragment newInstance() {
        CardUpgradeFragment fragment = new CardUpgradeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Disabling the wrapper blocks repeat taps while a request is in flight; INVISIBLE hides the
     * spinner but keeps its layout space, so the screen does not shift.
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
        // Processing starts before validation, so every early return below must switch it off
        // again or the button would stay disabled.
        setProcessing(true);
        // The Stripe widget returns null when the entered card data does not validate, which is
        // reported as invalid card details.
        final Card card = cardWidget.getCard();
        if(card == null) {
            ToastUtil.showLongResource(getHostActivity(), R.string.card_details_invalid);
            setProcessing(false);
            return;
        }
        if(plan == null) {
            ToastUtil.showShortText(getHostActivity(), "Invalid upgrade plan");
            setProcessing(false);
            return;
        }
        getHostActivity().hideKeyboard(getHostActivity().getCurrentFocus());
        new PublicKeyTask(getHostActivity(), new PublicKeyTask.PublicKeyListener() {
            @Override
            public void onResult(String key) {
                // A null or empty key counts as a failed lookup; no token request is made without
                // a key.
                if(key == null || key.length() <= 0){
                    ToastUtil.showLongResource(getHostActivity(), R.string.card_processing_error);
                    setProcessing(false);
                    return;
                }
                com.stripe.android.Stripe stripe = new com.stripe.android.Stripe(getHostActivity());
                // The card is sent straight to Stripe with the fetched key, and only the resulting
                // token id reaches the app's own SubscribeTask.
                stripe.createToken(
                        card,
                        key,
                        new TokenCallback() {
                            @Override
                            public void onSuccess(Token token) {
                                SubscribeTask task = new SubscribeTask(getHostActivity(), token.getId(), plan, new SubscribeTask.SubscribeListener() {
                                    @Override
                                    public void onResult(Subscription2 subscription, String errorMessage) {
                                        if(subscription != null) {
                                            // Marks the drawer for refresh so its next load
                                            // reflects the new subscription.
                                            RefreshFlags.markRefresh(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_DRAWER");
                                            try {
                                                // A JSON parse failure is only logged; the flow
                                                // still moves on to the next screen and clears
                                                // processing.
                                                AppPreferences.saveStripeSubscription(new JSONObject(subscription.getJsonString()), getHostActivity());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // Index 3 is the screen the host moves to after a
                                            // successful purchase.
                                            if(listener != null)
                                                listener.onIndexSelected(3);
                                            setProcessing(false);
                                        }else{
                                            setProcessing(false);
                                            // A server-supplied error message is shown as it is;
                                            // otherwise a generic failure text is used.
                                            if(errorMessage != null){
                                                getHostActivity().showMessageDialogSimple("", errorMessage, R.drawable.ic_v_tfc);
                                            }else{
                                                String fail = getResources().getString(R.string.upgrade_yearly_subscription_fail_message);
                                                // The resource text carries an {email} placeholder
                                                // that is filled with the support contact before
                                                // display.
                                                fail = fail.replace("{email}", "support@helpdesk.example");
                                                getHostActivity().showMessageDialogSimple("", fail, R.drawable.ic_v_tfc);
                                            }
                                        }
                                    }
                                });
                                task.start();
                            }
                            @Override
                            public void onError(Exception error) {
                                // Token creation failures, such as a card Stripe rejects, are
                                // reported with the exception's localized message.
                                ToastUtil.showLongText(getHostActivity(), error.getLocalizedMessage());
                                setProcessing(false);
                            }
                        }
                );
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
        // Stored under the same key that onCreateView reads back.
        outState.putBoolean("startAnimation", this.startAnimation);
        super.onSaveInstanceState(outState);
    }

    /**
     * Precondition: plan is non-null and onCreateView has already run. The plan type selects one
     * of three templates; if none of isMonthly, isYearly or isOneTime is true, amountText keeps
     * its previous text. In each template {crcy} becomes the currency symbol from CurrencyRates
     * and {amount} the price in string form, so a price of 9.99 appears as "9.99" after the
     * symbol, and the result is rendered as HTML.
     */
    public void bindPlan(Plan plan){
        this.plan = plan;
        if(plan.isMonthly()){
            String amount_month = getResources().getString(R.string.amount_month);
            amount_month = amount_month.replace("{crcy}", CurrencyRates.currencySymbol(plan.getCurrency()));
            amount_month = amount_month.replace("{amount}", plan.getPrice() + "");
            amountText.setText(Html.fromHtml(amount_month));
        }else if(plan.isYearly()){
            String amount_year = getResources().getString(R.string.amount_year);
            amount_year = amount_year.replace("{crcy}", CurrencyRates.currencySymbol(plan.getCurrency()));
            amount_year = amount_year.replace("{amount}", plan.getPrice() + "");
            amountText.setText(Html.fromHtml(amount_year));
        }else if(plan.isOneTime()){
            String amount_onetime = getResources().getString(R.string.amount_onetime);
            amount_onetime = amount_onetime.replace("{crcy}", CurrencyRates.currencySymbol(plan.getCurrency()));
            amount_onetime = amount_onetime.replace("{amount}", plan.getPrice() + "");
            amountText.setText(Html.fromHtml(amount_onetime));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener comes from the host activity rather than from arguments, so it is only set
        // when that activity implements the interface.
        if (context instanceof OnIndexSelectedListener) {
            this.listener = (OnIndexSelectedListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the upgrade button wrapper is registered with this listener, in onCreateView.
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

        // Restores the flag after recreation; on first creation the field default of true stays.
        if(null != savedInstanceState){
            startAnimation = savedInstanceState.getBoolean("startAnimation");
        }

        View rootView = inflater.inflate(R.layout.fragment_upgrade_orientation_one, null, false);

        processingView = rootView.findViewById(R.id.processing);
        amountText = (TextView) rootView.findViewById(R.id.amount_text);

        TextView instructionView = (TextView) rootView.findViewById(R.id.upgrade_readme);
        // The readme is HTML, and LinkMovementMethod makes its links clickable.
        instructionView.setText(Html.fromHtml(getResources().getString(R.string.upgrade_readme)));
        instructionView.setMovementMethod(LinkMovementMethod.getInstance());

        buttonWrapper = rootView.findViewById(R.id.id_upgrade_button_wrapper);
        buttonWrapper.setOnClickListener(this);

        // submitPayment reads the card from this widget, so it must be found before any tap.
        cardWidget = (CardMultilineWidget) rootView.findViewById(R.id.card_multiline_widget);

        return rootView;
    }

}
