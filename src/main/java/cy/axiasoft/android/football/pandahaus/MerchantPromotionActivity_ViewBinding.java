/*
 * Binds MerchantPromotionActivity's ten views for ButterKnife. The constructor finds each id in
 * the given root view and assigns it to the matching @BindView field, throwing if any view is
 * absent or has the wrong type, and unbind nulls them all. Unbind works once; a second call throws
 * IllegalStateException.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MerchantPromotionActivity_ViewBinding implements Unbinder {
    private MerchantPromotionActivity target;

    public MerchantPromotionActivity_ViewBinding(MerchantPromotionActivity target, View source) {
        this.target = target;

        target.promotion_image = Utils.findRequiredViewAsType(source, R.id.promotion_image, "field 'promotion_image'", ImageView.class);
        target.promotion_title = Utils.findRequiredViewAsType(source, R.id.promotion_title, "field 'promotion_title'", TextView.class);
        target.percent = Utils.findRequiredViewAsType(source, R.id.percent, "field 'percent'", EditText.class);
        // The four picker triggers and the add button are stored as plain Views, so any view type
        // works for those ids; the activity only sets click listeners on them.
        target.start_date = Utils.findRequiredView(source, R.id.start_date, "field 'start_date'");
        target.start_time = Utils.findRequiredView(source, R.id.start_time, "field 'start_time'");
        target.start_string = Utils.findRequiredViewAsType(source, R.id.start_string, "field 'start_string'", TextView.class);
        target.end_date = Utils.findRequiredView(source, R.id.end_date, "field 'end_date'");
        target.end_time = Utils.findRequiredView(source, R.id.end_time, "field 'end_time'");
        target.end_string = Utils.findRequiredViewAsType(source, R.id.end_string, "field 'end_string'", TextView.class);
        target.add_promotion = Utils.findRequiredView(source, R.id.add_promotion, "field 'add_promotion'");
    }

    @Override
    public void unbind() {
        MerchantPromotionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields means a repeated unbind hits the check above and
        // fails.
        this.target = null;

        // Each field bound in the constructor is nulled here, so a new @BindView field needs a
        // line in both places.
        target.promotion_image = null;
        target.promotion_title = null;
        target.percent = null;
        target.start_date = null;
        target.start_time = null;
        target.start_string = null;
        target.end_date = null;
        target.end_time = null;
        target.end_string = null;
        target.add_promotion = null;
    }
}
