/*
 * Binds the single section_text TextView of a ViewHolderSection by id. The lookup is required, so
 * a layout without that id makes construction throw. unbind clears the field and throws on a
 * second call, because target is nulled before the field.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SupportConversationAdapter.ViewHolderSection;

public class SupportConversationAdapter$ViewHolderSection_ViewBinding implements Unbinder {
    private ViewHolderSection target;

    public SupportConversationAdapter$ViewHolderSection_ViewBinding(ViewHolderSection target, View source) {
        this.target = target;
        target.section_text = Utils.findRequiredViewAsType(source, R.id.section_text, "field 'section_text'", TextView.class);
    }

    public void unbind() {
        ViewHolderSection target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.section_text = null;
    }
}
