/*
 * Downloads one server file per incoming intent to device storage and reports progress and the
 * outcome to a bound client through Messenger messages. onHandleIntent builds a DownloadRequest
 * from the intent extras, which wraps a lone non-shared file in a DownloadEntry. On Android Q and
 * later downloadScoped streams the bytes into a pending MediaStore row, which sendScopedResult
 * then publishes; on older versions downloadLegacy writes a plain file under downloadDir and
 * sendLegacyResult reports it. IncomingHandler changes the shared fields progressEnabled,
 * clientMessenger and activeId and records cancel ids. The copy loops poll those ids through
 * consumeCancel, and cancelItem closes the streams of matching active entries. onCreate must set
 * downloadDir first, or every intent is dropped.
 */
package cy.axiasoft.android.football.pandahaus.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import cy.axiasoft.android.football.pandahaus.model.DownloadItem;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.r360.core.network.ServerConnection;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class DownloadService extends SequencedIntentService {

    /**
     * Also passed to the superclass constructor as the service name.
     */
    private static final String logTag = DownloadService.class.getSimpleName();
    /**
     * Messages that bound clients send through the binder returned by onBind are dispatched to
     * IncomingHandler.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler(this));
    public static final String downloadDirName = Environment.DIRECTORY_DOWNLOADS;
    /**
     * Stays null if onCreate finds no storage directory, and then onHandleIntent returns at once
     * for every intent.
     */
    private String downloadDir; // an absolute path
    /**
     * Every access is wrapped in synchronized on this set, because cancelItem iterates it from the
     * message handler while the download methods add and remove entries.
     */
    private final Set<DownloadEntry> activeEntries = new HashSet<>();

    /**
     * Progress and result messages go out only for the request whose itemId equals this value;
     * message 1 and each onHandleIntent set it.
     */
    private Integer activeId = 0; // id of currently open item

    // principal class used to execute download requests
    private class DownloadRequest {
        // 1 = failed, 0 = cancelled, -1 = completed
        public int status = 1;
        /**
         * Read from the intent extras with a default of 1 and echoed to the client as arg2 of the
         * result message.
         */
        public int downloadType = 1;
        /**
         * Running total of bytes passed to onProgress, from which the percent is derived.
         */
        public long bytesDone = 0L;
        /**
         * Starts at -1 so the first computed value, even 0, counts as a change.
         */
        public int percent = -1;
        public ArrayList<MediaFile> files;
        /**
         * Null when the list holds more than one file or its single file is shared; then nothing
         * is downloaded, but a result message still goes out carrying the default status 1.
         */
        public DownloadEntry entry;
        public int itemId;

        /**
         * Reads downloadDir from the enclosing service, so it must run after onCreate; if the list
         * extra is absent, the size check throws a NullPointerException.
         */
        public DownloadRequest(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            files = (ArrayList) extras.getSerializable("cy.axiasoft.android.r360.core.model.AssociatedFile.list");
            downloadType = extras.getInt("cy.axiasoft.android.r360.core.model.AssociatedFile:dType", 1);
            // Falls back to 0 when the extra is missing.
            itemId = extras.getInt("cy.axiasoft.android.r360.management.services.DownloadService:id");
            if (files.size() == 1 && !files.get(0).isShared()) {
                this.entry = new DownloadEntry(files.get(0), this, downloadDir);
            }
        }
    }

    // single file of a download request
    private class DownloadEntry {
        public MediaFile source;
        public File file;
        /**
         * Kept on the entry so cancelItem can close the stream from the handler while the copy
         * loop is blocked on it.
         */
        public InputStream input;
        public OutputStream output;
        /**
         * MediaStore row that receives the bytes on Q and later; null on older versions or when
         * the insert returns null, and deletePending and publishEntry then do nothing.
         */
        public Uri uri;
        public DownloadRequest request;
        public long totalSize = 0L;
        public String fileName;
        public String mimeType;
        public String url;
        public String dirPath;
        public int failCode = 1;
        public long lastBytes = 0L;
        public int lastPercent = -1;

        /**
         * On Q and later the pending row is inserted here, before any byte is fetched, so each
         * entry's row later ends in either deletePending or publishEntry.
         */
        public DownloadEntry(MediaFile source, DownloadRequest request, String dirPath) {
            this.source = source;
            this.request = request;
            this.totalSize = 0L;
            // Path relative to the API client's server; the file id selects the resource.
            this.url = "/coil-web/file?id=" + source.getId();
            this.mimeType = mimeTypeOf(baseName(source.getName()));
            // The metadata size serves only until the server's content length replaces it through
            // the size listener.
            this.totalSize = source.getSize();
            this.fileName = baseName(source.getName());
            this.dirPath = dirPath;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                final ContentValues values = new ContentValues(6);
                values.put(MediaStore.Files.FileColumns.TITLE, this.fileName);
                values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, this.fileName);
                // DATE_ADDED is stored in seconds, so 5000 ms becomes 5.
                values.put(MediaStore.Files.FileColumns.DATE_ADDED, (int) (System.currentTimeMillis() / 1000));
                // A pending row stays hidden from other apps until publishEntry clears the flag.
                values.put(MediaStore.Files.FileColumns.IS_PENDING, 1);
                values.put(MediaStore.Files.FileColumns.MIME_TYPE, this.mimeType);
                values.put(MediaStore.Files.FileColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/futbolApp/");
                uri = getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
            }
        }

        /**
         * Called on failure or cancel so that no half-written pending row is left in the media
         * store.
         */
        public void deletePending() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && uri != null) {
                getContentResolver().delete(uri, null, null);
            }
        }

        /**
         * sendScopedResult calls this whatever the status; after a failure deletePending has
         * already removed the row.
         */
        public void publishEntry() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && uri != null) {
                ContentValues values = new ContentValues(1);
                values.put(MediaStore.Files.FileColumns.IS_PENDING, 0);
                getContentResolver().update(uri, values, null, null);
            }
        }

    }

    // download items that should be explicitly canceled if possible
    private Set<Integer> cancelledIds = new HashSet<Integer>();

    /**
     * Cleared by messages 6 and 7 and set by message 1; it gates progress messages only, never the
     * result message.
     */
    private boolean progressEnabled = true;

    /**
     * Replaced both by message 1's replyTo and by each intent's messenger extra, so the latest
     * writer wins; while it is null no messages are sent.
     */
    private Messenger clientMessenger = null;

    /**
     * Closing the streams makes a read blocked in a copy loop throw, which ends that download
     * through its catch blocks. Matches are first collected into a list and removed afterwards,
     * because removing from the set while iterating it would throw.
     */
    private void cancelItem(long itemProcessId) {
        // cancel all matching entries
        List<DownloadEntry> remove = new ArrayList<DownloadEntry>();
        synchronized (activeEntries) {
            for (DownloadEntry r : activeEntries) {
                // The int itemId is widened to long for the comparison.
                if (r.request.itemId == itemProcessId) {
                    if (r.output != null) {
                        try {
                            r.output.flush();
                            r.output.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (r.input != null) {
                        try {
                            r.input.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The download's catch may later overwrite this with 1, but its recheck of
                    // cancelledIds finds the id that message 7 added first, so the status ends as
                    // 0.
                    r.request.status = 0;
                    remove.add(r);
                }
            }
            activeEntries.removeAll(remove);
        }
    }

    static class IncomingHandler extends Handler {

        DownloadService service;

        public IncomingHandler(DownloadService service) {
            this.service = service;
        }

        @Override
        public void handleMessage(final Message msg) {
            if (service == null) {
                return;
            }
            // Incoming codes are 1 to attach a visible client, 6 to pause progress and 7 to
            // cancel; the service sends 4 for progress and 5 for the result.
            switch (msg.what) {
                case 1: {
                    // app became visible
                    service.progressEnabled = true;
                    // A null replyTo leaves the service with no client to message.
                    service.clientMessenger = msg.replyTo;
                    // arg1 carries the id of the item the client is showing.
                    service.activeId = msg.arg1;
                    break;
                }
                case 6: {
                    // stop posting progress updates
                    service.progressEnabled = false;
                    break;
                }
                case 7: {
                    // Added before cancelItem runs, so the recheck after a failed read sees the
                    // cancel. An intent still queued for this id is dropped by onHandleIntent.
                    service.cancelledIds.add(msg.arg1);
                    // stop posting progress updates
                    service.progressEnabled = false;
                    service.cancelItem(msg.arg1);
                    break;
                }
                default: {
                    super.handleMessage(msg);
                    break;
                }
            }
        }

    }

    public DownloadService() {
        super(DownloadService.logTag);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return (mMessenger.getBinder());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Before Q the file goes to the Download folder of primary external storage, or failing
        // that to the public downloads directory.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File extStorage = Environment.getExternalStorageDirectory();
            if (extStorage != null) {
                // For example, a storage root of /sdcard gives /sdcard/Download/.
                this.downloadDir = extStorage.getAbsolutePath() + File.separator + DownloadService.downloadDirName + File.separator;
                File downloadDir = new File(this.downloadDir);
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }
            } else {
                File download_dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                if (download_dir != null) {
                    this.downloadDir = download_dir.getAbsolutePath();
                    File downloadDir = new File(this.downloadDir);
                    if (!downloadDir.exists()) {
                        downloadDir.mkdirs();
                    }
                }
            }
        }else {
            // On Q and later the bytes go to the MediaStore row, and this app-specific directory
            // is used only for the local file checks and the file that downloadScoped creates.
            File download_dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (download_dir != null) {
                this.downloadDir = download_dir.getAbsolutePath() + File.separator + "futbolApp" + File.separator;
                File downloadDir = new File(this.downloadDir);
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }
            } else {
                File pubDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                if (pubDataDir != null) {
                    this.downloadDir = pubDataDir.getAbsolutePath() + File.separator + "futbolApp" + File.separator;
                    File downloadDir = new File(this.downloadDir);
                    if (downloadDir.exists() == false) {
                        downloadDir.mkdirs();
                    }
                }
            }
        }

    }

    /**
     * A missing or blank downloadDir drops the intent without sending any reply.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (this.downloadDir == null || this.downloadDir.trim().length() <= 0) {
            return;
        }
        DownloadRequest dr = new DownloadRequest(getApplicationContext(), intent);
        Bundle extras = intent.getExtras();
        // The messenger carried by the intent overrides any one attached through message 1, and
        // may be null.
        clientMessenger = (Messenger) extras.get("cy.axiasoft.android.r360.management.services.DownloadService:msn");
        // Makes this item the watched one, so its progress and result reach the client even if the
        // client attached with a different id.
        this.activeId = dr.itemId;

        // clear=true consumes a cancel that arrived while this intent was queued; the method
        // returns without any result message.
        if (consumeCancel(dr.itemId, true)) {
            dr.status = 0;
            return;
        }

        Logger.logInfo(logTag, "onHandleIntent() bindActivityId = " + this.activeId + ", item process id = " + dr.itemId
                + ", filesToDownload.size = " + dr.files.size() + ", downloadType = " + dr.downloadType);

        // The API level decides both where the bytes are written and which result method reports
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (dr.entry != null) {
                downloadScoped(dr.entry);
            }
            sendScopedResult(dr);
        }else{
            if (dr.entry != null) {
                downloadLegacy(dr.entry);
            }
            sendLegacyResult(dr);
        }
    }

    /**
     * Runs the copy for a scoped entry and leaves request.status as -1 when done, 0 when cancelled
     * or 1 when failed. The local file and the pending row are deleted on failure and on cancel.
     */
    private void downloadScoped(final DownloadEntry de){
        try {
            synchronized (activeEntries) {
                // Registered before any check, so a cancel arriving from now on can reach the
                // entry's streams.
                activeEntries.add(de);
            }
            // clear=false only peeks, so the id stays for the later checks; the result method
            // removes it once the status is 0.
            boolean stopping = consumeCancel(de.request.itemId, false);
            if (stopping) {
                de.request.status = 0;
                return;
            }
            InputStream inStream = null;
            OutputStream outStream = null;
            try {
                // isCancelled always returns false, so cancellation comes only from the loop's own
                // checks.
                ServerConnection.UploadCallback notifyListener = new ServerConnection.UploadCallback() {
                    @Override
                    public boolean isCancelled() {
                        return false;
                    }
                    @Override
                    public void onProgress(Integer numberOfBytesRead) {
                        // proxy for caller to get updates
                        de.request.bytesDone += numberOfBytesRead;
                        long total = de.totalSize;
                        // Avoids a division by zero when no size is known.
                        if (total == 0) {
                            total = 1;
                        }
                        // as percent
                        int p = (int) ((de.request.bytesDone * 100L) / total);
                        // Only a changed percent produces a message, so many small chunks within
                        // the same percent send one update.
                        if (p != de.request.percent) {
                            // A negative result arises only from a negative totalSize and is
                            // clamped to 0.
                            if (p < 0) {
                                p = 0;
                            }
                            // only send update to activity if it's visible
                            if (progressEnabled && activeId == de.request.itemId) {
                                if (clientMessenger != null) {
                                    Message message = Message.obtain();
                                    message.what = 4;
                                    message.arg1 = p;
                                    try {
                                        clientMessenger.send(message);
                                    } catch (RemoteException e) {
                                        Logger.logError(getClass().getName(), "Exception sending message", e);
                                    }
                                }
                            }
                            // The value is stored whether or not it was sent, so later messages go
                            // out only on a new percent.
                            de.request.percent = p;
                        }
                    }
                };
                de.file = new File(de.dirPath + de.fileName);
                // A file of the expected size already in dirPath counts as complete, without any
                // network transfer.
                if (de.file.exists() && de.file.length() == de.totalSize) {
                    // report quasi-completion
                    notifyListener.onProgress((int)de.totalSize);
                    de.request.status = -1;
                    return;
                }
                de.file = FileUtils.uniqueFile(de.fileName, de.dirPath);
                de.file.createNewFile();
                ServerConnection.DownloadSizeListener sizeListener = new ServerConnection.DownloadSizeListener() {
                    @Override
                    public void onContentLength(long contentLength) {
                        de.totalSize = contentLength;
                    }
                };
                // The size listener swaps the metadata size for the server's content length before
                // the percent math uses it.
                inStream = ApiClientHolder.getClient(getApplicationContext()).downloadStream(de.url, null, sizeListener);
                try {
                    // Writes go to the MediaStore row through its file descriptor; if opening
                    // fails, outStream stays null and the first write throws, which the generic
                    // catch records as a failure.
                    outStream = new FileOutputStream(getContentResolver().openFileDescriptor(de.uri, "w").getFileDescriptor());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Published so cancelItem can close them from the handler.
                de.input = inStream;
                de.output = outStream;
                stopping = consumeCancel(de.request.itemId, false);
                try {
                    byte[] buffer = new byte[8192];
                    int bytesRead = 0;
                    // The cancel check runs before each read. A cancel seen here ends the loop
                    // normally with stopping true, and the block after the catches turns the -1
                    // set below into 0.
                    while (!(stopping = consumeCancel(de.request.itemId, false))
                            && ((bytesRead = inStream.read(buffer)) != -1)) {
                        // notify request progress listener
                        notifyListener.onProgress(bytesRead);
                        // write to file
                        outStream.write(buffer, 0, bytesRead);
                    }
                    // completed
                    de.request.status = -1;
                } catch (InterruptedIOException e) {
                    // Each catch marks the request cancelled if a cancel was already seen and
                    // failed otherwise, and removes both the local file and the pending row.
                    Logger.logWarning(logTag, e.getMessage(), e);
                    de.request.status = stopping ? 0 : 1;
                    de.file.delete();
                    de.deletePending();
                } catch (SocketException e) {
                    Logger.logWarning(logTag, e.getMessage(), e);
                    de.request.status = stopping ? 0 : 1;
                    de.file.delete();
                    de.deletePending();
                } catch (IOException e) {
                    Logger.logWarning(logTag, e.getMessage(), e);
                    de.request.status = stopping ? 0 : 1;
                    de.file.delete();
                    de.deletePending();
                } catch (Exception e) {
                    Logger.logWarning(logTag, e.getMessage(), e);
                    de.request.status = stopping ? 0 : 1;
                    de.file.delete();
                    de.deletePending();
                }
            } catch (Exception e) {
                // Covers errors in setup before the copy loop, such as creating the local file or
                // opening the download stream.
                Logger.logWarning(logTag, e.getMessage(), e);
                de.request.status = stopping ? 0 : 1;
                de.file.delete();
                de.deletePending();
            }
            // A cancel that closed the streams during a read ends in a catch above with stopping
            // still false, so a failure reads the cancel flag again.
            if (!stopping && de.request.status == 1) {
                // Peek only, without clearing, as in the other checks.
                stopping = consumeCancel(de.request.itemId, false);
            }
            // A cancel always wins over a completed or failed status and removes whatever was
            // written.
            if (stopping) {
                de.request.status = 0;
                de.file.delete();
                de.deletePending();
            }
            if (outStream != null) {
                try {
                    outStream.flush();
                } catch (Exception e) {
                }
            }
            // On cancel, cancelItem has already closed the input of the registered entry, so it is
            // closed here only on other outcomes.
            if (!stopping && inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e) {
                }
            }
        } finally {
            // Runs on every exit, including the early returns, so a finished entry is never left
            // in activeEntries.
            synchronized (activeEntries) {
                activeEntries.remove(de);
            }
        }
    }

    /**
     * Same flow as downloadScoped, but it writes straight to a file under dirPath, has no
     * MediaStore row, and on failure or cancel deletes only that file.
     */
    private void downloadLegacy(final DownloadEntry entry) {
        try {
            synchronized (activeEntries) {
                activeEntries.add(entry);
            }
            boolean stopping = consumeCancel(entry.request.itemId, false);
            if (stopping) {
                entry.request.status = 0;
                return;
            }
            InputStream inStream = null;
            OutputStream outStream = null;
            try {
                ServerConnection.UploadCallback notifyListener = new ServerConnection.UploadCallback() {
                    @Override
                    public boolean isCancelled() {
                        return false;
                    }
                    @Override
                    public void onProgress(Integer numberOfBytesRead) {
                        // proxy for caller to get updates
                        entry.request.bytesDone += numberOfBytesRead;
                        long total = entry.totalSize;
                        if (total == 0) {
                            total = 1;
                        }
                        // as percent
                        int p = (int) ((entry.request.bytesDone * 100L) / total);
                        if (p != entry.request.percent) {
                            if (p < 0) {
                                p = 0;
                            }
                            // only send update to activity if it's visible
                            if (progressEnabled && activeId == entry.request.itemId) {
                                if (clientMessenger != null) {
                                    Message message = Message.obtain();
                                    message.what = 4;
                                    message.arg1 = p;
                                    try {
                                        clientMessenger.send(message);
                                    } catch (RemoteException e) {
                                        Logger.logError(getClass().getName(), "Exception sending message", e);
                                    }
                                }
                            }
                            entry.request.percent = p;
                        }
                    }
                };
                entry.file = new File(entry.dirPath + entry.fileName);
                // A file of the expected size already present is reported as complete without
                // downloading.
                if (entry.file.exists() && entry.file.length() == entry.totalSize) {
                    // report quasi-completion
                    notifyListener.onProgress((int)entry.totalSize);
                    entry.request.status = -1;
                    DownloadItem downloadItem = new DownloadItem();
                    downloadItem.setProcessId(entry.request.itemId);
                    downloadItem.setResult(-1);
                    downloadItem.setType(entry.request.downloadType);
                    return;
                }
                entry.file = FileUtils.uniqueFile(entry.fileName, entry.dirPath);
                entry.file.createNewFile();
                ServerConnection.DownloadSizeListener sizeListener = new ServerConnection.DownloadSizeListener() {
                    @Override
                    public void onContentLength(long contentLength) {
                        entry.totalSize = contentLength;
                    }
                };
                inStream = ApiClientHolder.getClient(getApplicationContext()).downloadStream(entry.url, null, sizeListener);
                // The output stream targets the unique local file chosen just above.
                outStream = new FileOutputStream(entry.file);
                entry.input = inStream;
                entry.output = outStream;
                stopping = consumeCancel(entry.request.itemId, false);
                try {
                    byte[] buffer = new byte[8192];
                    int bytesRead = 0;
                    // The cancel check comes first, so a cancel stops the loop before the next
                    // read.
                    while (!(stopping = consumeCancel(entry.request.itemId, false))
                            && ((bytesRead = inStream.read(buffer)) != -1)) {
                        // notify request progress listener
                        notifyListener.onProgress(bytesRead);
                        // write to file
                        outStream.write(buffer, 0, bytesRead);
                    }
                    // completed
                    entry.request.status = -1;
                } catch (InterruptedIOException e) {
                    Logger.logWarning(logTag, e.getMessage(), e);
                    // The status depends on whether a cancel was seen, and the partial file is
                    // removed.
                    entry.request.status = stopping ? 0 : 1;
                    entry.file.delete();
                } catch (SocketException e) {
                    Logger.logWarning(logTag, e.getMessage(), e);
                    entry.request.status = stopping ? 0 : 1;
                    entry.file.delete();
                } catch (IOException e) {
                    Logger.logWarning(logTag, e.getMessage(), e);
                    entry.request.status = stopping ? 0 : 1;
                    entry.file.delete();
                } catch (Exception e) {
                    Logger.logWarning(logTag, e.getMessage(), e);
                    entry.request.status = stopping ? 0 : 1;
                    entry.file.delete();
                }
            } catch (Exception e) {
                Logger.logWarning(logTag, e.getMessage(), e);
                entry.request.status = stopping ? 0 : 1;
                entry.file.delete();
            }
            // A cancel that closed the streams during a read ends in a catch above with stopping
            // still false, so a failure reads the cancel flag again.
            if (!stopping && entry.request.status == 1) {
                // Peek only, so the result method can still clear the id.
                stopping = consumeCancel(entry.request.itemId, false);
            }
            if (stopping) {
                entry.request.status = 0;
                entry.file.delete();
            }
            if (outStream != null) {
                try {
                    outStream.flush();
                } catch (Exception e) {
                }
            }
            if (!stopping && inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e) {
                }
            }
        } finally {
            // Runs on every exit so the entry never outlives its download.
            synchronized (activeEntries) {
                activeEntries.remove(entry);
            }
        }
    }

    /**
     * Removing the id after a cancel lets the same id be requested again. The message goes out
     * only to the watching client: arg1 is the status (-1, 0 or 1), arg2 the download type, and
     * obj the file's Uri.
     */
    private void sendLegacyResult(DownloadRequest dr) {
        if (dr.status == 0) {
            cancelledIds.remove(dr.itemId);
        }
        if (clientMessenger != null && activeId == dr.itemId) {
            Uri uri = null;
            Bundle extras = null;
            Message message = Message.obtain();
            message.what = 5;
            message.arg1 = dr.status;
            message.arg2 = dr.downloadType;
            extras = new Bundle();
            if(dr.entry!=null) {
                // Converts the local file into a Uri the client can open.
                uri = AppUtils.getFileUri(getApplicationContext(),dr.entry.file);
                message.obj = uri;
                extras.putString("cy.axiasoft.android.r360.core.model.AssociatedFile:name", dr.entry.file.getName());
                if (dr.files.size() == 1) {
                    extras.putSerializable("cy.axiasoft.android.r360.core.model.AssociatedFile", dr.files.get(0));
                }
                if (dr.entry.file != null) {
                    extras.putSerializable("cy.axiasoft.android.r360.core.model.FILE_PATH", dr.entry.file.getAbsolutePath());
                    // Before Q a media-scan broadcast makes the new file visible to other apps.
                    scanMediaFile(dr.entry.file);
                }else{
                    scanMediaUri(uri);
                }
            }
            message.setData(extras);
            try {
                clientMessenger.send(message);
            } catch (RemoteException e) {
                Logger.logError(DownloadService.this.getClass().getName(), "Exception sending message", e);
            }
        }
    }

    /**
     * Publishes the pending row before messaging the client, so the Uri placed in obj already
     * refers to a visible item. After a failure or cancel the row was already deleted.
     */
    private void sendScopedResult(DownloadRequest dr) {
        if (dr.status == 0) {
            cancelledIds.remove(dr.itemId);
        }
        if (dr.entry != null) {
            dr.entry.publishEntry();
        }
        if (clientMessenger != null && activeId == dr.itemId) {
            Bundle extras = null;
            Message message = Message.obtain();
            message.what = 5;
            message.arg1 = dr.status;
            message.arg2 = dr.downloadType;
            extras = new Bundle();
            if(dr.entry!=null) {
                message.obj = dr.entry.uri;
                extras.putString("cy.axiasoft.android.r360.core.model.AssociatedFile:name", dr.entry.file.getName());
                if (dr.files.size() == 1) {
                    extras.putSerializable("cy.axiasoft.android.r360.core.model.AssociatedFile", dr.files.get(0));
                }
            }
            message.setData(extras);
            try {
                clientMessenger.send(message);
            } catch (RemoteException e) {
                Logger.logError(DownloadService.this.getClass().getName(), "Exception sending message", e);
            }
        }
    }

    /**
     * Strips directory parts, so "a/b/clip.mp4" becomes "clip.mp4"; null passes through.
     */
    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        return new File(name).getName();
    }

    /**
     * Uses the text after the last dot, lower-cased, so "Clip.MP4" looks up "mp4"; a name with no
     * dot gives null.
     */
    private static String mimeTypeOf(String name) {
        if (name == null || name.lastIndexOf('.') < 0) {
            return null;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    /**
     * Only onHandleIntent passes clear=true. Every other caller peeks, so the id stays set through
     * all checks of one run until the result method removes it.
     */
    private boolean consumeCancel(int itemProcessId, boolean clear) {
        boolean found = cancelledIds.contains(itemProcessId);
        if (found) {
            if (clear) {
                cancelledIds.remove(itemProcessId);
            }
            return true;
        }
        return false;
    }

    /**
     * Only broadcasts before Q; on later versions it does nothing.
     */
    private void scanMediaUri(Uri imageUri) {
        if (imageUri==null){
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(imageUri);
            sendBroadcast(mediaScanIntent);
        }
    }

    /**
     * A null or missing file is skipped, and the broadcast is sent only before Q.
     */
    private void scanMediaFile(File file) {
        if (file != null && file.exists()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File intentFile = file;
                Uri contentUri = Uri.fromFile(intentFile);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
            }
        }
    }

}
