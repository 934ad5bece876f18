package cy.axiasoft.android.r360.core.network;

/**
 * Progress of an upload, in percent, and whether the caller gave it up.
 */
public interface UploadCallback {

    void onProgress(Integer progress);

    boolean isCancelled();
}
