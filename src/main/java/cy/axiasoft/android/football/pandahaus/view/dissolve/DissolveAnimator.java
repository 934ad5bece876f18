/*
 * Particle burst animation: the constructor samples a 15 by 15 grid of pixel colours from a bitmap
 * into 225 particles clustered at the centre of the given bounds, and the animator drives a shared
 * time value from 0 to 1.4. The owning view calls draw on each frame, which moves every particle
 * to the current time and paints it as a circle, then invalidates the view so drawing repeats.
 * Each particle follows its own parabolic arc, grows, and fades within its own random time window.
 */
package cy.axiasoft.android.football.pandahaus.view.dissolve;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.Random;

public class DissolveAnimator extends ValueAnimator {

    /**
     * Default length in milliseconds; callers may override it with setDuration.
     */
    static long duration = 1536L;
    private View view;
    private Rect bounds;
    private Particle[] particles;

    private Paint paint = new Paint();

    private static final Interpolator interpolator = new AccelerateInterpolator(0.6f);

    /**
     * Sizes in pixels, converted once from dp when the class loads.
     */
    private static final float maxSize = DissolveUtils.dp2Px(5);
    private static final float spread = DissolveUtils.dp2Px(20);
    private static final float baseSize = DissolveUtils.dp2Px(2);
    private static final float minSize = DissolveUtils.dp2Px(1);

    public DissolveAnimator(View view, Bitmap bitmap, Rect boundsToDissolve) {
        this.bounds = new Rect(boundsToDissolve);

        int columns = 15;
        int rows = 15;
        particles = new Particle[columns * rows];

        Random rand = new Random(System.currentTimeMillis());

        // Dividing by columns + 2 and sampling at (i + 1) times the spacing keeps samples inside
        // the bitmap: width 170 gives spacing 10 and x from 10 to 150. A bitmap narrower than 17
        // pixels gives spacing 0, so every sample reads column 0.
        int horizontalSpacing = bitmap.getWidth() / (columns + 2);
        int verticalSpacing = bitmap.getHeight() / (rows + 2);

        for (int j = 0; j < rows; j++) {
            for (int i = 0; i < columns; i++) {
                int x = (i + 1) * horizontalSpacing;
                int y = (j + 1) * verticalSpacing;

                particles[i + j * columns] = createParticle(bitmap.getPixel(x, y), rand);
            }
        }

        this.view = view;

        float overshoot = 0.4f;
        // Values run past 1 so particles keep moving after their arc returns to the start height;
        // Particle.update divides the 0.4 back out.
        setFloatValues(0f, 1f + overshoot);
        setInterpolator(interpolator);
        setDuration(duration);
    }

    private static float lerp(float start, float stop, float amount) {
        return start + (stop - start) * amount;
    }

    private Particle createParticle(int color, Random rand) {
        Particle res = new Particle();
        
        res.color = color;

        res.radius = baseSize;
        // About one particle in five can grow to between 2 and 5 dp; the rest end between 1 and 2
        // dp.
        if (rand.nextFloat() < 0.2f)
            res.maxRadius = lerp(baseSize, maxSize, rand.nextFloat());
        else
            res.maxRadius = lerp(minSize, baseSize, rand.nextFloat());

        float rand_dx = rand.nextFloat();
        // Lift is 20 to 38 percent of the bounds height; when rand_dx is 0.2 or more it gains up
        // to another 20 percent.
        res.lift = bounds.height() * (0.18f * rand.nextFloat() + .2f);
        res.lift = rand_dx < .2f ? res.lift : res.lift + res.lift * 0.2f * rand.nextFloat();
        res.horizontalSpeed = bounds.height() * (rand.nextFloat() - 0.5f) * 1.8f;
        // Horizontal speed starts within plus or minus 0.9 of the height; rand_dx keeps full speed
        // below 0.2, 60 percent below 0.8, else 30 percent.
        res.horizontalSpeed = rand_dx < .2f ? res.horizontalSpeed : res.horizontalSpeed * (rand_dx < .8f ? .6f : .3f);
        // Together these give y = startY + 4 * lift * (time^2 - time), so every particle peaks
        // exactly lift above its start at time 0.5 and is back at start height at time 1, whatever
        // the sign of horizontalSpeed.
        res.verticalSpeed = 4 * res.lift / res.horizontalSpeed;
        res.gravity = -res.verticalSpeed / res.horizontalSpeed;

        // Start positions ignore where the bitmap came from: every particle begins within half of
        // spread of the bounds centre.
        res.startX = res.x = bounds.centerX() + ((rand.nextFloat() - 0.5f) * spread);
        res.startY = res.y = bounds.centerY() + ((rand.nextFloat() - 0.5f) * spread);

        res.fadeInStart = rand.nextFloat() * 0.14f;
        res.fadeOutStart = rand.nextFloat() * 0.4f;

        res.alpha = 1f;

        return res;
    }

    public boolean draw(Canvas c) {
        // Before start is called nothing is drawn and false is returned.
        if (!isStarted()) return false;

        for (Particle p : particles) {
            p.update((Float) getAnimatedValue());
            if (p.alpha <= 0) continue;

            paint.setColor(p.color);
            // Scales the pixel's own alpha by the particle alpha, so 255 at 0.5 gives 127.
            paint.setAlpha((int) (Color.alpha(p.color) * p.alpha));

            c.drawCircle(p.x, p.y, p.radius, paint);
        }
        // Invalidating the whole view each frame keeps onDraw running while the animator is
        // started.
        view.invalidate();
        return true;
    }

    
    @Override
    public void start() {
        super.start();
        // Invalidates the region at once so the first frame is requested without waiting for
        // another redraw.
        view.invalidate(bounds);
    }

    private class Particle {
        
    	float x, y;
        float startX, startY;
        float lift, horizontalSpeed;
        float verticalSpeed;
        float gravity;
        float radius, maxRadius;
        int color;
        float alpha;

        float fadeInStart, fadeOutStart;

        public void update(float time) {
            float overshoot = 0.4f;
            float progress = time / (1f + overshoot);

            // Outside its own window a particle is hidden; fadeInStart 0.1 and fadeOutStart 0.2
            // show it only for progress 0.1 to 0.8.
            if ((progress < fadeInStart) || (progress > 1 - fadeOutStart)) {
                alpha = 0;
                return;
            }

            // Rescales the window to 0..1 and back to time, so progress 0.45 in that example
            // becomes 0.5 and time 0.7.
            progress = (progress - fadeInStart) / (1 - fadeInStart - fadeOutStart);
            time = progress * (1f + overshoot);

            // Fully opaque until 70 percent of the window, then linear down to zero at its end.
            alpha = progress < 0.7f ? 1 : lerp(1, 0, (progress - 0.7f) / 0.3f);
            x = startX + time * horizontalSpeed;
            y = (float) (startY - gravity * Math.pow(time * horizontalSpeed, 2)) - time * horizontalSpeed * verticalSpeed;
            // Time can reach 1.4, so the radius extrapolates past maxRadius near the end.
            radius = lerp(baseSize, maxRadius, time);
        }
    }
}
