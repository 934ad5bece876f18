/*
 * Obtains a public URL for a media file by posting its id to files/public/ and reading "url" from
 * the first returned object. Attachments and group files are first resolved through
 * AttachmentFetchTask.fetchDetached, whose callback can replace the id through setFileId or set
 * failed. onSuccess shows a failure toast instead of calling the listener when failed is set or no
 * URL came back. A loading dialog appears unless setSilent(true) is called before execute.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.MediaFile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublicLinkTask extends ApiTask
{
    private MediaFile file;
    private PublicLinkListener listener;
    private Long fileId;

    /**
     * Starts empty so that an unset URL counts as a failure in onSuccess.
     */
    private String publicUrl = "";
    private boolean failed = false;
    private boolean silent = false;

    public PublicLinkTask(cy.axiasoft.android.football.pandahaus.AbstractActivity context, MediaFile file, PublicLinkListener listener)
    {
        super(context);
        this.file = file;
        this.listener = listener;
    }

    private void setFileId(Long id)
    {
        this.fileId = id;
    }

    private Long getFileId()
    {
        return fileId;
    }

    public void setSilent(boolean silent)
    {
        this.silent = silent;
    }

    @Override
    protected void runInBackground()
    {
        // By default the file's own id is published.
        setFileId(file.getId());

        // Attachments must be resolved to a standalone file before a public link can be made
        if("attachment".equalsIgnoreCase(file.getSourceType()) || "groupFile".equalsIgnoreCase(file.getSourceType()))
        {
            try
            {
                // A positive id from the callback replaces the file id; a null or non-positive id
                // sets failed.
                AttachmentFetchTask.fetchDetached(getService(), file, true, new AttachmentFetchTask.AttachmentListener()
                {
                    @Override
                    public void onAttachmentFetched(boolean success, Long attachmentId)
                    {
                        if(attachmentId != null && attachmentId > 0)
                        {
                            setFileId(attachmentId);
                        }
                        else
                        {
                            failed = true;
                        }
                    }
                });
            }
            catch (Exception e)
            {
                // If the fetch throws, no public-link request is made.
                failed = true;
                e.printStackTrace();
                return;
            }
        }

        // This local read follows the fetch, so it sees any id set by the callback.
        Long fileId = getFileId();

        List<Pair<String, String>> params = new ArrayList<Pair<String,String>>();
        params.add(new Pair<String, String>("id", fileId.toString()));

        try
        {
            JSONArray fileIdsJson = getService().postFormArray("files/public/", params);
            if(fileIdsJson != null && fileIdsJson.length() > 0)
            {
                JSONObject publicObj = fileIdsJson.getJSONObject(0);
                // optString returns an empty string when "url" is absent, which onSuccess treats
                // as a failure.
                publicUrl = publicObj.optString("url");
            }
            else
            {
                failed = true;
            }
        }
        catch (Exception e)
        {
            failed = true;
        }
    }

    @Override
    protected void onComplete()
    {
        dismissDialog();
    }

    @Override
    protected void onSuccess()
    {
        if(failed || publicUrl == null || publicUrl.length() == 0)
        {
            ToastUtil.showLongResource(getActivity().getApplicationContext(), R.string.file_public_link_failure);
            return;
        }

        // The listener is not null-checked here, so one must be passed to the constructor.
        listener.onLinkReady(file, publicUrl);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        if(!silent)
        {
            showLoadingDialog(R.string.file_public_link_progress_title, R.string.please_wait_message);
        }
    }

    public interface PublicLinkListener
    {
        void onLinkReady(MediaFile file, String publicLinkHref);
    }
}
