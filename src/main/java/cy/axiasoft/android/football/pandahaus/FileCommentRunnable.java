/*
 * Shows a comment prompt for a media file of a match when run. The FileCommentInputListener it
 * installs holds this runnable, and the later post and result handler read the activity, match and
 * media file through it.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.view.TextPromptDialogFragment;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;

class FileCommentRunnable implements Runnable {
    final MatchDetailsActivity activity;
    final FutbolMatch match;
    final MediaFile mediaFile;

    FileCommentRunnable(MatchDetailsActivity activity, FutbolMatch match, MediaFile mediaFile) {
        this.activity = activity;
        this.match = match;
        this.mediaFile = mediaFile;
    }

    @Override
    public void run() {
        // No prompt is built when getActivity() is null.
        if (activity.getActivity() == null)
            return;
        TextPromptDialogFragment commentPrompt = TextPromptDialogFragment.newInstance(
                R.string.video_description,
                R.string.write_comment
        );
        commentPrompt.setListener(new FileCommentInputListener(this));
        // The prompt is shown through showDialogAllowingStateLoss here, while the club and link
        // prompts use showDialog.
        commentPrompt.showDialogAllowingStateLoss(activity.getSupportFragmentManager());
    }
}
