/*
 * Adds vertical gaps between RecyclerView items: each item gets spacing pixels below it, and when
 * firstItemTopOffset is positive, the item at adapter position zero or below also gets that offset
 * above it.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int firstItemTopOffset;
    
    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
        firstItemTopOffset = 0;
    }

    public SpacingItemDecoration(int spacing, int firstItemTopOffset) {
        this.spacing = spacing;
        this.firstItemTopOffset = firstItemTopOffset;
    }

    public SpacingItemDecoration(Context context, int spacing) {
        // Here spacing is a dimension resource id, converted to pixels before delegating.
        this(context.getResources().getDimensionPixelSize(spacing));
    }

    public SpacingItemDecoration(Context context, int spacing, int firstItemTopOffset) {
        this(context.getResources().getDimensionPixelSize(spacing), firstItemTopOffset);
    }
    
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The outRect.set calls below overwrite whatever the superclass set, and a
        // firstItemTopOffset of zero or less turns off the top offset for every item.
        super.getItemOffsets(outRect, view, parent, state);
        
        //if this is the first item, offset from the top as well as the bottom
        if (firstItemTopOffset <= 0)
            outRect.set(0, 0, 0, spacing);
        else if (parent.getChildAdapterPosition(view) <= 0)
            outRect.set(0, firstItemTopOffset, 0, spacing);
        else
            outRect.set(0, 0, 0, spacing);
            
    }
}
