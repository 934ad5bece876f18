/*
 * Builds a slider page that shows only an image. It inflates the text render layout, hides its
 * description block, and has the base class bind the slider image view.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.coreimageslider.sliders.BaseSliderView;

public class TextSliderView extends BaseSliderView {
    public TextSliderView(Context context) {
        super(context);
    }

    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.render_type_text, null);
        ImageView imageView = (ImageView) v.findViewById(R.id.coreimageslider_slider_image);
        v.findViewById(R.id.description_layout).setVisibility(View.GONE);
        // The description is hidden before binding, so only the image area stays visible.
        bindImageView(v, imageView);
        return v;
    }
}
