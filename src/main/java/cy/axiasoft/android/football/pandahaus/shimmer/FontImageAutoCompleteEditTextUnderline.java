/*
 * Builds in code a vertical stack of one row above a thin grey line. The row holds a left icon, a
 * single-line auto-complete field, an indeterminate spinner and a right icon, in that order from
 * left to right. Every constructor runs init. Callers reach each part through its getter to show
 * it, fill it or listen to it.
 */
package cy.axiasoft.android.football.pandahaus.shimmer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Search field: an icon on the left, an auto-complete text field, a progress spinner and an icon
 * on the right, in one row above an underline. The icons and the spinner start hidden; callers
 * reach the parts through the getters.
 */
public class FontImageAutoCompleteEditTextUnderline extends LinearLayout {

    private ImageView leftIv;
    private AutoCompleteTextView centerEt;
    private ProgressBar progress;
    private ImageView rightIv;
    private View underline;

    public FontImageAutoCompleteEditTextUnderline(Context context) {
        super(context);
        init(context);
    }

    public FontImageAutoCompleteEditTextUnderline(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FontImageAutoCompleteEditTextUnderline(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);

        leftIv = new ImageView(context);
        leftIv.setVisibility(View.GONE);
        row.addView(leftIv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        centerEt = new AutoCompleteTextView(context);
        centerEt.setSingleLine(true);
        // Removing the field's own background leaves the separate line below as the only
        // underline.
        centerEt.setBackground(null);
        // Width 0 with weight 1 gives the field all the row width left after the visible icons and
        // spinner; hidden ones take none, so the field fills the row until they are shown.
        row.addView(centerEt, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        progress.setVisibility(View.GONE);
        row.addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        rightIv = new ImageView(context);
        rightIv.setVisibility(View.GONE);
        row.addView(rightIv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        underline = new View(context);
        underline.setBackgroundColor(0xFFCCCCCC);
        // One dp rounded to whole pixels and never under one: density 2.625 gives 3 pixels, while
        // density 0.4 would round to 0 and is raised to 1.
        int lineHeight = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        addView(underline, new LayoutParams(LayoutParams.MATCH_PARENT, lineHeight));
    }

    public ImageView getLeftIv() {
        return leftIv;
    }

    public AutoCompleteTextView getCenterEt() {
        return centerEt;
    }

    public ProgressBar getProgress() {
        return progress;
    }

    public ImageView getRightIv() {
        return rightIv;
    }
}
