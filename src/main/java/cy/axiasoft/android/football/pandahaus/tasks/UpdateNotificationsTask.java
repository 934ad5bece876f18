/*
 * Turns global game and team-news notifications on or off on the server. When enabling, it also
 * subscribes the followed teams and unsubscribes the unfollowed ones. On success it applies the
 * changes to stored preferences and starts GetActiveTeamNotificationsService. Each request in turn
 * overwrites the shared success flag, so the final value reflects the global call when disabling
 * and the last team call made when enabling. If no current user is stored, nothing is sent and
 * false is reported.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.content.Intent;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.service.GetActiveTeamNotificationsService;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UpdateNotificationsTask extends ApiTask {
  private static final String TAG = UpdateNotificationsTask.class.getSimpleName();
  boolean success = false;
  boolean enabled = false;
  /**
   * The constructor replaces these empty lists with the ones passed in.
   */
  List<FutbolBaseTeam> followedTeams = new ArrayList<>();
  List<FutbolBaseTeam> unfollowedTeams = new ArrayList<>();

  private NotificationsListener listener;

  public UpdateNotificationsTask(AbstractActivity activity,
                               boolean enabled,
                               List<FutbolBaseTeam> followedTeams,
                               List<FutbolBaseTeam> unfollowedTeams,
                               NotificationsListener listener) {
    super(activity);
    this.enabled = enabled;
    this.followedTeams = followedTeams;
    this.unfollowedTeams = unfollowedTeams;
    this.listener = listener;
  }

  protected void runInBackground() {
    Contact user = AppPreferences.getCurrentUserFromContext(getActivity());
    if (user == null) {
      success = false;
      return;
    }
    try {
      List params = new ArrayList();
      // Both notification switches always get the same value.
      params.add(new Pair("games", "" + enabled));
      params.add(new Pair("teamNews", "" + enabled));
      JSONObject json = this.getService().postFormObject("notifications/global/", params, false);

      // The assignment stores the reply's success before testing it, and a missing key counts as
      // false. A null reply throws inside the try and is caught as a failure.
      if(success = json.optBoolean("success")) {
        // persist to user
        JSONObject userJson = AppPreferences.getUserJson(getActivity());
        // The stored values are the strings "true" or "false", not JSON booleans.
        userJson.put("gameNotifications", "" + enabled);
        userJson.put("teamNewsNotifications", "" + enabled);
        AppPreferences.saveUser(userJson, getActivity());
      }
    } catch (Exception e) {
      Logger.logWarning(TAG, e.getMessage(), e);
      success = false;
    }

    // When disabling, no team posts are made even if the lists are non-empty, but the lists are
    // still applied locally below if the global call succeeded.
    if (enabled && success) {
      //Enable
      if (followedTeams.size() > 0) {
        try {
          List params = new ArrayList();
          params.add(new Pair("action", "subscribe"));
          // Teams with a null external id, or one of zero or less, are skipped. All remaining ids
          // go in one post as repeated teamId pairs, and if none remain only the action is sent.
          for (FutbolBaseTeam team : followedTeams) {
            if (team.getExternalId() != null && team.getExternalId() > 0) {
              params.add(new Pair("teamId", "" + team.getExternalId()));
            }
          }

          JSONObject json = this.getService().postFormObject("notifications/team/", params, false);
          success = json.optBoolean("success");
        } catch (Exception e) {
          Logger.logWarning(TAG, e.getMessage(), e);
          success = false;
        }
      }

      // This runs even if subscribing failed, and its result replaces success. A failed subscribe
      // followed by a good unsubscribe therefore ends as true.
      if (unfollowedTeams.size() > 0) {
        try {
          List params = new ArrayList();
          params.add(new Pair("action", "unsubscribe"));
          for (FutbolBaseTeam team : unfollowedTeams) {
            if (team.getExternalId() != null && team.getExternalId() > 0) {
              params.add(new Pair("teamId", "" + team.getExternalId()));
            }
          }

          JSONObject json = this.getService().postFormObject("notifications/team/", params, false);
          success = json.optBoolean("success");
        } catch (Exception e) {
          Logger.logWarning(TAG, e.getMessage(), e);
          success = false;
        }
      }
    }

    // Local preference changes and the service start happen only when the final success value is
    // true.
    if (success) {
      AppPreferences.applyNotificationChanges(getActivity(), followedTeams, unfollowedTeams);
      Intent serviceIntent = new Intent(getActivity(), GetActiveTeamNotificationsService.class);
      getActivity().startService(serviceIntent);
    }

  }

  protected void onComplete() {
    dismissDialog();
  }

  protected void onSuccess() {
    if (listener != null) {
      listener.onResult(success);
    }
  }

  protected void onPreExecute() {
    showLoadingDialog(R.string.processing_message, R.string.please_wait_message);
  }

  public interface NotificationsListener {
    void onResult(boolean success);
  }

  /**
   * Overrides the base hook with an empty body.
   */
  @Override
  protected void onServiceError() {

  }
}
