package cy.axiasoft.android.core.cam;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class CamSquareFrameLayout extends FrameLayout {

    public CamSquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fits a 3:4 frame inside the given sizes (width:height in portrait, height:width in
     * landscape). It shrinks whichever side is too long and rounds half up. For example, portrait
     * 1000x1600 has 1600*0.75 = 1200, which is not below 1000, so height becomes 1000/0.75 = 1333.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final double TARGET_FRAME_LAYOUT_RATIO = 0.75;
        int myHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int myWidth = View.MeasureSpec.getSize(widthMeasureSpec);

        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            double newWidth = myHeight * TARGET_FRAME_LAYOUT_RATIO;
            if (myWidth > newWidth) {
                myWidth = (int) (newWidth + 0.5);
            } else {
                myHeight = (int) ((myWidth / TARGET_FRAME_LAYOUT_RATIO) + 0.5);
            }
        } else {
            double newHeight = myWidth * TARGET_FRAME_LAYOUT_RATIO;
            if (myHeight > newHeight) {
                myHeight = (int) (newHeight + 0.5);
            } else {
                myWidth = (int) ((myHeight / TARGET_FRAME_LAYOUT_RATIO) + 0.5);
            }
        }

        super.onMeasure(View.MeasureSpec.makeMeasureSpec(myWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(myHeight, View.MeasureSpec.EXACTLY));
    }
}
