package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class ContactBlogPointsAdapter$ViewHolderDontForget_ViewBinding implements Unbinder {
  private ContactBlogPointsAdapter.ViewHolderDontForget target;

  public ContactBlogPointsAdapter$ViewHolderDontForget_ViewBinding(ContactBlogPointsAdapter.ViewHolderDontForget target,
      View source) {
    this.target = target;

    target.top_text = butterknife.b.a.d(source, R.id.top_text, "field 'top_text'", TextView.class);
    target.id_arrow = butterknife.b.a.d(source, R.id.id_arrow, "field 'id_arrow'", ImageView.class);
    target.top_view = butterknife.b.a.c(source, R.id.top_view, "field 'top_view'");
  }
}
