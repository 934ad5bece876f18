/*
 * Acts as a placeholder bitmap drawable that draws nothing until its protected delegate is set,
 * then forwards each draw to it.
 */
package cy.axiasoft.android.football.pandahaus.util;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class DelegatingDrawable extends BitmapDrawable {
    protected Drawable drawable;
    @Override
    public void draw(final Canvas canvas) {
        if(drawable != null) {
            drawable.draw(canvas);
        }
    }

}
