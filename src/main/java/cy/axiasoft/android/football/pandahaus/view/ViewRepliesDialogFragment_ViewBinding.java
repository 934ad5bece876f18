/*
 * Butter Knife binding for ViewRepliesDialogFragment. The constructor looks up each bound id in
 * the source view and assigns the view to the matching field, with a type check for the pager and
 * number. unbind nulls the same seven fields. findRequiredView fails when an id is absent from the
 * layout.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class ViewRepliesDialogFragment_ViewBinding implements Unbinder {
    private ViewRepliesDialogFragment target;

    public ViewRepliesDialogFragment_ViewBinding(ViewRepliesDialogFragment target, View source) {
        this.target = target;

        target.replies_pager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.replies_pager, "field 'replies_pager'", ViewPager.class);
        target.id_close = butterknife.internal.Utils.findRequiredView(source, R.id.id_close, "field 'id_close'");
        target.older_post = butterknife.internal.Utils.findRequiredView(source, R.id.older_post, "field 'older_post'");
        target.newer_post = butterknife.internal.Utils.findRequiredView(source, R.id.newer_post, "field 'newer_post'");
        target.prev_next_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.prev_next_wrapper, "field 'prev_next_wrapper'");
        target.prev_next_wrapper_line = butterknife.internal.Utils.findRequiredView(source, R.id.prev_next_wrapper_line, "field 'prev_next_wrapper_line'");
        target.number = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
    }

    @Override
    public void unbind() {
        ViewRepliesDialogFragment target = this.target;
        // The target reference is cleared on the first unbind, so a second call throws instead of
        // nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.replies_pager = null;
        target.id_close = null;
        target.older_post = null;
        target.newer_post = null;
        target.prev_next_wrapper = null;
        target.prev_next_wrapper_line = null;
        target.number = null;
    }
}
