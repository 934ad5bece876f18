/*
 * Looks up the Content-Type header of a given URL in the background and passes it, possibly null,
 * to a ContentTypeListener. Both onPreExecute and onServiceError are overridden as empty, so no
 * dialog is shown and a service error produces no toast and no listener call.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;

import java.net.URL;

public class ContentTypeTask extends ApiTask<String, Void, String> {
    private String url;
    private String contentType = null;
    private ContentTypeListener listener;

    public interface ContentTypeListener {
        void onContentType(String contentType);
    }

    public ContentTypeTask(AbstractActivity abstractActivity, String url, ContentTypeListener contentTypeListener) {
        super(abstractActivity);
        this.url = url;
        this.listener = contentTypeListener;
    }

    @Override // cy.axiasoft.android.football.pandahaus.tasks.ApiTask, cy.axiasoft.android.football.pandahaus.tasks.BaseServiceTask, android.os.AsyncTask
    protected void onPreExecute() {
    }

    @Override // cy.axiasoft.android.football.pandahaus.tasks.BaseServiceTask
    protected void runInBackground() {
        String url = this.url;
        // A null or blank URL skips the lookup, and the listener later receives null.
        if (url == null || url.trim().length() <= 0) {
            return;
        }
        try {
            // Calling getContentType on the opened connection makes the request and reads the
            // header. Any exception is printed, and contentType stays null.
            this.contentType = new URL(this.url).openConnection().getContentType();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // cy.axiasoft.android.football.pandahaus.tasks.BaseServiceTask
    protected void onComplete() {
        // No dialog was shown, so dismissDialog returns early because progressDialog is null.
        dismissDialog();
    }

    @Override // cy.axiasoft.android.football.pandahaus.tasks.BaseServiceTask
    protected void onSuccess() {
        ContentTypeListener contentTypeListener = this.listener;
        if (contentTypeListener == null) {
            return;
        }
        contentTypeListener.onContentType(this.contentType);
    }

    @Override // cy.axiasoft.android.football.pandahaus.tasks.ApiTask, cy.axiasoft.android.football.pandahaus.tasks.BaseServiceTask
    protected void onServiceError() {
    }
}
