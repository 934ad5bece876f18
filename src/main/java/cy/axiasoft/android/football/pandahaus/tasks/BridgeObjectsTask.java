/*
 * Loads the session object at "tfc/bridge", parses its "objects" array into Items, and hands the
 * list to ObjectsListener in onSuccess. Unless silent is set, onPreExecute shows a processing
 * dialog under TAG, and onComplete hides it under the same tag.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.assets.Item;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BridgeObjectsTask extends ApiTask<Void, Void, Void> {
    private static final String TAG = BridgeObjectsTask.class.getSimpleName();
    private ObjectsListener listener;
    /**
     * Starts as an empty list rather than null, so the listener gets an empty list when the
     * response lacks "objects" or the request fails.
     */
    List<Item> objects = new ArrayList<>();
    /**
     * Package-private; when set to true before the task starts, no loading dialog is shown.
     */
    boolean silent = false;
    public BridgeObjectsTask(AbstractActivity activity, ObjectsListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void runInBackground() {
        // Every exception is caught and printed here, so no failure leaves this method; the
        // listener then simply gets the empty list.
        try {
            JSONObject jObj = getService().getSessionObject( "tfc/bridge", false);

            if(jObj.has("objects")) {
                objects = CoreEntityFactory.parseItems(jObj.getJSONArray("objects"));
            }
        } catch (AuthenticationException e) {
            e.printStackTrace();
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onServiceError() {
    }
    @Override
    protected void onComplete() {
        hideDialog(TAG);
    }

    @Override
    protected void onSuccess() {
        if (listener != null) {
            listener.onObjectsLoaded(objects);
        }

    }


    @Override
    protected void onPreExecute() {
        if (!silent) {
            presentLoadingDialog(R.string.processing_message, R.string.please_wait_message, TAG);
        }

    }

    public interface ObjectsListener {
        void onObjectsLoaded(List<Item> objects);
    }
}
