/*
 * Butter Knife binding for ViewReplyDialogFragment. It fills id_body, images and scrollView from a
 * source view with type checks, and clears them again on unbind.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class ViewReplyDialogFragment_ViewBinding implements Unbinder {
    private ViewReplyDialogFragment target;

    public ViewReplyDialogFragment_ViewBinding(ViewReplyDialogFragment target, View source) {
        this.target = target;

        target.id_body = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_body, "field 'id_body'", TextView.class);
        target.images = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.images, "field 'images'", RecyclerView.class);
        target.scrollView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    }

    @Override
    public void unbind() {
        ViewReplyDialogFragment target = this.target;
        // The first unbind clears the target reference, so calling unbind again throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.id_body = null;
        target.images = null;
        target.scrollView = null;
    }
}
