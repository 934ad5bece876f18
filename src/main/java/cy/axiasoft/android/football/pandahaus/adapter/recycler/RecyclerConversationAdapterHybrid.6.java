package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Link;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Message2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.RecipientType;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter for the conversation feed. Each row is a Post, and the shown holder binds rows whose
 * data is a Post2 carrying a FutbolMatch.
 */
public class RecyclerConversationAdapterHybrid extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, OnItemActionListener, MessageLoader.StatusListener, RepostTask.RepostListener {
    public static final String TAG = RecyclerConversationAdapterHybrid.class.getSimpleName();
    private final List<Post> items = new ArrayList<>();
    private ListLoadListener listener;
    /**
     * Row cap for the adapter. The media and link sections in bind declare a local maxItems of 4
     * that hides this field.
     */
    int maxItems = 40;
    private boolean loading = false;
    private String query;
    List<Long> selectedIds = new ArrayList<>();
    boolean hasMore;
    Draft currentThread = null;
    /**
     * -1 means the media column has not been measured yet, 0 means a measurement is pending, and a
     * positive value is the width in pixels. Media sections are built only when it is positive.
     */
    private int columnWidth = -1;
    private FeedActionListener actionListener;
    private String filterValue;
    private String currentFeedName;
    private boolean isRefreshing = false;
    private boolean hasMore2 = false;
    private Long headerId = -110L;
    private Long footerId = -120L;
    private Room currentRoom;
    private int currentPosition;
    private AbstractActivity activity;
    private Animation animation;

    /**
     * Holder for match posts. It binds the teams, status, owner, counters, repost header, email
     * preview, attachments, links, latest comment or like, and assignee event. The holder itself
     * is the click and long-click listener for most of its views.
     */
    public class ViewHolderMatchN extends MediaHolder<Post> {

        @BindView
        View game_wrapper;
        @BindView
        View discuss_match_wrapper;
        @BindView
        TextView comments_text;
        @BindView
        TextView new_messages_text;
        @BindView
        View live_shot;
        @BindView
        View upcoming_event;
        @BindView
        View most_recent_like;
        @BindView
        View most_recent_comment;
        @BindView
        View connecting_line;
        @BindView
        ImageView ownerThumbnail;
        @BindView
        View ownerThumbnailWrapper;
        @BindView
        View id_go_to_shop_wrapper;
        @BindView
        TextView points_text;
        @BindView
        View id_btn_like_wrapper;
        @BindView
        TextView post_date;
        @BindView
        TextView id_article_owner_username;
        @BindView
        TextView id_article_owner_name;
        @BindView
        ImageView id_btn_like;
        @BindView
        View id_btn_options;
        @BindView
        View id_btn_commments_wrapper;
        @BindView
        View bullhorn;

        @BindView
        TextView bubble_email_name_field;
        @BindView
        View emailHeader;
        @BindView
        LinearLayoutCompat link_items;
        @BindView
        LinearLayoutCompat image_items;
        @BindView
        LinearLayoutCompat audio_items;
        @BindView
        LinearLayoutCompat video_items;
        @BindView
        LinearLayoutCompat rest_items;
        @BindView
        View repost_header;
        @BindView
        TextView repost_header_reposter;

        FutbolMatch match;
        Post2 post;
        Room leagueInfo;
        Draft eventInfo;
        Contact recipient;
        Contact contact;
        Contact owner;

        boolean isBound = false;

        /**
         * item.getData() must be a Post2, or the cast throws ClassCastException. The post must
         * have a non-null owner, because owner.getId() and owner.getDisplayName() are called
         * without a check.
         */
        @Override
        protected void bind(final Post item, final int position, final Contact o, final Room conversation) {
            this.contact = o;

            post = (Post2) item.getData();
            discuss_match_wrapper.setOnClickListener(this);

            game_wrapper.setOnClickListener(this);
            // Match data is read from the post before the team and status views are bound, because
            // bindTeams and bindMatchStatus follow immediately.
            match = post.getAs(FutbolMatch.class);
            bindTeams();
            bindMatchStatus();
            bullhorn.setVisibility(View.GONE);

            owner = post.getOwner();
            recipient = post.getRecipient();
            live_shot.setVisibility(View.GONE);

            // This local hides the leagueInfo field. If only the room id is known, a bare Room
            // holding just that id stands in for it.
            Room leagueInfo = post.getRoom();
            if (leagueInfo == null && post.getRoomId() != null) {
                leagueInfo = new Room();
                leagueInfo.setId(post.getRoomId());
            }

            // The field is set only for a room that has a name, whose name does not end in
            // "hub360", and whose id RoomPermissions knows. A bare Room built from the id alone
            // has no name, so it never qualifies.
            if (leagueInfo != null && leagueInfo.getName() != null && !leagueInfo.getName().endsWith("hub360") && RoomPermissions.isKnownRoom(leagueInfo.getId())) {
                this.leagueInfo = leagueInfo;
            }

            if (contact != null) {
                contact.getId().equals(owner.getId());
            }
            if (recipient != null) {
                AppPreferences.isCurrentUser(activity, recipient);
            }

            // When the current user owns the post, the avatar comes from the bound contact instead
            // of the owner, so contact must be non-null in that case.
            if (AppPreferences.isCurrentUser(activity, owner)) {
                int roomResId = EntityCache.getAvatarResId(activity, contact.getId());
                String cp = contact.getThumbnailUrl();
                DraweeLoader.getInstance().loadStringOrResource(ownerThumbnail, 75, cp, roomResId);
            } else {
                int roomResId = EntityCache.getAvatarResId(activity, owner.getId());
                String room = owner.getThumbnailUrl();
                DraweeLoader.getInstance().loadStringOrResource(ownerThumbnail, 75, room, roomResId);
            }
            post.getReplyCount();
            int immutableCommentCount = post.getLastSeenCount();
            int visibleCommentCount = post.getReplyCount();
            // One reply is excluded from the badge. For example, 10 replies with 4 last seen gives
            // 10 - 4 - 1 = 5. A difference of 0 or 1 clamps to 0 and clears the badge text.
            int newCommentCount = visibleCommentCount - immutableCommentCount - 1;
            if (newCommentCount < 0) {
                newCommentCount = 0;
            }

            Long points = post.getPoints();

            // Unboxing the Long throws NullPointerException if getPoints returns null. Zero or
            // negative points leave the label empty instead of showing "0".
            if (points > 0) {
                points_text.setText(FormatUtils.abbreviateNumber(points));
            } else {
                points_text.setText("");
            }

            if (newCommentCount > 0) {
                comments_text.setText(FormatUtils.abbreviateNumber(newCommentCount));
            } else {
                comments_text.setText("");
            }
            itemView.setOnClickListener(this);
            id_btn_commments_wrapper.setOnClickListener(this);
            id_btn_options.setOnClickListener(this);

            String val = DateText.formatTimeAgo(activity, post.getCreatedDate());
            post_date.setText(val);
            ownerThumbnailWrapper.setOnClickListener(this);
            id_btn_like_wrapper.setVisibility(View.VISIBLE);

            // Without a hub group the like control is hidden with INVISIBLE instead of GONE, so it
            // keeps its space in the row. Its listeners are still attached below.
            if (AppPreferences.getHubGroup(activity) == null) {
                id_btn_like_wrapper.setVisibility(View.INVISIBLE);
            }

            // The liked state colours both the heart and the points label dark red. Otherwise both
            // use the lighter text colour, so the two always match.
            boolean isInLikedList = post.isLikedBy(contact);

            if (isInLikedList) {
                id_btn_like.setImageResource(R.drawable.ic_v_heart);
                ColorUtils.tintDrawable(id_btn_like.getDrawable(), ContextCompat.getColor(activity, R.color.dark_red));
                points_text.setTextColor(ContextCompat.getColor(activity, R.color.dark_red));
            } else {
                id_btn_like.setImageResource(R.drawable.ic_v_heart_o);
                ColorUtils.tintDrawable(id_btn_like.getDrawable(), ContextCompat.getColor(activity, R.color.text_color_lighter));
                points_text.setTextColor(ContextCompat.getColor(activity, R.color.text_color_lighter));
            }
            DraweeLoader.getInstance().loadResource(id_btn_like, isInLikedList ? R.drawable.ic_v_heart_fill : R.drawable.ic_v_heart_o);

            id_btn_like_wrapper.setOnLongClickListener(this);
            id_btn_like_wrapper.setOnClickListener(this);

            // The repost header appears only when the recipient differs from the owner. A post
            // addressed to its own owner shows no header.
            if (recipient != null && !recipient.getId().equals(owner.getId())) {
                repost_header.setVisibility(View.VISIBLE);

                if (AppPreferences.isCurrentUser(activity, recipient)) {
                    repost_header_reposter.setText(R.string.reposted_by_you);
                } else {
                    // The string resource uses a {name} placeholder, which is filled with the
                    // recipient's display name.
                    String text = activity.getString(R.string.reposted_ago).replace("{name}", recipient.getDisplayName(true) + "");
                    repost_header_reposter.setText(text);
                }
                repost_header.setOnClickListener(this);
            } else {
                repost_header.setVisibility(View.GONE);
            }
            id_article_owner_name.setText(owner.getDisplayName(false));

            id_article_owner_username.setText("@" + owner.getDisplayName(true));
            id_article_owner_name.setOnClickListener(this);
            id_article_owner_username.setOnClickListener(this);
            final List<Post> images = new ArrayList<Post>();
            final List<Post> videos = new ArrayList<Post>();
            final List<Post> audio = new ArrayList<>();
            final List<Post> documents = new ArrayList<>();
            final List<Link> links = new ArrayList<>();

            // This flag becomes true once any attached file is trashed and then stays true. It
            // drives the live_shot view further down.
            boolean trashed = false;
            // YouTube and BitChute links become video tiles, and every other link with a URL goes
            // to the link list. A link with a null URL is dropped.
            if (post.getLinks() != null && post.getLinks().size() > 0) {
                for (Link link : post.getLinks()) {
                    if (link.getUrl() == null) {
                        continue;
                    }
                    if (AppUtils.isYoutubeContent(link)) {
                        String link_url = AppUtils.extractVideoId(link.getUrl());
                        // A YouTube link whose id cannot be extracted, or whose id is blank, is
                        // dropped entirely. It does not fall back to the plain link list.
                        if (link_url != null && link_url.trim().length() > 0) {
                            videos.add(new YouTubeItem(link_url, link.getUrl()));
                        }
                    } else if (AppUtils.isBitchuteContent(link)) {
                        videos.add(new BitChuteBlock(link));
                    } else {
                        links.add(link);
                    }
                }
                id_go_to_shop_wrapper.setVisibility(View.GONE);
            } else {
                id_go_to_shop_wrapper.setVisibility(View.GONE);
            }
            // Link-derived videos are added before attached video files. With the cap of four
            // tiles, link videos therefore take the first slots.
            List<MediaFile> media = post.getMedia();
            if (media != null) {
                // The list's monitor is held while it is sorted and walked, so other code that
                // synchronizes on the same list cannot change it meanwhile.
                synchronized (media) {
                    // Sorts the list returned by getMedia in place by ascending id. The attachment
                    // order on screen follows the id order.
                    Collections.sort(media, new Comparator<MediaFile>() {
                        @Override
                        public int compare(MediaFile mediaFile, MediaFile t1) {
                            return (int) (mediaFile.getId() - t1.getId());
                        }
                    });
                    for (MediaFile mediaFile : media) {
                        if (!trashed) {
                            trashed = mediaFile.isTrashed();
                        }
                        // The media type is checked before isMedia. Type 1 always counts as audio
                        // and type 2 always as video. Only the remaining files are split into
                        // documents and images.
                        if (mediaFile.getMediaType() == 1) {
                            audio.add(new AttachmentBlock(mediaFile));
                        } else if (mediaFile.getMediaType() == 2) {
                            videos.add(new AttachmentBlock(mediaFile));
                        } else if (!mediaFile.isMedia()) {
                            documents.add(new AttachmentBlock(mediaFile));
                        } else {
                            images.add(new AttachmentBlock(mediaFile));
                        }
                    }
                }
            }
            // A negative unread count is treated as zero. One unread uses its own singular string,
            // and larger counts fill the {count} placeholder.
            int vu = post.getVisibleUnreadCount();
            if (vu < 0) {
                vu = 0;
            }
            if (vu > 0) {
                if (vu == 1) {
                    new_messages_text.setText(R.string.one_new);
                } else {
                    String template = itemView.getResources().getString(R.string.count_new);
                    new_messages_text.setText(template.replace("{count}", vu + ""));
                }
                new_messages_text.setVisibility(View.VISIBLE);
            } else {
                new_messages_text.setVisibility(View.GONE);
            }
            // Shown when at least one attached file is trashed.
            if (trashed) {
                live_shot.setVisibility(View.VISIBLE);
            } else {
                live_shot.setVisibility(View.GONE);

            }

            ActionCallbackBase linkListener = new ActionCallbackBase() {
                @Override
                public void onValueChanged(Object value) {
                    if (value != null && value instanceof String) {

                        String text = ((String) value).trim();
                        if (text.startsWith("@")) {
                            if (actionListener != null) {
                                final String tag = text.substring(1);
                                actionListener.onItemTagged(null, tag);
                            }
                        } else if (text.startsWith("#")) {
                            if (actionListener != null) {
                                final String tag = text.substring(1);
                                actionListener.onTextChanged2(tag);
                            }
                        } else if (!InviteSharer.isValidEmail(text)) {
                            AppUtils.openUrlInCustomTab(activity, text);
                        }
                    }
                }

                @Override
                public void onAction() {
                    itemView.performClick();
                }
            };
            // Only posts whose email has a non-empty sender address get the email preview. All
            // others hide the header.
            boolean isEmail = post.getEmail() != null && post.getEmail().getFrom() != null && post.getEmail().getFrom().length() > 0;
            if (isEmail) {
                // The wrapper is cleared and made INVISIBLE on every bind. Recycled rows therefore
                // never show a previous post's page, and the row keeps its height until the new
                // page is ready.
                final FrameLayout wrapper = (FrameLayout) emailHeader.findViewById(R.id.id_web_view_wrapper);
                wrapper.setVisibility(View.INVISIBLE);
                wrapper.removeAllViews();
                emailHeader.setVisibility(View.VISIBLE);
                emailHeader.setOnClickListener(this);
                bubble_email_name_field.setText(Html.fromHtml(activity.getResources().getString(R.string.view_formatted_email_u)));
                Message2 mail = post.getEmail();
                // A new web view is created for each bind. The onPageFinished callback below is
                // the only place that reveals the wrapper.
                final ConfiguredWebView webView = new ConfiguredWebView(activity);
                webView.configureSettings();
                wrapper.addView(webView);

                webView.getSettings().setDefaultFontSize(12);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        if (webView.equals(view)) {
                            wrapper.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // The preview is display-only; swallow all touches
                webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {

                        return true;
                    }
                });
                // The subject is escaped before it is placed into the HTML the web view renders.
                String preview = "";
                if (mail.getSubject() != null && mail.getSubject().trim().length() > 0) {
                    preview += "Subject: " + EntityCache.escapeHtml(mail.getSubject().trim());
                }
                if (mail.getFromName() != null && mail.getFromName().trim().length() > 0 && (mail.getFrom() == null || mail.getFrom().trim().length() <= 0)) {
                    preview = "<br/><br/>" + preview + EntityCache.escapeHtml(mail.getFromName().trim());
                }
                // The preview is cut to 200 characters after escaping, so escaped characters count
                // toward the limit.
                if (preview.length() > 200) {
                    preview = preview.substring(0, 200);
                }
                final String FROM = activity.getResources().getString(R.string.email_info_from);
                final String TO = activity.getResources().getString(R.string.email_info_to);
                final String CC = activity.getResources().getString(R.string.email_info_cc);
                String header = "";
                // Each header line is added only when its value is non-empty, and each value is
                // escaped before it fills the {from}, {to} or {cc} placeholder. Lines are joined
                // with <br/>.
                if (mail.getFromDisplay() != null && mail.getFromDisplay().length() != 0) {

                    header = FROM.replace("{from}", EntityCache.escapeHtml(mail.getFromDisplay())) + "<br/>";
                }
                if (mail.formatRecipients(RecipientType.TO) != null && mail.formatRecipients(RecipientType.TO).length() != 0) {

                    header = header + TO.replace("{to}", EntityCache.escapeHtml(mail.formatRecipients(RecipientType.TO))) + "<br/>";
                }
                if (mail.formatRecipients(RecipientType.CC) != null && mail.formatRecipients(RecipientType.CC).length() != 0) {
                    header = header + CC.replace("{cc}", EntityCache.escapeHtml(mail.formatRecipients(RecipientType.CC))) + "<br/>";
                }

                // The header always comes before the subject preview.
                webView.setText(header + preview);
            } else {
                emailHeader.setVisibility(View.GONE);
            }
            // Until a positive width is known, the image, video, audio, document and link sections
            // are left untouched on this bind.
            if (columnWidth <= 0) {
                if (columnWidth < 0) {
                    // Setting 0 here means only the first bind registers a layout listener. If the
                    // measured width turns out to be 0, no later bind registers another one.
                    columnWidth = 0;
                    // Measure the media width once, then rebind every row with it
                    itemView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // The listener removes itself before notifyDataSetChanged, so
                                    // the layout pass caused by the rebind does not trigger it
                                    // again.
                                    itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    columnWidth = image_items.getWidth();
                                    notifyDataSetChanged();
                                }
                            }
                    );
                }
            } else {
                // Image tiles are 3/5 of the column width tall. For example, a 1000 px column
                // gives 600 px tiles, with a 15 px top margin.
                if (images.size() > 0) {
                    image_items.setVisibility(View.VISIBLE);

                    image_items.removeAllViews();

                    int numItems = images.size();
                    // Only the first four images are shown. Each count from one to four has its
                    // own layout: post_image, post_image_two, post_image_three or post_image_four.
                    int maxItems = 4;
                    LinearLayout.LayoutParams BLLparams = null;
                    // Both branches build the same layout params. The only effect of this branch
                    // is capping numItems at four.
                    if (numItems > maxItems) {
                        numItems = maxItems;
                        BLLparams = new LinearLayoutCompat.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                columnWidth * 3 / 5);
                        BLLparams.topMargin = 15;
                    } else {
                        BLLparams = new LinearLayoutCompat.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                columnWidth * 3 / 5
                        );
                        BLLparams.topMargin = 15;
                    }

                    // Only the single-item layout has a link caption and a copy button. With two
                    // or more tiles, no host name or copy action is offered.
                    if (numItems == 1) {
                        Post mediaFile = images.get(0);
                        View convertView1 = View.inflate(activity, R.layout.post_image, null);

                        image_items.addView(convertView1, BLLparams);
                        final ImageView play_button = (ImageView) convertView1.findViewById(R.id.id_play_button);
                        final ImageView image = (ImageView) convertView1.findViewById(R.id.image);
                        final View image_wrapper = convertView1.findViewById(R.id.image_wrapper);
                        bindAttachmentPreview(play_button, image, image_wrapper, mediaFile, post);
                        if (mediaFile instanceof YouTubeItem || mediaFile instanceof BitChuteBlock) {
                            final View link_text_wrapper = convertView1.findViewById(R.id.link_text_wrapper);
                            final TextView link_text = (TextView) convertView1.findViewById(R.id.link_text);
                            final View copy_link = convertView1.findViewById(R.id.copy_link);
                            link_text_wrapper.setVisibility(View.VISIBLE);
                            final String linkUrl = mediaFile.getDescription();
                            link_text.setText(Html.fromHtml(UrlUtils.getHost2(linkUrl)));
                            copy_link.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The copied text is the full URL from the item's description,
                                    // while the caption shows only its host.
                                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(linkUrl, linkUrl);
                                    clipboard.setPrimaryClip(clip);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });
                        }
                    } else if (numItems == 2) {
                        Post mediaFile = images.get(0);
                        Post mediaFile2 = images.get(1);
                        View convertView1 = View.inflate(activity, R.layout.post_image_two, null);

                        image_items.addView(convertView1, BLLparams);


                        final ImageView play_button = (ImageView) convertView1.findViewById(R.id.id_play_button);
                        final ImageView image = (ImageView) convertView1.findViewById(R.id.image_one);
                        final View image_wrapper = convertView1.findViewById(R.id.image_one_wrapper);
                        bindAttachmentPreview(play_button, image, image_wrapper, mediaFile, post);

                        final ImageView play_button2 = (ImageView) convertView1.findViewById(R.id.id_play_button_two);
                        final ImageView image2 = (ImageView) convertView1.findViewById(R.id.image_two);
                        final View image_wrapper2 = convertView1.findViewById(R.id.image_two_wrapper);
                        bindAttachmentPreview(play_button2, image2, image_wrapper2, mediaFile2, post);

                    } else if (numItems == 3) {
                        Post mediaFile = images.get(0);
                        Post mediaFile2 = images.get(1);
                        Post mediaFile3 = images.get(2);
                        View convertView1 = View.inflate(activity, R.layout.post_image_three, null);

                        image_items.addView(convertView1, BLLparams);


                        final ImageView play_button = (ImageView) convertView1.findViewById(R.id.id_play_button);
                        final ImageView image = (ImageView) convertView1.findViewById(R.id.image_one);
                        final View image_wrapper = convertView1.findViewById(R.id.image_one_wrapper);
                        bindAttachmentPreview(play_button, image, image_wrapper, mediaFile, post);

                        final ImageView play_button2 = (ImageView) convertView1.findViewById(R.id.id_play_button_two);
                        final ImageView image2 = (ImageView) convertView1.findViewById(R.id.image_two);
                        final View image_wrapper2 = convertView1.findViewById(R.id.image_two_wrapper);
                        bindAttachmentPreview(play_button2, image2, image_wrapper2, mediaFile2, post);

                        final ImageView play_button3 = (ImageView) convertView1.findViewById(R.id.id_play_button_three);
                        final ImageView image3 = (ImageView) convertView1.findViewById(R.id.image_three);
                        final View image_wrapper3 = convertView1.findViewById(R.id.image_three_wrapper);
                        bindAttachmentPreview(play_button3, image3, image_wrapper3, mediaFile3, post);

                    } else if (numItems == 4) {
                        Post mediaFile = images.get(0);
                        Post mediaFile2 = images.get(1);
                        Post mediaFile3 = images.get(2);
                        Post mediaFile4 = images.get(3);

                        View convertView1 = View.inflate(activity, R.layout.post_image_four, null);

                        image_items.addView(convertView1, BLLparams);


                        final ImageView play_button = (ImageView) convertView1.findViewById(R.id.id_play_button);
                        final ImageView image = (ImageView) convertView1.findViewById(R.id.image_one);
                        final View image_wrapper = convertView1.findViewById(R.id.image_one_wrapper);
                        bindAttachmentPreview(play_button, image, image_wrapper, mediaFile, post);

                        final ImageView play_button2 = (ImageView) convertView1.findViewById(R.id.id_play_button_two);
                        final ImageView image2 = (ImageView) convertView1.findViewById(R.id.image_two);
                        final View image_wrapper2 = convertView1.findViewById(R.id.image_two_wrapper);
                        bindAttachmentPreview(play_button2, image2, image_wrapper2, mediaFile2, post);

                        final ImageView play_button3 = (ImageView) convertView1.findViewById(R.id.id_play_button_three);
                        final ImageView image3 = (ImageView) convertView1.findViewById(R.id.image_three);
                        final View image_wrapper3 = convertView1.findViewById(R.id.image_three_wrapper);
                        bindAttachmentPreview(play_button3, image3, image_wrapper3, mediaFile3, post);

                        final ImageView play_button4 = (ImageView) convertView1.findViewById(R.id.id_play_button_four);
                        final ImageView image4 = (ImageView) convertView1.findViewById(R.id.image_four);
                        final View image_wrapper4 = convertView1.findViewById(R.id.image_four_wrapper);
                        bindAttachmentPreview(play_button4, image4, image_wrapper4, mediaFile4, post);

                    }
                } else {
                    image_items.setVisibility(View.GONE);
                    image_items.removeAllViews();
                }
                // Videos use the same tile layouts, height and four-item cap as images.
                if (videos.size() > 0) {
                    video_items.setVisibility(View.VISIBLE);
                    video_items.removeAllViews();
                    int image_size = videos.size();
                    if (image_size > 4) {
                        image_size = 4;
                    }
                    LinearLayout.LayoutParams BLLparams = null;
                    BLLparams = new LinearLayoutCompat.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            columnWidth * 3 / 5);
                    BLLparams.topMargin = 15;
                    if (image_size == 1) {
                        Post mediaFile = videos.get(0);
                        View convertView1 = View.inflate(activity, R.layout.post_image, null);

                        video_items.addView(convertView1, BLLparams);
                        final ImageView play_button = (ImageView) convertView1.findViewById(R.id.id_play_button);
                        final ImageView image = (ImageView) convertView1.findViewById(R.id.image);
                        final View image_wrapper = convertView1.findViewById(R.id.image_wrapper);
                        bindAttachmentPreview(play_button, image, image_wrapper, mediaFile, post);
                        // YouTube and BitChute tiles shown alone also show the link's host and a
                        // copy button.
                        if (mediaFile instanceof YouTubeItem || mediaFile instanceof BitChuteBlock) {
                            final View link_text_wrapper = convertView1.findViewById(R.id.link_text_wrapper);
                            final TextView link_text = (TextView) convertView1.findViewById(R.id.link_text);
                            final View copy_link = convertView1.findViewById(R.id.copy_link);
                            link_text_wrapper.setVisibility(View.VISIBLE);
                            final String linkUrl = mediaFile.getDescription();
                            link_text.setText(Html.fromHtml(UrlUtils.getHost2(linkUrl)));
                            copy_link.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(linkUrl, linkUrl);
                                    clipboard.setPrimaryClip(clip);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });
                        }

                    } else if (image_size == 2) {
                        Post mediaFile = videos.get(0);
                        Post mediaFile2 = videos.get(1);
                        View convertView1 = View.inflate(activity, R.layout.post_image_two, null);

                        video_items.addView(convertView1, BLLparams);


                        final ImageView play_button = (ImageView) convertView1.findViewById(R.id.id_play_button);
                        final ImageView image = (ImageView) convertView1.findViewById(R.id.image_one);
                        final View image_wrapper = convertView1.findViewById(R.id.image_one_wrapper);
                        bindAttachmentPreview(play_button, image, image_wrapper, mediaFile, post);

                        final ImageView play_button2 = (ImageView) convertView1.findViewById(R.id.id_play_button_two);
                        final ImageView image2 = (ImageView) convertView1.findViewById(R.id.image_two);
                        final View image_wrapper2 = convertView1.findViewById(R.id.image_two_wrapper);
                        bindAttachmentPreview(play_button2, image2, image_wrapper2, mediaFile2, post);

                    } else if (image_size == 3) {
                        Post mediaFile = videos.get(0);
                        Post mediaFile2 = videos.get(1);
                        Post mediaFile3 = videos.get(2);
                        View convertView1 = View.inflate(activity, R.layout.post_image_three, null);

                        video_items.addView(convertView1, BLLparams);


                        final ImageView play_button = (ImageView) convertView1.findViewById(R.id.id_play_button);
                        final ImageView image = (ImageView) convertView1.findViewById(R.id.image_one);
                        final View image_wrapper = convertView1.findViewById(R.id.image_one_wrapper);
                        bindAttachmentPreview(play_button, image, image_wrapper, mediaFile, post);

                        final ImageView play_button2 = (ImageView) convertView1.findViewById(R.id.id_play_button_two);
                        final ImageView image2 = (ImageView) convertView1.findViewById(R.id.image_two);
                        final View image_wrapper2 = convertView1.findViewById(R.id.image_two_wrapper);
                        bindAttachmentPreview(play_button2, image2, image_wrapper2, mediaFile2, post);

                        final ImageView play_button3 = (ImageView) convertView1.findViewById(R.id.id_play_button_three);
                        final ImageView image3 = (ImageView) convertView1.findViewById(R.id.image_three);

                        final View image_wrapper3 = convertView1.findViewById(R.id.image_three_wrapper);
                        bindAttachmentPreview(play_button3, image3, image_wrapper3, mediaFile3, post);

                    } else if (image_size == 4) {
                        Post mediaFile = videos.get(0);
                        Post mediaFile2 = videos.get(1);
                        Post mediaFile3 = videos.get(2);
                        Post mediaFile4 = videos.get(3);

                        View convertView1 = View.inflate(activity, R.layout.post_image_four, null);

                        video_items.addView(convertView1, BLLparams);


                        final ImageView play_button = (ImageView) convertView1.findViewById(R.id.id_play_button);
                        final ImageView image = (ImageView) convertView1.findViewById(R.id.image_one);
                        final View image_wrapper = convertView1.findViewById(R.id.image_one_wrapper);
                        bindAttachmentPreview(play_button, image, image_wrapper, mediaFile, post);

                        final ImageView play_button2 = (ImageView) convertView1.findViewById(R.id.id_play_button_two);
                        final ImageView image2 = (ImageView) convertView1.findViewById(R.id.image_two);
                        final View image_wrapper2 = convertView1.findViewById(R.id.image_two_wrapper);
                        bindAttachmentPreview(play_button2, image2, image_wrapper2, mediaFile2, post);

                        final ImageView play_button3 = (ImageView) convertView1.findViewById(R.id.id_play_button_three);
                        final ImageView image3 = (ImageView) convertView1.findViewById(R.id.image_three);
                        final View image_wrapper3 = convertView1.findViewById(R.id.image_three_wrapper);
                        bindAttachmentPreview(play_button3, image3, image_wrapper3, mediaFile3, post);

                        final ImageView play_button4 = (ImageView) convertView1.findViewById(R.id.id_play_button_four);
                        final ImageView image4 = (ImageView) convertView1.findViewById(R.id.image_four);
                        final View image_wrapper4 = convertView1.findViewById(R.id.image_four_wrapper);
                        bindAttachmentPreview(play_button4, image4, image_wrapper4, mediaFile4, post);

                    }
                } else {
                    video_items.setVisibility(View.GONE);
                    video_items.removeAllViews();
                }
                // At most four audio rows are shown. Their height follows their content, not the
                // column width.
                if (audio.size() > 0) {
                    audio_items.setVisibility(View.VISIBLE);
                    audio_items.removeAllViews();
                    int item_size = audio.size();
                    if (item_size > 4) {
                        item_size = 4;
                    }
                    LinearLayout.LayoutParams BLLparams = null;
                    BLLparams = new LinearLayoutCompat.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    BLLparams.topMargin = 15;

                    int index = 0;
                    while (index >= 0 && index < item_size) {

                        Post mediaFile = audio.get(index);
                        View convertView = View.inflate(activity, R.layout.post_audio, null);

                        audio_items.addView(convertView, BLLparams);

                        bindFileItem(convertView, mediaFile);

                        index++;
                    }
                } else {
                    audio_items.setVisibility(View.GONE);
                    audio_items.removeAllViews();
                }
                // Documents have no cap, so every document attachment becomes its own row.
                if (documents.size() > 0) {
                    rest_items.setVisibility(View.VISIBLE);
                    rest_items.removeAllViews();
                    int image_size = documents.size();
                    LinearLayout.LayoutParams BLLparams = null;
                    BLLparams = new LinearLayoutCompat.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    BLLparams.topMargin = 15;

                    int index = 0;
                    while (index >= 0 && index < image_size) {
                        Post mediaFile = documents.get(index);
                        View convertView1 = View.inflate(activity, R.layout.post_document, null);
                        rest_items.addView(convertView1, BLLparams);
                        index++;
                        // bindFileItemWithThumbnail runs after the view has been added to the
                        // container.
                        bindFileItemWithThumbnail(convertView1, mediaFile);
                    }
                } else {
                    rest_items.setVisibility(View.GONE);
                    rest_items.removeAllViews();
                }

                // At most four plain links are shown.
                if (links.size() > 0) {
                    link_items.setVisibility(View.VISIBLE);
                    link_items.removeAllViews();
                    int numItems = links.size();
                    int maxItems = 4;
                    LinearLayout.LayoutParams BLLparams = null;

                    int index = 0;
                    while (index >= 0 && index < numItems && index < maxItems) {
                        Link link = links.get(index);
                        // A link whose position is above 500 gets a fixed height of 3/5 of the
                        // column width. Any other link wraps its content.
                        if (link.getPosition() > 500) {
                            BLLparams = new LinearLayoutCompat.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                    columnWidth * 3 / 5
                            );
                            BLLparams.topMargin = 15;
                        } else {
                            BLLparams = new LinearLayoutCompat.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT);
                            BLLparams.topMargin = 15;
                        }

                        View convertView1 = createLinkView(link);


                        link_items.addView(convertView1, BLLparams);
                        index++;
                        // bindLinkItem runs after the view has been added to the container.
                        bindLinkItem(convertView1, link);
                    }
                } else {
                    link_items.setVisibility(View.GONE);
                    link_items.removeAllViews();
                }
            }
            // eventInfo is set here only for posts shared with others. Otherwise it keeps the
            // value from an earlier bind of this holder, or null if there was none.
            if (post.isSharedWithOthers()) {
                eventInfo = post.getMostRecentComment();
            }
            if (eventInfo == null) {
                connecting_line.setVisibility(View.GONE);
                most_recent_comment.setVisibility(View.GONE);
                most_recent_like.setVisibility(View.GONE);
            } else {
                connecting_line.setVisibility(View.VISIBLE);
                // Exactly one of the latest-comment and latest-like views is shown. A comment gets
                // a long-click listener, and a like gets a click listener.
                if (!eventInfo.isLiked()) {
                    most_recent_like.setVisibility(View.GONE);
                    most_recent_comment.setVisibility(View.VISIBLE);
                    most_recent_comment.setOnLongClickListener(this);

                    // A new Post2 is wrapped around the latest comment for display, instead of
                    // binding eventInfo directly.
                    bindPost(most_recent_comment, new Post2(post.getMostRecentComment()));
                } else {
                    most_recent_comment.setVisibility(View.GONE);
                    most_recent_like.setVisibility(View.VISIBLE);
                    most_recent_like.setOnClickListener(this);
                    bindPost(most_recent_like, new Post2(post.getMostRecentComment()));
                }
            }
            // The upcoming-event block appears only for posts that have an assignee.
            if (post.getAssignee() != null) {
                upcoming_event.setVisibility(View.VISIBLE);
                bindEventDetails(post);
            } else {
                upcoming_event.setVisibility(View.GONE);
            }
        }

    }
}
