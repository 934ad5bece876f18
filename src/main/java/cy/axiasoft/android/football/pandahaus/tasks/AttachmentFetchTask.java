/*
 * Looks up the detached attachment record for a media file and reports its file id, or null, to a
 * listener. It can also ask the server to create that record first. The static fetchDetached makes
 * the request on the calling thread against any Session. The task wraps that call: runInBackground
 * captures the id through a throwaway listener, and onSuccess later passes it to the real
 * listener. A loading dialog appears only if setSilent(false) is called before the task starts.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.MediaFile;

import org.json.JSONObject;

public class AttachmentFetchTask extends ApiTask {

    private MediaFile file;
    private boolean createIfNotExist;
    private AttachmentListener listener;
    /**
     * Stays null when the server reports no usable id or when the request throws.
     */
    private Long attachmentId = null;
    /**
     * Defaults to true, so no dialog is shown unless setSilent(false) runs before onPreExecute.
     */
    private boolean silent = true;
    public AttachmentFetchTask(AbstractActivity activity, MediaFile file, boolean createIfNotExist, AttachmentListener listener) {
        super(activity);
        this.file = file;
        this.createIfNotExist = createIfNotExist;
        this.listener = listener;
    }

    /**
     * Builds a path such as
     * messages/attachment/?fileId=42&action=getDetached&createIfNotExist=true and calls the
     * listener on the current thread. If the request throws NetworkException, the listener is
     * never called.
     */
    public static void fetchDetached(Session session, MediaFile attachedFile, boolean createIfNotExist, AttachmentListener listener) throws NetworkException {

        Long fileId = attachedFile.getId();
        StringBuilder path = new StringBuilder();
        path.append("messages/attachment/?fileId=");
        path.append(fileId);

        path.append("&action=getDetached");
        if (createIfNotExist) {
            path.append("&createIfNotExist=true");
        }

        JSONObject attachmentInfo = session.getSessionObject(path.toString(), false);
        Long id = null;
        // A missing, zero or negative fileId gives null. For example, {"fileId":0} reports null.
        if (attachmentInfo != null && attachmentInfo.has("fileId")) {
            long temp = attachmentInfo.optLong("fileId", 0);
            if (temp > 0) {
                id = temp;
            }
        }

        if (listener != null) {
            // The first argument repeats the createIfNotExist flag. It does not say whether the
            // server actually created anything.
            listener.onAttachmentFetched(createIfNotExist, id);
        }
    }

    @Override
    protected void runInBackground() {
        try {
            // Stores the id in the field instead of calling the caller's listener here, so
            // delivery happens later from onSuccess.
            AttachmentListener tempListener = new AttachmentListener() {
                @Override
                public void onAttachmentFetched(boolean created, Long id) {
                    attachmentId = id;
                }
            };

            fetchDetached(getService(), file, this.createIfNotExist, tempListener);
        } catch(Exception ex) {
            // Every failure, NetworkException included, becomes a null id for the listener.
            attachmentId = null;
        }
    }

    @Override
    protected void onSuccess() {
        if(listener != null){
            listener.onAttachmentFetched(createIfNotExist, attachmentId);
        }
    }

    @Override
    protected void onComplete() {
        dismissDialog();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(!silent)
            showLoadingDialog(R.string.loading_message, R.string.please_wait_message);
    }

    public void setSilent(boolean silent){
        this.silent = silent;
    }

    public interface AttachmentListener {
        void onAttachmentFetched(boolean created, Long attachmentId);
    }
}
