/*
 * Uploads files queued as intents to the server one at a time on the IntentService worker thread.
 * It reports progress and outcome through TRANSFER_UPDATES broadcasts, stored transfer records
 * and, for a bound client, Messenger replies. onHandleIntent builds an UploadRequest from the
 * intent extras. processRequest and runUpload post the file as a multipart form with OkHttp, then
 * poll files/progress until the server returns the stored file, and reportStatus sends the final
 * code. Cancellation uses the shared cancelledIds set: IncomingHandler adds ids, the worker checks
 * them between steps, and activeUploads lets cancelUploads reach uploads in flight.
 */
package cy.axiasoft.android.football.pandahaus.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.DownloadItem;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.graphics.ProgressRequestBody;
import cy.axiasoft.android.r360.core.network.UploadCallback;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.Request;

import org.json.JSONObject;

public class UploadService extends SequencedIntentService {
    private static final String logTag = UploadService.class.getSimpleName();
    /**
     * Process id of the upload the bound client is following. Progress and final-status Messenger
     * replies go only to a request whose id matches. Set by onHandleIntent and by message 1.
     */
    private Integer activeProcessId = 0;
    /**
     * Process ids marked as cancelled or failed, written from both IncomingHandler and the worker.
     * Most checks pass remove=false, so an id stays until reportStatus clears it for a cancelled
     * result or onHandleIntent drops it when skipping a request.
     */
    private Set<Integer> cancelledIds = new HashSet<Integer>();
    /**
     * Uploads currently running, guarded by synchronizing on the set itself. cancelUploads on the
     * handler thread can then close and flag them while runUpload adds and removes them on the
     * worker.
     */
    private Set<UploadState> activeUploads = new HashSet<UploadState>();
    /**
     * When false, per-percent Messenger progress replies are suppressed, but broadcasts are still
     * sent. Cleared by the MSG_UPLOAD_IN_BACKGROUND extra or by messages 6 and 7; set again by
     * message 1.
     */
    private boolean foreground = true;
    /**
     * Reply target for the bound client. It is replaced from the intent's msn extra on each
     * request, which can overwrite the one from message 1 with null when the extra is absent.
     */
    private Messenger clientMessenger = null;

    /**
     * Binder endpoint returned by onBind; incoming messages are dispatched to IncomingHandler.
     */
    final Messenger messenger =
            new Messenger(new IncomingHandler(this));

    public UploadService() {
        super(logTag);
    }

    /**
     * Called from IncomingHandler for message 7. Each active upload with a matching process id has
     * its resources closed, its result set to RESULT_CANCELED and a cancel broadcast sent. Matches
     * are collected first and removed after the loop, because removing while iterating the HashSet
     * would throw ConcurrentModificationException.
     */
    private void cancelUploads(long processId) {
        List<UploadState> cancelledStates = new ArrayList<>();
        synchronized (activeUploads) {
            for (UploadState uploadState : activeUploads) {
                if (uploadState.request.processId == processId) {
                    closeStreams(uploadState);
                    uploadState.request.resultCode = Activity.RESULT_CANCELED;
                    broadcastProgress(Activity.RESULT_CANCELED,
                            uploadState.request.processId, uploadState.request, uploadState);
                    cancelledStates.add(uploadState);
                }
            }
            activeUploads.removeAll(cancelledStates);
        }
    }

    /**
     * Closes the state's output stream, input stream and connection, skipping null fields. Each
     * has its own try, so a failure on one is printed and the others are still closed.
     */
    private void closeStreams(UploadState uploadState) {
        if (uploadState.outputStream != null) {
            try {
                uploadState.outputStream.flush();
                uploadState.outputStream.close();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (uploadState.inputStream != null) {
            try {
                uploadState.inputStream.close();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (uploadState.connection != null) {
            try {
                uploadState.connection.disconnect();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sends the final outcome, with the code mapped to the broadcast percent. RESULT_CANCELED (0)
     * is sent as is and also clears the id from cancelledIds, RESULT_OK becomes 100, and anything
     * else, such as the default 1, becomes -1000.
     */
    private void reportStatus(UploadRequest uploadRequest) {
        if (uploadRequest.resultCode == Activity.RESULT_CANCELED) {
            cancelledIds.remove(uploadRequest.processId);
            broadcastProgress(Activity.RESULT_CANCELED,
                    uploadRequest.processId, uploadRequest, null);
        } else if (uploadRequest.resultCode == Activity.RESULT_OK)
            broadcastProgress(100, uploadRequest.processId, uploadRequest, null);
        else {
            broadcastProgress(-1000, uploadRequest.processId, uploadRequest, null);
        }

        // Only the client following this process id gets message 5, with the result code in arg1
        // and the file title in the bundle.
        if (clientMessenger != null && activeProcessId == uploadRequest.processId) {
            Message msg = Message.obtain();
            msg.what = 5;
            msg.arg1 = uploadRequest.resultCode;
            Bundle data = new Bundle();
            data.putString("cy.axiasoft.android.r360.core.model.AssociatedFile:name", uploadRequest.attachedFile.getTitle());
            msg.setData(data);
            try {
                clientMessenger.send(msg);
            } catch (RemoteException e) {
                Logger.logError(getClass().getName(), "Exception sending message", e);
            }
        }
    }

    /**
     * Reports whether processId is in cancelledIds, removing it only when remove is true. The long
     * is narrowed to int so the boxed key matches the Integer entries; a boxed Long would never
     * equal them.
     */
    private boolean consumeCancellation(long processId, boolean remove) {
        if (cancelledIds.contains((int)processId)) {
            if (remove) {
                cancelledIds.remove((int)processId);
            }
            return true;
        }
        return false;
    }

    /**
     * Announces a finished upload with the parsed server MediaFile and the afterUploadAction code,
     * on the same TRANSFER_UPDATES action used for progress.
     */
    private void broadcastResult(MediaFile mediaFile, int actionId, int processId) {
        Intent intent = new Intent("TRANSFER_UPDATES");
        intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", mediaFile);
        intent.putExtra("processId", processId);
        intent.putExtra("afterUploadAction", actionId);
        sendBroadcast(intent);
    }

    /**
     * bytesUploaded carries a percent or status value: 0 to 100 during upload, RESULT_CANCELED, or
     * -1000 for failure, with the result field telling them apart. Name, size and content URI come
     * from the live state when it has a local file, else from the request's file. The item is
     * saved through AppPreferences before the broadcast goes out.
     */
    private void broadcastProgress(int bytesUploaded, int processId, UploadRequest uploadRequest, UploadState uploadState) {
        DownloadItem di = new DownloadItem();
        di.setProcessId(processId);
        di.setPercent(bytesUploaded);
        di.setResult(uploadRequest.resultCode);
        if (uploadState != null && uploadState.request != null && uploadState.request.attachedFile != null && uploadState.request.attachedFile.hasLocalUri()) {
            di.setName(uploadState.request.attachedFile.getTitle());
            // Here the size is the state's totalBytes, read once when the state was built, not a
            // fresh getSize call.
            di.setFileSize(uploadState.totalBytes);
            di.setContentUri(uploadState.request.attachedFile.getLocalUri().toString());
        } else  if (uploadRequest.attachedFile != null && uploadRequest.attachedFile.hasLocalUri()) {
            di.setName(uploadRequest.attachedFile.getTitle());
            di.setFileSize(uploadRequest.attachedFile.getSize());
            di.setContentUri(uploadRequest.attachedFile.getLocalUri().toString());
        }
        Intent intent = new Intent("TRANSFER_UPDATES");
        intent.putExtra("processId", processId);
        intent.putExtra("transfer_item", di);

        AppPreferences.addTransfer(di, getApplicationContext());
        sendBroadcast(intent);
    }

    /**
     * Request data read from the work intent's extras, which must be present. It is an inner class
     * so it can reach getApplicationContext and clear the service's foreground flag. resultCode
     * starts at 1, which ends as a failure report unless something sets RESULT_OK or
     * RESULT_CANCELED.
     */
    private class UploadRequest {
        public MediaFile associatedFile;
        public int processId;
        public int afterUploadAction;
        public AttachedFile attachedFile;
        public int resultCode = 1;

        public UploadRequest(Context context, Intent workIntent) {
            Bundle extras = workIntent.getExtras();

            this.associatedFile = (MediaFile) extras.getSerializable("cy.axiasoft.android.r360.core.model.AssociatedFile");
            this.afterUploadAction = extras.getInt("EXTRA_AFTER_UPLOAD_ACTION");

            Uri fileUri = extras.getParcelable("cy.axiasoft.android.r360.management.services.UploadService:uri");
            // processRequest treats a null result, or one without a local URI, as cancelled.
            this.attachedFile = AttachedFile.fromUri(getApplicationContext(), fileUri);
            this.processId = extras.getInt("cy.axiasoft.android.r360.management.services.UploadService:id");

            // This extra can only clear foreground, never set it, so only message 1 turns it back
            // on.
            if (extras.containsKey("MSG_UPLOAD_IN_BACKGROUND") &&
                    extras.getBoolean("MSG_UPLOAD_IN_BACKGROUND")) {
                foreground = false;
            }
        }
    }

    /* Track file upload progress */
    private class UploadState {
        public UploadRequest request;
        /**
         * Taken from the file size when the state is built; it is the divisor for percent in the
         * progress callback.
         */
        public long totalBytes = 0;
        /**
         * Running sum of the increments passed to onProgress.
         */
        public long bytesSent = 0;
        public DataOutputStream outputStream;
        public InputStream inputStream;
        public HttpURLConnection connection;
        /**
         * Starts at -1 so the first onProgress call always broadcasts, even at 0 percent.
         */
        public int lastPercent = -1;

        public UploadState(UploadRequest request) {
            this.request = request;
            this.totalBytes = request.attachedFile.getSize();
        }
    }

    /**
     * Posts the file as a multipart form with a single userfile part named by title, running the
     * session's OkHttp call synchronously on the worker thread. If the id is already cancelled it
     * returns early and leaves resultCode untouched. Progress flows to callback through
     * ProgressRequestBody. The HTTP response is not read; runUpload decides success by polling the
     * server afterwards.
     */
    private void performUpload(final UploadState uploadState, final long processId, String urlFormat, AttachedFile attachedFile, String title, String cookie, String type, UploadCallback callback)
            throws InterruptedIOException, MalformedURLException, SocketException, IOException {
        boolean isCancelled = consumeCancellation(processId, false);
        if (isCancelled) {
            return;
        }
        try {
            URL url = new URL(urlFormat);

            InputStream inputStream = attachedFile.openInputStream(getApplicationContext());
            long length = attachedFile.getSize();
            ProgressRequestBody requestBody = new ProgressRequestBody(
                    inputStream, length, type == null ? "application/octet-stream" : type, callback);
            MultipartBody reqBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addPart(Headers.of("Content-Disposition", "form-data; name=\"userfile\"; filename=\"" + title + "\""), requestBody)
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(reqBody)
                    .build();

            Call call = ApiClientHolder.getClient(getApplicationContext()).getHttpClient().newCall(request);

            requestBody.setCall(call);
            call.execute();
            consumeCancellation(processId, false);

        } catch (InterruptedIOException ex) {
            Logger.logWarning(logTag, ex.getMessage(), ex);
            // isCancelled is false whenever execution reaches here, since a true value returned
            // above. Each handler therefore sets resultCode to 1 and rethrows to runUpload.
            uploadState.request.resultCode = isCancelled ? Activity.RESULT_CANCELED : 1;
            throw ex;
        } catch (SocketException ex) {
            Logger.logWarning(logTag, ex.getMessage(), ex);
            uploadState.request.resultCode = isCancelled ? Activity.RESULT_CANCELED : 1;
            throw ex;
        } catch (IOException ex) {
            Logger.logWarning(logTag, ex.getMessage(), ex);
            uploadState.request.resultCode = isCancelled ? Activity.RESULT_CANCELED : 1;
            throw ex;
        } catch (Exception ex) {
            Logger.logWarning(logTag, ex.getMessage(), ex);
            uploadState.request.resultCode = isCancelled ? Activity.RESULT_CANCELED : 1;
            throw ex;
        } finally {
            // Runs whether the call succeeded or threw, closing the state's resources.
            closeStreams(uploadState);
        }
    }

    /**
     * A request with no file or no local URI becomes a cancellation: its id is added to
     * cancelledIds, so the check below reports RESULT_CANCELED and returns without uploading.
     */
    private void processRequest(UploadRequest request) {
        if (request.attachedFile == null || !request.attachedFile.hasLocalUri()) {
            cancelledIds.add(request.processId);
        }
        if (consumeCancellation(request.processId, false)) {
            request.resultCode = Activity.RESULT_CANCELED;
            broadcastProgress(Activity.RESULT_CANCELED, request.processId, request, null);
            return;
        }

        UploadState uploadState = new UploadState(request);
        runUpload(uploadState);
    }

    /**
     * Drives one upload: it registers the state for cancelUploads, builds the target URL, calls
     * performUpload, then polls for the stored file. Exceptions are caught and turned into
     * resultCode 1 or RESULT_CANCELED rather than passed to the caller, and the finally block
     * removes the state from activeUploads on every exit.
     */
    private void runUpload(UploadState uploadState) {
        try {
            synchronized (activeUploads) {
                activeUploads.add(uploadState);
            }

            // Rechecked after registering, so a cancel that arrived between processRequest's check
            // and the add is still seen.
            if (consumeCancellation(uploadState.request.processId, false)) {
                uploadState.request.resultCode = Activity.RESULT_CANCELED;
                broadcastProgress(Activity.RESULT_CANCELED, uploadState.request.processId, uploadState.request, uploadState);
                return;
            }

            UploadCallback progressCallback = new UploadCallback() {
                @Override
                public void onProgress(final Integer progress) {
                    // progress is treated as the bytes written since the previous call, not as a
                    // running total.
                    uploadState.bytesSent += progress;
                    // Only update the progress messaging if the percentage has changed.
                    int percent = (int)((uploadState.bytesSent * 100) / uploadState.totalBytes);
                    // Example: totalBytes 2000 and bytesSent 500 give 500*100/2000 = 25. A later
                    // increment of 10 gives 510*100/2000 = 25 again, so nothing is sent.
                    if (percent != uploadState.lastPercent) {
                        if (percent < 0) {
                            percent = 0;
                        }
                        broadcastProgress(percent,
                                uploadState.request.processId, uploadState.request, uploadState);

                        // Message 4, with the percent in arg1, goes only to a foreground client
                        // that follows this process id.
                        if (foreground && activeProcessId == uploadState.request.processId) {
                            if (clientMessenger != null) {
                                Message msg = Message.obtain();
                                msg.what = 4;
                                msg.arg1 = percent;
                                Bundle data = new Bundle();
                                data.putSerializable("cy.axiasoft.android.r360.core.model.AssociatedFile:name", uploadState.request.attachedFile.getTitle());
                                msg.setData(data);
                                try {
                                    clientMessenger.send(msg);
                                } catch (RemoteException e) {
                                    Logger.logError(getClass().getName(), "Exception sending message", e);
                                }
                            }
                        }
                        uploadState.lastPercent = percent;
                    }
                }

                @Override
                public boolean isCancelled() {
                    // Lets the uploader poll for cancellation without consuming the id, so later
                    // checks in runUpload and onHandleIntent still see it.
                    return consumeCancellation(uploadState.request.processId, false);
                }
            };

            try {
                Session session = ApiClientHolder.getClient(getApplicationContext());

                // MIME type from the ContentResolver, which can be null for unknown content.
                String type = getContentResolver().getType(uploadState.request.attachedFile.getLocalUri());
                String cookie = session.getSessionId();
                if (cookie != null) {
                    cookie = "JSESSIONID=" + cookie;
                }
                // The current time in milliseconds names a server folder. The same value appears
                // in the upload path and later in the files/progress poll, which ties the two
                // requests together.
                long responseFolderId = System.currentTimeMillis();

                // The path is files/upload/<millis>/folder/<associated file id>, with the literal
                // text null when no associated file was given.
                String target = "files/upload/"
                        + responseFolderId + "/folder/";
                if (uploadState.request.associatedFile != null) {
                    target = target + uploadState.request.associatedFile.getId();
                } else {
                    target = target + "null";
                }

                Uri.Builder builder = new Uri.Builder();
                builder.scheme(session.getServerConfig().getScheme());
                builder.encodedOpaquePart("//" + session.getServerConfig().getHost() + ":"
                        + session.getServerConfig().getPort() + session.getRestPath()
                        + target);
                Uri uploadUri = builder.build();
                Logger.logInfo(logTag, "result: " +uploadUri.toString());

                performUpload(uploadState, uploadState.request.processId, uploadUri.toString(), uploadState.request.attachedFile,
                        uploadState.request.attachedFile.getTitle(), cookie, type, progressCallback);

                // A cancel during the transfer ends the upload here, before polling, with a cancel
                // broadcast.
                if (consumeCancellation(uploadState.request.processId, false)) {
                    uploadState.request.resultCode = Activity.RESULT_CANCELED;
                    broadcastProgress(Activity.RESULT_CANCELED, uploadState.request.processId, uploadState.request, uploadState);
                    return;
                }

                JSONObject fileJson = null;
                // Makes up to three attempts, 100 ms apart, to read the stored file under
                // files/progress/<millis>. The first response whose file object parses sets
                // RESULT_OK and breaks the loop. If none parses, resultCode stays 1 and the
                // request ends as a failure.
                for (int retries = 0; retries < 3; retries++) {
                    try {
                        fileJson = session.getSessionObject("files/progress/" + responseFolderId, false);
                        fileJson = fileJson.optJSONObject("file");
                        if (fileJson != null) {
                            MediaFile mediaFile = CoreEntityFactory.parseFile(fileJson);
                            if (mediaFile != null) {
                                uploadState.request.resultCode = Activity.RESULT_OK;
                                // Sets the REFRESH_RDRIVE flag through RefreshFlags before
                                // announcing the result.
                                RefreshFlags.markRefresh(getApplicationContext(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_RDRIVE");

                                // Action code 3 also posts the new file to the saved hub group
                                // through intranet/messages/, with the file id as both fileId and
                                // attachments and an empty body. Nothing is posted when no group
                                // is saved.
                                if (uploadState.request.afterUploadAction == 3) {
                                    Entity group = AppPreferences.getHubGroup(getApplicationContext());
                                    if (group != null) {
                                        List<Pair<String, String>> postData = new ArrayList<>();
                                        postData.add(new Pair<>("fileId", "" + mediaFile.getId()));
                                        postData.add(new Pair<>("body", ""));
                                        postData.add(new Pair<>("group", group.getId().toString()));
                                        postData.add(new Pair<>("attachments", mediaFile.getId().toString()));
                                        session.postFormObject("intranet/messages/", postData, false);
                                    }
                                }
                                broadcastResult(mediaFile, uploadState.request.afterUploadAction, uploadState.request.processId);
                                break;
                            }
                        }
                    } catch (NetworkException e) {
                        e.printStackTrace();
                        // Network and authentication failures add the id to cancelledIds and the
                        // loop keeps trying. Even if a later attempt succeeds, the check after the
                        // catch blocks then turns the result into RESULT_CANCELED.
                        cancelledIds.add(uploadState.request.processId);
                    } catch (AuthenticationException e) {
                        e.printStackTrace();
                        cancelledIds.add(uploadState.request.processId);
                    }
                    try {
                        // Pause between attempts, skipped after a successful parse because of the
                        // break. An interrupt is only logged and the loop goes on.
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        Logger.logDebug(logTag, "File Upload Progress interrrupted! " + "file name");
                    }

                }
            } catch (SocketException ex) {
                Logger.logWarning(logTag, ex.getMessage(), ex);
                // Any exception, including those performUpload rethrows, ends here: the result is
                // RESULT_CANCELED if the id is flagged, otherwise 1.
                uploadState.request.resultCode = consumeCancellation(uploadState.request.processId, false) ? Activity.RESULT_CANCELED : 1;
            } catch (Exception ex) {
                Logger.logWarning(logTag, ex.getMessage(), ex);
                uploadState.request.resultCode = consumeCancellation(uploadState.request.processId, false) ? Activity.RESULT_CANCELED : 1;
            }
            // Final cancel check: a flag set at any point, by message 7 or by a failed poll,
            // overrides the result here, even RESULT_OK.
            if (consumeCancellation(uploadState.request.processId, false)) {
                uploadState.request.resultCode = Activity.RESULT_CANCELED;
                broadcastProgress(Activity.RESULT_CANCELED, uploadState.request.processId, uploadState.request, uploadState);
            }
        }
        finally {
            // Removal happens on every path, so cancelUploads no longer sees a finished upload.
            synchronized (activeUploads) {
                activeUploads.remove(uploadState);
            }
        }
    }

    /**
     * Binding returns the Messenger's binder, so bound clients send their commands to
     * IncomingHandler.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /*
     * This method is invoked on the worker thread with a request to process.
     * Only one Intent is processed at a time, but the processing happens on a
     * worker thread that runs independently from other application logic.
     * So, if this code takes a long time, it will hold up other requests to
     * the same IntentService, but it will not hold up anything else.
     * When all requests have been handled, the IntentService stops itself,
     * so you should not call stopSelf().
     */
    @Override
    protected void onHandleIntent(Intent workIntent) {
        UploadRequest pdRequest = new UploadRequest(getApplicationContext(), workIntent);
        // clientMessenger and activeProcessId are overwritten from each intent, so the latest
        // request decides who receives Messenger replies.
        this.clientMessenger = (Messenger) workIntent.getExtras().get("cy.axiasoft.android.r360.management.services.UploadService:msn");
        this.activeProcessId = pdRequest.processId;

        // Only this check removes the id, because the request is dropped before any reportStatus
        // call; the cancel broadcast is sent directly here.
        if (consumeCancellation(pdRequest.processId, true)) {
            pdRequest.resultCode = Activity.RESULT_CANCELED;
            broadcastProgress(Activity.RESULT_CANCELED, pdRequest.processId, pdRequest, null);
            return;
        }

        Logger.logInfo(logTag, "onHandleIntent() bindActivityId = " + activeProcessId + ", item process id = " + pdRequest.processId + ", uri = " + pdRequest.attachedFile.getLocalUri());
        processRequest(pdRequest);
        // Any code other than 1 is settled again from cancelledIds: flagged ids end as
        // RESULT_CANCELED and the rest as RESULT_OK. A code of 1 means no success was recorded and
        // is reported as failure. Example: a poll that hits NetworkException flags the id,
        // runUpload sets 0, and this step keeps it cancelled.
        if (pdRequest.resultCode != 1) {
            if (consumeCancellation(pdRequest.processId, false)) {
                pdRequest.resultCode = Activity.RESULT_CANCELED;
            } else {
                pdRequest.resultCode = Activity.RESULT_OK;
            }
        }

        reportStatus(pdRequest);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Stored upload transfer records are cleared whenever a client unbinds.
        AppPreferences.clearUploadTransfers(getApplicationContext());
        return super.onUnbind(intent);
    }

    /**
     * Handles client commands on the looper of the thread that created the service, not on the
     * upload worker, and keeps a strong reference to the service.
     */
    static class IncomingHandler extends Handler {
        UploadService service;
        public IncomingHandler(UploadService service) {
            this.service = service;
        }
        @Override
        public void handleMessage(Message msg) {
            if (service == null) return;

            switch (msg.what) {
                // Message 1 registers a client: the reply target comes from replyTo and the
                // followed process id from arg1, and foreground replies are turned on.
                case 1:
                    service.foreground = true;
                    service.clientMessenger = msg.replyTo;
                    service.activeProcessId = msg.arg1;
                    break;
                // Message 6 stops per-percent progress replies.
                case 6:
                    service.foreground = false;
                    break;
                // Message 7 cancels process id arg1. The flag drops a queued request in
                // onHandleIntent or stops running work at its next check, and cancelUploads closes
                // uploads already in activeUploads.
                case 7:
                    service.cancelledIds.add(msg.arg1);
                    service.foreground = false;
                    service.cancelUploads(msg.arg1);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

}
