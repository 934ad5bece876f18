/*
 * Linear layout that reports the soft keyboard being shown or hidden, judged by comparing its
 * current height with the height offered in each measure pass. A drop below the current height
 * counts as shown, and a rise above it counts as hidden. The listener is called only when the
 * state flips, and nothing is tracked until a listener is set.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.LinearLayoutCompat;

public class KeyboardAwareLinearLayout extends LinearLayoutCompat {

    public static interface KeyboardEventListener {
        void onKeyboardStateChanged(boolean keyboardShown);
    }

    /**
     * Updated only while a listener is set, so it stays false until then.
     */
    boolean keyboardShown = false;
    private KeyboardEventListener keyboardEventListener;

    public KeyboardAwareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isKeyboardShown() {
        return this.keyboardShown;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.keyboardEventListener != null) {
            int measuredHeight = getMeasuredHeight();
            int height = this.getHeight();
            int maxHeight = MeasureSpec.getSize(heightMeasureSpec);

            // the layout shrinks below its current height while the soft keyboard is shown
            if (height > maxHeight) {
                // Fires once per transition; further smaller passes keep the flag set without
                // calling the listener again.
                if (!keyboardShown) {
                    keyboardEventListener.onKeyboardStateChanged(true);
                }

                keyboardShown = true;

            } else {
                // If the view is 700 high with the keyboard shown, an offered 1200 clears the flag
                // and reports false; an offered 700 changes nothing.
                if (keyboardShown && height < maxHeight) {
                    keyboardShown = false;
                    keyboardEventListener.onKeyboardStateChanged(false);
                }
            }
        }
        // The check runs before the real measure, so getHeight still holds the size from the
        // previous layout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public void setKeyboardEventListener(KeyboardEventListener keyboardEventListener) {
        this.keyboardEventListener = keyboardEventListener;
    }
}
