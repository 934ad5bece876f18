package cy.axiasoft.android.core.cam;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cy.axiasoft.android.r360.core.graphics.Logger;

public class MyLinearLayoutManager extends CamLinearLayoutManager {
    private int[] measuredChildSize = new int[2];

    protected MyLinearLayoutManager() {
        super(null, HORIZONTAL, false);
    }

    /**
     * Only padding is taken off the spec; decoration is not. If the view is null, result is left
     * unchanged.
     */
    private void measureChildSize(RecyclerView.Recycler recycler, int position, int widthSpecSize, int heightSpecSize, int[] result) {
        View child = recycler.getViewForPosition(position);
        if (child != null) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();

            child.measure(
                    ViewGroup.getChildMeasureSpec(widthSpecSize, getPaddingLeft() + getPaddingRight(), lp.width),
                    ViewGroup.getChildMeasureSpec(heightSpecSize, getPaddingTop() + getPaddingBottom(), lp.height)
            );

            result[0] = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            result[1] = child.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;

            recycler.recycleView(child);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State recyclerView) {
        try {
            super.onLayoutChildren(recycler, recyclerView);
        } catch (IndexOutOfBoundsException e) {
            // should do nothing on this
            Logger.logVerbose("TAG", "meet a IOOBE in RecyclerView");
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSpecSize = View.MeasureSpec.getSize(widthSpec);
        int heightSpecSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0, height = 0;

        // getItemCount() is read again on each iteration.
        for (int i = 0; i < getItemCount(); i++) {
            measureChildSize(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredChildSize);
            // 0: horizontal orientation
            if (getOrientation() == HORIZONTAL) {
                width = width + measuredChildSize[0];
                if (i == 0) {
                    height = measuredChildSize[1];
                }
            } else {
                height = height + measuredChildSize[1];
                if (i == 0) {
                    width = measuredChildSize[0];
                }
            }
        }
        if (widthMode == View.MeasureSpec.EXACTLY) width = widthSpecSize;
        if (heightMode == View.MeasureSpec.EXACTLY) height = heightSpecSize;

        setMeasuredDimension(width, height);
    }
}
