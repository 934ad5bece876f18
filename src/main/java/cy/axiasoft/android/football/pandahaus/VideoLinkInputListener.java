/*
 * Checks the URL confirmed in the link prompt. The text is trimmed and an http scheme is added
 * when missing, and the result must match the WEB_URL pattern. A matching URL is passed to a
 * VideoLinkCommentRunnable on the main looper, which asks for a description. A non-matching URL,
 * or any exception while checking, shows an invalid-URL toast.
 */
package cy.axiasoft.android.football.pandahaus;

import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;

import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.TextPromptDialogFragment;

class VideoLinkInputListener implements TextPromptDialogFragment.TextConfirmListener {
    final HighlightOptionListener highlightListener;

    VideoLinkInputListener(HighlightOptionListener listener) {
        this.highlightListener = listener;
    }

    @Override
    public void onConfirm(String url) {
        url = url.trim();
        if (!url.toLowerCase().startsWith("http")) {
            url = "http://" + url;
        }
        try {
            final String formattedUrl = url;
            // The lowercased copy is only used for matching. The URL passed on keeps its original
            // case.
            if (Patterns.WEB_URL.matcher(url.toLowerCase()).matches()) {
                // The description prompt is posted to the main looper, so it is shown from the
                // main thread.
                new Handler(Looper.getMainLooper()).post(new VideoLinkCommentRunnable(VideoLinkInputListener.this, formattedUrl));
            } else {
                ToastUtil.showShortResource(highlightListener.optionsClickListener.activity.getActivity(), R.string.invalid_url);
            }
        } catch (Exception e) {
            ToastUtil.showShortResource(highlightListener.optionsClickListener.activity.getActivity(), R.string.invalid_url);
        }
    }
}
