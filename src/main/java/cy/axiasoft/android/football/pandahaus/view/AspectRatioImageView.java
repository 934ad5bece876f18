/*
 * Sizes an image view so its height follows the drawable's aspect ratio at the width it is given,
 * and tracks which RecyclingBitmapDrawables are on screen. setImageDrawable marks the incoming
 * drawable as in use and then releases the outgoing one, reaching into LayerDrawable layers.
 * Detaching from the window clears the image through the same path, so the last shown drawable is
 * released.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.appcompat.widget.AppCompatImageView;

import cy.axiasoft.android.football.pandahaus.util.RecyclingBitmapDrawable;

public class AspectRatioImageView extends AppCompatImageView
{
    public AspectRatioImageView(Context context) {
        super(context);
    }

    /**
     * A RecyclingBitmapDrawable gets setInUse directly, a LayerDrawable has each layer visited
     * recursively, and anything else, null included, is left untouched.
     */
    private static void setRecursiveAnimating(final Drawable res, boolean startAnimating){
        if(res instanceof RecyclingBitmapDrawable){
            ((RecyclingBitmapDrawable) res).setInUse(startAnimating);
        }else if(res instanceof LayerDrawable){
            LayerDrawable layer = (LayerDrawable) res;
            int numberOfLayers = layer.getNumberOfLayers();
            for(int index = 0; index < numberOfLayers; ++index){
                Drawable layerDrawable = layer.getDrawable(index);
                setRecursiveAnimating(layerDrawable, startAnimating);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the image goes through the overridden setImageDrawable, so the drawable
        // currently shown is marked not in use when the view leaves the window.
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable DrawableToLook = getDrawable();
        if (DrawableToLook != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Height is ceil(width × intrinsicHeight / intrinsicWidth); a width of 300 with a
            // 400×300 drawable gives ceil(225.0) = 225.
            int height = (int) Math.ceil((float) width * (float) DrawableToLook.getIntrinsicHeight() / (float) DrawableToLook.getIntrinsicWidth());
            if (width >= height) {
                setMeasuredDimension(width, height);
            } else {
                setMeasuredDimension(width, height);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The previous drawable is captured before super replaces it, so it can still be released
        // after the new one is marked in use.
        final Drawable oldDrawable = getDrawable();
        super.setImageDrawable(drawable);
        setRecursiveAnimating(drawable, true);
        setRecursiveAnimating(oldDrawable, false);
    }
}
