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
import cy.axiasoft.android.football.pandahaus.CommentsActivity;
import cy.axiasoft.android.football.pandahaus.PreviewFileActivity;
import cy.axiasoft.android.football.pandahaus.PreviewMediaActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.YouTubePlayerActivity;
import cy.axiasoft.android.football.pandahaus.holder.ThreadActionHolder;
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
import cy.axiasoft.android.football.pandahaus.tasks.ContactTask;
import cy.axiasoft.android.football.pandahaus.tasks.EventsPageTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoadTransactionsTask;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadMessagesLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader2;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader3;
import cy.axiasoft.android.football.pandahaus.tasks.TokensPageTask;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.Contact;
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

/**
 * Adapter that binds notification rows; the shown part fills event (gift) rows and follow rows
 * into the shared ViewHolderEvent layout.
 */
public class VCardAdapter extends cy.axiasoft.android.n.player.toro.im.ene.toro.extended.a implements LoadListener, ThreadPageLoader2.ThreadPageListener, ThreadPageLoader3.PageListener, OnItemLongClickListener,
        RepostTask.RepostListener, EventsPageTask.EventsListener, GroupMembershipTask.GroupMembershipListener, LoadTransactionsTask.ResultListener, ThreadMessagesLoadTask.ThreadMessagesCallback, TokensPageTask.TokensListener, ThreadActionHolder {
    private final ArrayDeque<List<Post>> pendingLists = new ArrayDeque<>();
    private static final DecelerateInterpolator decelerateInterpolator;
    Post currentItem;
    Long groupId = -300l;
    /**
     * Cut-off for event text in bindEventHolder; see the truncation step there.
     */
    int maxTextLength = 500;
    String cursorToken = null;

    long lastLoadTime = 0;
    /**
     * Held weakly so the adapter does not keep the activity alive; get() returns null once the
     * activity is collected.
     */
    final WeakReference<AbstractActivity> activityRef;
    private ThreadActionHolder holderListener = null;

    static {
        decelerateInterpolator = new DecelerateInterpolator();

    }

    private boolean loading = false;
    private List<cy.axiasoft.android.r360.core.model.Post> contacts = null;
    private ContactTask dataSource = null;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask2;
    private TokensPageTask contactLoader;

    /**
     * Opens the contact's profile on click; a listener built with a null contact does nothing.
     */
    private class ContactClickListener implements View.OnClickListener {
        private ContactInfo contact = null;

        public ContactClickListener(ContactInfo contact) {
            this.contact = contact;
        }

        @Override
        public void onClick(View v) {
            if (contact == null) return;
            openContactProfile(contact);
        }
    }

    /**
     * Fills a gift notification row. The item's source must be a Notification3; rows with no
     * context post or no author return early without touching the holder.
     */
    private void bindEventHolder(ViewHolderEvent viewHolder, final Post item) {
        final Notification3 n = (Notification3) item.getSource();
        final Post2 post = n.getContext();
        Room author = n.getAuthor();
        if (post == null || author == null) return;

        viewHolder.right_wrapper.setVisibility(View.VISIBLE);
        viewHolder.id_do_follow.setVisibility(View.GONE);
        viewHolder.media_thumbnail_wrapper.setVisibility(View.VISIBLE);
        viewHolder.points_wrapper.setVisibility(View.VISIBLE);
        viewHolder.room_desc.setText("");
        viewHolder.points_text.setText("Gifted to you");
        viewHolder.points.setText(n.getDescription() + " TFC");

        Contact originator = post.getOwner();
        // For the signed-in user, the profile stored in preferences replaces the post's owner, so
        // the row shows the local display name and avatar.
        if(AppPreferences.isCurrentUser(viewHolder.itemView.getContext(), originator)){
            originator = AppPreferences.getCurrentUserFromContext(viewHolder.itemView.getContext());
        }
        viewHolder.room_name.setText(originator.getDisplayName(true));
        Long roomId = originator.getId();

        String roomCoverUrl = originator.getAvatarUrl();
        viewHolder.room_name.setOnClickListener(new ContactClickListener(originator));
        viewHolder.room_image.setOnClickListener(new ContactClickListener(originator));

        View.OnClickListener txtReplyBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the thread by post id first; CommentsActivity opens only if a thread came
                // back and the activity still exists.
                ThreadLoadTask threadLoad = new ThreadLoadTask(activityRef.get(), false, post.getId(), null, null,
                        new ThreadLoadTask.ThreadLoadListener() {
                            @Override
                            public void onThreadLoaded(Post2 result, Room author) {
                                if (activityRef.get() != null && result != null) {
                                    Intent intt = new Intent(activityRef.get(), CommentsActivity.class);
                                    intt.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", result);
                                    intt.putExtra("hideKeyboard", true);
                                    activityRef.get().startActivity(intt);
                                }
                            }
                        });
                threadLoad.setDetailed(false);
                threadLoad.setWithoutLikes(false);
                threadLoad.setQuiet(false);
                threadLoad.start();
            }
        };

        viewHolder.itemView.setOnClickListener(txtReplyBtnListener);
        viewHolder.room_desc.setOnClickListener(txtReplyBtnListener);

        // avatar image
        int defRes = EntityCache.getAvatarResId(activityRef.get(), roomId);
        DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(viewHolder.room_image, 100, roomCoverUrl, defRes, new ImageOptions2());
        viewHolder.status_icon.setVisibility(View.INVISIBLE);

        String plainText = "";
        String html = "";
        // Text precedence: a touched post shows "touched by" plus the owner's name, then the
        // post's own text with its HTML, then "liked this".
        if (post.isTouched()) {
            String touchedBy = activityRef.get().getString(R.string.cloud_thread_touched_by) + " " + post.getOwner().getFullName();
            plainText = touchedBy.trim();
        } else if (post.getText() != null && post.getText().length() > 0) {
            plainText = post.getText().trim();
            html = post.getHtmlText();
        } else if (post.getText() != null && (post.getText().length() > 0 || !post.isLike())) {

        } else {
            // Reached when the text is null, or when it is empty on a like; non-like posts with
            // empty text keep an empty string.
            plainText = activityRef.get().getResources().getString(R.string.liked_this);
        }

        // Trims only when the text exceeds the limit by two or more. With 500, a 501-char text is
        // kept; a 502-char text becomes 500 chars plus "..." (503).
        if (plainText.length() > maxTextLength + 1) {
            plainText = plainText.substring(0, maxTextLength) + "...";
        }

        BbcodeParser bbcodeParser = new BbcodeParser(plainText, html, post.getAttachments(), true);
        bbcodeParser.setPlainOnly(true);

        List<Post> removeDuplicatedMediaList = bbcodeParser.buildBlocks();
        // A null block list is treated as no blocks, so every later section falls back to its
        // empty case.
        if (removeDuplicatedMediaList == null) {
            removeDuplicatedMediaList = new ArrayList<>();
        }

        List<Post> mediaItems = new ArrayList<>();
        List<TitleItem> titleItems = new ArrayList<>();
        List<HtmlBlock> htmlItems = new ArrayList<>();
        List<Post> linkItems = new ArrayList<>();
        List<Post> quotes = new ArrayList<>();

        // categorize blocks
        for (Post block : removeDuplicatedMediaList) {
            if (block instanceof YouTubeItem || block instanceof ImageBlock || block instanceof AttachmentBlock || block instanceof SquareTextItem) {
                mediaItems.add(block);
            } else if (block instanceof TitleItem) {
                titleItems.add((TitleItem) block);
            } else if (block instanceof HtmlBlock) {
                htmlItems.add((HtmlBlock) block);
            } else if (block instanceof LinkBlock) {
                linkItems.add(block);
            } else if (block instanceof QuoteBlock) {
                quotes.add(block);
            }
        }

        String youTubeId = null;
        MediaFile videoFile = null;
        MediaFile mFile = null;

        // The last YouTube block wins, while the first attachment of media type 2 and the first of
        // media type 3 are kept.
        for (Post it : mediaItems) {
            if (it instanceof YouTubeItem) {
                youTubeId = ((YouTubeItem) it).getVideoId();
            } else if (it instanceof AttachmentBlock) {
                MediaFile file = (MediaFile) ((AttachmentBlock) it).getSource();
                if (file.getMediaType() == 2) {
                    if (videoFile == null) {
                        videoFile = file;
                    }
                } else if(file.getMediaType() == 3){
                    if(mFile == null) mFile = file;
                }
            }
        }

        // Holders are recycled, so this text is cleared on every bind.
        viewHolder.text_with_bg_text.setText("");

        // Thumbnail precedence is YouTube, then the video attachment, then the type 3 file. With
        // none of them the whole right-hand section is hidden.
        if (youTubeId != null) {
            viewHolder.play_icon.setVisibility(View.VISIBLE);
            viewHolder.play_icon.setImageResource(2131233018);
            // The high-quality still is tried first, with the standard-definition still as the
            // fallback URI.
            String thumbUrl = "http://img.youtube.com/vi/" + youTubeId + "/hqdefault.jpg";
            String backupUrl = "http://img.youtube.com/vi/" + youTubeId + "/sddefault.jpg";
            if (thumbUrl != null) {
                DraweeLoader.getInstance().loadUriWithFallbackListener(viewHolder.media_thumbnail, 200, Uri.parse(thumbUrl), Uri.parse(backupUrl), 2131233000);
            }
        } else if (videoFile != null) {
            final MediaFile2 firstThumb = videoFile.getThumbnailSource();
            String fullThumbUrl = firstThumb != null ? firstThumb.getUrl() : null;
            viewHolder.play_icon.setImageResource(2131233002);
            viewHolder.play_icon.setVisibility(View.VISIBLE);
            DraweeLoader.getInstance().loadStringOrResourceFocused(viewHolder.media_thumbnail, 200, fullThumbUrl, 2131233000);
        } else if (mFile != null) {
            final MediaFile2 firstThumb = mFile.getThumbnailSource();
            String fullThumbUrl = firstThumb != null ? firstThumb.getUrl() : null;
            viewHolder.play_icon.setVisibility(View.GONE);
            DraweeLoader.getInstance().loadStringOrResourceFocused(viewHolder.media_thumbnail, 200, fullThumbUrl, 2131232805);
        } else { // no media, hide this section
            viewHolder.right_wrapper.setVisibility(View.GONE);
        }

        // Final copies for the click listener. finalAudioSource holds the type 2 attachment.
        final String finalYouTubeId = youTubeId;
        final MediaFile finalAudioSource = videoFile;
        final MediaFile finalFileSource = mFile;
        viewHolder.media_thumbnail_wrapper.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // Same precedence as the thumbnail, so a tap opens what the thumbnail shows.
                if (finalYouTubeId != null) {
                    final String packageName = activityRef.get().getPackageName();
                    // The component name is the app's package plus the simple class name. It
                    // resolves only while YouTubePlayerActivity's full name equals exactly that.
                    final String packageClass = packageName + "." + YouTubePlayerActivity.class.getSimpleName();
                    final Intent intent = new Intent();
                    intent.setPackage(packageName);
                    intent.putExtra("youtubeToken", finalYouTubeId);
                    intent.setComponent(new ComponentName(packageName, packageClass));
                    activityRef.get().startActivity(intent);
                    activityRef.get().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                } else if (finalAudioSource != null) {
                    final Intent intent = new Intent(activityRef.get(), PreviewMediaActivity.class);
                    intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", finalAudioSource);
                    // Brings an existing preview activity to the front instead of stacking a
                    // second one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activityRef.get().startActivity(intent);
                } else if (finalFileSource != null) {
                    final Intent intent = new Intent(activityRef.get(), PreviewFileActivity.class);
                    intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", finalFileSource);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activityRef.get().startActivity(intent);
                }
            }
        });

        final String source = activityRef.get().getResources().getString(R.string.event_string);
        String eventTitle = "GiftPack: ";
        // Uses the notification date, then the post's creation date, then an empty string.
        String eventDate =  n.getDate() != null ? DateText.formatDate(activityRef.get(), n.getDate(), true) : (post.getCreatedDate() != null ? DateText.formatDate(activityRef.get(), post.getCreatedDate(), true) : "");
        String eventHtml = "";

        // Only the first title is used, followed by a line break. HTML blocks are joined with
        // spaces and trimmed at the end.
        String finalEventText = titleItems.size() > 0 ? titleItems.get(0).getText() + "<br>" : "";
        for (HtmlBlock b : htmlItems) {
            eventHtml += b.getHtml() + " ";
        }

        // The event_string resource is a template with {type}, {title}, {text} and {date}
        // placeholders. String.replace swaps every literal occurrence of each.
        String toWrite = source.replace("{type}", eventTitle).replace("{title}", finalEventText).replace("{text}", eventHtml.trim()).replace("{date}", eventDate);
        viewHolder.room_desc.setText(Html.fromHtml(toWrite));

    }

    /**
     * Fills a follow notification row. isShowingList picks "started" or "stopped" text and decides
     * whether the follow button may appear.
     */
    private void bindFollowHolder(ViewHolderEvent viewHolder, final Post item, final boolean isShowingList) {
        final Notification3 n = (Notification3) item.getSource();
        ContactInfo originator = n.getContact();
        if(originator == null) return;
        if(AppPreferences.isCurrentUser(viewHolder.itemView.getContext(), originator)){
            originator = AppPreferences.getCurrentUserFromContext(viewHolder.itemView.getContext());
        }
        // Every optional part is hidden first because holders are reused. Only the follow button
        // can switch some of them back on.
        viewHolder.right_wrapper.setVisibility(View.GONE);
        viewHolder.media_thumbnail_wrapper.setVisibility(View.GONE);
        viewHolder.accept_request.setVisibility(View.GONE);
        viewHolder.reject_request.setVisibility(View.GONE);
        viewHolder.points_wrapper.setVisibility(View.GONE);
        viewHolder.room_desc.setText("");
        viewHolder.id_do_follow.setVisibility(View.GONE);
        viewHolder.room_name.setText(originator.getDisplayName(true));
        final Long roomId = originator.getId();
        String roomCoverUrl = originator.getAvatarUrl();
        viewHolder.room_name.setOnClickListener(new ContactClickListener(originator));
        viewHolder.room_image.setOnClickListener(new ContactClickListener(originator));
        // Every tappable part of the row opens the originator's profile.
        viewHolder.room_desc.setOnClickListener(new ContactClickListener(originator));

        // avatar image
        int defRes = EntityCache.getAvatarResId(activityRef.get(), roomId);
        DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(viewHolder.room_image, 100, roomCoverUrl, defRes, new ImageOptions2());
        viewHolder.status_icon.setVisibility(View.INVISIBLE);

        final String source = activityRef.get().getResources().getString(R.string.event_string);
        String eventTitle = isShowingList ? "Started following you!" : "Stopped following you.";

        String eventDate = n.getDate() != null ? DateText.formatDate(activityRef.get(), n.getDate(), true) : "";

        String eventHtml = "";

        final String finalEventText = "";
        String toWrite = source.replace("{type}", eventTitle).replace("{title}", finalEventText).replace("{text}", eventHtml.trim()).replace("{date}", eventDate);
        viewHolder.room_desc.setText(Html.fromHtml(toWrite));

        viewHolder.itemView.setOnClickListener(new ContactClickListener(originator));
        if (isShowingList) {
            Entity currentUser = AppPreferences.getCurrentUserFromContext(activityRef.get());
            Room lastRoom = originator.getLastItem();
            // Because of the trailing !originator.isVerified(), the whole test holds exactly when
            // the originator is not verified. lastRoom may then be null when it reaches
            // FollowClickListener.
            if ((!originator.isVerified() || lastRoom != null && currentUser != null && !currentUser.getId().equals(originator.getId())) && !originator.isVerified()) {
                viewHolder.right_wrapper.setVisibility(View.VISIBLE);
                viewHolder.id_do_follow.setVisibility(View.VISIBLE);
                viewHolder.id_do_follow.setEnabled(true);
                viewHolder.id_do_follow.setOnClickListener(new FollowClickListener(this, viewHolder, lastRoom, originator));
            }
        }

    }

}
