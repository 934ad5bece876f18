/*
 * Loads a game's thread post, either a given thread or the game's default one, and hands it, or
 * null on any failure, to a listener. It can optionally attach the thread's newest standalone
 * message. runInBackground stores the parsed Post2 in a field, and onSuccess reads it. A loading
 * dialog is shown unless setSilent(true) is called before execution, and onComplete dismisses it.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Reminder;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.List;

import org.json.JSONObject;

public class ThreadLoadTask2 extends ApiTask {

    Long gameId;
    Long threadId;
    private Post2 thread = null;
    private ThreadListener listener;
    /**
     * Defaults to false, so a dialog appears unless this is set before onPreExecute runs.
     */
    boolean silent = false;
    /**
     * Has an effect only when a positive threadId is given.
     */
    boolean fetchMessages = false;

    public ThreadLoadTask2(AbstractActivity activity, Long gameId, Long threadId, boolean fetchMessages, ThreadListener listener) {
        super(activity);
        this.listener = listener;
        this.gameId = gameId;
        this.threadId = threadId;
        this.fetchMessages = fetchMessages;
    }

    @Override
    protected void runInBackground() {
        // A null or non-positive game id means no request, and the listener gets null.
        if (gameId != null && gameId > 0) {
            // A language code is appended trimmed, so " de " becomes "&lang=de". A null language
            // adds nothing.
            String version = R360Application.getLanguage();
            if (version == null) {
                version = "";
            } else {
                version = "&lang=" + version.trim();
            }
            JSONObject resp = null;
            if (threadId != null && threadId > 0) {

                try {
                    // One client from ApiClientHolder serves both the thread request and the
                    // message request.
                    Session session = ApiClientHolder.getClient(getActivity());
                    resp = session.getSessionObject("game/" + gameId + "/" + threadId + "/thread?withoutLikes=true&onlyPointsSummary=true&convertMessageToHTML=false&extendedHighlights=true" + version, false);
                    if (resp != null) {
                        thread = CoreEntityFactory.parseBlogPost(resp);
                    }

                    // The message request uses the parsed thread's own id. pageSize=1 with
                    // sortDirection=desc on created returns only the newest standalone message.
                    if (fetchMessages && thread != null) {
                        resp = session.getSessionObject("intranet/thread/messages/" + thread.getId() +
                                "?roleName=manager&pageSize=1&pageNumber=1&sortColumn=created&sortDirection=desc&onlyStandalone=true&convertMessageToHTML=false", false);
                        if (resp != null) {
                            List<Draft> msgs = CoreEntityFactory.parseReminders(resp.optJSONArray("objects"));
                            if (msgs != null && msgs.size() > 0) {
                                // Only the first element is used. With the descending sort, that
                                // element is the newest.
                                thread.setMostRecentComment(msgs.get(0));
                            }
                        }
                    }
                } catch (AuthenticationException e) {
                    // Errors are only logged. thread keeps whatever was parsed before the failure,
                    // for example a post without mostRecentComment when only the message request
                    // failed.
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                try {
                    // Without a thread id, the game's default thread is requested and no message
                    // fetch happens, even when fetchMessages is true.
                    resp = ApiClientHolder.getClient(getActivity()).getSessionObject("game/" + gameId +
                            "/thread?withoutLikes=true&onlyPointsSummary=true&convertMessageToHTML=false&extendedHighlights=true&extendedHighlights=true" + version, false);

                    if (resp != null) {
                        thread = CoreEntityFactory.parseBlogPost(resp);
                    }
                } catch (AuthenticationException e) {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onSuccess() {
        if (listener != null) {
            listener.onThreadLoaded(thread);
        }
    }

    @Override
    protected void onComplete() {
        dismissDialog();
    }

    @Override
    protected void onPreExecute() {
        if (!silent)
            showLoadingDialog(0, R.string.loading_message);
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public static interface ThreadListener {
        void onThreadLoaded(Post2 thread);
    }
}
