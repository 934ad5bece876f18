package cy.axiasoft.android.football.pandahaus.shimmer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Text field in one row with an icon on the right, above an underline whose look can be swapped
 * (for example to an error state) and put back with resetState.
 */
public class FontImageEditTextUnderline extends LinearLayout {

    private EditText centerEt;
    private ImageView rightIv;
    private ImageView leftIv;
    private ImageView rightIv1;
    private View underline;
    private static final int DEFAULT_UNDERLINE_COLOR = 0xFFCCCCCC;

    public FontImageEditTextUnderline(Context context) {
        super(context);
        init(context);
    }

    public FontImageEditTextUnderline(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FontImageEditTextUnderline(Context context, AttributeSet attrs, int defStyleAttr) {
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

        centerEt = new EditText(context);
        centerEt.setBackground(null);
        row.addView(centerEt, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        rightIv = new ImageView(context);
        rightIv.setVisibility(View.GONE);
        row.addView(rightIv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        rightIv1 = new ImageView(context);
        rightIv1.setVisibility(View.GONE);
        row.addView(rightIv1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        underline = new View(context);
        underline.setBackgroundColor(DEFAULT_UNDERLINE_COLOR);
        int lineHeight = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        addView(underline, new LayoutParams(LayoutParams.MATCH_PARENT, lineHeight));
    }

    public EditText getCenterEt() {
        return centerEt;
    }

    /** The icon before the text, hidden until a caller shows it. */
    public ImageView getIvLeft() {
        return leftIv;
    }

    public ImageView getRightIv() {
        return rightIv;
    }

    /** A second icon after the right one, hidden until a caller shows it. */
    public ImageView getRightIv1() {
        return rightIv1;
    }

    /** Shows the given icon as the right icon (the state of the text entered). */
    public void setStatusIcon(int resId) {
        rightIv.setImageResource(resId);
        rightIv.setVisibility(View.VISIBLE);
    }

    /**
     * Draws the underline with the given drawable resource.
     */
    public void setUnderlineResource(int resId) {
        underline.setBackgroundResource(resId);
    }

    /**
     * Back to the plain underline with the right icon hidden.
     */
    public void resetState() {
        underline.setBackgroundColor(DEFAULT_UNDERLINE_COLOR);
        rightIv.setVisibility(View.GONE);
    }
}
