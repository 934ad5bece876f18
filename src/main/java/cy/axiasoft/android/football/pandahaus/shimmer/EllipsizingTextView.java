/*
 * Text view that ends its text with an ellipsis and reports two things: whether the laid-out text
 * is cut, and whether the line limit last went up or down. setMaxLines records the limit in a
 * field and tells the state listener the direction. Each layout pass then runs updateEllipsized,
 * which checks the result against that field. It calls the single listener and then every added
 * listener, and only when the answer changes. expand and refresh force a new layout so the check
 * runs after a change.
 */
package cy.axiasoft.android.football.pandahaus.shimmer;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Text view that cuts its text at maxLines with an ellipsis and tells its listeners whether the
 * text is cut. Raising maxLines counts as expanding, lowering it as collapsing.
 */
public class EllipsizingTextView extends AppCompatTextView {

    public interface OnEllipsizeListener {
        void onEllipsizeChanged(boolean ellipsized);
    }

    public interface EllipsizeListener {
        void onEllipsizeChanged(boolean isEllipsized);
    }

    public interface OnStateChangedListener {
        void onStateChanged(boolean expanded);
    }

    private final List<EllipsizeListener> ellipsizeListeners = new ArrayList<EllipsizeListener>();
    private OnEllipsizeListener ellipsizeListener;
    private OnStateChangedListener stateListener;
    private MoreLessView moreLessView;
    private boolean ellipsized = false;
    private boolean collapsed = true;
    /**
     * The limit as last set through this class, kept apart because updateEllipsized compares the
     * line count against it; Integer.MAX_VALUE means no limit.
     */
    private int maxLines = Integer.MAX_VALUE;

    public EllipsizingTextView(Context context) {
        super(context);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        restoreMaxLines();
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setEllipsize(TextUtils.TruncateAt.END);
        restoreMaxLines();
    }

    private void restoreMaxLines() {
        int lines = getMaxLines();
        // A negative limit read back from the view is taken as no limit, so setMaxLines and
        // updateEllipsized compare against Integer.MAX_VALUE.
        maxLines = lines < 0 ? Integer.MAX_VALUE : lines;
    }

    public void setEllipsizeListener(OnEllipsizeListener listener) {
        this.ellipsizeListener = listener;
    }

    public void addEllipsizeListener(EllipsizeListener listener) {
        if (listener != null) {
            ellipsizeListeners.add(listener);
        }
    }

    public void clearEllipsizeListeners() {
        ellipsizeListeners.clear();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.stateListener = listener;
    }

    public void setMoreLessView(MoreLessView moreLessView) {
        this.moreLessView = moreLessView;
    }

    public boolean isEllipsized() {
        return ellipsized;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    @Override
    public void setMaxLines(int maxLines) {
        // The direction is judged against the stored field before it is overwritten: from 3 to
        // Integer.MAX_VALUE reports expanded and clears collapsed, from Integer.MAX_VALUE to 3
        // reports collapsed, and setting 3 again reports nothing.
        int previous = this.maxLines;
        this.maxLines = maxLines;
        super.setMaxLines(maxLines);
        if (maxLines != previous) {
            boolean expanded = maxLines > previous;
            collapsed = !expanded;
            if (stateListener != null) {
                stateListener.onStateChanged(expanded);
            }
        }
    }

    /**
     * Shows the whole text.
     */
    public void expand() {
        setMaxLines(Integer.MAX_VALUE);
        // setMaxLines alone does not recheck the ellipsis; the layout pass asked for here does.
        refresh();
    }

    /**
     * Back to the collapsed state with no state listener and no toggle view, so a recycled view can
     * be bound again.
     */
    public void reset() {
        stateListener = null;
        moreLessView = null;
        collapsed = true;
        ellipsized = false;
    }

    /**
     * Lays the text out again; the listeners hear the result.
     */
    public void refresh() {
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateEllipsized();
    }

    private void updateEllipsized() {
        Layout layout = getLayout();
        boolean now = false;
        if (layout != null && layout.getLineCount() > 0) {
            int last = layout.getLineCount() - 1;
            // Cut when the last line carries an ellipsis or there are more lines than the limit:
            // with a limit of 3 and a last line eliding 12 characters the text counts as cut. No
            // layout or no lines counts as not cut.
            now = layout.getEllipsisCount(last) > 0 || layout.getLineCount() > maxLines;
        }
        if (now != ellipsized) {
            ellipsized = now;
            if (ellipsizeListener != null) {
                ellipsizeListener.onEllipsizeChanged(now);
            }
            // Iterating a copy lets a listener add or clear listeners from inside its callback
            // without breaking the loop.
            for (EllipsizeListener listener : new ArrayList<EllipsizeListener>(ellipsizeListeners)) {
                listener.onEllipsizeChanged(now);
            }
        }
    }
}
