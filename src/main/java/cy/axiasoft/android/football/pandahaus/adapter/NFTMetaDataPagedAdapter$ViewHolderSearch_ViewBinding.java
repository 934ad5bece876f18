/*
 * Binds the seven views of the search and sort bar holder and clears them on unbind under
 * ButterKnife's Unbinder contract. They are the search box's EditText and close icon, its
 * background, and the sort section's wrapper, label, selector and search icon.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class NFTMetaDataPagedAdapter$ViewHolderSearch_ViewBinding implements Unbinder {
  private NFTMetaDataPagedAdapter.ViewHolderSearch target;

  public NFTMetaDataPagedAdapter$ViewHolderSearch_ViewBinding(
      NFTMetaDataPagedAdapter.ViewHolderSearch target, View source) {
    this.target = target;

    // search_field must be an EditText, close_search and section_search_icon must be ImageViews,
    // and section_text must be a TextView. The three plain lookups accept any view class.
    target.search_field = Utils.findRequiredViewAsType(source, R.id.search_field, "field 'search_field'", EditText.class);
    target.close_search = Utils.findRequiredViewAsType(source, R.id.close_search, "field 'close_search'", ImageView.class);
    target.search_bg = Utils.findRequiredView(source, R.id.search_bg, "field 'search_bg'");
    target.section_wrapper = Utils.findRequiredView(source, R.id.section_wrapper, "field 'section_wrapper'");
    target.section_text = Utils.findRequiredViewAsType(source, R.id.section_text, "field 'section_text'", TextView.class);
    target.section_select = Utils.findRequiredView(source, R.id.section_select, "field 'section_select'");
    target.section_search_icon = Utils.findRequiredViewAsType(source, R.id.section_search_icon, "field 'section_search_icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NFTMetaDataPagedAdapter.ViewHolderSearch target = this.target;
    // A null target means the bindings were already released, so a second unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All seven fields go back to null, ending the holder's references to these views.
    target.search_field = null;
    target.close_search = null;
    target.search_bg = null;
    target.section_wrapper = null;
    target.section_text = null;
    target.section_select = null;
    target.section_search_icon = null;
  }
}
