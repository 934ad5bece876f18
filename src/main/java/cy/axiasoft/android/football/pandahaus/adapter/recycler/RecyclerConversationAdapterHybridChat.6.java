package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActionCallbackBase;
import cy.axiasoft.android.football.pandahaus.listeners.FeedActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.ListLoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemActionListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BitChuteBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.util.UrlUtils;
import cy.axiasoft.android.football.pandahaus.view.ConfiguredWebView;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Link;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Message2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.RecipientType;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecyclerConversationAdapterHybridChat extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, OnItemActionListener, MessageLoader.StatusListener, RepostTask.RepostListener{

    public static final String TAG = RecyclerConversationAdapterHybridChat.class.getSimpleName();
    boolean filterEnabled;
    private ListLoadListener listener;
    private Room room;
    private String conversationId;
    private int currentPage;
    private String cursorToken;
    private String filterText;
    private FeedActionListener actionListener;
    private final List<Post> items = new ArrayList<>();

    int pageSize = 40;
    List<Long> selectedIds = new ArrayList<>();

    Draft cloudThreadInfo = null;

    private int imageHeight = -1;

    private boolean showHeader = false;

    private boolean canLoadMore = false;
    private boolean loading = false;
    private Long defaultId = -110L, defaultIdTwo = -120L;
    private AbstractActivity activity;
    private Animation animation;

    // Binds a match post: owner, repost header, likes, comments, media, links and email header.
    public class ViewHolderMatchN
            extends MediaHolder<Post> {

        Contact author;
        cy.axiasoft.android.r360.core.model.Post2 post;
        Draft eventInfo;
        Room chatItem;
        Contact owner;
        Contact homeTeamInfo;
        FutbolMatch match;

        @BindView(R.id.audio_items) LinearLayoutCompat audio_items;
        @BindView(R.id.bubble_email_name_field) TextView bubble_email_name_field;
        @BindView(R.id.bullhorn) View bullhorn;
        @BindView(R.id.comments_text) TextView comments_text;
        @BindView(R.id.connecting_line) View connecting_line;
        @BindView(R.id.discuss_match_wrapper) View discuss_match_wrapper;
        @BindView(R.id.emailHeader) View emailHeader;
        @BindView(R.id.game_wrapper) View game_wrapper;
        @BindView(R.id.id_article_owner_name) TextView id_article_owner_name;
        @BindView(R.id.id_article_owner_username) TextView id_article_owner_username;
        @BindView(R.id.id_btn_commments_wrapper) View id_btn_commments_wrapper;
        @BindView(R.id.id_btn_like) ImageView id_btn_like;
        @BindView(R.id.id_btn_like_wrapper) View id_btn_like_wrapper;
        @BindView(R.id.id_btn_options) View id_btn_options;
        @BindView(R.id.id_go_to_shop_wrapper) View id_go_to_shop_wrapper;
        @BindView(R.id.image_items) LinearLayoutCompat image_items;
        @BindView(R.id.link_items) LinearLayoutCompat link_items;
        @BindView(R.id.live_shot) View live_shot;
        @BindView(R.id.most_recent_comment) View most_recent_comment;
        @BindView(R.id.most_recent_like) View most_recent_like;
        @BindView(R.id.new_messages_text) TextView new_messages_text;
        @BindView(R.id.ownerThumbnail) ImageView ownerThumbnail;
        @BindView(R.id.ownerThumbnailWrapper) View ownerThumbnailWrapper;
        @BindView(R.id.points_text) TextView points_text;
        @BindView(R.id.post_date) TextView post_date;
        @BindView(R.id.repost_header) View repost_header;
        @BindView(R.id.repost_header_reposter) TextView repost_header_reposter;
        @BindView(R.id.rest_items) LinearLayoutCompat rest_items;
        @BindView(R.id.upcoming_event) View upcoming_event;
        @BindView(R.id.video_items) LinearLayoutCompat video_items;

        boolean expanded = false;

        public ViewHolderMatchN(View itemView) {
            super(itemView);
        }

        /**
         * Fills the whole match row from the Post2 behind the item. Because holders are recycled,
         * every section is either shown and refilled or hidden here.
         */
        @Override
        protected void bind(Post item, int position, Contact author, Room conversation) {
            this.author = author;

            // The item's source must be a Post2. Any other source type fails this cast.
            this.post = (Post2) item.getSource();

            discuss_match_wrapper.setOnClickListener(this);
            game_wrapper.setOnClickListener(this);


            match = post.getItemAs(FutbolMatch.class);

            bindTeams();
            bindMatchStatus();

            bullhorn.setVisibility(View.GONE);

            this.owner = post.getOwner();
            this.homeTeamInfo = post.getSharedBy();

            live_shot.setVisibility(View.GONE);
            Room chatItem = post.getRoom();
            if (chatItem == null && post.getRoomId() != null){
                chatItem = new Room();
                chatItem.setId(post.getRoomId());
            }
            // The room is kept only when it has a name, the name does not end with "hub360", and
            // its id is a known room. A room rebuilt from the id alone keeps only that id.
            if (chatItem != null && chatItem.getName() != null && !chatItem.getName().endsWith("hub360") && RoomPermissions.isKnownRoom(chatItem.getId())){
                this.chatItem = chatItem;
            }

            boolean isCurrentUser = author != null && author.getId().equals(owner.getId());

            // True only when someone shared the post and that sharer is not the current user.
            final boolean is_diff_teams = homeTeamInfo != null && !AppPreferences.isCurrentUser(activity, homeTeamInfo);

            // When the owner is the current user, the avatar comes from author instead, so author
            // must not be null in that case.
            if(AppPreferences.isCurrentUser(activity, owner)) {
                int placeholderResId = EntityCache.getAvatarResId(activity, author.getId());
                String avatarUrl = author.getAvatarUrl();

                DraweeLoader.getInstance().loadStringOrResource(ownerThumbnail,75, avatarUrl, placeholderResId);
            }else {
                int placeholderResId = EntityCache.getAvatarResId(activity, owner.getId());
                String avatarUrl = owner.getAvatarUrl();

                DraweeLoader.getInstance().loadStringOrResource(ownerThumbnail,75, avatarUrl, placeholderResId);
            }

            int totalReplies = post.getReplyCount();
            int repliesToShow = post.getVisibleReplyCount();
            // Counts the replies beyond the visible ones and one more. For example, 10 replies
            // with 3 visible gives 10 - 3 - 1 = 6.
            int extraReplyCount = post.getReplyCount()-repliesToShow-1;

            // Clamped so that more visible replies than total never yields a negative count. The
            // label stays blank unless at least one reply is left over.
            extraReplyCount = extraReplyCount < 0 ? 0 : extraReplyCount;
            Long points = post.getPoints();

            // Zero or negative points leave the label blank rather than showing 0.
            if (points > 0){
                points_text.setText(FormatUtils.abbreviateNumber(points));
            }else{
                points_text.setText("");
            }

            if (extraReplyCount > 0){
                comments_text.setText(FormatUtils.abbreviateNumber(extraReplyCount));
            }else{
                comments_text.setText("");
            }

            itemView.setOnClickListener(this);

            id_btn_commments_wrapper.setOnClickListener(this);
            id_btn_options.setOnClickListener(this);

            String timeAgo = DateText.formatTimeAgo(activity, post.getCreatedDate());
            post_date.setText(timeAgo);

            ownerThumbnailWrapper.setOnClickListener(this);


            id_btn_like_wrapper.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the like button's space when no hub group is set,
            // so the row layout does not shift.
            if (AppPreferences.getHubGroup(activity) == null){
                id_btn_like_wrapper.setVisibility(View.INVISIBLE);
            }



            // The like state drives three things together: the heart icon, its tint, and the
            // points text colour.
            boolean isLiked = post.isLikedBy(author);
            if (isLiked){
                id_btn_like.setImageResource(R.drawable.ic_v_heart);
                ColorUtils.tintDrawable(id_btn_like.getDrawable(), ContextCompat.getColor(activity, R.color.dark_red));
                points_text.setTextColor(ContextCompat.getColor(activity, R.color.dark_red));
            }else {
                id_btn_like.setImageResource(R.drawable.ic_v_heart_o);
                ColorUtils.tintDrawable(id_btn_like.getDrawable(), ContextCompat.getColor(activity, R.color.text_color_lighter));
                points_text.setTextColor(ContextCompat.getColor(activity, R.color.text_color_lighter));
            }
            // The like icon is loaded again through DraweeLoader, choosing between two resource
            // ids by like state.
            DraweeLoader.getInstance().loadResource(id_btn_like, isLiked ? 2131232886 : 2131232604);

            id_btn_like_wrapper.setOnLongClickListener(this);
            id_btn_like_wrapper.setOnClickListener(this);

            // The repost header appears only when the post was shared by someone other than its
            // owner. A post shared by its own owner shows no header.
            if (this.homeTeamInfo != null && !this.homeTeamInfo.getId().equals(owner.getId())){
                repost_header.setVisibility(View.VISIBLE);

                if (AppPreferences.isCurrentUser(activity, homeTeamInfo)){
                    repost_header_reposter.setText(R.string.reposted_by_you);
                }else{
                    // The "{name}" placeholder in the string resource is replaced with the
                    // sharer's display name.
                    String text = activity.getString(R.string.reposted_ago).replace("{name}", "" + homeTeamInfo.getDisplayName(true));
                    repost_header_reposter.setText(text);
                }
                repost_header.setOnClickListener(this);
            }else{
                repost_header.setVisibility(View.GONE);
            }

            id_article_owner_name.setText(owner.getDisplayName(false));
            // The handle line is "@" followed by getDisplayName(true). The name line uses
            // getDisplayName(false).
            id_article_owner_username.setText("@" + owner.getDisplayName(true));
            id_article_owner_name.setOnClickListener(this);
            id_article_owner_username.setOnClickListener(this);

            final List<Post> images = new ArrayList<>();
            final List<Post> videos = new ArrayList<>();
            final List<Post> audios = new ArrayList<>();
            final List<Post> restItems = new ArrayList<>();
            final List<Link> links = new ArrayList<>();


            // Links without a URL are skipped. YouTube links become video tiles only when a
            // non-blank id can be extracted, and are dropped otherwise. BitChute links become
            // video tiles. Every other link is shown as a link card.
            if (post.getLinks() != null && post.getLinks().size() > 0){
                for (Link link : post.getLinks()){
                    if (link.getUrl() == null){
                        continue;
                    }
                    if (AppUtils.isYoutubeContent(link)) {
                        String id = AppUtils.extractVideoId(link.getUrl());
                        if (id != null && id.trim().length() > 0){
                            videos.add(new YouTubeItem(id, link.getUrl()));
                        }
                    }else if (AppUtils.isBitchuteContent(link)){
                        videos.add(new BitChuteBlock(link));
                    }else{
                        links.add(link);
                    }
                }
                // The shop button is hidden whether or not the post has links.
                id_go_to_shop_wrapper.setVisibility(View.GONE);
            }else{
                id_go_to_shop_wrapper.setVisibility(View.GONE);
            }


            boolean liveShot = false;

            List<MediaFile> attachments = post.getMedia();
            if (attachments != null){
                // The list from getMedia() is sorted in place, so it is locked for the sort and
                // the walk that follows. Any other code using the same list sees the new order.
                synchronized (attachments) {
                    // Orders attachments by ascending id, so the first four shown in each section
                    // are the lowest ids.
                    Collections.sort(attachments, new Comparator<MediaFile>() {
                        @Override
                        public int compare(MediaFile mediaFile, MediaFile t1) {
                            return (int) (mediaFile.getId() - t1.getId());
                        }
                    });

                    // Each attachment lands in exactly one list. Type 1 goes to audios and type 2
                    // to videos. Any other type goes to restItems when it is not media, and to
                    // images otherwise.
                    for (MediaFile attachment : attachments) {
                        // Latches true at the first trashed attachment. Later attachments cannot
                        // clear it.
                        if (!liveShot) {
                            liveShot = attachment.isTrashed();
                        }

                        if (attachment.getMediaType() == 1) {
                            audios.add(new AttachmentBlock(attachment));
                        } else if (attachment.getMediaType() == 2) {
                            videos.add(new AttachmentBlock(attachment));
                        } else if (!attachment.isMedia()) {
                            restItems.add(new AttachmentBlock(attachment));
                        } else {
                            images.add(new AttachmentBlock(attachment));
                        }
                    }
                }
            }


            int newMesssageCount = post.getVisibleUnreadCount();
            // A negative unread count is treated as none, which hides the badge.
            newMesssageCount = newMesssageCount < 0 ? 0 : newMesssageCount;
            if (newMesssageCount > 0) {
                // Exactly one unread message uses its own string. Larger counts fill "{count}" in
                // a second string, so 5 becomes "5" inside that template.
                if (newMesssageCount == 1){
                    new_messages_text.setText(R.string.one_new);
                }else{
                    String text = itemView.getResources().getString(R.string.count_new);
                    new_messages_text.setText(text.replace("{count}", "" + newMesssageCount));
                }
                new_messages_text.setVisibility(View.VISIBLE);
            } else {
                new_messages_text.setVisibility(View.GONE);
            }

            // The live badge shows when at least one attachment is trashed.
            if (liveShot) {
                live_shot.setVisibility(View.VISIBLE);
            }else{
                live_shot.setVisibility(View.GONE);
            }

            // Gives the anonymous callback a handle on this holder so that onAction can click its
            // row.
            final ViewHolderMatchN innerClass = this;
            ActionCallbackBase actionCallback = new ActionCallbackBase() {
                @Override
                public void onValueChanged(Object o) {
                    // Handles text tapped in the post body. "@tag" reports a tag without its "@".
                    // "#tag" is passed on without its "#". Anything that is not an email address
                    // opens in a custom tab, and email addresses do nothing. Nothing is sent when
                    // actionListener is null.
                    if (o != null && o instanceof String){
                        final String link = ((String) o).trim();

                        if (link.startsWith("@")) {
                            if (actionListener != null) {
                                String url = link.substring(1);

                                actionListener.onItemTagged(null, url);
                            }
                        }else if (link.startsWith("#")) {
                            if (actionListener != null) {
                                String url = link.substring(1);
                                actionListener.onTextChanged2(url);
                            }
                        } else if (!InviteSharer.isValidEmail(link)){
                            AppUtils.openUrlInCustomTab(activity, link);
                        }
                    }
                }

                @Override
                public void onAction() {
                    // Forwards to the row's own click listener, which is this holder.
                    innerClass.itemView.performClick();
                }
            };
            // The email header is built only when the message has a non-empty sender address.
            boolean bind = post.getEmailMessage() != null && post.getEmailMessage().getFrom() != null && post.getEmailMessage().getFrom().length() > 0;

            if (bind) {
                // The wrapper is hidden and emptied before a new WebView is added. A recycled row
                // therefore never stacks WebViews or shows the previous message while the new one
                // loads.
                FrameLayout emailWrapper = (FrameLayout) emailHeader.findViewById(R.id.id_web_view_wrapper);
                emailWrapper.setVisibility(View.INVISIBLE);
                emailWrapper.removeAllViews();

                emailHeader.setVisibility(View.VISIBLE);
                emailHeader.setOnClickListener(this);
                bubble_email_name_field.setText(Html.fromHtml(activity.getResources().getString(R.string.view_formatted_email_u)));

                final Message2 message = post.getEmailMessage();

                final ConfiguredWebView webView = new ConfiguredWebView(activity);
                webView.configureSettings();
                emailWrapper.addView(webView);
                // The default font size is set after configureSettings() so that it overrides
                // whatever that call sets.
                webView.getSettings().setDefaultFontSize(12);

                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Ignores finish events from any other WebView. The wrapper becomes
                        // visible only once this view's page has loaded.
                        if (!webView.equals(view)) {
                            return;
                        }
                        emailWrapper.setVisibility(View.VISIBLE);
                    }

                });
                webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Returning true consumes every touch. The WebView never scrolls, selects
                        // or follows links itself.
                        return true;
                    }
                });
                String text = "";

                if (message.getSubject() != null && message.getSubject().trim().length() > 0) {
                    // Header values are escaped before use because they end up inside the HTML
                    // given to the WebView.
                    text = "Subject: " + EntityCache.escapeHtml(message.getSubject().trim());
                }
                if (message.getFromName() != null && message.getFromName().trim().length() > 0 && (message.getFrom() == null || message.getFrom().trim().length() <= 0)) {
                    text = "<br/><br/>" + text + EntityCache.escapeHtml(message.getFromName().trim());
                }

                // The cap of 200 characters applies only to the subject and name part. The From,
                // To and Cc lines are prepended afterwards and are not counted.
                if (text.length() > 200){
                    text = text.substring(0, 200);
                }

                String formatText1 = RecyclerConversationAdapterHybridChat.this.activity.getResources().getString(R.string.email_info_from);
                String formatText2 = RecyclerConversationAdapterHybridChat.this.activity.getResources().getString(R.string.email_info_to);
                String formatText3 = RecyclerConversationAdapterHybridChat.this.activity.getResources().getString(R.string.email_info_cc);

                String prefix = "";
                // Each header line is added only when its value is non-empty. Each one fills its
                // own placeholder in a string resource and ends with a line break.
                if (message.getToDisplay() != null && message.getToDisplay().length() != 0) {

                    prefix = formatText1.replace("{from}", EntityCache.escapeHtml(message.getToDisplay())) + "<br/>";
                }
                if (message.formatRecipients(RecipientType.TO) != null && message.formatRecipients(RecipientType.TO).length() != 0) {
                    prefix += formatText2.replace("{to}", EntityCache.escapeHtml(message.formatRecipients(RecipientType.TO))) + "<br/>";
                }
                if (message.formatRecipients(RecipientType.CC) != null && message.formatRecipients(RecipientType.CC).length() != 0) {
                    prefix += formatText3.replace("{cc}", EntityCache.escapeHtml(message.formatRecipients(RecipientType.CC))) + "<br/>";
                }
                text = prefix + text;


                webView.setText(text);
            }else{
                emailHeader.setVisibility(View.GONE);
            }

            // imageHeight is a three-state sentinel. -1 means no measurement yet. 0 means a
            // measurement is pending. A positive value is the measured width of image_items. While
            // it is 0 or less, the image, video, audio, document and link sections are left
            // exactly as they are rather than rebuilt.
            if (imageHeight <= 0) {
                if (imageHeight < 0) {
                    // Setting 0 before registering the listener makes only the first holder bound
                    // register one. Later binds that arrive before layout completes skip both
                    // branches.
                    imageHeight = 0;

                    // Measure the item width once, then rebind everything with the known size.
                    itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener unregisters itself on its first call, so the
                            // measurement and the full rebind happen only once per adapter.
                            itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            imageHeight = ViewHolderMatchN.this.image_items.getWidth();

                            // The measured width is stored on the adapter, not the holder, so
                            // every row is rebound with the same size. From then on the else
                            // branch below builds the media views.
                            RecyclerConversationAdapterHybridChat.this.notifyDataSetChanged();
                        }
                    });
                }
            } else {

                if (images.size() > 0) {
                    image_items.setVisibility(View.VISIBLE);
                    image_items.removeAllViews();
                    int maxToDisplay = images.size();
                    // At most four images are shown, matching the one-, two-, three- and four-tile
                    // layouts below. Any further images are not displayed.
                    if (maxToDisplay > 4){
                        maxToDisplay = 4;
                    }

                    // Media tiles are 3/5 of the measured width, using integer division. For
                    // example, a 1080 px width gives 3 * 1080 / 5 = 648 px, and a 1001 px width
                    // gives 600 px.
                    LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3 * imageHeight / 5);
                    params.topMargin = 15;

                    // A single tile also gets a caption with the link's host and a copy button
                    // when the item is a YouTube or BitChute block.
                    if (maxToDisplay == 1) {
                        Post item1 = (Post) images.get(0);
                        View view;
                        view = View.inflate(activity, R.layout.post_image, null);
                        image_items.addView(view, params);
                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button), (ImageView) view.findViewById(R.id.image), view.findViewById(R.id.image_wrapper), item1, post);

                        if (item1 instanceof YouTubeItem || item1 instanceof BitChuteBlock) {
                            final View linkTextWrapper = view.findViewById(R.id.link_text_wrapper);
                            TextView linkText = (TextView) view.findViewById(R.id.link_text);
                            final View copyText = view.findViewById(R.id.copy_link);

                            linkTextWrapper.setVisibility(View.VISIBLE);

                            final String url = item1.getDescription();
                            linkText.setText(Html.fromHtml(UrlUtils.getHost2(url)));
                            copyText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    // The URL is used as both the clip label and the clip text.
                                    ClipData clip = ClipData.newPlainText(url, url);

                                    clipboard.setPrimaryClip(clip);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });
                        }
                    } else if (maxToDisplay == 2) {
                        Post item1 = (Post) images.get(0);
                        Post item2 = (Post) images.get(1);

                        View view = View.inflate(activity, R.layout.post_image_two, null);
                        image_items.addView(view, params);

                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button), (ImageView) view.findViewById(R.id.image_one), view.findViewById(R.id.image_one_wrapper),item1, post);
                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button_two), (ImageView) view.findViewById(R.id.image_two), view.findViewById(R.id.image_two_wrapper),item2, post);
                    } else if (maxToDisplay == 3) {
                        Post item1 = (Post) images.get(0);
                        Post item2 = (Post) images.get(1);
                        Post item3 = (Post) images.get(2);

                        View view = View.inflate(activity, R.layout.post_image_three, null);
                        image_items.addView(view, params);

                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button), (ImageView) view.findViewById(R.id.image_one), view.findViewById(R.id.image_one_wrapper),item1, post);
                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button_two), (ImageView) view.findViewById(R.id.image_two), view.findViewById(R.id.image_two_wrapper),item2, post);
                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button_three), (ImageView) view.findViewById(R.id.image_three), view.findViewById(R.id.image_three_wrapper),item3, post);

                    } else if (maxToDisplay == 4) {
                        Post item1 = (Post) images.get(0);
                        Post item2 = (Post) images.get(1);
                        Post item3 = (Post) images.get(2);
                        Post item4 = (Post) images.get(3);

                        View view = View.inflate(activity, R.layout.post_image_four, null);
                        image_items.addView(view, params);

                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button), (ImageView) view.findViewById(R.id.image_one), view.findViewById(R.id.image_one_wrapper),item1, post);
                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button_two), (ImageView) view.findViewById(R.id.image_two), view.findViewById(R.id.image_two_wrapper),item2, post);
                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button_three), (ImageView) view.findViewById(R.id.image_three), view.findViewById(R.id.image_three_wrapper),item3, post);
                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button_four), (ImageView) view.findViewById(R.id.image_four), view.findViewById(R.id.image_four_wrapper),item4, post);
                    }
                } else {
                    image_items.setVisibility(View.GONE);
                    image_items.removeAllViews();
                }
                if (videos.size() > 0) {
                    video_items.setVisibility(View.VISIBLE);
                    video_items.removeAllViews();
                    int maxToDisplay = videos.size();
                    // Videos follow the same rules as images: at most four tiles, each 3/5 of the
                    // measured width tall.
                    if (maxToDisplay > 4){
                        maxToDisplay = 4;
                    }

                    LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3 * imageHeight / 5);
                    params.topMargin = 15;

                    if (maxToDisplay == 1) {
                        Post item1 = (Post) videos.get(0);
                        View view;
                        view = View.inflate(activity, R.layout.post_image, null);
                        video_items.addView(view, params);

                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button), (ImageView) view.findViewById(R.id.image), view.findViewById(R.id.image_wrapper),item1, post);

                        // Only a single video tile shows the host caption and copy button. Two to
                        // four tiles never do.
                        if (item1 instanceof YouTubeItem || item1 instanceof BitChuteBlock) {
                            final View linkTextWrapper = view.findViewById(R.id.link_text_wrapper);
                            TextView linkText = (TextView) view.findViewById(R.id.link_text);
                            final View copyText = view.findViewById(R.id.copy_link);

                            linkTextWrapper.setVisibility(View.VISIBLE);

                            final String url = item1.getDescription();
                            linkText.setText(Html.fromHtml(UrlUtils.getHost2(url)));
                            copyText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(url, url);

                                    clipboard.setPrimaryClip(clip);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });
                        }
                    } else if (maxToDisplay == 2) {
                        Post item1 = (Post) videos.get(0);
                        Post item2 = (Post) videos.get(1);

                        View view = View.inflate(activity, R.layout.post_image_two, null);
                        video_items.addView(view, params);

                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button), (ImageView) view.findViewById(R.id.image_one), view.findViewById(R.id.image_one_wrapper),item1, post);
                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button_two), (ImageView) view.findViewById(R.id.image_two), view.findViewById(R.id.image_two_wrapper),item2, post);
                    } else if (maxToDisplay == 3) {
                        Post item1 = (Post) videos.get(0);
                        Post item2 = (Post) videos.get(1);
                        Post item3 = (Post) videos.get(2);

                        View view = View.inflate(activity, R.layout.post_image_three, null);
                        video_items.addView(view, params);

                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button), (ImageView) view.findViewById(R.id.image_one), view.findViewById(R.id.image_one_wrapper),item1, post);
                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button_two), (ImageView) view.findViewById(R.id.image_two), view.findViewById(R.id.image_two_wrapper),item2, post);
                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button_three), (ImageView) view.findViewById(R.id.image_three), view.findViewById(R.id.image_three_wrapper),item3, post);

                    } else if (maxToDisplay == 4) {
                        Post item1 = (Post) videos.get(0);
                        Post item2 = (Post) videos.get(1);
                        Post item3 = (Post) videos.get(2);
                        Post item4 = (Post) videos.get(3);

                        View view = View.inflate(activity, R.layout.post_image_four, null);
                        video_items.addView(view, params);

                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button), (ImageView) view.findViewById(R.id.image_one), view.findViewById(R.id.image_one_wrapper),item1, post);
                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button_two), (ImageView) view.findViewById(R.id.image_two), view.findViewById(R.id.image_two_wrapper),item2, post);
                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button_three), (ImageView) view.findViewById(R.id.image_three), view.findViewById(R.id.image_three_wrapper),item3, post);
                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button_four), (ImageView) view.findViewById(R.id.image_four), view.findViewById(R.id.image_four_wrapper),item4, post);
                    }
                } else {
                    video_items.setVisibility(View.GONE);
                    video_items.removeAllViews();
                }
                if (audios.size() > 0) {
                    audio_items.setVisibility(View.VISIBLE);
                    audio_items.removeAllViews();
                    int maxToDisplay = audios.size();
                    // Audio rows are also capped at four but use their natural height, not the
                    // measured width.
                    if (maxToDisplay > 4){
                        maxToDisplay = 4;
                    }

                    LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.topMargin = 15;
                    for (int i = 0; i < maxToDisplay; i++) {
                        Post item1 = (Post) audios.get(i);
                        View view;
                        view = View.inflate(activity, R.layout.post_audio, null);
                        audio_items.addView(view, params);
                        bindFileView(view, item1);
                    }
                } else {
                    audio_items.setVisibility(View.GONE);
                    audio_items.removeAllViews();
                }

                if (restItems.size() > 0) {
                    rest_items.setVisibility(View.VISIBLE);
                    rest_items.removeAllViews();

                    // Documents have no cap. Every non-media attachment gets its own row.
                    int maxToDisplay = restItems.size();

                    LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.topMargin = 15;
                    for (int i = 0; i < maxToDisplay; i++) {
                        Post item1 = (Post) restItems.get(i);
                        View view;
                        view = View.inflate(activity, R.layout.post_document, null);
                        rest_items.addView(view, params);
                        bindFileWithThumbnail(view, item1);


                    }
                } else {
                    rest_items.setVisibility(View.GONE);
                    rest_items.removeAllViews();
                }

                if (links.size() > 0) {
                    int maxToDisplay = links.size();
                    link_items.setVisibility(View.VISIBLE);
                    link_items.removeAllViews();

                    // At most four link cards are shown, in the order the links appear on the
                    // post.
                    if (maxToDisplay > 4){
                        maxToDisplay = 4;
                    }

                    for (int i = 0; i < maxToDisplay; i++) {
                        Link link = links.get(i);

                        LinearLayoutCompat.LayoutParams params;

                        // Links positioned above 500 get a fixed media-height card of 3/5 of the
                        // measured width. All other links use their natural height.
                        if (link.getPosition() > 500) {
                            params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3 * imageHeight / 5);
                            params.topMargin = 15;
                        } else {
                            params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.topMargin = 15;
                        }
                        View view = createLinkView(link);
                        link_items.addView(view, params);
                        bindLinkView(view, link);
                    }
                } else {
                    link_items.setVisibility(View.GONE);
                    link_items.removeAllViews();
                }
            }

            // The latest reply is read only for posts shared with others. It then shows either as
            // a like row or as a comment row, never both.
            if (post.isSharedWithOthers()){
                eventInfo = post.getLatestReply();
            }
            if (eventInfo == null){
                connecting_line.setVisibility(View.GONE);
                most_recent_comment.setVisibility(View.GONE);
                most_recent_like.setVisibility(View.GONE);
            }else{
                connecting_line.setVisibility(View.VISIBLE);
                // A like row responds to clicks, while a comment row responds to long clicks.
                if (eventInfo.isLike()){
                    most_recent_comment.setVisibility(View.GONE);
                    most_recent_like.setVisibility(View.VISIBLE);
                    most_recent_like.setOnClickListener(this);

                    bindPost(most_recent_like, new Post2(post.getLatestReply()));
                }else{
                    most_recent_like.setVisibility(View.GONE);
                    most_recent_comment.setVisibility(View.VISIBLE);
                    most_recent_comment.setOnLongClickListener(this);

                    bindPost(most_recent_comment, new Post2(post.getLatestReply()));
                }
            }

            // Event details are shown only for posts that have an assignee.
            if (post.getAssignee() != null){
                upcoming_event.setVisibility(View.VISIBLE);

                bindEventDetails(post);

            }else{
                upcoming_event.setVisibility(View.GONE);
            }
        }
    }

}
