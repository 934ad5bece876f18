/*
 * Names the layouts of the camera screens as constants, covering the activity, pager, fragments,
 * list items and the direct-contacts dialog.
 */
package cy.axiasoft.android.core.cam;

import cy.axiasoft.android.football.pandahaus.R;

/**
 * Layouts of the camera screens.
 */
public final class LayoutIds {
  public static final int cameraActivity = R.layout.cam_activity;

  public static final int camPager = R.layout.cam_pager;

  /**
   * CameraFragment.onCreateView inflates this layout without attaching it to the container.
   */
  public static final int cameraFragment = R.layout.cam_camera_fragment;

  public static final int galleryFragment = R.layout.cam_gallery_fragment;

  public static final int thumbnailItem = R.layout.cam_thumbnail_item;

  public static final int filterFragment = R.layout.cam_filter_fragment;

  public static final int filterItem = R.layout.cam_filter_item;

  public static final int postComposer = R.layout.cam_post_composer;

  public static final int hintHeader = R.layout.cam_hint_header;

  public static final int modeSwitch = R.layout.cam_mode_switch;

  public static final int geoPromoItem = R.layout.cam_geo_promo_item;

  public static final int labelItem = R.layout.cam_label_item;

  public static final int searchResultItem = R.layout.cam_search_result_item;

  /**
   * ClickForwardingFragment inflates this layout and looks up its clear and edit buttons by id, so
   * the layout must keep both ids.
   */
  public static final int directContactsDialog = R.layout.cam_direct_contacts_dialog;
}
