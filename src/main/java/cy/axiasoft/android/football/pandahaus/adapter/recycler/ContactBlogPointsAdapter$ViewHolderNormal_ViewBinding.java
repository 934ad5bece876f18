package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

/**
 * Fills ViewHolderNormal's ten views from recycler_sqimage_points. bind uses every one of them.
 */
public class ContactBlogPointsAdapter$ViewHolderNormal_ViewBinding implements Unbinder {
  private ContactBlogPointsAdapter.ViewHolderNormal target;

  public ContactBlogPointsAdapter$ViewHolderNormal_ViewBinding(ContactBlogPointsAdapter.ViewHolderNormal target,
      View source) {
    this.target = target;

    target.room_name = butterknife.b.a.d(source, R.id.room_name, "field 'room_name'", TextView.class);
    target.room_desc = butterknife.b.a.d(source, R.id.room_desc, "field 'room_desc'", TextView.class);
    target.room_image = butterknife.b.a.d(source, R.id.room_image, "field 'room_image'", ImageView.class);
    target.points = butterknife.b.a.d(source, R.id.points, "field 'points'", TextView.class);
    target.points_text = butterknife.b.a.d(source, R.id.points_text, "field 'points_text'", TextView.class);
    target.media_thumbnail = butterknife.b.a.d(source, R.id.media_thumbnail, "field 'media_thumbnail'", ImageView.class);
    target.play_icon = butterknife.b.a.d(source, R.id.play_icon, "field 'play_icon'", ImageView.class);
    target.text_with_bg_text = butterknife.b.a.d(source, R.id.text_with_bg_text, "field 'text_with_bg_text'", TextView.class);
    // bind toggles the visibility of both wrappers per entry, and the thumbnail wrapper carries
    // the media click listener.
    target.media_thumbnail_wrapper = butterknife.b.a.c(source, R.id.media_thumbnail_wrapper, "field 'media_thumbnail_wrapper'");
    target.room_name_wrapper = butterknife.b.a.c(source, R.id.room_name_wrapper, "field 'room_name_wrapper'");
  }
}
