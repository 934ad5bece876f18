/*
 * Fills the chat row holder's four view fields from its inflated layout and clears them on unbind,
 * following ButterKnife's Unbinder contract.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class NFTMetaDataPagedAdapter$ViewHolderChat_ViewBinding implements Unbinder {
  private NFTMetaDataPagedAdapter.ViewHolderChat target;

  public NFTMetaDataPagedAdapter$ViewHolderChat_ViewBinding(NFTMetaDataPagedAdapter.ViewHolderChat target,
      View source) {
    this.target = target;

    target.open_chat = Utils.findRequiredView(source, R.id.open_chat, "field 'open_chat'");
    // findRequiredViewAsType also casts the view it finds and fails if the view is not the
    // requested class, here ImageView and TextView.
    target.media_thumbnail = Utils.findRequiredViewAsType(source, R.id.media_thumbnail, "field 'media_thumbnail'", ImageView.class);
    target.news_source = Utils.findRequiredViewAsType(source, R.id.news_source, "field 'news_source'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NFTMetaDataPagedAdapter.ViewHolderChat target = this.target;
    // Because target is nulled before the fields, any later unbind call throws instead of running
    // a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.open_chat = null;
    target.media_thumbnail = null;
    target.news_source = null;
    target.title = null;
  }
}
