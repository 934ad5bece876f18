/*
 * Asks the server, at tfawallet/request, whether the wallet has a pending request, and reports the
 * answer as one boolean. Any failure leaves the answer false. No dialog is shown by default,
 * because silent starts true.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.AuthenticationException;

import org.json.JSONObject;

public class PendingRequestTask extends ApiTask<Void, Void, Void>
{
    private static final String TAG = PendingRequestTask.class.getSimpleName();

    private PendingRequestListener listener;
    /**
     * Stays false unless the response reports success true.
     */
    private boolean hasPendingRequest = false;
    /**
     * Defaults to true, so presentLoadingDialog runs only if this is cleared before execute.
     */
    boolean silent = true;

    public PendingRequestTask(AbstractActivity context, PendingRequestListener listener)
    {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void runInBackground()
    {
        try
        {
            JSONObject json = getService().getSessionObject("tfawallet/request", false);
            // hasPendingRequest is read only when "success" is true; optBoolean gives false for a
            // missing key.
            if(json.optBoolean("success"))
            {
                hasPendingRequest = json.optBoolean("hasPendingRequest");
            }
        }
        catch (AuthenticationException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onComplete()
    {
        hideDialog(TAG);
    }

    @Override
    protected void onServiceError()
    {

    }

    @Override
    protected void onSuccess()
    {
       // The listener receives false both for no pending request and for a failed call.
       if(listener != null)
       {
           listener.onResult(hasPendingRequest);
       }
    }

    @Override
    protected void onPreExecute()
    {
        if(!silent)
        {
            presentLoadingDialog(R.string.processing_message, R.string.please_wait_message, TAG);
        }
    }

    public interface PendingRequestListener
    {
        void onResult(boolean hasPendingRequest);
    }

}
