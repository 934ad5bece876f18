/*
 * Passes a size change to WebView only when at least 200 ms have passed since the last delivered
 * one. A closer change is recorded and schedules the BackoffScheduler, whose run calls
 * onResizeSettled to deliver the newest recorded size. lastWidth and lastHeight always hold the
 * latest size, and lastResizeTime holds the time of the last delivery.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.content.Context;
import android.webkit.WebView;

import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.BackoffScheduler;
import cy.axiasoft.android.football.pandahaus.util.Clock;

/**
 * Debounces rapid onSizeChanged callbacks.
 */
public class DebouncedWebView extends WebView {

    private final Clock clock = Clock.instance;
    private final BackoffScheduler resizeDebouncer = new BackoffScheduler(getClass().getName(), new Runnable() {
        @Override
        public void run() {
            onResizeSettled();
        }
    }, AppUtils.getUiHandler(),200,300);
    /**
     * -1 marks that no size change has been delivered yet.
     */
    private long lastResizeTime = -1;

    private boolean skipNextResize;
    private int lastHeight;
    private int lastWidth;

    public DebouncedWebView(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        lastWidth = w;
        lastHeight = h;

        // With the last delivery at 1000 ms, a change at 1150 ms gives 150 < 200, so it is
        // deferred rather than delivered.
        boolean isSkipped = clock.currentMillis() - lastResizeTime < 200;

        // After a settled delivery, one size change inside the window is rescheduled, so its
        // new size is still reported once the debounce settles.
        if (skipNextResize) {
            skipNextResize = false;
            if (isSkipped) {
                resizeDebouncer.schedule();
                return;
            }
        }

        if (isSkipped) {
            resizeDebouncer.schedule();
        } else {
            notifySizeChanged(ow, oh);
        }
    }

    private void notifySizeChanged(int ow, int oh) {
        // Always reports the most recently recorded size, so a deferred delivery carries the
        // newest dimensions, not those of the change that scheduled it.
        super.onSizeChanged(lastWidth, lastHeight, ow, oh);
        lastResizeTime = clock.currentMillis();
    }

    private void onResizeSettled() {
        skipNextResize = true;
        notifySizeChanged(getWidth(), getHeight());
    }
}
