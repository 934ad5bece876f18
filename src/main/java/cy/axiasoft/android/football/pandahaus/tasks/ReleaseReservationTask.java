/*
 * Releases a reservation by posting the "releaseReserve" action and its id to
 * stellar/merchant/{merchantId}, or to stellar/btbmerchant/{merchantId} after useBtbMerchant. A
 * "key" object in the response is parsed as a voucher on the btb path or as a coupon otherwise,
 * and stored in result. Service errors become releaseError. The listener receives both values, so
 * both may be null.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseReservationTask  extends ApiTask
{
    public static String TAG = ReleaseReservationTask.class.getSimpleName();
    /**
     * Null unless the response has a "key" object that parses.
     */
    Entity result                  = null;
    boolean silent                 = false;
    /**
     * Set only from a ServiceException.
     */
    String releaseError          = null;
    /**
     * Chooses both the URL segment and the parser; it is set through useBtbMerchant before
     * execute.
     */
    boolean btbMerchant            = false;

    private ReleaseListener listener;
    private Long merchantId;
    private Long reservationId;

    public ReleaseReservationTask(cy.axiasoft.android.football.pandahaus.AbstractActivity context, Long merchantId, Long reservationId, ReleaseListener listener)
    {
        super(context);
        this.listener = listener;
        this.merchantId = merchantId;
        this.reservationId = reservationId;
    }

    @Override
    protected void runInBackground() throws NetworkException
    {
        StringBuilder sb = new StringBuilder();
        sb.append("stellar/");
        // For example, merchant 42 on the btb path posts to "stellar/btbmerchant/42".
        if(btbMerchant)
        {
            sb.append("btbmerchant");
        }
        else
        {
            sb.append("merchant");
        }
        sb.append("/");
        sb.append(merchantId);

        List<Pair<String,String>> params = new ArrayList<Pair<String,String>>();
        params.add(new Pair<String,String>("action", "releaseReserve"));
        params.add(new Pair<String,String>("reservationId", "" + reservationId));

        try
        {
            Session svc = ApiClientHolder.getClient(getActivity());
            JSONObject jsonObject = svc.postFormObject(sb.toString(), params, false);

            if (jsonObject != null)
            {
                // If there is no "key" object, result stays null and releaseError stays null
                // too.
                if (jsonObject != null && jsonObject.has("key"))
                {
                    // A parse failure is only printed, leaving result and releaseError both null
                    // for the listener.
                    try
                    {
                        if(btbMerchant)
                        {
                            result = CoreEntityFactory.parseVoucher(jsonObject.getJSONObject("key"));
                        }
                        else
                        {
                            result = CoreEntityFactory.parseCoupon(jsonObject.getJSONObject("key"));
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        catch (ServiceException e)
        {
            e.printStackTrace();
            // The message is the "exception" entry if present, else the exception message; other
            // exceptions, such as NetworkException, are not caught here and leave this method.
            if(e.getErrors() != null)
            {
                releaseError = e.getErrors().get("exception");
            }
            if(releaseError == null)
            {
                releaseError = e.getMessage();
            }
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
        if(listener != null)
        {
            listener.onResult(result, releaseError);
        }
    }

    @Override
    protected void onPreExecute()
    {
        if(!silent)
        {
            presentLoadingDialog(R.string.loading_message, R.string.please_wait_message, TAG);
        }
    }

    /**
     * Returns this so it can be chained between construction and execute.
     */
    public ReleaseReservationTask useBtbMerchant()
    {
        this.btbMerchant = true;
        return this;
    }

    public interface ReleaseListener
    {
        void onResult(Entity result, String errorMessage);
    }
}
