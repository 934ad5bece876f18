package cy.axiasoft.android.football.pandahaus.adreport;

/** Denotes ad region placement in the app */
public enum AdPlacement {
    /**
     * Renaming a constant changes the keys built by AdReport.getReportKey.
     */
    TEAM_MAIN_BANNER,
    TEAM_MAIN_ARTICLE,
    TEAM_NEWS_BANNER,
    TEAM_NEWS_ARTICLE,

    HAUS_ARTICLE,

    MATCH_PREDICTIONS,
    MATCH_DETAILS,
    TEAM_DETAILS,
    PREDICTIONS_LEADERBOARD,

    MERCHANTS_LIST;
}
