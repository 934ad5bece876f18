/*
 * Builds a divider decoration that reserves space under each item and computes the rectangle where
 * the divider goes, leaving the painting to the base class. The divider thickness comes from
 * whichever provider the base class holds. An inset provider narrows the divider at its start and
 * end for each position, and it defaults to no inset.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

public class DividerDecoration extends DecorationBase {

    private InsetProvider insetProvider;

    protected DividerDecoration(Builder builder) {
        super(builder);

        insetProvider = builder.insetProvider;
    }

    /**
     * Checks the paint, size and drawable providers in that order and uses the first one that is
     * set; with none set it throws, so one must be configured before layout.
     */
    private int getDividerHeight(int position, RecyclerView parent) {
        if (paintProvider != null) {
            return (int) paintProvider.createDividerPaint(position, parent).getStrokeWidth();
        } else if (sizeProvider != null) {
            return sizeProvider.getSize(position, parent);
        } else if (drawableProvider != null) {
            return drawableProvider.getDrawable(position, parent).getIntrinsicHeight();
        }

        throw new RuntimeException("failed to get size");
    }

    @Override
    protected Rect getBounds(int position, RecyclerView parent, View view) {
        final Rect bounds = new Rect(0, 0, 0, 0);
        // Translation is added so the divider follows items while they animate.
        final int transX = (int) ViewCompat.getTranslationX(view);
        final int transY = (int) ViewCompat.getTranslationY(view);
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        bounds.left = parent.getPaddingLeft() + insetProvider.getStart(position, parent) + transX;
        bounds.right = parent.getWidth() - parent.getPaddingRight() - insetProvider.getEnd(position, parent) + transX;
        final int dividerHeight = getDividerHeight(position, parent);

        // A drawable fills a band dividerHeight tall starting at the item's bottom plus top
        // margin; otherwise a zero-height line sits in the middle of the gap, so a stroke of that
        // width covers it, e.g. bottom 200 and height 4 put the line at 202.
        if (style == Style.DRAWABLE) {
            bounds.top = view.getBottom() + params.topMargin + transY;
            bounds.bottom = bounds.top + dividerHeight;

        } else {
            bounds.top = view.getBottom() + params.topMargin + transY + dividerHeight / 2;
            bounds.bottom = bounds.top;
        }

        return bounds;
    }

    public static class Builder extends BaseBuilder<Builder> {

        private InsetProvider insetProvider = new InsetProvider() {
            @Override
            public int getStart(int position, RecyclerView parent) {
                return 0;
            }

            @Override
            public int getEnd(int position, RecyclerView parent) {
                return 0;
            }
        };

        public Builder(Context context) {
            super(context);
        }

        public DividerDecoration build() {
            // prepare runs before the decoration copies the builder's fields.
            prepare();
            return new DividerDecoration(this);
        }

        public Builder setInsetProvider(InsetProvider insetProvider) {
            this.insetProvider = insetProvider;
            return this;
        }
    }

    ;

    public interface InsetProvider {
        int getStart(int position, RecyclerView parent);

        int getEnd(int position, RecyclerView parent);
    }

    ;

    @Override
    protected void getOffsets(Rect outRect, int position, RecyclerView parent) {
        // The bottom offset equals the divider height, so the reserved gap matches the drawn
        // bounds.
        outRect.set(0, 0, 0, getDividerHeight(position, parent));
    }
}
