package cy.axiasoft.android.core.cam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Draws its drawable as a rounded square whose side is the smaller measured dimension, with a
 * corner radius of a quarter of that side.
 */
public class CamRoundedCornerImageView extends AppCompatImageView {
    protected Bitmap cachedBitmap;
    protected int defaultSize;

    protected int borderWidth;
    protected int borderColor = 0xffff0000;
    protected int borderStrikeColor = 0;
    protected Paint fillPaint;
    protected Paint borderPaint;
    protected Paint strikePaint;
    private float strokeWidth = 2.0f;

    public CamRoundedCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CamRoundedCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);

        strikePaint = new Paint();
        strikePaint.setStyle(Paint.Style.STROKE);
        strikePaint.setAntiAlias(true);
    }

    /**
     * EXACTLY and AT_MOST both take the spec size. UNSPECIFIED falls back to defaultSize, which is
     * set only in onDraw and is 0 before the first draw.
     */
    private int measureHeight(int measureSpec) {
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);

        int result;

        if (specMode == View.MeasureSpec.EXACTLY || specMode == View.MeasureSpec.AT_MOST) {
            result = specSize;
        } else {
            result = defaultSize;
        }

        // Height always gets 2 extra pixels, so for the same spec it is larger than what
        // measureWidth returns.
        result += 2;

        return result;
    }

    private int measureWidth(int measureSpec) {
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);

        int result;

        if (specMode == View.MeasureSpec.EXACTLY || specMode == View.MeasureSpec.AT_MOST) {
            result = specSize;
        } else {
            result = defaultSize;
        }
        return result;
    }

    /**
     * A BitmapDrawable returns its own bitmap at its own size. Anything else is drawn into a new
     * size x size ARGB_8888 bitmap, so size must be positive or createBitmap throws.
     */
    public Bitmap drawableToBitmap(Drawable drawable, int size) {
        if (drawable == null) return null;
        else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap generatedBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(generatedBitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return generatedBitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The side is min(measured width, measured height); for example, 300x302 gives 300.
        defaultSize = getMeasuredWidth();
        if (getMeasuredHeight() < defaultSize) {
            defaultSize = getMeasuredHeight();
        }

        cachedBitmap = drawableToBitmap(getDrawable(), defaultSize);


        if (cachedBitmap != null) {
            // Scaling to the side lets the CLAMP shader map the image onto the square at 1:1.
            BitmapShader shader = new BitmapShader(Bitmap.createScaledBitmap(cachedBitmap, defaultSize, defaultSize, false), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            fillPaint.setShader(shader);

            RectF rect = new RectF();
            // The rect is inset by borderWidth + strokeWidth on every side. With borderWidth 0 and
            // strokeWidth 2, a side of 300 draws from 2 to 298.
            rect.set(borderWidth + strokeWidth, borderWidth + strokeWidth,
                    defaultSize - borderWidth - strokeWidth, defaultSize - borderWidth - strokeWidth);
            // The radius uses integer division: a side of 302 gives 75.
            canvas.drawRoundRect(rect, defaultSize / 4, defaultSize / 4, fillPaint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    public void setBorderColor(int color) {
        if (borderPaint != null) {
            borderColor = color;
            borderPaint.setColor(color);
        }
        // The strike color follows the border color only while it is still 0.
        if (borderStrikeColor == 0) {
            borderStrikeColor = color;
            strikePaint.setColor(color);
        }
        invalidate();
    }

    public void setBorderStrikeColor(int color) {
        // 0 is ignored, so once set, the strike color no longer follows setBorderColor.
        if (strikePaint != null && color != 0) {
            borderStrikeColor = color;
            strikePaint.setColor(color);
        }
        invalidate();
    }
}
