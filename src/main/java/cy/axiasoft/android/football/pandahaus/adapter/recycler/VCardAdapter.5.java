package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.PreviewFileActivity;
import cy.axiasoft.android.football.pandahaus.PreviewMediaActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.YouTubePlayerActivity;
import cy.axiasoft.android.football.pandahaus.event.IndexedCaption;
import cy.axiasoft.android.football.pandahaus.holder.ThreadActionHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemLongClickListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BbcodeParser;
import cy.axiasoft.android.football.pandahaus.model.items.HtmlBlock;
import cy.axiasoft.android.football.pandahaus.model.items.ImageBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LinkBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.QuoteBlock;
import cy.axiasoft.android.football.pandahaus.model.items.SquareTextItem;
import cy.axiasoft.android.football.pandahaus.model.items.TitleItem;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.tasks.EventsPageTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoadTransactionsTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadMessagesLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader2;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader3;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.tasks.ContactTask;
import cy.axiasoft.android.football.pandahaus.tasks.TokensPageTask;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.view.fragment.VCardFragment;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.ContactInfo;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Notification3;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class VCardAdapter extends cy.axiasoft.android.n.player.toro.im.ene.toro.extended.a implements LoadListener,
        ThreadPageLoader2.ThreadPageListener, ThreadPageLoader3.PageListener,
        OnItemLongClickListener, RepostTask.RepostListener, EventsPageTask.EventsListener,
        GroupMembershipTask.GroupMembershipListener, LoadTransactionsTask.ResultListener,
        ThreadMessagesLoadTask.ThreadMessagesCallback, TokensPageTask.TokensListener,
        ThreadActionHolder {

    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private final ArrayDeque<List<Post>> pendingLists = new ArrayDeque<>();
    final WeakReference<AbstractActivity> activityRef;
    int maxTextLength = 500;
    Post currentItem;

    /**
     * Binds a notification row that points at a post. The holder is recycled, so every view state
     * used here is set again on each bind.
     */
    private void bindEventHolder(ViewHolderEvent holder, Post item, boolean isRepost) {

        Notification3 notice = (Notification3) item.getSource();
        Post2 refPost = notice.getContext();
        Room room = notice.getAuthor();
        // Leaves the holder unchanged when there is no referenced post, or when a plain post has
        // no author room. Reposts still bind without a room.
        if (refPost == null || !(isRepost || room != null))
            return;

        holder.right_wrapper.setVisibility(View.VISIBLE);
        holder.id_do_follow.setVisibility(View.GONE);
        holder.media_thumbnail_wrapper.setVisibility(View.VISIBLE);
        holder.points_wrapper.setVisibility(View.GONE);

        holder.room_desc.setText("");
        ContactInfo itemContact = refPost.getAuthor();
        // For a repost, the row shows the person who reposted, taken from the notice, instead of
        // the original author.
        if (isRepost && notice.getContact() != null)
            itemContact = notice.getContact();

        // The current user is swapped for the stored current-user contact, so the own name and
        // picture come from local preferences.
        if (AppPreferences.isCurrentUser(holder.itemView.getContext(), itemContact)) {
            itemContact = AppPreferences.getCurrentUserFromContext(holder.itemView.getContext());
        }
        holder.room_name.setText(itemContact.buildName(true));
        Long contact_id = itemContact.getId();

        String url = itemContact.getThumbnailUrl();
        holder.room_name.setOnClickListener(new ContactClickListener(itemContact));
        holder.room_image.setOnClickListener(new ContactClickListener(itemContact));

        holder.room_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IndexedCaption caption = new IndexedCaption();
                caption.model = item;
                caption.caption = VCardFragment.logTag+getContact().getId();
                caption.index = VCardFragment.TYPE_FEED;
                ActivityStatus.tracker.post(caption);
            }
        });

        // The placeholder is chosen by contact id, so the same contact always gets the same
        // fallback image.
        int imgId = EntityCache.getPlaceholder(activityRef.get(), contact_id);

        DraweeLoader.getInstance().loadImageWithOptions(holder.room_image, 100,
                url, imgId, new ImageOptions2());

        // INVISIBLE rather than GONE keeps the icon's space so rows stay aligned.
        holder.status_icon.setVisibility(View.INVISIBLE);

        String threadName = "";
        String rawText = "";
        // A touched post takes priority over its body. A null body always shows the liked text. An
        // empty body shows it only when liked, and otherwise threadName stays empty.
        if (refPost.isTouched()) {
            threadName = (activityRef.get().getString(R.string.cloud_thread_touched_by) + " " + refPost.getAuthor().getName()).trim();
        } else if (refPost.getBody() != null && refPost.getBody().length() > 0) {
            threadName = refPost.getBody().trim();
            rawText = refPost.getText();
        } else if (refPost.getBody() == null || (refPost.getBody().length() <= 0 && refPost.isLiked())) {
            threadName = activityRef.get().getResources().getString(R.string.liked_this);
        }

        String finaltext = threadName;
        // Cuts only when the text is longer than maxTextLength + 1. With 500, a 501-char text
        // stays whole, while a 600-char text becomes 500 chars plus "...", 503 in all.
        if(threadName.length() > maxTextLength+1){
            finaltext = threadName.substring(0, maxTextLength) + "...";
        }
        BbcodeParser bbcodeParser = new BbcodeParser(finaltext, rawText, refPost.getRawText(), true);
        bbcodeParser.setPlainOnly(true);
        List<Post> posts = bbcodeParser.getItems();
        if (posts == null)
            posts = new ArrayList<>();

        // Sort the parsed items into media, titles, HTML lines, links and quotes
        List<Post> mediaItems = new ArrayList<>();
        List<TitleItem> titleItems = new ArrayList<>();
        List<HtmlBlock> html_lines = new ArrayList<>();
        List<Post> link_lines = new ArrayList<>();
        List<Post> quotes = new ArrayList<>();
        // Items of any other type are dropped here.
        for(Post post : posts){
            if(post instanceof YouTubeItem || post instanceof ImageBlock || post instanceof AttachmentBlock || post instanceof SquareTextItem)
                mediaItems.add(post);
            else if(post instanceof TitleItem)
                titleItems.add((TitleItem) post);
            else if(post instanceof HtmlBlock){
                html_lines.add((HtmlBlock) post);
            }
            else if(post instanceof LinkBlock){
                link_lines.add(post);
            }
            else if(post instanceof QuoteBlock){
                quotes.add(post);
            }

        }
        String youtubeId = null;
        MediaFile imageFile = null, videoFile = null;
        // The last YouTube item wins, while the first attachment of media type 2 (image) and of
        // type 3 (video) win. Other attachment types and SquareTextItem are collected but not used
        // below.
        for(Post post : mediaItems){
            if(post instanceof YouTubeItem){
                YouTubeItem youTubeItem = (YouTubeItem) post;
                youtubeId = youTubeItem.getVideoId();
            }
            else if(post instanceof AttachmentBlock){
                AttachmentBlock attachmentBlock = (AttachmentBlock) post;
                MediaFile attachmentFile = (MediaFile) attachmentBlock.getSource();
                if(attachmentFile.getMediaType() == 2 && imageFile == null)
                    imageFile = attachmentFile;
                else if(attachmentFile.getMediaType() == 3 && videoFile == null)
                    videoFile = attachmentFile;
            }
        }

        holder.text_with_bg_text.setText("");
        // The thumbnail prefers YouTube, then image, then video. With none of them, the whole
        // right column is hidden.
        if(youtubeId != null){
            holder.play_icon.setVisibility(View.VISIBLE);
            holder.play_icon.setImageResource(R.drawable.white_play_button_64);
            // Loads the hqdefault and sddefault thumbnails as a pair for the same view.
            String fileUrl = "http://img.youtube.com/vi/" + youtubeId +"/hqdefault.jpg";
            String fileUrlBg = "http://img.youtube.com/vi/"+ youtubeId +"/sddefault.jpg";
            if(fileUrl != null)
                DraweeLoader.getInstance().loadImagePair(holder.media_thumbnail, 200,
                        Uri.parse(fileUrl), Uri.parse(fileUrlBg), R.drawable.lg_loading);
        }
        else if(imageFile != null){
            MediaFile2 mediaFile2 = imageFile.getImageSource();
            // fileUrl is null when the file has no image source, and the loader then shows the
            // loading placeholder.
            String fileUrl = mediaFile2 != null ? mediaFile2.getUrl() : null;

            holder.play_icon.setImageResource(R.drawable.white_64_play_button_64);
            holder.play_icon.setVisibility(View.VISIBLE);
            DraweeLoader.getInstance().loadImageUrl(holder.media_thumbnail, 200,
                    fileUrl, R.drawable.lg_loading);
        }
        else if(videoFile != null){
            MediaFile2 mediaFile2 = videoFile.getImageSource();
            String fileUrl = mediaFile2 != null ? mediaFile2.getUrl() : null;
            holder.play_icon.setVisibility(View.GONE);
            DraweeLoader.getInstance().loadImageUrl(holder.media_thumbnail, 200,
                    fileUrl, R.drawable.ic_action_picture);
        }
        else {
            holder.right_wrapper.setVisibility(View.GONE);
        }



        // Copies into finals so the click listener can capture them. The click uses the same
        // priority as the thumbnail.
        final String videoId = youtubeId;
        final MediaFile image = imageFile, video = videoFile;
        holder.media_thumbnail_wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (videoId != null) {
                    String packageName = activityRef.get().getPackageName();
                    // The component resolves only if the activity's full class name is the app
                    // package name plus its simple name.
                    String className = packageName + "." + YouTubePlayerActivity.class.getSimpleName();
                    Intent intent = new Intent();
                    intent.setPackage(packageName);
                    intent.putExtra("youtubeToken", videoId);
                    intent.setComponent(new ComponentName(packageName, className));
                    activityRef.get().startActivity(intent);
                    activityRef.get().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                } else if (image != null) {
                    Intent intent = new Intent(activityRef.get(), PreviewMediaActivity.class);
                    // Both preview activities read the file under this same extra key.
                    intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", image);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activityRef.get().startActivity(intent);

                } else if (video != null) {
                    Intent intent = new Intent(activityRef.get(), PreviewFileActivity.class);
                    intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", video);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activityRef.get().startActivity(intent);
                }
            }
        });

        String eventPost = activityRef.get().getResources().getString(R.string.event_string);
        String typeString = isRepost ? "Reposted: " : "Posted: ";
        // Uses the notice date first, then the post's creation date, and otherwise an empty
        // string.
        String dateString = notice.getDate() != null ? DateText.formatDate(activityRef.get(), notice.getDate(), true) : ((refPost.getCreatedDate() != null) ?  DateText.formatDate(activityRef.get(), refPost.getCreatedDate(), true) : "");
        String title = "";

        // Only the first title is shown, followed by a line break before the text.
        if (titleItems.size() > 0)
            title = titleItems.get(0).getText() + "<br>";

        String text = "";
        // HTML lines are joined with single spaces. The trailing space is trimmed below.
        for (HtmlBlock line : html_lines) {
            text = text + line.getHtml() + " ";
        }
        text = text.trim();



        // Replacement runs in this order, so a title containing "{text}" or "{date}" would be
        // replaced again. The result is parsed as HTML.
        eventPost = eventPost.replace("{type}", typeString).replace("{title}", title).replace("{text}", text).replace("{date}", dateString);
        holder.room_desc.setText(Html.fromHtml(eventPost));

        // A row click sends the notice wrapped in a new Post, while a description click sends the
        // bound item itself.
        Post eventWrapper = new Post(notice);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                IndexedCaption caption = new IndexedCaption();
                caption.model = eventWrapper;
                caption.caption = VCardFragment.logTag+getContact().getId();
                caption.index = VCardFragment.TYPE_FEED;
                ActivityStatus.tracker.post(caption);

            }
        });

    }
    
    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask2;
    String cursorToken = null;
    long lastRefreshedAt = 0;
    private ThreadActionHolder holderListener = null;
    private boolean loading = false;
    private List<cy.axiasoft.android.r360.core.model.Post> contacts = null;
    private ContactTask dataSource = null;

    /**
     * Opens the profile of the given contact. A null contact makes the click a no-op.
     */
    private class ContactClickListener implements View.OnClickListener {

        private ContactInfo contact;


        public ContactClickListener(ContactInfo contact) {
            this.contact = contact;
        }

        @Override
        public void onClick(View view) {

            if (contact == null)
                return;

            openContactProfile(contact);


        }
    }

}
