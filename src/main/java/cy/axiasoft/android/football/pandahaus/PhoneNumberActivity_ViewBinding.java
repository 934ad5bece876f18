/*
 * Binds PhoneNumberActivity's four view fields to the views with matching ids under the given
 * root, and clears them again in unbind.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PhoneNumberActivity_ViewBinding implements Unbinder {
    private PhoneNumberActivity target;

    public PhoneNumberActivity_ViewBinding(PhoneNumberActivity target, View source) {
        this.target = target;

        // Each lookup throws when the id is missing from source, so a layout lacking any of these
        // views cannot be bound.
        target.country_select = Utils.findRequiredView(source, R.id.country_select, "field 'country_select'");
        target.country_text = Utils.findRequiredViewAsType(source, R.id.country_text, "field 'country_text'", TextView.class);
        target.phone_edittext = Utils.findRequiredViewAsType(source, R.id.phone_edittext, "field 'phone_edittext'", EditText.class);
        target.id_button_done = Utils.findRequiredView(source, R.id.id_button_done, "field 'id_button_done'");
    }

    @Override
    public void unbind() {
        PhoneNumberActivity target = this.target;
        // The target reference is dropped on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.country_select = null;
        target.country_text = null;
        target.phone_edittext = null;
        target.id_button_done = null;
    }
}
