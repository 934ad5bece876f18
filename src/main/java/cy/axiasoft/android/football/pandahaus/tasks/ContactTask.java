/*
 * Loads a member's profile summary from the server and packs it into a Bundle for a
 * ContactListener. runInBackground requests the extended contact endpoint for the given member and
 * reparses the contact. It fills the Bundle with the contact, hub group, predictions hub,
 * prediction stats, following flag and follower, post and following counts. onSuccess hands that
 * Bundle to onLoaded, or calls onError when the task was cancelled or the background step failed.
 * The quiet flag, settable through setQuiet, decides whether onPreExecute shows a loading dialog
 * and whether onComplete dismisses it.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.os.Bundle;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Notification2;
import cy.axiasoft.android.r360.core.model.PredictionStats;
import cy.axiasoft.android.r360.core.model.Room;

import org.json.JSONObject;

public class ContactTask extends ApiTask {

    public interface ContactListener {
        void onError();

        void onLoaded(Bundle data);
    }

    /**
     * Cleared at the end of runInBackground; the early returns for a null contact or a cancelled
     * task, and any exception, leave it true, so the listener gets onError.
     */
    private boolean failed = true;

    /**
     * Filled under the keys contact, group, predictionsHub, predictionStats, isFollowing,
     * followers, postsCount and following, but only when the server returns an object; with a null
     * response the listener receives an empty Bundle.
     */
    private Bundle result = new Bundle();
    private Member contact;
    private ContactListener listener;

    private boolean quiet = true;

    public ContactTask(AbstractActivity activity, boolean quiet, Member contact, ContactListener loadedListener) {
        super(activity);
        this.contact = contact;
        this.quiet = quiet;
        listener = loadedListener;
    }

    @Override
    protected void runInBackground() {
        try {
            if (contact == null) {
                return; // to finish
            }
            if (isCancelled()) {
                return; // to finish
            }
            JSONObject intranetJson = getService()
                    .getSessionObject("extended/contacts/?contactId=" + contact.getId() + "&onlyCount=true&viewMode=jk", false);

            boolean isFollowing = false;
            int postsCount = 0;
            int followers = 0;
            int followingCount = 0;

            // A null response is not an error here: failed still becomes false below.
            if (intranetJson != null) {
                contact = CoreEntityFactory.parsePerson(intranetJson);
                // When the parsed contact is the signed-in user, the locally stored user object is
                // used instead. Only the provider and player id, plus the details when they are
                // non-null, are copied over from the server copy.
                if (AppPreferences.isCurrentUser(getActivity(), contact)) {
                    BaseTeam team = contact != null ? contact.getProvider() : null;
                    Long playerId = contact.getPlayerId();
                    Notification2 details = contact.getDetails();
                    contact = AppPreferences.getCurrentUserFromContext(getActivity());
                    contact.setProvider(team);
                    contact.setPlayerId(playerId);
                    if (details != null) {
                        contact.setDetails(details);
                    }
                }

                result.putSerializable("contact", contact);

                if (intranetJson.has("hubGroup")) {
                    JSONObject hubJson = intranetJson.getJSONObject("hubGroup");
                    // Following is decided by the presence of the groupUserMe key alone, whatever
                    // its value.
                    isFollowing = hubJson.has("groupUserMe");

                    if (hubJson.has("groupUsersCount")) {
                        followers = hubJson.optInt("groupUsersCount", 0);
                    }

                    if (hubJson.has("postsCount")) {
                        postsCount = hubJson.optInt("postsCount", 0);
                    }

                    Room hub = CoreEntityFactory.parseGroup(hubJson);
                    result.putSerializable("group", hub);
                }

                if (intranetJson.has("predictionsHub")) {
                    JSONObject predHubJson = intranetJson.getJSONObject("predictionsHub");
                    // The predictions hub is passed on as a bare Room carrying only its id.
                    Room predictionsHub = new Room();
                    predictionsHub.setId(predHubJson.optLong("id"));
                    result.putSerializable("predictionsHub", predictionsHub);
                }

                if (intranetJson.has("groupsCount")) {
                    followingCount = intranetJson.optInt("groupsCount", 0);
                }

                if (intranetJson.has("predictionStats")) {
                    PredictionStats predStats = CoreEntityFactory.parsePredictions(intranetJson.getJSONObject("predictionStats"));
                    result.putSerializable("predictionStats", predStats);
                }

                // Counts whose keys were absent stay at 0 and the following flag stays false.
                result.putBoolean("isFollowing", isFollowing);
                result.putInt("followers", followers);
                result.putInt("postsCount", postsCount);
                result.putInt("following", followingCount);
            }

            failed = false;
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        }

    }

    @Override
    protected void onComplete() {
        if (!quiet) {
            dismissDialog();
        }
    }

    @Override
    protected void onSuccess() {
        if (listener == null) {
            return;
        }
        // A cancelled task reports onError even when the load itself finished.
        if (isCancelled()) {
            listener.onError();
            return;
        }
        if (!failed) {
            listener.onLoaded(result);

        } else {

            listener.onError();
        }

    }

    @Override
    protected void onPreExecute() {
        if (!quiet) {
            showLoadingDialog(R.string.loading_message, R.string.please_wait_message);
        }
    }

    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }

}
