package cy.axiasoft.android.r360.coreimageslider.sliders;

import android.content.Context;

/**
 * Base of the slides that build their view from a layout.
 */
public abstract class BaseSliderView extends SliderItem {

    protected BaseSliderView(Context context) {
        super(context);
    }
}
