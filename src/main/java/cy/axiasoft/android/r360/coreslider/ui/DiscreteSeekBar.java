/*
 * Turns an AppCompatSeekBar into a slider with discrete steps: every whole value is stored
 * internally multiplied by the scale, so the thumb can move smoothly between ticks. When a drag
 * ends, the touch listener rounds the progress to the nearest tick and animates the thumb onto it.
 * If the result lies outside the allowed minimum and maximum, it animates back to the tick nearest
 * where the drag began. Callers see and set unscaled values, and a registered listener hears the
 * outcome. setTickMarkCount must run before any drag, because it sets the step size that the
 * rounding divides by.
 */
package cy.axiasoft.android.r360.coreslider.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

public class DiscreteSeekBar extends AppCompatSeekBar {
    /**
     * Multiplier between the caller's whole values and internal progress, so value 3 is stored as
     * progress 300.
     */
    private static int scale = 100;
    private int startProgress;
    private int minProgress;
    private int maxProgress;
    private int tickCount;
    /**
     * Counts user-driven progress changes during one touch, which tells a drag apart from a single
     * tap.
     */
    private int userChangeCount;
    /**
     * Internal progress between two adjacent ticks; setTickMarkCount makes it equal to scale.
     */
    private float stepSize;
    private OnDiscreteSeekBarChangeListener listener;
    private static String progressProperty = "progress";

    /**
     * Callbacks receive unscaled values; an out-of-range release reports the bound first, then the
     * value the bar returns to.
     */
    public interface OnDiscreteSeekBarChangeListener {
        void onValueSelected(int value);
        void onAboveMaximum();
        void onBelowMinimum();
    }

    /**
     * Constructor
     *
     * @param context  The current context
     * @param attrs    The attributes for the style
     */
    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.tickCount = 0;
        this.stepSize = 0;
        this.startProgress = 0;
        this.minProgress = 0;
        this.maxProgress = 0;
        this.userChangeCount = 0;

        init(context, attrs);
    }

    /**
     * Initializes the slider
     *
     * @param context  The Activity Context
     * @param attrs    The attributes for the style
     */
    private void init(Context context, AttributeSet attrs) {

        this.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                int progress = seekBar.getProgress();
                // With stepSize 100, progress 250 leaves remainder 50 and rounds up to 300, while
                // 249 rounds down to 200.
                int temp;

                // Snap to the nearest tick
                if(progress % stepSize >= stepSize / 2){
                    temp = (int)((progress / (int) stepSize + 1) * stepSize);
                } else {
                    temp = (int)((progress / (int) stepSize) * stepSize);
                }

                // The bounds are scaled values, so a tick equal to either bound still counts as
                // allowed.
                if (temp >= minProgress && temp <= maxProgress) {

                    // After a real drag, animate from where the finger let go; after at most one
                    // change, as with a tap, start from the pre-touch position so the thumb
                    // visibly slides from there.
                    if (userChangeCount > 1) {
                        ObjectAnimator animation = ObjectAnimator.ofInt(seekBar, progressProperty, progress, temp);
                        animation.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
                        animation.setInterpolator(new DecelerateInterpolator());
                        animation.start();
                    } else {
                        ObjectAnimator animation = ObjectAnimator.ofInt(seekBar, progressProperty, startProgress, temp);
                        animation.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
                        animation.setInterpolator(new DecelerateInterpolator());
                        animation.start();
                    }

                    // Reset here so the next touch starts counting from zero.
                    userChangeCount = 0;
                    if (DiscreteSeekBar.this.listener != null) {
                        DiscreteSeekBar.this.listener.onValueSelected(temp/scale);
                    }

                } else {
                    // Out of the allowed range: return to the tick nearest the start position
                    int restored;
                    if(startProgress % stepSize >= stepSize / 2){
                        restored = (int)((startProgress / (int) stepSize + 1) * stepSize);
                    } else {
                        restored = (int)((startProgress / (int) stepSize) * stepSize);
                    }

                    // Only the lower bound is clamped; the start position is rounded to a tick
                    // before this check.
                    if (restored < minProgress) {
                        restored = minProgress;
                    }

                    ObjectAnimator animation = ObjectAnimator.ofInt(seekBar, progressProperty, progress, restored);
                    animation.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
                    animation.setInterpolator(new DecelerateInterpolator());
                    animation.start();

                    userChangeCount = 0;
                    if (DiscreteSeekBar.this.listener != null) {

                        // temp is outside the range here, so if it is not below the minimum it
                        // must be above the maximum.
                        if (temp < minProgress) {
                            DiscreteSeekBar.this.listener.onBelowMinimum();
                        } else {
                            DiscreteSeekBar.this.listener.onAboveMaximum();
                        }

                        DiscreteSeekBar.this.listener.onValueSelected(restored/scale);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Recorded before any movement so an out-of-range release can return here.
                startProgress = seekBar.getProgress();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Changes made in code, including the snapping animation, do not count.
                    userChangeCount++;
                }
            }
        });
    }

    /////////// GETTER METHODS //////////

    public int getProgressNormalize() {
        // Integer division truncates, so progress 250 in the middle of an animation reads as 2.
        return super.getProgress()/scale;
    }

    /////////// SETTER METHODS //////////

    public void setMaxAvailableProgress(int value) {
        // Call after setTickMarkCount, which overwrites this limit with the full range.
        maxProgress = value*scale;
    }

    public void setMinProgress(int value) {
        minProgress = value*scale;
    }

    public void setOnDiscreteSeekBarChangeListener(OnDiscreteSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setProgressMultiplied(int progress) {
        // The listener is told of the unscaled value, just as after a drag.
        super.setProgress(progress*scale);
        if (DiscreteSeekBar.this.listener != null)
            DiscreteSeekBar.this.listener.onValueSelected(progress*scale/scale);
    }

    public void setTickMarkCount(int tickCount) {
        // At least two ticks keep the divisor below above zero.
        if (tickCount < 2) {
            tickCount = 2;
        }
        this.tickCount = tickCount;
        // Five ticks give a maximum of 400 and step 100, for values 0 to 4.
        setMax((this.tickCount-1)*scale);
        maxProgress = getMax();
        stepSize = getMax()/(this.tickCount-1);
    }
}
