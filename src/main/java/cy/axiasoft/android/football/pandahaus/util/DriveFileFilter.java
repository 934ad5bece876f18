/*
 * True only when the current user stored in app preferences owns the media file and its source
 * type is "driveFile" or "groupFile"; every other file gives false.
 */
package cy.axiasoft.android.football.pandahaus.util;

import android.content.Context;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.model.MediaFile;

public class DriveFileFilter {
    public static boolean isDriveOrGroupFile(MediaFile file, Context context) {
        boolean userMatches = file.isOwnedBy(AppPreferences.getCurrentUserFromContext(context));

        if (!userMatches) {
            return false;
        }

        return "driveFile".equals(file.getSourceType()) || (userMatches && "groupFile".equals(file.getSourceType()));
    }
}
