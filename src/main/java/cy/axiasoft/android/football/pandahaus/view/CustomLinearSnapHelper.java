/*
 * Snaps a RecyclerView so the chosen item's start edge, not its centre, lines up with the list's
 * padded start. For a LinearLayoutManager, findSnapView picks either the first visible item or the
 * one after it, depending on how much of the first item still shows. calculateDistanceToFinalSnap
 * then returns the scroll offsets that bring that view to the start. The two OrientationHelper
 * fields are created on first use and shared by both paths.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;

public class CustomLinearSnapHelper extends LinearSnapHelper{
    /**
     * Cached by the lazy getters below; once created, each helper stays bound to the layout
     * manager passed on that first call.
     */
    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;

    public CustomLinearSnapHelper() {
    }


    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if(this.horizontalHelper == null) {
            this.horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }

        return this.horizontalHelper;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if(this.verticalHelper == null) {
            this.verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }

        return this.verticalHelper;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if(layoutManager.canScrollHorizontally()) {
            out[0] = this.distanceToStart(targetView, this.getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if(layoutManager.canScrollVertically()) {
            out[1] = this.distanceToStart(targetView, this.getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }

        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Non-linear managers keep the base snap view; a linear one that scrolls horizontally uses
        // the horizontal helper, and any other uses the vertical one.
        return !(layoutManager instanceof LinearLayoutManager)?super.findSnapView(layoutManager):(layoutManager.canScrollHorizontally()?this.findLinearSnapView(layoutManager, this.getHorizontalHelper(layoutManager)):this.findLinearSnapView(layoutManager, this.getVerticalHelper(layoutManager)));
    }

    private int distanceToStart(View targetView, OrientationHelper helper) {
        // A positive value means the view starts past the padding, e.g. a decorated start of 40
        // with 16 px padding gives 24 px to scroll forward.
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    /**
     * Returns null when findFirstVisibleItemPosition() is -1 or findLastCompletelyVisibleItemPosition() equals getItemCount() minus one. Otherwise it picks the first
     * child if its d value is positive and at least half its e value, and the next position if
     * not.
     */
    private View findLinearSnapView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        boolean lastVisible = false;

        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
            int firstChild = linearLayoutManager.findFirstVisibleItemPosition();
            lastVisible = linearLayoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
            // When the last item is already fully visible no snap view is returned, so the end of
            // the list is not pulled back to align a start edge.
            if (firstChild != -1 && !lastVisible) {
                View child = layoutManager.findViewByPosition(firstChild);

                // Keeps the first item while its decorated end is at least half its measured size,
                // e.g. measured 300 with end 160 stays, while end 120 moves on to the next
                // position.
                if(helper.getDecoratedEnd(child)>=helper.getDecoratedMeasurement(child)/2 && helper.getDecoratedEnd(child)>0){
                    return child;
                }else{
                    if(((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1){
                        return null;
                    }

                    return layoutManager.findViewByPosition(firstChild + 1);
                }
            } else {
                return null;
            }
        }

        return super.findSnapView(layoutManager);
    }


}
