/*
 * Stars or unstars an entity on the server and reports the outcome to a StarListener.
 * runInBackground picks the endpoint and form fields from the entity's runtime type, collects one
 * or two URLs and posts the same parameters to each. It records the outcome in failed, which
 * onSuccess reads to choose between onStarFailed and onStarred; onComplete dismisses the dialog. A
 * null item or one of an unlisted type sends nothing and is reported as starred, since failed
 * stays false.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Message2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StarToggleTask extends ApiTask {

    /**
     * Set by the background step and read in onSuccess. Each response carrying "success"
     * overwrites it, so with two URLs the later response decides: a failed first post followed by
     * a successful second ends as false.
     */
    private boolean failed = false;

    private StarListener listener;
    private boolean starred;
    private Entity item;

    public StarToggleTask(AbstractActivity activity, Entity item, boolean starred, StarListener listener) {
        super(activity);
        this.listener = listener;
        this.item = item;
        this.starred = starred;
    }

    @Override
    protected void runInBackground() {
        List<Pair<String, String>> params = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        String path = null;
        if (item != null) {
            if (item instanceof MediaFile) {
                MediaFile file = (MediaFile) item;
                // Shared files are addressed by folderId, others by fileId.
                if (file.isShared()) {
                    params.add(new Pair<>("folderId", file.getId() + ""));
                } else {
                    params.add(new Pair<>("fileId", file.getId() + ""));
                }
                params.add(new Pair<>("action", starred ? "star" : "unstar"));
                path = "files/";
            } else if (item instanceof Message2) {
                Message2 message = (Message2) item;
                params.add(new Pair<>("messages", message.getId() + ""));
                params.add(new Pair<>("action", starred ? "star" : "unstar"));
                path = "messages/";
            } else if (item instanceof Room) {
                // For rooms the starred flag is not sent: the form asks for a role update with
                // changeDocked for the current user's contact id.
                if (AppPreferences.getCurrentUserFromContext(getActivity()) == null) {
                    failed = true;
                    return;
                }

                path = "intranet/groups/" + ((Room) item).getId() + "/updatemembership/?ts=" + System.nanoTime();
                params.add(new Pair<>("action", "updateRole"));
                params.add(new Pair<>("changeDocked", "true"));
                params.add(new Pair<>("contactId", Long.toString(AppPreferences.getCurrentUserFromContext(getActivity()).getId())));
            } else if (item instanceof Member) {
                path = "contacts/" + ((Member) item).getId();
                params.add(new Pair<>("action", starred ? "star" : "unstar"));
            } else if (item instanceof Post2) {
                Post2 entity = (Post2) item;
                // Clears the value kept under a key built from "GK" and the post's group id; the
                // post must have a group with an id, since this runs outside the try block.
                R360Application.setHawkObject("GK" + entity.getGroup().getId().toString(), null);

                Long id = entity.getId();
                // A post with a positive work item id is starred through that thread instead of
                // its own id.
                if (entity.getWorkItemId() > 0) {
                    path = "intranet/threads/" + entity.getWorkItemId();
                    params.add(new Pair<>("action", starred ? "star" : "unstar"));
                } else {
                    path = "intranet/threads/" + id;
                    params.add(new Pair<>("action", starred ? "star" : "unstar"));

                    if (!starred && entity.getMessageId() != null) {
                        // When unstarring, the message URL is added before the thread path, so the
                        // message is posted first.
                        paths.add("intranet/messages/" + entity.getMessageId());
                    }
                }
            } else if (item instanceof Draft) {
                Draft entity = (Draft) item;
                R360Application.setHawkObject("GK" + entity.getGroup().getId().toString(), null);

                path = "intranet/messages/" + entity.getId();
                params.add(new Pair<>("action", starred ? "star" : "unstar"));

                if (!starred && entity.getDiscussionId() != null && entity.isFirst()) {
                    // Unstarring the first draft of a discussion also unstars the thread; here the
                    // thread URL is posted before the message URL.
                    paths.add("intranet/threads/" + entity.getDiscussionId());
                }
            }
        }

        if (path != null) {
            paths.add(path);
        }

        if(paths.size() <= 0){
            return;
        }

        for (String url : paths){
            try {
                // A response without a "success" key leaves failed unchanged.
                JSONObject json = getService().postForm(url, params);
                if (json.has("success")) {
                    failed = !json.optBoolean("success");
                }
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
        }
    }

    @Override
    protected void onComplete() {
        dismissDialog();
    }

    @Override
    protected void onSuccess() {
        // Without a listener the outcome is dropped.
        if (listener == null) {
            return;
        }
        if (failed) {
            listener.onStarFailed();
        } else {
            listener.onStarred(item, starred);
        }
    }

    public interface StarListener {
        void onStarFailed();

        void onStarred(Entity message, boolean starred);
    }

}
