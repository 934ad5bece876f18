/*
 * Gives each RecyclerView row fixed pixel offsets on its four sides, except rows whose adapter
 * item id is below -1, which get only a 1-pixel bottom offset.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration2 extends RecyclerView.ItemDecoration {

    private int left;
    private int top;
    private int right;
    private int bottom;

    public SpacingItemDecoration2(int space) {
        this.left = space;
        this.top = space;
        this.right = space;
        this.bottom = space;
    }

    public SpacingItemDecoration2(int leftSpace, int topSpace, int rightSpace, int bottomSpace) {
        this.left = leftSpace;
        this.top = topSpace;
        this.right = rightSpace;
        this.bottom = bottomSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);

        // items with an id below -1 are special rows and get no spacing
        boolean apply = !(position >= 0 && parent.getAdapter()!=null && parent.getAdapter().getItemId(position) < -1L);
        
        if (apply) {
            outRect.set(left, top, right, bottom);
        }
        else {
            outRect.set(0, 0, 0, 1);
        }
    }
}
