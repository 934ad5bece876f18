/*
 * Finds each bound view of the check-sell fragment under a given root view and assigns it to the
 * matching fragment field, the same way ButterKnife.bind does. The findRequiredView calls fail
 * with an exception naming the field when an id is missing from the layout. The AsType variants
 * also cast the view to the field's type. unbind leaves every field set.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class CheckSellBottomSheetDialogFragment_ViewBinding implements Unbinder {
   private CheckSellBottomSheetDialogFragment target;

   /**
    * source is the root that the ids are searched under; for this fragment, that is the frame view
    * holding the added form.
    */
   public CheckSellBottomSheetDialogFragment_ViewBinding(CheckSellBottomSheetDialogFragment target, View source) {
      this.target = target;
      target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
      target.bid_amount = Utils.findRequiredViewAsType(source, R.id.bid_amount, "field 'bid_amount'", EditText.class);
      // The wrapper and the bid button are plain Views, so no cast is needed for them.
      target.bid_asset_wrapper = Utils.findRequiredView(source, R.id.bid_asset_wrapper, "field 'bid_asset_wrapper'");
      target.bid_asset = Utils.findRequiredViewAsType(source, R.id.bid_asset, "field 'bid_asset'", TextView.class);
      target.bid_quantity_amount = Utils.findRequiredViewAsType(source, R.id.bid_quantity_amount, "field 'bid_quantity_amount'", EditText.class);
      target.available = Utils.findRequiredViewAsType(source, R.id.available, "field 'available'", TextView.class);
      target.fee = Utils.findRequiredViewAsType(source, R.id.fee, "field 'fee'", TextView.class);
      target.receive = Utils.findRequiredViewAsType(source, R.id.receive, "field 'receive'", TextView.class);
      target.id_bid = Utils.findRequiredView(source, R.id.id_bid, "field 'id_bid'");
      target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
   }

    @Override
    public void unbind() {

    }
}
