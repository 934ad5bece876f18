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
import cy.axiasoft.android.football.pandahaus.listeners.OnItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.ListLoadListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BitChuteBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecyclerConversationAdapterHybridChat extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements LoadListener, OnItemActionListener, MessageLoader.StatusListener, RepostTask.RepostListener {

    public static final String TAG = RecyclerConversationAdapterHybridChat.class.getSimpleName();

    boolean enabled;
    private final List<Post> items = new ArrayList<>();
    private ListLoadListener listener;
    private FeedActionListener actionListener;
    private Room conversation;
    private String conversationId;
    int pageSize = 40;

    List<Long> selectedIds = new ArrayList<>();
    Draft cloudThreadInfo = null;
    /**
     * The value is -1 until the media width has been measured. Binding uses it as the base for
     * media tile heights.
     */
    private int imageHeight = -1;
    private boolean showHeader = false;
    private boolean canLoadMore = false;
    private boolean loadInProgress = false;

    private Long defaultId = -110L;
    private Long defaultIdTwo = -120L;

    private AbstractActivity activity;
    private Animation animation;

    /**
     * View holder for one conversation post. It fills the header, body, email preview, grouped
     * attachments and latest activity from the Post2 behind the item.
     */
    public class ViewHolderPostN extends MediaHolder<Post> {
        @BindView
        TextView id_article_owner_name;
        @BindView
        TextView id_article_owner_username;
        @BindView
        TextView id_title;
        @BindView
        View live_shot;
        @BindView
        View repost_header;
        @BindView
        TextView repost_header_reposter;
        @BindView
        View upcoming_event;
        @BindView
        View id_go_to_shop_wrapper;
        @BindView
        View id_btn_options;
        @BindView
        TextView id_body;
        @BindView
        View emailHeader;

        @BindView
        TextView post_date;

        @BindView
        LinearLayoutCompat image_items;
        @BindView
        LinearLayoutCompat video_items;
        @BindView
        LinearLayoutCompat audio_items;
        @BindView
        LinearLayoutCompat link_items;
        @BindView
        LinearLayoutCompat rest_items;

        @BindView
        View most_recent_comment;
        @BindView
        View most_recent_like;

        @BindView
        TextView bubble_email_name_field;


        Post2 conversationItem;
        Draft detail;

        Contact eventInfo;
        Contact endInfo;
        Room postAuthor;
        Contact author;

        @Override
        protected void bindPost(Post item, int position, Contact eventInfo, Room postAuthor) {
            this.eventInfo = eventInfo;
            conversationItem = (Post2) item.getSource();
            author = conversationItem.getAuthor();
            endInfo = conversationItem.getEndInfo();
            // live_shot is hidden up front and set again from has_trash further down. Every bind
            // therefore decides its visibility afresh.
            live_shot.setVisibility(View.GONE);

            Room sourceRoom = conversationItem.getSourceRoom();
            // When the post carries no source room but has a room id, a Room holding only that id
            // stands in.
            if(sourceRoom == null && conversationItem.getRoomId() != null) {
                sourceRoom = new Room();
                sourceRoom.setId(conversationItem.getRoomId());
            }
            // The source room is used as postAuthor only when it has a name, that name does not
            // end in "hub360", and RoomPermissions knows its id.
            if(sourceRoom != null && sourceRoom.getName() != null && !sourceRoom.getName().endsWith("hub360") && RoomPermissions.isKnownRoom(sourceRoom.getId())){
                this.postAuthor = sourceRoom;
            }

            if(this.eventInfo != null){
                this.eventInfo.getId().equals(author.getId());
            }

            if(endInfo != null) {
                AppPreferences.isCurrentUser(activity, endInfo);
            }

            int replies =  conversationItem.getReplyCount();
            int seenBy = conversationItem.getSeenCount();
            int limit = conversationItem.getReplyCount() - seenBy - 1;

            itemView.setOnClickListener(this);
            id_btn_options.setOnClickListener(this);

            String formattedTime = DateText.formatTimeAgo(activity, conversationItem.getCreatedAt());
            post_date.setText(formattedTime);

            conversationItem.markViewedBy(this.eventInfo);

            // The repost header appears only when endInfo names someone other than the author. It
            // says "you" when that person is the current user.
            if(endInfo != null && !endInfo.getId().equals(author.getId())){
                // reposted by someone other than the author
                repost_header.setVisibility(View.VISIBLE);
                String replacement;
                if(AppPreferences.isCurrentUser(activity, endInfo)) {
                    repost_header_reposter.setText(R.string.reposted_by_you);
                } else {
                    String labelPattern = activity.getString(R.string.reposted_ago);
                    replacement = "" + endInfo.getDisplayName(true);
                    // The reposted_ago string must contain "{name}", which is replaced with the
                    // reposter's display name.
                    String finalLabel = labelPattern.replace("{name}", replacement);
                    repost_header_reposter.setText(finalLabel);
                }

                repost_header.setOnClickListener(this);
            } else {
                repost_header.setVisibility(View.GONE);
            }

            id_article_owner_name.setText(author.getDisplayName(false));
            id_article_owner_username.setText("@" + author.getDisplayName(true));
            id_article_owner_name.setOnClickListener(this);
            id_article_owner_username.setOnClickListener(this);

            List<Post> imageItems = new ArrayList<>();
            List<Post> videoItems = new ArrayList<>();
            List<Post> audioItems = new ArrayList<>();
            List<Post> personalItems = new ArrayList<>();
            List<Link> linkItems = new ArrayList<>();

            // Links with a null URL are skipped. A YouTube link becomes a video tile only when a
            // non-blank video id can be extracted. BitChute links become video tiles, and all
            // other links become previews.
            if (conversationItem.getLinks() != null && conversationItem.getLinks().size() > 0) {
                for (Link attach : conversationItem.getLinks()) {
                    if (attach.getUrl() == null){
                        continue;
                    }
                    if (AppUtils.isYoutubeContent(attach)) {
                        String youTubeVideoId = AppUtils.extractVideoId(attach.getUrl());
                        if (youTubeVideoId != null && youTubeVideoId.trim().length() > 0) {
                            videoItems.add(new YouTubeItem(youTubeVideoId, attach.getUrl()));
                        }
                    } else if(AppUtils.isBitchuteContent(attach)){
                        videoItems.add(new BitChuteBlock(attach));
                    } else {
                        // plain link preview
                        linkItems.add(attach);
                    }
                }
                id_go_to_shop_wrapper.setVisibility(View.GONE);
            } else {
                id_go_to_shop_wrapper.setVisibility(View.GONE);
            }

            List<MediaFile> fileList = conversationItem.getFiles();
            boolean has_trash = false;
            if (fileList != null) {
                // The sort reorders the model's own list in place, inside a block locked on that
                // list. Any other code that locks the same list sees either the old order or the
                // new one, never a half-sorted list.
                synchronized (fileList) {
                    // ascending by id
                    Collections.sort(fileList, new Comparator<MediaFile>() {
                        @Override
                        public int compare(MediaFile o1, MediaFile o2) {
                            return (int) (o1.getId() - o2.getId());
                        }
                    });
                    // Files are bucketed by media type. Type 1 goes to audio and type 2 to video.
                    // Anything else goes to images when isMedia() is true, and to documents
                    // otherwise.
                    for (MediaFile dAttachment : fileList) {
                        // has_trash latches to true once any file is trashed and never resets
                        // within this bind. live_shot is shown if at least one file is trashed.
                        if(!has_trash){
                            has_trash = dAttachment.isTrashed();
                        }
                        if (dAttachment.getMediaType() == 1) {
                            audioItems.add(new AttachmentBlock(dAttachment));
                        } else if (dAttachment.getMediaType() == 2) {
                            videoItems.add(new AttachmentBlock(dAttachment));
                        } else if (dAttachment.isMedia()) {
                            imageItems.add(new AttachmentBlock(dAttachment));

                        } else {
                            personalItems.add(new AttachmentBlock(dAttachment));
                        }
                    }
                }
            }

            final int unread = conversationItem.getVisibleUnreadCount();
            if(has_trash) {
                live_shot.setVisibility(View.VISIBLE);
            } else {
                live_shot.setVisibility(View.GONE);
            }

            ActionCallbackBase callback = new ActionCallbackBase() {

                @Override
                public void onValueChanged(Object newState) {

                    // Values that are not strings are ignored. A leading "@" opens a user, a
                    // leading "#" is passed on as a hashtag, and both have their prefix removed
                    // first. Anything else is opened as a URL unless it is an email address, in
                    // which case nothing happens.
                    if (newState == null || !(newState instanceof String)) {
                        return;
                    }
                    String tag = ((String) newState).trim();
                    if(tag.startsWith("@")) {
                        // show user
                        if (actionListener != null) {
                            String tagText = tag.substring(1);
                            actionListener.onItemTagged(null, tagText);
                        }
                        return;
                    }

                    if(tag.startsWith("#")) {
                        if (actionListener != null) {
                            String tagText = tag.substring(1);
                            actionListener.onTextChanged2(tagText);
                        }
                        return;
                    }

                    if(!InviteSharer.isValidEmail(tag)) {
                        AppUtils.openUrlInCustomTab(activity, tag);
                    }
                }

                @Override
                public void onAction() {
                    // onAction treats the link text's action as a tap on the whole row.
                    ViewHolderPostN.this.itemView.performClick();
                }
            };

            // The body is replaced by the email header when the post carries email detail with a
            // non-empty sender. In that case the plain body text is not shown at all.
            boolean hideBody = conversationItem.getEmailDetail() != null && conversationItem.getEmailDetail().getFrom() != null &&
                            conversationItem.getEmailDetail().getFrom().length() > 0;
            if(conversationItem.getText() != null && conversationItem.getText().trim().length() > 0){
                id_title.setVisibility(View.VISIBLE);
                AppUtils.setLinkText(activity, conversationItem.getText(), id_title, callback);
            } else {
                id_title.setVisibility(View.GONE);
            }

            if(hideBody) {
                // The wrapper is hidden and emptied before a new web view is added. Without this,
                // a recycled holder would stack one web view per bind.
                FrameLayout wrapper = (FrameLayout) emailHeader.findViewById(R.id.id_web_view_wrapper);
                wrapper.setVisibility(View.INVISIBLE);
                wrapper.removeAllViews();
                
                emailHeader.setVisibility(View.VISIBLE);
                emailHeader.setOnClickListener(this);

                bubble_email_name_field.setText(Html.fromHtml( activity.getResources().getString(R.string.view_formatted_email_u)));

                Message2 detailMessage = conversationItem.getEmailDetail();

                final ConfiguredWebView webView = new ConfiguredWebView(activity);
                webView.configureSettings();

                wrapper.addView(webView);
                webView.getSettings().setDefaultFontSize(12);

                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // The wrapper is revealed only when the page that finished belongs to the
                        // web view created in this bind.
                        if(webView.equals(view))
                            wrapper.setVisibility(View.VISIBLE);
                    }
                });

                // Returning true swallows every touch. The web view therefore never scrolls or
                // reacts to taps, and it acts as a static preview.
                webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Consume the touch.
                        return true;
                    }
                });
                // The subject is HTML-escaped and prefixed with "Subject: ", and it is left empty
                // when blank. The sender name is appended only when the from address is empty.
                String subject = "";
                if (detailMessage.getSubject() != null && detailMessage.getSubject().trim().length() > 0) {
                    subject = "Subject: " + EntityCache.escapeHtml(detailMessage.getSubject().trim());
                }
                if (detailMessage.getFromName() != null && detailMessage.getFromName().trim().length() > 0) {
                    if (detailMessage.getFrom() == null || detailMessage.getFrom().trim().length() <= 0) {
                        subject = "<br/><br/>" + subject + EntityCache.escapeHtml(detailMessage.getFromName().trim());
                    }
                }
                // The cap of 200 characters applies to the escaped HTML string, including the
                // prefix and any leading line breaks.
                if (subject.length() > 200) {
                    subject = subject.substring(0, 200);
                }

                // Each resource template holds a placeholder that is replaced with the escaped
                // value. The from template's "{from}" is filled from getToDisplay().
                String SUBJECT_SYMBOL = "{from}";
                String TO_SYMBOL = "{to}";
                String CC_SYMBOL = "{cc}";
                String FROM_TEMPLATE = activity.getResources().getString(R.string.email_info_from);
                String TO_TEMPLATE = activity.getResources().getString(R.string.email_info_to);
                String CC_TEMPLATE = activity.getResources().getString(R.string.email_info_cc);

                // Header lines are added only for non-empty values, each followed by "<br/>". The
                // subject comes after all of them.
                String SUBJECT = "";
                if(detailMessage.getToDisplay() != null && detailMessage.getToDisplay().length() != 0)
                    SUBJECT = FROM_TEMPLATE.replace(SUBJECT_SYMBOL, EntityCache.escapeHtml(detailMessage.getToDisplay())) + "<br/>";

                if(detailMessage.formatRecipients(RecipientType.TO) != null && detailMessage.formatRecipients(RecipientType.TO).length() != 0)
                    SUBJECT += TO_TEMPLATE.replace(TO_SYMBOL, EntityCache.escapeHtml(detailMessage.formatRecipients(RecipientType.TO))) + "<br/>";

                if(detailMessage.formatRecipients(RecipientType.CC) != null && detailMessage.formatRecipients(RecipientType.CC).length() != 0)

                    SUBJECT += CC_TEMPLATE.replace(CC_SYMBOL, EntityCache.escapeHtml(detailMessage.formatRecipients(RecipientType.CC))) + "<br/>";

                String htmlContent = SUBJECT + (subject);

                webView.setText(htmlContent);

            } else {
                emailHeader.setVisibility(View.GONE);
            }

            String comment = null;
            // URLs already collected as link previews are removed from the body text, so the same
            // URL is not shown twice. This happens only when the email header is not used.
            if(!hideBody) {
                // strip link URLs already shown as link previews from the body
                comment = conversationItem.getBody();
                for (Link link : linkItems) {
                    if (link.getUrl() != null && link.getUrl().trim().length() > 0) {
                        comment = comment.replace(link.getUrl().trim(), "");
                    }
                }
            }

            // A missing body is treated as empty. After trimming, an empty body hides id_body.
            if(comment == null){
                comment = "";
            }
            comment = comment.trim();
            if (comment != null && comment.trim().length() > 0) {
                id_body.setVisibility(View.VISIBLE);
                AppUtils.setLinkText(activity, comment, id_body, callback);
            } else {
                id_body.setVisibility(View.GONE);
            }


            // imageHeight works as a three-state flag. Below 0 means not yet measured, 0 means a
            // measurement is pending, and above 0 is the width of image_items in pixels. While it
            // is 0 or less, no image, video, audio, document or link sections are bound. Rows
            // bound during that time keep whatever those containers already held.
            if (imageHeight <= 0) {
                if(imageHeight < 0) {
                    // measure the item width once, then rebind everything
                    imageHeight = 0;
                    itemView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // The listener removes itself before doing anything else, so
                                    // it runs once. The notifyDataSetChanged() call then rebinds
                                    // every row with the measured width.
                                    itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    imageHeight = image_items.getWidth();
                                    notifyDataSetChanged();
                                }
                            });
                }
            } else {

                if (imageItems.size() > 0) {
                    image_items.setVisibility(View.VISIBLE);
                    image_items.removeAllViews();
                    // At most four tiles are shown, using the one-, two-, three- or four-image
                    // layout. Any extra items are dropped.
                    int size = imageItems.size() > 4 ? 4 : imageItems.size();
                    // Media tiles use a height of three fifths of the measured width. For example,
                    // a width of 1080 px gives 1080 * 3 / 5 = 648 px. The multiply happens before
                    // the integer divide, so less precision is lost.
                    LinearLayout.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight * 3 / 5);
                    params.topMargin = 15;
                    if (size == 1) {
                        Post post = imageItems.get(0);
                        View v = View.inflate(activity, R.layout.post_image, null);
                        image_items.addView(v, params);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button), (ImageView) v.findViewById(R.id.image), v.findViewById(R.id.image_wrapper), post, conversationItem);

                        // YouTube and BitChute tiles show the host of their description, and a
                        // copy button puts the full description on the clipboard.
                        if(post instanceof YouTubeItem || post instanceof BitChuteBlock){
                            View linkWrapper = v.findViewById(R.id.link_text_wrapper);
                            TextView url = (TextView) v.findViewById(R.id.link_text);
                            View copyLink = v.findViewById(R.id.copy_link);
                            linkWrapper.setVisibility(View.VISIBLE);

                            String description = post.getDescription();
                            url.setText(Html.fromHtml(UrlUtils.getHost2(description)));
                            copyLink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(description, description);
                                    clipboardManager.setPrimaryClip(clip);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });
                        }

                    } else if (size == 2) {
                        Post post = imageItems.get(0);
                        Post post2 = imageItems.get(1);
                        View v = View.inflate(activity, R.layout.post_image_two, null);
                        image_items.addView(v, params);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button), (ImageView) v.findViewById(R.id.image_one), v.findViewById(R.id.image_one_wrapper), post, conversationItem);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button_two), (ImageView) v.findViewById(R.id.image_two), v.findViewById(R.id.image_two_wrapper), post2, conversationItem);
                    } else if (size == 3) {
                        Post post = imageItems.get(0);
                        Post post2 = imageItems.get(1);
                        Post post3 = imageItems.get(2);
                        View v = View.inflate(activity, R.layout.post_image_three, null);
                        image_items.addView(v, params);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button), (ImageView) v.findViewById(R.id.image_one), v.findViewById(R.id.image_one_wrapper), post, conversationItem);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button_two), (ImageView) v.findViewById(R.id.image_two), v.findViewById(R.id.image_two_wrapper), post2, conversationItem);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button_three), (ImageView) v.findViewById(R.id.image_three), v.findViewById(R.id.image_three_wrapper), post3, conversationItem);
                    } else if (size == 4) {
                        Post post = imageItems.get(0);
                        Post post2 = imageItems.get(1);
                        Post post3 = imageItems.get(2);
                        Post post4 = imageItems.get(3);

                        View v = View.inflate(activity, R.layout.post_image_four, null);
                        image_items.addView(v, params);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button), (ImageView) v.findViewById(R.id.image_one), v.findViewById(R.id.image_one_wrapper), post, conversationItem);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button_two), (ImageView) v.findViewById(R.id.image_two), v.findViewById(R.id.image_two_wrapper), post2, conversationItem);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button_three), (ImageView) v.findViewById(R.id.image_three), v.findViewById(R.id.image_three_wrapper), post3, conversationItem);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button_four), (ImageView) v.findViewById(R.id.image_four), v.findViewById(R.id.image_four_wrapper), post4, conversationItem);
                    }
                } else {
                    image_items.setVisibility(View.GONE);
                    image_items.removeAllViews();
                }


                if (videoItems.size() > 0) {
                    video_items.setVisibility(View.VISIBLE);
                    video_items.removeAllViews();
                    // Videos use the same rules as images: up to four tiles, at three fifths of
                    // the measured width.
                    int size = videoItems.size() > 4 ? 4 : videoItems.size();
                    LinearLayout.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight * 3 / 5);
                    params.topMargin = 15;
                    if (size == 1) {
                        Post post = videoItems.get(0);

                        View v = View.inflate(activity, R.layout.post_image, null);
                        video_items.addView(v, params);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button), (ImageView) v.findViewById(R.id.image), v.findViewById(R.id.image_wrapper), post, conversationItem);

                        if(post instanceof YouTubeItem || post instanceof BitChuteBlock){
                            View linkWrapper = v.findViewById(R.id.link_text_wrapper);
                            TextView url = (TextView) v.findViewById(R.id.link_text);
                            View copyLink = v.findViewById(R.id.copy_link);
                            linkWrapper.setVisibility(View.VISIBLE);

                            String description = post.getDescription();
                            url.setText(Html.fromHtml(UrlUtils.getHost2(description)));
                            copyLink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(description, description);
                                    clipboardManager.setPrimaryClip(clip);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });
                        }

                    } else if (size == 2) {
                        Post post = videoItems.get(0);
                        Post post2 = videoItems.get(1);
                        View v = View.inflate(activity, R.layout.post_image_two, null);
                        video_items.addView(v, params);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button), (ImageView) v.findViewById(R.id.image_one), v.findViewById(R.id.image_one_wrapper), post, conversationItem);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button_two), (ImageView) v.findViewById(R.id.image_two), v.findViewById(R.id.image_two_wrapper), post2, conversationItem);
                    } else if (size == 3) {
                        Post post = videoItems.get(0);
                        Post post2 = videoItems.get(1);
                        Post post3 = videoItems.get(2);
                        View v = View.inflate(activity, R.layout.post_image_three, null);
                        video_items.addView(v, params);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button), (ImageView) v.findViewById(R.id.image_one), v.findViewById(R.id.image_one_wrapper), post, conversationItem);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button_two), (ImageView) v.findViewById(R.id.image_two), v.findViewById(R.id.image_two_wrapper), post2, conversationItem);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button_three), (ImageView) v.findViewById(R.id.image_three), v.findViewById(R.id.image_three_wrapper), post3, conversationItem);
                    } else if (size == 4) {
                        Post post = videoItems.get(0);
                        Post post2 = videoItems.get(1);
                        Post post3 = videoItems.get(2);
                        Post post4 = videoItems.get(3);
                        View v = View.inflate(activity, R.layout.post_image_four, null);
                        video_items.addView(v, params);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button), (ImageView) v.findViewById(R.id.image_one), v.findViewById(R.id.image_one_wrapper), post, conversationItem);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button_two), (ImageView) v.findViewById(R.id.image_two), v.findViewById(R.id.image_two_wrapper), post2, conversationItem);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button_three), (ImageView) v.findViewById(R.id.image_three), v.findViewById(R.id.image_three_wrapper), post3, conversationItem);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button_four), (ImageView) v.findViewById(R.id.image_four), v.findViewById(R.id.image_four_wrapper), post4, conversationItem);
                    }
                } else {
                    video_items.setVisibility(View.GONE);
                    video_items.removeAllViews();
                }

                if(audioItems.size() > 0){
                    audio_items.setVisibility(View.VISIBLE);
                    audio_items.removeAllViews();
                    // Each audio file gets its own full-width row that wraps its content, capped
                    // at four.
                    int size = audioItems.size() > 4 ? 4 : audioItems.size();
                    LinearLayout.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.topMargin = 15;
                    for(int x = 0; x < size; x++){
                        Post post = audioItems.get(x);

                        View v = View.inflate(activity, R.layout.post_audio, null);
                        audio_items.addView(v, params);
                        bindFileView(v, post);
                    }

                } else {
                    audio_items.setVisibility(View.GONE);
                    audio_items.removeAllViews();
                }

                if(personalItems.size() > 0){
                    rest_items.setVisibility(View.VISIBLE);
                    rest_items.removeAllViews();
                    // Documents are not capped; every one gets its own row.
                    int size = personalItems.size();
                    LinearLayout.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.topMargin = 15;
                    for(int x = 0; x < size; x++){
                        Post post = personalItems.get(x);
                        View v = View.inflate(activity, R.layout.post_document, null);
                        rest_items.addView(v, params);
                        bindFileWithThumbnail(v, post);
                    }

                } else {
                    rest_items.setVisibility(View.GONE);
                    rest_items.removeAllViews();
                }

                if(linkItems.size() > 0){
                    link_items.setVisibility(View.VISIBLE);
                    link_items.removeAllViews();

                    // Link previews are capped at four. A position above 500 gives the preview the
                    // media tile height, and otherwise it wraps its content.
                    int size = linkItems.size() > 4 ? 4 : linkItems.size();
                    for(int x = 0; x < size; x++){
                        Link attach = linkItems.get(x);
                        LinearLayout.LayoutParams params = null;
                        if(attach.getPosition() > 500)
                        {
                            // image
                            params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight * 3 / 5);
                            params.topMargin = 15;
                        }
                        else
                        {
                            params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.topMargin = 15;
                        }
                        View v = createLinkView(attach);
                        link_items.addView(v, params);
                        bindLinkView(v, attach);
                    }

                } else {
                    link_items.setVisibility(View.GONE);
                    link_items.removeAllViews();
                }

            }

            // The most recent comment is fetched only for posts shared with others. If it is a
            // like, the like row is shown and is clickable. Otherwise the comment row is shown and
            // responds to long clicks.
            if (conversationItem.isSharedWithOthers()) {
                detail = conversationItem.getMostRecentComment();
            }
            if (detail == null) {
                most_recent_comment.setVisibility(View.GONE);
                most_recent_like.setVisibility(View.GONE);
            }
            else if (detail.isLiked()) {
                most_recent_comment.setVisibility(View.GONE);
                most_recent_like.setVisibility(View.VISIBLE);

                most_recent_like.setOnClickListener(this);
                bindRecentComment(most_recent_like, new Post2(conversationItem.getMostRecentComment()));
            } else {
                most_recent_like.setVisibility(View.GONE);
                most_recent_comment.setVisibility(View.VISIBLE);

                most_recent_comment.setOnLongClickListener(this);
                bindRecentComment(most_recent_comment, new Post2(conversationItem.getMostRecentComment()));
            }

            // The upcoming event block is shown only when the post has an assignee.
            if(conversationItem.getAssignee() != null) {
                upcoming_event.setVisibility(View.VISIBLE);
                bindEventDetails(conversationItem);
            } else {
                upcoming_event.setVisibility(View.GONE);
            }
        }
    }
}
