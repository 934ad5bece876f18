/*
 * Connects ProfileActivity's view fields to views found by id under a given root view, and clears
 * them again later. The constructor uses findRequiredView or findRequiredViewAsType, which fail
 * with an error naming the field when a view is missing or has the wrong type. unbind nulls the
 * same eleven fields and can succeed only once.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ProfileActivity_ViewBinding implements Unbinder {
  private ProfileActivity target;

  /**
   * source is the root view searched by id. ButterKnife.bind(this) in setupViews causes this
   * constructor to run.
   */
  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    this.target = target;

    target.photo_wrapper = Utils.findRequiredView(source, R.id.photo_wrapper, "field 'photo_wrapper'");
    target.profileThumbnail = Utils.findRequiredViewAsType(source, R.id.id_profile_settings_image, "field 'profileThumbnail'", ImageView.class);
    target.changeUsername = Utils.findRequiredView(source, R.id.user_settings_view_change_username_item, "field 'changeUsername'");
    target.changePassword = Utils.findRequiredView(source, R.id.user_settings_view_change_password_item, "field 'changePassword'");
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.full_name = Utils.findRequiredViewAsType(source, R.id.full_name, "field 'full_name'", EditText.class);
    target.bio = Utils.findRequiredViewAsType(source, R.id.bio, "field 'bio'", EditText.class);
    target.website = Utils.findRequiredViewAsType(source, R.id.website, "field 'website'", EditText.class);
    target.view_main = Utils.findRequiredView(source, R.id.view_main, "field 'view_main'");
    target.follow_code_wrapper = Utils.findRequiredView(source, R.id.follow_code_wrapper, "field 'follow_code_wrapper'");
    target.follow_code = Utils.findRequiredViewAsType(source, R.id.follow_code, "field 'follow_code'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photo_wrapper = null;
    target.profileThumbnail = null;
    target.changeUsername = null;
    target.changePassword = null;
    target.username = null;
    target.full_name = null;
    target.bio = null;
    target.website = null;
    target.view_main = null;
    target.follow_code_wrapper = null;
    target.follow_code = null;
  }
}
