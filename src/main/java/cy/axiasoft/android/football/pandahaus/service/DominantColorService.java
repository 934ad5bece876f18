/*
 * Works out two colors from a team's logo, caches them per team in AppPreferences and signals
 * listeners with a local DOMINANT_COLOR_UPDATES broadcast. The value -8937805 is what the checks
 * treat as a color not yet computed, and it is also the fallback given to the extractors.
 * enqueueForTeam skips the job and broadcasts at once when both colors are already stored.
 * Otherwise onHandleWork downloads the logo, from the team's logo file or else from its external
 * image URL, decodes it into a Drawable, extracts a primary and a secondary color and saves both.
 * Most paths end with a broadcast, but a missing playback source or a failed download or decode
 * returns without one.
 */
package cy.axiasoft.android.football.pandahaus.service;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.app.JobIntentService;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

import java.io.IOException;
import java.io.InputStream;

public class DominantColorService extends TaggedJobIntentService {

    public static final String TAG = DominantColorService.class.getSimpleName();

    private static final int JOB_ID = DominantColorService.class.getSimpleName().hashCode();

    /**
     * The team argument is only used for the cache check. The job reads its team from the intent's
     * DOMINANT_COLOR_TEAM extra, so the caller must put it there. A null team always enqueues.
     */
    public static void enqueueForTeam(Context context, Intent intent, FutbolBaseTeam futbolBaseTeam) {
        boolean needsOpener = true;


        if(futbolBaseTeam != null){
            //First check if both colors are already saved
            int dominantColor = AppPreferences.getTeamDominantColor(futbolBaseTeam, context);
            int oppositeColor = AppPreferences.getTeamOppositeColor(futbolBaseTeam, context);
            // Both stored colors must differ from -8937805. If either still equals it, the job is
            // queued to compute both.
            if(dominantColor != -8937805 && oppositeColor != -8937805){
                needsOpener = false;
            }

        }
        if(needsOpener) {
            JobIntentService.enqueueWork(context, DominantColorService.class, JOB_ID, intent);
        }
        else{
            broadcastColorUpdate(context);
        }
    }

    @Override
    protected String getTag() {
        return TAG;
    }


    /**
     * Static so that enqueueForTeam can call it without a service instance. It carries no extras,
     * so receivers read the colors back from AppPreferences.
     */
    private static void broadcastColorUpdate(Context context) {
        Intent intent = new Intent();
        intent.setAction("cy.axiasoft.android.football.pandahaus.service.DOMINANT_COLOR_UPDATES");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    @Override
    protected void onHandleWork(Intent intent) {
        if (intent == null) {
            return;
        }

        FutbolBaseTeam team = null;
        try {
            // A missing or wrong-typed extra leaves team null, and the job ends without a
            // broadcast.
            team = (FutbolBaseTeam) intent.getSerializableExtra("cy.axiasoft.android.football.pandahaus.service.DOMINANT_COLOR_TEAM");
        } catch (Exception ignored) {
        }
        if (team == null) {
            return;
        }

        // The logo-file source takes precedence. The external URL branch is only tried when this
        // one's conditions fail.
        if (team.getAvailebleId() != null && team.getLogoFile() != null) {
            int dominantColor = AppPreferences.getTeamDominantColor(team, getApplicationContext());
            int oppositeColor = AppPreferences.getTeamOppositeColor(team, getApplicationContext());

            // Both colors are recomputed and overwritten even when only one of them is missing.
            if (dominantColor == -8937805 || oppositeColor == -8937805) {
                // If there is no playback source or it has no URL, the job returns here without
                // broadcasting.
                MediaFile2 logoFile = team.getLogoFile().getPlaybackSource();

                String logoUrl = null;
                if (logoFile != null) {
                    logoUrl = logoFile.getUrl();
                }

                if (logoUrl == null) {
                    return;
                }

                Session session = ApiClientHolder.getClient(getApplicationContext());
                InputStream inputStream = null;
                try {
                    // The stream is closed in the finally block below, including when decoding or
                    // extraction throws.
                    inputStream = session.openDownload(logoUrl, null);

                    Drawable logoDrawable = Drawable.createFromStream(inputStream, logoUrl);

                    // If extraction falls back to -8937805, that value is saved and still counts
                    // as not computed, so the next request for this team tries again.
                    dominantColor = ColorUtils.extractPrimaryColor(logoDrawable, -8937805);
                    oppositeColor = ColorUtils.extractSecondaryColor(logoDrawable, -8937805);

                    AppPreferences.saveTeamDominantColor(team, dominantColor, getApplicationContext());
                    AppPreferences.saveTeamOppositeColor(team, oppositeColor, getApplicationContext());

                } catch (Exception ignored) {
                    // A failed download, decode or extraction ends the job without a broadcast.
                    // The finally block still runs first and closes the stream.
                    return;
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
            // Reached when the colors were already cached or were just computed and saved.
            broadcastColorUpdate(this);
         //Try to parse from external image
        }
        else if (team.getAvailebleId() != null && team.getFutbolTeam() != null && team.getFutbolTeam().getExternalImageUrl() != null){
            // Fallback source: the team has an id but no logo file, and its football team has an
            // external image URL. The same check, extraction and save are done, but the stream
            // comes from openStream instead of openDownload.
            int dominantColor = AppPreferences.getTeamDominantColor(team, getApplicationContext());
            int oppositeColor = AppPreferences.getTeamOppositeColor(team, getApplicationContext());

            if(dominantColor == -8937805 || oppositeColor == -8937805) {
                String logoUrl = team.getFutbolTeam().getExternalImageUrl();

                if(logoUrl == null){
                    return;
                }

                Session session = ApiClientHolder.getClient(getApplicationContext());

                InputStream inputStream = null;
                try {
                    inputStream = session.openStream(logoUrl);

                    Drawable logoDrawable = Drawable.createFromStream(inputStream, logoUrl);

                    dominantColor = ColorUtils.extractPrimaryColor(logoDrawable, -8937805);
                    oppositeColor = ColorUtils.extractSecondaryColor(logoDrawable, -8937805);

                    AppPreferences.saveTeamDominantColor(team, dominantColor, getApplicationContext());
                    AppPreferences.saveTeamOppositeColor(team, oppositeColor, getApplicationContext());

                } catch(Exception ignored){
                    return;
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
            broadcastColorUpdate(this);
        }
        else{
            // Neither source is available, so no color is computed, but listeners still get an
            // update broadcast.
            broadcastColorUpdate(this);
        }
    }
}
