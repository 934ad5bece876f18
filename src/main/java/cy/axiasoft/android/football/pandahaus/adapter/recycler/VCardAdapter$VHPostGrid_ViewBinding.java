/*
 * Connects a VHPostGrid holder to the views of its row, and unbind disconnects them. Every lookup
 * except id_btn_link is required and throws IllegalStateException when its id is missing or holds
 * the wrong class; id_btn_link may be left null.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class VCardAdapter$VHPostGrid_ViewBinding implements Unbinder {
  private VCardAdapter.VHPostGrid target;

  public VCardAdapter$VHPostGrid_ViewBinding(VCardAdapter.VHPostGrid target, View source) {
    this.target = target;

    // The field name and the id differ here (timeAgoTime reads id_time_ago_time). The error
    // message uses the field name, so a failure reads field 'timeAgoTime'.
    target.timeAgoTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_time_ago_time, "field 'timeAgoTime'", TextView.class);
    // Plain findViewById returns null instead of throwing when the row has no id_btn_link, so the
    // holder has to null-check this field before use.
    target.id_btn_link = source.findViewById(R.id.id_btn_link);
    target.id_pin = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_pin, "field 'id_pin'", ImageView.class);
    target.media_thumbnail = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.media_thumbnail, "field 'media_thumbnail'", ImageView.class);
    target.play_icon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.play_icon, "field 'play_icon'", ImageView.class);
    target.media_thumbnail_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.media_thumbnail_wrapper, "field 'media_thumbnail_wrapper'");
    // tvPoints comes from R.id.points, the same id the ViewHolderEvent binding reads as a
    // TextView.
    target.tvPoints = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.points, "field 'tvPoints'", TextView.class);
    target.text_with_bg_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text_with_bg_text, "field 'text_with_bg_text'", TextView.class);
    target.live_shot = butterknife.internal.Utils.findRequiredView(source, R.id.live_shot, "field 'live_shot'");
  }

  @Override
  public void unbind() {
    VCardAdapter.VHPostGrid target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeAgoTime = null;
    target.id_btn_link = null;
    target.id_pin = null;
    target.media_thumbnail = null;
    target.play_icon = null;
    target.media_thumbnail_wrapper = null;
    target.tvPoints = null;
    target.text_with_bg_text = null;
    target.live_shot = null;
  }
}
