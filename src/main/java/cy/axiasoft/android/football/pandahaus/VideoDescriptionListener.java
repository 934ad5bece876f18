/*
 * Posts a video-link highlight once its description is confirmed. The trimmed description, the URL
 * held by the runnable and the match from the options click listener go into a HighlightPostTask,
 * and VideoUploadResultListener receives the outcome.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.tasks.HighlightPostTask;
import cy.axiasoft.android.football.pandahaus.view.TextPromptDialogFragment;

class VideoDescriptionListener implements TextPromptDialogFragment.TextConfirmListener {
    final VideoLinkCommentRunnable commentRunnable;

    VideoDescriptionListener(VideoLinkCommentRunnable commentRunnable) {
        this.commentRunnable = commentRunnable;
    }

    @Override
    public void onConfirm(String comment) {
        // Null stays null and other text is trimmed before posting.
        final String commentFormatted = comment != null ? comment.trim() : comment;

        // This post sends the URL and a null media file id, the reverse of the file and club
        // comment posts.
        HighlightPostTask postTask = new HighlightPostTask(
                commentRunnable.linkInputListener.highlightListener.optionsClickListener.activity.getActivity(),
                commentRunnable.linkInputListener.highlightListener.optionsClickListener.match,
                commentRunnable.url,
                null,
                commentFormatted,
                new VideoUploadResultListener(this)
        );
        postTask.start();
    }
}
