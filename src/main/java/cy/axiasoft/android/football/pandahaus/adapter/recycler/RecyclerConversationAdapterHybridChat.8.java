package cy.axiasoft.android.football.pandahaus.adapter.recycler;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.util.UrlUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Link;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Post2;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter for a conversation's posts. It also acts as the load, item-action, message-status and
 * repost listener for the rows it creates.
 */
public class RecyclerConversationAdapterHybridChat extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener,
        OnItemActionListener, MessageLoader.StatusListener, RepostTask.RepostListener
{
    public static final String TAG = RecyclerConversationAdapterHybridChat.class.getSimpleName();
    private ListLoadListener listener;
    private int columnCount;
    private String conversationId;
    private FeedActionListener actionListener;
    /**
     * Final so the list object is never swapped out; contents can change, but callers must notify
     * the adapter of any change themselves.
     */
    private final List<Post> items = new ArrayList<>();
    /**
     * Stays -1 until set to a positive value; until then bindPost skips every media and link
     * section (see the imageHeight > 0 check).
     */
    private int imageHeight = -1;
    private boolean showHeader = false;
    private boolean loaded = false;
    private Long defaultId = -110L;
    private Long defaultIdTwo = -120L;
    private AbstractActivity activity;
    private Animation animation;

    /**
     * Holder for one post row. The ButterKnife fields mirror the same ids that bindPost looks up
     * again on the view it is given.
     */
    public class ViewHolderPostN extends MediaHolder<Post>
    {
        @BindView(R.id.live_shot)
        View live_shot;
        Contact eventInfo;
        Post2 conversationItem;
        Draft detail;
        Contact poster;
        @BindView(R.id.post_date)
        TextView post_date;
        @BindView(R.id.id_btn_options)
        View id_btn_options;
        @BindView(R.id.id_title)
        TextView id_title;
        @BindView(R.id.link_items)
        LinearLayoutCompat link_items;
        @BindView(R.id.video_items)
        LinearLayoutCompat video_items;
        @BindView(R.id.image_items)
        LinearLayoutCompat image_items;
        @BindView(R.id.rest_items)
        LinearLayoutCompat rest_items;
        @BindView(R.id.audio_items)
        LinearLayoutCompat audio_items;
        boolean bound = false;

        private ViewHolderPostN(View itemView)
        {
            super(itemView, RecyclerConversationAdapterHybridChat.this);
        }

        /**
         * Fills one row from a Post2: owner header, text, the live_shot marker, then image, video,
         * audio, document and link sections. The owner must not be null, because its id, avatar,
         * names and click targets are read without a check from here on.
         */
        private void bindPost(View view, Post2 item)
        {
            final View progress = view.findViewById(R.id.progress);
            final View imgWrapper = view.findViewById(R.id.id_article_owner_img_wrapper);
            final ImageView imgThumb = (ImageView)view.findViewById(R.id.id_article_owner_img);
            final TextView owner = (TextView)view.findViewById(R.id.post_owner);
            final TextView post_owner_username = (TextView)view.findViewById(R.id.post_owner_username);
            final TextView post_date = (TextView)view.findViewById(R.id.post_date);
            final View imgOptions = view.findViewById(R.id.id_btn_options);
            final TextView title = (TextView)view.findViewById(R.id.id_title);
            final View live_shot = view.findViewById(R.id.live_shot);

            final ViewGroup image_wrapper = (LinearLayoutCompat) view.findViewById(R.id.image_items);
            final ViewGroup video_wrapper = (LinearLayoutCompat) view.findViewById(R.id.video_items);
            final ViewGroup audio_wrapper = (LinearLayoutCompat) view.findViewById(R.id.audio_items);
            final ViewGroup rest_wrapper = (LinearLayoutCompat) view.findViewById(R.id.rest_items);
            final ViewGroup link_wrapper = (LinearLayoutCompat) view.findViewById(R.id.link_items);

            final Contact poster = item.getOwner();
            final Entity currentUser = AppPreferences.getCurrentUserFromContext(activity);

            final boolean yours = (currentUser != null) && (poster != null) && poster.getId().equals( currentUser.getId() );
            final int defaultStubResource = EntityCache.getAvatarResId(activity, poster.getId());
            final String avatarUrl = poster.getAvatarUrl();
            DraweeLoader.getInstance().loadAvatar(imgThumb, 75, avatarUrl, defaultStubResource);

            // Avatar, display name and @nickname all open the same contact details for the poster.
            imgWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openContactDetails( activity, poster, null );
                }
            });

            final String dateText = DateText.formatDate(activity, item.getDate());
            progress.setVisibility(View.GONE);

            owner.setText(poster.getDisplayName(false));
            owner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openContactDetails( activity, poster, null );
                }
            });
            post_owner_username.setText("@"+poster.getNickname2());
            post_owner_username.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openContactDetails( activity, poster, null );
                }
            });
            post_date.setText(dateText);
            // The options button is always hidden in this row type, whoever wrote the post.
            imgOptions.setVisibility(View.GONE);
            // Handles taps on mentions, hashtags and links in the post text.
            ActionCallbackBase callback = new ActionCallbackBase()
            {
                @Override public void onItemClicked(Object value)
                {
                    if( value != null && value instanceof String ){
                        String txt = ((String)value).trim();
                        if( txt.startsWith("@") ){
                            if( actionListener != null ) {
                                String nickname = txt.substring(1);
                                actionListener.onItemTagged(null, nickname);
                            }
                        } else if( txt.startsWith("#") ){
                            if( actionListener != null ) {
                                String tag = txt.substring(1);
                                actionListener.onTextChanged2( tag );
                            }
                        } else if( !InviteSharer.isValidEmail(txt) ){
                            AppUtils.openUrlInCustomTab(activity, txt);
                        }
                    }
                }

                // A tap on text that is not a link is forwarded to the row, so the whole card
                // reacts the same way wherever it is tapped.
                @Override public void onPlainClick()
                {
                    itemView.performClick();
                }
            };
            // Priority is post text, then the "liked this" label, then hidden. Whitespace-only
            // text counts as empty, so a liked post with blank text shows the label.
            if( item.getText() != null && item.getText().trim().length() > 0 ) {
                title.setVisibility(View.VISIBLE);
                AppUtils.setLinkText(activity, item.getText(), title, callback);
            } else if( item.isLiked() ) {
                title.setText(R.string.liked_this);
                title.setVisibility(View.VISIBLE);
            }else {
                title.setVisibility(View.GONE);
            }

            live_shot.setVisibility(View.GONE);

            ArrayList<Post> images = new ArrayList();
            ArrayList<Post> videos = new ArrayList();
            ArrayList<Post> audios = new ArrayList();
            ArrayList<Post> files = new ArrayList();
            ArrayList<Link> links2 = new ArrayList();

            // Links are sorted into groups. YouTube links go to videos, but only when a non-blank
            // video id can be extracted; otherwise they are dropped and not shown as plain links.
            // BitChute links also go to videos, and everything else goes to links2. Links with a
            // null URL are skipped.
            if( item.getLinks() != null && item.getLinks().size() > 0 ){
                for( Link link : item.getLinks() ){
                    if( link.getUrl() == null ){
                        continue;
                    }

                    if( AppUtils.isYoutubeContent(link) ){
                        String youtubeId = AppUtils.extractVideoId(link.getUrl());
                        if( youtubeId != null && youtubeId.trim().length() > 0 ){
                            YouTubeItem item1 = new YouTubeItem(youtubeId, link.getUrl());
                            videos.add(item1);
                        }
                    } else if( AppUtils.isBitchuteContent(link) ){
                        videos.add(new BitChuteBlock(link));
                    } else {
                        links2.add(link);
                    }
                }
            }

            boolean has_live = false;
            final List<MediaFile> attachments = item.getAttachments();
            if( attachments != null ){
                // Collections.sort reorders the list returned by getAttachments() in place. The
                // lock is only effective against other code that also synchronizes on this same
                // list.
                synchronized (attachments){
                    // Orders attachments by ascending id, so the grid positions stay the same
                    // across rebinds whatever order they arrived in.
                    Collections.sort(attachments, new Comparator<MediaFile>() {
                        @Override
                        public int compare(MediaFile o1, MediaFile o2)
                        {
                            return (int) (o1.getId() - o2.getId());
                        }
                    });
                    for( MediaFile file : attachments ){
                        // Latches to true on the first attachment whose isTrashed() is true; any
                        // one such attachment is enough to show live_shot.
                        if( !has_live ) {
                            has_live = file.isTrashed();
                        }
                        // The media-type checks run before isMedia(). Type 1 always lands in
                        // audios and type 2 in videos, even if isMedia() is false. Only the
                        // remaining types are split into documents and images.
                        if( file.getMediaType() == 1 ){
                            audios.add(new AttachmentBlock(file));
                        } else if( file.getMediaType() == 2 ){
                            videos.add(new AttachmentBlock(file));
                        } else if( !file.isMedia() ){
                            files.add(new AttachmentBlock(file) );
                        } else {
                            images.add(new AttachmentBlock(file));
                        }
                    }
                }
            }

            if( has_live ){
                live_shot.setVisibility(View.VISIBLE);
            } else {
                live_shot.setVisibility(View.GONE);
            }

            // When imageHeight is not positive, none of the five wrappers is touched. They keep
            // the visibility and children from the previous bind of this recycled view.
            if( imageHeight > 0 ) {
                if( images.size() > 0 ) {
                    image_wrapper.setVisibility(View.VISIBLE);
                    // Cleared before adding because holders are recycled; without this, children
                    // from earlier posts would pile up.
                    image_wrapper.removeAllViews();

                    // At most four tiles are shown and any extra images are left out. The count
                    // picks the layout: post_image, post_image_two, _three or _four.
                    int limit = images.size();
                    if(  limit > 4 ){
                        limit = 4;
                    }
                    // The tile block is three fifths of imageHeight, using integer division. For
                    // example, 500 gives 300 px and 333 gives 199 px. The 15 top margin is raw
                    // pixels, not dp.
                    LinearLayout.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            imageHeight * 3 /5);
                    layoutParams.topMargin = 15;

                    // Only the single-tile layout has the link caption and copy button. With two
                    // to four tiles, a YouTube or BitChute tile shows without its host or a copy
                    // action.
                    if( limit == 1 ) {
                        Post file1 = images.get(0);
                        View itemView = View.inflate(activity, R.layout.post_image, null);
                        image_wrapper.addView(itemView, layoutParams);

                        final ImageView play_button1 = (ImageView) itemView.findViewById(R.id.id_play_button);
                        final ImageView iv_item1 = (ImageView) itemView.findViewById(R.id.image);
                        final View image_wrapper1 = itemView.findViewById(R.id.image_wrapper);
                        bindAttachment(play_button1, iv_item1, image_wrapper1, file1, null);
                        if (file1 instanceof YouTubeItem || (file1 instanceof BitChuteBlock)) {
                            final View link_text_wrapper_ = itemView.findViewById(R.id.link_text_wrapper);
                            final TextView link_text_ = itemView.findViewById(R.id.link_text);
                            final View copy_link_ = itemView.findViewById(R.id.copy_link);

                            link_text_wrapper_.setVisibility(View.VISIBLE);
                            final String url = file1.getDescription();
                            // Only the host part of the URL is shown, passed through
                            // Html.fromHtml.
                            link_text_.setText(Html.fromHtml(UrlUtils.getHost2(url)));
                            copy_link_.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClipboardManager clipboard =
                                            (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    // The full URL is both the clip label and the clip text. A
                                    // toast confirms the copy.
                                    ClipData clip = ClipData.newPlainText( url, url );
                                    clipboard.setPrimaryClip(clip);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });
                        }
                    } else if( limit == 2 ) {
                        Post file1 = images.get(0);
                        Post file2 = images.get(1);
                        View itemView = View.inflate(activity, R.layout.post_image_two, null);
                        image_wrapper.addView(itemView, layoutParams);

                        final ImageView play_button1 = (ImageView) itemView.findViewById(R.id.id_play_button);
                        final ImageView iv_item1 = (ImageView) itemView.findViewById(R.id.image_one);
                        final View image_one_wrapper = itemView.findViewById(R.id.image_one_wrapper);
                        bindAttachment(play_button1, iv_item1, image_one_wrapper, file1, null);

                        final ImageView play_button2 = (ImageView) itemView.findViewById(R.id.id_play_button_two);
                        final ImageView iv_item2 = (ImageView) itemView.findViewById(R.id.image_two);
                        final View image_two_wrapper = itemView.findViewById(R.id.image_two_wrapper);
                        bindAttachment(play_button2, iv_item2, image_two_wrapper, file2, null);
                    } else if( limit == 3 ) {
                        Post file1 = images.get(0);
                        Post file2 = images.get(1);
                        Post file3 = images.get(2);
                        View itemView = View.inflate(activity, R.layout.post_image_three, null);
                        image_wrapper.addView(itemView, layoutParams);

                        final ImageView play_button1 = (ImageView) itemView.findViewById(R.id.id_play_button);
                        final ImageView iv_item1 = (ImageView) itemView.findViewById(R.id.image_one);
                        final View image_one_wrapper = itemView.findViewById(R.id.image_one_wrapper);
                        bindAttachment(play_button1, iv_item1, image_one_wrapper, file1, null);

                        final ImageView play_button2 = (ImageView) itemView.findViewById(R.id.id_play_button_two);
                        final ImageView iv_item2 = (ImageView) itemView.findViewById(R.id.image_two);
                        final View image_two_wrapper = itemView.findViewById(R.id.image_two_wrapper);
                        bindAttachment(play_button2, iv_item2, image_two_wrapper, file2, null);

                        final ImageView iv_item3 = (ImageView) itemView.findViewById(R.id.image_three);
                        final ImageView play_button3 = (ImageView) itemView.findViewById(R.id.id_play_button_three);
                        final View image_three_wrapper = itemView.findViewById(R.id.image_three_wrapper);
                        bindAttachment(play_button3, iv_item3, image_three_wrapper, file3, null);
                    } else if( limit == 4 ) {
                        Post file1 = images.get(0);
                        Post file2 = images.get(1);
                        Post file3 = images.get(2);
                        Post file4 = images.get(3);
                        View itemView = View.inflate(activity, R.layout.post_image_four, null);
                        image_wrapper.addView(itemView, layoutParams);

                        final ImageView play_button1 = (ImageView) itemView.findViewById(R.id.id_play_button);
                        final ImageView iv_item1 = (ImageView) itemView.findViewById(R.id.image_one);
                        final View image_one_wrapper = itemView.findViewById(R.id.image_one_wrapper);
                        bindAttachment(play_button1, iv_item1, image_one_wrapper, file1, null);

                        final ImageView play_button2 = (ImageView) itemView.findViewById(R.id.id_play_button_two);
                        final ImageView iv_item2 = (ImageView) itemView.findViewById(R.id.image_two);
                        final View image_two_wrapper = itemView.findViewById(R.id.image_two_wrapper);
                        bindAttachment(play_button2, iv_item2, image_two_wrapper, file2, null);

                        final ImageView iv_item3 = (ImageView) itemView.findViewById(R.id.image_three);
                        final ImageView play_button3 = (ImageView) itemView.findViewById(R.id.id_play_button_three);
                        final View image_three_wrapper = itemView.findViewById(R.id.image_three_wrapper);
                        bindAttachment(play_button3, iv_item3, image_three_wrapper, file3, null);

                        final ImageView iv_item4 = (ImageView) itemView.findViewById(R.id.image_four);
                        final ImageView play_button4 = (ImageView) itemView.findViewById(R.id.id_play_button_four);
                        final View image_four_wrapper = itemView.findViewById(R.id.image_four_wrapper);
                        bindAttachment(play_button4, iv_item4, image_four_wrapper, file4, null);
                    }
                } else {
                    image_wrapper.setVisibility(View.GONE);
                    image_wrapper.removeAllViews();
                }

                // Same rules as the image grid: cleared first, capped at four tiles, three fifths
                // of imageHeight tall and a 15 px top margin.
                if( videos.size() > 0 ) {
                    video_wrapper.setVisibility(View.VISIBLE);
                    video_wrapper.removeAllViews();

                    int limit = videos.size();
                    if(  limit > 4 ){
                        limit = 4;
                    }
                    LinearLayout.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            imageHeight * 3 /5);
                    layoutParams.topMargin = 15;

                    if( limit == 1 ) {
                        Post file1 = videos.get(0);
                        View itemView = View.inflate(activity, R.layout.post_image, null);
                        video_wrapper.addView(itemView, layoutParams);

                        final ImageView play_button1 = (ImageView) itemView.findViewById(R.id.id_play_button);
                        final ImageView iv_item1 = (ImageView) itemView.findViewById(R.id.image);
                        final View image_wrapper1 = itemView.findViewById(R.id.image_wrapper);
                        bindAttachment(play_button1, iv_item1, image_wrapper1, file1, null);
                        // Embedded YouTube and BitChute entries reach this path, so a lone video
                        // shows its host and a copy-link button. Uploaded video attachments do not
                        // match this check.
                        if (file1 instanceof YouTubeItem || (file1 instanceof BitChuteBlock)) {
                            final View link_text_wrapper_ = itemView.findViewById(R.id.link_text_wrapper);
                            final TextView link_text_ = itemView.findViewById(R.id.link_text);
                            final View copy_link_ = itemView.findViewById(R.id.copy_link);

                            link_text_wrapper_.setVisibility(View.VISIBLE);
                            final String url = file1.getDescription();
                            link_text_.setText(Html.fromHtml(UrlUtils.getHost2(url)));
                            copy_link_.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClipboardManager clipboard =
                                            (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText( url, url );
                                    clipboard.setPrimaryClip(clip);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });
                        }
                    } else if( limit == 2 ) {
                        Post file1 = videos.get(0);
                        Post file2 = videos.get(1);
                        View itemView = View.inflate(activity, R.layout.post_image_two, null);
                        video_wrapper.addView(itemView, layoutParams);

                        final ImageView play_button1 = (ImageView) itemView.findViewById(R.id.id_play_button);
                        final ImageView iv_item1 = (ImageView) itemView.findViewById(R.id.image_one);
                        final View image_one_wrapper = itemView.findViewById(R.id.image_one_wrapper);
                        bindAttachment(play_button1, iv_item1, image_one_wrapper, file1, null);

                        final ImageView play_button2 = (ImageView) itemView.findViewById(R.id.id_play_button_two);
                        final ImageView iv_item2 = (ImageView) itemView.findViewById(R.id.image_two);
                        final View image_two_wrapper = itemView.findViewById(R.id.image_two_wrapper);
                        bindAttachment(play_button2, iv_item2, image_two_wrapper, file2, null);
                    } else if( limit == 3 ) {
                        Post file1 = videos.get(0);
                        Post file2 = videos.get(1);
                        Post file3 = videos.get(2);
                        View itemView = View.inflate(activity, R.layout.post_image_three, null);
                        video_wrapper.addView(itemView, layoutParams);

                        final ImageView play_button1 = (ImageView) itemView.findViewById(R.id.id_play_button);
                        final ImageView iv_item1 = (ImageView) itemView.findViewById(R.id.image_one);
                        final View image_one_wrapper = itemView.findViewById(R.id.image_one_wrapper);
                        bindAttachment(play_button1, iv_item1, image_one_wrapper, file1, null);

                        final ImageView play_button2 = (ImageView) itemView.findViewById(R.id.id_play_button_two);
                        final ImageView iv_item2 = (ImageView) itemView.findViewById(R.id.image_two);
                        final View image_two_wrapper = itemView.findViewById(R.id.image_two_wrapper);
                        bindAttachment(play_button2, iv_item2, image_two_wrapper, file2, null);

                        final ImageView iv_item3 = (ImageView) itemView.findViewById(R.id.image_three);
                        final ImageView play_button3 = (ImageView) itemView.findViewById(R.id.id_play_button_three);
                        final View image_three_wrapper = itemView.findViewById(R.id.image_three_wrapper);
                        bindAttachment(play_button3, iv_item3, image_three_wrapper, file3, null);
                    } else if( limit == 4 ) {
                        Post file1 = videos.get(0);
                        Post file2 = videos.get(1);
                        Post file3 = videos.get(2);
                        Post file4 = videos.get(3);
                        View itemView = View.inflate(activity, R.layout.post_image_four, null);
                        video_wrapper.addView(itemView, layoutParams);

                        final ImageView play_button1 = (ImageView) itemView.findViewById(R.id.id_play_button);
                        final ImageView iv_item1 = (ImageView) itemView.findViewById(R.id.image_one);
                        final View image_one_wrapper = itemView.findViewById(R.id.image_one_wrapper);
                        bindAttachment(play_button1, iv_item1, image_one_wrapper, file1, null);

                        final ImageView play_button2 = (ImageView) itemView.findViewById(R.id.id_play_button_two);
                        final ImageView iv_item2 = (ImageView) itemView.findViewById(R.id.image_two);
                        final View image_two_wrapper = itemView.findViewById(R.id.image_two_wrapper);
                        bindAttachment(play_button2, iv_item2, image_two_wrapper, file2, null);

                        final ImageView iv_item3 = (ImageView) itemView.findViewById(R.id.image_three);
                        final ImageView play_button3 = (ImageView) itemView.findViewById(R.id.id_play_button_three);
                        final View image_three_wrapper = itemView.findViewById(R.id.image_three_wrapper);
                        bindAttachment(play_button3, iv_item3, image_three_wrapper, file3, null);

                        final ImageView iv_item4 = (ImageView) itemView.findViewById(R.id.image_four);
                        final ImageView play_button4 = (ImageView) itemView.findViewById(R.id.id_play_button_four);
                        final View image_four_wrapper = itemView.findViewById(R.id.image_four_wrapper);
                        bindAttachment(play_button4, iv_item4, image_four_wrapper, file4, null);
                    }
                } else {
                    video_wrapper.setVisibility(View.GONE);
                    video_wrapper.removeAllViews();
                }

                // Each audio attachment gets its own post_audio row at natural height. At most
                // four are shown.
                if( audios.size() > 0 ) {
                    audio_wrapper.setVisibility(View.VISIBLE);
                    audio_wrapper.removeAllViews();

                    int index = 0;
                    int limit = audios.size();
                    if(  limit > 4 ){
                        limit = 4;
                    }
                    LinearLayout.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = 15;

                    while( index < limit ) {
                        Post file = audios.get(index++);
                        View itemView = View.inflate(activity, R.layout.post_audio, null);
                        audio_wrapper.addView(itemView, layoutParams);

                        bindFileView(itemView, file);
                    }
                } else {
                    audio_wrapper.setVisibility(View.GONE);
                    audio_wrapper.removeAllViews();
                }

                // Unlike the other sections, documents have no cap: every non-media attachment
                // gets a post_document row.
                if( files.size() > 0 ) {
                    rest_wrapper.setVisibility(View.VISIBLE);
                    rest_wrapper.removeAllViews();


                    int index = 0;
                    int limit = files.size();
                    LinearLayout.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = 15;

                    while( index < limit ) {
                        Post file = files.get(index++);
                        View itemView = View.inflate(activity, R.layout.post_document, null);
                        rest_wrapper.addView(itemView, layoutParams);

                        bindFileWithThumbnail(itemView, file);
                    }
                } else {
                    rest_wrapper.setVisibility(View.GONE);
                    rest_wrapper.removeAllViews();
                }


                // Links that are neither YouTube nor BitChute become post_link_horizontal rows,
                // capped at four; the rest are left out.
                if( links2.size() > 0 ) {
                    link_wrapper.setVisibility(View.VISIBLE);
                    link_wrapper.removeAllViews();

                    int index = 0;
                    int limit = links2.size();
                    if(  limit > 4 ){
                        limit = 4;
                    }
                    LinearLayout.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = 15;

                    while( index < limit ) {
                        Link link = links2.get(index++);
                        View itemView = View.inflate(activity, R.layout.post_link_horizontal, null);
                        link_wrapper.addView(itemView, layoutParams);

                        bindLinkView(itemView, link);
                    }
                } else {
                    link_wrapper.setVisibility(View.GONE);
                    link_wrapper.removeAllViews();
                }
            }
        }
    }
}
