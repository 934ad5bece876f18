/*
 * Assigns the terms sheet's five views to its fields from a root view and clears them on unbind.
 * The two row views are fetched as plain View, while the button and both checkboxes are also
 * checked against their class. A missing id under the root throws during lookup. unbind drops the
 * host reference before nulling the fields, so a second call throws IllegalStateException.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class MintTermsBottomSheetDialogFragment_ViewBinding implements Unbinder {
    private MintTermsBottomSheetDialogFragment host;

    public MintTermsBottomSheetDialogFragment_ViewBinding(MintTermsBottomSheetDialogFragment host, View view) {
        this.host = host;
        host.checkbox_a = Utils.findRequiredView(view, R.id.checkbox_a, "field 'checkbox_a'");
        host.checkbox_b = Utils.findRequiredView(view, R.id.checkbox_b, "field 'checkbox_b'");
        host.btn_understand = Utils.findRequiredViewAsType(view, R.id.btn_understand, "field 'btn_understand'", Button.class);
        host.check_a = Utils.findRequiredViewAsType(view, R.id.check_a, "field 'check_a'", CheckBox.class);
        host.check_b = Utils.findRequiredViewAsType(view, R.id.check_b, "field 'check_b'", CheckBox.class);
    }

    @Override
    public void unbind() {
        MintTermsBottomSheetDialogFragment host = this.host;
        if (host == null) throw new IllegalStateException("Bindings already cleared.");
        this.host = null;

        host.checkbox_a = null;
        host.checkbox_b = null;
        host.btn_understand = null;
        host.check_a = null;
        host.check_b = null;
    }
}
