/*
 * Handles the outcome of posting a video-link highlight. It reaches the activity through the chain
 * of description listener, link runnable, link listener, option listener and options click
 * listener. On a non-null match it caches the match, binds it and refreshes the current tab. On
 * null it shows a short failure toast.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.tasks.HighlightPostTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.view.R360Application;

class VideoUploadResultListener implements HighlightPostTask.HighlightCallback {
    final VideoDescriptionListener descriptionListener;

    VideoUploadResultListener(VideoDescriptionListener listener) {
        this.descriptionListener = listener;
    }

    @Override
    public void onHighlightAdded(FutbolMatch match) {
        // When getActivity() is null the callback ends, since both branches need the activity.
        if (descriptionListener.commentRunnable.linkInputListener
                .highlightListener.optionsClickListener.activity.getActivity() == null)
            return;
        if (match != null) {
            // The match is cached under "match_" plus the activity's matchId, for example
            // "match_15".
            R360Application.putCached(
                    "match_" + String.valueOf(
                            descriptionListener.commentRunnable.linkInputListener
                                    .highlightListener.optionsClickListener.activity.matchId),
                    match
            );
            // The match is bound before the current tab is refreshed, so the refresh shows the
            // updated data.
            descriptionListener.commentRunnable.linkInputListener
                    .highlightListener.optionsClickListener.activity
                    .bindMatch(match);
            descriptionListener.commentRunnable.linkInputListener
                    .highlightListener.optionsClickListener.activity.refreshCurrentTab();
        } else {
            ToastUtil.showShortResource(
                    descriptionListener.commentRunnable.linkInputListener
                            .highlightListener.optionsClickListener.activity
                            .getActivity(),
                    R.string.failed_to_add_video_highlight
            );
        }
    }
}
