package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.CommentsActivity;
import cy.axiasoft.android.football.pandahaus.PreviewFileActivity;
import cy.axiasoft.android.football.pandahaus.PreviewMediaActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.YouTubePlayerActivity;
import cy.axiasoft.android.football.pandahaus.listeners.FeedActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemActionListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BitChuteBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LocalFileBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.LikeMessageTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLikeTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadLoadTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.util.UrlUtils;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.football.pandahaus.view.dissolve.DissolveView;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Job;
import cy.axiasoft.android.r360.core.model.Link;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.PointEntry;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.ScoreSheet;
import cy.axiasoft.android.r360.core.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the posts of one conversation. It also receives load results, item actions,
 * message-loader results and repost results, so the list is changed from callbacks as well as from
 * its own methods.
 */
public class RecyclerConversationAdapterHybridMass extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, OnItemActionListener, MessageLoader.ResultListener, RepostTask.RepostListener {
    public static final String TAG = RecyclerConversationAdapterHybridMass.class.getSimpleName();
    private final List<Post> items = new ArrayList<>();

    boolean allowPin;
    boolean allowDelete;
    boolean includeHidden;
    Room conversation2;
    AbstractActivity activity;
    DissolveView themeHelper;
    List<Job> attachments = null;
    private FeedActionListener actionListener;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> olderPageTask;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> moreTask;
    private Animation animation;
    RecyclerView recyclerView;

    View headerView;
    View anchorView = null;
    int count = 0;
    boolean commentsLocked = false;
    boolean compactMode = false;
    private ListItemState loadState = ListItemState.STATE_LOADING;
    private boolean hasMore = false;
    private boolean isRefreshing = false;
    private Long selectedItemId = -110L;
    int filterMode;
    String filterText;
    String filterKey;
    Long cursorId;
    String cursor;

    FastScrollLinearLayoutManager layoutManager;
    private Contact activeThread = null;
    Post draftItem;

    /**
     * This stops paging toward older messages and clears hasMore. Callers that want paging to
     * resume set hasMore again afterwards.
     */
    private void cancelPageLoad() {
        if (olderPageTask != null) {
            olderPageTask.cancel(true);
        }
        hasMore = false;
        cancelOlderPageTask();
    }

    /**
     * This does nothing when there is no room or no signed-in user.
     */
    private void applyThreadRole() {
        Contact user = AppPreferences.getCurrentUserFromContext(activity);
        if (conversation2 == null || user == null) {
            return;
        }
        conversation2.applyRole(user, AppPreferences.getRoleForUser(user, conversation2.getId()));
    }

    /**
     * The animation starts before the view is shown. Without an anchor view this does nothing.
     */
    private void showAnchorView() {
        if (anchorView == null) {
            return;
        }
        anchorView.startAnimation(animation);
        anchorView.setVisibility(View.VISIBLE);
    }

    public void reloadConversation() {
        if (conversation2 == null) {
            hasMore = false;
            return;
        }
        // Paging is restarted only when none is pending, no refresh is running and the list has
        // been counted as non-empty.
        if (!hasMore && !isRefreshing && count != 0) {
            cancelPageLoad();
            // This must come after cancelPageLoad, because that call clears hasMore.
            hasMore = true;
            loadNewerMessages();
        }
        // loadMore returns on its own while refreshing, while a request is in flight, in compact
        // mode or with a filter, so it can be called here unconditionally.
        loadMore();
        loadFirstPage();
    }

    private void loadPage(int pageIndex) {
        loadState = ListItemState.STATE_LOADING;
        showHeaderItem();
        cancelInitialTasks();
        loadFirstPage();
        if (compactMode) {
            // Compact mode never offers delete and marks the loaded messages as read.
            loadTask = new MessageLoader(activity, filterText, filterKey, cursorId, cursor, filterMode, conversation2, false, allowPin, includeHidden, null, this);
            ((BaseTask) loadTask).setListener(this);
            ((MessageLoader) loadTask).setMarkRead(true);
            ((MessageLoader) loadTask).setUnreadOnly(true);
            ((MessageLoader) loadTask).setOnlyPointsSummary(true);
        } else {
            loadTask = new MessageLoader(activity, filterText, filterKey, cursorId, cursor, filterMode, conversation2, allowDelete, allowPin, includeHidden, null, this);
            ((BaseTask) loadTask).setListener(this);
            ((MessageLoader) loadTask).setUnreadOnly(true);
            ((MessageLoader) loadTask).setNoStayOnTop(true);
            ((MessageLoader) loadTask).setOnlyPointsSummary(true);
            ((MessageLoader) loadTask).setSentMode(commentsLocked);
        }
        // This is set before loadMore can run, so loadMore returns early while this load is
        // active.
        isRefreshing = true;
        cancelPageLoad();
        // This runs on the thread pool executor, not the default serial one, so it does not wait
        // behind other AsyncTasks.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pageIndex);
        if (pageIndex == 1) {
            loadMore();
        }
    }

    /**
     * Only one request runs at a time, because moreTask stays non-null. Nothing is requested while
     * refreshing, in compact mode, or when the filter text is non-blank.
     */
    public void loadMore() {
        if (isRefreshing) {
            return;
        }
        if (moreTask != null) {
            return;
        }
        if (compactMode) {
            return;
        }
        if (filterText != null && filterText.trim().length() > 0) {
            return;
        }
        // This request carries no filter or cursor and disables delete, pin and hidden items.
        // Results go to pageLoadCallback, not to this adapter. It asks for page 1 with a page size
        // of 1 and the stay-on-top option set.
        moreTask = new MessageLoader(activity, null, null, null, null, filterMode, conversation2, false, false, false, null, pageLoadCallback);
        ((MessageLoader) moreTask).setSkipFetch(true);
        ((MessageLoader) moreTask).setStayOnTop(Boolean.TRUE);
        ((MessageLoader) moreTask).setUnreadOnly(true);
        ((MessageLoader) moreTask).setOnlyPointsSummary(true);
        ((MessageLoader) moreTask).setPageSize(1);
        moreTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
    }

    /**
     * The header is hidden whatever the outcome. Failures and null drafts change nothing else.
     * Anonymous drafts update an existing item in place, and other drafts append a new item.
     */
    @Override
    public void onItemFavouriteChanged(boolean success, PostDraft draft) {
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }
        if (success && draft != null) {
            boolean saveMode = draft.isAnonymous();
            if (saveMode) {
                // 1 when the change belongs to a reply of the thread
                int targetFrame = 0;
                Long targetThreadId = null, targetDraftId = null;
                // The alternate location's id takes precedence. Its original id is used only when
                // the id is null.
                if (draft.getAlternateLocation() != null) {
                    targetThreadId = draft.getAlternateLocation().getId();
                    if (draft.getAlternateLocation().getOriginalId() != null) {
                        targetThreadId = draft.getAlternateLocation().getOriginalId();
                    }
                    if (draft.getAlternateLocation().getId() != null) {
                        targetThreadId = draft.getAlternateLocation().getId();
                    }
                }
                // A visibility target, when present, replaces whatever the alternate location
                // gave. Here the original id wins over the id and marks the change as belonging to
                // a reply.
                if (draft.getVisibility() != null) {
                    targetDraftId = draft.getVisibility().getId();
                    targetThreadId = draft.getVisibility().getId();
                    if (draft.getVisibility().getOriginalId() != null) {
                        targetThreadId = draft.getVisibility().getOriginalId();
                        targetFrame = 1;
                    }
                }
                // Nothing happens when no target id was found, or when the item is absent or has
                // no source.
                if (targetThreadId != null) {
                    Post found = findItemById(targetThreadId);
                    if (found != null && found.getSource() != null) {
                        Object payload = draft.getPayload();
                        if (found.getSource() instanceof Post2) {
                            Post2 oldThread = (Post2) found.getSource();
                            if (payload instanceof Post2) {
                                Post2 newThread = (Post2) payload;
                                if (targetFrame == 0) {
                                    oldThread.setTitle(newThread.getTitle());
                                    oldThread.setAttachments(newThread.getAttachments());
                                    oldThread.setText(newThread.getText());
                                    oldThread.setAuthor(newThread.getAuthor());
                                    refreshItem(oldThread);
                                } else if (oldThread.isSharedWithOthers()) {
                                    Draft oldDraft = oldThread.getDraft();
                                    if (oldDraft.getId().equals(targetDraftId)) {
                                        oldDraft.setAttachments(newThread.getAttachments());
                                        oldDraft.setTitle(newThread.getTitle());
                                        oldDraft.setAuthor(newThread.getAuthor());
                                        refreshItem(oldThread);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Non-anonymous changes are added as new items. The main location's id becomes the
                // parent id and its original id becomes the item's own id. For example, id 42 with
                // original id 7 gives parent 42 and id 7. Replies are cleared before the item is
                // wrapped.
                Post2 newPayload = draft.getMainLocation();
                if (newPayload != null) {
                    Long targetThreadId = newPayload.getId();
                    Long orgDraftId = newPayload.getOriginalId();
                    newPayload.setParentId(targetThreadId);
                    newPayload.setId(orgDraftId);
                    newPayload.setReplies(null);
                    Post newItem = new Post(newPayload);
                    // The item is appended only when no item with that id exists, so repeated
                    // callbacks add no duplicates. The scroll to the end happens either way.
                    if (isItemMissing(newItem.getId())) {
                        items.add(newItem);
                        notifyDataSetChanged();
                    }
                    layoutManager.fastScrollToEnd();
                }
            }
        }
    }

    /**
     * The local state is updated and the row refreshed before the server call, and the listener
     * ignores the result. With no current user the score sheet is left as is, but the refresh and
     * the task still run.
     */
    public void likeMessage(final Post2 thread) {
        thread.setLiked(false);
        Contact currentUser = AppPreferences.getCurrentUserFromContext(activity);
        if (currentUser != null) {
            ScoreSheet newTally = new ScoreSheet();
            // The score sheet is replaced with one holding only the current user and a single Like
            // entry.
            newTally.setContactId(currentUser.getId());
            List<PointEntry> pointEntries = new ArrayList<>();
            pointEntries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
            newTally.setPoints(pointEntries);
            newTally.setScoreText(currentUser.getDisplayName());
            newTally.setLabel(currentUser.getUsername());
            thread.setScoreSheet(newTally);
        }
        refreshItem(thread);
        new MessageLikeTask(activity, thread, new LikeMessageTask.OnMessageLikedListener() {
            @Override
            public void onMessageLiked(Post2 post) {
            }
        }, true).start();
    }

    /**
     * This binds the thumbnail, play icon and tap action by item type. Other item types leave the
     * views untouched, and playIcon may be null.
     */
    private void bindItemPreview(ImageView playIcon, ImageView playThumb, View container, final Post item, final Post2 thread) {
        if (item instanceof AttachmentBlock) {
            final MediaFile media = (MediaFile) item.getSource();
            MediaFile2 mediaPlaybackSource = media.getPlaybackSource();
            // With no playback source the URL is null, and the loader gets an icon chosen from the
            // file extension.
            String source = (mediaPlaybackSource != null) ? mediaPlaybackSource.getUrl() : null;
            int defaultMediaIcon = FileTypes.getIconForExtension(FileUtils.getExtension(media.getName()));
            DraweeLoader.getInstance().loadCachedString(media, playThumb, source, 400, defaultMediaIcon);
            // Only media types 1 and 2 show a play icon. Those same types open
            // PreviewMediaActivity instead of PreviewFileActivity.
            if (media.getMediaType() != 1 && media.getMediaType() != 2) {
                if (playIcon != null) {
                    playIcon.setVisibility(View.GONE);
                }
            } else if (playIcon != null) {
                playIcon.setVisibility(View.VISIBLE);
                playIcon.setImageResource(2131233002);
            }
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent previewIntent = new Intent(activity, PreviewFileActivity.class);
                    if (media.getMediaType() == 2 || media.getMediaType() == 1) {
                        previewIntent = new Intent(activity, PreviewMediaActivity.class);
                    }
                    previewIntent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", media);
                    if (thread != null)
                        previewIntent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", thread);
                    previewIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // The shared-element transition named "zoom" needs API 21. Without a
                    // thumbnail, or on older devices, the preview starts plainly. Request code 47
                    // is shared with openComments.
                    if (playThumb != null && Build.VERSION.SDK_INT >= 21) {
                        ActivityOptionsCompat sceneTheme = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, playThumb, "zoom");
                        activity.startActivityForResult(previewIntent, 47, sceneTheme.toBundle());
                    } else {
                        activity.startActivityForResult(previewIntent, 47);
                    }
                }
            });
        } else if (item instanceof YouTubeItem) {
            YouTubeItem youTubeItem = (YouTubeItem) item;
            final String videoId = youTubeItem.getVideoId();
            // The high-quality thumbnail is tried first and the standard-definition one is the
            // fallback.
            String url = "http://img.youtube.com/vi/" + videoId + "/hqdefault.jpg";
            String url2 = "http://img.youtube.com/vi/" + videoId + "/sddefault.jpg";
            if (playIcon != null) {
                playIcon.setVisibility(View.VISIBLE);
                playIcon.setImageResource(2131233018);
            }
            if (url != null) {
                DraweeLoader.getInstance().loadUriSmallWithFallback(playThumb, Uri.parse(url), Uri.parse(url2), 2131232597);
            }
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String packageName = activity.getPackageName();
                    // The class name is built from the application package. The intent resolves
                    // only while the activity's full name equals that package plus its simple
                    // name.
                    String className = packageName + "." + YouTubePlayerActivity.class.getSimpleName();
                    Intent i = new Intent();
                    i.setPackage(packageName);
                    i.putExtra("youtubeToken", videoId);
                    i.setComponent(new ComponentName(packageName, className));
                    activity.startActivity(i);
                    activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                }
            });
        } else if (item instanceof BitChuteBlock) {
            BitChuteBlock bitChuteBlock = (BitChuteBlock) item;
            Link link = bitChuteBlock.getSource2();
            String imagUrl = link.getDescription();
            final String url = link.getUrl();
            if (playIcon != null) {
                playIcon.setVisibility(View.VISIBLE);
                playIcon.setImageResource(2131230869);
            }
            Uri httpUri = null;
            // A parse failure is swallowed and leaves the URI null.
            try {
                httpUri = Uri.parse(imagUrl);
            } catch (Exception e) {}
            DraweeLoader.getInstance().loadUriWithFallbackCentered(playThumb, 400, httpUri, 2131233000);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blank URLs do nothing on tap.
                    if (url != null && url.trim().length() > 0) {
                        AppUtils.openUrlInCustomTab(activity, url);
                    }
                }
            });
        } else if (item instanceof LocalFileBlock) {
            AttachedFile attachedFile = (AttachedFile) item.getSource();
            int defaultMediaIcon = FileTypes.getIconForExtension(FileUtils.getExtension(attachedFile.getTitle()));
            // With a file name, the thumbnail is taken from the external video content URI joined
            // with that name. Otherwise it comes from the local URI.
            if (attachedFile.getFileName() != null) {
                DraweeLoader.getInstance().loadUriWithFallbackCentered(playThumb, 400, Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + File.separator + attachedFile.getFileName()), defaultMediaIcon);
            } else {
                DraweeLoader.getInstance().loadUriSilently(attachedFile.getLocalUri(), playThumb, 400, defaultMediaIcon);
            }
        }
    }

    /**
     * When comments are locked, the thread is first reloaded by its original id. The screen opens
     * only if that load returns a thread. Only this path passes the reply, wrapped in a Draft.
     */
    private void openComments(final Post2 thread, final boolean hideKeyboard, final Post2 reply) {
        if (commentsLocked) {
            ThreadLoadTask loadTask = new ThreadLoadTask(activity, false, thread.getOriginalId(), null, null, new ThreadLoadTask.ThreadLoadListener() {
                @Override
                public void onThreadLoaded(Post2 thread, Room conversation) {
                    // The activity may be gone by the time the load finishes.
                    if (activity == null) {
                        return;
                    }
                    if (thread != null) {
                        Intent i = new Intent(activity, CommentsActivity.class);
                        i.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", thread);
                        if (reply != null) {
                            i.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD_REPLY", new Draft(reply));
                        }
                        if (conversation2 != null) {
                            i.putExtra("groupId", conversation2.getId());
                        }
                        i.putExtra("hideKeyboard", hideKeyboard);
                        activity.startActivityForResult(i, 47);
                    }
                }
            });
            // Featured rooms load the thread in detailed form.
            loadTask.setDetailed(AppUtils.isFeaturedRoom(conversation2));
            loadTask.setWithoutLikes(false);
            loadTask.setQuiet(false);
            loadTask.start();
        } else {
            Intent i = new Intent(activity, CommentsActivity.class);
            i.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", thread);
            if (conversation2 != null) {
                i.putExtra("groupId", conversation2.getId());
            }
            i.putExtra("hideKeyboard", hideKeyboard);
            activity.startActivityForResult(i, 47);
        }
    }

    /**
     * This merges jobs into the list, created on first use, skipping any that are already present
     * by equals. A null or empty input is ignored.
     */
    private void addAttachments(List<Job> attachments) {
        if (this.attachments == null) {
            this.attachments = new ArrayList<>();
        }
        synchronized (this.attachments) {
            if (attachments != null && attachments.size() > 0) {
                for (Job job : attachments) {
                    if (!this.attachments.contains(job)) {
                        this.attachments.add(job);
                    }
                }
            }
        }
    }

    /**
     * A YouTube URL with a non-blank video id opens the in-app player. Every other URL, including
     * a YouTube URL with no extractable id, opens in a custom tab. Null does nothing.
     */
    private void openLink(String url) {
        if (url != null) {
            if (AppUtils.isYoutubeUrl(url)) {
                String videoId = AppUtils.extractVideoId(url);
                if (videoId != null && videoId.trim().length() > 0) {
                    String packageName = activity.getPackageName();
                    String className = packageName + "." + YouTubePlayerActivity.class.getSimpleName();
                    Intent i = new Intent();
                    i.setPackage(packageName);
                    i.putExtra("youtubeToken", videoId);
                    i.setComponent(new ComponentName(packageName, className));
                    activity.startActivity(i);
                    activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                    return;
                }
            }
            AppUtils.openUrlInCustomTab(activity, url);
        }
    }

    private void bindLinkCard(View view, final Link link) {
        String url = link.getUrl();
        String title = link.getName();
        String imageUrl = link.getDescription();

        TextView linkView = (TextView) view.findViewById(R.id.link);
        TextView titleView = (TextView) view.findViewById(R.id.desc);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        View copyLinkView = view.findViewById(R.id.copy_link);

        if (url != null && url.trim().length() > 0) {
            linkView.setText(Html.fromHtml(UrlUtils.getHost2(url)));
            linkView.setVisibility(View.VISIBLE);
            copyLinkView.setVisibility(View.VISIBLE);
            final String copyUrl = url;
            copyLinkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(copyUrl, copyUrl);
                    clipboard.setPrimaryClip(clip);
                    ToastUtil.showShortResource(activity, R.string.link_copied);
                }
            });
        } else {
            // INVISIBLE keeps the card's layout space, where GONE would collapse it.
            linkView.setVisibility(View.INVISIBLE);
            copyLinkView.setVisibility(View.INVISIBLE);
        }
        if (title != null && title.trim().length() > 0) {
            // Titles over 200 characters are cut to 200, and an HTML ellipsis entity is appended
            // that fromHtml renders as one character. A 250-character title shows as 200
            // characters plus an ellipsis.
            if (title.length() > 200) {
                title = title.substring(0, 200) + "&#8230;";
            }
            titleView.setText(Html.fromHtml(title));
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.INVISIBLE);
        }
        Uri httpUri = null;
        try {
            httpUri = Uri.parse(imageUrl);
        } catch (Exception e) {}
        DraweeLoader.getInstance().loadUriWithFallbackCentered(imageView, 400, httpUri, 2131232619);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read from the link at tap time. Only null is rejected, so a blank URL
                // is still passed on.
                String url = link.getUrl();
                if (url == null) {
                    return;
                }
                AppUtils.openUrlInCustomTab(activity, url);
            }
        });
    }

    /**
     * Posting defers the removal to a later pass of the calling thread's looper, outside any
     * layout or scroll callback in progress. The draft is looked up at that moment, and the call
     * does nothing if the draft is no longer in the list.
     */
    private void removeDraftItem() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int draftIndex = items.indexOf(draftItem);
                if (draftIndex < 0) {
                    return;
                }
                items.remove(draftIndex);
                notifyItemRemoved(draftIndex);
            }
        });
    }
}
