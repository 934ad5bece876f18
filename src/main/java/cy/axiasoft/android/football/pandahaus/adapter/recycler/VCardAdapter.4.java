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
import cy.axiasoft.android.football.pandahaus.model.blocks.ContentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.HtmlBlock;
import cy.axiasoft.android.football.pandahaus.model.items.ImageBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LinkBlock;
import cy.axiasoft.android.football.pandahaus.model.items.QuoteBlock;
import cy.axiasoft.android.football.pandahaus.model.items.SquareTextItem;
import cy.axiasoft.android.football.pandahaus.model.items.TitleItem;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.points.PointsDisplayUtils;
import cy.axiasoft.android.football.pandahaus.tasks.EventsPageTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoadTransactionsTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader2;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadMessagesLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.tasks.TokensPageTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader3;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.view.fragment.VCardFragment;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Notification3;
import cy.axiasoft.android.r360.core.model.Post;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.PointEntry;
import cy.axiasoft.android.r360.core.model.ScoreSheet;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.options.ImageOptions2;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class VCardAdapter extends cy.axiasoft.android.n.player.toro.im.ene.toro.extended.a implements LoadListener, ThreadPageLoader2.ThreadPageListener, ThreadPageLoader3.PageListener, OnItemLongClickListener, RepostTask.RepostListener, EventsPageTask.EventsListener,  GroupMembershipTask.GroupMembershipListener , LoadTransactionsTask.ResultListener, ThreadMessagesLoadTask.MessagesListener, TokensPageTask.TokensListener, ThreadActionHolder {

    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();




    private AsyncTask<Integer,Void,Pair<Boolean,List<Entity>>> loadTask2;


    private final ArrayDeque<List<ContentBlock>> pendingLists = new ArrayDeque<>();
    int maxTextLength = 500;
    String cursorToken = null;

    long lastLoadTime = 0;
    long pollInterval = 0;

    private ThreadActionHolder holderListener = null;
    final WeakReference<AbstractActivity> activityRef;


    private boolean loading = false;
    private List<Post> contacts = null;

    private class ContactClickListener implements View.OnClickListener {
        private Member contact;

        public ContactClickListener(Member contact) {
            this.contact = contact;
        }

        @Override
        public void onClick(View v) {
            if (contact == null) return;
            openContactProfile(contact);
        }
    }


    /**
     * Binds one notification row. The item's source must be a Notification3, or the cast throws.
     * Every view that a branch below may hide is set back first, because holders are recycled.
     */
    private void bindItem(ViewHolderEvent holder, ContentBlock item) {
        final Notification3 notification = (Notification3) item.getSource();
        final Post2 post = notification.getContext();
        // With no post context the row is left exactly as the recycled holder last showed it.
        if (post==null)
            return;




        // Reset before binding. The media branches below hide right_wrapper and play_icon, and a
        // recycled row would otherwise keep that state.
        holder.right_wrapper.setVisibility(View.VISIBLE);
        holder.id_do_follow.setVisibility(View.GONE);
        holder.media_thumbnail_wrapper.setVisibility(View.VISIBLE);
        holder.room_desc.setText("");

        Member contact = notification.getContact();
        // When the notification's contact is the signed-in user, the stored current-user record is
        // shown in its place. contact must not be null, since buildName and getId are called on
        // it.
        if (AppPreferences.isCurrentUser(holder.itemView.getContext(), contact))
            contact = AppPreferences.getCurrentUserFromContext(holder.itemView.getContext());
        holder.room_name.setText(contact.buildName(true));
        holder.room_name.setOnClickListener(new ContactClickListener(contact));
        holder.room_image.setOnClickListener(new ContactClickListener(contact));
        holder.room_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IndexedCaption indexed = new IndexedCaption();
                indexed.model = item;
                // The caption uses the id from getContact(), not from the notification's contact.
                indexed.caption = VCardFragment.logTag+getContact().getId();
                indexed.index = VCardFragment.TYPE_FEED;
                ActivityStatus.tracker.dispatch(indexed);
            }
        });
        int avatarResId = EntityCache.getAvatarResId(activityRef.get(),contact.getId());
        DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(holder.room_image, 100, contact.getThumbnailUrl(), avatarResId, new ImageOptions2());
        holder.status_icon.setVisibility(View.INVISIBLE);
        // points
        ScoreSheet log = post.getScoreSheet(contact);
        // blog_like rows count Like points, or ForumView points when the sheet has no Like entry.
        // Every other type counts Award points.
        if (Notification3.NotificationType.blog_like.equals(notification.getType())) {


            if (log != null) {
                holder.points_wrapper.setVisibility(View.VISIBLE);
                int pointTextPlural = R.string.point_like;
                int pointStringPlural = R.string.points_like;
                int points = 0;
                if (log.hasPointType(PointEntry.PointType.Like))
                    points = log.getPointsOf(PointEntry.PointType.Like);
                else {
                    points = log.getPointsOf(PointEntry.PointType.ForumView);
                    pointTextPlural = R.string.point_forum_view;
                    pointStringPlural = R.string.points_forum_view;
                }
                // Exactly 1 takes the singular string. 0 and anything above 1 take the plural.
                if (points == 1)
                    holder.points_text.setText(pointTextPlural);
                else
                    holder.points_text.setText(pointStringPlural);
                int background = PointsDisplayUtils.getBadgeDrawable(points);
                holder.points.setBackgroundResource(background);
                String text = "" + FormatUtils.abbreviateNumber(points);
                // A one-character count is padded, so 7 is shown as " 7 ". Longer abbreviations
                // are left as they are.
                if (text.length()==1)
                    text=" "+text+" ";
                holder.points.setText(text);
                holder.points.setVisibility(View.VISIBLE);
            } else {
                holder.points.setVisibility(View.GONE);
                holder.points_wrapper.setVisibility(View.GONE);
            }
        } else {

            if (log != null) {
                holder.points_wrapper.setVisibility(View.VISIBLE);
                int points = 0;
                points = log.getPointsOf(PointEntry.PointType.Award);
                if (points == 1)
                    holder.points_text.setText(R.string.point_superlike);
                else
                    holder.points_text.setText(R.string.points_superlike);
                int background = PointsDisplayUtils.getBadgeDrawable(points);
                holder.points.setBackgroundResource(background);
                String text = "" + FormatUtils.abbreviateNumber(points);
                if (text.length()==1)
                    text=" "+text+" ";
                holder.points.setText(text);
                holder.points.setVisibility(View.VISIBLE);
            } else {
                holder.points.setVisibility(View.GONE);
                holder.points_wrapper.setVisibility(View.GONE);
            }
        }

        String text = "";
        String title = "";
        // Title precedence: a cloud touch comes first, then the post's own title. Body text
        // reaches the parser only when the post has a title.
        if (post.isTouchedByCloud()) {
            title = activityRef.get().getString(R.string.cloud_thread_touched_by) + " " +post.getTouchedBy().getFullName();
            title = title.trim();
        }
        else if (post.getTitle()!=null && post.getTitle().length()>0) {
            title = post.getTitle().trim();
            text = post.getText();
        }
        else if (post.getTitle() ==null || post.getTitle().length()>0 || post.isLiked())
            title = activityRef.get().getResources().getString(R.string.liked_this);
        // Titles of up to 501 characters are kept whole. A 502-character title becomes its first
        // 500 characters plus "...", so 503 in all.
        if (title.length()>maxTextLength+1)
            title = title.substring(0,maxTextLength)+"...";
        BbcodeParser parser = new BbcodeParser(title, text, post.getAttachments(), true);
        List<ContentBlock> items = parser.buildBlocks();
        // A null result from the parser is treated like an empty list.
        if (items==null)
            items = new ArrayList<>();
        final List<ContentBlock> media_items = new ArrayList<>();
        final List<TitleItem> other_titles = new ArrayList<>();
        final List<HtmlBlock> html_blocks = new ArrayList<>();
        final List<ContentBlock> quotes = new ArrayList<>();
        // Blocks are sorted into buckets. Links and any type not listed here never reach the row.
        for (ContentBlock item2 : items) {
            if (item2 instanceof YouTubeItem || item2 instanceof ImageBlock ||item2 instanceof AttachmentBlock || item2 instanceof SquareTextItem)
                media_items.add(item2);
            else if (item2 instanceof TitleItem)
                other_titles.add((TitleItem) item2);
            else if (item2 instanceof HtmlBlock)
                html_blocks.add((HtmlBlock) item2);
            else if (item2 instanceof LinkBlock)
                // link blocks are skipped
                continue;
            else if (item2 instanceof QuoteBlock)
                quotes.add(item2);
        }

        String embedToken = null;
        MediaFile imageToken = null;
        MediaFile fileToken = null;
        // The last YouTube id found wins, while only the first image and the first file are kept.
        for (ContentBlock sub_item : media_items) {
            if (sub_item instanceof YouTubeItem)
                embedToken = ((YouTubeItem) sub_item).getVideoId();
            else if (sub_item instanceof AttachmentBlock) {
                MediaFile file = (MediaFile) ((AttachmentBlock) sub_item).getSource();
                // media type 2 is an image, 3 a file
                if (file.getMediaType()==2) {
                    if (imageToken == null)
                        imageToken = file;
                }
                else if (file.getMediaType()==3) {
                    if (fileToken == null)
                        fileToken = file;
                }


            }
        }

        holder.text_with_bg_text.setText("");

        // Thumbnail priority is video, then image, then file. With none of them, the right-hand
        // column is hidden.
        if (embedToken!=null) {
            holder.play_icon.setVisibility(View.VISIBLE);
            holder.play_icon.setImageResource(R.drawable.ic_img_play_video);
            // hqdefault is requested first, with sddefault as the fallback URI.
            String img_url ="http://img.youtube.com/vi/" + embedToken + "/hqdefault.jpg";
            String img_alt ="http://img.youtube.com/vi/" + embedToken + "/sddefault.jpg";
            if (img_url!=null)
                DraweeLoader.getInstance().loadUriWithFallbackListener(holder.media_thumbnail, 200, Uri.parse(img_url), Uri.parse(img_alt), R.drawable.img_thumb_video);
        }
        else if(imageToken !=null) {

            MediaFile2 thumbnail = imageToken.getThumbnailSource();
            String thumbnailUrl = null;
            if (thumbnail != null)
                thumbnailUrl = thumbnail.getUrl();
            holder.play_icon.setImageResource(R.drawable.ic_img_enlarge_smaller);
            holder.play_icon.setVisibility(View.VISIBLE);
            DraweeLoader.getInstance().loadStringOrResourceFocused(holder.media_thumbnail, 200, thumbnailUrl, R.drawable.img_thumb_video);
        }
        else if (fileToken!=null) {
            MediaFile2 thumbnail = fileToken.getThumbnailSource();
            String thumbnailUrl = null;
            if (thumbnail != null)
                thumbnailUrl = thumbnail.getUrl();
            holder.play_icon.setVisibility(View.GONE);
            DraweeLoader.getInstance().loadStringOrResourceFocused(holder.media_thumbnail, 200, thumbnailUrl, R.drawable.img_thumb_document2);
        }
        else
            holder.right_wrapper.setVisibility(View.GONE);


        // The template holds {type}, {title}, {text} and {date} placeholders, which are filled one
        // at a time below.
        String pretext = activityRef.get().getResources().getString(R.string.event_string);
        if (Notification3.NotificationType.blog_like.equals(notification.getType())){
            String action = "";
            // The row reads "Viewed" only when the sheet has ForumView points and no Like points.
            // With no sheet at all, {type} is left empty.
            if (log!=null &&  !log.hasPointType(PointEntry.PointType.Like) && log.hasPointType(PointEntry.PointType.ForumView))
                action = "Viewed your forum post: ";
            else if (log!=null)
                action = "Liked your post: ";
            pretext = pretext.replace("{type}",action);
        }
        else
            pretext = pretext.replace("{type}","Superliked your post: ");

        String post_date = "";


        // The notification date is preferred over the post date. When both are null, {date}
        // becomes an empty string.
        if (notification.getDate()!=null)
            post_date = DateText.formatDate(activityRef.get(),notification.getDate(),true);
        else if (post.getPostDate()!=null)
            post_date = DateText.formatDate(activityRef.get(),post.getPostDate(),true);
        String head_title = "";
        // Only the first title block is used. It ends in <br> so that the body starts on its own
        // line once parsed as HTML.
        if (other_titles.size()>0) {
            head_title = other_titles.get(0).getText();
            head_title += "<br>";
        }
        String body_text = "";
        // HTML blocks are joined with single spaces, and the trailing space is trimmed at the
        // point of insertion.
        for (HtmlBlock html_text : html_blocks) {
            body_text+=html_text.getHtml()+ " ";
        }

        String finalText = pretext.replace("{title}",head_title);
        finalText = finalText.replace("{text}",body_text.trim());
        finalText = finalText.replace("{date}",post_date);
        // fromHtml is needed because the head title and body are HTML fragments.
        holder.room_desc.setText(Html.fromHtml(finalText));


        // Final copies let the click listener below capture the chosen media.
        final String finalEmbedToken = embedToken;
        final MediaFile finalImageToken = imageToken;
        final MediaFile finalFileToken = fileToken;
        holder.media_thumbnail_wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same video, image, file priority as the thumbnail, so a tap opens
                // whatever the thumbnail shows.
                if (finalEmbedToken !=null) {

                    String packageName = activityRef.get().getPackageName();
                    // The component name is the app's package name plus the activity's simple
                    // class name. This only resolves while that is the activity's full name.
                    String fullname = packageName + "." + YouTubePlayerActivity.class.getSimpleName();
                    Intent sendIntent = new Intent();
                    sendIntent.setPackage(packageName);
                    sendIntent.putExtra("youtubeToken", finalEmbedToken);
                    sendIntent.setComponent(new ComponentName(packageName,fullname));
                    activityRef.get().startActivity(sendIntent);
                    activityRef.get().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                }
                else if (finalImageToken != null) {
                    Intent intent = new Intent(activityRef.get(), PreviewMediaActivity.class);
                    // Both preview screens read the media file from this same extra key.
                    intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", finalImageToken);
                    // An existing preview activity is brought to the front instead of a new one
                    // being stacked.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activityRef.get().startActivity(intent);
                }
                else if (finalFileToken != null) {
                    Intent intent = new Intent(activityRef.get(), PreviewFileActivity.class);
                    intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", finalFileToken);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activityRef.get().startActivity(intent);
                }
            }
        });


        // A tap on the row dispatches the same event as a tap on the description text.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IndexedCaption indexed = new IndexedCaption();
                indexed.model = item;
                indexed.caption = VCardFragment.logTag+getContact().getId();
                indexed.index = VCardFragment.TYPE_FEED;
                ActivityStatus.tracker.dispatch(indexed);
            }
        });
    }
}
