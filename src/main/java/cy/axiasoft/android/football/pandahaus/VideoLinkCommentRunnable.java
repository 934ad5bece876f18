/*
 * Asks for a description of a validated video URL when run on the main looper. It keeps the link
 * listener, for reaching the activity and match, and the URL, and hands itself to the
 * VideoDescriptionListener that posts the highlight.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.view.TextPromptDialogFragment;

class VideoLinkCommentRunnable implements Runnable {
    final VideoLinkInputListener linkInputListener;
    final String url;

    VideoLinkCommentRunnable(VideoLinkInputListener listener, String url) {
        this.linkInputListener = listener;
        this.url = url;
    }

    @Override
    public void run() {
        // No prompt is shown when getActivity() is null.
        if (linkInputListener.highlightListener.optionsClickListener.activity.getActivity() == null)
            return;
        TextPromptDialogFragment commentPrompt = TextPromptDialogFragment.newInstance(
                R.string.video_description,
                R.string.write_comment
        );
        commentPrompt.setListener(new VideoDescriptionListener(this));
        commentPrompt.showDialog(linkInputListener.highlightListener.optionsClickListener.activity.getSupportFragmentManager());
    }
}
