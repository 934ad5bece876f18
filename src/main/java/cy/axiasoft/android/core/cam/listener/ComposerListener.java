package cy.axiasoft.android.core.cam.listener;

/**
 * Listener slot of the post composer. The composer only holds empty instances of it.
 */
public interface ComposerListener {
}
