/*
 * Base for screens that need no signed-in user. It leaves view setup and title clicks empty,
 * ignores login-required callbacks and reports no screen name. After a successful relogin it only
 * raises refresh flags so that other screens can reload their data, and it runs no refresh itself.
 */
package cy.axiasoft.android.football.pandahaus;

import android.os.Bundle;

import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.fragment.PopularFragment;
import cy.axiasoft.android.r360.core.graphics.Logger;

/**
 * Activity without user login
 *
 */
abstract public class OutsideActivity extends AbstractActivity {

    /**
     * Subclasses build their own views, so nothing is shared at this level.
     */
    @Override
    protected void setupViews(Bundle savedInstanceState) {

    }

    @Override
    public void onLoginRequired() {
        // ignore non logged in pages
    }

    @Override
    public void onReloginSuccess() {
        Logger.logInfo(getClass().getSimpleName(), "OUTSIDE ACTIVITY onReloginSuccess");

        // Raises each listed refresh key in one call through the application context. Unlike the
        // session variant, this list also includes PopularFragment.TAG, and no refresh is queued
        // afterwards.
        RefreshFlags.markRefresh(getApplicationContext(),
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_RDRIVE",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_GROUPS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_MY_TEAM",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS",
                PopularFragment.TAG,
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_STATS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_TEAM_NEW",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_NFTS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_FORUMS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_FEATURED",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ACTIVITY_FEED");


    }

    @Override
    protected void onTitleClicked() {

    }

    @Override
    public String getScreenName() {
        // Returning null means these screens supply no screen name to whatever reads
        // getScreenName.
        return null;
    }
}
