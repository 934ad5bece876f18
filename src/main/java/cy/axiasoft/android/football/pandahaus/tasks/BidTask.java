/*
 * Sends a bid check for one Transaction2 to the bsc tokens endpoint and reports either the parsed
 * transaction state or an error text through TransactionCallback. Fields of the request fill the
 * path and the query, and the approval and doBidOrder flags add optional parameters.
 * runInBackground reads those flags, so the chained setters must be called before the task starts.
 * Unless the task is silent, a loading dialog tagged TAG is shown before the request and hidden in
 * onComplete.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.assets.Metadata;
import cy.axiasoft.android.r360.core.assets.Transaction2;

import org.json.JSONObject;

public class BidTask extends ApiTask<Void, Void, Boolean>
{
    public static final String TAG = BidTask.class.getSimpleName();
    private Metadata bidResult;
    private boolean silent = false;
    /**
     * Only the catch blocks set this, so after a request that throws no exception it stays null.
     */
    private String bidError = null;
    boolean approval = false;
    boolean doBidOrder = false;
    private TransactionCallback listener;
    private Transaction2 bidRequest;

    /** Callback interface for callers of {@link BidTask}. */
    public interface TransactionCallback
    {
        /** Called when the bid attempt has completed. */
        void onBidResult(Metadata bidResult, String errorMessage);
    }

    public BidTask(AbstractActivity abstractActivity, Transaction2 bidRequest, TransactionCallback transactionCallback)
    {
        super(abstractActivity);
        this.listener = transactionCallback;
        this.bidRequest = bidRequest;
    }

    @Override // cy.axiasoft.android.football.pandahaus.tasks.BaseServiceTask
    protected void runInBackground()
    {
        try
        {
            // For a tx hash of 7 the path starts bsc/tokens/id/7/bid/check. The assetClass,
            // assetContractId, quantity and amountWEIEach parameters follow, each taken from the
            // request getter on its own line.
            StringBuilder url = new StringBuilder();
            url.append("bsc/tokens/id/");
            url.append(bidRequest.getTxHash());
            url.append("/bid/check");
            url.append("?assetClass=" + bidRequest.getSender());
            url.append("&assetContractId=" + bidRequest.getReceiver());
            url.append("&quantity=" + bidRequest.getBlockNumber());
            url.append("&amountWEIEach=" + bidRequest.getAmount());
            // The hash parameter is included only when the request's gas price is non-null.
            if (bidRequest.getGasPrice() != null)
            {
                url.append("&hash=" + bidRequest.getGasPrice());
            }
            if (approval)
                url.append("&approval=true");
            if (doBidOrder)
                url.append("&doBidOrder=true");
            // Uses the activity's client directly, without the application-context fallback that
            // getService has.
            JSONObject response = ApiClientHolder.getClient(getActivity()).getSessionObject(url.toString(), false);
            // If the response is missing or success is not true, both bidResult and bidError
            // stay null, and the callback receives two nulls.
            if (response != null && response.optBoolean("success"))
            {
                bidResult = CoreEntityFactory.parseTransactionState(response);
            }
        }
        catch (ServiceException _e)
        {
            // The server's exception text from the error data is used when present; otherwise the
            // generic server_error string is used, so bidError is never null after a
            // ServiceException.
            String error = null;
            if (_e.getErrorData() != null)
            {
                error = _e.getErrorData().get("exception");
            }
            bidError = error;
            if (error == null)
            {
                bidError = getActivity().getString(R.string.server_error);
            }
        }
        catch (Exception _ex)
        {
            // Any other failure also produces the generic server error text.
            bidError = getActivity().getString(R.string.server_error);
        }
    }

    @Override // cy.axiasoft.android.football.pandahaus.tasks.BaseServiceTask
    protected void onComplete()
    {
        if (!silent)
        {
            hideDialog(TAG);
        }
    }

    @Override // cy.axiasoft.android.football.pandahaus.tasks.BaseServiceTask
    protected void onSuccess()
    {
        if (this.listener == null)
        {
            return;
        }
        // Passes both values as they stand: a parsed result with a null error on success, or a
        // null result with an error message after an exception.
        listener.onBidResult(bidResult, bidError);
    }

    @Override // cy.axiasoft.android.football.pandahaus.tasks.ApiTask, android.os.AsyncTask
    protected void onPreExecute()
    {
        super.onPreExecute();
        if (!silent)
        {
            presentLoadingDialog(R.string.loading_message, R.string.please_wait_message, TAG);
        }
    }

    public BidTask setApproval(boolean approval)
    {
        this.approval = approval;
        return this;
    }

    public BidTask setDoBidOrder(boolean doBidOrder)
    {
        this.doBidOrder = doBidOrder;
        return this;
    }

    public BidTask setSilent(boolean silent)
    {
        this.silent = silent;
        return this;
    }
}
