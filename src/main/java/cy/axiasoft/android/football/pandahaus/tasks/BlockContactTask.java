/*
 * Blocks or unblocks one member by posting a create or delete action with the contact id to the
 * person-blocks endpoint. It then reports the member and a success flag to a listener. If there is
 * no current user or the member is null, the work ends with success false before any request. The
 * same block flag picks both the action and the blocking or unblocking title shown in
 * onPreExecute.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Member;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BlockContactTask extends ApiTask {
    private static final String TAG = BlockContactTask.class.getSimpleName();
    boolean success = false;


    private BlockListener listener;

    boolean block = false;

    private Member contact;

    public BlockContactTask(AbstractActivity pActivity, Member pContact, boolean pBlock, BlockListener pListener) {
        super(pActivity);
        contact = pContact;
        block = pBlock;
        listener = pListener;

    }

    @Override
    protected void runInBackground() {
        if (AppPreferences.getCurrentUserFromContext(getActivity()) == null) {
            success = false;
            return;
        }
        if (null == contact) {
            success = false;
            return;
        }

        try {
            List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
            if (block) {
                params.add(new Pair<String, String>("action", "create"));
            } else {
                params.add(new Pair<String, String>("action", "delete"));
            }
            params.add(new Pair<String, String>("contactId", contact.getId() + ""));
            JSONObject result =  getService().postFormObject("contacts/personblocks/", params, false);
            // The pinned flag is set to the requested state as soon as the post returns, before
            // success is read, so it changes even when the server answers success false.
            contact.setPinned(block);
            // optBoolean gives false when the key is absent, so a reply without success counts as
            // a failure.
            success = result.optBoolean("success");

        } catch (Exception e) {
            Logger.logWarning(TAG, e.getMessage(), e);
            success = false;
        }
    }

    @Override
    protected void onServiceError() {

    }

    @Override
    protected void onComplete() {
        this.dismissDialog();
    }

    @Override
    protected void onSuccess() {
        if (listener != null) {
            // This is called on every outcome, so callers must check pSuccess instead of assuming
            // the block took effect.
            listener.onBlockComplete(contact, success);
        }
    }

    @Override
    protected void onPreExecute() {
        showLoadingDialog(block ? R.string.blocking_title : R.string.unblocking_title, R.string.please_wait_message);
    }

    public interface BlockListener {
        void onBlockComplete(Member pContact, boolean pSuccess);

    }
}
