/*
 * Looks up the eight views of a gift-pack row in the given layout and stores them in the holder's
 * fields, then on unbind drops the holder reference first and nulls each field. Every lookup is
 * required and typed, so a missing id, or a view of another class, fails at construction.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class DirectAdsCampaignsAdapter$ViewHolderGiftPack_ViewBinding implements Unbinder {
  private DirectAdsCampaignsAdapter.ViewHolderGiftPack target;

  public DirectAdsCampaignsAdapter$ViewHolderGiftPack_ViewBinding(DirectAdsCampaignsAdapter.ViewHolderGiftPack target, View source) {
    this.target = target;

    // images must be a RecyclerView because the holder later installs a nested adapter on it; the
    // other seven are TextViews.
    target.images = Utils.findRequiredViewAsType(source, R.id.images, "field 'images'", RecyclerView.class);
    target.group_text = Utils.findRequiredViewAsType(source, R.id.group_text, "field 'group_text'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.reach_count = Utils.findRequiredViewAsType(source, R.id.reach_count, "field 'reach_count'", TextView.class);
    target.notified_count = Utils.findRequiredViewAsType(source, R.id.notified_count, "field 'notified_count'", TextView.class);
    target.merchant_name = Utils.findRequiredViewAsType(source, R.id.merchant_name, "field 'merchant_name'", TextView.class);
    target.cost = Utils.findRequiredViewAsType(source, R.id.cost, "field 'cost'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
  }

  @Override
  public void unbind() {
    DirectAdsCampaignsAdapter.ViewHolderGiftPack target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a repeated unbind throws instead of nulling the
    // fields twice.
    this.target = null;

    target.images = null;
    target.group_text = null;
    target.title = null;
    target.reach_count = null;
    target.notified_count = null;
    target.merchant_name = null;
    target.cost = null;
    target.date = null;
  }
}
