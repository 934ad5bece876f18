/*
 * Uploads one attached file into a folder on the server and reports progress and the resulting
 * MediaFile to an UploadListener. uploadFile streams the file through the session's upload call,
 * whose callback feeds counts into publishProgress and checks the task for cancellation. It then
 * polls a progress endpoint keyed by the same timestamp until the server returns the stored file.
 * onProgressUpdate adds each count to bytesSent and turns it into a percentage of totalBytes,
 * which onPreExecute fills from the file's known size. cancelUpload cancels the task along with
 * any queued or running OkHttp call whose request tag equals requestTag.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.app.Activity;
import android.os.Handler;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.network.ServerConnection;

import java.net.MalformedURLException;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class UploadTask extends ApiTask<Void, Integer, Void> {
    private static final String TAG = UploadTask.class.getSimpleName();

    protected AttachedFile file;
    protected MediaFile result;
    protected final UploadListener listener;
    protected final MediaFile folder;
    protected boolean failed = false;
    /**
     * totalBytes stays 0 until the Runnable posted in onPreExecute has run.
     */
    protected long totalBytes = 0;
    protected long bytesSent = 0;

    /**
     * This is the upload path, set in uploadFile before the transfer starts. While it is null,
     * cancelUpload only cancels the task.
     */
    String requestTag = null;

    private UploadStartListener startListener;
    private String lastError = null;

    public UploadTask(AbstractActivity activity, AttachedFile file, MediaFile folder, UploadListener listener) {
        super(activity);
        this.folder = folder;
        this.listener = listener;
        this.file = file;
        file.setProgress(0);
        failed = false;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Progress is tracked only when a listener exists. Without one, neither bytesSent nor the
        // file's progress changes.
        if(listener != null) {
            bytesSent += progress[0];
            // Counts accumulate. For example, with totalBytes 2000 and updates of 500 and 700,
            // bytesSent is 1200 and the percentage is 60. If totalBytes is still 0, the float
            // division gives infinity, or NaN for 0/0, and the int cast turns that into
            // Integer.MAX_VALUE or 0.
            float percent = ((float)bytesSent / (float)totalBytes) * 100.0f;
            file.setProgress((int)percent);
            listener.onProgress(file, (int)percent);
        }
    }

    public void setStartListener(UploadStartListener listener) {
        this.startListener = listener;
    }

    public MediaFile uploadFile(ApiTask task, Activity activity, MediaFile folder) throws NetworkException, MalformedURLException {
        MediaFile result = null;
        if(file == null) {
            return null;
        }

        String mimeType = activity.getContentResolver().getType(file.getContentUri());
        // One timestamp names both the upload path and the files/progress path, so the two
        // requests refer to the same upload.
        long rand = System.currentTimeMillis();
        Session session = task.getService();
        // For example, time 12345 and a folder with id 7 give files/upload/12345/folder/7. Without
        // a folder, the path ends in /folder/null.
        String uri = "files/upload/" + rand + (folder != null ? "/folder/" +
                folder.getId() : "/folder/null");
        requestTag = uri;

        session.uploadFile(uri, file.openInputStream(activity),
                file.getSize(), file.getDisplayName(activity), mimeType, false, new ServerConnection.UploadCallback() {

                    @Override
                    public void onProgress(Integer progress) {
                        publishProgress(progress);
                    }

                    @Override
                    public boolean isCancelled() {
                        return task == null || task.isCancelled();
                    }
                });

        // After a cancelled transfer no polling is done and null is returned, which
        // runInBackground records as failed.
        if(task.isCancelled()) {
            return null;
        }

        // Poll the server until the uploaded file has been processed
        for(int i = 0; i < 10; i++) {
            // There are up to 10 polls, 500 ms apart, so about five seconds in all. If no "file"
            // object arrives by then, the result stays null. An "error" value is kept in lastError
            // but does not end the loop.
            JSONObject progressObj = session.getSessionObject("files/progress/" + rand,
                    false);
            JSONObject fileObj = progressObj.optJSONObject("file");
            if(progressObj.has("error")) {
                lastError = progressObj.optString("error");
            }
            if(fileObj != null) {
                result = CoreEntityFactory.parseFile(fileObj);
                break;
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // An interrupted sleep is only logged, and the loop goes on to the next poll.
                Logger.logDebug(TAG, "File Upload Progress interrrupted! file name: " +
                        file.getDisplayName(activity));
            }
        }


        return result;
    }

    @Override
    protected void runInBackground() {
        try {
            result = uploadFile(this, getActivity(), folder);
            // A null result, whether cancelled, never processed or timed out, counts as failure
            // just like an exception.
            if(result == null) {
                failed = true;
            }
        } catch(Exception e) {
            Logger.logWarning(TAG, e.getMessage(), e);
            result = null;
            failed = true;
        }
    }


    @Override
    protected void onSuccess() {
        if(listener == null) {
            return;
        }
        if(failed) {
            listener.onUploaded(null);
        } else {
            listener.onUploaded(result);
        }
    }
    @Override
    protected void onPreExecute() {
        if(file == null) {
            return;
        }
        // new Handler() binds to the calling thread's looper, so totalBytes and onStart are set
        // only after onPreExecute returns. Progress that arrives before then is divided by zero
        // bytes.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                totalBytes = file.getKnownSize();
                if(startListener != null) {
                    startListener.onStart();
                }
            }

        });
    }

    /**
     * cancel(true) makes the upload callback report cancelled through the task. Queued and running
     * OkHttp calls tagged with the upload path are cancelled as well, and errors while doing so
     * are ignored.
     */
    public void cancelUpload() {
        cancel(true);
        if(requestTag != null) {
            try {
                OkHttpClient client = getService().getHttpClient();
                for (Call call : client.dispatcher().queuedCalls()) {
                    if(requestTag.equals(call.request().tag()))
                        call.cancel();
                }
                for (Call call : client.dispatcher().runningCalls()) {
                    if(requestTag.equals(call.request().tag()))
                        call.cancel();
                }
            } catch(Exception ignored) {}
        }
    }

    @Override
    protected void onComplete() { }

    public interface UploadListener {
        public void onUploaded(MediaFile result);
        public void onProgress(AttachedFile file, int percent);

    }

    public interface UploadStartListener {
        public void onStart();

    }

}
