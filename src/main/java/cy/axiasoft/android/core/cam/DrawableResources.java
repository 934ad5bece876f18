/*
 * Names the drawables of the camera screens as constants. Camera code refers to these names
 * instead of R directly.
 */
package cy.axiasoft.android.core.cam;

import cy.axiasoft.android.football.pandahaus.R;

/**
 * Drawables of the camera screens.
 */
public final class DrawableResources {
  /**
   * placeholder and placeholderImage name the same drawable, so swapping the image under one name
   * also changes what the other shows.
   */
  public static final int placeholder = R.drawable.cam_placeholder;

  public static final int placeholderImage = R.drawable.cam_placeholder;

  public static final int defaultImage = R.drawable.cam_default_image;

  public static final int mediaPlaceholder = R.drawable.cam_media_placeholder;

  public static final int playIcon = R.drawable.cam_play_icon;

  public static final int pauseIcon = R.drawable.cam_pause_icon;

  /**
   * Each tab (filter, brightness, contrast) has a normal and a selected drawable; the tab's
   * selection state picks between the two of its pair.
   */
  public static final int filterTabNormal = R.drawable.cam_filter_tab_normal;

  public static final int filterTabSelected = R.drawable.cam_filter_tab_selected;

  public static final int brightnessTabNormal = R.drawable.cam_brightness_tab_normal;

  public static final int brightnessTabSelected = R.drawable.cam_brightness_tab_selected;

  public static final int contrastTabNormal = R.drawable.cam_contrast_tab_normal;

  public static final int contrastTabSelected = R.drawable.cam_contrast_tab_selected;

  /**
   * The submit button uses two drawables, a background and an icon drawn over it;
   * directContactsBackground is the backdrop of the direct-contacts control.
   */
  public static final int submitBackground = R.drawable.cam_submit_background;

  public static final int submitIcon = R.drawable.cam_submit_icon;

  public static final int directContactsBackground = R.drawable.cam_direct_contacts_background;
}
