package cy.axiasoft.android.football.pandahaus.adreport;

/** Describes types of ad events */
public enum AdEventType {

    /**
     * CLICK skips the one-minute throttle in AdReporter; other types are throttled.
     */
    VIEW,

    CLICK,

    EXPANDED,

    COMMENTED,

    LIKED;
}
