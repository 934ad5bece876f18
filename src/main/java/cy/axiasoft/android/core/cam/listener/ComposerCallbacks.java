package cy.axiasoft.android.core.cam.listener;

/**
 * Calls the camera pager forwards to its pages. A page overrides the calls it handles; the others
 * do nothing.
 */
public interface ComposerCallbacks {

    /**
     * Opens the capture mode or folder named by folderName ("live_shot", "video", a media uri)
     * on the page's inner position.
     */
    default void openFolder(String folderName, int position) {
    }

    default void selectInnerPage(int position) {
    }

    default void showMessage(String mode, String text) {
    }
}
