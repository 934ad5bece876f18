/*
 * Linear layout manager that sizes the RecyclerView to fit its items. onMeasure runs measureChild
 * on each item in turn, adds up their sizes along the orientation, and takes the cross-axis size
 * from the first item. The shared childSize array carries each result from measureChild back to
 * onMeasure.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    // measured width and height of a child
    private int[] childSize = new int[2];

    protected CustomLinearLayoutManager() {
        super(null);
    }

    /**
     * Gets a view for the position from the recycler, measures it with the padding taken off,
     * stores its size plus margins in childSize, and returns the view to the recycler. If an
     * exception occurs, childSize keeps the previous item's values.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] childSize) {
        try{
            final View child = recycler.getViewForPosition(position);
            if(child != null) {
                final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();

                child.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), lp.width),
                        ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), lp.height));
                childSize[0] = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                childSize[1] = child.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
                recycler.recycleView(child);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        // Vertical example: items 40, 60 and 50 high, with the first one 300 wide, give a width of
        // 300 and a height of 150.
        for (int i = 0; i < getItemCount(); i++) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);
            if (getOrientation() == HORIZONTAL) {
                width = width + childSize[0];
                if (i == 0) {
                    height = childSize[1];
                }
            } else {
                height = height + childSize[1];
                if (i == 0) {
                    width = childSize[0];
                }
            }
        }
        // An EXACTLY spec replaces the summed size; AT_MOST and UNSPECIFIED keep the sum and do
        // not clamp it.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }
        setMeasuredDimension(width, height);

    }

}
