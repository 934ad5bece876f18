package cy.axiasoft.android.r360.core.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Utility class for color manipulation and palette extraction.
 */
public class ColorUtils {
    
    /**
     * Creates a color with the specified alpha value.
     * 
     * @param baseColor The base color (RGB will be preserved)
     * @param alpha Alpha value (capped at 255)
     * @return Color with new alpha
     */
    public static int withAlpha(int baseColor, int alpha) {
        // Only values above 255 are clamped. The RGB channels of baseColor are kept, and its own
        // alpha is discarded.
        return Color.argb(
            Math.min(alpha, 255),
            Color.red(baseColor),
            Color.green(baseColor),
            Color.blue(baseColor)
        );
    }

    /**
     * Extracts the primary color from a drawable.
     * 
     * @param drawable Source drawable (must be BitmapDrawable)
     * @param defaultColor Fallback color if extraction fails
     * @return Extracted color or defaultColor
     */
    public static int extractPrimaryColor(Drawable drawable, int defaultColor) {
        if (drawable == null) return defaultColor;
        
        // Any drawable that is not a BitmapDrawable makes this cast throw ClassCastException
        // instead of returning defaultColor.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap == null) return defaultColor;

        androidx.palette.graphics.Palette palette = androidx.palette.graphics.Palette.from(bitmap).generate();
        
        androidx.palette.graphics.Palette.Swatch vibrant = palette.getVibrantSwatch();
        androidx.palette.graphics.Palette.Swatch darkVibrant = palette.getDarkVibrantSwatch();
        androidx.palette.graphics.Palette.Swatch lightVibrant = palette.getLightVibrantSwatch();
        androidx.palette.graphics.Palette.Swatch muted = palette.getMutedSwatch();
        androidx.palette.graphics.Palette.Swatch darkMuted = palette.getDarkMutedSwatch();
        androidx.palette.graphics.Palette.Swatch lightMuted = palette.getLightMutedSwatch();

        // Get populations for comparison
        int lightVibrantPop = lightVibrant != null ? lightVibrant.getPopulation() : 0;
        int vibrantPop = vibrant != null ? vibrant.getPopulation() : 0;

        // Preference: LightVibrant > Vibrant > Muted > LightMuted > DarkVibrant > DarkMuted
        // Exception: If Vibrant has more population than LightVibrant, prefer Vibrant
        if (lightVibrant != null && lightVibrantPop > 0 && vibrantPop > 0 && lightVibrantPop > vibrantPop) {
            // When both populations are positive, the larger one wins. For example, lightVibrant
            // 300 against vibrant 120 returns lightVibrant here, and 120 against 300 returns
            // vibrant below.
            return lightVibrant.getRgb();
        } 
        if (vibrant != null && lightVibrantPop > 0 && vibrantPop > 0 && vibrantPop > lightVibrantPop) {
            return vibrant.getRgb();
        }

        // This is reached on equal populations or when either population is zero. LightVibrant is
        // then taken whenever it exists.
        if (lightVibrant != null) return lightVibrant.getRgb();
        if (vibrant != null) return vibrant.getRgb();
        if (muted != null) return muted.getRgb();
        if (lightMuted != null) return lightMuted.getRgb();
        if (darkVibrant != null) return darkVibrant.getRgb();
        if (darkMuted != null) return darkMuted.getRgb();
        
        return defaultColor;
    }

    /**
     * Extracts the secondary color from a drawable.
     * This is typically a different swatch than the primary color to provide contrast.
     * 
     * @param drawable Source drawable (must be BitmapDrawable)
     * @param defaultColor Fallback color if extraction fails
     * @return Extracted color or defaultColor
     */
    public static int extractSecondaryColor(Drawable drawable, int defaultColor) {
        if (drawable == null) return defaultColor;
        
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap == null) return defaultColor;

        androidx.palette.graphics.Palette palette = androidx.palette.graphics.Palette.from(bitmap).generate();
        
        androidx.palette.graphics.Palette.Swatch vibrant = palette.getVibrantSwatch();
        androidx.palette.graphics.Palette.Swatch darkVibrant = palette.getDarkVibrantSwatch();
        androidx.palette.graphics.Palette.Swatch lightVibrant = palette.getLightVibrantSwatch();
        androidx.palette.graphics.Palette.Swatch muted = palette.getMutedSwatch();
        androidx.palette.graphics.Palette.Swatch darkMuted = palette.getDarkMutedSwatch();
        androidx.palette.graphics.Palette.Swatch lightMuted = palette.getLightMutedSwatch();

        // Get populations for comparison
        int lightVibrantPop = lightVibrant != null ? lightVibrant.getPopulation() : 0;
        int vibrantPop = vibrant != null ? vibrant.getPopulation() : 0;

        // Secondary preference (complementary to primary): 
        // Vibrant > LightVibrant > Muted > LightMuted > DarkVibrant > DarkMuted
        // Exception: if both have a population, the one with the smaller population is returned
        
        if (lightVibrant != null && lightVibrantPop > 0 && vibrantPop > 0 && lightVibrantPop > vibrantPop) {
            // This is the inverse of the primary rule: the smaller population wins. For example,
            // lightVibrant 300 against vibrant 120 returns vibrant. vibrantPop > 0 means vibrant
            // is non-null here.
            return vibrant.getRgb();
        }
        if (vibrant != null && lightVibrantPop > 0 && vibrantPop > 0 && vibrantPop > lightVibrantPop) {
            // lightVibrantPop > 0 means lightVibrant is non-null here.
            return lightVibrant.getRgb();
        }

        // On a tie or a zero population, vibrant comes first, so primary and secondary differ when
        // both swatches exist.
        if (vibrant != null) return vibrant.getRgb();
        if (lightVibrant != null) return lightVibrant.getRgb();
        if (muted != null) return muted.getRgb();
        if (lightMuted != null) return lightMuted.getRgb();
        if (darkVibrant != null) return darkVibrant.getRgb();
        if (darkMuted != null) return darkMuted.getRgb();
        
        return defaultColor;
    }

    /**
     * Checks if a color is considered "dark" (for determining contrast colors).
     * 
     * @param color Color to check
     * @return true if the color is dark
     */
    public static boolean isDarkColor(int color) {
        // Calculate relative luminance
        double luminance = (0.299 * Color.red(color) + 
                           0.587 * Color.green(color) + 
                           0.114 * Color.blue(color)) / 255;
        return !(1 - luminance < 0.5);
    }

    /**
     * Scales a color by the given factor (lighten or darken).
     * 
     * @param color Base color
     * @param factor Scale factor (>1 = lighten, <1 = darken)
     * @return Scaled color
     */
    public static int scaleColor(int color, float factor) {
        int alpha = Color.alpha(color);
        // Each channel is rounded, so red 101 at factor 0.5 gives 51. Red 200 at 1.5 gives 300,
        // which is clamped to 255 below. Alpha is left unchanged.
        int red = Math.round(Color.red(color) * factor);
        int green = Math.round(Color.green(color) * factor);
        int blue = Math.round(Color.blue(color) * factor);
        return Color.argb(alpha, 
                         Math.min(red, 255), 
                         Math.min(green, 255), 
                         Math.min(blue, 255));
    }

    /**
     * Applies a color tint to a drawable (safely handling mutability and API levels).
     * 
     * @param drawable The drawable to tint
     * @param color The color to apply
     */
    public static void tintDrawable(Drawable drawable, int color) {
        if (drawable == null) return;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // mutate() keeps the tint from spreading to other drawables loaded from the same
            // resource, which share state by default.
            drawable.mutate().setTint(color);
        } else {
            // setTint is not available before Lollipop, so an SRC_IN color filter paints the color
            // over the drawable's opaque pixels instead.
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Applies a color tint to a MenuItem icon.
     * The icon is wrapped and mutated before tinting and then set back on the item.
     * 
     * @param item The MenuItem containing the icon to tint
     * @param color The color to apply
     */
    public static void tintMenuItemIcon(MenuItem item, int color) {
        if (item == null) return;
        
        Drawable icon = item.getIcon();
        if (icon == null) return;
        
        Drawable wrapDrawable = DrawableCompat.wrap(icon).mutate();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            DrawableCompat.setTint(wrapDrawable, color);
        } else {
            wrapDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        // The item is given the tinted object explicitly rather than relying on the original icon
        // reference being changed.
        item.setIcon(wrapDrawable);
    }
}
