/*
 * Supplies item offsets for a conversation list: a bottom gap below each item and, when a top
 * offset is set, extra space above the first item. With a top offset and a non-zero last-item
 * height, items whose adapter row is view type 0 and whose post source is a Post2 shared with
 * others get the last-item height as their bottom gap instead. Heights may be given in pixels or
 * as dimension resources, which are resolved to pixel sizes when set.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.RecyclerView;

import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Post2;

public class ConversationDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * All three are pixel sizes; lastItemHeight stays 0 until setLastItemHeightRes is called,
     * which keeps the shared-post case off.
     */
    private int height, lastItemHeight, topOffset;

    public ConversationDividerDecoration(int height) {
        this.height = height;
        this.topOffset = 0;
    }

    public ConversationDividerDecoration(int height, int topOffset) {
        this.height = height;
        this.topOffset = topOffset;
    }

    public ConversationDividerDecoration(Context context, @DimenRes int heightRes) {
        this(context.getResources().getDimensionPixelSize(heightRes));
    }

    public ConversationDividerDecoration(Context context, @DimenRes int heightRes, int topOffset) {
        this(context.getResources().getDimensionPixelSize(heightRes), topOffset);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Without a positive top offset every item gets the plain bottom gap and the last-item
        // height is never consulted.
        if (topOffset <= 0) {
            outRect.set(0, 0, 0, height);
        } else {
            int position = parent.getChildAdapterPosition(view);
            // Position 0 and NO_POSITION (-1) both take the top offset, e.g. topOffset 16 and
            // height 8 give the first item 16 above and 8 below.
            if (position <= 0) {
                outRect.set(0, topOffset, 0, height);
            } else {
                boolean shouldUseLastItemHeight = false;
                // The cheap checks run first, so the adapter cast and item lookup happen only for
                // type-0 rows of the conversation adapter.
                if (lastItemHeight != 0
                        && parent.getAdapter() != null
                        && parent.getAdapter().getItemViewType(position) == 0
                        && parent.getAdapter() instanceof RecyclerConversationAdapterHybrid) {
                    RecyclerConversationAdapterHybrid adapter = (RecyclerConversationAdapterHybrid) parent.getAdapter();
                    Post post = adapter.getItem(position);

                    if (post != null) {
                        Entity entity = post.getSource();
                        if (entity != null && entity instanceof Post2) {
                            if (((Post2) entity).isSharedWithOthers()) {
                                shouldUseLastItemHeight = true;
                            }
                        }
                    }
                }

                if (shouldUseLastItemHeight) {
                    outRect.set(0, 0, 0, lastItemHeight);
                } else {
                    outRect.set(0, 0, 0, height);
                }
            }
        }
    }

    public void setHeightRes(Context context, @DimenRes int heightRes) {
        this.height = context.getResources().getDimensionPixelSize(heightRes);
    }

    public void setLastItemHeightRes(Context context, @DimenRes int lastItemHeightRes) {
        this.lastItemHeight = lastItemHeightRes;
        // A resource id of 0 is stored as 0 instead of being resolved, which turns the shared-post
        // gap off again.
        if (lastItemHeightRes != 0) {
            this.lastItemHeight = context.getResources().getDimensionPixelSize(lastItemHeightRes);
        }
    }
}
