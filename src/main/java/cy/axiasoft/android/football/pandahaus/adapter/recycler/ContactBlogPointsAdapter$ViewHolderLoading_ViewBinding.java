package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

/**
 * Fills the placeholder holder's five views from recycler_loading_view. bind hides four of them
 * and sets text on empty_text, so all must exist in that layout.
 */
public class ContactBlogPointsAdapter$ViewHolderLoading_ViewBinding implements Unbinder {
  private ContactBlogPointsAdapter.ViewHolderLoading target;

  public ContactBlogPointsAdapter$ViewHolderLoading_ViewBinding(ContactBlogPointsAdapter.ViewHolderLoading target,
      View source) {
    this.target = target;

    target.loading = butterknife.b.a.c(source, R.id.loading, "field 'loading'");
    target.load_more = butterknife.b.a.c(source, R.id.load_more, "field 'load_more'");
    target.empty = butterknife.b.a.c(source, R.id.empty, "field 'empty'");
    target.empty_text = butterknife.b.a.d(source, R.id.empty_text, "field 'empty_text'", TextView.class);
    target.error = butterknife.b.a.c(source, R.id.error, "field 'error'");
  }
}
