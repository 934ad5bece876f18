/*
 * Saves a list of media files by splitting them into attachments, group files and everything else,
 * then sending one request per non-empty category. runInBackground gathers whatever each request
 * reports as saved into savedFiles. onSuccess compares that count with the input size to choose
 * between a failure toast and a success toast plus callback. The silent flag suppresses the
 * progress dialog and the toasts but not the callback. A failing category is logged and skipped,
 * and the later categories are still tried.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveFilesTask extends ApiTask {

    /**
     * Input list; its size is read in onPreExecute and onSuccess, so it must not be null.
     */
    private List<MediaFile> files;
    /**
     * Rebuilt on each runInBackground run; holds either server-parsed files or the input files
     * themselves, depending on the shape of each response.
     */
    private List<MediaFile> savedFiles;
    private Callback callback;
    private boolean silent;

    public SaveFilesTask(AbstractActivity activity, List<MediaFile> files, boolean silent, Callback callback) {
        super(activity);

        this.callback = callback;
        this.files = files;
        this.silent = silent;
    }

    /**
     * Defaults to non-silent, so the progress dialog and toasts are shown.
     */
    public SaveFilesTask(AbstractActivity activity, List<MediaFile> files, Callback callback) {
        this(activity, files, false, callback);
    }

    @Override
    protected void onComplete() {
        dismissDialog();
    }

    @Override
    protected void onPreExecute() {

        // The base onPreExecute runs first, even in silent mode.
        super.onPreExecute();

        if (silent) {
            return;
        }

        // One file gets the singular progress title; any other count, including zero, gets the
        // plural one.
        if (files.size() == 1) {

            showLoadingDialog(R.string.file_save_progress_title, R.string.please_wait_message);
        } else {
            showLoadingDialog(R.string.files_save_progress_title, R.string.please_wait_message);
        }
    }

    @Override
    protected void onSuccess() {

        // Success is judged only by count. Example: three files where two group files get back a
        // single "file" object and one attachment is confirmed without "file" leave savedFiles
        // with 2 entries; since 2 != 3, the failure path runs.
        boolean failed = (files.size() != savedFiles.size());

        if (failed) {
            if (!silent) {
                ToastUtil.showShortResource(getActivity().getApplicationContext(), R.string.files_save_failure);
            }
        } else {
            // The success string is looked up even when silent, but it is only shown when not.
            String successMessage = getActivity().getString(R.string.files_save_success);
            if (!silent) {
                ToastUtil.showShortText(getActivity().getApplicationContext(), successMessage);
            }
            // The callback fires only when the counts match; after a failure it is not called,
            // whether silent or not.
            if (callback != null) {
                callback.onFilesSaved(savedFiles);
            }
        }
    }

    @Override
    protected void runInBackground() {
        savedFiles = new ArrayList<MediaFile>();
        List<MediaFile> attached = new ArrayList<MediaFile>();
        List<MediaFile> group = new ArrayList<MediaFile>();
        List<MediaFile> other = new ArrayList<MediaFile>();

        // Source types are compared case-insensitively; a null or unknown source type lands in
        // other.
        for (MediaFile iter : files) {
            if ("attachment".equalsIgnoreCase(iter.getSourceType())) {
                attached.add(iter);
            } else if ("groupFile".equalsIgnoreCase(iter.getSourceType())) {
                group.add(iter);
            } else {
                other.add(iter);
            }
        }

        if (attached.size() > 0) {
            try {

                StringBuilder sb = new StringBuilder();
                // Builds a GET query that repeats fileId for each attachment, e.g. ids 5 and 9
                // give "messages/attachment/detach/?fileId=5&fileId=9".
                sb.append("messages/attachment/detach/?");
                boolean first = true;
                for (Entity iter : attached) {
                    if (first) {
                        sb.append("fileId=");
                        sb.append(iter.getId());
                        first = false;
                    } else {
                        sb.append("&fileId=");
                        sb.append(iter.getId());
                    }
                }

                JSONObject json = getService().getSessionObject(sb.toString(), false);

                // Only an explicit "success" of true counts. A single "file" in the response adds
                // that parsed file; without one, every input attachment is counted as saved.
                if (json.has("success") && json.optBoolean("success", false)) {
                    if (json.has("file")) {
                        try {
                            JSONObject fileJSON = json.getJSONObject("file");
                            MediaFile file = CoreEntityFactory.parseFile(fileJSON);
                            savedFiles.add(file);
                        } catch (JSONException e) {
                            // A malformed "file" object is printed and adds nothing.
                            e.printStackTrace();
                        }
                    } else {
                        savedFiles.addAll(attached);
                    }
                }
            } catch (Exception e) {
                // Any exception for attachments, including a null response, is logged, and the
                // group and other categories still run.
                Logger.logWarning("FileSaveToDriveTask", "error", e);
            }
        }

        if (group.size() > 0) {
            List<Pair<String, String>> args = new ArrayList<Pair<String, String>>();

            // Group files are posted with action "save" and one fileId pair per file.
            args.add(new Pair<String, String>("action", "save"));

            for (Entity entity : group) {
                args.add(new Pair<String, String>("fileId", entity.getId().toString()));
            }

            try {
                JSONObject json = getService().postFormObject("files/", args, false);
                // Group responses may carry a single "file" or a "files" array; a successful
                // response with neither adds nothing, whereas the other two categories then count
                // their inputs.
                if (json.has("success") && json.optBoolean("success", false)) {
                    if (json.has("file")) {
                        try {
                            JSONObject fileJSON = json.getJSONObject("file");
                            MediaFile file = CoreEntityFactory.parseFile(fileJSON);
                            savedFiles.add(file);
                        } catch (JSONException e) {
                            // Skip
                            e.printStackTrace();
                        }
                    } else if (json.has("files")) {
                        // getJSONArray may throw JSONException, which the outer catch also logs.
                        JSONArray filesJSON = json.getJSONArray("files");
                        List<MediaFile> f = CoreEntityFactory.parseFiles(filesJSON);
                        savedFiles.addAll(f);
                    }
                }
            } catch (NetworkException e) {
                Logger.logWarning("FileSaveToDriveTask", "error", e);
            } catch (JSONException e) {
                Logger.logWarning("FileSaveToDriveTask", "error", e);
            }
        }

        if (other.size() > 0) {
            List<Pair<String, String>> args = new ArrayList<Pair<String, String>>();

            // Remaining items use action "moveToRoot"; shared ones are sent as folderId, the
            // others as fileId.
            args.add(new Pair<String, String>("action", "moveToRoot"));

            for (MediaFile entity : other) {
                if (entity.isShared()) {
                    args.add(new Pair<String, String>("folderId", entity.getId().toString()));
                } else {
                    args.add(new Pair<String, String>("fileId", entity.getId().toString()));
                }
            }

            try {
                JSONObject json = getService().postFormObject("files/", args, false);
                if (json.has("success") && json.optBoolean("success", false)) {
                    if (json.has("file")) {
                        try {
                            JSONObject fileJSON = json.getJSONObject("file");
                            MediaFile file = CoreEntityFactory.parseFile(fileJSON);
                            savedFiles.add(file);
                        } catch (JSONException e) {
                            // Skip
                            e.printStackTrace();
                        }
                    } else {
                        // Without a "file" in the response, every input in this category counts as
                        // saved.
                        savedFiles.addAll(other);
                    }
                }
            } catch (NetworkException e) {
                // Only NetworkException is caught for this category.
                Logger.logWarning("FileSaveToDriveTask", "error", e);
            }
        }
    }

    /**
     * Receives the saved files, which may be server-parsed objects rather than the inputs.
     */
    public interface Callback {
        void onFilesSaved(List<MediaFile> list);
    }

}
