package cy.axiasoft.android.football.pandahaus.swipy;

/**
 * Edge of the list a refresh is pulled from.
 */
public enum SwipeDirection {
    TOP,
    BOTTOM,
    BOTH
}
