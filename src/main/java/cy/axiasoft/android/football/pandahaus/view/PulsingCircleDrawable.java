package cy.axiasoft.android.football.pandahaus.view;

import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

/**
 * Draws a dot with a radial-gradient ripple that grows and fades in an endless loop. The
 * constructor starts the animation. Gravity.TOP anchors it near the top-right corner; any other
 * gravity anchors it near the bottom-right.
 */
public class PulsingCircleDrawable extends Drawable {

    /**
     * The radius of the ring.
     */
    private float radius = 60;
    /**
     * Fraction of the progress. This is updated by the {@link #startAnimation()} method.
     */
    private float fraction = 0;
    /**
     * The remaining amount of alpha for the ring. This will be updated by the
     * {@link #startAnimation()} method and will fade from 255 to 0.
     */
    private int alpha = 255;

    /**
     * Center of the ripple, set by {@link #draw(Canvas)} before the shader is built.
     */
    private float rippleX, rippleY;

    /**
     * The endless animation. It is cancelled while the drawable is hidden and started again
     * when it becomes visible.
     */
    private AnimatorSet animatorSet;

    /**
     * When false, draw paints nothing, but the animators keep running and invalidating.
     */
    boolean enabled = true;

    /**
     * Value to set for the color of each part of the ripple.
     */
    private final int color;

    /**
     * Value of the duration of the pulsing animation. In milliseconds.
     */
    private final int duration;

    /**
     * The paint used to draw the gradient area
     */
    private Paint gradientPaint;

    /**
     * The paint used to draw the center dot.
     */
    private Paint fillPaint;

    int gravity = Gravity.TOP;

    /**
     * Constructor. Sets the default parameters, then starts the animation.
     */
    public PulsingCircleDrawable(int pulseColor, int gravity, int duration) {
        this.color = pulseColor;
        this.gravity = gravity;
        this.duration = duration;
        setup();
    }

    /**
     * Gets the current color that the pulsing circle should use.
     *
     * @return The current ARGB color.
     */
    private int currentColor() {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Sets up the paints and runs the animator.
     */
    private void setup() {
        initPaints();
        startAnimation();
    }

    /**
     * Method to start the pulsing animation.
     */
    private void startAnimation() {
        ValueAnimator radiusAnimator = ValueAnimator.ofFloat(0, 1);
        radiusAnimator.setRepeatCount(Animation.INFINITE);
        radiusAnimator.setRepeatMode(Animation.RESTART);
        radiusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                // An exact zero fraction sets alpha back to fully opaque. New ripples start opaque
                // because the alpha keyframes below start every cycle at 255.
                if (fraction == 0) {
                    alpha = 255;
                }
                invalidateSelf();
            }
        });

        // The fade waits a quarter of the duration. For example, with 1000 ms the ripple stays
        // opaque for the first 250 ms. The hold is a keyframe, so every cycle repeats it; its
        // fraction is the decelerated progress at a quarter of the duration.
        float holdFraction = new DecelerateInterpolator().getInterpolation(0.25f);
        ValueAnimator alphaAnimator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofKeyframe("alpha",
                Keyframe.ofInt(0f, 255), Keyframe.ofInt(holdFraction, 255), Keyframe.ofInt(1f, 0)));
        alphaAnimator.setRepeatCount(Animation.INFINITE);
        alphaAnimator.setRepeatMode(Animation.RESTART);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alpha = (Integer) animation.getAnimatedValue();
            }
        });

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(radiusAnimator, alphaAnimator);
        // The set's duration is applied to both child animators, and the decelerate interpolator
        // shapes both the growth and the fade.
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
    }

    /**
     * Updates the shader value.
     */
    private void updateShader() {
        final Rect bounds = getBounds();
        final float x = rippleX;
        final float y = rippleY;
        // The gradient radius is a quarter of the shorter side, e.g. 200x120 bounds give 30. CLAMP
        // paints anything beyond that radius in the edge color.
        final int radius = Math.min(bounds.width(), bounds.height());
        float radius2 = (radius / 4);
        if (radius2 > 0) {
            int color1 = currentColor();
            // Transparent at the center, fading out to the current alpha at the edge, so the
            // ripple reads as a ring.
            int color2 = Color.argb(0, Color.red(color), Color.green(color), Color.blue(color));
            gradientPaint.setShader(new RadialGradient(x, y, radius2, color2, color1, Shader.TileMode.CLAMP));
        } else {
            gradientPaint.setShader(null);
        }
    }

    /**
     * Initializes the paint values.
     */
    private void initPaints() {
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint.setStyle(Paint.Style.FILL);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
    }

    /**
     * Draws the center dot within the circles.
     *
     * @param canvas The current canvas.
     * @param x The x-coordinate of the circle center.
     * @param y The y-coordinate of the circle's center.
     */
    private void drawCenterDot(Canvas canvas, float x, float y) {
        // The dot is 40% of the ripple's full radius, e.g. a radius of 40 gives a 16 px dot.
        float radius = this.radius * 0.4f;
        if (radius > 0) {
            canvas.save();
            canvas.clipRect(x - radius, y - radius, x + radius, y + radius);
            canvas.drawCircle(x, y, radius, fillPaint);
            canvas.restore();
        }
    }

    /**
     * Draws the ripple effect onto the canvas.
     *
     * @param canvas The canvas to draw onto.
     * @param x The x-coordinate of the center of the ripple.
     * @param y The y-coordinate of the center of the ripple.
     */
    private void drawRipple(Canvas canvas, float x, float y) {
        float radius = this.radius * fraction;
        if (radius > 0) {
            canvas.drawCircle(x, y, radius, gradientPaint);
        }
    }

    /**
     * Draws the ripple element onto the canvas.
     *
     * @param canvas The canvas to draw on.
     */
    @Override
    public void draw(Canvas canvas) {
        if (!enabled) {
            return;
        }

        final float x, y;
        if (gravity == Gravity.TOP) {
            // Example for 100x100 bounds: radius = 40 and offset = 100/3/2 ≈ 16.67, so x ≈ 87.33
            // and y ≈ 11.67. x and y are measured from 0, not from bounds.left or bounds.top.
            radius = ((float) getBounds().right - (float) getBounds().left) / 2.5f;
            float ratio = 2f;
            float offset = Math.max(getBounds().right - getBounds().left, getBounds().bottom - getBounds().top) / 3f / ratio;
            // x-coordinate of the center.
            x = getBounds().right - getBounds().left - offset - 1 + 5;
            // y-coordinate of the center.
            y = offset - 5;
        } else {
            radius = ((float) getBounds().right - (float) getBounds().left) / 2.5f;
            // A ratio of 1.8 gives a larger offset: for 100x100, offset ≈ 18.52, which puts the
            // center at about (85.48, 85.48).
            float ratio = 1.8f;
            float offset = Math.max(getBounds().right - getBounds().left, getBounds().bottom - getBounds().top) / 3f / ratio;
            // x-coordinate of the center.
            x = getBounds().right - getBounds().left - offset - 1 + 5;
            // y-coordinate of the center.
            y = getBounds().bottom - getBounds().top - offset - 1 + 5;
        }
        // The shader is rebuilt on every frame because its edge color carries the alpha that
        // changes each frame.
        rippleX = x;
        rippleY = y;
        updateShader();

        drawRipple(canvas, x, y);
        drawCenterDot(canvas, x, y);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (animatorSet != null) {
            if (visible) {
                if (!animatorSet.isStarted()) {
                    animatorSet.start();
                }
            } else {
                animatorSet.cancel();
            }
        }
        return changed;
    }

    @Override
    public void setAlpha(int alpha) {
        gradientPaint.setAlpha(alpha);
        fillPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) { /* Not supported. */}

    @Override
    public int getOpacity() {
        return gradientPaint.getAlpha();
    }

    /**
     * Set the pulsing to happen or not.
     * @param enabled True if the pulsing should occur.
     */
    public void setPulseEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
