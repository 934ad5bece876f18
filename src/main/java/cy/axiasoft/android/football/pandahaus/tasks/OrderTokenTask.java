/*
 * Fetches an order token for a merchant and fills one Offer from the response: url, message as
 * description, two amounts as sale and list price, and the currency as title. Any exception while
 * reading replaces the description with a localized failure text, so the caller always receives
 * the Offer through onSuccess. A loading dialog shows unless silent is set and is dismissed in
 * onComplete.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.Offer;

import java.io.Serializable;
import java.math.BigDecimal;

import org.json.JSONObject;

public class OrderTokenTask extends ApiTask {
    /**
     * Package-private and false by default, so the loading dialog shows unless code in this
     * package sets it first.
     */
    boolean silent = false;

    public OrderTokenTask(AbstractActivity activity, Long merchantId, OrderTokenListener callback) {
        super(activity, true);
        this.merchantId = merchantId;
        this.callback = callback;
    }

    public interface OrderTokenListener extends Serializable {
        void onOrderToken(Offer order);
    }

    /**
     * Created per task. Fields whose keys are missing from the response keep whatever Offer sets
     * by default.
     */
    Offer order = new Offer();
    private Long merchantId;
    private OrderTokenListener callback;

    @Override
    protected void runInBackground() {
        try {
            // A null merchantId is concatenated as the text "null" in the query.
            JSONObject result = getService().getSessionObject("orders/token" + "?merchantId=" + merchantId, false);
            if (result != null) {
                if (result.has("url") ) {
                    order.setUrl(result.getString("url"));
                }

                if (result.has("message")) {
                    order.setDescription(result.getString("message"));
                }

                if (result.has("personalizeMerchantAcceptingFullTfcAmount")) {
                    // The amount arrives as a string and goes through Double before
                    // BigDecimal.valueOf, so "12.5" becomes 12.5. A non-numeric value throws
                    // NumberFormatException, which the catch below handles.
                    order.setSalePrice(BigDecimal.valueOf(Double.parseDouble(result.getString("personalizeMerchantAcceptingFullTfcAmount"))));
                }

                if (result.has("merchantDailyMaxFiatFullAmount")) {
                    order.setListPrice(BigDecimal.valueOf(Double.parseDouble(result.getString("merchantDailyMaxFiatFullAmount"))));
                }
                if(result.has("merchantCrcy")) {
                    order.setTitle(result.getString("merchantCrcy"));
                }
            }
        } catch (Exception e) {
            // Fields set before the failure are kept; only the description is overwritten.
            order.setDescription(getActivity().getString(R.string.failed_to_get_order_access));
        }
    }

    @Override
    protected void onComplete() {
        dismissDialog();
    }

    @Override
    protected void onSuccess() {
        // No null check, so a callback must be supplied.
        callback.onOrderToken(order);

    }

    @Override
    protected void onPreExecute() {
        if (!silent) {
            showLoadingDialog(R.string.processing_message, R.string.please_wait_message);
        }

    }
}
