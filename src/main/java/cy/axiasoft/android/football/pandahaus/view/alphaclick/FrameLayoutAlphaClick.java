/*
 * Frame layout that dims to alpha 0.5 on ACTION_DOWN and restores 1.0 on ACTION_UP or
 * ACTION_CANCEL, but only when a click or long-click listener is attached. hasLongClickListener,
 * kept by the long-click setter, supplies the long-click half of that check.
 */
package cy.axiasoft.android.football.pandahaus.view.alphaclick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class FrameLayoutAlphaClick extends FrameLayout {

    private boolean hasLongClickListener = false;

    public FrameLayoutAlphaClick(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(this.hasOnClickListeners() || hasLongClickListener) {
                    this.setAlpha(0.5f);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if(this.hasOnClickListeners() || hasLongClickListener) {
                    this.setAlpha(1.0f);
                }
                break;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // Resetting to 1.0 means the view shows fully opaque right after its listener is replaced
        // or removed, even if a press had dimmed it.
        this.setAlpha(1.0f);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        super.setOnLongClickListener(l);
        this.setAlpha(1.0f);

        if(l != null) {
            hasLongClickListener = true;
        } else {
            hasLongClickListener = false;
        }
    }
}
