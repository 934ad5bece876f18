/*
 * Gives this constraint layout press feedback: while a touch is down its alpha drops to 0.5, and
 * it returns to 1.0 on release or cancel. The feedback only appears when a click or long-click
 * listener is set, and the long-click case is tracked by the setter override.
 */
package cy.axiasoft.android.football.pandahaus.view.alphaclick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cy.axiasoft.android.football.pandahaus.view.AbstractGestureConstrainLayout;

public class ConstrainLayoutAlphaClick extends AbstractGestureConstrainLayout {
    private boolean hasLongClickListener = false;

    public ConstrainLayoutAlphaClick(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Other actions, such as MOVE, leave alpha as it is, so the view stays dimmed until UP or
        // CANCEL; every event then goes to the superclass so clicks still fire.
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
