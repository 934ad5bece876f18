/*
 * Relative layout that tells a listener when the soft keyboard appears or disappears. In each
 * measure pass it compares its current height with the offered height. An offered height below the
 * current one means the keyboard is shown, and one above it means the keyboard is hidden. The
 * listener is called only on a change of state, and nothing is tracked until a listener is set.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class KeyboardAwareRelativeLayout extends RelativeLayout {

    public static interface KeyboardEventListener {
        void onKeyboardStateChanged(boolean keyboardShown);
    }

    /**
     * Changes only while a listener is set, so it stays false until then.
     */
    boolean keyboardShown = false;
    private KeyboardEventListener keyboardEventListener;

    public KeyboardAwareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isKeyboardShown() {
        return this.keyboardShown;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(this.keyboardEventListener != null) {
            int oldHeight = this.getHeight();
            int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
            // the layout shrinks below its current height while the soft keyboard is shown
            if (oldHeight > maxHeight) {
                // Reports true once per transition; further smaller passes keep the flag set
                // without calling the listener again.
                if(!keyboardShown) {
                    keyboardEventListener.onKeyboardStateChanged(true);
                }

                keyboardShown = true;

            }
            else {
                // Equal heights change nothing; for example, from 700 high, an offered 1200 clears
                // the flag and reports false.
                if (keyboardShown && oldHeight < maxHeight) {
                    keyboardShown = false;
                    keyboardEventListener.onKeyboardStateChanged(false);
                }
            }
        }
        // The comparison runs before the real measure, so getHeight still holds the size from the
        // previous layout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public void setKeyboardEventListener(KeyboardEventListener keyboardEventListener) {
        this.keyboardEventListener = keyboardEventListener;
    }
}
