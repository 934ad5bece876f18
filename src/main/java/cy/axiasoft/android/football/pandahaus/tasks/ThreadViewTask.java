/*
 * Refreshes a thread's body and reply count from the server while asking it to count a view, then
 * hands the same thread object to an optional listener. runInBackground sends the request only
 * when a current user is stored and a thread was given. It updates the passed Post2 in place, so
 * any caller holding that object sees the new values. Failures are logged as warnings and leave
 * the thread unchanged, and onSuccess still reports it.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.model.BaseDiscussion;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.graphics.Logger;

import org.json.JSONObject;

public class ThreadViewTask extends ApiTask {

    private Post2 thread;
    boolean viewCounted = false;
    private ThreadViewListener listener;

    /**
     * Without a listener, the task only counts the view and updates the thread.
     */
    public ThreadViewTask(AbstractActivity activity, Post2 thread) {
        this(activity, thread, null);
    }

    public ThreadViewTask(AbstractActivity activity, Post2 thread, ThreadViewListener listener) {
        super(activity);
        this.thread = thread;
        this.listener = listener;
    }

    @Override
    protected void runInBackground() {

        if (AppPreferences.getCurrentUserFromContext(getActivity())!=null && thread!=null) {
            try {

                // incrView=true asks the server to count this view; the other flags shape the
                // returned body.
                JSONObject jsonObject = getService().getSessionObject("intranet/thread/" + thread.getId() + "/?incrView=true&convertMessageToHTML=false&onlyPointsSummary=true", false);
                if (jsonObject!=null) {
                    BaseDiscussion blogPost = CoreEntityFactory.parseBlogPost(jsonObject);
                    if (blogPost != null) {
                        // Only the body and reply count are copied; every other field of the
                        // thread keeps its value.
                        thread.setBody(blogPost.getBody());
                        thread.setReplyCount(blogPost.getReplyCount());

                    }
                }
            }
            catch (Exception ex) {

                // Logged under the tag "ViewThreadTask" rather than the class name.
                Logger.logWarning("ViewThreadTask", ex.getMessage(), ex);
            }
        }

    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onComplete() {

    }

    @Override
    protected void onServiceError() {

    }

    @Override
    protected void onSuccess() {
        // The listener gets the thread even when the request failed or was skipped, and it may be
        // null.
        if (listener != null){
            listener.onThreadLoaded(thread);
        }
    }

    public interface ThreadViewListener  {

        void onThreadLoaded(Post2 thread);

    }

}
