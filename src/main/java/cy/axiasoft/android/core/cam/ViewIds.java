/*
 * Collects view id resources from the app's generated R class as named int constants, and the cam
 * package's adapters import ViewIds to find their views. Each field is a plain copy of one R.id
 * value. The first block maps to ids carrying a cam_ prefix, and the later block maps to ids
 * without it. Renaming or removing an id in a layout makes the matching line here fail to build,
 * because the R.id field it names no longer exists.
 */
package cy.axiasoft.android.core.cam;

import cy.axiasoft.android.football.pandahaus.R;

public final class ViewIds {
  /**
   * Letter-named ids come in groups such as viewIdA and viewIdA0 (and sometimes a 1 suffix). Each
   * maps to the R.id entry of the same name with cam_ in front.
   */
  public static final int viewIdA = R.id.cam_viewIdA;

  public static final int viewIdA0 = R.id.cam_viewIdA0;

  public static final int viewIdB = R.id.cam_viewIdB;

  public static final int viewIdB0 = R.id.cam_viewIdB0;

  public static final int viewIdC = R.id.cam_viewIdC;

  public static final int viewIdC0 = R.id.cam_viewIdC0;

  public static final int viewIdD = R.id.cam_viewIdD;

  public static final int viewIdD0 = R.id.cam_viewIdD0;

  public static final int viewIdE = R.id.cam_viewIdE;

  public static final int viewIdE0 = R.id.cam_viewIdE0;

  public static final int viewIdF = R.id.cam_viewIdF;

  public static final int viewIdF0 = R.id.cam_viewIdF0;

  public static final int viewIdG = R.id.cam_viewIdG;

  public static final int viewIdG0 = R.id.cam_viewIdG0;

  /**
   * Thumbnail image view.
   */
  public static final int thumbnailImage = R.id.cam_thumbnail_image;

  public static final int viewIdH0 = R.id.cam_viewIdH0;

  public static final int viewIdI = R.id.cam_viewIdI;

  public static final int viewIdI0 = R.id.cam_viewIdI0;

  public static final int viewIdJ = R.id.cam_viewIdJ;

  public static final int viewIdJ0 = R.id.cam_viewIdJ0;

  public static final int viewIdK = R.id.cam_viewIdK;

  public static final int viewIdK0 = R.id.cam_viewIdK0;

  public static final int viewIdL = R.id.cam_viewIdL;

  public static final int viewIdL0 = R.id.cam_viewIdL0;

  public static final int viewIdM = R.id.cam_viewIdM;

  public static final int viewIdM0 = R.id.cam_viewIdM0;

  public static final int viewIdN = R.id.cam_viewIdN;

  public static final int viewIdN0 = R.id.cam_viewIdN0;

  public static final int viewIdO = R.id.cam_viewIdO;

  public static final int viewIdO0 = R.id.cam_viewIdO0;

  public static final int viewIdP = R.id.cam_viewIdP;

  public static final int viewIdP0 = R.id.cam_viewIdP0;

  public static final int viewIdQ = R.id.cam_viewIdQ;

  public static final int viewIdQ0 = R.id.cam_viewIdQ0;

  public static final int viewIdR = R.id.cam_viewIdR;

  public static final int viewIdR0 = R.id.cam_viewIdR0;

  public static final int viewIdS = R.id.cam_viewIdS;

  public static final int viewIdS0 = R.id.cam_viewIdS0;

  public static final int viewIdT = R.id.cam_viewIdT;

  public static final int viewIdT0 = R.id.cam_viewIdT0;

  public static final int viewIdU = R.id.cam_viewIdU;

  public static final int viewIdU0 = R.id.cam_viewIdU0;

  public static final int viewIdV = R.id.cam_viewIdV;

  public static final int viewIdV0 = R.id.cam_viewIdV0;

  /**
   * Looked up by ThumbnailAdapter's view holder; it is made visible only on the row whose position
   * equals the adapter's selectedPosition.
   */
  public static final int selectedOverlay = R.id.cam_selected_overlay;

  public static final int viewIdW0 = R.id.cam_viewIdW0;

  public static final int viewIdX = R.id.cam_viewIdX;

  public static final int viewIdX0 = R.id.cam_viewIdX0;

  /**
   * LabelAdapter writes each GalleryItem's label into this view.
   */
  public static final int labelText = R.id.cam_label_text;

  public static final int viewIdY0 = R.id.cam_viewIdY0;

  public static final int viewIdZ = R.id.cam_viewIdZ;

  public static final int viewIdZ0 = R.id.cam_viewIdZ0;

  public static final int viewIda = R.id.cam_viewIda;

  public static final int viewIda0 = R.id.cam_viewIda0;

  public static final int viewIda1 = R.id.cam_viewIda1;

  public static final int viewIdb = R.id.cam_viewIdb;

  /**
   * ThumbnailAdapter keeps this view in its titleText field and writes "Live Shot!" or "Selfie"
   * into it for the URI-tagged entries.
   */
  public static final int subtitleText = R.id.cam_subtitle_text;

  public static final int viewIdb1 = R.id.cam_viewIdb1;

  public static final int viewIdc = R.id.cam_viewIdc;

  /**
   * Read by two holders: FilterAdapter puts the filter label here, while ThumbnailAdapter keeps it
   * as selectedMark and fills it with a clip's duration text.
   */
  public static final int titleText = R.id.cam_title_text;

  public static final int viewIdc1 = R.id.cam_viewIdc1;

  public static final int viewIdd = R.id.cam_viewIdd;

  public static final int viewIdd0 = R.id.cam_viewIdd0;

  public static final int viewIdd1 = R.id.cam_viewIdd1;

  public static final int viewIde = R.id.cam_viewIde;

  public static final int viewIde0 = R.id.cam_viewIde0;

  public static final int viewIde1 = R.id.cam_viewIde1;

  public static final int viewIdf = R.id.cam_viewIdf;

  public static final int viewIdf0 = R.id.cam_viewIdf0;

  public static final int viewIdf1 = R.id.cam_viewIdf1;

  public static final int viewIdg = R.id.cam_viewIdg;

  public static final int viewIdg0 = R.id.cam_viewIdg0;

  /**
   * SearchResultAdapter loads a member's thumbnail URL into this view and hides it on bookmark
   * rows.
   */
  public static final int avatarImage = R.id.cam_avatar_image;

  public static final int viewIdh = R.id.cam_viewIdh;

  public static final int viewIdh0 = R.id.cam_viewIdh0;

  public static final int viewIdh1 = R.id.cam_viewIdh1;

  public static final int viewIdi = R.id.cam_viewIdi;

  public static final int viewIdi0 = R.id.cam_viewIdi0;

  public static final int viewIdi1 = R.id.cam_viewIdi1;

  public static final int viewIdj = R.id.cam_viewIdj;

  public static final int viewIdj0 = R.id.cam_viewIdj0;

  public static final int viewIdj1 = R.id.cam_viewIdj1;

  public static final int viewIdk = R.id.cam_viewIdk;

  public static final int viewIdk0 = R.id.cam_viewIdk0;

  public static final int viewIdk1 = R.id.cam_viewIdk1;

  public static final int viewIdl = R.id.cam_viewIdl;

  public static final int viewIdl0 = R.id.cam_viewIdl0;

  public static final int viewIdl1 = R.id.cam_viewIdl1;

  public static final int viewIdm = R.id.cam_viewIdm;

  public static final int viewIdm0 = R.id.cam_viewIdm0;

  public static final int viewIdm1 = R.id.cam_viewIdm1;

  public static final int viewIdn = R.id.cam_viewIdn;

  public static final int viewIdn0 = R.id.cam_viewIdn0;

  public static final int viewIdn1 = R.id.cam_viewIdn1;

  public static final int viewIdo = R.id.cam_viewIdo;

  public static final int viewIdo0 = R.id.cam_viewIdo0;

  /**
   * Shows "@" plus the member's username in search rows and is hidden on bookmark rows.
   */
  public static final int usernameText = R.id.cam_username_text;

  public static final int viewIdp = R.id.cam_viewIdp;

  public static final int viewIdp0 = R.id.cam_viewIdp0;

  public static final int viewIdq = R.id.cam_viewIdq;

  public static final int viewIdq0 = R.id.cam_viewIdq0;

  public static final int viewIdr = R.id.cam_viewIdr;

  public static final int viewIdr0 = R.id.cam_viewIdr0;

  public static final int viewIds = R.id.cam_viewIds;

  public static final int viewIds0 = R.id.cam_viewIds0;

  public static final int viewIdt = R.id.cam_viewIdt;

  public static final int viewIdt0 = R.id.cam_viewIdt0;

  public static final int viewIdu = R.id.cam_viewIdu;

  public static final int viewIdu0 = R.id.cam_viewIdu0;

  public static final int viewIdv = R.id.cam_viewIdv;

  public static final int viewIdv0 = R.id.cam_viewIdv0;

  /**
   * FilterAdapter sets the filter's preview bitmap here, but only when the source returns a
   * non-null bitmap.
   */
  public static final int filterImage = R.id.cam_filter_image;

  /**
   * Shows a member's display name or "#" plus a bookmark name; hidden when a member's display name
   * is blank.
   */
  public static final int displayNameText = R.id.cam_display_name_text;

  public static final int viewIdx = R.id.cam_viewIdx;

  public static final int viewIdx0 = R.id.cam_viewIdx0;

  public static final int viewIdy = R.id.cam_viewIdy;

  public static final int viewIdy0 = R.id.cam_viewIdy0;

  public static final int viewIdz = R.id.cam_viewIdz;

  public static final int viewIdz0 = R.id.cam_viewIdz0;

  /**
   * From here on the fields map to R.id entries without the cam_ prefix, each under the same
   * identifier as its resource, so a field and its layout id can be searched by one name.
   */
  public static final int addMediaButton = R.id.addMediaButton;

  public static final int adjustPanel = R.id.adjustPanel;

  public static final int appBar = R.id.appBar;

  public static final int audienceLabel = R.id.audienceLabel;

  public static final int avatarView = R.id.avatarView;

  public static final int backButton = R.id.backButton;

  public static final int benefactorsCheckBox = R.id.benefactorsCheckBox;

  public static final int benefactorsInfoButton = R.id.benefactorsInfoButton;

  public static final int benefactorsRow = R.id.benefactorsRow;

  public static final int brightnessSeekBar = R.id.brightnessSeekBar;

  public static final int brightnessTabButton = R.id.brightnessTabButton;

  public static final int clearDirectContactsButton = R.id.clearDirectContactsButton;

  public static final int clearLinkButton = R.id.clearLinkButton;

  public static final int closeButton = R.id.closeButton;

  public static final int contactsList = R.id.contactsList;

  public static final int contentArea = R.id.contentArea;

  public static final int contrastSeekBar = R.id.contrastSeekBar;

  public static final int contrastTabButton = R.id.contrastTabButton;

  public static final int cropContainer = R.id.cropContainer;

  public static final int cropImageView = R.id.cropImageView;

  public static final int descriptionEditText = R.id.descriptionEditText;

  public static final int directContactsButton = R.id.directContactsButton;

  public static final int directContactsDivider = R.id.directContactsDivider;

  public static final int directContactsIcon = R.id.directContactsIcon;

  public static final int directContactsRow = R.id.directContactsRow;

  public static final int directContactsSummary = R.id.directContactsSummary;

  public static final int doneButton = R.id.doneButton;

  public static final int editDirectContactsButton = R.id.editDirectContactsButton;

  public static final int filterList = R.id.filterList;

  public static final int filterPanel = R.id.filterPanel;

  public static final int filterStrengthSeekBar = R.id.filterStrengthSeekBar;

  public static final int filterTabButton = R.id.filterTabButton;

  public static final int forumCheckBox = R.id.forumCheckBox;

  public static final int forumContainer = R.id.forumContainer;

  public static final int forumDetailRow = R.id.forumDetailRow;

  public static final int forumInfoButton = R.id.forumInfoButton;

  public static final int fragmentContainer = R.id.fragmentContainer;

  public static final int freeTab = R.id.freeTab;

  public static final int geoPromoCheckBox = R.id.geoPromoCheckBox;

  public static final int geoPromoContainer = R.id.geoPromoContainer;

  public static final int geoPromoInfoButton = R.id.geoPromoInfoButton;

  public static final int hausCheckBox = R.id.hausCheckBox;

  public static final int hausContainer = R.id.hausContainer;

  public static final int hausInfoButton = R.id.hausInfoButton;

  public static final int imageView = R.id.imageView;

  public static final int landscapeTab = R.id.landscapeTab;

  public static final int linkContainer = R.id.linkContainer;

  public static final int linkHostView = R.id.linkHostView;

  public static final int linkNameView = R.id.linkNameView;

  public static final int linkThumbnail = R.id.linkThumbnail;

  public static final int liveShotButton = R.id.liveShotButton;

  public static final int mediaActionsContainer = R.id.mediaActionsContainer;

  public static final int mediaCaption = R.id.mediaCaption;

  public static final int mediaContainer = R.id.mediaContainer;

  public static final int mediaPlayIcon = R.id.mediaPlayIcon;

  public static final int mediaPreview = R.id.mediaPreview;

  public static final int modeSwitchButton = R.id.modeSwitchButton;

  public static final int modeSwitchLabel = R.id.modeSwitchLabel;

  public static final int nameView = R.id.nameView;

  public static final int overlay = R.id.overlay;

  public static final int pager = R.id.pager;

  public static final int photoButton = R.id.photoButton;

  public static final int pitchesCheckBox = R.id.pitchesCheckBox;

  public static final int pitchesInfoButton = R.id.pitchesInfoButton;

  public static final int pitchesRow = R.id.pitchesRow;

  public static final int playButton = R.id.playButton;

  public static final int portraitTab = R.id.portraitTab;

  public static final int previewContainer = R.id.previewContainer;

  public static final int promoCheckBox = R.id.promoCheckBox;

  public static final int promoInfoButton = R.id.promoInfoButton;

  public static final int promoRow = R.id.promoRow;

  public static final int recyclerView = R.id.recyclerView;

  public static final int rootView = R.id.rootView;

  public static final int saveButton = R.id.saveButton;

  public static final int searchClearButton = R.id.searchClearButton;

  public static final int searchInput = R.id.searchInput;

  public static final int selectedCountText = R.id.selectedCountText;

  public static final int shareWithTextRow = R.id.shareWithTextRow;

  public static final int slidingTabs = R.id.slidingTabs;

  public static final int squareTab = R.id.squareTab;

  public static final int stampedeCheckBox = R.id.stampedeCheckBox;

  public static final int stampedeInfoButton = R.id.stampedeInfoButton;

  public static final int stampedeRow = R.id.stampedeRow;

  public static final int submitButton = R.id.submitButton;

  public static final int submitTextButton = R.id.submitTextButton;

  public static final int swipeRefreshLayout = R.id.swipeRefreshLayout;

  public static final int tagsContainer = R.id.tagsContainer;

  public static final int tagsList = R.id.tagsList;

  public static final int titleContainer = R.id.titleContainer;

  public static final int titleEditText = R.id.titleEditText;

  public static final int titleImageView = R.id.titleImageView;

  public static final int titleLabel = R.id.titleLabel;

  public static final int toolPanel = R.id.toolPanel;

  public static final int toolbarDivider = R.id.toolbarDivider;

  public static final int usernameView = R.id.usernameView;

  public static final int videoButton = R.id.videoButton;

  public static final int videoView = R.id.videoView;

  public static final int widescreenTab = R.id.widescreenTab;
}
