/*
 * Compat linear layout with the same pressed-state fade: alpha 0.5 while a touch is down and 1.0
 * after UP or CANCEL, applied only when a click or long-click listener exists. The listener
 * overrides reset alpha, and the long-click override updates the flag that onTouchEvent reads.
 */
package cy.axiasoft.android.football.pandahaus.view.alphaclick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.LinearLayoutCompat;

public class LinearLayoutAlphaClick extends LinearLayoutCompat {

    private boolean hasLongClickListener = false;

    public LinearLayoutAlphaClick(Context context, AttributeSet attrs) {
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

        // Always returns the superclass result, so the alpha change adds feedback without
        // consuming or blocking clicks and long clicks.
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
