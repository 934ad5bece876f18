/*
 * Connects each view field of MyFollowCodeActivity that carries a BindView annotation to the view
 * with the same id in a source view tree, and unbind releases them again. All eleven lookups
 * happen in the constructor, so a layout lacking any of these ids fails when binding rather than
 * on first use.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MyFollowCodeActivity_ViewBinding implements Unbinder {
    private MyFollowCodeActivity target;

    public MyFollowCodeActivity_ViewBinding(MyFollowCodeActivity target, View source) {
        this.target = target;

        // Typed lookups check the view's class as well as its presence. Plain View fields such as
        // generating_qr_code_wrapper only need the id to exist.
        target.qr_code = Utils.findRequiredViewAsType(source, R.id.qr_code, "field 'qr_code'", ImageView.class);
        target.generating_qr_code_wrapper = Utils.findRequiredView(source, R.id.generating_qr_code_wrapper, "field 'generating_qr_code_wrapper'");
        target.qr_code_text = Utils.findRequiredViewAsType(source, R.id.qr_code_text, "field 'qr_code_text'", TextView.class);
        target.qr_code_desc = Utils.findRequiredViewAsType(source, R.id.qr_code_desc, "field 'qr_code_desc'", TextView.class);
        target.copy_connect_code = Utils.findRequiredView(source, R.id.copy_connect_code, "field 'copy_connect_code'");
        target.save_qr_code_on_phone = Utils.findRequiredView(source, R.id.save_qr_code_on_phone, "field 'save_qr_code_on_phone'");
        target.reset_connect_code = Utils.findRequiredView(source, R.id.reset_connect_code, "field 'reset_connect_code'");
        target.view_main = Utils.findRequiredView(source, R.id.view_main, "field 'view_main'");
        target.show_other_option = Utils.findRequiredViewAsType(source, R.id.show_other_option, "field 'show_other_option'", TextView.class);
        target.reset_connect_code_text = Utils.findRequiredViewAsType(source, R.id.reset_connect_code_text, "field 'reset_connect_code_text'", TextView.class);
        target.switch_code = Utils.findRequiredView(source, R.id.switch_code, "field 'switch_code'");
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field cleared before the activity's fields are
        // set to null. A repeated unbind finds null and throws IllegalStateException.
        MyFollowCodeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.qr_code = null;
        target.generating_qr_code_wrapper = null;
        target.qr_code_text = null;
        target.qr_code_desc = null;
        target.copy_connect_code = null;
        target.save_qr_code_on_phone = null;
        target.reset_connect_code = null;
        target.view_main = null;
        target.show_other_option = null;
        target.reset_connect_code_text = null;
        target.switch_code = null;
    }
}
