/*
 * Changes a contact's role in a team's group rooms: the News Room, the Fan Forum and, when the
 * team has one, the Official Room. runInBackground picks one of three paths. If the current role
 * is OWNER, it sends updateRole to each room. Otherwise, a new MANAGER role sends addmanager. In
 * all other cases, a former manager is first removed with removemanager and the role is then
 * updated. success comes only from News Room requests; Forum and Official Room results do not
 * affect it. onSuccess passes success to the callback.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UpdateRoleTask extends ApiTask {

    private static final String TAG = UpdateRoleTask.class.getSimpleName();
    /**
     * Only compared with OWNER to choose the path.
     */
    final MemberRole currentRole;
    /**
     * Read only in the last path, to decide whether removemanager runs first; it must be non-null
     * there.
     */
    final MemberRole oldRole;
    /**
     * Read in every path, so it must be non-null.
     */
    final MemberRole newRole;
    final Long contactId;
    final FutbolBaseTeam team;
    /**
     * Outcome reported to the callback; it ends up holding the last News Room result of the chosen
     * path.
     */
    boolean success = false;
    /**
     * True, so no loading dialog is shown; onComplete still dismisses by tag.
     */
    boolean silent = true;
    private Callback callback;

    public UpdateRoleTask(AbstractActivity activity, MemberRole currentRole, MemberRole newRole, MemberRole oldRole, Long contactId, FutbolBaseTeam team, Callback callback) {
        super(activity);
        this.callback = callback;
        this.currentRole = currentRole;
        this.newRole = newRole;
        this.oldRole = oldRole;
        this.contactId = contactId;
        this.team = team;
    }

    @Override
    protected void onComplete() {
        dismissDialogByTag(TAG);
    }

    @Override
    protected void onPreExecute() {

        if (!silent) {
            showLoadingDialogTagged(R.string.processing_message, R.string.please_wait_message, TAG);
        }

    }

    @Override
    protected void onSuccess() {

        // Requires a non-null callback.
        callback.onRoleUpdated(success);

    }

    /**
     * Empty override: network failures show up only as success being false.
     */
    @Override
    protected void onNetworkError() {

    }

    @Override
    protected void runInBackground() {
        JSONObject results = null;
        // OWNER is checked first, so an owner's change always uses updateRole, even when newRole
        // is MANAGER.
        if (currentRole != null && currentRole.equals(MemberRole.OWNER)) { // user is OWNER of team
            try { // to update role for the News Room first

                List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                params.add(new Pair<String, String>("action", "updateRole"));
                params.add(new Pair<String, String>("contactId", "" + contactId));
                // The same three pairs are built for each room, with the role sent as
                // newRole.getValue().
                params.add(new Pair<String, String>("role", newRole.getValue()));

                // The ts query value comes from System.nanoTime() at call time, so each request
                // URL differs.
                results = getService().postFormObject("intranet/groups/" + team.getNewsRoom(R360Application.getLanguage()).getId() + "/updatemembership/?ts=" + System.nanoTime(), params, false);
                // Only this News Room result sets success; any exception, such as a missing room,
                // leaves it false.
                success = results.optBoolean("success", false);

            } catch (Exception e) {
                success = false;
            }

            try { // to update role for Fan Forum

                List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                params.add(new Pair<String, String>("action", "updateRole"));
                params.add(new Pair<String, String>("contactId", "" + contactId));
                params.add(new Pair<String, String>("role", newRole.getValue()));

                // The Forum request does not touch success, and its exceptions are ignored.
                results = getService().postFormObject("intranet/groups/" + team.getForum(R360Application.getLanguage()).getId() + "/updatemembership/?ts=" + System.nanoTime(), params, false);

            } catch (Exception e) {
            }

            // The Official Room is optional; its request is skipped when the team has none for the
            // current language.
            if (team.getOfficialRoom(R360Application.getLanguage()) != null) {
                try { // to update role for Official Room

                    List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                    params.add(new Pair<String, String>("action", "updateRole"));
                    params.add(new Pair<String, String>("contactId", "" + contactId));
                    params.add(new Pair<String, String>("role", newRole.getValue()));

                    results = getService().postFormObject("intranet/groups/" + team.getOfficialRoom(R360Application.getLanguage()).getId() + "/updatemembership/?ts=" + System.nanoTime(), params, false);

                } catch (Exception e) {
                }
            }

        } else if (newRole.equals(MemberRole.MANAGER)) {

            // For a non-owner promotion to MANAGER, addmanager is posted to the room's own path,
            // with userId instead of contactId and no role field.
            try { // to add as manager on the News Room

                List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                params.add(new Pair<String, String>("action", "addmanager"));
                params.add(new Pair<String, String>("userId", "" + contactId));

                results = getService().postFormObject("intranet/groups/" + team.getNewsRoom(R360Application.getLanguage()).getId() + "?ts=" + System.nanoTime(), params, false);
                // Again only the News Room result decides success.
                success = results.optBoolean("success", false);

            } catch (Exception e) {
                success = false;
            }

            try { // to add as manager on the Fan Forum

                List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                params.add(new Pair<String, String>("action", "addmanager"));
                params.add(new Pair<String, String>("userId", "" + contactId));

                results = getService().postFormObject("intranet/groups/" + team.getForum(R360Application.getLanguage()).getId() + "?ts=" + System.nanoTime(), params, false);

            } catch (Exception e) {
            }

            if (team.getOfficialRoom(R360Application.getLanguage()) != null) {
                try { // to add as manager on the Official Room

                    List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                    params.add(new Pair<String, String>("action", "addmanager"));
                    params.add(new Pair<String, String>("userId", "" + contactId));

                    results = getService().postFormObject("intranet/groups/" + team.getOfficialRoom(R360Application.getLanguage()).getId() + "?ts=" + System.nanoTime(), params, false);

                } catch (Exception e) {
                }
            }

        } else {

            // In the remaining path, a contact who was MANAGER is first removed as manager from
            // every room.
            if (oldRole.equals(MemberRole.MANAGER)) {
                try {

                    List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                    params.add(new Pair<String, String>("action", "removemanager"));
                    params.add(new Pair<String, String>("userId", "" + contactId));

                    results = getService().postFormObject("intranet/groups/" + team.getNewsRoom(R360Application.getLanguage()).getId() + "?ts=" + System.nanoTime(), params, false);
                    // This News Room removemanager result gates the role update below.
                    success = results.optBoolean("success", false);

                } catch (Exception e) {
                    success = false;
                }
                try {

                    List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                    params.add(new Pair<String, String>("action", "removemanager"));
                    params.add(new Pair<String, String>("userId", "" + contactId));

                    results = getService().postFormObject("intranet/groups/" + team.getForum(R360Application.getLanguage()).getId() + "?ts=" + System.nanoTime(), params, false);

                } catch (Exception e) {
                }
                if (team.getOfficialRoom(R360Application.getLanguage()) != null) {
                    try {

                        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                        params.add(new Pair<String, String>("action", "removemanager"));
                        params.add(new Pair<String, String>("userId", "" + contactId));

                        results = getService().postFormObject("intranet/groups/" + team.getOfficialRoom(R360Application.getLanguage()).getId() + "?ts=" + System.nanoTime(), params, false);

                    } catch (Exception e) {
                    }
                }

            } else {
                // A contact who was not a manager has nothing to remove, so the role update goes
                // ahead directly.
                success = true;
            }

            // Example: if oldRole is MANAGER and the News Room removemanager returns success
            // false, no updateRole is sent and the callback gets false. If it succeeds, success is
            // then overwritten by the News Room updateRole result.
            if (success) {
                try { // to update role on the News Room

                    List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                    params.add(new Pair<String, String>("action", "updateRole"));
                    params.add(new Pair<String, String>("contactId", "" + contactId));
                    params.add(new Pair<String, String>("role", newRole.getValue()));

                    results = getService().postFormObject("intranet/groups/" + team.getNewsRoom(R360Application.getLanguage()).getId() + "/updatemembership/?ts=" + System.nanoTime(), params, false);
                    // This is the final success value for this path.
                    success = results.optBoolean("success", false);

                } catch (Exception e) {
                    success = false;
                }
                try { // to update role on the Fan Forum

                    List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                    params.add(new Pair<String, String>("action", "updateRole"));
                    params.add(new Pair<String, String>("contactId", "" + contactId));
                    params.add(new Pair<String, String>("role", newRole.getValue()));

                    results = getService().postFormObject("intranet/groups/" + team.getForum(R360Application.getLanguage()).getId() + "/updatemembership/?ts=" + System.nanoTime(), params, false);

                } catch (Exception e) {
                }

                if (team.getOfficialRoom(R360Application.getLanguage()) != null) {
                    try {

                        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                        params.add(new Pair<String, String>("action", "updateRole"));
                        params.add(new Pair<String, String>("contactId", "" + contactId));
                        params.add(new Pair<String, String>("role", newRole.getValue()));

                        results = getService().postFormObject("intranet/groups/" + team.getOfficialRoom(R360Application.getLanguage()).getId() + "/updatemembership/?ts=" + System.nanoTime(), params, false);

                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public interface Callback {
        /**
         * Receives true only when the decisive News Room request reported success.
         */
        void onRoleUpdated(boolean success);
    }

}
