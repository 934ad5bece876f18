/*
 * Changes the user's link to one team by posting actions to that team's endpoint: join by code,
 * follow, unfollow, set primary, select or unselect. It can also switch away from a previous team,
 * and then reloads the full list of the user's teams. The action string decides which posts run. A
 * non-null previousTeam adds a select post plus an unfollow of the old team. Any failed step sets
 * hasError, which skips the reload. The listener receives the inverse of hasError and the loaded
 * teams, which are null when no reload completed. The setters only matter if called before the
 * task runs.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateTeamFollowTask extends ApiTask {
  private static final String TAG = UpdateTeamFollowTask.class.getSimpleName();
  /**
   * When true, a successful reload also marks the REFRESH_HOME_PENTHAUS flag.
   */
  boolean refreshHome = true;
  private FutbolBaseTeam team;
  private final FutbolBaseTeam previousTeam;
  private UpdateTeamFollowTask.TeamsListener listener;
  private boolean hasError = false;
  private String action;
  private final String joinCode;
  private boolean quiet = false;
  private boolean clearNotifications = false;
  private List<FutbolBaseTeam> teams ;

  public UpdateTeamFollowTask(AbstractActivity activity, FutbolBaseTeam team, FutbolBaseTeam prevTeam, String action, String joinCode, UpdateTeamFollowTask.TeamsListener listener) {
    super(activity);
    this.listener = listener;
    this.team = team;
    this.previousTeam = prevTeam;
    this.action = action;
    this.joinCode = joinCode;
  }

  protected void runInBackground() {
    boolean unfollow = false;
    boolean follow = false;
    boolean selectOnly = false;
    boolean unselectOnly = false;
    boolean setPrimary = false;

    // This is read before any follow post, so it reflects the state from before this task.
    boolean postInNextSelected = AppUtils.canPostInNextSelectedTeam(getActivity());
    // A join code takes precedence: the action string is ignored and no per-team posts run, though
    // the previousTeam switch below still does.
    if (joinCode != null) {
      List params = new ArrayList();
      params.add(new Pair("action", "joinByCode"));
      params.add(new Pair("joinCode", joinCode));
      JSONObject json = null;
      try {
        json = this.getService().postFormObject("teams/", params, false);
        if (!json.has("success") || !json.optBoolean("success")) {
          this.hasError = true;
        }
      } catch (Exception e) {
        this.hasError = true;
      }
    } else {
      // Example: follow on a team not yet followed gives a follow post and then a select post.
      // setPrimary on a team already followed gives only a setPrimary post. unselect posts only
      // for a followed team, and an action not listed here sends no team post.
      if (this.action.equals("unfollow")) {
        unfollow = true;
      } else if (this.action.equals("setPrimary")) {
        if (!team.isFollows()) {
          follow = true;
        }
        setPrimary = true;
      } else if (this.action.equals("select")) {
        if (!team.isFollows()) {
          follow = true;
        }
        selectOnly = true;
      } else if (this.action.equals("follow")) {
        if (!team.isFollows()) {
          follow = true;
        }
        selectOnly = true;
      } else if (this.action.equals("unselect")) {
        if (team.isFollows()) {
          unselectOnly = true;
        }
      }

      // A switch always adds a select post for the new team, whatever the action.
      if (previousTeam != null) {
        selectOnly = true;
      }

      List params;
      JSONObject json;
      // The posts run in a fixed order: unfollow, follow, setPrimary, select, unselect. Each runs
      // even if an earlier one failed.
      if (unfollow) {
        params = new ArrayList();
        params.add(new Pair("action", "unfollow"));

        try {
          json = this.getService().postFormObject("team/" + team.getId(), params, false);
          if (json.has("success") && json.optBoolean("success")) {
            // clearNotifications takes effect only after a successful unfollow.
            if (clearNotifications) {
              AppUtils.setCanPostInNextTeam(getActivity(), false);
            }
          } else {
            this.hasError = true;
          }
        } catch (Exception e) {
          this.hasError = true;
        }
      }

      if (follow) {
        params = new ArrayList();
        params.add(new Pair("action", "follow"));

        try {
          json = this.getService().postFormObject("team/" + team.getId(), params, false);
          if (json.has("success") && json.optBoolean("success")) {
            // Posting rights are set for this team only when the next-selected flag was false
            // before the task began.
            if (!postInNextSelected) {
              AppUtils.setCanPostInTeam(getActivity(), team);
              AppUtils.setCanPostInNextTeam(getActivity(), true);
            }
          } else {
            this.hasError = true;
          }
        } catch (Exception e) {
          this.hasError = true;
        }
      }

      if (setPrimary) {
        params = new ArrayList();
        params.add(new Pair("action", "setPrimary"));

        try {
          json = this.getService().postFormObject("team/" + team.getId(), params, false);
          if (json.has("success") && json.optBoolean("success")) {
            // An empty statement; a successful setPrimary needs no local change.
            ;
          } else {
            this.hasError = true;
          }
        } catch (Exception e) {
          this.hasError = true;
        }
      }

      if (selectOnly) {
        params = new ArrayList();
        params.add(new Pair("action", "select"));

        try {
          json = this.getService().postFormObject("team/" + team.getId(), params, false);
          if (json.has("success") && json.optBoolean("success")) {
            ;
          } else {
            this.hasError = true;
          }
        } catch (Exception e) {
          this.hasError = true;
        }
      }

      if (unselectOnly) {
        params = new ArrayList();
        params.add(new Pair("action", "unselect"));

        try {
          json = this.getService().postFormObject("team/" + team.getId(), params, false);
          if (json.has("success") && json.optBoolean("success")) {
            ;
          } else {
            this.hasError = true;
          }
        } catch (Exception e) {
          this.hasError = true;
        }
      }
    }

    //If switch action
    if (previousTeam != null) {
      //It's a switch!
      AppUtils.setCanPostInTeam(getActivity(), team);
      // For a switch, the old team's setCanPostInTeam preference is removed from the store named
      // after the current user's nickname, provided a user is stored.
      Contact profile = AppPreferences.getCurrentUserFromContext(getActivity());
      if (profile != null) {
        PrefsStore.removePrefWithContext("setCanPostInTeam_" + previousTeam.getId(), "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + profile.getNickname2(), getActivity());
      }

      // Errors from unfollowing the old team are swallowed and never set hasError. removeTeam runs
      // only when the post returned without throwing.
      List params = new ArrayList();
      params.add(new Pair("action", "unfollow"));
      try {
        this.getService().postFormObject("team/" + previousTeam.getId(), params, false);
        AppPreferences.removeTeam(getActivity(), previousTeam, false);
      } catch (Exception e) {

      }
    }

    //Refresh teams list
    if (!hasError) {
      // A pageSize of Integer.MAX_VALUE asks for all teams in one page, sorted by name in
      // ascending order.
      StringBuilder raw = new StringBuilder("teams/my?pageNumber=1&pageSize=" + Integer.MAX_VALUE);
      raw.append("&sortColumn=name&sortDirection=asc");
      try {
        JSONObject json = ApiClientHolder.getClient(getActivity()).getSessionObject(raw.toString(), false);
        // The objects array, which is null if absent, is saved as it is and parsed into teams. The
        // REFRESH_HOME_ROOMS flag is marked on every non-null reply.
        if (json != null) {
          JSONArray objects = json.optJSONArray("objects");
          AppPreferences.saveMyTeams(objects, getActivity());
          if (refreshHome) {
            RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS");
          }
          RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS");
          teams = FutbolEntityFactory.createTeamList(objects);
        }
      }catch (AuthenticationException e) {
        e.printStackTrace();
      }catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  protected void onComplete() {
    hideDialog(TAG);
  }

  protected void onSuccess() {
    // Nothing is delivered once the task has been cancelled.
    if (this.listener != null && !isCancelled()) {
      this.listener.onTeamsUpdated(!this.hasError, teams);
    }
  }

  protected void onPreExecute() {
    super.onPreExecute();
    if (!quiet) {
      presentLoadingDialog(R.string.processing_message, R.string.please_wait_message, TAG);
    }
  }

  public void setClearNotifications(boolean clear) {
    this.clearNotifications = clear;
  }

  public void setRefreshHome(boolean refreshHome) {
    this.refreshHome = refreshHome;
  }

  public void setQuiet(boolean quiet) {
    this.quiet = quiet;
  }

  /**
   * Extends Serializable, so a listener can be placed wherever a Serializable value is required.
   */
  public interface TeamsListener extends Serializable {
    void onTeamsUpdated(boolean success, List<FutbolBaseTeam> teams);
  }
}
