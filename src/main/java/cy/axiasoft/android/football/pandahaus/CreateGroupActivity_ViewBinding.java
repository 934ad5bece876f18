/*
 * Connects CreateGroupActivity to its layout by finding each of its twenty views by resource id in
 * the source view and storing it in the matching activity field. unbind later releases the
 * activity and nulls those same fields. The set includes the group name, team phone and
 * description inputs of type FontImageEditTextUnderline, two CheckBoxes, the three room style
 * options with their description, and the save button as a TextView.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.shimmer.FontImageEditTextUnderline;

/**
 * Keeps the bound activity between construction and unbind so that unbind can find the fields to
 * clear.
 */
public class CreateGroupActivity_ViewBinding implements Unbinder {
  private CreateGroupActivity target;

  /**
   * Every lookup is required, so a layout without any of these ids fails while binding rather than
   * leaving a null field. The lookups that name a class, such as ImageView, ScrollView, CheckBox,
   * TextView or FontImageEditTextUnderline, cast to that class; the others keep a plain View.
   */
  public CreateGroupActivity_ViewBinding(CreateGroupActivity target, View source) {
    this.target = target;

    target.cloudLogo = Utils.findRequiredViewAsType(source, R.id.cloud_logo, "field 'cloudLogo'", ImageView.class);
    target.plus_icon = Utils.findRequiredView(source, R.id.plus_icon, "field 'plus_icon'");
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.groupNameEditCtrl_wrapper = Utils.findRequiredView(source, R.id.groupNameEditCtrl_wrapper, "field 'groupNameEditCtrl_wrapper'");
    target.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", ScrollView.class);
    target.team_wrapper = Utils.findRequiredView(source, R.id.team_wrapper, "field 'team_wrapper'");
    // The id and field name are spelled validate_team_mebers in both the layout and the activity,
    // so all three must stay in step if it is renamed.
    target.validate_team_mebers = Utils.findRequiredViewAsType(source, R.id.validate_team_mebers, "field 'validate_team_mebers'", CheckBox.class);
    target.teamPhoneEditCtrl = Utils.findRequiredViewAsType(source, R.id.teamPhoneEditCtrl, "field 'teamPhoneEditCtrl'", FontImageEditTextUnderline.class);
    target.groupNameEditCtrl = Utils.findRequiredViewAsType(source, R.id.groupNameEditCtrl, "field 'groupNameEditCtrl'", FontImageEditTextUnderline.class);
    target.id_button_save = Utils.findRequiredViewAsType(source, R.id.id_button_save, "field 'id_button_save'", TextView.class);
    target.teamPhoneMessage = Utils.findRequiredView(source, R.id.teamPhoneMessage, "field 'teamPhoneMessage'");
    target.room_style = Utils.findRequiredView(source, R.id.room_style, "field 'room_style'");
    target.room_style_description = Utils.findRequiredViewAsType(source, R.id.room_style_description, "field 'room_style_description'", TextView.class);
    // The chat, forum and feed room style options are bound as plain Views, so only View methods
    // such as click listeners or visibility apply to them here.
    target.id_room_style_chat = Utils.findRequiredView(source, R.id.id_room_style_chat, "field 'id_room_style_chat'");
    target.id_room_style_forum = Utils.findRequiredView(source, R.id.id_room_style_forum, "field 'id_room_style_forum'");
    target.id_room_style_feed = Utils.findRequiredView(source, R.id.id_room_style_feed, "field 'id_room_style_feed'");
    target.following_teams_wrapper = Utils.findRequiredView(source, R.id.following_teams_wrapper, "field 'following_teams_wrapper'");
    target.following_teams_check = Utils.findRequiredViewAsType(source, R.id.following_teams_check, "field 'following_teams_check'", CheckBox.class);
    target.description_wrapper = Utils.findRequiredView(source, R.id.description_wrapper, "field 'description_wrapper'");
    target.descriptionEditCtrl = Utils.findRequiredViewAsType(source, R.id.descriptionEditCtrl, "field 'descriptionEditCtrl'", FontImageEditTextUnderline.class);
  }

  /**
   * Releases the activity's views; it must be called at most once per binding.
   */
  @Override
  public void unbind() {
    CreateGroupActivity target = this.target;
    // Throws on a repeated call because the target was already cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the stored activity before touching its fields, so the binding no longer keeps the
    // activity alive after this call.
    this.target = null;

    // Nulls all twenty fields set in the constructor, in the same order, so no view reference
    // outlives the binding.
    target.cloudLogo = null;
    target.plus_icon = null;
    target.tv_title = null;
    target.groupNameEditCtrl_wrapper = null;
    target.scroll = null;
    target.team_wrapper = null;
    target.validate_team_mebers = null;
    target.teamPhoneEditCtrl = null;
    target.groupNameEditCtrl = null;
    target.id_button_save = null;
    target.teamPhoneMessage = null;
    target.room_style = null;
    target.room_style_description = null;
    target.id_room_style_chat = null;
    target.id_room_style_forum = null;
    target.id_room_style_feed = null;
    target.following_teams_wrapper = null;
    target.following_teams_check = null;
    target.description_wrapper = null;
    target.descriptionEditCtrl = null;
  }
}
