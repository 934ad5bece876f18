/*
 * Posts a set of files to a project in one form request and tells a listener whether the server
 * accepted them. onPreExecute cancels the task if the project or file list is null, and otherwise
 * shows a loading dialog unless quiet is set. runInBackground sends one fileId per file and sets
 * the failed flag. onComplete dismisses the dialog, and onSuccess reports the files, the project
 * and !failed.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FileShareTask extends ApiTask {

    private List<MediaFile> files;
    private Room project;
    private boolean quiet = false;
    private FileShareListener listener;
    /**
     * Stays false unless the reply carries success=false or the request throws; a reply with no
     * "success" key counts as success.
     */
    private boolean failed = false;

    public FileShareTask(AbstractActivity activity, Room project, List<MediaFile> files, FileShareListener listener) {
        super(activity);
        this.project = project;
        this.files = files;
        this.listener = listener;
    }

    @Override
    protected void runInBackground() {

        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("action", "postToProject"));
        // The fileId key repeats for each file, so files 4 and 9 send fileId=4 and fileId=9.
        for (MediaFile file : files) {
            params.add(new Pair<>("fileId", "" + file.getId()));
        }
        params.add(new Pair<>("projectId", "" + project.getId()));

        try {
            JSONObject json = getService().postFormObject("files/?ts=" + System.currentTimeMillis(), params, false);
            if (json.has("success")) {
                failed = !json.getBoolean("success");
            }
        }
        catch (Exception e) {
            failed = true;
        }
    }


    @Override
    protected void onPreExecute() {
        // Cancelling here keeps runInBackground from dereferencing a null project or file list.
        if (project == null || files == null) {
            cancel(true);
            return;
        }

        if (!quiet) {
            showLoadingDialog(R.string.cloud_posting_file, R.string.please_wait_message);
        }
    }

    @Override
    protected void onComplete() {
        dismissDialog();
    }

    @Override
    protected void onSuccess() {
        if (listener != null) {
            listener.onFilesPosted(files, project, !failed);
        }
    }

    public interface FileShareListener {

        void onFilesPosted(List<MediaFile> files, Room project, boolean success);
    }
}
