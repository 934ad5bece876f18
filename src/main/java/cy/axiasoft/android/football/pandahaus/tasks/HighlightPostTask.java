/*
 * Attaches a highlight, given as a URL and/or an uploaded file id, to a match. After a successful
 * add it reloads the match and announces the highlight in the match discussion thread. The thread
 * is the preferred team's thread when a team id is known, otherwise the general game thread. The
 * callback receives the refreshed match on success and null on failure.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HighlightPostTask extends ApiTask {

    private static final String TAG = HighlightPostTask.class.getSimpleName();

    private HighlightCallback callback;
    private FutbolMatch match;
    private String url;
    private Long fileId;

    /**
     * Set from the server's answer to the add request, and cleared if any later step throws into
     * the outer catch.
     */
    private boolean success = false;
    private String name;
    /**
     * Never changed in this class, so the dialog is always shown.
     */
    private boolean silent = false;

    public HighlightPostTask(AbstractActivity activity, FutbolMatch match, String url, Long fileId, String name, HighlightCallback callback) {
        super(activity);
        this.match = match;
        this.url = url;
        this.fileId = fileId;
        this.name = name;
        this.callback = callback;
    }

    @Override
    protected void runInBackground() {

        final List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();

        params.add(new Pair<String, String>("action", "addHighlight"));
        if (url != null) {
            params.add(new Pair<String, String>("url", url));
        }
        if (fileId != null) {
            // The id is sent as its decimal text.
            params.add(new Pair<String, String>("fileId", "" + fileId));
        }
        // A blank or whitespace-only name is not sent.
        if (name != null && name.trim().length() > 0) {
            params.add(new Pair<String, String>("name", name));
        }

        try {
            JSONObject results = getService().postFormObject("game/" + match.getId() + "/highlights/", params, false);
            // getBoolean throws if the field is missing, which lands in the outer catch and leaves
            // success false.
            this.success = results.getBoolean("success");

            if (success) {
                // Replaces the local match with the server's fresh copy so the callback sees the
                // new highlight. If the reply is null, the original match object is kept.
                JSONObject mObj = getService().getSessionObject("goalserve/matches/" + match.getId() + "?includeImageContent=false&includeLiveScoreEvents=true&extendedHighlights=true&viewMode=l", false);
                if (mObj != null) {
                    match = FutbolEntityFactory.createSportsMatch(mObj);
                }

                String language = R360Application.getLanguage();
                // For example, a language of "de " yields "&lang=de". A null language adds
                // nothing.
                String langParam = language == null ? "" : "&lang=" + language.trim();
                JSONObject activityObj = null;
                Long teamId = AppUtils.getPreferredTeamMatchId(getActivity(), match);

                Post2 messageThread = null;
                // A team id greater than zero selects the team-specific thread. Null or
                // non-positive ids fall back to the general game thread.
                if (teamId != null && teamId > 0) {
                    // Failures while loading the thread are caught here, so they only skip the
                    // announcement and do not change success.
                    try {
                        activityObj = getService().getSessionObject("game/" + match.getId() + "/" + teamId + "/thread?withoutLikes=true&onlyPointsSummary=true" + langParam, false);
                        if (activityObj != null) {
                            messageThread = CoreEntityFactory.parseBlogPost(activityObj);
                        }
                    } catch (AuthenticationException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        activityObj = getService().getSessionObject("game/" + match.getId() + "/thread" + "?withoutLikes=true&onlyPointsSummary=true" + langParam, false);
                        if (activityObj != null) {
                            messageThread = CoreEntityFactory.parseBlogPost(activityObj);
                        }
                    } catch (AuthenticationException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if(messageThread != null){
                    List<Pair<String, String>> messageParams = new ArrayList<Pair<String, String>>();
                    // A blank name becomes "Video Highlight". With URL "u" and no name, the body
                    // is "Video Highlight  u", with two spaces before the URL.
                    String messageText = name != null && name.trim().length() > 0 ? name : "Video Highlight";
                    if(url != null && url.trim().length() > 0){
                        messageText += "  " + url;
                    }
                    messageParams.add(new Pair<String, String>("body", messageText));

                    if(fileId != null){
                        messageParams.add(new Pair<String, String>("attachments", "" + fileId));
                    }

                    // The parent, receiver and group values tie the new message to the thread just
                    // loaded as a reply.
                    messageParams.add(new Pair<>("parent", ""+messageThread.getId()));
                    messageParams.add(new Pair<>("receiver", messageThread.getOwner().getReceiverId()));
                    messageParams.add(new Pair<>("group", ""+messageThread.getGroupId()));

                    // An exception from this post is not caught locally. It reaches the outer
                    // catch and turns success to false even though the highlight itself was
                    // already added.
                    getService().postFormObject("intranet/messages/", messageParams, false);
                }

            }

        } catch (Exception e) {
            success = false;
        }

    }

    @Override
    protected void onComplete() {
        dismissDialog();
    }

    @Override
    protected void onSuccess() {
        if (callback == null) return;
        // Failure is signalled to the callback by passing null instead of a match.
        if (success) callback.onHighlightAdded(match);
        else callback.onHighlightAdded(null);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(!silent) {
            showLoadingDialog(R.string.processing_message, R.string.please_wait_message);
        }
    }

    public static interface HighlightCallback {
        public void onHighlightAdded(FutbolMatch match);
    }

}
