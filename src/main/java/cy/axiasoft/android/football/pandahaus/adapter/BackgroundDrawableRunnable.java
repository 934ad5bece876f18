/*
 * When run, makes the parent FlashRunnable's view background transparent and then sets the
 * drawable given at construction, so the view ends up showing that drawable rather than a solid
 * color.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

class BackgroundDrawableRunnable implements Runnable {
    final FlashRunnable parent;
    final Drawable drawable;

    BackgroundDrawableRunnable(FlashRunnable parent, Drawable drawable) {
        this.parent = parent;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        parent.view.setBackgroundColor(Color.TRANSPARENT);
        parent.view.setBackground(drawable);
    }
}
