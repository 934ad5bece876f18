/*
 * Gives every grid item a margin of spacing pixels on all four sides, except items whose span size
 * is not 1, which get only a bottom margin. Without a layout manager set, all items get the
 * four-sided margin.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.Px;
import androidx.recyclerview.widget.RecyclerView;

import cy.axiasoft.android.football.pandahaus.view.FastScrollGridLayoutManager;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private FastScrollGridLayoutManager layoutManager;

    public GridSpacingItemDecoration(@Px int spacing) {
        this.spacing = spacing;
    }

    public GridSpacingItemDecoration(Context context, @DimenRes int spacing) {
        this(context.getResources().getDimensionPixelSize(spacing));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);
        // A missing layout manager, span lookup or adapter, or a view with no adapter position
        // (NO_POSITION, -1), falls back to the four-sided margin.
        if (layoutManager != null && layoutManager.getSpanSizeLookup() != null && pos >= 0 && parent.getAdapter() != null) {
            // With spacing 8, a one-span item gets 8 px on each side, while a two-span item gets
            // 0, 0, 0, 8.
            if (layoutManager.getSpanSizeLookup().getSpanSize(pos) == 1) {
                outRect.set(spacing, spacing, spacing, spacing);
            } else
                outRect.set(0, 0, 0, spacing);
        }
        else
            outRect.set(spacing, spacing, spacing, spacing);
    }

    public void setLayoutManager(FastScrollGridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }
}
