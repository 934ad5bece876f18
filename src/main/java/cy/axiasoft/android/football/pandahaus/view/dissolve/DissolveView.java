/*
 * Full-screen overlay that draws dissolve particle animations. attach adds one over an activity's
 * content; animateOut scales up and shakes a target view, then hides it and starts a
 * DissolveAnimator from a snapshot of it; dissolve can also be called directly with any bitmap and
 * bounds. Running animators live in a list that onDraw walks each frame, and each removes itself
 * when it ends.
 */
package cy.axiasoft.android.football.pandahaus.view.dissolve;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class DissolveView extends View {

    private List<DissolveAnimator> animators = new ArrayList<DissolveAnimator>();

    /**
     * Margin in pixels added on each side of the dissolve bounds.
     */
    private int[] offset = new int[2];

    public DissolveView(Context context) {
        super(context);
        initOffset();
    }

    public static DissolveView attach(Activity activity) {
        // The content frame is cast to ViewGroup; the overlay is added last, so it draws above the
        // existing children.
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);

        DissolveView view = new DissolveView(activity);
        root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        return view;
    }

    private void initOffset() {

        // Both entries get 32 dp, so bounds grow equally in x and y.
        Arrays.fill(offset, DissolveUtils.dp2Px(32));
    }

    public void clearAll() {
        // Cleared animators stop being drawn, but any still running will still call their listener
        // when they end.
        animators.clear();
        invalidate();
    }

    public void dissolve(Bitmap bitmap, Rect bounds, long baseDelay, long duration, final AnimatorListenerAdapter listener) {

        // The bounds must be in this overlay's coordinates, since particles are drawn on its
        // canvas.
        DissolveAnimator dissolveAnimator = new DissolveAnimator(this, bitmap, bounds);
        dissolveAnimator.addListener(new AnimatorListenerAdapter() {
            
        	@Override
            public void onAnimationEnd(Animator animation) {
                animators.remove(animation);
                // The listener is called without a null check, so callers must pass one.
                listener.onAnimationEnd(animation);
            }
        });
        
        dissolveAnimator.setStartDelay(baseDelay);
        // Overrides the animator's default duration.
        dissolveAnimator.setDuration(duration);
        // Added before start so onDraw includes it from the first redraw that start requests.
        animators.add(dissolveAnimator);
        dissolveAnimator.start();
        
    }

    public void animateOut(final View target, final AnimatorListenerAdapter listener) {

        // The update uses the animated fraction, which runs 0 to 1 whatever the values are, so
        // scale goes from 0.5 to 1 in the first 250 ms and then stays at 1.
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0, 0.5f).setDuration(500);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
            	target.setScaleX(Math.min(0.5f + animation.getAnimatedFraction(), 1));
            	target.setScaleY(Math.min(0.5f + animation.getAnimatedFraction(), 1));
            }
        });
        
        ValueAnimator shakeItemAnimator = ValueAnimator.ofFloat(0, 1).setDuration(1000);
        shakeItemAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            Random random = new Random();

            @Override public void onAnimationUpdate(ValueAnimator animation) {
            	// Each frame adds a random step of up to 2.5 percent of the size in either
            	// direction; steps accumulate and the offset is never reset.
            	target.setTranslationX(target.getTranslationX() + (random.nextFloat() - 0.5f) * target.getWidth() * 0.05f);
            	target.setTranslationY(target.getTranslationY() + (random.nextFloat() - 0.5f) * target.getHeight() * 0.05f);
            }
        });
        shakeItemAnimator.addListener(new AnimatorListenerAdapter() {
        	
            @Override public void onAnimationEnd(Animator animation) {

                Rect bounds = new Rect();
                // Converts the target's visible rectangle into this overlay's coordinates by
                // subtracting the overlay's screen position, then enlarges it by offset on every
                // side.
                target.getGlobalVisibleRect(bounds);
                
                int[] location = new int[2];
                getLocationOnScreen(location);
                bounds.offset(-location[0], -location[1]);
                bounds.inset(-offset[0], -offset[1]);
                
                // The target shrinks and fades over 150 ms while the particles take its place; its
                // scale and alpha stay at zero afterwards.
                target.animate().setDuration(150).setStartDelay(0).scaleX(0).scaleY(0).alpha(0).start();

                dissolve(DissolveUtils.createBitmapFromView(target), bounds, 0, DissolveAnimator.duration, listener);
            }
        
        });
        
        scaleAnimator.start();
        // Both start together, so the shake lasts twice as long as the scale-up and alone decides
        // when the dissolve begins.
        shakeItemAnimator.start();
        
    }
    

    
    @Override 
    protected void onDraw(Canvas c) {
    	super.onDraw(c);
        // Each animator draws in turn; each draw invalidates, so frames continue while any is
        // started.
        for (DissolveAnimator animator : animators) {
            animator.draw(c);
        }
    }
}
