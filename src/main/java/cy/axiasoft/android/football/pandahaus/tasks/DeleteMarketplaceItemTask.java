/*
 * Deletes a marketplace listing by posting action=delete to the item endpoint keyed by the post's
 * listing id, then reports the result through a DeleteThreadTask.DeleteListener. The background
 * step only records a failure flag. onComplete closes the dialog, and onSuccess turns the flag
 * into the listener call. A loading dialog shows first unless setSilent(true) is called before
 * execution.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Post2;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeleteMarketplaceItemTask extends ApiTask {

    private boolean failed = false;

    private final DeleteThreadTask.DeleteListener listener;

    private final Post2 item;
    private boolean silent;

    public DeleteMarketplaceItemTask(AbstractActivity activity, Post2 item, DeleteThreadTask.DeleteListener listener){
        super(activity);
        this.listener = listener;
        this.item = item;
    }

    @Override
    protected void runInBackground(){
        Long itemId = item.getListing().getId();
        List<Pair<String,String>> params = new ArrayList();
        params.add(new Pair<>("action", "delete"));
        try{
            JSONObject json = getService().postFormObject("intranet/marketplace/item/"+itemId, params, false);
            if(json != null) {
                // A response whose success is absent or false counts as a failure. A null response
                // leaves the flag unset and is treated as success.
                if(!json.optBoolean("success")) {
                    this.failed = true;
                }
            }
        }catch(Exception e){
            Logger.logWarning("DeleteCloudThreadTask", "error", e);
            this.failed = true;
        }
    }

    @Override
    protected void onComplete()
    {
       dismissDialog();
    }

    @Override
    protected void onSuccess()
    {
        if(listener == null){
            return;
        }

        // Failure is signalled by null in every argument. Success passes the deleted item as the
        // second argument.
        if(failed){
            listener.onDeleted(null, null, null);
        }else{
            listener.onDeleted(null, item, null);
        }
    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();
        if(!silent){
            showLoadingDialog(R.string.deleting_message, R.string.please_wait_message);
        }
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }
}
