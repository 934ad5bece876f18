/*
 * Marks an uploaded media file as the user's profile image on the server, then copies its
 * thumbnail URL into the locally held user. The background step posts action=setprofile to the
 * file's path and updates either the saved user JSON or, when that is unavailable, the in-memory
 * current member. onSuccess notifies the listener only when nothing threw.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Member;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProfileImageTask extends ApiTask<Void, Void, Void> {

    private MediaFile image;
    /**
     * Defaults to true, so no dialog is shown unless setQuiet(false) is called before the task
     * starts.
     */
    boolean quiet = true;

    private ProfileImageListener listener;
    private boolean failed = false;

    public ProfileImageTask(AbstractActivity activity, MediaFile image, ProfileImageListener listener) {
        super(activity);

        this.listener = listener;
        this.image = image;
    }


    @Override
    protected void runInBackground() {
        List<Pair<String, String>> p = new ArrayList<Pair<String, String>>();

        final Pair<String, String> action = new Pair<String, String>(
                "action",
                "setprofile");
        p.add(action);

        try {
            getService().postFormObject("files/" + image.getId(), p, false);

            JSONObject userInfo = AppPreferences.getUserJson(getActivity());
            // The saved JSON is updated only when a thumbnail URL exists; a user JSON with a null
            // thumbnail URL also falls into the else branch, where the same null check again skips
            // the update.
            if (userInfo != null && image.getThumbnailUrl() != null) {
                userInfo.put("thumbnail", image.getThumbnailUrl());
                AppPreferences.saveUser(userInfo, getActivity());
            } else {
                // Without stored user data, update the cached member instead
                Member currentUser = AppPreferences.getCurrentUserFromContext(getActivity());
                if (currentUser != null && image.getThumbnailUrl() != null) {
                    currentUser.setThumbnailUrl(image.getThumbnailUrl());
                }
            }

        } catch (Exception e) {
            // Any failure, in the post or the local update, ends here and later diverts onSuccess
            // to onServiceError, which is empty here, so the listener hears nothing.
            failed = true;
        }
    }

    @Override
    protected void onComplete() {
        dismissDialog();
    }

    @Override
    protected void onSuccess() {
        if (failed) {
            onServiceError();
        } else {
            if (listener != null) {
                listener.onImageUpdated(image);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        if (image == null || image.getId() == null) {
            cancel(true);
        }
        if (!quiet) {
            showLoadingDialog(R.string.updating_profile_image, R.string.button_empty);
        }
    }

    @Override
    protected void onServiceError() {
    }

    public interface ProfileImageListener {
        void onImageUpdated(MediaFile image);
    }

    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }
}
