/*
 * Handles the outcome of a highlight post started from the club comment prompt. A non-null match
 * counts as success: it is cached, bound to the activity and the current tab is redrawn. A null
 * match shows a short failure toast. The activity is reached through the input listener and
 * runnable that started the post.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.tasks.HighlightPostTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.view.R360Application;

class ClubUploadResultListener implements HighlightPostTask.HighlightCallback {
    final ClubCommentInputListener commentInputListener;

    ClubUploadResultListener(ClubCommentInputListener commentInputListener) {
        this.commentInputListener = commentInputListener;
    }

    @Override
    public void onHighlightAdded(FutbolMatch match) {
        // Both branches need the activity, so nothing happens when getActivity() is null.
        if (commentInputListener.commentRunnable.activity.getActivity() == null)
            return;
        if (match != null) {
            // The cache key is built from the activity's matchId, so a matchId of 42 gives
            // "match_42".
            R360Application.putCached(
                    "match_" + String.valueOf(
                            commentInputListener.commentRunnable.activity.matchId),
                    match
            );
            // Binding comes before the refresh so the refreshed tab shows the returned match.
            commentInputListener.commentRunnable.activity.bindMatch(match);
            commentInputListener.commentRunnable.activity.refreshCurrentTab();
        } else {
            ToastUtil.showShortResource(
                    commentInputListener.commentRunnable.activity.getActivity(),
                    R.string.failed_to_add_video_highlight
            );
        }
    }
}
