/*
 * Loads one match, by id, from either the network or the cached JSON, and builds a FutbolMatch
 * from it. The fromNetwork flag picks the order: network first with cache fallback, or cache first
 * with a queued background refresh and the network only on a miss. runInBackground stores the
 * parsed match in a field. onSuccess delivers it once to the callback, and onPreExecute and
 * onComplete show and hide an optional loading dialog under a shared tag.
 */
package cy.axiasoft.android.football.pandahaus.tasks2;

import android.content.Context;
import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.tasks.ApiTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageFeedTask;
import cy.axiasoft.android.football.pandahaus.service.DBService;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.io.Serializable;

import org.json.JSONObject;

public class MatchTask extends ApiTask {

    public interface MatchCallback extends Serializable {
        void onMatchLoaded(FutbolMatch match);
    }

    /**
     * This tag is the key of the loading dialog, shown in onPreExecute and hidden in onComplete.
     */
    String tag = MessageFeedTask.class.getSimpleName();
    /**
     * The default is true, so no dialog appears unless setSilent(false) is called before the task
     * starts.
     */
    boolean silent = true;
    /**
     * runInBackground writes this field and onSuccess reads it. It stays null when every source
     * fails.
     */
    FutbolMatch match;
    boolean fromNetwork = true;
    private Long matchId;
    private MatchCallback callback;

    public MatchTask(AbstractActivity activity, Long matchId, boolean fromNetwork, MatchCallback callback) {
        super(activity);
        this.matchId = matchId;
        this.fromNetwork = fromNetwork;
        this.callback = callback;

    }

    @Override
    protected void onComplete() {
        this.hideDialog(this.tag);
    }

    @Override
    protected void onSuccess() {
        // The callback is cleared after the first delivery, so it is called at most once and its
        // reference is released.
        if (callback != null) {
            callback.onMatchLoaded(match);
            callback = null;
        }
    }

    @Override
    protected void runInBackground() {
        if (fromNetwork) {
            try {
                // This URL string is both the request path and the cache key. Any change to its
                // query must be made at every occurrence in this method, or the reads, writes and
                // refresh will use different keys.
                JSONObject jo = getService().getSessionObject("goalserve/matches/" + this.matchId + "?includeImageContent=false&includeLiveScoreEvents=true&extendedHighlights=true&viewMode=lsmpnu", false);

                if (jo != null) {
                    this.match = FutbolEntityFactory.createSportsMatch(jo);
                    // The JSON is cached only after createSportsMatch returns, because an
                    // exception skips this line.
                    R360Application.putHawkObject("goalserve/matches/" + this.matchId + "?includeImageContent=false&includeLiveScoreEvents=true&extendedHighlights=true&viewMode=lsmpnu", jo);
                }

            } catch (Exception e) {
                this.match = null;
            }
            // Fall back to the cached copy when the network request failed
            if (this.match == null) {
                JSONObject jo = ((ActivityStatus) this.getActivity().getApplication()).readHawkObject("goalserve/matches/" + this.matchId + "?includeImageContent=false&includeLiveScoreEvents=true&extendedHighlights=true&viewMode=lsmpnu");
                if (jo != null) {
                    try {
                        this.match = FutbolEntityFactory.createSportsMatch(jo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // The cache-first path: when there is a hit, the match is built from it even if a
            // refresh then updates the stored copy.
            JSONObject jo = ((ActivityStatus) this.getActivity().getApplication()).readHawkObject("goalserve/matches/" + this.matchId + "?includeImageContent=false&includeLiveScoreEvents=true&extendedHighlights=true&viewMode=lsmpnu");
            if (jo != null) {
                try {
                    this.match = FutbolEntityFactory.createSportsMatch(jo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Cached copy used: refresh it in the background
                Intent intent = new Intent();
                intent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_ACTION", MatchTask.class.getSimpleName());
                intent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_URLS", new String[] { "goalserve/matches/" + this.matchId + "?includeImageContent=false&includeLiveScoreEvents=true&extendedHighlights=true&viewMode=lsmpnu" });

                // The application context is preferred and the activity is the fallback. When both
                // are null, no refresh is queued.
                Context context = R360Application.getAppContext();
                if(context != null) {
                    DBService.enqueue(context, intent);
                } else {
                    if(this.getActivity() != null) {
                        DBService.enqueue(this.getActivity(), intent);
                    }
                }
            } else {

                try {
                    // On a cache miss the response is stored and parsed. Any exception leaves
                    // match null, and onSuccess then delivers null.
                    jo = getService().getSessionObject("goalserve/matches/" + this.matchId + "?includeImageContent=false&includeLiveScoreEvents=true&extendedHighlights=true&viewMode=lsmpnu", false);
                    if (jo != null) {
                        R360Application.putHawkObject("goalserve/matches/" + this.matchId + "?includeImageContent=false&includeLiveScoreEvents=true&extendedHighlights=true&viewMode=lsmpnu", jo);
                    }
                    this.match = FutbolEntityFactory.createSportsMatch(jo);

                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    protected void onPreExecute() {
        // The dialog uses the same tag that onComplete hides.
        if (!silent) {
            this.presentLoadingDialog(0, R.string.loading_match, tag);
        }
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

}
