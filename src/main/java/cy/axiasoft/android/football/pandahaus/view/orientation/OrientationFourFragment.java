/*
 * Shows one orientation page with a main image and two button images, and fades the two buttons in
 * one after the other the first time setMenuVisibility(true) is called. onCreateView reads from
 * the saved state whether that fade is still pending, loads all three drawables through
 * DraweeLoader, and keeps the buttons hidden while the fade is pending. setMenuVisibility runs the
 * fade and clears the flag. onSaveInstanceState writes the flag back, so a recreated page does not
 * replay the fade. The animationPending flag is the only state these methods share.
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

public class OrientationFourFragment extends AbstractSerializableFragment{
    ImageView mainImage;
    ImageView firstButtonImage;
    ImageView secondButtonImage;

    /**
     * Starts as true, so a new instance begins with its buttons hidden. onCreateView reads it to
     * pick the buttons' first visibility, and setMenuVisibility reads it to decide whether to
     * animate.
     */
    boolean animationPending = true;

    /**
     * Gives the fragment an empty arguments Bundle, so getArguments() returns a non-null Bundle
     * that holds no keys.
     */
    public static OrientationFourFragment create(){
        OrientationFourFragment initialFragment = new OrientationFourFragment();

        final Bundle bundle = new Bundle();
        initialFragment.setArguments(bundle);
        return initialFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Only a saved state can change the default of true, so on first creation the fade
            // stays pending. Bundle.getBoolean returns false when the key is missing.
            animationPending = savedInstanceState.getBoolean("startAnimation");
        }
        // The view is inflated with no parent and attachToRoot false, so the container argument is
        // not used.
        View view = inflater.inflate(R.layout.fragment_orientation_four, null, false);
        mainImage = (ImageView) view.findViewById(R.id.or_4_main);
        firstButtonImage = (ImageView) view.findViewById(R.id.or_4_b1);
        secondButtonImage = (ImageView) view.findViewById(R.id.or_4_b2);
        DraweeLoader.getInstance().loadResource(mainImage, R.drawable.orientation_four_main);
        DraweeLoader.getInstance().loadResource(firstButtonImage, R.drawable.orientation_four_first);
        DraweeLoader.getInstance().loadResource(secondButtonImage, R.drawable.orientation_four_second);
        // The main image is shown in both cases. Only the two buttons depend on the flag.
        mainImage.setVisibility(View.VISIBLE);
        if (!animationPending){
            firstButtonImage.setVisibility(View.VISIBLE);
            secondButtonImage.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE, unlike GONE, keeps the buttons' space in the layout, so making them
            // visible later does not move the other views.
            firstButtonImage.setVisibility(View.INVISIBLE);
            secondButtonImage.setVisibility(View.INVISIBLE);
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
        // Relies on onCreateView having assigned the image fields. The fade runs once, because
        // animationPending is cleared below.
        if (isVisible && animationPending){
            final AnimatorSet animatorSet = new AnimatorSet();

            // Button Animation
            firstButtonImage.setAlpha(0f);
            // Alpha is set to 0 before the view becomes visible, so the button does not show at
            // full opacity before the animator draws its first frame.
            firstButtonImage.setVisibility(View.VISIBLE);
            final ObjectAnimator buttonFirstAnimation = ObjectAnimator.ofFloat(firstButtonImage, "alpha", 0f, 1f);
            buttonFirstAnimation.setInterpolator(new DecelerateInterpolator());
            buttonFirstAnimation.setDuration(600l);
            animatorSet.play(buttonFirstAnimation);

            // Button Animation
            secondButtonImage.setAlpha(0f);
            secondButtonImage.setVisibility(View.VISIBLE);
            final ObjectAnimator buttonSeconAnimation = ObjectAnimator.ofFloat(secondButtonImage, "alpha", 0f, 1f);
            buttonSeconAnimation.setInterpolator(new DecelerateInterpolator());
            buttonSeconAnimation.setDuration(600l);
            // after() starts the second fade when the first one ends. At 600 ms each, the first
            // button fades over 0–600 ms and the second over 600–1200 ms, and both slow down as
            // they near full opacity.
            animatorSet.play(buttonSeconAnimation).after(buttonFirstAnimation);

            animatorSet.start();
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
        // Once the fade has run, false is stored here, so a recreated instance shows both buttons
        // at once.
        super.onSaveInstanceState(outState);

    }
}
