/*
 * Shows a comment prompt for a media file picked for a match when run. It stores the activity,
 * match and media file, and the ClubCommentInputListener set on the prompt keeps a reference to
 * this runnable, so the post and its result handler read them from here.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.view.TextPromptDialogFragment;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;

class ClubCommentRunnable implements Runnable {
    final MatchDetailsActivity activity;
    final FutbolMatch match;
    final MediaFile mediaFile;

    ClubCommentRunnable(MatchDetailsActivity activity, FutbolMatch match, MediaFile mediaFile) {
        this.activity = activity;
        this.match = match;
        this.mediaFile = mediaFile;
    }

    @Override
    public void run() {
        // Returns without building a prompt when getActivity() gives null.
        if (activity.getActivity() == null)
            return;
        TextPromptDialogFragment commentPrompt = TextPromptDialogFragment.newInstance(
                R.string.video_description,
                R.string.write_comment
        );
        commentPrompt.setListener(new ClubCommentInputListener(this));
        commentPrompt.showDialog(activity.getSupportFragmentManager());
    }
}
