/*
 * Shows an orientation page with a title, a main image and two secondary images. The first time
 * setMenuVisibility(true) is called, the title animates in, then the two images fade in one after
 * the other. onCreateView reads the pending flag from the saved state, loads the three drawables
 * through DraweeLoader, and hides the title and both images while the intro is pending.
 * setMenuVisibility builds one AnimatorSet that holds the title's scale-and-fade and the two image
 * fades. It then clears the flag, and onSaveInstanceState stores it, so a recreated page shows
 * everything at once.
 */
package cy.axiasoft.android.football.pandahaus.view.orientation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;

public class OrientationOneFragment extends AbstractSerializableFragment{
    View titleView;
    ImageView firstImage;
    ImageView secondImage;
    ImageView mainImage;

    /**
     * Starts as true, so a new instance begins with its title and secondary images hidden until
     * the intro plays.
     */
    boolean animationPending = true;

    /**
     * Gives the fragment an empty arguments Bundle, so getArguments() returns a non-null Bundle
     * that holds no keys.
     */
    public static OrientationOneFragment create(){
        OrientationOneFragment orientationOneFragment = new OrientationOneFragment();

        final Bundle bundle = new Bundle();
        orientationOneFragment.setArguments(bundle);
        return orientationOneFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Only a saved state can change the default of true, so on first creation the intro
            // stays pending. Bundle.getBoolean returns false when the key is missing.
            animationPending = savedInstanceState.getBoolean("startAnimation");
        }
        // The view is inflated with no parent and attachToRoot false, so the container argument is
        // not used.
        View view = inflater.inflate(R.layout.fragment_orientation_one, null, false);
        titleView = view.findViewById(R.id.title);
        firstImage = (ImageView) view.findViewById(R.id.or_1_b1);
        secondImage = (ImageView) view.findViewById(R.id.or_1_b2);
        mainImage = (ImageView) view.findViewById(R.id.or_1_main);
        DraweeLoader.getInstance().loadResource(firstImage, R.drawable.orientation_one_first);
        DraweeLoader.getInstance().loadResource(secondImage, R.drawable.orientation_one_second);
        DraweeLoader.getInstance().loadResource(mainImage, R.drawable.orientation_one_main);
        // The main image is shown whether or not the intro has run.
        mainImage.setVisibility(View.VISIBLE);
        if (!animationPending){
            titleView.setVisibility(View.VISIBLE);
            firstImage.setVisibility(View.VISIBLE);
            secondImage.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE keeps each view's space in the layout, so making them visible later does
            // not move the main image.
            titleView.setVisibility(View.INVISIBLE);
            firstImage.setVisibility(View.INVISIBLE);
            secondImage.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    @Override
    public void showEmptyState() {

    }

    @Override
    public boolean isEmpty() {
        // Always reports that the page has content, so showEmptyState has nothing to do.
        return false;
    }

    @Override
    public void setMenuVisibility(boolean isVisible) {
        super.setMenuVisibility(isVisible);
        // Relies on onCreateView having assigned the view fields. The intro runs once, because
        // animationPending is cleared below.
        if (isVisible && animationPending){
            final AnimatorSet animatorSet = new AnimatorSet();

            // Title Animation
            titleView.setAlpha(0f);
            // Alpha is set to 0 before the title becomes visible, so it does not show fully opaque
            // at 1.5x before the animation starts.
            titleView.setVisibility(View.VISIBLE);
            final ObjectAnimator titleScaleXAnimation = ObjectAnimator.ofFloat(titleView, "scaleX", 1.5f, 1f);
            titleScaleXAnimation.setDuration(500);
            final ObjectAnimator titleScaleYAnimation = ObjectAnimator.ofFloat(titleView, "scaleY", 1.5f, 1f);
            titleScaleYAnimation.setDuration(500);
            final ObjectAnimator titleAlphaAnimation = ObjectAnimator.ofFloat(titleView, "alpha", 0f, 1f);
            titleAlphaAnimation.setDuration(500); // 0.5 secs
            // with() starts the three title animators together. Over 500 ms the title shrinks from
            // 1.5x to normal size on both axes while it fades in. No interpolator is set, so each
            // uses the ValueAnimator default.
            animatorSet.play(titleScaleXAnimation).with(titleScaleYAnimation).with(titleAlphaAnimation);

            // Button Animation
            firstImage.setAlpha(0f);
            firstImage.setVisibility(View.VISIBLE);
            final ObjectAnimator buttonFirstAnimation = ObjectAnimator.ofFloat(firstImage, "alpha", 0f, 1f);
            buttonFirstAnimation.setInterpolator(new DecelerateInterpolator());
            buttonFirstAnimation.setDuration(600l);
            // This fade is tied to the end of the scaleX animator. That animator ends with the
            // other two title animators because all three last 500 ms, so the first image fades
            // over 500–1100 ms.
            animatorSet.play(buttonFirstAnimation).after(titleScaleXAnimation);

            // Button Animation
            secondImage.setAlpha(0f);
            secondImage.setVisibility(View.VISIBLE);
            final ObjectAnimator buttonSeconAnimation = ObjectAnimator.ofFloat(secondImage, "alpha", 0f, 1f);
            buttonSeconAnimation.setInterpolator(new DecelerateInterpolator());
            buttonSeconAnimation.setDuration(600l);
            // The second image fades over 1100–1700 ms, so the whole intro takes 1.7 s.
            animatorSet.play(buttonSeconAnimation).after(buttonFirstAnimation);

            animatorSet.start();
            // Cleared right after starting so a later visibility change does not replay it; onSaveInstanceState
            // saves this value.
            animationPending = false;
        }
    }

    /**
     * onPause, onResume and onCreate only pass the call on to the superclass.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Writes the flag under the same key onCreateView reads back; the two key strings must stay identical.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // rememeber to save the state of the animation
        outState.putBoolean("startAnimation", animationPending);
        // Once the intro has run, false is stored here, so a recreated instance shows the title
        // and both images at once.
        super.onSaveInstanceState(outState);
    }
}
