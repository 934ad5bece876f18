/*
 * Plain horizontal ProgressBar in determinate mode; setReachedBarColor tints its progress with one
 * colour for every state.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar whose filled part takes the colour set with setReachedBarColor.
 */
public class NumberProgressBar extends ProgressBar {

    public NumberProgressBar(Context context) {
        // Delegates so both constructors get the horizontal style.
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        // Determinate, so the progress values set on it are drawn.
        setIndeterminate(false);
    }

    public void setReachedBarColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }
}
