package cy.axiasoft.android.football.pandahaus.adapter.recycler;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import androidx.recyclerview.widget.DiffUtil;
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
import cy.axiasoft.android.football.pandahaus.model.feed.Post;
import cy.axiasoft.android.football.pandahaus.model.items.QuoteBlock;
import cy.axiasoft.android.football.pandahaus.model.items.SquareTextItem;
import cy.axiasoft.android.football.pandahaus.model.items.TitleItem;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.tasks.ContactTask;
import cy.axiasoft.android.football.pandahaus.tasks.EventsPageTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoadTransactionsTask;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadMessagesLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader2;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader3;
import cy.axiasoft.android.football.pandahaus.tasks.TokensPageTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.view.fragment.VCardFragment;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.model.BaseDiscussion;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.ContactEntry;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Notification3;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.options.ImageOptions2;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VCardAdapter extends cy.axiasoft.android.n.player.toro.im.ene.toro.extended.a implements LoadListener, ThreadPageLoader2.ThreadPageListener, ThreadPageLoader3.PageListener, OnItemLongClickListener, RepostTask.RepostListener, EventsPageTask.EventsListener, GroupMembershipTask.GroupMembershipListener, LoadTransactionsTask.ResultListener, ThreadMessagesLoadTask.ThreadMessagesCallback, TokensPageTask.TokensListener, ThreadActionHolder {
    /**
     * One shared instance, since the interpolator holds no per-view state.
     */
    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    WeakReference<Contact> contactRef;
    Post currentItem;
    /**
     * A weak reference, so the adapter does not keep the activity alive.
     */
    final WeakReference<AbstractActivity> activityRef;
    private Bundle arguments;
    private TokensPageTask contactLoader;
    /**
     * Lists waiting to be diffed. The head is the one currently being diffed.
     */
    private final ArrayDeque<List<Post>> pendingLists = new ArrayDeque<>();
    /**
     * The list the adapter currently shows. It is only replaced on the main thread in submitItems.
     */
    private final List<Post> items2 = new ArrayList<>();
    /**
     * Negative ids mark the placeholder rows that countContentItems subtracts. They are matched by
     * a fresh Post carrying only the id.
     */
    Long firstSentinelId = -200L;
    Long groupId = -300L;
    Long emptyItemId = -400L;
    int page = 1;
    int maxTextLength = 500;
    List<Post2> comments = new ArrayList<>();
    List<Post2> items = null;
    String cursorToken = null;
    long lastLoadedTime = 0L;
    private ThreadActionHolder holderListener = null;
    private boolean loading = false;
    private boolean refreshing = false;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask2;
    private List<ContactEntry> contacts = null;
    private ContactTask dataSource = null;

    /**
     * Null when no arguments were set. The stored value must be a Contact or the cast fails.
     */
    final Member getContact() {
        Bundle arguments = this.arguments;
        if (arguments != null) {
            return (Contact) arguments.getSerializable("contact");
        }
        return null;
    }

    /**
     * Returns how many placeholder rows the current list holds, as total minus content. For
     * example, 5 rows including currentItem and the empty sentinel give 2.
     */
    private int countVisibleItems() {
        List<Post> items = new ArrayList<>(currentList());
        return items.size() - countContentItems(items);
    }

    /**
     * Returns the size minus each placeholder row that is present: currentItem and the three
     * sentinel ids. Each is subtracted at most once. A null list means items2, and an empty list
     * gives 0.
     */
    private int countContentItems(List<Post> pItems) {
        if (pItems == null) {
            pItems = Collections.unmodifiableList(items2);
        }
        int count = pItems.size();
        if (count > 0) {
            if (pItems.indexOf(currentItem) >= 0) {
                count--;
            }
            Post sentinel = new Post();
            sentinel.setId(firstSentinelId);
            // indexOf only finds the sentinel if Post.equals matches on the id alone.
            if (pItems.indexOf(sentinel) >= 0) {
                count--;
            }

            sentinel = new Post();
            sentinel.setId(groupId);
            if (pItems.indexOf(sentinel) >= 0) {
                count--;
            }

            sentinel = new Post();
            sentinel.setId(emptyItemId);
            if (pItems.indexOf(sentinel) >= 0) {
                count--;
            }
        }
        return count;
    }

    /**
     * The weak reference may be cleared at any time, so it is refilled from preferences on demand.
     */
    private Contact getCachedRoom() {
        if (contactRef != null && contactRef.get() != null) {
            return contactRef.get();
        }
        contactRef = new WeakReference<>(AppPreferences.getCurrentUserFromContext(activityRef.get()));
        return contactRef.get();
    }

    private void bindEventHolder2(ViewHolderEvent eventHolder, final Post item) {
        final Notification3 notification = (Notification3) item.getSource();
        BaseDiscussion notificationThread = notification.getReference();
        final Post2 notificationComment = notification.getContext();
        Room notificationUser = notification.getAuthor();
        // Nothing on the card is bound unless both the thread and the author are present.
        if (notificationThread != null && notificationUser != null) {
            eventHolder.right_wrapper.setVisibility(View.VISIBLE);
            eventHolder.id_do_follow.setVisibility(View.GONE);
            eventHolder.media_thumbnail_wrapper.setVisibility(View.VISIBLE);
            eventHolder.points_wrapper.setVisibility(View.GONE);
            eventHolder.room_desc.setText("");

            Contact feedUser = notificationThread.getUser();
            // Show the cached current user when the thread was created by them
            if (AppPreferences.isCurrentUser(eventHolder.itemView.getContext(), feedUser)) {
                feedUser = AppPreferences.getCurrentUserFromContext(eventHolder.itemView.getContext());
            }
            String imgUri = null;
            Long id = null;
            String firstStatusLabel = "";
            String status = "";
            if (feedUser != null) {
                id = feedUser.getId();
                imgUri = feedUser.getImageUrl();
                eventHolder.room_name.setText(feedUser.buildName(true));
            }

            eventHolder.room_name.setOnClickListener(new ContactClickListener(feedUser));
            eventHolder.room_image.setOnClickListener(new ContactClickListener(feedUser));
            eventHolder.room_desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IndexedCaption targetObject = new IndexedCaption();
                    targetObject.model = item;
                    // The caption depends on getContact(), so the card's arguments must hold
                    // "contact" when the click fires.
                    targetObject.caption = VCardFragment.logTag + getContact().getId();
                    targetObject.index = VCardFragment.TYPE_FEED;
                    ActivityStatus.tracker.post(targetObject);
                }
            });
            int defaultIcon = EntityCache.getAvatarResId(activityRef.get(), id);
            DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(eventHolder.room_image, 100, imgUri, defaultIcon, new ImageOptions2());
            eventHolder.status_icon.setVisibility(View.INVISIBLE);
            String desc = activityRef.get().getResources().getString(R.string.event_string);
            String header = "";
            String footer = "";

            // Prefers the notification date, then the thread date. The footer stays empty if
            // neither is set.
            if (notification.getDate() != null) {
                footer = DateText.formatDate(activityRef.get(), notification.getDate(), true);
            } else if (notificationThread.getDate() != null) {
                footer = DateText.formatDate(activityRef.get(), notificationThread.getDate(), true);
            }

            header = "Commented: ";

            if (notificationThread.isTouched()) {
                status = "Touched it.";
            } else if (notificationThread.getText() != null && notificationThread.getText().length() > 0) {
                status = notificationThread.getText();
            } else {
                status = "";
            }

            //Populate the template
            desc = desc.replace("{type}", header).replace("{title}", firstStatusLabel).replace("{text}", status.trim()).replace("{date}", footer);
            eventHolder.room_desc.setText(Html.fromHtml(desc));
            // Both fields are reused below for the comment's own content.
            status = "";
            firstStatusLabel = "";

            //Set the content of the card
            if (notificationComment.isTouched()) {
                firstStatusLabel = (activityRef.get().getString(R.string.cloud_thread_touched_by) + " " + notificationComment.getUser().getDisplayName()).trim();
                status = "";
            } else if (notificationComment.getText() != null && notificationComment.getText().length() > 0) {
                firstStatusLabel = notificationComment.getText().trim();
                status = notificationComment.getMarkup();
            } else if (notificationComment.getText() == null || (notificationComment.getText().length() <= 0 && notificationComment.isLiked())) {
                //If the comment is empty then it's a like
                firstStatusLabel = activityRef.get().getResources().getString(R.string.liked_this);
            }

            // The text is cut only when it exceeds maxTextLength + 1 characters. A 501-character
            // label stays whole, while a 502-character one becomes 500 characters plus "...".
            if (firstStatusLabel.length() > maxTextLength + 1) {
                firstStatusLabel = firstStatusLabel.substring(0, maxTextLength) + "...";
            }

            BbcodeParser bbcodeParser = new BbcodeParser(firstStatusLabel, status, notificationComment.getAttachments(), true);
            // The blocks are only sorted and scanned for media here.
            bbcodeParser.setPlainOnly(true);
            List<Post> titlePosts = bbcodeParser.buildBlocks();
            if (titlePosts == null) {
                titlePosts = new ArrayList<>();
            }
            List<Post> rectEntities = new ArrayList<>();
            List<Post> textEntities = new ArrayList<>();
            List<Post> textEntities2 = new ArrayList<>();
            List<Post> urlEntities = new ArrayList<>();
            List<Post> quoter = new ArrayList<>();

            for (Post post : titlePosts) {
                if (post instanceof YouTubeItem || post instanceof ImageBlock || post instanceof AttachmentBlock || post instanceof SquareTextItem) {
                    rectEntities.add(post);
                } else if (post instanceof TitleItem) {
                    textEntities.add((TitleItem) post);
                } else if (post instanceof HtmlBlock) {
                    textEntities2.add((HtmlBlock) post);
                } else if (post instanceof LinkBlock) {
                    urlEntities.add(post);
                } else if (post instanceof QuoteBlock) {
                    quoter.add(post);
                }
            }

            //Pick the YouTube video and the first image and video file
            String youtube = null;
            MediaFile image = null;
            MediaFile video = null;
            // A later YouTube item overwrites an earlier one, while the image and the video keep
            // the first match.
            for (Post rect : rectEntities) {
                if (rect instanceof YouTubeItem) {
                    youtube = ((YouTubeItem) rect).getVideoId();
                } else if (rect instanceof AttachmentBlock) {
                    final MediaFile file = (MediaFile) ((AttachmentBlock) rect).getSource();
                    //Image test
                    if (file.getMediaType() == 2) {
                        if (image == null) {
                            image = file;
                        }
                        //Video test
                    } else if (file.getMediaType() == 3) {
                        if (video == null) {
                            video = file;
                        }
                    }
                }
            }
            eventHolder.text_with_bg_text.setText("");

            // The priority is YouTube, then image, then video. The click listener below follows
            // the same order. With none of them, the media column is hidden.
            if (youtube != null) {
                String videoId = youtube;
                eventHolder.play_icon.setVisibility(View.VISIBLE);
                eventHolder.play_icon.setImageResource(2131233018);
                String baseUri = "http://img.youtube.com/vi/" + videoId;
                // hqdefault is shown first and replaced by sddefault once that loads.
                String lowBitmapUri = baseUri + "/hqdefault.jpg";
                String bitmapUri = baseUri + "/sddefault.jpg";

                if (lowBitmapUri != null) {
                    DraweeLoader.getInstance().loadLowThenHighRes(eventHolder.media_thumbnail, 200, Uri.parse(lowBitmapUri), Uri.parse(bitmapUri), 2131233000);
                }
            } else if (image != null) {
                String goodUrl = null;
                MediaFile2 mediaFile2 = image.getThumbnailSource();
                goodUrl = mediaFile2 != null ? mediaFile2.getUrl() : null;
                eventHolder.play_icon.setImageResource(2131233002);
                eventHolder.play_icon.setVisibility(View.VISIBLE);
                DraweeLoader.getInstance().loadUrl(eventHolder.media_thumbnail, 200, goodUrl, 2131233000);
            } else if (video != null) {
                String goodUrl = null;
                MediaFile2 mediaFile2 = video.getThumbnailSource();
                goodUrl = mediaFile2 != null ? mediaFile2.getUrl() : null;
                eventHolder.play_icon.setVisibility(View.GONE);

                DraweeLoader.getInstance().loadUrl(eventHolder.media_thumbnail, 200, goodUrl, 2131232805);
            } else {
                eventHolder.right_wrapper.setVisibility(View.GONE);
            }

            // Final copies for the anonymous listener. They fix the media chosen at bind time.
            final String capturedVideoId = youtube;
            final MediaFile capturedImageFile = image;
            final MediaFile capturedVideoFile = video;
            eventHolder.media_thumbnail_wrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (capturedVideoId != null) {
                        String packageName = activityRef.get().getPackageName();
                        // The explicit component resolves only if the player activity's full class
                        // name equals the app package plus its simple name.
                        String fullPath = packageName + "." + YouTubePlayerActivity.class.getSimpleName();
                        Intent launchIntent = new Intent();
                        launchIntent.setPackage(packageName);
                        launchIntent.putExtra("youtubeToken", capturedVideoId);
                        launchIntent.setComponent(new ComponentName(packageName, fullPath));
                        activityRef.get().startActivity(launchIntent);
                        activityRef.get().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                    } else if (capturedImageFile != null) {
                        Intent i = new Intent(activityRef.get(), PreviewMediaActivity.class);
                        i.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", capturedImageFile);
                        // This brings an existing preview instance to the front instead of
                        // stacking a new one.
                        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activityRef.get().startActivity(i);
                    } else if (capturedVideoFile != null) {
                        Intent i = new Intent(activityRef.get(), PreviewFileActivity.class);
                        i.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", capturedVideoFile);
                        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activityRef.get().startActivity(i);
                    }
                }
            });

            eventHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IndexedCaption targetObject = new IndexedCaption();
                    targetObject.model = item;
                    targetObject.caption = VCardFragment.logTag + getContact().getId();
                    targetObject.index = VCardFragment.TYPE_FEED;
                    ActivityStatus.tracker.post(targetObject);
                }
            });
        }

    }

    /**
     * Diffing runs in the background against a read-only view of items2, and the result is applied
     * on the main thread. items2 is replaced before dispatchUpdatesTo, so the adapter already
     * reads the new list when the change notifications reach RecyclerView.
     */
    private void submitItems(final List<Post> list) {
        ActivityStatus.executeInBackground(new Runnable() {
            @Override
            public void run() {
                // Diff against the list currently shown by the adapter
                final List<Post> oldList = Collections.unmodifiableList(items2);
                final DiffUtil.DiffResult diffUtility = computeDiff(oldList, list);

                ActivityStatus.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drop the list being applied from the queue
                        try {
                            // The head of the queue is the list being applied here, so it comes
                            // off only now. An empty queue throws, and that is ignored so the new
                            // list still gets applied.
                            pendingLists.remove();
                        } catch (Exception ignored) {

                        }
                        // Add the list to the current
                        items2.clear();
                        items2.addAll(list);
                        diffUtility.dispatchUpdatesTo(VCardAdapter.this);
                        // This chains the next queued list, so only one diff is in flight at a
                        // time.
                        dispatchPendingUpdate();
                    }
                });

            }
        });
    }

    /**
     * page is incremented before the load, so the first call after setup asks for page 2.
     */
    private void loadNextPage() {
        refreshing = true;
        startLoad(++page, null);
    }

    /**
     * Creates the list lazily, then appends only replies not already present by equals. Existing
     * order is kept, and a null or empty input changes nothing.
     */
    private void addUniqueComments(List<Post2> replies) {
        if (items == null) {
            items = new ArrayList<>();
        }
        synchronized (items) {
            if (replies != null && replies.size() > 0) {
                for (Post2 rep : replies) {
                    if (!items.contains(rep)) {
                        items.add(rep);
                    }
                }
            }
        }
    }

    /**
     * Tapping the card's own contact does nothing.
     */
    private void openContactProfile(Member contact) {
        if (contact == null) {
            return;
        }
        if (this.getContact().getId().equals(contact.getId())) {
            return;
        }
        AppUtils.openContactDetails(activityRef.get(), contact, null);
    }

    private class ContactClickListener implements View.OnClickListener {
        private Member contact;

        public ContactClickListener(Member contact) {
            this.contact = contact;
        }

        @Override
        public void onClick(View v) {
            if (contact == null) {
                return;
            }
            openContactProfile(contact);
        }
    }

    /**
     * Resubmits only when the parent row was actually present.
     */
    @Override
    public void bindData(Post itemParent, int childIndex) {
        List<Post> postsList = new ArrayList<>(currentList());
        if (postsList.remove(itemParent)) {
            submitItems2(postsList);
        }
    }

    /**
     * This collapses the queue to its newest list, so intermediate lists are never diffed. For
     * example, queued A, B and C leaves only C. The head is submitted but left in the queue until
     * submitItems applies it.
     */
    private void dispatchPendingUpdate() {
        try {
            if (!pendingLists.isEmpty()) {
                if (pendingLists.size() > 1) {
                    // Keep ONLY the latest
                    List<Post> latest = pendingLists.peekLast();
                    pendingLists.clear();
                    pendingLists.add(latest);
                }
                List<Post> next = pendingLists.peek();
                submitItems(next);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Adds currentItem at the end, at most once.
     */
    private void appendPlaceholder() {
        List<Post> posts = new ArrayList<>(currentList());
        if (posts.indexOf(currentItem) < 0) {
            posts.add(currentItem);
        }
        submitItems2(posts);
    }

    /**
     * The true flag makes DiffUtil detect moves. Item identity comes from Post.equals, and content
     * equality from the source entity or the id.
     */
    private DiffUtil.DiffResult computeDiff(final List<Post> oldList, final List<Post> newList) {
        return DiffUtil.calculateDiff(new DiffUtil.Callback() {

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                Post oldItem = itemAt(oldList, oldItemPosition);
                Post newItem = itemAt(newList, newItemPosition);

                if (oldItem == null || newItem == null) {
                    return oldItem == null && newItem == null;
                }

                // Different ids never share contents, even when equals treats the rows as the same
                // item.
                if (oldItem.getId() != null && !oldItem.getId().equals(newItem.getId())) {
                    return false;
                }

                // Force refresh if requested
                if (oldItem.consumeRefreshRequested() || newItem.consumeRefreshRequested()) {
                    return false;
                }

                Entity oldSource = oldItem.getSource();
                Entity newSource = newItem.getSource();

                if (oldSource != null && newSource != null) {
                    return oldSource.areContentsTheSame(newSource);
                }

                // fallback
                if (oldItem.getId() >= 0L && newItem.getId() >= 0L) {
                    return oldItem.getId().equals(newItem.getId());
                }
                return false;
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                Post oldItem = itemAt(oldList, oldItemPosition);
                Post newItem = itemAt(newList, newItemPosition);
                if (oldItem == null || newItem == null) {
                    return oldItem == null && newItem == null;
                }
                return oldItem.equals(newItem);
            }

            @Override
            public Object getChangePayload(final int oldItemPosition, final int newItemPosition) {
                return super.getChangePayload(oldItemPosition, newItemPosition);
            }

            @Override
            public int getNewListSize() {
                return (newList != null) ? newList.size() : 0;
            }

            @Override
            public int getOldListSize() {
                return (oldList != null) ? oldList.size() : 0;
            }

            // An out-of-range position yields null, and the callbacks above treat two nulls as
            // equal.
            public Post itemAt(List<Post> list, int pos) {
                if (pos < 0 || pos >= list.size()) {
                    return null;
                }
                return list.get(pos);
            }
        }, true);
    }


    /**
     * Running tasks are cancelled before reload so their results don't mix into the new load.
     */
    public void refreshAll() {
        cancelRunningTasks();
        reload();
        cancelPromotedLoad();
    }
}
