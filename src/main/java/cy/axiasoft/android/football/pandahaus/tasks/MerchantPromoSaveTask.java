/*
 * Saves a merchant promotion for a payment by posting a "save" action with two epoch-millisecond
 * dates, a percent value and a UTC time zone to stellar/merchant-promo/{paymentId}. The outcome
 * collapses into one error string, which stays null only when the server returns an object with an
 * "id". onSuccess passes that string to the listener unless the task was cancelled. A loading
 * dialog tagged with TAG is shown in onPreExecute unless silent is set, and hidden in onComplete.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.stellar.PaymentInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class MerchantPromoSaveTask extends ApiTask
{
    private static String TAG = MerchantPromoSaveTask.class.getSimpleName();

    private PaymentInfo promotion;
    /**
     * Null means the save succeeded; any other value is the message given to the listener.
     */
    String error = null;
    /**
     * Must be set before execute to suppress the dialog.
     */
    boolean silent = false;
    private SaveListener listener;

    public MerchantPromoSaveTask(cy.axiasoft.android.football.pandahaus.AbstractActivity context, PaymentInfo promotion, SaveListener listener)
    {
        super(context);
        this.promotion = promotion;
        this.listener = listener;
    }

    @Override
    protected void runInBackground()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("stellar/merchant-promo/");
        sb.append(promotion.getPayment().getId());

        List<Pair<String,String>> params = new ArrayList<Pair<String,String>>();
        params.add(new Pair<String,String>("action", "save"));
        // Date.getTime gives epoch milliseconds, so the parameters are long values such as
        // "1700000000000" sent as strings.
        params.add(new Pair<String,String>("startDate", "" + promotion.getExpiry().getTime()));
        params.add(new Pair<String,String>("endDate", "" + promotion.getCreated().getTime()));
        params.add(new Pair<String,String>("percent", "" + promotion.getAttempts()));
        params.add(new Pair<String,String>("timeZone", "" + "UTC"));

        try
        {
            JSONObject promoJson = getService().postFormObject(sb.toString(), params, false);
            // A response without "id", or with no body at all, counts as a failure with a generic
            // message.
            if(promoJson != null && promoJson.has("id"))
            {
                //ok
            }
            else
            {
                error = "There was an error saving your promotion";
            }
        }
        catch (ServiceException e)
        {
            // The message is chosen in order: the "exception" entry, else the first entry of the
            // error map, else the exception message.
            if(e.getErrors() != null)
            {
                error = e.getErrors().get("exception");
            }
            if(error == null && e.getErrors() != null && e.getErrors().size() > 0)
            {
                // The loop stops after one entry, so which message wins depends on the map's
                // iteration order.
                for (Iterator<String> iterator = e.getErrors().keySet().iterator(); iterator.hasNext(); )
                {
                    String key = iterator.next();
                    error = e.getErrors().get(key);
                    break;
                }
            }
            if(error == null)
            {
                error = e.getMessage();
            }
        }
        catch (Exception e)
        {
            error = "There was an error saving your promotion";
        }
    }

    @Override
    protected void onComplete()
    {
        hideDialog(TAG);
    }

    @Override
    protected void onSuccess()
    {
        if(isCancelled())
        {
            return;
        }

        if(listener != null)
        {
            listener.onResult(error);
        }
    }

    @Override
    protected void onPreExecute()
    {
        if(!silent)
        {
            presentLoadingDialog(R.string.checking_your_wallet, R.string.please_wait_message, TAG);
        }
    }

    /**
     * Left empty; failures reach the caller only through the error string.
     */
    @Override
    protected void onNetworkError()
    {

    }

    @Override
    protected void onServiceError()
    {

    }

    public interface SaveListener
    {
        void onResult(String error);
    }

}
