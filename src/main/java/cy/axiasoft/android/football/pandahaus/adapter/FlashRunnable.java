/*
 * Flashes a view in a solid color for duration milliseconds, then puts its earlier background
 * back. run captures the background, then posts the color change and later the restore through the
 * handler, so both view changes happen on the handler's thread, in that order.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

class FlashRunnable implements Runnable {
    final View view;
    final Handler handler;
    final int position;
    final int duration;
    final int color;
    final RecyclerForumCloudThreadRepliesListAdapter adapter;

    FlashRunnable(
            RecyclerForumCloudThreadRepliesListAdapter adapter,
            View view,
            Handler handler,
            int position,
            int duration,
            int color
    ) {
        this.adapter = adapter;
        this.view = view;
        this.handler = handler;
        this.position = position;
        this.duration = duration;
        this.color = color;
    }

    @Override
    public void run() {
        // Keep the current background so it can be put back after the delay
        final Drawable default_drawable = view.getBackground();
        handler.post(new BackgroundColorRunnable(this));
        try {
            // Sleeping blocks the caller; if run executes on the handler's own thread, both posts
            // wait and then run back to back, so no flash is seen.
            Thread.sleep(duration);
        } catch (Exception ex) {
        }
        // An interrupt only ends the wait early; the restore is still posted.
        handler.post(new BackgroundDrawableRunnable(this, default_drawable));
    }
}
