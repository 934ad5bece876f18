/*
 * Binds views for SimpleMerchantReceiptActivity in ButterKnife's form. The constructor looks up
 * each of the five annotated views by id in the source view and assigns it to the matching
 * activity field. unbind only clears the stored target.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SimpleMerchantReceiptActivity_ViewBinding implements Unbinder {
    private SimpleMerchantReceiptActivity target;

    public SimpleMerchantReceiptActivity_ViewBinding(SimpleMerchantReceiptActivity target, View source) {
        this.target = target;

        // findRequiredView raises an error naming the field when the id is missing from the
        // layout. The AsType variants below also check the view's class.
        target.main_content = Utils.findRequiredView(source, R.id.main_content, "field 'main_content'");
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
        target.btnDialog = Utils.findRequiredViewAsType(source, R.id.btnDialog, "field 'btnDialog'", Button.class);
    }

    @Override
    public void unbind() {
        SimpleMerchantReceiptActivity target = this.target;
        // A second unbind call throws, because the first call already set the target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
    }
}
