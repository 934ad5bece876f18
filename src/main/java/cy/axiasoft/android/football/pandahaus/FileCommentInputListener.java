/*
 * Turns the comment confirmed in the file prompt into a highlight post. The post carries the
 * runnable's match and media file id and no URL, and reports to a FileUploadResultListener.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.tasks.HighlightPostTask;
import cy.axiasoft.android.football.pandahaus.view.TextPromptDialogFragment;

class FileCommentInputListener implements TextPromptDialogFragment.TextConfirmListener {
    final FileCommentRunnable commentRunnable;

    FileCommentInputListener(FileCommentRunnable commentRunnable) {
        this.commentRunnable = commentRunnable;
    }

    @Override
    public void onConfirm(String comment) {
        // Null stays null, other text is trimmed, so " clip " becomes "clip".
        final String commentFormatted = comment != null ? comment.trim() : comment;

        HighlightPostTask postTask = new HighlightPostTask(
                commentRunnable.activity.getActivity(),
                commentRunnable.match,
                null,
                commentRunnable.mediaFile.getId(),
                commentFormatted,
                new FileUploadResultListener(this)
        );
        postTask.start();
    }
}
