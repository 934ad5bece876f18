/*
 * Collects card details on page 1 of the purchase flow and turns them into a card token with
 * Stripe. A tap on the pay button wrapper runs submitPayment. It first checks the card widget and
 * the selected plan, then fetches a publishable key through PublicKeyTask and passes it to
 * Stripe.createToken. While work is pending, setProcessing disables the wrapper and shows the
 * processing view, and each failure path turns it back off. The views are looked up in
 * onCreateView, and submitPayment needs them to be present.
 */
package cy.axiasoft.android.football.pandahaus.credit;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardMultilineWidget;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.OnIndexSelectedListener;
import cy.axiasoft.android.football.pandahaus.p.subscription.PublicKeyTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.r360.core.model.PlanSummary;

public class CardPaymentFragment extends AbstractSerializableFragment implements View.OnClickListener {

    /**
     * Holds the host activity cast to the index listener when it implements that interface; stays
     * null otherwise.
     */
    OnIndexSelectedListener listener;
    CardMultilineWidget cardWidget;
    View payButtonWrapper;
    Button payButton;
    View processingView;
    TextView amountText;
    TextView titleText;
    /**
     * Saved under the key "startAnimation" and restored in onCreateView rather than onCreate.
     */
    boolean startAnimation = true;
    /**
     * The plan being paid for. submitPayment stops with "Invalid order" while this is null.
     */
    PlanSummary order = null;

    public static CardPaymentFragment newInstance() {
        CardPaymentFragment fragment = new CardPaymentFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("startAnimation", startAnimation);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showEmptyState() {
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnIndexSelectedListener) {
            listener = (OnIndexSelectedListener) context;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the wrapper is registered with this listener, so any other id falls through with no
        // action.
        switch (view.getId()) {
            case R.id.id_upgrade_button_wrapper:
                submitPayment();

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a saved bundle, the flag keeps its default of true.
        if (savedInstanceState != null) {
            this.startAnimation = savedInstanceState.getBoolean("startAnimation");
        }
        View view = inflater.inflate(R.layout.fragment_upgrade_orientation_one, null, false);
        processingView = view.findViewById(R.id.processing);
        amountText = (TextView) view.findViewById(R.id.amount_text);
        titleText = (TextView) view.findViewById(R.id.title);
        titleText.setText("Buy Cash Credit");
        TextView readme = (TextView) view.findViewById(R.id.upgrade_readme);
        readme.setText(Html.fromHtml(getResources().getString(R.string.upgrade_readme)));
        readme.setMovementMethod(LinkMovementMethod.getInstance());
        payButtonWrapper = view.findViewById(R.id.id_upgrade_button_wrapper);
        payButton = (Button) view.findViewById(R.id.id_upgrade_button);
        payButton.setText("Buy Credit");
        // The click is registered on the wrapper, which is also the id that onClick checks.
        payButtonWrapper.setOnClickListener(this);
        cardWidget = (CardMultilineWidget) view.findViewById(R.id.card_multiline_widget);
        return view;
    }

    /**
     * Switches the wrapper's enabled state and the processing view together. INVISIBLE keeps the
     * view's space in the layout, so nothing shifts when it hides.
     */
    private void setProcessing(boolean isProcessing) {
        if (isProcessing) {
            payButtonWrapper.setEnabled(false);
            processingView.setVisibility(View.VISIBLE);
        } else {
            payButtonWrapper.setEnabled(true);
            processingView.setVisibility(View.INVISIBLE);
        }
    }

    private void submitPayment() {
        // Processing is turned on before validation, so the disabled wrapper ignores further taps.
        // Each early exit below turns it back off.
        setProcessing(true);
        // A null card means the widget could not build a card from the entered details.
        final Card card = cardWidget.getCard();
        if (card == null) {
            ToastUtil.showLongResource(getHostActivity(), R.string.card_details_invalid);
            setProcessing(false);

        } else if (order == null) {
            ToastUtil.showShortText(getHostActivity(), "Invalid order");
            setProcessing(false);
        } else {
            // The keyboard is hidden only after the input passes both checks.
            getHostActivity().hideKeyboard(getHostActivity().getCurrentFocus());
            PublicKeyTask task = new PublicKeyTask(getHostActivity(), new PublicKeyTask.PublicKeyListener() {
                @Override
                public void onResult(String result) {
                    // A null or empty key ends the attempt with the processing error and
                    // re-enables the form.
                    if (result == null || result.length() <= 0) {
                        ToastUtil.showLongResource(getHostActivity(), R.string.card_processing_error);
                        setProcessing(false);
                    } else {
                        Stripe stripe = new Stripe(getHostActivity());
                        stripe.createToken(
                                card, result,
                                new TokenCallback() {
                                    @Override
                                    public void onSuccess(Token token) {
                                    }

                                    @Override
                                    public void onError(Exception error) {
                                        // Show localized error message
                                        ToastUtil.showLongText(getHostActivity(),
                                                error.getLocalizedMessage());
                                        // Re-enables the form so the user can correct the card and
                                        // try again.
                                        setProcessing(false);
                                    }
                                }
                        );
                    }
                }
            });
            task.start();
        }
    }
}
