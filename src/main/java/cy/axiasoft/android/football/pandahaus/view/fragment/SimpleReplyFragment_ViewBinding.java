/*
 * Connects SimpleReplyFragment's @BindView fields to views in its inflated layout.
 * ButterKnife.bind finds this class by the target's name, the constructor looks each view up by
 * id, and unbind clears the fields again.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class SimpleReplyFragment_ViewBinding implements Unbinder {
  private SimpleReplyFragment target;

  /**
   * Each lookup throws if the id is missing from source or, for the typed ones, if the view is of
   * another class; the quoted text names the field in that error.
   */
  public SimpleReplyFragment_ViewBinding(SimpleReplyFragment target, View source) {
    this.target = target;

    target.id_body = Utils.findRequiredViewAsType(source, R.id.id_body, "field 'id_body'", TextView.class);
    target.id_owner = Utils.findRequiredViewAsType(source, R.id.id_owner, "field 'id_owner'", TextView.class);
    target.images = Utils.findRequiredViewAsType(source, R.id.images, "field 'images'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.ownerImgContainer = Utils.findRequiredView(source, R.id.id_article_owner_container, "field 'ownerImgContainer'");
    target.ownerThumbnail = Utils.findRequiredViewAsType(source, R.id.id_article_owner_img, "field 'ownerThumbnail'", ImageView.class);
    target.main_image = Utils.findRequiredViewAsType(source, R.id.main_image, "field 'main_image'", ImageView.class);
    target.id_play_button = Utils.findRequiredViewAsType(source, R.id.id_play_button, "field 'id_play_button'", ImageView.class);
    target.image_wrapper = Utils.findRequiredView(source, R.id.image_wrapper, "field 'image_wrapper'");
  }

  /**
   * Clearing target first makes a second call throw, and nulling the fields drops the fragment's
   * references to the view hierarchy.
   */
  @Override
  public void unbind() {
    SimpleReplyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.id_body = null;
    target.id_owner = null;
    target.images = null;
    target.scrollView = null;
    target.ownerImgContainer = null;
    target.ownerThumbnail = null;
    target.main_image = null;
    target.id_play_button = null;
    target.image_wrapper = null;
  }
}
