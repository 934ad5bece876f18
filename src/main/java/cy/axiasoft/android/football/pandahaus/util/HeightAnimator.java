/*
 * Collapses a view from its measured height to zero over 200 ms by rewriting its layout height on
 * each animation frame and requesting a new layout; an optional listener gets the animation
 * callbacks.
 */
package cy.axiasoft.android.football.pandahaus.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimator {
	public static void collapse(final View view, Animation.AnimationListener animListener) {
		final int initialHeight = view.getMeasuredHeight();
		Animation a = new Animation() {

			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// The last frame sets exactly 0, so rounding can't leave a sliver; for example, a
				// 300 px view is 150 px half way.
				if (interpolatedTime == 1) {
					view.getLayoutParams().height = 0;
					view.requestLayout();
				} else {
					view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
					view.requestLayout();
				}
			}

			public boolean willChangeBounds() {
				return true;
			}
		};
		if (animListener != null) {
			a.setAnimationListener(animListener);
		}
		a.setDuration(200);
		view.startAnimation(a);
	}
}
