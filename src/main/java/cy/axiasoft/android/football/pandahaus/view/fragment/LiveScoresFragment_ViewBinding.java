/*
 * Assigns the fragment's @BindView fields by looking up each id in the inflated root, and clears
 * them again on unbind. One instance serves one target. unbind can succeed once, and a second call
 * throws IllegalStateException because the first call cleared target.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class LiveScoresFragment_ViewBinding implements Unbinder {
  private LiveScoresFragment target;

  @UiThread
  public LiveScoresFragment_ViewBinding(LiveScoresFragment target, View source) {
    this.target = target;

    // The AsType lookups also check the view's class. The quoted field name is what the library
    // puts in its error when the id is absent or the type does not match.
    target.swipeRefreshLayout =
        Utils.findRequiredViewAsType(
            source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.search_recycler_view =
        Utils.findRequiredViewAsType(
            source, R.id.search_recycler_view, "field 'search_recycler_view'", RecyclerView.class);
    target.ongoing_wrapper =
        Utils.findRequiredView(source, R.id.ongoing_wrapper, "field 'ongoing_wrapper'");
    target.ongoing_text =
        Utils.findRequiredViewAsType(source, R.id.ongoing_text, "field 'ongoing_text'", TextView.class);
    target.ongoing_image =
        Utils.findRequiredViewAsType(
            source, R.id.ongoing_image, "field 'ongoing_image'", ImageView.class);
    // These use plain findRequiredView because the fields are declared as View.
    target.search = Utils.findRequiredView(source, R.id.search, "field 'search'");
    target.search_text =
        Utils.findRequiredViewAsType(source, R.id.search_text, "field 'search_text'", EditText.class);
    target.search_cancel = Utils.findRequiredView(source, R.id.search_cancel, "field 'search_cancel'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveScoresFragment target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that this binding no longer references the fragment.
    this.target = null;

    // Nulling each field keeps the fragment from holding on to the view hierarchy after unbind.
    target.swipeRefreshLayout = null;
    target.search_recycler_view = null;
    target.ongoing_wrapper = null;
    target.ongoing_text = null;
    target.ongoing_image = null;
    target.search = null;
    target.search_text = null;
    target.search_cancel = null;
  }
}
