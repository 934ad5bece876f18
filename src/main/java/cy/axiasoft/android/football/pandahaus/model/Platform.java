/*
 * Enumerates three mobile platforms as constants for naming a platform.
 */
package cy.axiasoft.android.football.pandahaus.model;

public enum Platform {
    IOS,
    ANDROID,
    BLACKBERRY
}
