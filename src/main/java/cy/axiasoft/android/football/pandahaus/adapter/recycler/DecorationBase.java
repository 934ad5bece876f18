/*
 * Draws list dividers for a RecyclerView and reserves space for them. For each attached child,
 * hasDivider uses the adapter position, the item count and the skip provider to decide whether the
 * row gets a divider. getItemOffsets and onDraw use the same check, so a row with no drawn divider
 * also gets no room. Subclasses supply the geometry through getBounds and getOffsets, and the
 * builder collects the providers; when none is given, prepare falls back to the theme's divider.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the list divider decorations (DividerDecoration): a divider below every row but the
 * last, drawn with the paint of the paint provider, or else with the drawable of the drawable
 * provider (the theme's list divider when no provider is set). Rows the skip provider names get
 * no divider and no offset. Subclasses place the divider (getBounds) and reserve its room
 * (getOffsets).
 */
public abstract class DecorationBase extends RecyclerView.ItemDecoration {

    protected enum Style {
        DRAWABLE, PAINT
    }

    public interface PaintProvider {
        Paint createDividerPaint(int position, RecyclerView parent);
    }

    public interface SizeProvider {
        int getSize(int position, RecyclerView parent);
    }

    public interface DrawableProvider {
        Drawable getDrawable(int position, RecyclerView parent);
    }

    public interface SkipDividerProvider {
        boolean shouldSkipDivider(int position, RecyclerView parent);
    }

    protected final Style style;
    protected final PaintProvider paintProvider;
    protected final SizeProvider sizeProvider;
    protected final DrawableProvider drawableProvider;
    protected final SkipDividerProvider skipProvider;

    protected DecorationBase(BaseBuilder<?> builder) {
        paintProvider = builder.paintProvider;
        sizeProvider = builder.sizeProvider;
        drawableProvider = builder.drawableProvider;
        skipProvider = builder.skipProvider;
        // The paint provider wins whenever it is set, even if a drawable provider is set too.
        style = paintProvider != null ? Style.PAINT : Style.DRAWABLE;
    }

    protected abstract Rect getBounds(int position, RecyclerView parent, View view);

    protected abstract void getOffsets(Rect outRect, int position, RecyclerView parent);

    private boolean hasDivider(int position, RecyclerView parent) {
        // NO_POSITION comes back for a child being removed or not yet bound; such a child gets no
        // divider.
        if (position == RecyclerView.NO_POSITION) return false;
        RecyclerView.Adapter adapter = parent.getAdapter();
        // The last item gets no divider: with 5 items, positions 0 to 3 get one and position 4
        // does not. With no adapter this check is skipped.
        if (adapter != null && position >= adapter.getItemCount() - 1) return false;
        return skipProvider == null || !skipProvider.shouldSkipDivider(position, parent);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are walked, so dividers are drawn just for rows on screen, and
        // the providers are asked again on every draw.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!hasDivider(position, parent)) continue;
            Rect bounds = getBounds(position, parent, child);
            if (style == Style.PAINT) {
                Paint paint = paintProvider.createDividerPaint(position, parent);
                // The bounds serve as the line's two end points, (left, top) to (right, bottom),
                // so a level line needs top equal to bottom.
                c.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);
            } else {
                // In drawable style drawableProvider must be set; prepare sets it only when no
                // paint, size or drawable provider was given.
                Drawable drawable = drawableProvider.getDrawable(position, parent);
                // A drawable shared between rows, such as the theme divider, is moved to each
                // row's bounds just before it is drawn.
                drawable.setBounds(bounds);
                drawable.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (hasDivider(position, parent)) {
            getOffsets(outRect, position, parent);
        } else {
            // Rows without a divider take no extra space, matching onDraw, which draws nothing for
            // them.
            outRect.set(0, 0, 0, 0);
        }
    }

    @SuppressWarnings("unchecked")
    public static class BaseBuilder<T extends BaseBuilder<T>> {
        protected final Context context;
        private PaintProvider paintProvider;
        private SizeProvider sizeProvider;
        private DrawableProvider drawableProvider;
        private SkipDividerProvider skipProvider;

        protected BaseBuilder(Context context) {
            this.context = context;
        }

        /** Paints the divider of each row. */
        public T setColorProvider(PaintProvider provider) {
            this.paintProvider = provider;
            return (T) this;
        }

        /** Names the rows without a divider. */
        public T setDividerProvider(SkipDividerProvider provider) {
            this.skipProvider = provider;
            return (T) this;
        }

        /** Without a paint, size or drawable provider the theme's list divider is drawn. */
        protected void prepare() {
            if (paintProvider == null && sizeProvider == null && drawableProvider == null) {
                // Reads android.R.attr.listDivider from the context's theme and recycles the
                // TypedArray right away; the drawable it handed out is kept by the provider below
                // and given to every row.
                TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
                final Drawable divider = a.getDrawable(0);
                a.recycle();
                drawableProvider = new DrawableProvider() {
                    @Override
                    public Drawable getDrawable(int position, RecyclerView parent) {
                        return divider;
                    }
                };
            }
        }
    }
}
