package cy.axiasoft.android.core.cam.callback;

/**
 * Callback of the camera lists (filter, label and thumbnail adapters). The adapters report a
 * clicked item through onMediaClick, ask for the highlighted row through getSelectedPosition and
 * ask for more items through onLoadMore when the end of the list is near.
 */
public interface FilterCallback {

    void onMediaClick(Object item, int position);

    int getSelectedPosition();

    void onLoadMore();
}
