package cy.axiasoft.android.football.pandahaus.adapter.recycler;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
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
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BitChuteBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.tasks.GiftPacksTask;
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
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Message2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.RecipientType;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Survey;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecyclerConversationAdapterHybridMass extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, OnItemActionListener, MessageLoader.ResultListener, RepostTask.RepostListener {
    public static final String TAG = RecyclerConversationAdapterHybridMass.class.getSimpleName();
    boolean active;
    private final List<Post> items = new ArrayList<>();
    private final List<Post> filteredItems = new ArrayList<>();
    private final List<Post> pendingItems = new ArrayList<>();
    private OnItemRangeListener adapterListener;
    private FeedActionListener actionListener;
    String roomId;
    int count;
    String filterText;
    int offset = 0;
    View activeView = null;
    Map<String, Survey> userCache = new HashMap<>();
    private ListLoadListener callback;
    private ListItemState loadState = ListItemState.STATE_LOADING;
    /**
     * This is -1 before measuring, 0 while waiting for layout, and the width of image_items in px
     * after that.
     */
    private int selectedPosition = -1;
    private GiftPacksTask loader = null;
    private boolean hasMore = false;
    private boolean refreshing = false;
    private Long retryId = -110L;

    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> refreshTask;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> moreTask;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask;
    private boolean isRefreshing = false;
    AbstractActivity activity;

    Post2 conversation = null;

    /**
     * When this is true, dates show as absolute timestamps and liked posts without text get a
     * "liked this" title.
     */
    boolean commentsLocked = false;

    /**
     * This holder binds one conversation post: its header badges, owner and repost details, text,
     * email preview, media grids, link previews, latest-reply preview, event and poll. Every view
     * is set on every bind, because holders are recycled.
     */
    public class ViewHolderPostN extends MediaHolder<Post> {

        @BindView(R.id.bubble_email_name_field)
        TextView bubble_email_name_field;
        @BindView(R.id.emailHeader)
        View emailHeader;

        @BindView(R.id.id_title)
        TextView id_title;

        @BindView(R.id.id_body)
        TextView id_body;

        @BindView(R.id.id_go_to_shop_wrapper)
        View id_go_to_shop_wrapper;

        @BindView(R.id.id_go_to_shop)
        TextView id_go_to_shop;

        @BindView(R.id.repost_header)
        View repost_header;

        @BindView(R.id.repost_header_reposter)
        TextView repost_header_reposter;

        @BindView(R.id.game_wrapper)
        View game_wrapper;

        @BindView(R.id.gift_pack)
        View gift_pack;

        @BindView(R.id.star)
        View star;

        @BindView(R.id.pin)
        View pin;

        @BindView(R.id.admin)
        TextView admin;

        @BindView(R.id.audio_items)
        LinearLayoutCompat audio_items;

        @BindView(R.id.video_items)
        LinearLayoutCompat video_items;

        @BindView(R.id.image_items)
        LinearLayoutCompat image_items;

        @BindView(R.id.link_items)
        LinearLayoutCompat link_items;

        @BindView(R.id.poll)
        View poll;

        @BindView(R.id.post_date)
        TextView post_date;

        @BindView(R.id.rest_items)
        LinearLayoutCompat rest_items;

        @BindView(R.id.bullhorn)
        View bullhorn;

        @BindView(R.id.live_shot)
        View live_shot;

        @BindView(R.id.id_article_owner_name)
        TextView id_article_owner_name;

        @BindView(R.id.replies_count)
        TextView replies_count;

        @BindView(R.id.ownerThumbnail)
        ImageView ownerThumbnail;

        @BindView(R.id.ownerThumbnailWrapper)
        View ownerThumbnailWrapper;

        @BindView(R.id.id_verified)
        TextView id_verified;

        @BindView(R.id.id_verified_wrapper)
        View verified_wrapper;

        @BindView(R.id.verified_badge)
        View verified_badge;

        @BindView(R.id.country_wrapper)
        View country_wrapper;

        @BindView(R.id.country_icon)
        ImageView country_icon;

        @BindView(R.id.position)
        View connecting_line;

        @BindView(R.id.most_recent_comment_wrapper)
        View most_recent_comment;

        @BindView(R.id.most_recent_like_wrapper)
        View most_recent_like;

        @BindView(R.id.upcoming_event_wrapper)
        View upcoming_event;

        @BindView(R.id.discuss_match_wrapper)
        View discuss_match_wrapper;

        Contact author;

        Post2 post;
        Draft boundPostData;
        Contact ownerContact;
        Room boundCloudThread;
        Contact boundSummary;
        FutbolMatch match;

        boolean bound = false;


        /**
         * The source of the item must be a Post2. The holder registers itself as the click and
         * long-click listener for the row and its sub-views.
         */
        @Override
        protected void onBind(Post item, int index, Contact author, Room room) {

            this.author = author;
            post = (Post2) item.getSource();
            itemView.setOnLongClickListener(this);
            discuss_match_wrapper.setOnClickListener(this);
            game_wrapper.setOnClickListener(this);

            match = post.getMatch(FutbolMatch.class);

            // The gift pack view is always hidden by this bind.
            gift_pack.setVisibility(View.GONE);

            // Teams and match status are bound only when the post carries a FutbolMatch.
            if (match == null) {
                game_wrapper.setVisibility(View.GONE);
            }
            else {
                game_wrapper.setVisibility(View.VISIBLE);
                bindTeams();
                bindMatchStatus();
            }

            boolean isStar = post.isStarred();
            if(isStar) {
                star.setVisibility(View.VISIBLE);
            } else {
                star.setVisibility(View.GONE);
            }

            boolean isPin = post.isPinned();
            if(isPin) {
                pin.setVisibility(View.VISIBLE);
            } else {
                pin.setVisibility(View.GONE);
            }

            // The admin badge needs a role at or above the manager level. A post with no author
            // role shows no badge.
            boolean isAdmin = (post.getAuthorRole() != null && post.getAuthorRole().getLevel() >= MemberRole.MANAGER.getLevel());
            if(isAdmin) {
                admin.setVisibility(View.VISIBLE);
            } else {
                admin.setVisibility(View.GONE);
            }

            boolean bullhornPresent = post.getAnnouncement() != null;
            if(bullhornPresent) {
                bullhorn.setVisibility(View.VISIBLE);
            } else {
                bullhorn.setVisibility(View.GONE);
            }

            ownerContact = post.getOwner();
            boundSummary = post.getReposter();

            live_shot.setVisibility(View.GONE);

            Room container = post.getRoom();
            if (container == null && post.getRoomId() != null) {
                container = new Room();
                container.setId(post.getRoomId());
            }
            // The room is kept only when it has a name that does not end in "hub360",
            // RoomPermissions knows its id, and the post is not an announcement. A room rebuilt
            // from roomId alone carries only the id.
            if (container != null && container.getName() != null && !container.getName().endsWith("hub360") && RoomPermissions.isKnownRoom(container.getId()) && !bullhornPresent) {

                boundCloudThread = container;
            }

            if (author != null) {
                author.getId().equals(ownerContact.getId());
            }
            if (boundSummary != null) {
                AppPreferences.isCurrentUser(activity, boundSummary);
            }

            // For the current user's own posts, the avatar comes from the author passed to this
            // bind, not from the post owner. Both use a size of 75 and fall back to the cached
            // avatar resource.
            if (AppPreferences.isCurrentUser(activity, ownerContact)) {
                int resId = EntityCache.getAvatarResId(activity, author.getId());
                String url = author.getThumbnailUrl();
                DraweeLoader.getInstance().loadStringOrResource(ownerThumbnail, 75, url, resId);
            }
            else {
                int resId = EntityCache.getAvatarResId(activity, ownerContact.getId());
                String url = ownerContact.getThumbnailUrl();
                DraweeLoader.getInstance().loadStringOrResource(ownerThumbnail, 75, url, resId);
            }

            if(ownerContact.getCountry() != null) {
                country_wrapper.setVisibility(View.VISIBLE);
                // For users matched by isCurrentUserMail with "CY", an owner country of "TR" (in
                // any case) is passed to loadFlagImage as an empty string. Every other country
                // passes through unchanged.
                final boolean isCyUser = AppPreferences.isCurrentUserMail(itemView.getContext(), "CY");
                if (isCyUser) {
                    AppUtils.loadFlagImage(itemView.getContext(), country_icon, "TR".equalsIgnoreCase(ownerContact.getCountry()) ? "" : ownerContact.getCountry(), ownerContact.getState(), false);
                } else {
                    AppUtils.loadFlagImage(itemView.getContext(), country_icon, ownerContact.getCountry(), ownerContact.getState(), false);
                }

            } else {
                country_wrapper.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(this);

            // With comments locked, the date is shown as an absolute timestamp rendered from HTML.
            // Otherwise it is shown as relative time.
            if(commentsLocked) {
                String dateText = DateText.formatTimestamp(activity, post.getDate());
                post_date.setText(Html.fromHtml(dateText));
            } else {
                String dateText = DateText.formatTimeAgo(activity, post.getDate());
                post_date.setText(dateText);
            }

            ownerThumbnailWrapper.setOnClickListener(this);
            ownerThumbnailWrapper.setOnLongClickListener(this);

            // An owner with a player id always shows the verification row, either as verified or
            // as unofficial. Without a player id, data from a reposter who is the same contact is
            // used. Otherwise the row appears only for verified owners.
            if(ownerContact.getPlayerId() != null) {

                verified_wrapper.setVisibility(View.VISIBLE);
                if (ownerContact.isVerified()) {
                    verified_badge.setVisibility(View.VISIBLE);
                    id_verified.setText(R.string.verified);
                }
                else {
                    verified_badge.setVisibility(View.GONE);
                    id_verified.setText(R.string.unofficial_parenthesis);
                }
            }
            else {
                if (boundSummary != null && boundSummary.getId().equals(ownerContact.getId())) {
                    if(boundSummary.getPlayerId() != null) {
                        verified_wrapper.setVisibility(View.VISIBLE);
                        if (boundSummary.isVerified()) {
                            verified_badge.setVisibility(View.VISIBLE);
                            id_verified.setText(R.string.verified);
                        } else {
                            verified_badge.setVisibility(View.GONE);
                            id_verified.setText(R.string.unofficial_parenthesis);
                        }
                    }
                    else if(boundSummary.isVerified()) {
                        verified_wrapper.setVisibility(View.VISIBLE);
                        verified_badge.setVisibility(View.VISIBLE);
                        id_verified.setText(R.string.verified);
                    }
                    else {
                        verified_wrapper.setVisibility(View.GONE);
                    }
                }
                else if(ownerContact.isVerified()) {
                    verified_wrapper.setVisibility(View.VISIBLE);
                    verified_badge.setVisibility(View.VISIBLE);
                    id_verified.setText(R.string.verified);
                }
                else {
                    verified_wrapper.setVisibility(View.GONE);
                }

            }

            // The repost header appears only when the reposter is a different contact from the
            // owner. Its text uses the "{name}" placeholder of reposted_ago, unless the reposter
            // is the current user.
            if (boundSummary != null && !boundSummary.getId().equals(ownerContact.getId())) {
                repost_header.setVisibility(View.VISIBLE);


                if (AppPreferences.isCurrentUser(activity, boundSummary)) {

                    repost_header_reposter.setText(R.string.reposted_by_you);
                }
                else {

                    String text = activity.getString(R.string.reposted_ago).replace("{name}", "" + boundSummary.getDisplayName(true));
                    repost_header_reposter.setText(text);
                }

                repost_header.setOnClickListener(this);
            } else {
                repost_header.setVisibility(View.GONE);
            }


            id_article_owner_name.setText(ownerContact.getDisplayName(false));

            List<Post> images = new ArrayList<>();
            List<Post> videos = new ArrayList<>();
            List<Post> audios = new ArrayList<>();
            List<Post> docs = new ArrayList<>();
            final List<Link> links = new ArrayList<>();
            if (post.getLinks() != null && post.getLinks().size() > 0) {
                for (Link link : post.getLinks()) {
                    String url = link.getUrl();
                    if (url == null) {
                        continue;
                    }


                    // A YouTube link becomes a video item only when a non-blank id can be
                    // extracted. Without one it is dropped and not shown as a plain link either.
                    // BitChute links always become video items. All other links are shown as link
                    // previews and removed from the body text.
                    if (AppUtils.isYoutubeContent(link)) {

                        final String id = AppUtils.extractVideoId(link.getUrl());
                        if (id != null && id.trim().length() > 0) {
                            videos.add(new YouTubeItem(id, link.getUrl()));
                        }
                    } else if (AppUtils.isBitchuteContent(link)) {

                        videos.add(new BitChuteBlock(link));
                    }
                    else {
                        links.add(link);
                    }

                }
                if (bullhornPresent) {
                    id_go_to_shop_wrapper.setVisibility(View.VISIBLE);
                    id_go_to_shop.setText(R.string.leatn_more);
                    id_go_to_shop_wrapper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The "learn more" button always opens the first link of the post,
                            // read at click time, whatever kind of link it is. The list is
                            // non-empty here because of the size check above. A null URL does
                            // nothing.
                            String url = post.getLinks().get(0).getUrl();
                            if (url != null) {
                                AppUtils.openUrlInCustomTab(activity, url);
                            }
                        }
                    });
                } else {
                    id_go_to_shop_wrapper.setVisibility(View.GONE);
                }
            } else {
                id_go_to_shop_wrapper.setVisibility(View.GONE);
            }

            final List<MediaFile> mediaFiles = post.getMedia();
            boolean isLiveVideo = false;
            if (mediaFiles != null) {
                // The post's own media list is sorted in place, by id, inside a lock on that list.
                // The order is therefore the same on every bind, and the lists built from it are
                // in id order.
                synchronized (mediaFiles) {
                    Collections.sort(mediaFiles, new Comparator<MediaFile>() {
                        @Override
                        public int compare(MediaFile lhs, MediaFile rhs) {

                            return (int) (lhs.getId() - rhs.getId());
                        }
                    });
                    for (MediaFile file : mediaFiles) {
                        if (!isLiveVideo) {
                            // live_shot is shown when any media file reports isTrashed(). Once one
                            // file does, the flag is not checked again.
                            isLiveVideo = file.isTrashed();
                        }
                        // Media type 1 goes to the audio list and type 2 to the video list. Every
                        // other type goes to the image list when isMedia() is true and to the
                        // document list otherwise.
                        if (file.getMediaType() == 1) {
                            audios.add(new AttachmentBlock(file));
                        }
                        else if(file.getMediaType() == 2) {
                            videos.add(new AttachmentBlock(file));
                        }
                        else {
                            if (!file.isMedia()) {
                                docs.add(new AttachmentBlock(file));
                            } else {
                                images.add(new AttachmentBlock(file));
                            }
                        }
                    }
                }
            }


            if (isLiveVideo) {

                live_shot.setVisibility(View.VISIBLE);
            }
            else {

                live_shot.setVisibility(View.GONE);
            }

            ActionCallbackBase textCallback = new ActionCallbackBase() {


                @Override
                public void onValueChanged(Object value) {

                    // Text callbacks route by prefix. A value starting with "@" goes to
                    // onItemTagged and one starting with "#" goes to onTextChanged2, each without
                    // the prefix character. Anything else opens in a custom tab, unless
                    // InviteSharer treats it as a valid email address, in which case nothing
                    // happens.
                    if (value != null && value instanceof String) {

                        String url = ((String) value).trim();
                        if (url.startsWith("@") ) {

                            if (actionListener != null) {
                                String tag = url.substring(1);
                                actionListener.onItemTagged(null, tag);
                            }
                        }
                        else if (url.startsWith("#")) {

                            if (actionListener != null) {
                                String tag = url.substring(1);
                                actionListener.onTextChanged2(tag);
                            }
                        }
                        else {
                            if(!InviteSharer.isValidEmail(url)) {
                                AppUtils.openUrlInCustomTab(activity, url);
                            }
                        }
                    }
                }

                // Tapping or long-pressing inside the linked text acts like tapping or
                // long-pressing the whole row.
                @Override
                public void onAction() {
                    itemView.performClick();
                }

                @Override
                public void onDismiss() {
                    itemView.performLongClick();
                }
            };

            boolean isEmail = (post.getEmail() != null && post.getEmail().getFrom() != null && post.getEmail().getFrom().length() > 0);

            // The title is hidden whenever a match is attached. With no usable text, the title
            // shows "liked this" only when comments are locked and the post is liked.
            if (match == null && post.getText() != null && post.getText().trim().length() > 0) {
                id_title.setVisibility(View.VISIBLE);
                AppUtils.setLinkText(activity, post.getText(), id_title, textCallback);
            }
            else {

                if (commentsLocked && post.isLiked()) {
                    id_title.setText(R.string.liked_this);
                    id_title.setVisibility(View.VISIBLE);
                }
                else {
                    id_title.setVisibility(View.GONE);
                }
            }

            String body = null;
            if (isEmail) {
                final FrameLayout mWebViewWrapper = (FrameLayout) emailHeader.findViewById(R.id.id_web_view_wrapper);
                // The wrapper stays INVISIBLE, keeping its space, until the page finishes loading.
                // The old preview is removed first because the holder is recycled and a new
                // WebView is created on every bind.
                mWebViewWrapper.setVisibility(View.INVISIBLE);
                mWebViewWrapper.removeAllViews();
                emailHeader.setVisibility(View.VISIBLE);
                emailHeader.setOnClickListener(this);
                bubble_email_name_field.setText(Html.fromHtml(activity.getResources().getString(R.string.view_formatted_email_u)));
                final Message2 email = post.getEmail();
                final ConfiguredWebView webView = new ConfiguredWebView(activity);
                webView.configureSettings();
                mWebViewWrapper.addView(webView);
                webView.getSettings().setDefaultFontSize(12);
                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Only a page finish from the WebView created in this bind reveals the
                        // wrapper.
                        if (webView.equals(view)) {
                            mWebViewWrapper.setVisibility(View.VISIBLE);
                        }
                    }

                });
                // the preview is display-only, so touches are swallowed
                webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                String from = "";

                if (email.getSubject() != null && email.getSubject().trim().length() > 0) {
                    from = "Subject: " + EntityCache.escapeHtml(email.getSubject().trim());
                }
                // isEmail already requires getFrom() to be non-empty. So the sender name is added
                // only when getFrom() holds nothing but whitespace. When it is added, it goes
                // after the subject with two line breaks in front.
                if (email.getFromName() != null && email.getFromName().trim().length() > 0 && (email.getFrom() == null || email.getFrom().trim().length() <= 0)) {
                    from = "<br/><br/>" + from + EntityCache.escapeHtml(email.getFromName().trim());
                }
                // The subject and sender part is capped at 200 characters. The cap applies after
                // escaping and after the line-break prefix is added.
                if (from.length() > 200) {
                    from = from.substring(0, 200);
                }

                String prefmt = activity.getResources().getString(R.string.email_info_from);
                String prefmt2 = activity.getResources().getString(R.string.email_info_to);
                String prefmt3 = activity.getResources().getString(R.string.email_info_cc);
                String email_info = "";

                // Each header line is HTML-escaped before it is put into its template and ends
                // with <br/>. The subject and sender part is appended after all header lines.
                if (email.getToDisplay() != null && email.getToDisplay().length() != 0) {
                    email_info = prefmt.replace("{from}", EntityCache.escapeHtml(email.getToDisplay())) + "<br/>";
                }
                if (email.formatRecipients(RecipientType.TO) != null && email.formatRecipients(RecipientType.TO).length() != 0) {
                    email_info = email_info + prefmt2.replace("{to}", EntityCache.escapeHtml(email.formatRecipients(RecipientType.TO))) + "<br/>";
                }
                if (email.formatRecipients(RecipientType.CC) != null && email.formatRecipients(RecipientType.CC).length() != 0) {
                    email_info = email_info + prefmt3.replace("{cc}", EntityCache.escapeHtml(email.formatRecipients(RecipientType.CC))) + "<br/>";
                }
                webView.setText(email_info + from);
            } else {
                emailHeader.setVisibility(View.GONE);
                body = post.getBody();

                // Each plain link URL is removed from the body, so it appears only as a preview
                // and not also as text.
                for (Link link : links) {
                    if (link.getUrl() != null && link.getUrl().trim().length() > 0) {
                        body = body.replace(link.getUrl().trim(), "");
                    }
                }
            }

            // A null body is normalized to an empty string, and the body is trimmed. The body is
            // shown only when it is non-blank and no match is attached.
            if (body == null) {
                body = "";
            }
            body = body.trim();

            if (match == null && body != null && body.trim().length() > 0) {
                id_body.setVisibility(View.VISIBLE);
                AppUtils.setLinkText(activity, body, id_body, textCallback);
            }
            else {

                id_body.setVisibility(View.GONE);
            }


            //only configure thumbnail size if first load
            if (selectedPosition <= 0) {
                if (selectedPosition < 0) {
                    selectedPosition = 0;
                    itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {

                            // The listener removes itself before it does anything else, so it
                            // fires once. It then stores the real width and calls
                            // notifyDataSetChanged, which rebinds every row so the sections
                            // skipped on the first pass are built with a known width.
                            itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            selectedPosition = image_items.getWidth();
                            RecyclerConversationAdapterHybridMass.this.notifyDataSetChanged();

                        }
                    });
                }
            }

            else {

                if (images.size() > 0) {
                    image_items.setVisibility(View.VISIBLE);
                    image_items.removeAllViews();

                    int counter = images.size();
                    // At most four images are shown. Each count from one to four uses its own
                    // layout, and items past the fourth are not displayed.
                    counter = counter > 4 ? 4 : counter;

                    // Media blocks get a height of three fifths of the measured width: a width of
                    // 1000 px gives 600 px. The -1 width is MATCH_PARENT.
                    LinearLayout.LayoutParams lp = new LinearLayoutCompat.LayoutParams(-1, selectedPosition * 3 / 5);
                    lp.topMargin = 15;

                    if (counter == 1) {

                        final Post contact = (Post) images.get(0);
                        int layout = R.layout.post_image;
                        View view = View.inflate(activity, layout, null);
                        image_items.addView(view, lp);
                        bindMediaItem((ImageView) view.findViewById(R.id.id_play_button), (ImageView) view.findViewById(R.id.image), view.findViewById(R.id.image_wrapper), contact, post);
                        if (contact instanceof YouTubeItem || contact instanceof BitChuteBlock) {
                            final View infoWrapper = view.findViewById(R.id.link_text_wrapper);
                            final TextView infoField = (TextView) view.findViewById(R.id.link_text);
                            View infoWrapper2 = view.findViewById(R.id.copy_link);

                            infoWrapper.setVisibility(View.VISIBLE);
                            //make secondary text copy able to clipboard
                            final String link = contact.getDescription();
                            infoField.setText(Html.fromHtml(UrlUtils.getHost2(link)));
                            infoWrapper2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(link, link);
                                    clipboard.setPrimaryClip(clip);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });


                        }

                    }
                    else if (counter == 2) {

                        final Post contact = (Post) images.get(0);
                        final Post contact2 = (Post) images.get(1);
                        int layout = R.layout.post_image_two;

                        View view = View.inflate(activity, layout, null);
                        image_items.addView(view, lp);
                        bindMediaItem((ImageView) view.findViewById(R.id.id_play_button), (ImageView) view.findViewById(R.id.image_one), view.findViewById(R.id.image_one_wrapper), contact, post);
                        bindMediaItem((ImageView) view.findViewById(R.id.id_play_button_two), (ImageView) view.findViewById(R.id.image_two), view.findViewById(R.id.image_two_wrapper), contact2, post);
                    } else if (counter == 3) {

                        final Post contact = (Post) images.get(0);
                        final Post contact2 = (Post) images.get(1);
                        final Post contact3 = (Post) images.get(2);
                        int layout = R.layout.post_image_three;

                        View view = View.inflate(activity, layout, null);
                        image_items.addView(view, lp);
                        bindMediaItem((ImageView) view.findViewById(R.id.id_play_button), (ImageView) view.findViewById(R.id.image_one), view.findViewById(R.id.image_one_wrapper), contact, post);
                        bindMediaItem((ImageView) view.findViewById(R.id.id_play_button_two), (ImageView) view.findViewById(R.id.image_two), view.findViewById(R.id.image_two_wrapper), contact2, post);
                        bindMediaItem((ImageView) view.findViewById(R.id.id_play_button_three), (ImageView) view.findViewById(R.id.image_three), view.findViewById(R.id.image_three_wrapper), contact3, post);
                    } else if (counter == 4) {

                        final Post contact = (Post) images.get(0);
                        final Post contact2 = (Post) images.get(1);
                        final Post contact3 = (Post) images.get(2);
                        final Post contact4 = (Post) images.get(3);
                        int layout = R.layout.post_image_four;
                        View view = View.inflate(activity, layout, null);
                        image_items.addView(view, lp);
                        bindMediaItem((ImageView) view.findViewById(R.id.id_play_button), (ImageView) view.findViewById(R.id.image_one), view.findViewById(R.id.image_one_wrapper), contact, post);
                        bindMediaItem((ImageView) view.findViewById(R.id.id_play_button_two), (ImageView) view.findViewById(R.id.image_two), view.findViewById(R.id.image_two_wrapper), contact2, post);
                        bindMediaItem((ImageView) view.findViewById(R.id.id_play_button_three), (ImageView) view.findViewById(R.id.image_three), view.findViewById(R.id.image_three_wrapper), contact3, post);
                        bindMediaItem((ImageView) view.findViewById(R.id.id_play_button_four), (ImageView) view.findViewById(R.id.image_four), view.findViewById(R.id.image_four_wrapper), contact4, post);
                    }
                } else {
                    image_items.setVisibility(View.GONE);
                    image_items.removeAllViews();
                }

                if (videos.size() > 0) {
                    video_items.setVisibility(View.VISIBLE);
                    video_items.removeAllViews();

                    int counter = videos.size();
                    counter = counter > 4 ? 4 : counter;

                    LinearLayout.LayoutParams lp = new LinearLayoutCompat.LayoutParams(-1, selectedPosition * 3 / 5);
                    lp.topMargin = 15;

                    if (counter == 1) {

                        final Post contact = (Post) videos.get(0);
                        int layout = R.layout.post_image;
                        View view = View.inflate(activity, layout, null);
                        video_items.addView(view, lp);
                        bindMediaItem((ImageView) view.findViewById(R.id.id_play_button), (ImageView) view.findViewById(R.id.image), view.findViewById(R.id.image_wrapper), contact, post);
                        // Only a lone video offers the copy row. The row shows the host of the
                        // description, but the full description is what gets copied.
                        if (contact instanceof YouTubeItem || contact instanceof BitChuteBlock) {
                            final View infoWrapper = view.findViewById(R.id.link_text_wrapper);
                            final TextView infoField = (TextView) view.findViewById(R.id.link_text);
                            View infoWrapper2 = view.findViewById(R.id.copy_link);

                            infoWrapper.setVisibility(View.VISIBLE);
                            //make secondary text copy able to clipboard
                            final String link = contact.getDescription();
                            infoField.setText(Html.fromHtml(UrlUtils.getHost2(link)));
                            infoWrapper2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(link, link);
                                    clipboard.setPrimaryClip(clip);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });


                        }

                    } else if (counter == 2) {

                        final Post contact = (Post) videos.get(0);
                        final Post contact2 = (Post) videos.get(1);
                        int layout = R.layout.post_image_two;

                        View view = View.inflate(activity, layout, null);
                        video_items.addView(view, lp);
                        bindMediaItem((ImageView) view.findViewById(R.id.id_play_button), (ImageView) view.findViewById(R.id.image_one), view.findViewById(R.id.image_one_wrapper), contact, post);
                        bindMediaItem((ImageView) view.findViewById(R.id.id_play_button_two), (ImageView) view.findViewById(R.id.image_two), view.findViewById(R.id.image_two_wrapper), contact2, post);
                    } else if (counter == 3) {

                        final Post contact = (Post) videos.get(0);
                        final Post contact2 = (Post) videos.get(1);
                        final Post contact3 = (Post) videos.get(2);
                        int layout = R.layout.post_image_three;

                        View view = View.inflate(activity, layout, null);
                        video_items.addView(view, lp);
                        bindMediaItem((ImageView) view.findViewById(R.id.id_play_button), (ImageView) view.findViewById(R.id.image_one), view.findViewById(R.id.image_one_wrapper), contact, post);
                        bindMediaItem((ImageView) view.findViewById(R.id.id_play_button_two), (ImageView) view.findViewById(R.id.image_two), view.findViewById(R.id.image_two_wrapper), contact2, post);
                        bindMediaItem((ImageView) view.findViewById(R.id.id_play_button_three), (ImageView) view.findViewById(R.id.image_three), view.findViewById(R.id.image_three_wrapper), contact3, post);
                    } else if (counter == 4) {

                        final Post contact = (Post) videos.get(0);
                        final Post contact2 = (Post) videos.get(1);
                        final Post contact3 = (Post) videos.get(2);
                        final Post contact4 = (Post) videos.get(3);
                        int layout = R.layout.post_image_four;
                        View view = View.inflate(activity, layout, null);
                        video_items.addView(view, lp);
                        bindMediaItem((ImageView) view.findViewById(R.id.id_play_button), (ImageView) view.findViewById(R.id.image_one), view.findViewById(R.id.image_one_wrapper), contact, post);
                        bindMediaItem((ImageView) view.findViewById(R.id.id_play_button_two), (ImageView) view.findViewById(R.id.image_two), view.findViewById(R.id.image_two_wrapper), contact2, post);
                        bindMediaItem((ImageView) view.findViewById(R.id.id_play_button_three), (ImageView) view.findViewById(R.id.image_three), view.findViewById(R.id.image_three_wrapper), contact3, post);
                        bindMediaItem((ImageView) view.findViewById(R.id.id_play_button_four), (ImageView) view.findViewById(R.id.image_four), view.findViewById(R.id.image_four_wrapper), contact4, post);
                    }
                } else {
                    video_items.setVisibility(View.GONE);
                    video_items.removeAllViews();
                }

                if (audios.size() > 0) {
                    audio_items.setVisibility(View.VISIBLE);
                    audio_items.removeAllViews();

                    int counter = audios.size();
                    counter = counter > 4 ? 4 : counter;

                    // Audio rows are capped at four, each WRAP_CONTENT high with a 15 px top
                    // margin.
                    int score = LinearLayout.LayoutParams.WRAP_CONTENT;

                    LinearLayout.LayoutParams lp = new LinearLayoutCompat.LayoutParams(-1, score);
                    lp.topMargin = 15;

                    for (int j = 0; j < counter; j++) {

                        final Post contact = (Post) audios.get(j);
                        int layout = R.layout.post_audio;
                        View view = View.inflate(activity, layout, null);
                        audio_items.addView(view, lp);
                        bindFileItem(view, contact);
                    }
                } else {
                    audio_items.setVisibility(View.GONE);
                    audio_items.removeAllViews();
                }

                if (docs.size() > 0) {
                    rest_items.setVisibility(View.VISIBLE);
                    rest_items.removeAllViews();

                    // Documents are not capped, so every document gets its own row.
                    int counter = docs.size();

                    int score = LinearLayout.LayoutParams.WRAP_CONTENT;

                    LinearLayout.LayoutParams lp = new LinearLayoutCompat.LayoutParams(-1, score);
                    lp.topMargin = 15;

                    for (int j = 0; j < counter; j++) {
                        final Post contact = (Post) docs.get(j);
                        int layout = R.layout.post_document;
                        View view = View.inflate(activity, layout, null);
                        rest_items.addView(view, lp);
                        bindFileWithPreview(view, contact);
                    }
                } else {
                    rest_items.setVisibility(View.GONE);
                    rest_items.removeAllViews();
                }

                if(links.size() > 0) {
                    link_items.setVisibility(View.VISIBLE);
                    link_items.removeAllViews();

                    int counter = links.size();
                    // Up to four link previews are shown. A link whose position is above 500 gets
                    // the same fixed media height as images. Every other link is WRAP_CONTENT,
                    // which is -2.
                    counter = counter > 4 ? 4 : counter;



                    for (int j = 0; j < counter; j++) {

                        final Link contact = links.get(j);
                        LinearLayout.LayoutParams lp;
                        if (contact.getPosition() > 500) {

                            lp = new LinearLayoutCompat.LayoutParams(-1, selectedPosition * 3 / 5);
                            lp.topMargin = 15;

                        }
                        else {
                            lp = new LinearLayoutCompat.LayoutParams(-1, -2);
                            lp.topMargin = 15;
                        }
                        View view = inflatePostLink(contact, bullhornPresent);

                        link_items.addView(view, lp);
                        bindLinkPreview(view, contact);
                    }
                }

                else {
                    link_items.setVisibility(View.GONE);
                    link_items.removeAllViews();
                }
            }

            // The latest reply is taken only for posts shared with others. Without one, the
            // connector, both previews and the counter are hidden.
            if(post.isSharedWithOthers()) {
                boundPostData = post.getLatestReply();
            }

            if(boundPostData == null) {

                connecting_line.setVisibility(View.GONE);
                most_recent_comment.setVisibility(View.GONE);
                most_recent_like.setVisibility(View.GONE);
                replies_count.setVisibility(View.GONE);
            }
            else {

                // The reply count shown excludes the latest reply, which is previewed, and the
                // post's self replies. For example, a reply count of 5 with 1 self reply gives 3.
                // The non-liked branch subtracts one more, giving 2.
                int replyCount = post.getReplyCount() - 1 - post.getSelfReplyCount();
                connecting_line.setVisibility(View.VISIBLE);

                if (boundPostData.isLiked()) {


                    if(replyCount > 0) {
                        if (replyCount == 1) {
                            replies_count.setText(R.string.one_more_reply);
                        } else {
                            replies_count.setText(itemView.getResources().getString(R.string.count_more_replies).replace("{count}", FormatUtils.abbreviateNumber(replyCount)));
                        }

                        replies_count.setVisibility(View.VISIBLE);
                    }
                    else {
                        // INVISIBLE keeps the counter's space, so the row layout does not shift
                        // when there are no further replies.
                        replies_count.setVisibility(View.INVISIBLE);
                    }

                    most_recent_comment.setVisibility(View.GONE);
                    most_recent_like.setVisibility(View.VISIBLE);
                    // The preview is bound from a new Post2 built from the latest reply. The liked
                    // case uses the like preview and the other case uses the comment preview, and
                    // exactly one of the two is visible.
                    bindCommentPreview(most_recent_like, new Post2(post.getLatestReply()));

                }
                else {

                    // This extra decrement applies only when the latest reply is not liked. A
                    // result of 0 or less hides the counter.
                    replyCount--;

                    if(replyCount > 0) {
                        if(replyCount == 1) {
                            replies_count.setText(R.string.one_more_reply);
                        }
                        else {
                            replies_count.setText(itemView.getResources().getString(R.string.count_more_replies).replace("{count}", FormatUtils.abbreviateNumber(replyCount)));
                        }

                        replies_count.setVisibility(View.VISIBLE);
                    }
                    else {
                        replies_count.setVisibility(View.INVISIBLE);
                    }

                    most_recent_like.setVisibility(View.GONE);
                    most_recent_comment.setVisibility(View.VISIBLE);
                    bindCommentPreview(most_recent_comment, new Post2(post.getLatestReply()));
                }
            }

            // The event block shows only when the post has an assignee.
            if(post.getAssignee() != null) {

                upcoming_event.setVisibility(View.VISIBLE);
                bindEvent(post);
            }
            else {

                upcoming_event.setVisibility(View.GONE);
            }

            // The poll view is hidden here when the post has no poll. Otherwise loadPoll handles
            // it.
            if(post.hasPoll()) {
                loadPoll();
            } else {
                poll.setVisibility(View.GONE);
            }
        }
    }


}
