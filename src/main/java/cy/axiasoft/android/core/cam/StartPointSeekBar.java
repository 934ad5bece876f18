/*
 * Wraps a SeekBar whose raw progress runs from 0 to 200. An internal listener shifts each progress
 * by -100 and hands the result to the caller's own listener type. setNormalizedValue moves the
 * thumb from a 0 to 1 fraction, and valueToNormalized converts a value back into that range.
 */
package cy.axiasoft.android.core.cam;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Seek bar whose values run from -100 to 100 with 0, the neutral setting, in the middle. Values
 * are reported to an OnSeekBarChangeListener; positions can be set as a normalized value from 0
 * to 1.
 */
public class StartPointSeekBar extends SeekBar {

    public interface OnSeekBarChangeListener {
        void onValueChanged(StartPointSeekBar bar, double value);
    }

    private static final int MIN_VALUE = -100;
    private static final int MAX_VALUE = 100;

    private OnSeekBarChangeListener valueListener;

    public StartPointSeekBar(Context context) {
        this(context, null);
    }

    public StartPointSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Max is 200, and the progress of 100 set next is the neutral value 0.
        setMax(MAX_VALUE - MIN_VALUE);
        setProgress(-MIN_VALUE);
        // super is called here so the internal listener takes SeekBar's own slot; the public
        // overload below only stores the caller's listener and leaves this one in place.
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (valueListener != null) {
                    // fromUser is not checked, so progress set in code, such as through
                    // setNormalizedValue, is reported too. For example, progress 0 reports -100
                    // and progress 150 reports 50.
                    valueListener.onValueChanged(StartPointSeekBar.this, progress + MIN_VALUE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.valueListener = listener;
    }

    /**
     * For example -100 gives 0, 0 gives 0.5 and 100 gives 1.
     */
    public double valueToNormalized(int value) {
        return (double) (value - MIN_VALUE) / (MAX_VALUE - MIN_VALUE);
    }

    public void setNormalizedValue(double normalized) {
        // Out-of-range input is clamped, so 1.3 acts as 1.
        normalized = Math.max(0d, Math.min(1d, normalized));
        // For example 0.25 gives progress 50, which the listener reports as -50.
        setProgress((int) Math.round(normalized * (MAX_VALUE - MIN_VALUE)));
    }
}
