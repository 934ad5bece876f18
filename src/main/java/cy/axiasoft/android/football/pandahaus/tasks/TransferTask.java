/*
 * Posts a cash-credit transfer to a contact's account at cashcredit/transfer/{id}, with the amount
 * and an optional memo and auth code. The response body is not inspected; the transfer counts as
 * successful when no exception is thrown. On failure, error holds the server's "exception" message
 * or a localized failure string. onSuccess passes error to the listener, where null means success,
 * unless the task was cancelled.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.Contact;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TransferTask extends ApiTask
{
    private static String TAG = TransferTask.class.getSimpleName();

    BigDecimal amount;
    Contact account;

    /**
     * Optional; it is sent as "authCode" only when not null.
     */
    String authCode = null;
    String error = null;
    String memo = null;

    private TransferListener listener;

    public TransferTask(AbstractActivity context, String authCode, BigDecimal amount, Contact account, String memo, TransferListener listener)
    {
       super(context);
       this.authCode = authCode;
       this.amount = amount;
       this.account = account;
       this.memo = memo;
       this.listener = listener;
    }

    @Override
    protected void runInBackground()
    {
        try
        {
            String svcUrl = "cashcredit/transfer/" + account.getId();
            List<Pair<String,String>> params = new ArrayList<Pair<String,String>>();
            params.add(new Pair<String,String>("doTransfer", "true"));
            // stripTrailingZeros with toPlainString gives the shortest plain form, for example
            // 10.500 becomes "10.5" and 1E+2 becomes "100".
            params.add(new Pair<String,String>("amount", amount.stripTrailingZeros().toPlainString()));
            if(memo != null)
            {
                params.add(new Pair<String,String>("memo", memo));
            }
            if(authCode != null)
            {
                params.add(new Pair<String,String>("authCode", authCode));
            }
            // The returned object is ignored; reaching the next line without an exception is the
            // success signal.
            getService().postFormObject(svcUrl, params, false);
        }
        catch (ServiceException e)
        {
            error = null;
            if(e.getErrors() != null)
            {
                error = e.getErrors().get("exception");
            }
            // Falls back to the localized failure text when the error map has no "exception"
            // entry.
            if(error == null)
            {
                error = getActivity().getResources().getString(R.string.stellar_transaction_failed);
            }
        }
        catch (Exception e)
        {
            error = getActivity().getResources().getString(R.string.stellar_transaction_failed);
        }
    }

    @Override
    protected void onSuccess()
    {
        // A cancelled task never calls the listener, so the caller gets no result.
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
    protected void onNetworkError()
    {

    }

    /**
     * Empty; this task shows no dialog, so there is nothing to dismiss.
     */
    @Override
    protected void onComplete()
    {

    }

    @Override
    protected void onServiceError()
    {

    }

    @Override
    protected void onPreExecute()
    {

    }

    public interface TransferListener
    {
        void onResult(String error);
    }
}
