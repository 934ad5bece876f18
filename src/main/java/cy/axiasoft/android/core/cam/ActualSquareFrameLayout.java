package cy.axiasoft.android.core.cam;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ActualSquareFrameLayout extends FrameLayout {

    public ActualSquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as the height spec too, so height is measured under the same
        // constraint as width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
