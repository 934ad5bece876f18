/*
 * Text view that fades to half opacity while pressed and back to full on release or cancel, but
 * only when it has a click or long-click listener. onTouchEvent sets the alpha and still passes
 * every event to the superclass. The listener setters reset alpha and keep hasLongClickListener in
 * step.
 */
package cy.axiasoft.android.football.pandahaus.view.alphaclick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cy.axiasoft.android.football.pandahaus.shimmer.FontTextViewNormal;

public class FontTextViewAlphaClick extends FontTextViewNormal {

    private boolean hasLongClickListener = false;

    public FontTextViewAlphaClick(Context context, AttributeSet attrs) {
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
        // just reset
        this.setAlpha(1.0f);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        super.setOnLongClickListener(l);
        // just reset
        this.setAlpha(1.0f);

        // Records whether a long-click listener is present, which onTouchEvent checks alongside
        // hasOnClickListeners; passing null turns the dimming off unless a click listener remains.
        if(l != null) {
            hasLongClickListener = true;
        } else {
            hasLongClickListener = false;
        }
    }
}
