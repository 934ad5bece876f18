/*
 * Gives every RecyclerView item the same inset on each side. The inset is set in pixels directly
 * or read from a dimension resource, and it can be limited to above and below.
 */
package cy.axiasoft.android.core.cam.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int right, left, top, bottom;

    public SpaceItemDecoration(int space) {
        this.left = space;
        this.top = space;
        this.right = space;
        this.bottom = space;
    }

    /**
     * getDimensionPixelSize converts the resource to whole pixels, so 8dp on a 2.0-density screen
     * gives 16.
     */
    public SpaceItemDecoration(Context ctx, int spaceDimen) {
        this(ctx.getResources().getDimensionPixelSize(spaceDimen));
    }

    public SpaceItemDecoration(Context ctx, int spaceDimen, boolean verticalOnly) {
        int space = ctx.getResources().getDimensionPixelSize(spaceDimen);
        if (verticalOnly) {
            this.left = 0;
            this.top = space;
            this.right = 0;
            this.bottom = space;
        } else {
            this.left = space;
            this.top = space;
            this.right = space;
            this.bottom = space;
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The offsets do not depend on position, so adjacent items are separated by bottom plus
        // top: a space of 8 leaves 16 between items and 8 at the outer edges.
        outRect.set(left, top, right, bottom);
    }
}
