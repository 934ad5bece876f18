/*
 * Binds the views of ViewRepliesActivity: the constructor looks up each id in the source view and
 * assigns it to the activity's field, and unbind clears those fields again. The required lookups
 * throw if an id is missing, and the pager and text views are cast to their declared types. unbind
 * clears the target first, so a second call throws instead of repeating the work.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ViewRepliesActivity_ViewBinding implements Unbinder {

	private ViewRepliesActivity target;

	public ViewRepliesActivity_ViewBinding( ViewRepliesActivity target, View source ) {
		this.target = target;

		target.replies_pager = Utils.findRequiredViewAsType( source, R.id.replies_pager, "field 'replies_pager'", ViewPager.class );
		target.id_close_wrapper = Utils.findRequiredView( source, R.id.id_close_wrapper, "field 'id_close_wrapper'" );
		target.id_close = Utils.findRequiredView( source, R.id.id_close, "field 'id_close'" );
		target.older_post = Utils.findRequiredView( source, R.id.older_post, "field 'older_post'" );
		target.newer_post = Utils.findRequiredView( source, R.id.newer_post, "field 'newer_post'" );
		target.prev_next_wrapper = Utils.findRequiredView( source, R.id.prev_next_wrapper, "field 'prev_next_wrapper'" );
		target.prev_next_wrapper_line = Utils.findRequiredView( source, R.id.prev_next_wrapper_line, "field 'prev_next_wrapper_line'" );
		target.number = Utils.findRequiredViewAsType( source, R.id.number, "field 'number'", TextView.class );
		target.post_date = Utils.findRequiredViewAsType( source, R.id.post_date, "field 'post_date'", TextView.class );
	}

	@Override
	public void unbind() {
		ViewRepliesActivity target = this.target;
		// Guards against a second unbind after the target has been cleared.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.replies_pager = null;
		target.id_close_wrapper = null;
		target.id_close = null;
		target.older_post = null;
		target.newer_post = null;
		target.prev_next_wrapper = null;
		target.prev_next_wrapper_line = null;
		target.number = null;
		target.post_date = null;
	}
}
