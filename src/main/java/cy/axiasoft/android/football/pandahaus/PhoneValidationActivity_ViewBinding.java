/*
 * Binds PhoneValidationActivity's three view fields to the views with matching ids under the given
 * root, and clears them in unbind.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PhoneValidationActivity_ViewBinding implements Unbinder {
    private PhoneValidationActivity target;

    public PhoneValidationActivity_ViewBinding(PhoneValidationActivity target, View source) {
        this.target = target;

        // Each lookup throws when the id is missing from source.
        target.phone_number = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phone_number'", TextView.class);
        target.code_edittext = Utils.findRequiredViewAsType(source, R.id.code_edittext, "field 'code_edittext'", EditText.class);
        target.id_button_done = Utils.findRequiredView(source, R.id.id_button_done, "field 'id_button_done'");
    }

    @Override
    public void unbind() {
        PhoneValidationActivity target = this.target;
        // The target reference is dropped on the first unbind, so calling it again throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.phone_number = null;
        target.code_edittext = null;
        target.id_button_done = null;
    }
}
