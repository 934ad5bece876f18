/*
 * Draws a horizontal dot indicator under a paged horizontal list and moves the highlight between
 * dots while the list scrolls. Each item reserves a 32dp band at the bottom. After the children
 * are drawn, every dot is painted in the inactive colour, then the active colour is laid over the
 * first visible item's dot and shared with the next dot according to how far that item has
 * scrolled off. The list must use a LinearLayoutManager.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PageIndicatorDecoration extends RecyclerView.ItemDecoration {

    /**
     * Sizes are in dp scaled by the system display density, which is read once for the class.
     */
    private static final float density = Resources.getSystem().getDisplayMetrics().density;

    private final int height = (int) (32f * density);
    private final float strokeWidth = 8f * density;
    private final float dotWidth = 2f * density;
    private final float dotGap = 10f * density;
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private final Paint paint = new Paint();

    private int activeColor = 0xFF779EB3;
    private int inactiveColor = 0xFFADADAD;

    public PageIndicatorDecoration() {
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    /**
     * At progress 0 the whole dot at idx is active; otherwise the active segment shrinks from the
     * left of dot idx and grows on dot idx+1 by the same fraction, so at 0.5 each shows half. The
     * last dot has no next dot to grow into.
     */
    private void drawActiveDot(Canvas c, float startX, float startY, int idx, float progress, int count) {
        paint.setColor(activeColor);

        final float full = dotWidth + dotGap;
        if (progress == 0f) {
            startX += full * idx;
            c.drawLine(startX, startY, startX + dotWidth, startY, paint);

        } else {
            startX += idx * full;
            c.drawLine(startX + dotWidth * progress, startY, startX + dotWidth, startY, paint);

            if (idx < count - 1) {
                startX += full;
                c.drawLine(startX, startY, startX + dotWidth * progress, startY, paint);
            }
        }
    }

    private void drawInactiveDots(Canvas c, float startX, float startY, int count) {
        paint.setColor(inactiveColor);

        final float full = dotWidth + dotGap;

        for (int i = 0; i < count; i++) {
            c.drawLine(startX, startY, startX + dotWidth, startY, paint);
            startX += full;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only the bottom is set, so the dots sit below the item content instead of over it.
        outRect.bottom = height;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        if (parent != null && parent.getAdapter() != null) {
            int itemCount = parent.getAdapter().getItemCount();

            // The total width for n dots is n dot widths plus n-1 gaps, e.g. 3 dots span 6dp +
            // 20dp = 26dp, and the row is centred by starting at half the leftover width.
            float totalLength = dotWidth * itemCount;
            float paddingBetweenItems = Math.max(0, itemCount - 1) * dotGap;
            totalLength += paddingBetweenItems;

            float indicatorStartX = (parent.getWidth() - totalLength) / 2f;
            // The dots are centred vertically in the reserved bottom band.
            float indicatorPosY = parent.getHeight() - (height / 2f);

            drawInactiveDots(c, indicatorStartX, indicatorPosY, itemCount);

            final LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();

            int activePosition = layoutManager.findFirstVisibleItemPosition();
            if (activePosition == RecyclerView.NO_POSITION) {
                return;
            }

            final View activeChild = layoutManager.findViewByPosition(activePosition);

            int left = activeChild.getLeft();
            int width = activeChild.getWidth();
            // A child scrolled left has a negative left edge, so -left/width is the fraction
            // scrolled past, e.g. left -540 with width 1080 gives 0.5 before easing by the
            // interpolator.
            float progress = interpolator.getInterpolation(left * -1 / (float) width);

            drawActiveDot(c, indicatorStartX, indicatorPosY, activePosition, progress, itemCount);
        }
    }
}
