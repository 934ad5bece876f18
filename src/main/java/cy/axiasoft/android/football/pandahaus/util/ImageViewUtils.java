package cy.axiasoft.android.football.pandahaus.util;

import android.widget.ImageView;

import cy.axiasoft.android.r360.core.graphics.ColorUtils;

/**
 * Static methods to assist with Image Views. Intended mainly to avoid repetitive, boilerplate code.
 */
public class ImageViewUtils {

	/**
	 * Only sets the image resource to the ImageView if imageResourceId is a valid value.
	 * 
	 * @param imageView The image view.
	 * @param imageResourceId The identifier of the image resource.
	 */
	public static void setImageIfValid(ImageView imageView, int imageResourceId) {

		// A zero or negative id leaves whatever image the view already shows.
		if (imageResourceId > 0) {

			imageView.setImageResource(imageResourceId);
		}
	}

	/**
	 * Sets the image to a resource id, applying a tint to the drawable when a colour is given.
	 * 
	 * @param imageView The image view.
	 * @param resourceId The identifier of the image resource.
	 * @param color Colour with which to tint the image.
	 */
	public static void setTintedImage(ImageView imageView, int resourceId, int color) {

		if (resourceId > 0) {

			imageView.setImageResource(resourceId);
			// A colour of 0 means no tint, so fully transparent can't be used as a tint colour.
			if (color != 0) {

				ColorUtils.tintDrawable(imageView.getDrawable(), color);
			}
		}
	}
}
