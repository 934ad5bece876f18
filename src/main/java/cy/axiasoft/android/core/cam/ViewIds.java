package cy.axiasoft.android.core.cam;

import cy.axiasoft.android.football.pandahaus.R;

/**
 * Resource ids for views, passed to findViewById. They are compile-time constants, so callers hold
 * a copy of each value and must be recompiled when one changes. A value missing from the inflated
 * layout makes findViewById return null.
 */
public final class ViewIds {
  public static final int viewIdA = 2131362193;

  public static final int viewIdA0 = 2131363870;

  public static final int viewIdB = 2131362194;

  public static final int viewIdB0 = 2131363871;

  public static final int viewIdC = 2131362195;

  public static final int viewIdC0 = 2131363872;

  public static final int viewIdD = 2131362196;

  public static final int viewIdD0 = 2131363873;

  public static final int viewIdE = 2131362197;

  public static final int viewIdE0 = 2131363874;

  public static final int viewIdF = 2131362198;

  public static final int viewIdF0 = 2131363875;

  public static final int viewIdG = 2131362199;

  public static final int viewIdG0 = 2131363876;

  /**
   * Thumbnail image view.
   */
  public static final int thumbnailImage = 2131362200;

  public static final int viewIdH0 = 2131363877;

  public static final int viewIdI = 2131362201;

  public static final int viewIdI0 = 2131363879;

  public static final int viewIdJ = 2131362202;

  public static final int viewIdJ0 = 2131363880;

  public static final int viewIdK = 2131362203;

  public static final int viewIdK0 = 2131363881;

  public static final int viewIdL = 2131362204;

  public static final int viewIdL0 = 2131363882;

  public static final int viewIdM = 2131362206;

  public static final int viewIdM0 = 2131363883;

  public static final int viewIdN = 2131362207;

  public static final int viewIdN0 = 2131363884;

  public static final int viewIdO = 2131362208;

  public static final int viewIdO0 = 2131363885;

  public static final int viewIdP = 2131362209;

  public static final int viewIdP0 = 2131363886;

  public static final int viewIdQ = 2131362211;

  public static final int viewIdQ0 = 2131363887;

  public static final int viewIdR = 2131362212;

  public static final int viewIdR0 = 2131363888;

  public static final int viewIdS = 2131362213;

  public static final int viewIdS0 = 2131363991;

  public static final int viewIdT = 2131362214;

  public static final int viewIdT0 = 2131364008;

  public static final int viewIdU = 2131362215;

  public static final int viewIdU0 = 2131364140;

  public static final int viewIdV = 2131362216;

  public static final int viewIdV0 = 2131364201;

  /**
   * ThumbnailAdapter changes this view's visibility on every media bind without a null check, so
   * the thumbnail item layout must contain it.
   */
  public static final int selectedOverlay = 2131362217;

  public static final int viewIdW0 = 2131364202;

  public static final int viewIdX = 2131362218;

  public static final int viewIdX0 = 2131364203;

  /**
   * LabelAdapter sets text on this view unchecked; the label item layout must contain it.
   */
  public static final int labelText = 2131362219;

  public static final int viewIdY0 = 2131364204;

  public static final int viewIdZ = 2131362220;

  public static final int viewIdZ0 = 2131364205;

  public static final int viewIda = 2131361961;

  public static final int viewIda0 = 2131362221;

  public static final int viewIda1 = 2131364246;

  public static final int viewIdb = 2131362049;

  /**
   * ThumbnailAdapter reads this id into its holder field named titleText.
   */
  public static final int subtitleText = 2131362223;

  public static final int viewIdb1 = 2131364300;

  public static final int viewIdc = 2131362167;

  /**
   * Shared by two layouts: ThumbnailAdapter uses it for the duration mark (its selectedMark
   * field), and FilterAdapter uses it for the filter name.
   */
  public static final int titleText = 2131362224;

  public static final int viewIdc1 = 2131364357;

  public static final int viewIdd = 2131362168;

  public static final int viewIdd0 = 2131362228;

  public static final int viewIdd1 = 2131364399;

  public static final int viewIde = 2131362169;

  public static final int viewIde0 = 2131362229;

  public static final int viewIde1 = 2131364478;

  public static final int viewIdf = 2131362170;

  public static final int viewIdf0 = 2131362230;

  public static final int viewIdf1 = 2131364479;

  public static final int viewIdg = 2131362171;

  public static final int viewIdg0 = 2131362231;

  /**
   * SearchResultAdapter reads this, displayNameText and usernameText from every result row without
   * null checks, so the search result layout needs all three.
   */
  public static final int avatarImage = 2131364480;

  public static final int viewIdh = 2131362172;

  public static final int viewIdh0 = 2131362232;

  public static final int viewIdh1 = 2131364492;

  public static final int viewIdi = 2131362173;

  public static final int viewIdi0 = 2131362283;

  public static final int viewIdi1 = 2131364493;

  public static final int viewIdj = 2131362174;

  public static final int viewIdj0 = 2131362302;

  public static final int viewIdj1 = 2131364494;

  public static final int viewIdk = 2131362175;

  public static final int viewIdk0 = 2131362354;

  public static final int viewIdk1 = 2131364496;

  public static final int viewIdl = 2131362176;

  public static final int viewIdl0 = 2131362487;

  public static final int viewIdl1 = 2131364497;

  public static final int viewIdm = 2131362177;

  public static final int viewIdm0 = 2131362627;

  public static final int viewIdm1 = 2131364612;

  public static final int viewIdn = 2131362178;

  public static final int viewIdn0 = 2131362722;

  public static final int viewIdn1 = 2131364645;

  public static final int viewIdo = 2131362180;

  public static final int viewIdo0 = 2131362795;

  public static final int usernameText = 2131364646;

  public static final int viewIdp = 2131362181;

  public static final int viewIdp0 = 2131363213;

  public static final int viewIdq = 2131362182;

  public static final int viewIdq0 = 2131363322;

  public static final int viewIdr = 2131362183;

  public static final int viewIdr0 = 2131363327;

  public static final int viewIds = 2131362184;

  public static final int viewIds0 = 2131363328;

  public static final int viewIdt = 2131362185;

  public static final int viewIdt0 = 2131363330;

  public static final int viewIdu = 2131362187;

  public static final int viewIdu0 = 2131363334;

  public static final int viewIdv = 2131362188;

  public static final int viewIdv0 = 2131363557;

  /**
   * FilterAdapter loads this view as its thumbnail image.
   */
  public static final int filterImage = 2131362189;

  public static final int displayNameText = 2131363558;

  public static final int viewIdx = 2131362190;

  public static final int viewIdx0 = 2131363709;

  public static final int viewIdy = 2131362191;

  public static final int viewIdy0 = 2131363868;

  public static final int viewIdz = 2131362192;

  public static final int viewIdz0 = 2131363869;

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
