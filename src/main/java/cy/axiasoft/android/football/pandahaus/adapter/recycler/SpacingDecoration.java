/*
 * Gives every item the same left and right offset and no top or bottom offset, whichever
 * constructor is used; the one-argument form uses a single spacing for both sides.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int left, top, right, bottom;

    public SpacingDecoration(int spacing) {
        left = spacing;
        top = 0;
        right = spacing;
        bottom = 0;
    }

    public SpacingDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = 0;
        this.right = right;
        this.bottom = 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(left, top, right, bottom);
    }
}
