package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

// Adapter for conversation posts; ViewHolderPostN builds the row for a single post with its
// header, media, audio, document and link containers and their click handlers.
public class RecyclerConversationAdapterHybridMass extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        LoadListener, OnItemActionListener, MessageLoader.ResultListener, RepostTask.RepostListener {

    public static final String TAG = RecyclerConversationAdapterHybridMass.class.getSimpleName();
    private final List<Post> items = new ArrayList<>();
    private final List<Post> filteredItems = new ArrayList<>();
    private final List<Post> pendingItems = new ArrayList<>();
    int count = 0;
    String filterText;
    int filterMode;
    AbstractActivity activity;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask;
    private ListLoadListener callback;
    private OnItemRangeListener adapterListener;
    private FeedActionListener actionListener;
    private ListItemState loadState = ListItemState.STATE_LOADING;
    /**
     * Starts at -1, which keeps bindPost from filling the media containers until a positive value
     * is set. A positive value also serves as the base of the image and video grid height.
     */
    private int selectedPosition = -1;
    private boolean refreshing = false;
    private boolean isRefreshing = false;
    private Long retryId = -110L;

    public class ViewHolderPostN extends MediaHolder<Post> {

        /**
         * bindPost does not read these bound fields; it finds its views on the parent passed to
         * it.
         */
        @BindView
        ImageView country_icon;
        @BindView
        View country_wrapper;
        @BindView
        TextView id_title;
        @BindView
        View live_shot;
        @BindView
        LinearLayoutCompat image_items;
        @BindView
        LinearLayoutCompat video_items;
        @BindView
        LinearLayoutCompat audio_items;
        @BindView
        LinearLayoutCompat rest_items;
        @BindView
        LinearLayoutCompat link_items;
        @BindView
        TextView admin;
        @BindView
        TextView post_date;
        Draft boundPostData;
        FutbolMatch match;
        Post2 post;
        Contact author;

        public ViewHolderPostN(View itemView) {
            super(itemView);

        }

        /**
         * Fills one post row from a Post2: author header, role and verified marks, country flag,
         * text, and media containers. It looks the views up from parent, so these locals shadow
         * the bound fields of the same names.
         */
        private void bindPost(final View parent, final Post2 post) {

            View progress = parent.findViewById(R.id.progress);
            View imgLayout = parent.findViewById(R.id.id_article_owner_img_wrapper);
            ImageView img = parent.findViewById(R.id.id_article_owner_img);
            TextView owner = parent.findViewById(R.id.post_owner);
            TextView date = parent.findViewById(R.id.post_date);
            View options = parent.findViewById(R.id.id_btn_options);
            TextView title = parent.findViewById(R.id.id_title);

            View live_shot = parent.findViewById(R.id.live_shot);
            View country_wrapper = parent.findViewById(R.id.country_wrapper);
            ImageView country_icon = parent.findViewById(R.id.country_icon);
            LinearLayoutCompat image_items = parent.findViewById(R.id.image_items);
            LinearLayoutCompat video_items = parent.findViewById(R.id.video_items);
            LinearLayoutCompat audio_items = parent.findViewById(R.id.audio_items);
            LinearLayoutCompat rest_items = parent.findViewById(R.id.rest_items);

            View verified_wrapper = parent.findViewById(R.id.post_verified_wrapper);
            View verified = parent.findViewById(R.id.post_verified_wrapper);
            TextView v_id = parent.findViewById(R.id.post_id_verified);
            // LinearLayoutCompat onto which link_horizontal views are put
            LinearLayoutCompat link_items = parent.findViewById(R.id.link_items);
            TextView admin_mark = parent.findViewById(R.id.admin);

            // A missing role, or a level below MANAGER, hides the admin mark; MANAGER and any
            // higher level show it.
            if (post.getRole() == null || post.getRole().getLevel() < MemberRole.MANAGER.getLevel()) {
                admin_mark.setVisibility(View.GONE);
            } else {
                admin_mark.setVisibility(View.VISIBLE);
            }
            // Hidden first and shown again only for verified authors, so a recycled row never
            // keeps a badge from an earlier post.
            verified_wrapper.setVisibility(View.GONE);

            Contact contact_ = post.getAuthor();
            final Entity user = AppPreferences.getCurrentUserFromContext(activity);
            boolean isMe = contact_ != null && user != null && contact_.getId().equals(user.getId());
            int avatarResource = EntityCache.getAvatarResId(activity, contact_.getId());
            String avatarUrl = contact_.getAvatarUrl();
            DraweeLoader.getInstance().loadStringOrResource(img, 75, avatarUrl, avatarResource);
            imgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.openContactDetails(activity, contact_, null);
                }
            });
            imgLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Long-pressing the avatar tags the author by nickname. It returns false, so
                    // the long click is reported as not consumed.
                    actionListener.onItemTagged(null, contact_.getNickname2());
                    return false;
                }
            });

            if (contact_.isVerified()) {
                verified_wrapper.setVisibility(View.VISIBLE);
            }

            if (contact_.getCountryCode() != null) {
                country_wrapper.setVisibility(View.VISIBLE);
                // The "TR" rule applies only when isCurrentUserMail matches "CY". In every other
                // case the author's country code is passed through unchanged.
                if (AppPreferences.isCurrentUserMail(itemView.getContext(), "CY")) {
                    // "TR" country codes are shown without a flag here
                    AppUtils.loadFlagImage(itemView.getContext(), country_icon, "TR".equalsIgnoreCase(contact_.getCountryCode()) ? "" : contact_.getCountryCode(), contact_.getCountryState(), false);
                } else {
                    AppUtils.loadFlagImage(itemView.getContext(), country_icon, contact_.getCountryCode(), contact_.getCountryState(), false);
                }
            } else {
                // Hidden when the author has no country code, so a recycled row drops the previous
                // flag.
                country_wrapper.setVisibility(View.GONE);
            }

            String datestr = DateText.formatTimeAgo(activity, post.getDate());

            // The progress view and options button are hidden on every bind.
            progress.setVisibility(View.GONE);
            owner.setText(contact_.getDisplayName(false));
            date.setText(datestr);
            options.setVisibility(View.GONE);
            // Handles tokens from the linkified text after trimming. "@name" tags "name", and
            // "#topic" passes "topic" to onTextChanged2; both do nothing without an
            // actionListener. Anything else is opened as a URL unless it is a valid email address,
            // in which case nothing happens. Tapping the text clicks the row, and dismissing it
            // long-clicks the row.
            ActionCallbackBase callback = new ActionCallbackBase() {
                @Override
                public void onValueChanged(final Object at) {
                    if (at != null && (at instanceof String)) {
                        String eat = ((String) at).trim();
                        if (eat.startsWith("@")) {
                            if (actionListener != null) {
                                String finalEat = eat.substring(1);
                                actionListener.onItemTagged(null, finalEat);
                            }
                        } else if (eat.startsWith("#")) {
                            if (actionListener != null) {
                                String finalEat = eat.substring(1);
                                actionListener.onTextChanged2(finalEat);
                            }
                        } else {
                            if (!InviteSharer.isValidEmail(eat)) {
                                AppUtils.openUrlInCustomTab(activity, eat);
                            }
                        }
                    }
                }

                @Override
                public void onAction() {
                    itemView.performClick();
                }

                @Override
                public void onDismiss() {
                    itemView.performLongClick();
                }
            };
            // Text made only of whitespace counts as empty. Such a post shows the liked_this
            // string if liked, otherwise the title is hidden.
            if (post.getText() != null && post.getText().trim().length() > 0) {
                title.setVisibility(View.VISIBLE);
                AppUtils.setLinkText(activity, post.getText(), title, callback);
            } else {
                if (post.isLiked()) {
                    title.setText(R.string.liked_this);
                    title.setVisibility(View.VISIBLE);
                } else {
                    title.setVisibility(View.GONE);
                }
            }
            // Reset here and set again from the files below, so the indicator reflects only this
            // post's files.
            live_shot.setVisibility(View.GONE);

            List<Post> images = new ArrayList<>();
            List<Post> videos = new ArrayList<>();
            List<Post> audios = new ArrayList<>();
            List<Post> restfiles = new ArrayList<>();
            List<Link> links = new ArrayList<>();
            // Links with a null URL are skipped. YouTube links go to videos only if a non-blank
            // video id can be extracted; otherwise they are dropped and do not fall back to the
            // plain link list. BitChute links always go to videos, and all other links go to
            // links.
            if (post.getLinks() != null && post.getLinks().size() > 0) {
                List<Link> links_ = post.getLinks();
                for (Link link : links_) {
                    if (link.getUrl() == null) continue;
                    if (AppUtils.isYoutubeContent(link)) {
                        String vid = AppUtils.extractVideoId(link.getUrl());
                        if (vid != null && vid.trim().length() > 0) {
                            YouTubeItem ytItem = new YouTubeItem(vid, link.getUrl());
                            videos.add(ytItem);
                        }
                    } else if (AppUtils.isBitchuteContent(link)) {
                        BitChuteBlock bitChuteBlock = new BitChuteBlock(link);
                        videos.add(bitChuteBlock);
                    } else {
                        links.add(link);
                    }
                }
            }
            boolean liveShot = false;
            List<MediaFile> mediaFiles = post.getFiles();
            if (mediaFiles != null) {
                // Sorts the post's own file list in place, ordered by id, while holding the list's
                // lock. The iteration below stays under the same lock.
                synchronized (mediaFiles) {
                    Collections.sort(mediaFiles, new Comparator<MediaFile>() {
                        @Override
                        public int compare(final MediaFile a, final MediaFile b) {
                            return (int) (a.getId() - b.getId());
                        }
                    });
                    for (MediaFile mediaFile : mediaFiles) {
                        // liveShot latches: once any file reports isTrashed, later files cannot
                        // reset it.
                        if (!liveShot) {
                            liveShot = mediaFile.isTrashed();
                        }
                        // Type 1 goes to audio and type 2 to the video grid. Any other type goes
                        // to images if isMedia, otherwise to the document list.
                        if (mediaFile.getMediaType() == 1) {
                            AttachmentBlock attachmentBlock = new AttachmentBlock(mediaFile);
                            audios.add(attachmentBlock);
                        } else if (mediaFile.getMediaType() == 2) {
                            AttachmentBlock attachmentBlock = new AttachmentBlock(mediaFile);
                            videos.add(attachmentBlock);
                        } else {
                            if (!mediaFile.isMedia()) {
                                AttachmentBlock attachmentBlock = new AttachmentBlock(mediaFile);
                                restfiles.add(attachmentBlock);
                            } else {
                                AttachmentBlock attachmentBlock = new AttachmentBlock(mediaFile);
                                images.add(attachmentBlock);
                            }
                        }
                    }
                }
            }
            if (liveShot) {
                live_shot.setVisibility(View.VISIBLE);
            } else {
                live_shot.setVisibility(View.GONE);
            }
            // Every media, audio, document and link container is rebuilt only when
            // selectedPosition is positive. At its initial value of -1 this block is skipped, and
            // the containers keep whatever views they already hold. selectedPosition also sets the
            // grid height.
            if (selectedPosition > 0) {
                if (images.size() > 0) {
                    image_items.setVisibility(View.VISIBLE);
                    // Views are cleared before re-adding, so rebinding a recycled row does not
                    // stack old children under new ones.
                    image_items.removeAllViews();
                    int count = images.size();
                    // At most four items are shown; the rest are not rendered. The count picks one
                    // of four layouts, with one to four slots.
                    if (count > 4) count = 4;
                    // Grid height is three fifths of selectedPosition, using integer division. For
                    // example, 1000 gives 600 and 1001 gives 3003 / 5 = 600.
                    LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, (selectedPosition * 3) / 5);
                    lp.topMargin = 15;
                    View file;
                    if (count == 1) {
                        Post b1 = images.get(0);
                        file = View.inflate(activity, R.layout.post_image, null);
                        image_items.addView(file, lp);
                        bindMediaItem(
                                file.findViewById(R.id.id_play_button),
                                file.findViewById(R.id.image),
                                file.findViewById(R.id.image_wrapper),
                                b1, null);
                        if (b1 instanceof YouTubeItem || b1 instanceof BitChuteBlock) {
                            View link_text_wrapper = file.findViewById(R.id.link_text_wrapper);
                            TextView link_text = file.findViewById(R.id.link_text);
                            View copy_link = file.findViewById(R.id.copy_link);
                            link_text_wrapper.setVisibility(View.VISIBLE);
                            // The description is copied to the clipboard as both label and text.
                            // Only the host taken from it by getHost2 is displayed, parsed as
                            // HTML.
                            final String finalCopyText = b1.getDescription();
                            link_text.setText(Html.fromHtml(UrlUtils.getHost2(finalCopyText)));
                            copy_link.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View view) {
                                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(finalCopyText, finalCopyText);
                                    clipboard.setPrimaryClip(clip);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });
                        }
                    } else if (count == 2) {
                        Post b1 = images.get(0);
                        Post b2 = images.get(1);
                        file = View.inflate(activity, R.layout.post_image_two, null);
                        image_items.addView(file, lp);
                        bindMediaItem(
                                file.findViewById(R.id.id_play_button),
                                file.findViewById(R.id.image_one),
                                file.findViewById(R.id.image_one_wrapper),
                                b1, null);
                        bindMediaItem(
                                file.findViewById(R.id.id_play_button_two),
                                file.findViewById(R.id.image_two),
                                file.findViewById(R.id.image_two_wrapper),
                                b2, null);
                    } else if (count == 3) {
                        Post b1 = images.get(0);
                        Post b2 = images.get(1);
                        Post b3 = images.get(2);
                        file = View.inflate(activity, R.layout.post_image_three, null);
                        image_items.addView(file, lp);
                        bindMediaItem(
                                file.findViewById(R.id.id_play_button),
                                file.findViewById(R.id.image_one),
                                file.findViewById(R.id.image_one_wrapper), b1, null);
                        bindMediaItem(
                                file.findViewById(R.id.id_play_button_two),
                                file.findViewById(R.id.image_two),
                                file.findViewById(R.id.image_two_wrapper), b2, null);
                        bindMediaItem(
                                file.findViewById(R.id.id_play_button_three),
                                file.findViewById(R.id.image_three),
                                file.findViewById(R.id.image_three_wrapper), b3, null);
                    } else if (count == 4) {
                        Post b1 = images.get(0);
                        Post b2 = images.get(1);
                        Post b3 = images.get(2);
                        Post b4 = images.get(3);
                        file = View.inflate(activity, R.layout.post_image_four, null);
                        image_items.addView(file, lp);
                        bindMediaItem(
                                file.findViewById(R.id.id_play_button),
                                file.findViewById(R.id.image_one),
                                file.findViewById(R.id.image_one_wrapper), b1, null);
                        bindMediaItem(
                                file.findViewById(R.id.id_play_button_two),
                                file.findViewById(R.id.image_two),
                                file.findViewById(R.id.image_two_wrapper), b2, null);
                        bindMediaItem(
                                file.findViewById(R.id.id_play_button_three),
                                file.findViewById(R.id.image_three),
                                file.findViewById(R.id.image_three_wrapper), b3, null);
                        bindMediaItem(
                                file.findViewById(R.id.id_play_button_four),
                                file.findViewById(R.id.image_four),
                                file.findViewById(R.id.image_four_wrapper), b4, null);
                    }
                } else {
                    image_items.setVisibility(View.GONE);
                    // Cleared as well as hidden, so stale children from a recycled row do not
                    // survive when shown again.
                    image_items.removeAllViews();
                }
                // Links are partitioned before files, so YouTube and BitChute links come before
                // type-2 files here. They take the first of the four visible slots.
                if (videos.size() > 0) {
                    video_items.setVisibility(View.VISIBLE);
                    video_items.removeAllViews();
                    int count = videos.size();
                    if (count > 4) count = 4;
                    LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, (selectedPosition * 3) / 5);
                    lp.topMargin = 15;
                    View file;
                    if (count == 1) {
                        Post b1 = videos.get(0);
                        file = View.inflate(activity, R.layout.post_image, null);
                        video_items.addView(file, lp);
                        bindMediaItem(
                                file.findViewById(R.id.id_play_button),
                                file.findViewById(R.id.image),
                                file.findViewById(R.id.image_wrapper),
                                b1, null);
                        // Only the single-video layout shows the host text and copy button. With
                        // two or more videos no link text is shown.
                        if (b1 instanceof YouTubeItem || b1 instanceof BitChuteBlock) {
                            View link_text_wrapper = file.findViewById(R.id.link_text_wrapper);
                            TextView link_text = file.findViewById(R.id.link_text);
                            View copy_link = file.findViewById(R.id.copy_link);
                            link_text_wrapper.setVisibility(View.VISIBLE);
                            final String finalCopyText = b1.getDescription();
                            link_text.setText(Html.fromHtml(UrlUtils.getHost2(finalCopyText)));
                            copy_link.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View view) {
                                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(finalCopyText, finalCopyText);
                                    clipboard.setPrimaryClip(clip);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });
                        }
                    } else if (count == 2) {
                        Post b1 = videos.get(0);
                        Post b2 = videos.get(1);
                        file = View.inflate(activity, R.layout.post_image_two, null);
                        video_items.addView(file, lp);
                        bindMediaItem(
                                file.findViewById(R.id.id_play_button),
                                file.findViewById(R.id.image_one),
                                file.findViewById(R.id.image_one_wrapper),
                                b1, null);
                        bindMediaItem(
                                file.findViewById(R.id.id_play_button_two),
                                file.findViewById(R.id.image_two),
                                file.findViewById(R.id.image_two_wrapper),
                                b2, null);
                    } else if (count == 3) {
                        Post b1 = videos.get(0);
                        Post b2 = videos.get(1);
                        Post b3 = videos.get(2);
                        file = View.inflate(activity, R.layout.post_image_three, null);
                        video_items.addView(file, lp);
                        bindMediaItem(
                                file.findViewById(R.id.id_play_button),
                                file.findViewById(R.id.image_one),
                                file.findViewById(R.id.image_one_wrapper), b1, null);
                        bindMediaItem(
                                file.findViewById(R.id.id_play_button_two),
                                file.findViewById(R.id.image_two),
                                file.findViewById(R.id.image_two_wrapper), b2, null);
                        bindMediaItem(
                                file.findViewById(R.id.id_play_button_three),
                                file.findViewById(R.id.image_three),
                                file.findViewById(R.id.image_three_wrapper), b3, null);
                    } else if (count == 4) {
                        Post b1 = videos.get(0);
                        Post b2 = videos.get(1);
                        Post b3 = videos.get(2);
                        Post b4 = videos.get(3);
                        file = View.inflate(activity, R.layout.post_image_four, null);
                        video_items.addView(file, lp);
                        bindMediaItem(
                                file.findViewById(R.id.id_play_button),
                                file.findViewById(R.id.image_one),
                                file.findViewById(R.id.image_one_wrapper), b1, null);
                        bindMediaItem(
                                file.findViewById(R.id.id_play_button_two),
                                file.findViewById(R.id.image_two),
                                file.findViewById(R.id.image_two_wrapper), b2, null);
                        bindMediaItem(
                                file.findViewById(R.id.id_play_button_three),
                                file.findViewById(R.id.image_three),
                                file.findViewById(R.id.image_three_wrapper), b3, null);
                        bindMediaItem(
                                file.findViewById(R.id.id_play_button_four),
                                file.findViewById(R.id.image_four),
                                file.findViewById(R.id.image_four_wrapper), b4, null);
                    }
                } else {
                    video_items.setVisibility(View.GONE);
                    video_items.removeAllViews();
                }
                if (audios.size() > 0) {
                    audio_items.setVisibility(View.VISIBLE);
                    // Cleared before adding, so each bind shows only this post's audio rows, up to
                    // four.
                    audio_items.removeAllViews();
                    int count = audios.size();
                    if (count > 4) count = 4;
                    // Audio rows wrap their content instead of using the grid height derived from
                    // selectedPosition.
                    LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.topMargin = 15;
                    for (int i = 0; i < count; i++) {
                        Post b1 = audios.get(i);
                        View file = View.inflate(activity, R.layout.post_audio, null);
                        audio_items.addView(file, lp);
                        bindFileItem(file, b1);
                    }
                } else {
                    audio_items.setVisibility(View.GONE);
                    audio_items.removeAllViews();
                }
                if (restfiles.size() > 0) {
                    rest_items.setVisibility(View.VISIBLE);
                    rest_items.removeAllViews();
                    // Unlike the other containers, documents are not capped at four; every
                    // non-media file gets a row.
                    int count = restfiles.size();
                    LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.topMargin = 15;
                    for (int i = 0; i < count; i++) {
                        Post b1 = restfiles.get(i);
                        View file = View.inflate(activity, R.layout.post_document, null);
                        rest_items.addView(file, lp);
                        bindFileWithPreview(file, b1);
                    }
                } else {
                    rest_items.setVisibility(View.GONE);
                    rest_items.removeAllViews();
                }
                if (links.size() > 0) {
                    link_items.setVisibility(View.VISIBLE);
                    link_items.removeAllViews();
                    int count = links.size();
                    // At most four plain links are shown even if the post carries more.
                    if (count > 4) count = 4;
                    LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.topMargin = 15;
                    for (int i = 0; i < count; i++) {
                        Link messageLink = links.get(i);
                        View file = View.inflate(activity, R.layout.post_link_horizontal, null);
                        link_items.addView(file, lp);
                        bindLinkItem(file, messageLink);
                    }
                } else {
                    link_items.setVisibility(View.GONE);
                    link_items.removeAllViews();
                }
            }
        }
    }

}
