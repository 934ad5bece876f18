package cy.axiasoft.android.r360.core.model;

/**
 * Details of the server the app talks to, as AppPreferences keeps them in memory (cleared with
 * the other cached values when preferences are reset).
 */
public class ServerInfo extends Entity {
    private static final long serialVersionUID = 1L;
}
