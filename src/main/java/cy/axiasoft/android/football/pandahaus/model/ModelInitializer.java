package cy.axiasoft.android.football.pandahaus.model;

import android.content.Context;

/**
 * Loads the stored model (the signed-in user and the selected team) into memory before a screen
 * shows, as WaitListThankYouActivity calls it when its content is set up.
 */
public class ModelInitializer {

    public static void initialize(Context context) {
        AppPreferences.getCurrentUserFromContext(context);
        AppPreferences.getSelectedTeam(context);
    }
}
