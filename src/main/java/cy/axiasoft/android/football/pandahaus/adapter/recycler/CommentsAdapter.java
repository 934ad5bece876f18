/*
 * Feeds a RecyclerView that shows one discussion thread: the thread itself as an expanded header
 * row, its replies loaded page by page, and rows for drafts that are still being sent. Rows come
 * from three lists read in a fixed order, headerItems, contentItems and footerItems, and
 * getItemViewType picks a match header, plain header, loading row or reply row from the flags on
 * each wrapper Post. loadPage runs ThreadMessagesTask2 with this adapter as listener; its
 * callbacks set state and post a change to the loading row kept at header position 1, which
 * bindFooter draws. The draft callbacks onItemSelected and onItemFavouriteChanged add footer rows
 * or mark reply ids in pendingIds until the send or edit ends. setHeaderThread has to run before
 * any load, because it creates placeholderItem and the header row that all position arithmetic
 * assumes.
 */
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
import android.text.format.DateFormat;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.CommentPointsActivity;
import cy.axiasoft.android.football.pandahaus.MatchDetailsActivity;
import cy.axiasoft.android.football.pandahaus.PointsActivity;
import cy.axiasoft.android.football.pandahaus.PreviewFileActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.UpgradedPointsActivity;
import cy.axiasoft.android.football.pandahaus.YouTubePlayerActivity;
import cy.axiasoft.android.football.pandahaus.listeners.ActionCallbackBase;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemLongClickListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.ItemSelectionListener;
import cy.axiasoft.android.football.pandahaus.listeners.UrlListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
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
import cy.axiasoft.android.football.pandahaus.tasks.DeleteThreadTask;
import cy.axiasoft.android.football.pandahaus.tasks.LikeMessageTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLikeTask;
import cy.axiasoft.android.football.pandahaus.tasks.PollVoteTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadMessagesTask2;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.util.UrlUtils;
import cy.axiasoft.android.football.pandahaus.swipy.SwipyRefreshLayout;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.NumberProgressBar;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Event2;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.PointEntry;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.ScoreSheet;
import cy.axiasoft.android.r360.core.model.Survey;
import cy.axiasoft.android.r360.core.model.SurveyOption;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.util.FileUtils;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.util.RoleUtils;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter implements the task and item listener interfaces itself, so page results, load
 * failures, draft progress, long presses and media taps all arrive as calls on this object and
 * change its own lists directly.
 */
public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements LoadListener, ThreadMessagesTask2.ThreadMessagesListener, OnItemActionListener, OnItemRangeListener, OnItemLongClickListener {

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; the four values
     * 0 to 3 must stay distinct, since each one selects its own layout and holder class.
     */
    private static int TYPE_LOADING = 1;
    private static int TYPE_NORMAL = 2;
    private static int TYPE_HEADER = 0;
    private static int TYPE_MATCH_HEADER = 3;
    /**
     * Row 0 is the expanded thread wrapper built by setHeaderThread; row 1, when present, is
     * placeholderItem, the loading, empty, error or load-more row that postHeaderUpdate adds and
     * removeLoadingItem drops.
     */
    private final List<Post> headerItems = new ArrayList<>();
    /**
     * Loaded replies in display order. onMessagesLoaded inserts each new reply at index 0, so
     * every later page lands above the rows already shown; several methods lock on this list while
     * scanning or changing it.
     */
    private final List<Post> contentItems = new ArrayList<>();
    /**
     * Rows for non-anonymous drafts being sent; each wrapper's source is the PostDraft itself.
     * onItemFavouriteChanged removes them again, and refresh leaves this list as it is.
     */
    private final List<Post> footerItems = new ArrayList<>();
    AbstractActivity activity;
    /**
     * Shared wrapper flagged as placeholder, so getItemViewType maps it to TYPE_LOADING. It is
     * created in setHeaderThread and stays null until that method has run.
     */
    Post placeholderItem;
    private RecyclerView recyclerView;
    private UrlListener itemListener;
    private SwipyRefreshLayout refreshLayout;
    private ItemSelectionListener replyListener;
    /**
     * Read once in the constructor from preferences and may be null; the like and unlike paths
     * check it before building a ScoreSheet from its id, name and thumbnail.
     */
    final Contact currentUser;
    /**
     * Surveys keyed by the thread's poll id. bindPoll fills it, so a rebind of the header reuses
     * the survey until isStale reports otherwise; refresh clears it.
     */
    Map<String, Survey> pollCache = new HashMap<>();

    /**
     * Room id passed to hasBookmark and containsBookmark when the header decides on its promo
     * marker and shop button. refresh sets it from the selected team's ads room for the current
     * language and keeps the old value when there is none.
     */
    Long adsRoomId;

    /**
     * Page number handed to ThreadMessagesTask2, starting at 1. The load-more row increments it
     * before loading, the error row reloads it unchanged, and refresh resets it to 1.
     */
    int page = 1;
    /**
     * Ids of replies whose rows show a progress indicator in place of date, options and reply
     * buttons. onItemSelected adds ids and onItemFavouriteChanged removes them; refresh swaps in a
     * new empty list.
     */
    List<Long> pendingIds = new ArrayList<>();
    /**
     * Selects the view bindFooter shows in the loading row. It starts as STATE_LOADING, so the
     * first loading row that appears shows the spinner.
     */
    private ListItemState state = ListItemState.STATE_LOADING;
    /**
     * The thread drawn in the header. Header holders read this field rather than their own
     * wrapper's source, and the like, unlike and poll code change this object in place.
     */
    private Post2 thread;
    /**
     * Width in pixels of the header's image_items container, used to size media tiles. -1 means no
     * measurement has been asked for yet; 0 means a layout listener is waiting to measure it.
     */
    private int imageWidth = -1;
    /**
     * The page load currently running, kept so cancelLoadTask can stop it before the next one
     * starts.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask;

    /**
     * Keeps the views needed to scroll to new rows and to stop the pull-to-refresh spinner.
     * refreshLayout may be null, and each callback that stops the spinner checks for that first.
     */
    public CommentsAdapter(AbstractActivity activity, RecyclerView recyclerView, SwipyRefreshLayout refreshLayout) {
        super();
        this.activity = activity;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.currentUser = AppPreferences.getCurrentUserFromContext(this.activity);
    }

    /**
     * Shows or rebinds the loading row after a state change. The work is posted to the calling
     * thread's Looper and runs after the current call returns, so a new Handler needs a Looper on
     * that thread.
     */
    private void postHeaderUpdate() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // With only the thread row present, size 1, placeholderItem is added at index 1
                // and inserted; with the loading row already there, row 1 is rebound so bindFooter
                // reads the new state.
                if (headerItems.size() <= 1) {
                    headerItems.add(placeholderItem);
                    notifyItemInserted(1);
                } else {
                    notifyItemChanged(1);
                }
            }
        });
    }

    /**
     * cancel(true) may interrupt the task's worker thread; a task that has already finished or
     * been cancelled is not affected.
     */
    private void cancelLoadTask() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Linear scan of the loaded replies by id, under the list lock. A null id never matches, so a
     * reply without an id is treated as new on each page that contains it.
     */
    private boolean containsId(Long id) {
        synchronized (this.contentItems) {
            for (Post post : this.contentItems) {
                if(id != null && id.equals(post.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Hides all four child views first so a recycled row keeps nothing from its last state, then
     * shows the one that matches state. A state other than these four leaves the row blank.
     */
    private void bindFooter(LoadingViewHolder2 holder) {
        holder.emptyView.setVisibility(View.INVISIBLE);
        holder.errorView.setVisibility(View.INVISIBLE);
        holder.loadMoreView.setVisibility(View.INVISIBLE);
        holder.loadingView.setVisibility(View.INVISIBLE);
        // STATE_EMPTY shows the no-replies text; the text is set on every bind because the view
        // holder can be recycled.
        if (ListItemState.STATE_EMPTY.equals(state)) {
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.emptyText.setText(R.string.cloud_thread_no_replies);
        } else if (ListItemState.STATE_LOAD_MORE.equals(state)) {
            holder.loadMoreView.setVisibility(View.VISIBLE);
            holder.loadMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Incremented before the call, so with page at 1 the first tap loads page 2
                    // and each later tap moves one page further.
                    page++;
                    loadPage(page);
                }
            });
        } else if (ListItemState.STATE_LOADING.equals(state)) {
            holder.loadingView.setVisibility(View.VISIBLE);
        } else if (ListItemState.STATE_WARN.equals(state)) {
            holder.errorView.setVisibility(View.VISIBLE);
            holder.errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The error view retries the same page number that failed, without
                    // incrementing it.
                    loadPage(page);
                }
            });
        }
    }

    /**
     * Same scan as containsId but returns the wrapper, or null when no loaded reply has that id;
     * header and footer rows are not searched.
     */
    private Post findItemById(Long id) {
        synchronized (this.contentItems) {
            for (Post post : this.contentItems) {
                if(id != null && id.equals(post.getId())) {
                    return post;
                }
            }
        }
        return null;
    }

    /**
     * Picks the big layout for previews whose image is wider than 500 pixels, for example 640, and
     * the horizontal one otherwise, including exactly 500. The header gives the big layout a fixed
     * height of three fifths of imageWidth.
     */
    private View createLinkView(LinkPreview link) {
        if (link.getImageWidth() > 500) {
            return View.inflate(activity, R.layout.post_link_big, null);
        }
        return View.inflate(activity, R.layout.post_link_horizontal, null);
    }

    /**
     * Counts all three lists; getItemAt walks them in the same order, header, content, footer.
     */
    @Override
    public int getItemCount() {
        return headerItems.size() + contentItems.size() + footerItems.size();
    }

    /**
     * Classifies by the flags on the wrapper: expanded means the thread header, placeholder means
     * the loading row, and every other wrapper is a reply or footer draft row.
     */
    @Override
    public int getItemViewType(int position) {
        Post item = this.getItemAt(position);
        if (item.isExpanded()) {
            // Expanded wrappers hold a Post2, so the cast holds for the header; a thread that
            // carries a FutbolMatch entity gets the match header layout instead of the plain one.
            Post2 discussion = (Post2) item.getSource();
            FutbolMatch match = discussion.getEntity(FutbolMatch.class);
            if (match != null) {
                return TYPE_MATCH_HEADER;
            }
            return TYPE_HEADER;
        } else if (item.isPlaceholder()) {
            return TYPE_LOADING;
        }
        return TYPE_NORMAL;
    }

    /**
     * Receives reply and edit requests from reply rows as a Draft plus the adapter position. It
     * may stay null, and the reply and edit taps check for that before calling it.
     */
    public void setReplyListener(ItemSelectionListener replyListener) {
        this.replyListener = replyListener;
    }

    /**
     * Receives a username when a header or reply row body is tapped; a null listener turns those
     * taps into no-ops.
     */
    public void setItemListener(UrlListener listener) {
        this.itemListener = listener;
    }

    /**
     * Sets the thread field only; the header row is not rebuilt or rebound, which setHeaderThread
     * and updateThread do.
     */
    public void setThread(Post2 thread) {
        this.thread = thread;
    }

    public Post2 getThread() {
        return thread;
    }

    /**
     * Swaps the header wrapper's source and id to the new thread and rebinds row 0 only. Before
     * setHeaderThread has added a header, get(0) throws, the exception is swallowed and only the
     * field changes.
     */
    public void updateThread(Post2 cloudThread) {
        this.thread = cloudThread;
        try {
            Post item = headerItems.get(0);
            item.setSource(cloudThread);
            item.setId(cloudThread.getId());
            notifyItemChanged(0);
        } catch (IndexOutOfBoundsException ex) {
            // ignore
        }
    }

    /**
     * Load failure from ThreadMessagesTask2: the loading row switches to the tap-to-retry view for
     * the current page.
     */
    @Override
    public void onMessagesFailed() {
        this.state = ListItemState.STATE_WARN;
        postHeaderUpdate();
        if (refreshLayout != null) {
            // The spinner is stopped after a 100 ms delay through a freshly posted Handler, not at
            // once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * Called when a draft finishes. For a non-anonymous draft its footer row is dropped and the
     * sent Post2, if any, is appended as a reply. For an anonymous one the reply ids it names
     * leave pendingIds and, with isInThumbnails set, the loaded reply takes the payload's title,
     * body and attachments.
     */
    @Override
    public void onItemFavouriteChanged(boolean isInThumbnails, PostDraft threadDraft) {
        if (!threadDraft.isAnonymous()) {
            int index = -1;
            // Each footer source is cast to PostDraft and compared to the finished draft by id
            // with equals; on a match the loop stops with index at that footer row.
            for (int i = 0; i < footerItems.size(); i++) {
                PostDraft draft = (PostDraft) footerItems.get(i).getSource();
                if (threadDraft.getId().equals(draft.getId())) {
                    index = i;
                    break;
                }
                index++;
            }
            // The row at index is removed and every row rebound, so positions after it shift in
            // one step.
            if (index >= 0) {
                this.footerItems.remove(index);
                notifyDataSetChanged();
            }

            // The confirmed Post2 joins contentItems at the end through appendItem, which also
            // scrolls to it.
            if (threadDraft.getMainLocation() != null) {
                appendItem(threadDraft.getMainLocation());
            }
            return;
        }

        Long msgId = null;
        // pendingIds is locked while ids are removed. Each remove gets a Long, so
        // List.remove(Object) runs and removes by value rather than by index.
        synchronized (pendingIds) {
            // msgId ends as the reply to update: the alternate location's id when non-null, else
            // its original id; a visibility, when present, overrides both with its own id.
            if (threadDraft.getAlternateLocation() != null) {
                msgId = threadDraft.getAlternateLocation().getId();
                pendingIds.remove(threadDraft.getAlternateLocation().getId());
                if (threadDraft.getAlternateLocation().getOriginalId() != null) {
                    pendingIds.remove(threadDraft.getAlternateLocation().getOriginalId());
                    msgId = threadDraft.getAlternateLocation().getOriginalId();
                }
                if (threadDraft.getAlternateLocation().getId() != null) {
                    pendingIds.remove(threadDraft.getAlternateLocation().getId());
                    msgId = threadDraft.getAlternateLocation().getId();
                }
            }

            if (threadDraft.getVisibility() != null) {
                pendingIds.remove(threadDraft.getVisibility().getId());
                msgId = threadDraft.getVisibility().getId();
            }
        }

        // Only with isInThumbnails set and an id found does the loaded reply change; its Post2 is
        // updated in place from the payload, then rewrapped by replaceItem.
        if (isInThumbnails && msgId != null) {
            Post item = findItemById(msgId);
            if (item != null && item.getSource() != null && item.getSource() instanceof Post2) {
                Post2 reply = (Post2) item.getSource();
                Object tmpObj = threadDraft.getPayload();
                if (tmpObj != null && tmpObj instanceof Post2) {
                    Post2 sourceThread = (Post2) tmpObj;
                    reply.setBody(sourceThread.getBody());
                    reply.setMediaFiles(sourceThread.getAttachments());
                    reply.setTitle(sourceThread.getTitle());
                    replaceItem(reply);
                }
            }
        }

        // Rebinds every row so replies whose ids just left pendingIds lose the progress indicator
        // and show their date and buttons again.
        notifyDataSetChanged();
    }

    /**
     * LoadListener completion: the loading row switches to the no-replies text, and the refresh
     * spinner stops after the same 100 ms delay as the other callbacks.
     */
    @Override
    public void onLoaded() {
        state = ListItemState.STATE_EMPTY;
        postHeaderUpdate();
        if (refreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * Likes the header thread for the current user; the thread and view arguments are not read. It
     * returns early if the user already has likes or comments on it or any score, updates the
     * thread in place, rebinds it, and then starts LikeMessageTask with a callback that does
     * nothing, so the header shows the like before the task finishes.
     */
    @Override
    public void onItemLongClick(Post2 thread, View view, boolean isFromThumbnails) {
        if (this.thread.hasLikesOrComments(currentUser)) {
            return;
        }

        if (this.thread.getScoreOf(currentUser) > 0) {
            return;
        }

        // The liked flag and score change on the shared thread object, which the header holders
        // read on their next bind.
        this.thread.setLiked(true);
        if (currentUser != null) {
            // A one-entry ScoreSheet of type Like worth BannerFlags.flagValue, labelled with the
            // user's display name and thumbnail URL, so the header's points count includes it
            // right away.
            ScoreSheet tmpSheet = new ScoreSheet();
            tmpSheet.setContactId(currentUser.getId());
            List<PointEntry> ptEntries = new ArrayList<>();
            ptEntries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
            tmpSheet.setPoints(ptEntries);
            tmpSheet.setScoreText(currentUser.getDisplayName());
            tmpSheet.setLabel(currentUser.getThumbnailUrl());
            this.thread.addScore(tmpSheet);
        }

        // replaceItem finds the header wrapper for this thread and rebinds the list, which redraws
        // the filled heart.
        replaceItem(this.thread);
        new LikeMessageTask(activity, this.thread, new LikeMessageTask.OnMessageLikedListener() {
            @Override
            public void onMessageLiked(Post2 thread) {
            }
        }, true).start();

        // The tip below needs the username for its preference file name, so a null user stops here
        // after the like has been sent.
        if (currentUser == null) {
            return;
        }

        // Reads a flag that defaults to true from a preference file whose name ends with the
        // username, so each account on the device sees the tip once.
        boolean showTip = PrefsStore.getBooleanWithContext(
                InviteSharer.dismissableMessageKey("HAUS_SUPERLIKE_MESSAGE"), true,
                "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser.getUsername(), activity);

        // The tip dialog uses a custom layout and a single got-it button; its dismiss listener
        // stores false under the same key and file, so the tip does not show again for this user.
        if (showTip) {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(0, 0, R.string.button_got_it);
            dialog.setDismissListener(new ConfirmDialogFragment.DismissListener() {
                @Override
                public void onDismiss() {
                    PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey("HAUS_SUPERLIKE_MESSAGE"),
                            false,
                            "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser.getUsername(), activity);
                }
            });
            // setCancelable(false) stops back presses and outside taps from closing the dialog
            // without its button.
            dialog.setCancelable(false);
            dialog.setLayoutRes(R.layout.superlike_tip_message);
            dialog.showDialog(activity.getSupportFragmentManager());
        }
    }

    /**
     * Maps an adapter position onto the three lists. With 2 header rows, 5 replies and 1 footer:
     * position 1 is headerItems[1], position 6 is contentItems[4], position 7 is footerItems[0].
     * Positions past getItemCount() throw from footerItems.get.
     */
    public Post getItemAt(int position) {
        if (headerItems.size() > 0 && position < headerItems.size()) {
            return headerItems.get(position);
        } else if(contentItems.size() > 0 && position < headerItems.size() + contentItems.size()) {
            return contentItems.get(position - headerItems.size());
        } else {
            return footerItems.get(position - headerItems.size() - contentItems.size());
        }
    }

    /**
     * Creates placeholderItem even when thread is null, so postHeaderUpdate has a row to add
     * later. With a thread it rebuilds headerItems to just the expanded wrapper, dropping any
     * loading row, and rebinds every row.
     */
    public void setHeaderThread(Post2 thread) {
        placeholderItem = new Post();
        placeholderItem.setPlaceholder(true);
        if (thread == null) {
            return;
        }
        this.thread = thread;
        headerItems.clear();
        Post item = new Post();
        item.setSource(this.thread);
        item.setId(thread.getId());
        item.setExpanded(true);
        headerItems.add(0, item);
        notifyDataSetChanged();
    }

    /**
     * Called when a draft starts sending. For an anonymous draft the affected reply ids go into
     * pendingIds and every row rebinds so those replies show progress; otherwise the draft gets
     * its own footer row.
     */
    @Override
    public void onItemSelected(PostDraft draft) {
        if (draft.isAnonymous()) {
            if (draft.getAlternateLocation() != null) {
                // Both the alternate location's id and its original id are added when present, so
                // either form of the reply's id shows progress.
                pendingIds.add(draft.getAlternateLocation().getId());
                if (draft.getAlternateLocation().getOriginalId() != null) {
                    pendingIds.add(draft.getAlternateLocation().getOriginalId());
                }
            }
            if (draft.getVisibility() != null) {
                pendingIds.add(draft.getVisibility().getId());
            }
            notifyDataSetChanged();
        } else {
            // A new reply shows at once as a footer row that holds the PostDraft itself.
            // ViewHolderNormalN draws it from the draft's Post2 payload with a progress indicator.
            synchronized (contentItems) {
                Post item = new Post();
                item.setSource(draft);
                footerItems.add(item);
                // The new footer row is the last adapter position; the scroll is posted to the
                // RecyclerView so it runs after the insertion has been handled.
                notifyItemInserted(getItemCount() - 1);
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        int lastItem = getItemCount() - 1;
                        recyclerView.getLayoutManager().scrollToPosition(lastItem);
                    }
                });
            }
        }
    }

    /**
     * Adds a reply at the end of contentItems, just before any footer rows, and scrolls to it. In
     * STATE_EMPTY the no-replies row goes too, but through a posted call, so it is removed after
     * this insert.
     */
    public void appendItem(Post2 cloudThread) {
        synchronized (contentItems) {
            if (ListItemState.STATE_EMPTY.equals(state)) {
                removeLoadingItem();
            }

            Post item = new Post();
            item.setSource(cloudThread);
            item.setId(cloudThread.getId());
            contentItems.add(item);
            // Position counts the header rows: with 2 header rows and 3 replies after the add, the
            // new reply sits at 2 + 3 - 1 = 4.
            final int lastItemPosition = headerItems.size() + contentItems.size() - 1;
            notifyItemInserted(lastItemPosition);
            // The scroll is posted with the position fixed now; if the loading row is removed
            // first, the target is one row past the reply.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getLayoutManager().scrollToPosition(lastItemPosition);
                }
            });
        }
    }

    /**
     * Rewraps an entity and puts it where List.indexOf, which uses Post.equals on the wrappers,
     * finds it, searching the header before the replies. No match leaves the lists as they are and
     * notifies nothing.
     */
    public void replaceItem(Entity entity) {
        Post tmpSource = new Post();
        tmpSource.setSource(entity);
        tmpSource.setId(entity.getId());
        int index = headerItems.indexOf(tmpSource);
        if (index >= 0) {
            // A header match gets the expanded flag again, so getItemViewType keeps returning a
            // header type for row 0.
            tmpSource.setExpanded(true);
            headerItems.set(index, tmpSource);
            notifyDataSetChanged();
        } else {
            // A reply match gets a fresh wrapper without the expanded or placeholder flag, so it
            // stays a reply row.
            index = contentItems.indexOf(tmpSource);
            if (index >= 0) {
                contentItems.set(index, tmpSource);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens the player for a YouTube item or the preview screen for an AttachmentBlock; the from
     * and to arguments are not read and other objects are ignored.
     */
    @Override
    public void onItemRangeChanged(Object selected, int from, int to) {
        if (selected instanceof YouTubeItem) {
            String packageName = activity.getPackageName();
            // ComponentName takes a fully qualified class name, built here from the app's package
            // name and the activity's simple name; it resolves only while the activity class sits
            // directly in a package with that name.
            String activityName = packageName + "." + (YouTubePlayerActivity.class.getSimpleName());
            String vid = ((YouTubeItem) selected).getVideoId();
            Intent intent = new Intent();
            intent.setPackage(packageName);
            intent.putExtra("youtubeToken", vid);
            intent.setComponent(new ComponentName(packageName, activityName));
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
        } else if (selected instanceof AttachmentBlock) {
            // The block's source is cast to MediaFile, so an AttachmentBlock must wrap a MediaFile
            // for this tap to work.
            final MediaFile file = (MediaFile) ((AttachmentBlock) selected).getSource();

            Intent intent = new Intent(activity, PreviewFileActivity.class);
            // Media types 1 and 2, which the binders group as audio and video, open
            // PreviewFileActivity. Every other type opens PreviewFileActivity.
            if (file.getMediaType() == 2 || file.getMediaType() == 1) {
                intent = new Intent(activity, PreviewFileActivity.class);
            }
            // The MediaFile travels as an intent extra under this key, so the preview screen reads
            // it back from the same key.
            intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", file);
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing preview activity forward instead
            // of starting a second one on top of the stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
        }
    }

    /**
     * Fills an inflated post_audio row with the file's name and size text and makes the whole row
     * open the preview screen. A source that is not an AttachmentBlock leaves the row unfilled and
     * without a click listener.
     */
    private void bindAudioView(View holder, Post selectable) {
        if (selectable instanceof AttachmentBlock) {
            final MediaFile file = (MediaFile) selectable.getSource();
            TextView txtView = (TextView) holder.findViewById(R.id.name);
            txtView.setText(file.getName());

            TextView sizeName = (TextView) holder.findViewById(R.id.size);
            sizeName.setText(file.getSizeText());

            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This launch uses plain startActivity, with no request code and no
                    // shared-element transition, unlike the document and media tiles.
                    Intent intent = new Intent(activity, PreviewFileActivity.class);
                    if (file.getMediaType() == 2 || file.getMediaType() == 1) {
                        intent = new Intent(activity, PreviewFileActivity.class);
                    }
                    intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", file);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * Fills a post_document row: the file name, a size line, an icon from the thumbnail or
     * extension, and a tap that opens the preview screen.
     */
    private void bindDocumentView(View holder, Post selectable) {
        if (selectable instanceof AttachmentBlock) {
            final MediaFile file = (MediaFile) selectable.getSource();
            String size = file.getSizeText();
            TextView txtView = (TextView) holder.findViewById(R.id.name);
            txtView.setText(file.getName());

            // The second half of the size line prefers duration over info text. Example: size "2
            // MB" with info "PDF" gives "2 MB - PDF"; with no size it is just "PDF"; with neither
            // part the text is set to null.
            String time = file.getDurationText();
            if (time == null) {
                time = file.getInfoText();
            }
            if (time != null) {
                if (size == null) {
                    size = time;
                } else {
                    size += " - " + time;
                }
            }
            TextView sizeName = (TextView) holder.findViewById(R.id.size);
            sizeName.setText(size);

            final ImageView icon = (ImageView) holder.findViewById(R.id.image);
            // Layouts without R.id.image skip the icon. The loader gets the thumbnail variant's
            // URL, or null when there is none, at size 400 with the extension's icon as fallback.
            if (icon != null) {
                String imageUrl = null;
                MediaFile2 variant = file.getThumbnailSource();
                if (variant != null) {
                    imageUrl = variant.getUrl();
                }
                // The extension comes from the file name, so a name without one gets whatever icon
                // FileTypes returns for that input.
                String ext = FileUtils.getExtension(file.getName());
                int imageResId = FileTypes.getIconForExtension(ext);
                DraweeLoader.getInstance().loadCachedString(file, icon, imageUrl, 400, imageResId);
            }

            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PreviewFileActivity.class);
                    if (file.getMediaType() == 2 || file.getMediaType() == 1) {
                        intent = new Intent(activity, PreviewFileActivity.class);
                    }
                    intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", file);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    // On Lollipop and later the icon is the shared element named "zoom" for the
                    // transition; older versions start the same intent without it, both with
                    // request code 47.
                    if (icon != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, icon, "zoom");
                        activity.startActivityForResult(intent, 47, options.toBundle());
                    } else {
                        activity.startActivityForResult(intent, 47);
                    }

                }
            });
        }
    }

    /**
     * Binds one media tile out of a layout of one to four, by the concrete type of selectable:
     * AttachmentBlock, YouTubeItem, BitChuteBlock or LocalFileBlock, each with its own thumbnail
     * source, play icon and tap action. Any other type leaves the tile untouched.
     */
    private void bindMediaView(final ImageView playView, ImageView imageView, View wrapper, Post selectable, final Post2 cloudThread) {
        String imageUrl = null;
        String extra = null;
        int imageResId = 0;
        // The thumbnail URL, when present, is preferred; otherwise the loader falls back to the
        // icon picked from the file name's extension.
        if (selectable instanceof AttachmentBlock) {
            final MediaFile file = (MediaFile) selectable.getSource();
            MediaFile2 mediaFile = file.getThumbnailSource();
            if (mediaFile != null) {
                imageUrl = mediaFile.getUrl();
            }
            String ext = FileUtils.getExtension(file.getName());
            imageResId = FileTypes.getIconForExtension(ext);
            DraweeLoader.getInstance().loadCachedString(file, imageView, imageUrl, 400, imageResId);
            // Media types 1 and 2 get the video play overlay, other attachments hide it. playView
            // may be null in layouts without that button, so each use is guarded.
            if (file.getMediaType() == 2 || file.getMediaType() == 1) {
                if (playView != null) {
                    playView.setVisibility(View.VISIBLE);
                    playView.setImageResource(R.drawable.ic_play_video);
                }
            } else {
                if (playView != null) {
                    playView.setVisibility(View.GONE);
                }
            }

            // The tap passes both the file and cloudThread to the preview screen; callers in this
            // file pass the header thread here even for reply and quoted-reply tiles.
            wrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PreviewFileActivity.class);
                    if (file.getMediaType() == 2 || file.getMediaType() == 1) {
                        intent = new Intent(activity, PreviewFileActivity.class);
                    }
                    intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", file);
                    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", cloudThread);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // The tile's image is the shared element named "zoom" on Lollipop and later;
                    // older versions start the same intent with request code 47 and no transition.
                    if (imageView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, imageView, "zoom");
                        activity.startActivityForResult(intent, 47, options.toBundle());
                    } else {
                        activity.startActivityForResult(intent, 47);
                    }
                }
            });
        } else if (selectable instanceof YouTubeItem) {
            // videoId is kept final so the click listener can open the player with it later.
            final String videoId = ((YouTubeItem) selectable).getVideoId();
            // Thumbnails come from the public YouTube image host by video id: hqdefault first,
            // sddefault as the fallback URI, and image_fallback when both fail. Example: id abc
            // gives .../vi/abc/hqdefault.jpg.
            imageUrl = "http://img.youtube.com/vi/" + videoId + "/hqdefault.jpg";
            extra = "http://img.youtube.com/vi/" + videoId + "/sddefault.jpg";
            if (playView != null) {
                playView.setVisibility(View.VISIBLE);
                playView.setImageResource(R.drawable.ic_play_link);
            }
            if (imageUrl != null) {
                DraweeLoader.getInstance().loadUriSmallWithFallback(imageView, Uri.parse(imageUrl), Uri.parse(extra), R.drawable.image_fallback);
            }
            wrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String packageName = activity.getPackageName();
                    String activityName = packageName + "." + (YouTubePlayerActivity.class.getSimpleName());
                    Intent intent = new Intent();
                    intent.setPackage(packageName);
                    intent.putExtra("youtubeToken", videoId);
                    intent.setComponent(new ComponentName(packageName, activityName));
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                }
            });
        } else if (selectable instanceof BitChuteBlock) {
            // Uses the link preview's own image URL and opens the link's page on tap instead of a
            // player.
            LinkPreview link = ((BitChuteBlock) selectable).getLinkPreview();
            imageUrl = link.getImageUrl();
            final String linkUrl = link.getUrl();
            if (playView != null) {
                playView.setVisibility(View.VISIBLE);
                playView.setImageResource(R.drawable.ic_play_youtube);
            }
            // A URL that Uri.parse cannot handle leaves uri null; the loader then shows
            // media_image_fallback at size 520.
            Uri uri = null;
            try {
                uri = Uri.parse(imageUrl);
            } catch (Exception ex) {
                // ignore
            }
            DraweeLoader.getInstance().loadImage(imageView, 520, uri, R.drawable.media_image_fallback);
            wrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing or blank link URL turns the tap into a no-op instead of opening an
                    // empty custom tab.
                    if (linkUrl != null && linkUrl.trim().length() > 0) {
                        AppUtils.openUrlInCustomTab(activity, linkUrl);
                    }
                }
            });
        } else if (selectable instanceof LocalFileBlock) {
            // A local file being attached shows a thumbnail but gets no click listener. The
            // extension of its title picks the fallback icon.
            AttachedFile file = (AttachedFile) selectable.getSource();
            String ext = FileUtils.getExtension(file.getTitle());
            imageResId = FileTypes.getIconForExtension(ext);
            if (file.getMediaStoreId() != null) {
                DraweeLoader.getInstance().loadImage(imageView, 400, Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + File.separator + file.getMediaStoreId()), imageResId);
            } else {
                DraweeLoader.getInstance().loadFile(file.getFile(), imageView, 400, imageResId);
            }

        }
    }

    /**
     * Fills a link preview view: host name, optional description, thumbnail, a copy button and a
     * tap that opens the URL in a custom tab.
     */
    private void bindLinkView(View holder, LinkPreview link) {
        final String linkUrl = link.getUrl();
        String linkName = link.getName();
        String linkImageUrl = link.getImageUrl();

        TextView textView = (TextView) holder.findViewById(R.id.link);
        TextView descView = (TextView) holder.findViewById(R.id.desc);
        ImageView thumbnail = (ImageView) holder.findViewById(R.id.image);
        View copyLink = holder.findViewById(R.id.copy_link);

        // Only UrlUtils.getHost of the URL is shown, passed through Html.fromHtml; the copy button
        // puts the full URL on the clipboard, using it as both label and text.
        if (linkUrl != null && linkUrl.trim().length() > 0) {
            textView.setText(Html.fromHtml(UrlUtils.getHost(linkUrl)));
            textView.setVisibility(View.VISIBLE);
            copyLink.setVisibility(View.VISIBLE);
            copyLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText(linkUrl, linkUrl);
                    cm.setPrimaryClip(clipData);
                    ToastUtil.showShortResource(activity, R.string.link_copied);
                }
            });
        } else {
            // A missing or blank URL hides the host line and copy button with INVISIBLE, which
            // keeps their space in the layout.
            textView.setVisibility(View.INVISIBLE);
            copyLink.setVisibility(View.INVISIBLE);
        }

        // A missing or blank name hides the description, again with INVISIBLE.
        if (linkName != null && linkName.trim().length() > 0) {
            // Names longer than 200 characters are cut to 200 and get the HTML ellipsis entity,
            // which Html.fromHtml renders: a 250-character name shows 200 characters and then an
            // ellipsis.
            linkName =  linkName.length() > 200 ? linkName.substring(0, 200) + "&#8230;" : linkName;
            descView.setText(Html.fromHtml(linkName));
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.INVISIBLE);
        }

        // A URL that Uri.parse cannot handle leaves uri null, and the loader shows
        // slider_image_fallback at size 520.
        Uri uri = null;
        try {
            uri = Uri.parse(linkImageUrl);
        } catch (Exception ex) {
            // ignore
        }
        DraweeLoader.getInstance().loadImage(thumbnail, 520, uri, R.drawable.slider_image_fallback);
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read again at tap time and a null URL is ignored; an empty one still
                // reaches openUrlInCustomTab.
                String url = link.getUrl();
                if (url == null) {
                    return;
                }
                AppUtils.openUrlInCustomTab(activity, url);
            }
        });
    }

    /**
     * Starts loading one page of replies: the loading row shows a spinner, any earlier task is
     * cancelled, and a new ThreadMessagesTask2 for the current thread runs with the page as its
     * only parameter. The adapter is both its ThreadMessagesListener and, through setListener, its
     * BaseTask listener, so pages arrive in onMessagesLoaded and status results in onResult.
     */
    private void loadPage(int page) {
        state = ListItemState.STATE_LOADING;
        postHeaderUpdate();

        // Cancelling first means a slow earlier page cannot be the only load running when the new
        // one starts.
        cancelLoadTask();
        loadTask = new ThreadMessagesTask2(activity, this.thread, false, this);
        ((BaseTask) loadTask).setListener(this);
        // THREAD_POOL_EXECUTOR lets this load run beside other AsyncTasks instead of waiting in
        // the default serial queue.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
    }

    /**
     * Reloads from page 1: clears replies, pending ids and cached polls, refreshes adsRoomId,
     * rebinds every row and calls loadPage. Footer rows and the header thread stay as they are.
     */
    public void refresh() {
        this.page = 1;
        // This posted removal runs before the postHeaderUpdate that loadPage posts, since both
        // queue on the same Looper in call order, so a loading row is removed and then added back
        // showing the spinner.
        removeLoadingItem();
        FutbolBaseTeam selectedTeam = AppPreferences.getSelectedTeam(activity);
        // adsRoomId only changes when the selected team has an ads room for the current language;
        // otherwise the previous value stays.
        if (selectedTeam != null && selectedTeam.getAdsRoom(R360Application.getLanguage()) != null) {
            adsRoomId = selectedTeam.getAdsRoom(R360Application.getLanguage()).getId();
        }
        // A new list rather than clear(), so rows already bound keep reading the old one until
        // they rebind.
        pendingIds = new ArrayList<>();
        this.contentItems.clear();
        this.pollCache.clear();
        notifyDataSetChanged();
        loadPage(this.page);
    }

    /**
     * Merges one page of replies. Each reply not yet loaded is inserted at index 0, so a page [A,
     * B, C] ends up as C, B, A above the older rows, and replies already present by id are
     * skipped. result.first means more pages remain.
     */
    @Override
    public void onMessagesLoaded(Pair<Boolean, List<Post2>> result, int page, int index, int total) {
        int downloadedItems = 0;
        // Duplicates are checked against contentItems as it grows, so the same id twice within one
        // page is added once.
        for (Post2 cloudThread : result.second) {
            if (!containsId(cloudThread.getId())) {
                Post item = new Post();
                item.setSource(cloudThread);
                item.setId(cloudThread.getId());
                this.contentItems.add(0, item);
                downloadedItems++;
            }
        }

        // One range insert right after the header rows covers all new items, since every one went
        // in at the front. Example: 2 header rows and 3 new replies notify positions 2 to 4.
        if (downloadedItems > 0) {
            notifyItemRangeInserted(headerItems.size(), downloadedItems);
        }

        // The field page decides scrolling, not the parameter; while it is 1 the list jumps to its
        // last row, which can be a footer row.
        if (this.page == 1) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int lastItem = getItemCount() - 1;
                    recyclerView.getLayoutManager().scrollToPosition(lastItem);
                }
            });
        }

        // Spinner stop uses the same 100 ms delayed post as the failure callbacks.
        if (this.refreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }

        // More pages remaining shows the load-more row; that takes priority over the empty check.
        if (result.first) {
            this.state = ListItemState.STATE_LOAD_MORE;
            postHeaderUpdate();
        } else if(page == 1 && contentItems.size() == 0) {
            // The parameter page is used here: a first page with no replies at all keeps the row
            // with the empty text instead of removing it.
            this.state = ListItemState.STATE_EMPTY;
            postHeaderUpdate();
        } else {
            // Any other outcome removes the loading row, since nothing more can be loaded and some
            // replies exist.
            removeLoadingItem();
        }
    }

    /**
     * Status callback from the BaseTask listener. Whatever status and message arrive, the loading
     * row switches to retry and the spinner stops after 100 ms.
     */
    @Override
    public void onResult(String status, String message) {
        this.state = ListItemState.STATE_WARN;
        postHeaderUpdate();

        if (this.refreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * Posted like postHeaderUpdate so the two run in call order. It only removes when the header
     * list holds exactly the thread row and the loading row.
     */
    private void removeLoadingItem() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (headerItems.size() == 2) {
                    headerItems.remove(1);
                    notifyItemRemoved(1);
                }
            }
        });
    }

    /**
     * Reverses onItemLongClick: clears liked, passes removeScore a ScoreSheet built the same way
     * as the one added there, rebinds the header and sends MessageLikeTask with a callback that
     * does nothing. The argument is not read; the adapter's thread is changed.
     */
    public void unlikeThread(Post2 thread) {
        this.thread.setLiked(false);
        if (currentUser != null) {
            ScoreSheet tmpSheet = new ScoreSheet();
            tmpSheet.setContactId(currentUser.getId());
            List<PointEntry> ptEntries = new ArrayList<>();
            ptEntries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
            tmpSheet.setPoints(ptEntries);
            tmpSheet.setScoreText(currentUser.getDisplayName());
            tmpSheet.setLabel(currentUser.getThumbnailUrl());
            // The sheet carries the user's id, a Like entry worth BannerFlags.flagValue, the
            // display name and thumbnail, the same fields the like path set.
            this.thread.removeScore(tmpSheet);
        }

        replaceItem(this.thread);
        // The task receives the adapter's thread after the local change, so the header already
        // shows the unlike while it runs.
        new MessageLikeTask(activity, this.thread, new LikeMessageTask.OnMessageLikedListener() {
            @Override
            public void onMessageLiked(Post2 thread) {

            }
        }, true).start();
    }

    /**
     * Dispatches on holder class. Loading rows read the adapter's state rather than their wrapper,
     * so rebinding position 1 is how a state change becomes visible.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderMatchHeaderN) {
            Post item = getItemAt(position);
            ViewHolderMatchHeaderN viewHolder = (ViewHolderMatchHeaderN) holder;
            viewHolder.bind(item);
        } else if (holder instanceof ViewHolderHeaderN) {
            Post item = getItemAt(position);
            ViewHolderHeaderN viewHolder = (ViewHolderHeaderN) holder;
            viewHolder.bind(item);
        } else if (holder instanceof ViewHolderNormalN) {
            Post item = getItemAt(position);
            ViewHolderNormalN viewHolder = (ViewHolderNormalN) holder;
            viewHolder.bind(item);
        } else if(holder instanceof LoadingViewHolder2) {
            // The footer has no wrapper data of its own; bindFooter draws from state alone.
            bindFooter((LoadingViewHolder2) holder);
        }
    }

    /**
     * Inflates with attachToRoot false so RecyclerView attaches the row itself. Any view type
     * other than the two header ids and the loading id gets the reply layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MATCH_HEADER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.contact_single_post_header_match,
                            parent,
                            false);
            return new ViewHolderMatchHeaderN(view);
        } else if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.contact_single_post_header,
                            parent,
                            false);
            return new ViewHolderHeaderN(view);
        } else if (viewType == TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_loading_view,
                                parent,
                                false);
            return new LoadingViewHolder2(view);
        } else {
            // TYPE_NORMAL rows, both loaded replies and footer drafts, share this layout and
            // holder.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.contact_post_header_reply,
                            parent,
                            false);
            return new ViewHolderNormalN(view);
        }
    }

    /**
     * Holds the four mutually exclusive views that bindFooter toggles, plus the text view inside
     * the empty view.
     */
    public class LoadingViewHolder2 extends RecyclerView.ViewHolder {
        public View loadingView;
        public View loadMoreView;
        public View emptyView;
        public View errorView;
        public TextView emptyText;

        public LoadingViewHolder2(View container) {
            super(container);
            loadingView = container.findViewById(R.id.loading);
            loadMoreView = container.findViewById(R.id.load_more);
            emptyView = container.findViewById(R.id.empty);
            emptyText = (TextView) container.findViewById(R.id.empty_text);
            errorView = container.findViewById(R.id.error);
        }
    }

    /**
     * Header row for a thread that carries a FutbolMatch: both teams, score or schedule, owner,
     * repost line, and the points and comment counters. ButterKnife binds the views in the
     * constructor, and bind reads the adapter's thread rather than the wrapper passed in.
     */
    public class ViewHolderMatchHeaderN extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        @BindView (R.id.post_date)
        TextView post_date;
        @BindView(R.id.repost_header)
        View repost_header;
        @BindView(R.id.repost_header_reposter)
        TextView repost_header_reposter;

        @BindView(R.id.id_article_owner_img_wrapper)
        View ownerThumbnailWrapper;
        @BindView(R.id.id_article_owner_name)
        TextView id_article_owner_name;
        @BindView(R.id.id_article_owner_username)
        TextView id_article_owner_username;
        @BindView(R.id.id_article_owner_image)
        ImageView ownerThumbnail;

        @BindView (R.id.match_wrapper)
        View match_wrapper;

        @BindView(R.id.home_team_image)
        ImageView home_team_image;
        @BindView(R.id.home_team_name)
        TextView home_team_name;
        @BindView(R.id.away_team_image)
        ImageView away_team_image;
        @BindView(R.id.away_team_name)
        TextView away_team_name;
        @BindView(R.id.match_score)
        TextView match_score;
        @BindView(R.id.match_status)
        TextView match_status;
        @BindView(R.id.match_details)
        View match_details;

        @BindView (R.id.likes_count_wrapper)
        View likes_count_wrapper;
        @BindView (R.id.id_btn_like_wrapper)
        View id_btn_like_wrapper;
        @BindView(R.id.id_btn_like)
        ImageView id_btn_like;
        @BindView (R.id.points_text)
        TextView points_text;
        @BindView (R.id.points_word)
        TextView points_word;
        @BindView (R.id.id_btn_commments_wrapper)
        View id_btn_commments_wrapper;
        @BindView (R.id.comments_text)
        TextView comments_text;
        @BindView (R.id.comments_word)
        TextView comments_word;

        /**
         * item is the wrapper last bound; owner and repostedBy are kept from bind so onClick can
         * open their profiles.
         */
        Post item;
        Contact owner, repostedBy;

        public ViewHolderMatchHeaderN(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * One handler for the counters, the like button and the owner views: the counter opens the
         * points list, the like button toggles the like, and owner or reposter views open the
         * profile unless it belongs to the current user.
         */
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.likes_count_wrapper) {
                Intent intent = new Intent(activity, CommentPointsActivity.class);
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", CommentsAdapter.this.thread);
                activity.startActivityForResult(intent, 47);
            } else if (view.getId() == R.id.id_btn_like_wrapper) {
                // Any score from the current user blocks the toggle; otherwise a user with likes
                // or comments unlikes, and everyone else likes through onItemLongClick.
                if (CommentsAdapter.this.thread.getScoreOf(currentUser) > 0) {
                    return;
                }

                if (CommentsAdapter.this.thread.hasLikesOrComments(currentUser)) {
                    unlikeThread(thread);
                } else {
                    onItemLongClick(thread, null, false);
                }
            } else if (view.getId() != R.id.main_wrapper && view.getId() != R.id.id_btn_commments_wrapper && view.getId() != R.id.comments_text) {
                // the card body and the comment counter have no action here
                if (view.getId() == R.id.id_article_owner_img_wrapper || view.getId() == R.id.id_article_owner_name || view.getId() == R.id.id_article_owner_username) {
                    if (!AppPreferences.isCurrentUser(itemView.getContext(), owner)) {
                        AppUtils.openContactDetails(activity, owner, null);
                    }
                } else if (view.getId() == R.id.repost_header) {
                    if (repostedBy == null) {
                        return;
                    }

                    if (!AppPreferences.isCurrentUser(itemView.getContext(), repostedBy)) {
                        AppUtils.openContactDetails(activity, repostedBy, null);
                    }
                }
            }
        }

        /**
         * A long press on the like button opens the points screen, the upgraded one for an active
         * user. For the thread owner it returns false and the press is not consumed; for everyone
         * else true consumes it.
         */
        @Override
        public boolean onLongClick(View view) {
            if (view.getId() == R.id.id_btn_like_wrapper) {
                if (currentUser != null && CommentsAdapter.this.thread.getOwner().getId().equals(currentUser.getId())) {
                    return false;
                }
                Intent intent = new Intent(activity, PointsActivity.class);
                if (AppUtils.isActiveUser(activity)) {
                    intent = new Intent(activity, UpgradedPointsActivity.class);
                }
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", CommentsAdapter.this.thread);
                activity.startActivityForResult(intent, 47);
                return true;
            }
            return false;
        }

        /**
         * All binding sits inside the match check, so a thread without a FutbolMatch leaves the
         * recycled views as they were.
         */
        public void bind(Post post) {
            this.item = post;
            Post2 hub = CommentsAdapter.this.thread;
            final FutbolMatch match = hub.getEntity(FutbolMatch.class);
            if (match != null) {
                FutbolTeam home = match.getHomeTeam();
                FutbolTeam away = match.getAwayTeam();
                home_team_name.setText(home.getName());
                away_team_name.setText(away.getName());
                AppUtils.loadFutbolTeamLogo(activity, home, home_team_image, true);
                AppUtils.loadFutbolTeamLogo(activity, away, away_team_image, true);
                // Played or ongoing matches show the score. The status reads HT at half time, FT
                // or Pen for a played match depending on penalties, and the match's status string
                // in every other case.
                if (match.isPlayedOrOngoing()) {
                    String score = match.getScoreText();
                    match_score.setText(score);

                    if (match.isHalfTime()) {
                        match_status.setText("HT");
                    } else if (match.isPlayed()) {
                        if (match.isFinishedInPenalties()) {
                            match_status.setText("Pen");
                        } else {
                            match_status.setText("FT");
                        }
                    } else if (match.isOngoing()) {
                        match_status.setText(match.getStatusStr());
                    } else {
                        match_status.setText(match.getStatusStr());
                    }
                } else if (match.isScheduledForPlay()) {
                    // A scheduled match starts with "---" in both slots; the score slot gets the
                    // time formatted from getDate() when getTime() is set, and the status slot a
                    // relative day when a date exists.
                    match_score.setText("---");
                    match_status.setText("---");
                    if (match.getTime() != null) {
                        match_score.setText(DateText.formatTime(activity, match.getDate()));
                    }
                    if (match.getDate() != null) {
                        String prefix = DateText.formatRelativeDay(activity, match.getDate());
                        match_status.setText(prefix);
                    }
                } else if (match.isPostponed()) {
                    // Postponed matches show the time if known, else "---", and the postponed
                    // abbreviation as status.
                    if (match.getTime() != null) {
                        match_score.setText(DateText.formatTime(activity, match.getDate()));
                    } else {
                        match_score.setText("---");
                    }
                    match_status.setText(activity.getResources().getString(R.string.postponed_abbr));
                } else {
                    match_score.setText("---");
                    match_status.setText("---");
                }

                // Tapping the details link first runs MatchTask. Its callback caches the fetched
                // match, or the local one when the fetch returns null, under "match_" plus the id,
                // and then opens MatchDetailsActivity with that id and request code 61.
                match_details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MatchTask task = new MatchTask(activity, match.getId(), false, new MatchTask.MatchCallback() {
                            @Override
                            public void onMatchLoaded(FutbolMatch remoteMatch) {

                                if (remoteMatch != null) {
                                    R360Application.putCached("match_" + match.getId(), remoteMatch);
                                } else {
                                    R360Application.putCached("match_" + match.getId(), match);
                                }

                                Intent intent = new Intent(activity, MatchDetailsActivity.class);
                                intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", match.getId());
                                activity.startActivityForResult(intent, 61);
                            }
                        });
                        task.start();
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemListener == null) {
                            return;
                        }
                        if (item.getSource() != null && item.getSource() instanceof Post2) {
                            Post2 hub = (Post2) item.getSource();
                            if (hub.getRepostOwner() != null && hub.getRepostOwner().getUsername() != null) {
                                itemListener.onUrlOpened(hub.getRepostOwner().getUsername());
                            } else if (hub.getOwner() != null && hub.getOwner().getUsername() != null) {
                                itemListener.onUrlOpened(hub.getOwner().getUsername());
                            }
                        }
                    }
                });

                // The points counter opens CommentPointsActivity through onClick.
                likes_count_wrapper.setOnClickListener(this);

                CommentsAdapter.this.thread.hasBookmark(BannerFlags.bannerKeys, adsRoomId);
                CommentsAdapter.this.thread.containsBookmark("shop", adsRoomId);

                owner = CommentsAdapter.this.thread.getOwner();
                repostedBy = CommentsAdapter.this.thread.getRepostOwner();

                Room team = CommentsAdapter.this.thread.getRoom();
                if (team == null && CommentsAdapter.this.thread.getGroupId() != null) {
                    team = new Room();
                    team.setId(CommentsAdapter.this.thread.getGroupId());
                }
                if (team != null && team.getName() != null && !team.getName().endsWith("hub360")) {
                    RoomPermissions.isKnownRoom(team.getId());
                }

                // When the owner is the current user the avatar URL comes from currentUser;
                // otherwise from the owner. Both use the per-contact placeholder from EntityCache
                // at size 75.
                if (AppPreferences.isCurrentUser(activity, owner)) {
                    int roundedPlaceholderResId = EntityCache.getAvatarResId(activity, currentUser.getId());
                    String teamThumbnail = currentUser.getThumbnailUrl();
                    DraweeLoader.getInstance().loadStringOrResource(ownerThumbnail, 75, teamThumbnail, roundedPlaceholderResId);
                } else {
                    int roundedPlaceholderResId = EntityCache.getAvatarResId(activity, owner.getId());
                    String teamThumbnail = owner.getThumbnailUrl();
                    DraweeLoader.getInstance().loadStringOrResource(ownerThumbnail, 75, teamThumbnail, roundedPlaceholderResId);
                }


                // Replies minus likes minus one give the comment count, clamped at 0. Example: 5
                // replies and 2 likes give 2; 1 reply and 1 like give -1, shown as 0.
                int likes = CommentsAdapter.this.thread.getLikeCount();
                int comments = CommentsAdapter.this.thread.getReplyCount() - likes - 1;
                if (comments < 0) {
                    comments = 0;
                }

                // points_text
                Long points = CommentsAdapter.this.thread.getTotalPoints();
                // points == 1 unboxes the Long, so exactly one point reads "point" and larger
                // counts "points"; zero or less shows "0" with "points".
                if (points > 0) {
                    points_text.setText(FormatUtils.abbreviateNumber(points));
                    if (points == 1) {
                        points_word.setText(R.string.point);
                    } else {
                        points_word.setText(R.string.points);
                    }
                } else {
                    points_word.setText(R.string.points);
                    points_text.setText("0");
                }

                // comments_text
                if (comments > 0) {
                    // Exactly one comment uses the singular word; the number passes through
                    // abbreviateNumber like the points.
                    if (comments == 1) {
                        comments_word.setText(R.string.comment);
                    } else {
                        comments_word.setText(R.string.comments);
                    }
                    comments_text.setText(FormatUtils.abbreviateNumber(comments));
                } else {
                    comments_word.setText(R.string.comments);
                    comments_text.setText("0");
                }

                itemView.setOnClickListener(this);
                id_btn_commments_wrapper.setOnClickListener(this);

                Date date = CommentsAdapter.this.thread.getCreatedDate();
                String postDate = DateText.formatTimeAgo(activity, date);
                post_date.setText(postDate);

                ownerThumbnailWrapper.setOnClickListener(this);

                // The like button is made visible first on every bind, then hidden again below
                // when there is no hub group.
                id_btn_like_wrapper.setVisibility(View.VISIBLE);

                // Without a hub group the like button stays in the layout but is INVISIBLE, so it
                // takes no taps.
                if (AppPreferences.getHubGroup(activity) == null) {
                    id_btn_like_wrapper.setVisibility(View.INVISIBLE);
                }

                // The same hasLikesOrComments check drives the toggle in onClick: true gives the
                // filled heart tinted dark red, false the outline tinted with the lighter text
                // colour.
                boolean isLiked = CommentsAdapter.this.thread.hasLikesOrComments(currentUser);
                if (isLiked) {
                    id_btn_like.setImageResource(R.drawable.ic_v_heart);
                    ColorUtils.tintDrawable(id_btn_like.getDrawable(), androidx.core.content.ContextCompat.getColor(activity, R.color.dark_red));
                } else {
                    id_btn_like.setImageResource(R.drawable.ic_v_heart_o);
                    ColorUtils.tintDrawable(id_btn_like.getDrawable(), androidx.core.content.ContextCompat.getColor(activity, R.color.text_color_lighter));
                }
                int resImage = isLiked ? R.drawable.ic_like_on : R.drawable.ic_like_off;

                DraweeLoader.getInstance().loadResource(id_btn_like, resImage);

                id_btn_like_wrapper.setOnLongClickListener(this);
                id_btn_like_wrapper.setOnClickListener(this);

                // The repost line shows only when someone other than the owner reposted; "{name}"
                // in the template is replaced by the reposter's buildName(true), or the row reads
                // reposted-by-you for the current user.
                if (repostedBy != null && !repostedBy.getId().equals(owner.getId())) {
                    repost_header.setVisibility(View.VISIBLE);
                    if (AppPreferences.isCurrentUser(activity, repostedBy)) {
                        repost_header_reposter.setText(R.string.reposted_by_you);
                    } else {
                        String hub2 = activity.getString(R.string.reposted_ago);
                        String reposter = "" + repostedBy.buildName(true);
                        hub2 = hub2.replace("{name}", reposter);
                        repost_header_reposter.setText(hub2);
                    }
                    repost_header.setOnClickListener(this);
                } else {
                    repost_header.setVisibility(View.GONE);
                }

                // The name line uses buildName(false) and the handle line "@" plus
                // buildName(true); both open the owner's profile through onClick.
                id_article_owner_name.setText(owner.buildName(false));
                id_article_owner_username.setText("@" + owner.buildName(true));
                id_article_owner_name.setOnClickListener(this);
                id_article_owner_username.setOnClickListener(this);
            }
        }
    }

    /**
     * Header row for an ordinary thread: owner, badges, counters, title and body text, up to four
     * image and four video tiles, audio, documents, link previews, an event card and a poll. bind
     * reads the adapter's thread; the media sections wait until imageWidth has been measured.
     */
    public class ViewHolderHeaderN extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        /** The adapter this holder belongs to (the outer instance), used by the extracted listeners. */
        final CommentsAdapter adapter = CommentsAdapter.this;
        @BindView (R.id.post_date)
        TextView post_date;
        @BindView(R.id.repost_header)
        View repost_header;
        @BindView(R.id.repost_header_reposter)
        TextView repost_header_reposter;

        @BindView(R.id.id_article_owner_img_wrapper)
        View ownerThumbnailWrapper;
        @BindView(R.id.id_article_owner_name)
        TextView id_article_owner_name;
        @BindView(R.id.id_article_owner_username)
        TextView id_article_owner_username;
        @BindView(R.id.id_article_owner_image)
        ImageView ownerThumbnail;
        @BindView(R.id.id_verified)
        TextView id_verified;

        @BindView(R.id.day)
        TextView day;
        @BindView(R.id.month_day)
        TextView month_day;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.timezone)
        TextView timezone;
        @BindView(R.id.eventName)
        TextView eventName;
        @BindView(R.id.event_duration)
        TextView event_duration;
        @BindView(R.id.location_wrpper)
        View location_wrpper;
        @BindView(R.id.verified_wrapper)
        View verified_wrapper;
        @BindView(R.id.verified_badge)
        ImageView verified_badge;
        @BindView(R.id.directions)
        TextView directions;
        @BindView(R.id.location)
        TextView location;


        @BindView(R.id.poll)
        View poll;
        @BindView(R.id.answers)
        LinearLayoutCompat answers;
        @BindView(R.id.total_votes)
        TextView total_votes;

        @BindView(R.id.live_shot)
        View live_shot;
        @BindView(R.id.upcoming_event)
        View upcoming_event;

        @BindView(R.id.country_wrapper)
        View country_wrapper;
        @BindView(R.id.country_icon)
        ImageView country_icon;

        @BindView(R.id.id_body)
        TextView id_body;
        @BindView (R.id.id_title)
        TextView id_title;

        @BindView (R.id.bullhorn)
        View bullhorn;

        @BindView(R.id.admin)
        TextView admin;

        @BindView (R.id.id_copy)
        View id_copy;

        @BindView (R.id.likes_count_wrapper)
        View likes_count_wrapper;
        @BindView (R.id.id_btn_like_wrapper)
        View id_btn_like_wrapper;
        @BindView(R.id.id_btn_like)
        ImageView id_btn_like;
        @BindView (R.id.points_text)
        TextView points_text;
        @BindView (R.id.points_word)
        TextView points_word;
        @BindView (R.id.id_btn_commments_wrapper)
        View id_btn_commments_wrapper;
        @BindView (R.id.comments_text)
        TextView comments_text;
        @BindView (R.id.comments_word)
        TextView comments_word;

        @BindView (R.id.id_go_to_shop)
        TextView id_go_to_shop;
        @BindView (R.id.id_go_to_shop_wrapper)
        View id_go_to_shop_wrapper;


        @BindView(R.id.link_items)
        LinearLayoutCompat link_items;

        @BindView(R.id.image_items)
        LinearLayoutCompat image_items;

        @BindView(R.id.audio_items)
        LinearLayoutCompat audio_items;

        @BindView(R.id.rest_items)
        LinearLayoutCompat rest_items;

        @BindView(R.id.video_items)
        LinearLayoutCompat video_items;

        Post item;
        Contact owner, repostedBy;

        public ViewHolderHeaderN(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onClick(View view) {
            // The copy button puts the thread URL on the clipboard, with the URL as both label and
            // text, and shows a toast.
            if (view.getId() == R.id.id_copy) {
                String copyUrl = CommentsAdapter.this.thread.getUrl();
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(copyUrl, copyUrl);
                clipboard.setPrimaryClip(clip);
                ToastUtil.showShortResource(activity, R.string.message_copied_to_clipboard);
            } else if (view.getId() == R.id.likes_count_wrapper) {
                Intent intent = new Intent(activity, CommentPointsActivity.class);
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", CommentsAdapter.this.thread);
                activity.startActivityForResult(intent, 47);
            } else if (view.getId() == R.id.id_btn_like_wrapper) {

                // Same toggle rules as the match header: any score blocks it, existing likes or
                // comments unlike, otherwise onItemLongClick likes.
                if (CommentsAdapter.this.thread.getScoreOf(currentUser) > 0) {
                    return;
                }

                if (CommentsAdapter.this.thread.hasLikesOrComments(currentUser)) {
                    unlikeThread(thread);
                } else {
                    onItemLongClick(thread, null, false);
                }
            } else if (view.getId() != R.id.main_wrapper && view.getId() != R.id.id_btn_commments_wrapper && view.getId() != R.id.comments_text) {
                // the card body and the comment counter have no action here
                if (view.getId() == R.id.id_article_owner_img_wrapper || view.getId() == R.id.id_article_owner_name || view.getId() == R.id.id_article_owner_username) {
                    if (!AppPreferences.isCurrentUser(itemView.getContext(), owner)) {
                        AppUtils.openContactDetails(activity, owner, null);
                    }
                } else if (view.getId() == R.id.repost_header) {
                    if (repostedBy == null) {
                        return;
                    }

                    if (!AppPreferences.isCurrentUser(itemView.getContext(), repostedBy)) {
                        AppUtils.openContactDetails(activity, repostedBy, null);
                    }
                }
            }
        }

        /**
         * Same long-press rules as the match header: the thread owner falls through with false,
         * others open the points screen.
         */
        @Override
        public boolean onLongClick(View view) {
            if (view.getId() == R.id.id_btn_like_wrapper) {
                if (currentUser != null && CommentsAdapter.this.thread.getOwner().getId().equals(currentUser.getId())) {
                    return false;
                }
                Intent intent = new Intent(activity, PointsActivity.class);
                if (AppUtils.isActiveUser(activity)) {
                    intent = new Intent(activity, UpgradedPointsActivity.class);
                }
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", CommentsAdapter.this.thread);
                activity.startActivityForResult(intent, 47);
                return true;
            }
            return false;
        }

        /**
         * Fills the event card from the thread's assignee Event2: weekday, month and day, time,
         * time zone, name, duration, directions and location. bind checks getAssignee() for null
         * before calling this.
         */
        private void bindEvent(Post2 hub) {
            final Event2 event = hub.getAssignee();
            Date date = event.getDate();
            day.setText( DateFormat.format("EEEE", date));
            month_day.setText( DateFormat.format("MMM dd", date));

            // A time like "07:30 p.m." becomes "07:30 PM": dots are dropped and the text
            // upper-cased, whatever form the default locale gives the marker.
            SimpleDateFormat ft = new SimpleDateFormat("hh:mm a");
            String parsedTime = ft.format(date).replace(".", "").toUpperCase();
            time.setText(parsedTime);

            String timeZoneName = event.getOriginalTimeZone();
            if (timeZoneName != null) {
                timezone.setVisibility(View.VISIBLE);
                timezone.setText(DateText.resolveTimezoneName(timeZoneName));
            } else {
                timezone.setVisibility(View.INVISIBLE);
            }

            eventName.setText(event.getName());

            // getMaxAttendees is read as minutes and split into hours and minutes. Examples: 90
            // gives "1h:30m", 120 gives "2h", 45 gives "45m"; the result replaces {time} in the
            // template, and 0 or less hides the line.
            if (event.getMaxAttendees() > 0) {
                event_duration.setVisibility(View.VISIBLE);
                int minutes = event.getMaxAttendees();
                int hours = minutes / 60;
                int dMinutes = minutes % 60;
                String duration = itemView.getResources().getString(R.string.event_duration);
                String pattern = "n/a";
                if (hours > 0) {
                    pattern = hours + "h";
                    if (dMinutes > 0) {
                        pattern += ":" + dMinutes + "m";
                    }
                } else if (dMinutes > 0) {
                    pattern = dMinutes + "m";
                }
                duration = duration.replace("{time}", pattern);
                event_duration.setText(duration);
            } else {
                event_duration.setVisibility(View.GONE);
            }

            if (event.getContactInfo() != null) {
                directions.setVisibility(View.VISIBLE);
                directions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The contact info is opened as a URL; an empty value, or any exception
                        // thrown while opening, shows the invalid-URL toast.
                        try {
                            String url = event.getContactInfo();
                            if (url != null && url.length() > 0) {
                                AppUtils.openUrlInCustomTab(activity, url);
                            } else {
                                ToastUtil.showShortResource(activity, R.string.this_is_not_a_valid_url);
                            }
                        } catch (Exception ex) {
                            ToastUtil.showShortResource(activity, R.string.this_is_not_a_valid_url);
                        }
                    }
                });
            } else {
                directions.setVisibility(View.GONE);
            }

            // A null location hides the whole location wrapper with GONE.
            if (event.getLocation() != null) {
                location_wrpper.setVisibility(View.VISIBLE);
                location.setText(event.getLocation());
            } else {
                location_wrpper.setVisibility(View.GONE);
            }
        }

        /**
         * Draws a survey into the poll card and caches it under the thread's poll id with the
         * current time as lastUpdated. A null survey returns before anything changes, so the card
         * keeps its earlier state.
         */
        private void bindPoll(Survey survey) {
            if (survey == null) {
                return;
            }

            survey.setLastUpdated(System.currentTimeMillis());
            pollCache.put(CommentsAdapter.this.thread.getPollId(), survey);
            ((TextView) itemView.findViewById(R.id.poll_question)).setText(survey.getTitle());
            if (survey.getVoteCount() > 0) {
                total_votes.setVisibility(View.VISIBLE);
                total_votes.setText("Total votes: " + survey.getVoteCount());
            } else {
                total_votes.setVisibility(View.GONE);
            }

            answers.removeAllViews();
            // A first pass finds the highest percentage, so every option at that value, ties
            // included, gets the first bar colour.
            double highest = 0;
            for (int i = 0; i < survey.getOptions().size(); i++) {
                SurveyOption option = survey.getOptions().get(i);
                if (option.getPercentage() > highest) {
                    highest = option.getPercentage();
                }
            }

            boolean isOpened = survey.isOpen();

            for (int i = 0; i < survey.getOptions().size(); i++) {
                final SurveyOption option = survey.getOptions().get(i);
                final View inflatedHolder = View.inflate(itemView.getContext(), R.layout.poll_answer_item, null);
                TextView answerTxt = (TextView) inflatedHolder.findViewById(R.id.poll_answer);
                answerTxt.setText(option.getLabel());
                View votedView = inflatedHolder.findViewById(R.id.place_vote);

                NumberProgressBar progress = (NumberProgressBar) inflatedHolder.findViewById(R.id.poll_percentage);
                progress.setMax(100);
                // Percentages are truncated to int, except that anything above 99 becomes 100:
                // 99.5 shows 100, 99.0 shows 99, 42.7 shows 42.
                int percent = (int) option.getPercentage();
                if (option.getPercentage() > 99) {
                    percent = 100;
                }
                progress.setProgress(percent);

                // Options at the highest percentage get one fixed colour int for the reached bar
                // and all others a second one.
                if (option.getPercentage() >= highest) {
                    progress.setReachedBarColor(-10053376);
                } else {
                    progress.setReachedBarColor(-8937805);
                }

                // Open surveys indent each answer by the 70dp dimension and show a vote view with
                // a VoteClickListener built from this holder, the option and the survey; closed
                // surveys hide it and drop the indent.
                if (isOpened) {
                    answerTxt.setPadding(itemView.getResources().getDimensionPixelSize(R.dimen.custom_dim_70dp), 0, 0, 0);

                    votedView.setVisibility(View.VISIBLE);
                    votedView.setOnClickListener(new VoteClickListener(this, option, survey));
                } else {
                    answerTxt.setPadding(0, 0, 0, 0);
                    votedView.setVisibility(View.GONE);
                }

                // Each answer row is added at full width with wrap-content height, after
                // removeAllViews cleared the rows of the last bind.
                LinearLayoutCompat.LayoutParams layout = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                answers.addView(inflatedHolder, layout);
            }
            poll.setVisibility(View.VISIBLE);
        }

        /**
         * Uses the cached survey while isStale is false; otherwise PollVoteTask fetches it by the
         * thread's poll id and bindPoll runs in its callback, unless activity is null by then.
         */
        final void loadPoll() {
            Survey survey = pollCache.get(CommentsAdapter.this.thread.getPollId());
            if (survey != null && !survey.isStale()) {
                bindPoll(survey);
                return;
            }

            final String pollId = CommentsAdapter.this.thread.getPollId();
            PollVoteTask task = new PollVoteTask(activity, pollId, new PollVoteTask.PollVoteListener() {
                @Override
                public void onVoteLoaded(final Survey survey) {
                    if(activity == null) {
                        return;
                    }

                    bindPoll(survey);
                }
            });
            task.start();
        }


        /**
         * Binds the header in a fixed order: click targets, badges, avatar, flag, counters, like
         * state, repost line, names, text, attachments, event and poll. Most views get their
         * visibility set on both branches, so a recycled row drops what its last bind showed.
         */
        public void bind(Post post) {
            this.item = post;
            verified_wrapper.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener == null) {
                        return;
                    }
                    if (item.getSource() != null && item.getSource() instanceof Post2) {
                        Post2 hub = (Post2) item.getSource();
                        if (hub.getRepostOwner() != null && hub.getRepostOwner().getUsername() != null) {
                            itemListener.onUrlOpened(hub.getRepostOwner().getUsername());
                        } else if (hub.getOwner() != null && hub.getOwner().getUsername() != null) {
                            itemListener.onUrlOpened(hub.getOwner().getUsername());
                        }
                    }
                }
            });

            likes_count_wrapper.setOnClickListener(this);

            // The copy button is always wired but only visible when the thread has a URL.
            id_copy.setOnClickListener(this);
            if (CommentsAdapter.this.thread.getUrl() != null) {
                id_copy.setVisibility(View.VISIBLE);
            } else {
                id_copy.setVisibility(View.GONE);
            }

            // isPromo shows the bullhorn and, when the thread has links, the shop button; hasShop
            // picks the button's label. Both lookups use adsRoomId as set by refresh.
            boolean isPromo = CommentsAdapter.this.thread.hasBookmark(BannerFlags.bannerKeys, adsRoomId);
            boolean hasShop = CommentsAdapter.this.thread.containsBookmark("shop", adsRoomId);

            // A member role at manager level or higher shows the admin label; a null role hides
            // it.
            if (CommentsAdapter.this.thread.getMemberRole() != null && CommentsAdapter.this.thread.getMemberRole().getLevel() >= MemberRole.MANAGER.getLevel()) {
                admin.setVisibility(View.VISIBLE);
            } else {
                admin.setVisibility(View.GONE);
            }

            if (isPromo) {
                bullhorn.setVisibility(View.VISIBLE);
            } else {
                bullhorn.setVisibility(View.GONE);
            }

            owner = CommentsAdapter.this.thread.getOwner();
            repostedBy = CommentsAdapter.this.thread.getRepostOwner();

            live_shot.setVisibility(View.GONE);
            Room team = CommentsAdapter.this.thread.getRoom();
            if (team == null && CommentsAdapter.this.thread.getGroupId() != null) {
                team = new Room();
                team.setId(CommentsAdapter.this.thread.getGroupId());
            }
            if (team != null && team.getName() != null && !team.getName().endsWith("hub360")) {
                RoomPermissions.isKnownRoom(team.getId());
            }

            // Verified owners get the badge and verified text; unverified owners with a player id
            // get the unofficial text without the badge; anyone else gets neither.
            if (owner.isVerified()) {
                verified_wrapper.setVisibility(View.VISIBLE);
                verified_badge.setVisibility(View.VISIBLE);
                id_verified.setText(R.string.verified);
            } else {
                if (owner.getPlayerId() != null) {
                    verified_wrapper.setVisibility(View.VISIBLE);
                    verified_badge.setVisibility(View.GONE);
                    id_verified.setText(R.string.unofficial_parenthesis);
                } else {
                    verified_wrapper.setVisibility(View.GONE);
                }
            }

            // The avatar follows the same rule as in the match header: currentUser's thumbnail
            // when the owner is the current user, the owner's otherwise.
            if (AppPreferences.isCurrentUser(activity, owner)) {
                int roundedPlaceholderResId = EntityCache.getAvatarResId(activity, currentUser.getId());
                String teamThumbnail = currentUser.getThumbnailUrl();
                DraweeLoader.getInstance().loadStringOrResource(ownerThumbnail, 75, teamThumbnail, roundedPlaceholderResId);
            } else {
                int roundedPlaceholderResId = EntityCache.getAvatarResId(activity, owner.getId());
                String teamThumbnail = owner.getThumbnailUrl();
                DraweeLoader.getInstance().loadStringOrResource(ownerThumbnail, 75, teamThumbnail, roundedPlaceholderResId);
            }

            // When the current user's country is CY, an owner whose code is TR, in any case, gets
            // an empty code passed to loadFlagImage; every other code, and every code for other
            // viewers, passes through unchanged.
            if (owner.getCountryCode() != null) {
                country_wrapper.setVisibility(View.VISIBLE);
                if (AppPreferences.isCurrentUserCountry(itemView.getContext(), "CY")) {
                    AppUtils.loadFlagImage(itemView.getContext(), country_icon, "TR".equalsIgnoreCase(owner.getCountryCode()) ? "" : owner.getCountryCode(), owner.getCountryName(), false);
                } else {
                    AppUtils.loadFlagImage(itemView.getContext(), country_icon, owner.getCountryCode(), owner.getCountryName(), false);
                }
            } else {
                country_wrapper.setVisibility(View.GONE);
            }


            // Same comment formula as the match header: replies minus likes minus one, never below
            // zero.
            int likes = CommentsAdapter.this.thread.getLikeCount();
            int comments = CommentsAdapter.this.thread.getReplyCount() - likes - 1;
            if (comments < 0) {
                comments = 0;
            }

            // points_text
            Long points = CommentsAdapter.this.thread.getTotalPoints();
            if (points > 0) {
                points_text.setText(FormatUtils.abbreviateNumber(points));
                if (points == 1) {
                    points_word.setText(R.string.point);
                } else {
                    points_word.setText(R.string.points);
                }
            } else {
                points_word.setText(R.string.points);
                points_text.setText("0");
            }

            // comments_text
            if (comments > 0) {
                if (comments == 1) {
                    comments_word.setText(R.string.comment);
                } else {
                    comments_word.setText(R.string.comments);
                }
                comments_text.setText(FormatUtils.abbreviateNumber(comments));
            } else {
                comments_word.setText(R.string.comments);
                comments_text.setText("0");
            }

            itemView.setOnClickListener(this);
            id_btn_commments_wrapper.setOnClickListener(this);

            Date date = CommentsAdapter.this.thread.getCreatedDate();
            String postDate = DateText.formatTimeAgo(activity, date);
            post_date.setText(postDate);

            ownerThumbnailWrapper.setOnClickListener(this);

            // The like button is shown here and then hidden below when there is no hub group, so
            // the last call decides.
            id_btn_like_wrapper.setVisibility(View.VISIBLE);

            if (AppPreferences.getHubGroup(activity) == null) {
                id_btn_like_wrapper.setVisibility(View.INVISIBLE);
            }

            boolean isLiked = CommentsAdapter.this.thread.hasLikesOrComments(currentUser);
            if (isLiked) {
                id_btn_like.setImageResource(R.drawable.ic_v_heart);
                ColorUtils.tintDrawable(id_btn_like.getDrawable(), androidx.core.content.ContextCompat.getColor(activity, R.color.dark_red));
            } else {
                id_btn_like.setImageResource(R.drawable.ic_v_heart_o);
                ColorUtils.tintDrawable(id_btn_like.getDrawable(), androidx.core.content.ContextCompat.getColor(activity, R.color.text_color_lighter));
            }
            int resImage = isLiked ? R.drawable.ic_like_on : R.drawable.ic_like_off;

            DraweeLoader.getInstance().loadResource(id_btn_like, resImage);

            id_btn_like_wrapper.setOnLongClickListener(this);
            id_btn_like_wrapper.setOnClickListener(this);

            // Repost line and names follow the match header's rules.
            if (repostedBy != null && !repostedBy.getId().equals(owner.getId())) {
                repost_header.setVisibility(View.VISIBLE);
                if (AppPreferences.isCurrentUser(activity, repostedBy)) {
                    repost_header_reposter.setText(R.string.reposted_by_you);
                } else {
                    String hub = activity.getString(R.string.reposted_ago);
                    String reposter = "" + repostedBy.buildName(true);
                    hub = hub.replace("{name}", reposter);
                    repost_header_reposter.setText(hub);
                }
                repost_header.setOnClickListener(this);
            } else {
                repost_header.setVisibility(View.GONE);
            }

            id_article_owner_name.setText(owner.buildName(false));
            id_article_owner_username.setText("@" + owner.buildName(true));
            id_article_owner_name.setOnClickListener(this);
            id_article_owner_username.setOnClickListener(this);

            List<Post> imageAttachments = new ArrayList<>();
            List<Post> youTubeItems = new ArrayList<>();
            List<Post> audioAttachments = new ArrayList<>();
            List<Post> documentAttachments = new ArrayList<>();
            List<LinkPreview> linkAttachments = new ArrayList<>();

            // A null body or title counts as an empty string, and both are trimmed, so
            // whitespace-only text is treated as missing.
            String body = CommentsAdapter.this.thread.getBody();
            if (body == null) {
                body = "";
            }
            String bodyString = body.trim();

            String title = CommentsAdapter.this.thread.getTitle();
            if (title == null) {
                title = "";
            }
            String titleString = title.trim();

            // Each link URL is cut out of the body and title so only its preview shows it. YouTube
            // links with a video id and links that isBitchuteContent accepts go to the video
            // tiles, others to link previews; a YouTube link whose id cannot be extracted is
            // dropped from both.
            final boolean hasLinks = CommentsAdapter.this.thread.getLinks() != null && CommentsAdapter.this.thread.getLinks().size() > 0;
            if (hasLinks) {
                for (final LinkPreview link : CommentsAdapter.this.thread.getLinks()) {
                    if (link.getUrl() == null) {
                        continue;
                    }
                    if (link.getUrl().trim().length() > 0) {
                        bodyString = bodyString.replace(link.getUrl().trim(), "");
                        titleString = titleString.replace(link.getUrl().trim(), "");
                    }
                    if (AppUtils.isYoutubeContent(link)) {
                        String vid = AppUtils.extractVideoId(link.getUrl());
                        if (vid != null && vid.trim().length() > 0) {
                            final YouTubeItem youtubeItem = new YouTubeItem(vid, link.getUrl());
                            youTubeItems.add(youtubeItem);
                        }
                    } else if (AppUtils.isBitchuteContent(link)) {
                        youTubeItems.add(new BitChuteBlock(link));
                    } else {
                        linkAttachments.add(link);
                    }
                }

                // The shop button opens the first entry of getLinks(), which need not be the first
                // preview shown when earlier links went to the video tiles.
                if (isPromo) {
                    id_go_to_shop_wrapper.setVisibility(View.VISIBLE);
                    if (hasShop) {
                        id_go_to_shop.setText(R.string.visit_shop);
                    } else {
                        id_go_to_shop.setText(R.string.leatn_more);
                    }
                    id_go_to_shop_wrapper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LinkPreview link = CommentsAdapter.this.thread.getLinks().get(0);
                            String url = link.getUrl();
                            if (url == null) {
                                return;
                            }
                            AppUtils.openUrlInCustomTab(activity, url);
                        }
                    });
                } else {
                    id_go_to_shop_wrapper.setVisibility(View.GONE);
                }
            } else {
                id_go_to_shop_wrapper.setVisibility(View.GONE);
            }

            boolean hasLive = false;

            // Attachments are sorted by id ascending, in place and under a lock on the list, then
            // split: type 1 to audio, type 2 to the video tiles after the links, other non-images
            // to documents, and images to the image tiles.
            List<MediaFile> files = CommentsAdapter.this.thread.getAttachments();
            if (files != null) {
                synchronized (files) {
                    Collections.sort(files, new Comparator<MediaFile>() {
                        @Override
                        public int compare(MediaFile attachedFile, MediaFile attachedFile2) {
                            return (int) (attachedFile.getId() - attachedFile2.getId());
                        }
                    });
                    for (MediaFile attachedFile : files) {
                        // hasLive turns true at the first trashed file and stays true; it shows
                        // the live_shot marker.
                        if (!hasLive) {
                            hasLive = attachedFile.isTrashed();
                        }
                        if (attachedFile.getMediaType() == 1) {
                            audioAttachments.add(new AttachmentBlock(attachedFile));
                        } else if (attachedFile.getMediaType() == 2) {
                            youTubeItems.add(new AttachmentBlock(attachedFile));
                        } else if (!attachedFile.isImage()) {
                            documentAttachments.add(new AttachmentBlock(attachedFile));
                        } else {
                            imageAttachments.add(new AttachmentBlock(attachedFile));
                        }
                    }
                }
            }


            if (hasLive) {
                live_shot.setVisibility(View.VISIBLE);
            } else {
                live_shot.setVisibility(View.GONE);
            }

            // Taps on linked text: strings starting with @ or #, and valid emails, are ignored
            // here; anything else is opened in a custom tab with failures swallowed. onAction lets
            // a tap on plain text click the whole row.
            ActionCallbackBase listener = new ActionCallbackBase() {
                @Override
                public void onValueChanged(Object object) {
                    if (object != null && object instanceof String) {
                        String str = ((String) object).trim();
                        if (!str.startsWith("@") && !str.startsWith("#") && !InviteSharer.isValidEmail(str)) {
                            try {
                                AppUtils.openUrlInCustomTab(activity, str);
                            } catch (Exception ex) {
                                // do nothing
                            }
                        }
                    }
                }

                @Override
                public void onAction() {
                    itemView.performClick();
                }
            };

            // One leading newline and then one leading <br> are removed, in that order: "\n<br>Hi"
            // becomes "Hi", while "<br>\nHi" becomes "\nHi".
            if (titleString != null && titleString.trim().length() > 0) {
                if (titleString.startsWith("\n")) {
                    titleString = titleString.replaceFirst("\n", "");
                }
                if (titleString.startsWith("<br>")) {
                    titleString = titleString.replaceFirst("<br>", "");
                }
                id_title.setVisibility(View.VISIBLE);
                AppUtils.setLinkText(activity, titleString, id_title, listener);
            } else {
                id_title.setVisibility(View.GONE);
            }

            // The body is compared with the title after the title has been stripped, so identical
            // text is shown once, in the title.
            if (bodyString != null && bodyString.trim().length() > 0 && !bodyString.equals(titleString)) {
                if (bodyString.startsWith("\n")) {
                    bodyString = bodyString.replaceFirst("\n", "");
                }
                final String messageString = bodyString.startsWith("<br>") ? bodyString.replaceFirst("<br>", "") : bodyString;
                id_body.setVisibility(View.VISIBLE);
                AppUtils.setLinkText(activity, messageString, id_body, listener);
            } else {
                id_body.setVisibility(View.GONE);
            }

            if (imageWidth <= 0) {
                // the attachment width is measured once, then everything is rebound
                if (imageWidth < 0) {
                    // Setting 0 before adding the listener stops later binds from adding another;
                    // only -1 adds one, and while imageWidth stays at or below 0 all attachment
                    // sections are skipped.
                    imageWidth = 0;
                    itemView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // remove listener
                                    itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    // The measured width of image_items is written through
                                    // getAdapter(), then every row rebinds and draws its
                                    // attachments at that width.
                                    getAdapter().imageWidth = image_items.getWidth();
                                    notifyDataSetChanged();
                                }
                            }
                    );
                }
            } else {
                // Images: at most four, in a layout chosen by count, in a row whose height is
                // three fifths of imageWidth, so 1000 px wide gives 600 px. A fifth image onward
                // is not shown.
                if (imageAttachments.size() > 0) {
                    image_items.setVisibility(View.VISIBLE);
                    image_items.removeAllViews();
                    int totalItems = imageAttachments.size();
                    if (totalItems > 4) {
                        totalItems = 4;
                    }
                    LinearLayout.LayoutParams layout = new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, (imageWidth * 3 ) / 5);
                    layout.topMargin = 15;
                    if (totalItems == 1) {
                        Post attachment = imageAttachments.get(0);

                        final View inflatedHolder = View.inflate(activity, R.layout.post_image, null);
                        image_items.addView(inflatedHolder, layout);
                        ImageView imageView = (ImageView) inflatedHolder.findViewById(R.id.image);
                        View imageWrapper = inflatedHolder.findViewById(R.id.image_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button),
                                imageView,
                                imageWrapper,
                                attachment,
                                CommentsAdapter.this.thread);

                        // A single YouTube or BitChuteBlock tile also shows the host of
                        // getItemUrl() with a copy button.
                        if (attachment instanceof YouTubeItem || attachment instanceof BitChuteBlock) {
                            View inflatedWrapper = inflatedHolder.findViewById(R.id.link_text_wrapper);
                            TextView textView = (TextView) inflatedHolder.findViewById(R.id.link_text);
                            View copyLink = inflatedHolder.findViewById(R.id.copy_link);
                            inflatedWrapper.setVisibility(View.VISIBLE);
                            final String linkUrl = attachment.getItemUrl();
                            textView.setText(Html.fromHtml(UrlUtils.getHost(linkUrl)));
                            copyLink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clipData = ClipData.newPlainText(linkUrl, linkUrl);
                                    cm.setPrimaryClip(clipData);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });
                        }

                    } else if (totalItems == 2) {
                        // Two tiles share post_image_two; each tile has its own image, wrapper and
                        // play button id, so both can carry an overlay.
                        Post source1 = imageAttachments.get(0);
                        Post source2 = imageAttachments.get(1);

                        final View inflatedHolder = View.inflate(activity, R.layout.post_image_two, null);
                        image_items.addView(inflatedHolder, layout);
                        ImageView imageView1 = (ImageView) inflatedHolder.findViewById(R.id.image_one);
                        View imageWrapper1 = inflatedHolder.findViewById(R.id.image_one_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button),
                                imageView1,
                                imageWrapper1,
                                source1,
                                CommentsAdapter.this.thread);

                        ImageView imageView2 = (ImageView) inflatedHolder.findViewById(R.id.image_two);
                        View imageWrapper2 = inflatedHolder.findViewById(R.id.image_two_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_two),
                                imageView2,
                                imageWrapper2,
                                source2,
                                CommentsAdapter.this.thread);

                    } else if (totalItems == 3) {
                        // Three tiles use post_image_three, filled from the first three entries in
                        // sort order.
                        Post source1 = imageAttachments.get(0);
                        Post source2 = imageAttachments.get(1);
                        Post source3 = imageAttachments.get(2);

                        final View inflatedHolder = View.inflate(activity, R.layout.post_image_three, null);
                        image_items.addView(inflatedHolder, layout);
                        ImageView imageView1 = (ImageView) inflatedHolder.findViewById(R.id.image_one);
                        View imageWrapper1 = inflatedHolder.findViewById(R.id.image_one_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button),
                                imageView1,
                                imageWrapper1,
                                source1,
                                CommentsAdapter.this.thread);

                        ImageView imageView2 = (ImageView) inflatedHolder.findViewById(R.id.image_two);
                        View imageWrapper2 = inflatedHolder.findViewById(R.id.image_two_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_two),
                                imageView2,
                                imageWrapper2,
                                source2,
                                CommentsAdapter.this.thread);

                        ImageView imageView3 = (ImageView) inflatedHolder.findViewById(R.id.image_three);
                        View imageWrapper3 = inflatedHolder.findViewById(R.id.image_three_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_three),
                                imageView3,
                                imageWrapper3,
                                source3,
                                CommentsAdapter.this.thread);

                    } else if (totalItems == 4) {
                        // Four tiles use post_image_four, the largest layout; this is why the
                        // count is capped at four.
                        Post source1 = imageAttachments.get(0);
                        Post source2 = imageAttachments.get(1);
                        Post source3 = imageAttachments.get(2);
                        Post source4 = imageAttachments.get(3);

                        final View inflatedHolder = View.inflate(activity, R.layout.post_image_four, null);
                        image_items.addView(inflatedHolder, layout);
                        ImageView imageView1 = (ImageView) inflatedHolder.findViewById(R.id.image_one);
                        View imageWrapper1 = inflatedHolder.findViewById(R.id.image_one_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button),
                                imageView1,
                                imageWrapper1,
                                source1,
                                CommentsAdapter.this.thread);

                        ImageView imageView2 = (ImageView) inflatedHolder.findViewById(R.id.image_two);
                        View imageWrapper2 = inflatedHolder.findViewById(R.id.image_two_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_two),
                                imageView2,
                                imageWrapper2,
                                source2,
                                CommentsAdapter.this.thread);

                        ImageView imageView3 = (ImageView) inflatedHolder.findViewById(R.id.image_three);
                        View imageWrapper3 = inflatedHolder.findViewById(R.id.image_three_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_three),
                                imageView3,
                                imageWrapper3,
                                source3,
                                CommentsAdapter.this.thread);

                        ImageView imageView4 = (ImageView) inflatedHolder.findViewById(R.id.image_four);
                        View imageWrapper4 = inflatedHolder.findViewById(R.id.image_four_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_four),
                                imageView4,
                                imageWrapper4,
                                source4,
                                CommentsAdapter.this.thread);
                    }
                } else {
                    image_items.setVisibility(View.GONE);
                    image_items.removeAllViews();
                }


                // Video tiles follow the image rules: links first in link order, then type 2
                // attachments by id, capped at four, at three fifths of imageWidth.
                if (youTubeItems.size() > 0) {
                    video_items.setVisibility(View.VISIBLE);
                    video_items.removeAllViews();
                    int totalItems = youTubeItems.size();
                    if (totalItems > 4) {
                        totalItems = 4;
                    }
                    LinearLayout.LayoutParams layout = new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, (imageWidth * 3 ) / 5);
                    layout.topMargin = 15;
                    if (totalItems == 1) {
                        Post attachment = youTubeItems.get(0);

                        // A single video uses the one-image layout, and the link host line below
                        // applies to YouTube and BitChuteBlock tiles.
                        final View inflatedHolder = View.inflate(activity, R.layout.post_image, null);
                        video_items.addView(inflatedHolder, layout);
                        ImageView imageView = (ImageView) inflatedHolder.findViewById(R.id.image);
                        View imageWrapper = inflatedHolder.findViewById(R.id.image_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button),
                                imageView,
                                imageWrapper,
                                attachment,
                                CommentsAdapter.this.thread);

                        if (attachment instanceof YouTubeItem || attachment instanceof BitChuteBlock) {
                            View inflatedWrapper = inflatedHolder.findViewById(R.id.link_text_wrapper);
                            TextView textView = (TextView) inflatedHolder.findViewById(R.id.link_text);
                            View copyLink = inflatedHolder.findViewById(R.id.copy_link);
                            inflatedWrapper.setVisibility(View.VISIBLE);
                            final String linkUrl = attachment.getItemUrl();
                            textView.setText(Html.fromHtml(UrlUtils.getHost(linkUrl)));
                            copyLink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clipData = ClipData.newPlainText(linkUrl, linkUrl);
                                    cm.setPrimaryClip(clipData);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });
                        }

                    } else if (totalItems == 2) {
                        // Two video tiles reuse post_image_two exactly as the image section does.
                        Post source1 = youTubeItems.get(0);
                        Post source2 = youTubeItems.get(1);

                        final View inflatedHolder = View.inflate(activity, R.layout.post_image_two, null);
                        video_items.addView(inflatedHolder, layout);
                        ImageView imageView1 = (ImageView) inflatedHolder.findViewById(R.id.image_one);
                        View imageWrapper1 = inflatedHolder.findViewById(R.id.image_one_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button),
                                imageView1,
                                imageWrapper1,
                                source1,
                                CommentsAdapter.this.thread);

                        ImageView imageView2 = (ImageView) inflatedHolder.findViewById(R.id.image_two);
                        View imageWrapper2 = inflatedHolder.findViewById(R.id.image_two_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_two),
                                imageView2,
                                imageWrapper2,
                                source2,
                                CommentsAdapter.this.thread);

                    } else if (totalItems == 3) {
                        Post source1 = youTubeItems.get(0);
                        Post source2 = youTubeItems.get(1);
                        Post source3 = youTubeItems.get(2);

                        final View inflatedHolder = View.inflate(activity, R.layout.post_image_three, null);
                        video_items.addView(inflatedHolder, layout);
                        ImageView imageView1 = (ImageView) inflatedHolder.findViewById(R.id.image_one);
                        View imageWrapper1 = inflatedHolder.findViewById(R.id.image_one_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button),
                                imageView1,
                                imageWrapper1,
                                source1,
                                CommentsAdapter.this.thread);

                        ImageView imageView2 = (ImageView) inflatedHolder.findViewById(R.id.image_two);
                        View imageWrapper2 = inflatedHolder.findViewById(R.id.image_two_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_two),
                                imageView2,
                                imageWrapper2,
                                source2,
                                CommentsAdapter.this.thread);

                        ImageView imageView3 = (ImageView) inflatedHolder.findViewById(R.id.image_three);
                        View imageWrapper3 = inflatedHolder.findViewById(R.id.image_three_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_three),
                                imageView3,
                                imageWrapper3,
                                source3,
                                CommentsAdapter.this.thread);

                    } else if (totalItems == 4) {
                        Post source1 = youTubeItems.get(0);
                        Post source2 = youTubeItems.get(1);
                        Post source3 = youTubeItems.get(2);
                        Post source4 = youTubeItems.get(3);

                        final View inflatedHolder = View.inflate(activity, R.layout.post_image_four, null);
                        video_items.addView(inflatedHolder, layout);
                        ImageView imageView1 = (ImageView) inflatedHolder.findViewById(R.id.image_one);
                        View imageWrapper1 = inflatedHolder.findViewById(R.id.image_one_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button),
                                imageView1,
                                imageWrapper1,
                                source1,
                                CommentsAdapter.this.thread);

                        ImageView imageView2 = (ImageView) inflatedHolder.findViewById(R.id.image_two);
                        View imageWrapper2 = inflatedHolder.findViewById(R.id.image_two_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_two),
                                imageView2,
                                imageWrapper2,
                                source2,
                                CommentsAdapter.this.thread);

                        ImageView imageView3 = (ImageView) inflatedHolder.findViewById(R.id.image_three);
                        View imageWrapper3 = inflatedHolder.findViewById(R.id.image_three_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_three),
                                imageView3,
                                imageWrapper3,
                                source3,
                                CommentsAdapter.this.thread);

                        ImageView imageView4 = (ImageView) inflatedHolder.findViewById(R.id.image_four);
                        View imageWrapper4 = inflatedHolder.findViewById(R.id.image_four_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_four),
                                imageView4,
                                imageWrapper4,
                                source4,
                                CommentsAdapter.this.thread);
                    }
                } else {
                    video_items.setVisibility(View.GONE);
                    video_items.removeAllViews();
                }


                // Audio rows stack one per file at wrap-content height, at most four.
                if (audioAttachments.size() > 0) {
                    audio_items.setVisibility(View.VISIBLE);
                    audio_items.removeAllViews();
                    int totalItems = audioAttachments.size();
                    if (totalItems > 4) {
                        totalItems = 4;
                    }
                    LinearLayout.LayoutParams layout = new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layout.topMargin = 15;
                    for (int i = 0; i < totalItems; i++) {
                        Post source = audioAttachments.get(i);
                        final View inflatedHolder = View.inflate(activity, R.layout.post_audio, null);
                        audio_items.addView(inflatedHolder, layout);
                        bindAudioView(inflatedHolder, source);
                    }
                } else {
                    audio_items.setVisibility(View.GONE);
                    audio_items.removeAllViews();
                }


                // Document rows have no cap: every non-image attachment that is neither type 1 nor
                // type 2 gets its own row.
                if (documentAttachments.size() > 0) {
                    rest_items.setVisibility(View.VISIBLE);
                    rest_items.removeAllViews();
                    int totalItems = documentAttachments.size();
                    LinearLayout.LayoutParams layout = new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layout.topMargin = 15;
                    for (int i = 0; i < totalItems; i++) {
                        Post source = documentAttachments.get(i);
                        final View inflatedHolder = View.inflate(activity, R.layout.post_document, null);
                        rest_items.addView(inflatedHolder, layout);
                        bindDocumentView(inflatedHolder, source);
                    }
                } else {
                    rest_items.setVisibility(View.GONE);
                    rest_items.removeAllViews();
                }


                 // Up to four link previews; each picks its layout with createLinkView and its
                 // height by image width.
                 if (linkAttachments.size() > 0) {
                    link_items.setVisibility(View.VISIBLE);
                    link_items.removeAllViews();
                    int totalItems = linkAttachments.size();
                    if (totalItems > 4) {
                            totalItems = 4;
                    }
                    for (int i = 0; i < totalItems; i++) {
                        LinkPreview link = linkAttachments.get(i);

                        LinearLayout.LayoutParams layout;
                        // A preview image wider than 500 pixels gets the big layout at three
                        // fifths of imageWidth; smaller ones wrap their content.
                        if (link.getImageWidth() > 500) {
                            layout = new LinearLayoutCompat.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ( imageWidth * 3 ) / 5 );
                            layout.topMargin = 15;
                        } else {
                            layout = new LinearLayoutCompat.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layout.topMargin = 15;
                        }
                        final View inflatedHolder = createLinkView(link);

                        link_items.addView(inflatedHolder, layout);
                        bindLinkView(inflatedHolder, link);
                    }
                 } else {
                    link_items.setVisibility(View.GONE);
                    link_items.removeAllViews();
                 }

            }
            // The event card and the poll sit outside the imageWidth check, so they show on the
            // first bind too.
            if (CommentsAdapter.this.thread.getAssignee() != null) {
                upcoming_event.setVisibility(View.VISIBLE);
                bindEvent(CommentsAdapter.this.thread);
            } else {
                upcoming_event.setVisibility(View.GONE);
            }

            // A poll id triggers loadPoll, which may draw later from its task; no poll id hides
            // the card.
            if (CommentsAdapter.this.thread.getPollId() != null) {
                loadPoll();
            } else {
                poll.setVisibility(View.GONE);
            }
        }

        /**
         * Lets the nested layout listener reach the adapter's imageWidth field from inside its
         * anonymous class.
         */
        final CommentsAdapter getAdapter() {
            return CommentsAdapter.this;
        }
    }

    /**
     * Reply row. Its source is either a loaded Post2 or a PostDraft still being sent, in which
     * case the draft's payload must be a Post2. Below the reply it can quote the message it
     * answers.
     */
    public class ViewHolderNormalN extends RecyclerView.ViewHolder {
        /**
         * Connecting lines are set INVISIBLE on every bind.
         */
        @BindView(R.id.connecting_line_top)
        View connecting_line_top;
        @BindView(R.id.connecting_line_bottom)
        View connecting_line_bottom;
        @BindView (R.id.post_date)
        TextView post_date;
        @BindView (R.id.post_owner)
        TextView post_owner;

        @BindView(R.id.reply)
        View reply;
        @BindView(R.id.progress)
        View progress;

        @BindView(R.id.id_btn_admin_delete)
        View id_btn_admin_delete;
        @BindView(R.id.id_btn_options)
        View id_btn_options;
        @BindView(R.id.admin)
        TextView admin;

        @BindView(R.id.id_article_owner_img_wrapper)
        View ownerThumbnailWrapper;
        @BindView(R.id.id_article_owner_username)
        TextView id_article_owner_username;
        @BindView(R.id.id_article_owner_image)
        ImageView ownerThumbnail;
        @BindView(R.id.id_verified)
        TextView id_verified;
        @BindView(R.id.verified_wrapper)
        View verified_wrapper;
        @BindView(R.id.verified_badge)
        ImageView verified_badge;

        @BindView (R.id.id_title)
        TextView id_title;
        @BindView(R.id.live_shot)
        View live_shot;
        @BindView(R.id.country_wrapper)
        View country_wrapper;
        @BindView(R.id.country_icon)
        ImageView country_icon;

        @BindView(R.id.rest_items)
        LinearLayoutCompat rest_items;
        @BindView(R.id.link_items)
        LinearLayoutCompat link_items;
        @BindView(R.id.image_items)
        LinearLayoutCompat image_items;
        @BindView(R.id.audio_items)
        LinearLayoutCompat audio_items;
        @BindView(R.id.video_items)
        LinearLayoutCompat video_items;


        /**
         * Views of the quoted parent reply, drawn only when the reply answers another reply.
         */
        @BindView(R.id.parent_reply_wrapper)
        View parent_reply_wrapper;
        @BindView(R.id.parent_admin)
        TextView parent_admin;
        @BindView (R.id.parent_post_owner)
        TextView parent_post_owner;
        @BindView (R.id.parent_post_date)
        TextView parent_post_date;
        @BindView (R.id.parent_id_article_owner_username)
        TextView parent_id_article_owner_username;
        @BindView (R.id.parent_id_title)
        TextView parent_id_title;
        @BindView(R.id.parent_live_shot)
        View parent_live_shot;


        @BindView(R.id.parent_rest_items)
        LinearLayoutCompat parent_rest_items;
        @BindView(R.id.parent_link_items)
        LinearLayoutCompat parent_link_items;
        @BindView(R.id.parent_image_items)
        LinearLayoutCompat parent_image_items;
        @BindView(R.id.parent_audio_items)
        LinearLayoutCompat parent_audio_items;
        @BindView(R.id.parent_video_items)
        LinearLayoutCompat parent_video_items;

        /**
         * The wrapper last bound; the delete handlers remove this exact object from contentItems.
         */
        Post post;

        public ViewHolderNormalN(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Binds a reply or a draft in flight: author, badges, date or progress, option and
         * admin-delete buttons, text, attachments, the reply button and an optional quote of the
         * message it answers.
         */
        public void bind(final Post item) {
            this.post = item;
            verified_wrapper.setVisibility(View.GONE);
            // Row taps pass the author's username to itemListener; draft rows do nothing, because
            // their source is a PostDraft rather than a Post2.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener == null) {
                        return;
                    }
                    if (post.getSource() != null && post.getSource() instanceof Post2) {
                        Post2 hub = (Post2) post.getSource();
                        if (hub.getOwner() != null && hub.getOwner().getUsername() != null) {
                            itemListener.onUrlOpened(hub.getOwner().getUsername());
                        }
                    }
                }
            });

            id_btn_admin_delete.setVisibility(View.GONE);
            Entity source = post.getSource();
            Post2 tmpThread = null;
            boolean isInProgress = false, isOthersPost = false;
            // A draft row is drawn from its payload, which is cast to Post2, and marked as in
            // progress.
            if (source instanceof Post2) {
                tmpThread = (Post2) source;
            } else if (source instanceof PostDraft) {
                tmpThread = (Post2) (((PostDraft) source).getPayload());
                isInProgress = true;
            }
            final Post2 cloudThread = tmpThread;
            // The author comes from getAuthor(), not getOwner() as in the header.
            final Contact owner = cloudThread.getAuthor();
            if (cloudThread.getMemberRole() != null && cloudThread.getMemberRole().getLevel() >= MemberRole.MANAGER.getLevel()) {
                admin.setVisibility(View.VISIBLE);
            } else {
                admin.setVisibility(View.GONE);
            }

            if (owner.isVerified()) {
                verified_wrapper.setVisibility(View.VISIBLE);
                verified_badge.setVisibility(View.VISIBLE);
                id_verified.setText(R.string.verified);
            } else {
                if (owner.getPlayerId() != null) {
                    verified_wrapper.setVisibility(View.VISIBLE);
                    verified_badge.setVisibility(View.GONE);
                    id_verified.setText(R.string.unofficial_parenthesis);
                } else {
                    verified_wrapper.setVisibility(View.GONE);
                }
            }


            // The viewer is read from preferences on every bind, apart from currentUser; a null
            // viewer makes every reply count as someone else's.
            final Contact viewer = AppPreferences.getCurrentUserFromContext(activity);
            boolean isCurrentUser = viewer != null && owner.getId().equals(viewer.getId());

            int roundedPlaceholderResId = EntityCache.getAvatarResId(activity, owner.getId());
            String teamThumbnail = owner.getThumbnailUrl();
            DraweeLoader.getInstance().loadStringOrResource(ownerThumbnail, 75, teamThumbnail, roundedPlaceholderResId);

            // Unlike the header, these taps open the author's profile even when it is the current
            // user.
            ownerThumbnailWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openContactDetails(activity, owner, null);
                }
            });

            post_owner.setText(Html.fromHtml(owner.buildName(false)));
            post_owner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openContactDetails(activity, owner, null);
                }
            });
            id_article_owner_username.setText("@" + owner.buildName(true));
            id_article_owner_username.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openContactDetails(activity, owner, null);
                }
            });

            if (owner.getCountryCode() != null) {
                country_wrapper.setVisibility(View.VISIBLE);

                if (AppPreferences.isCurrentUserCountry(itemView.getContext(), "CY")) {
                    AppUtils.loadFlagImage(itemView.getContext(), country_icon, "TR".equalsIgnoreCase(owner.getCountryCode()) ? "" : owner.getCountryCode(), owner.getCountryName(), false);
                } else {
                    AppUtils.loadFlagImage(itemView.getContext(), country_icon, owner.getCountryCode(), owner.getCountryName(), false);
                }
            } else {
                country_wrapper.setVisibility(View.GONE);
            }

            Date date = cloudThread.getCreatedDate();
            String postDate = DateText.formatTimeAgo(activity, date);

            // The date is hidden first; a draft in flight, or a reply whose id is in pendingIds,
            // shows progress without date, options or reply button.
            post_date.setVisibility(View.GONE);
            if (isInProgress) {
                id_btn_options.setVisibility(View.GONE);
                reply.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
            } else {
                Long msgId = cloudThread.getId();
                if (msgId != null && pendingIds.contains(msgId)) {
                    progress.setVisibility(View.VISIBLE);
                    id_btn_options.setVisibility(View.GONE);
                    reply.setVisibility(View.GONE);
                } else {
                    // A settled reply shows its date and reply button, with the options button
                    // only on the viewer's own reply.
                    progress.setVisibility(View.GONE);
                    post_date.setVisibility(View.VISIBLE);
                    post_date.setText(postDate);
                    if (!isCurrentUser) {
                        id_btn_options.setVisibility(View.GONE);
                        isOthersPost = true;
                    } else {
                        id_btn_options.setVisibility(View.VISIBLE);
                    }
                    reply.setVisibility(View.VISIBLE);
                }
            }

            // On someone else's reply, the delete button shows when the current user is owner or
            // manager of the reply's room, taken from getRoom() or rebuilt from the group id.
            if (isOthersPost) {
                Room team = cloudThread.getRoom();
                if (team == null && cloudThread.getGroupId() != null) {
                    team = new Room();
                    team.setId(cloudThread.getGroupId());
                }
                if (team != null) {
                    MemberRole teamMember = AppPreferences.getRoleForUser(currentUser, team.getId());
                    // has admin role
                    if (teamMember != null && RoleUtils.isOwnerOrManager(teamMember.getValue())) {
                        id_btn_admin_delete.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The listener is set on every bind, even when the button is hidden. Confirming
            // deletes silently and removes the row at once, without waiting for DeleteThreadTask.
            id_btn_admin_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConfirmDeleteDialogFragment dialog = ConfirmDeleteDialogFragment.newInstance(
                            R.string.delete_post_title, R.string.delete_post_reply_message, R.string.button_delete, R.string.button_cancel);
                    dialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                        @Override
                        public void onConfirm() {

                            Draft target = new Draft(cloudThread);
                            target.setId(cloudThread.getId());
                            DeleteThreadTask task = new DeleteThreadTask(activity, null, null, target, new DeleteThreadTask.DeleteListener() {
                                @Override
                                public void onDeleted(Room team, Post2 cloudThread, Draft draft) {

                                }
                            });
                            task.setSilent(true);
                            task.start();
                            // The row leaves before the task reports back; getAdapterPosition
                            // still returns the old position because the removal has not been
                            // notified yet.
                            contentItems.remove(post);
                            getAdapter().notifyItemRemoved(getAdapterPosition());
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onSecondaryConfirm() {

                        }
                    });
                    dialog.showDialog(activity.getSupportFragmentManager());
                }
            });

            // Opens the menu from ActionMenus.postSpamMenu for the viewer and this reply. Only the
            // delete_post and edit_post keys are handled; a null or empty key is ignored.
            id_btn_options.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    QuickOptionsDialogFragment.ItemClickListener listener = new QuickOptionsDialogFragment.ItemClickListener() {
                        @Override
                        public void onItemClick(QuickAction action) {
                            if (action.getKey() == null || action.getKey().length() <= 0) {
                                return;
                            }
                            if (action.getKey().equals("delete_post")) {
                                ConfirmDeleteDialogFragment dialog = ConfirmDeleteDialogFragment.newInstance(
                                        R.string.delete_post_title, R.string.delete_post_reply_message, R.string.button_delete, R.string.button_cancel);
                                dialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                                    @Override
                                    public void onConfirm() {

                                        Draft target = new Draft(cloudThread);
                                        target.setId(cloudThread.getId());
                                        DeleteThreadTask task = new DeleteThreadTask(activity, null, null, target, new DeleteThreadTask.DeleteListener() {
                                            @Override
                                            public void onDeleted(Room team, Post2 cloudThread, Draft draft) {

                                            }
                                        });
                                        task.setSilent(true);
                                        task.start();
                                        // Same immediate removal as the admin delete: the list
                                        // first, then the notify at the row's old position.
                                        contentItems.remove(post);
                                        getAdapter().notifyItemRemoved(getAdapterPosition());
                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onSecondaryConfirm() {

                                    }
                                });
                                dialog.showDialog(activity.getSupportFragmentManager());
                            } else if (action.getKey().equals("edit_post")) {
                                // Edit hands a Draft of the reply, with its id, and this row's
                                // position to replyListener.onItemUpdated; with no listener
                                // nothing happens.
                                if (replyListener != null) {
                                    Draft mDraft = new Draft(cloudThread);
                                    mDraft.setId(cloudThread.getId());
                                    replyListener.onItemUpdated(mDraft, getAdapterPosition());
                                }
                            }
                        }
                    };
                    ActionMenus.postSpamMenu(activity, viewer, cloudThread, listener)
                            .showDialog(activity.getSupportFragmentManager());

                }
            });

            // Reply text comes from getBody(), untrimmed, and shows in id_title.
            CharSequence title = cloudThread.getBody();
            if (title == null) {
                title = "";
            }
            String titleString = title.toString();

            live_shot.setVisibility(View.GONE);

            List<Post> imageAttachments = new ArrayList<>();
            List<Post> youTubeItems = new ArrayList<>();
            List<Post> audioAttachments = new ArrayList<>();
            List<Post> documentAttachments = new ArrayList<>();
            List<LinkPreview> linkAttachments = new ArrayList<>();

            // Link URLs are cut from the text and sorted into video tiles and link previews as in
            // the header; a YouTube link without an id is dropped.
            final boolean hasLinks = cloudThread.getLinks() != null && cloudThread.getLinks().size() > 0;
            if (hasLinks) {
                for (final LinkPreview link : cloudThread.getLinks()) {
                    if (link.getUrl() == null) {
                        continue;
                    }
                    if (link.getUrl().trim().length() > 0) {
                        titleString = titleString.replace(link.getUrl().trim(), "");
                    }
                    if (AppUtils.isYoutubeContent(link)) {
                        String vid = AppUtils.extractVideoId(link.getUrl());
                        if (vid != null && vid.trim().length() > 0) {
                            final YouTubeItem youtubeItem = new YouTubeItem(vid, link.getUrl());
                            youTubeItems.add(youtubeItem);
                        }
                    } else if (AppUtils.isBitchuteContent(link)) {
                        youTubeItems.add(new BitChuteBlock(link));
                    } else {
                        linkAttachments.add(link);
                    }
                }
            }

            // Same link-tap rules as the header: @, # and emails are ignored, other strings open
            // in a custom tab.
            ActionCallbackBase listener = new ActionCallbackBase() {
                @Override
                public void onValueChanged(Object object) {
                    if (object != null && object instanceof String) {
                        String str = ((String) object).trim();
                        if (!str.startsWith("@") && !str.startsWith("#") && !InviteSharer.isValidEmail(str)) {
                            try {
                                AppUtils.openUrlInCustomTab(activity, str);
                            } catch (Exception ex) {
                                // do nothing
                            }
                        }
                    }
                }

                @Override
                public void onAction() {
                    itemView.performClick();
                }
            };

            // One leading newline and then one leading <br> are removed, as in the header title.
            if (titleString != null && titleString.trim().length() > 0) {
                if (titleString.startsWith("\n")) {
                    titleString = titleString.replaceFirst("\n", "");
                }
                if (titleString.startsWith("<br>")) {
                    titleString = titleString.replaceFirst("<br>", "");
                }
                final String messageString = titleString;
                id_title.setVisibility(View.VISIBLE);
                AppUtils.setLinkText(activity, messageString, id_title, listener);
            } else {
                id_title.setVisibility(View.GONE);
            }

            // Same in-place sort and split as the header; any trashed file shows the live_shot
            // marker.
            List<MediaFile> files = cloudThread.getAttachments();
            boolean hasLive = false;
            if (files != null) {
                synchronized (files) {
                    Collections.sort(files, new Comparator<MediaFile>() {
                        @Override
                        public int compare(MediaFile attachedFile, MediaFile attachedFile2) {
                            return (int) (attachedFile.getId() - attachedFile2.getId());
                        }
                    });
                    for (MediaFile attachedFile : files) {
                        if (!hasLive) {
                            hasLive = attachedFile.isTrashed();
                        }
                        if (attachedFile.getMediaType() == 1) {
                            audioAttachments.add(new AttachmentBlock(attachedFile));
                        } else if (attachedFile.getMediaType() == 2) {
                            youTubeItems.add(new AttachmentBlock(attachedFile));
                        } else if (!attachedFile.isImage()) {
                            documentAttachments.add(new AttachmentBlock(attachedFile));
                        } else {
                            imageAttachments.add(new AttachmentBlock(attachedFile));
                        }
                    }
                }
            }

            if (hasLive) {
                live_shot.setVisibility(View.VISIBLE);
            } else {
                live_shot.setVisibility(View.GONE);
            }

            // imageWidth is shared with the header: whichever row binds first while it is -1 adds
            // the single measuring listener, and the width comes from that row's image_items.
            if (imageWidth <= 0) {
                // the attachment width is measured once, then everything is rebound
                if (imageWidth < 0) {
                    imageWidth = 0;
                    itemView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // remove listener
                                    itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    getAdapter().imageWidth = image_items.getWidth();
                                    notifyDataSetChanged();
                                }
                            }
                    );
                }
            } else {
                // Reply images use the header's rules: up to four tiles at three fifths of
                // imageWidth. Taps pass the header thread to the preview screen.
                if (imageAttachments.size() > 0) {
                    image_items.setVisibility(View.VISIBLE);
                    image_items.removeAllViews();
                    int totalItems = imageAttachments.size();
                    if (totalItems > 4) {
                        totalItems = 4;
                    }
                    LinearLayout.LayoutParams layout = new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, (imageWidth * 3 ) / 5);
                    layout.topMargin = 15;
                    if (totalItems == 1) {
                        Post attachment = imageAttachments.get(0);

                        final View inflatedHolder = View.inflate(activity, R.layout.post_image, null);
                        image_items.addView(inflatedHolder, layout);
                        ImageView imageView = (ImageView) inflatedHolder.findViewById(R.id.image);
                        View imageWrapper = inflatedHolder.findViewById(R.id.image_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button),
                                imageView,
                                imageWrapper,
                                attachment,
                                CommentsAdapter.this.thread);

                        if (attachment instanceof YouTubeItem || attachment instanceof BitChuteBlock) {
                            View inflatedWrapper = inflatedHolder.findViewById(R.id.link_text_wrapper);
                            TextView textView = (TextView) inflatedHolder.findViewById(R.id.link_text);
                            View copyLink = inflatedHolder.findViewById(R.id.copy_link);
                            inflatedWrapper.setVisibility(View.VISIBLE);
                            final String linkUrl = attachment.getItemUrl();
                            textView.setText(Html.fromHtml(UrlUtils.getHost(linkUrl)));
                            copyLink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clipData = ClipData.newPlainText(linkUrl, linkUrl);
                                    cm.setPrimaryClip(clipData);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });
                        }

                    } else if (totalItems == 2) {
                        Post source1 = imageAttachments.get(0);
                        Post source2 = imageAttachments.get(1);

                        final View inflatedHolder = View.inflate(activity, R.layout.post_image_two, null);
                        image_items.addView(inflatedHolder, layout);
                        ImageView imageView1 = (ImageView) inflatedHolder.findViewById(R.id.image_one);
                        View imageWrapper1 = inflatedHolder.findViewById(R.id.image_one_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button),
                                imageView1,
                                imageWrapper1,
                                source1,
                                CommentsAdapter.this.thread);

                        ImageView imageView2 = (ImageView) inflatedHolder.findViewById(R.id.image_two);
                        View imageWrapper2 = inflatedHolder.findViewById(R.id.image_two_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_two),
                                imageView2,
                                imageWrapper2,
                                source2,
                                CommentsAdapter.this.thread);

                    } else if (totalItems == 3) {
                        Post source1 = imageAttachments.get(0);
                        Post source2 = imageAttachments.get(1);
                        Post source3 = imageAttachments.get(2);

                        final View inflatedHolder = View.inflate(activity, R.layout.post_image_three, null);
                        image_items.addView(inflatedHolder, layout);
                        ImageView imageView1 = (ImageView) inflatedHolder.findViewById(R.id.image_one);
                        View imageWrapper1 = inflatedHolder.findViewById(R.id.image_one_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button),
                                imageView1,
                                imageWrapper1,
                                source1,
                                CommentsAdapter.this.thread);

                        ImageView imageView2 = (ImageView) inflatedHolder.findViewById(R.id.image_two);
                        View imageWrapper2 = inflatedHolder.findViewById(R.id.image_two_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_two),
                                imageView2,
                                imageWrapper2,
                                source2,
                                CommentsAdapter.this.thread);

                        ImageView imageView3 = (ImageView) inflatedHolder.findViewById(R.id.image_three);
                        View imageWrapper3 = inflatedHolder.findViewById(R.id.image_three_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_three),
                                imageView3,
                                imageWrapper3,
                                source3,
                                CommentsAdapter.this.thread);

                    } else if (totalItems == 4) {
                        Post source1 = imageAttachments.get(0);
                        Post source2 = imageAttachments.get(1);
                        Post source3 = imageAttachments.get(2);
                        Post source4 = imageAttachments.get(3);

                        final View inflatedHolder = View.inflate(activity, R.layout.post_image_four, null);
                        image_items.addView(inflatedHolder, layout);
                        ImageView imageView1 = (ImageView) inflatedHolder.findViewById(R.id.image_one);
                        View imageWrapper1 = inflatedHolder.findViewById(R.id.image_one_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button),
                                imageView1,
                                imageWrapper1,
                                source1,
                                CommentsAdapter.this.thread);

                        ImageView imageView2 = (ImageView) inflatedHolder.findViewById(R.id.image_two);
                        View imageWrapper2 = inflatedHolder.findViewById(R.id.image_two_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_two),
                                imageView2,
                                imageWrapper2,
                                source2,
                                CommentsAdapter.this.thread);

                        ImageView imageView3 = (ImageView) inflatedHolder.findViewById(R.id.image_three);
                        View imageWrapper3 = inflatedHolder.findViewById(R.id.image_three_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_three),
                                imageView3,
                                imageWrapper3,
                                source3,
                                CommentsAdapter.this.thread);

                        ImageView imageView4 = (ImageView) inflatedHolder.findViewById(R.id.image_four);
                        View imageWrapper4 = inflatedHolder.findViewById(R.id.image_four_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_four),
                                imageView4,
                                imageWrapper4,
                                source4,
                                CommentsAdapter.this.thread);
                    }
                } else {
                    image_items.setVisibility(View.GONE);
                    image_items.removeAllViews();
                }


                // Videos as in the header: links first, then type 2 attachments, at most four
                // tiles.
                if (youTubeItems.size() > 0) {
                    video_items.setVisibility(View.VISIBLE);
                    video_items.removeAllViews();
                    int totalItems = youTubeItems.size();
                    if (totalItems > 4) {
                        totalItems = 4;
                    }
                    LinearLayout.LayoutParams layout = new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, (imageWidth * 3 ) / 5);
                    layout.topMargin = 15;
                    if (totalItems == 1) {
                        Post attachment = youTubeItems.get(0);

                        final View inflatedHolder = View.inflate(activity, R.layout.post_image, null);
                        video_items.addView(inflatedHolder, layout);
                        ImageView imageView = (ImageView) inflatedHolder.findViewById(R.id.image);
                        View imageWrapper = inflatedHolder.findViewById(R.id.image_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button),
                                imageView,
                                imageWrapper,
                                attachment,
                                CommentsAdapter.this.thread);

                        if (attachment instanceof YouTubeItem || attachment instanceof BitChuteBlock) {
                            View inflatedWrapper = inflatedHolder.findViewById(R.id.link_text_wrapper);
                            TextView textView = (TextView) inflatedHolder.findViewById(R.id.link_text);
                            View copyLink = inflatedHolder.findViewById(R.id.copy_link);
                            inflatedWrapper.setVisibility(View.VISIBLE);
                            final String linkUrl = attachment.getItemUrl();
                            textView.setText(Html.fromHtml(UrlUtils.getHost(linkUrl)));
                            copyLink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clipData = ClipData.newPlainText(linkUrl, linkUrl);
                                    cm.setPrimaryClip(clipData);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });
                        }

                    } else if (totalItems == 2) {
                        Post source1 = youTubeItems.get(0);
                        Post source2 = youTubeItems.get(1);

                        final View inflatedHolder = View.inflate(activity, R.layout.post_image_two, null);
                        video_items.addView(inflatedHolder, layout);
                        ImageView imageView1 = (ImageView) inflatedHolder.findViewById(R.id.image_one);
                        View imageWrapper1 = inflatedHolder.findViewById(R.id.image_one_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button),
                                imageView1,
                                imageWrapper1,
                                source1,
                                CommentsAdapter.this.thread);

                        ImageView imageView2 = (ImageView) inflatedHolder.findViewById(R.id.image_two);
                        View imageWrapper2 = inflatedHolder.findViewById(R.id.image_two_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_two),
                                imageView2,
                                imageWrapper2,
                                source2,
                                CommentsAdapter.this.thread);

                    } else if (totalItems == 3) {
                        Post source1 = youTubeItems.get(0);
                        Post source2 = youTubeItems.get(1);
                        Post source3 = youTubeItems.get(2);

                        final View inflatedHolder = View.inflate(activity, R.layout.post_image_three, null);
                        video_items.addView(inflatedHolder, layout);
                        ImageView imageView1 = (ImageView) inflatedHolder.findViewById(R.id.image_one);
                        View imageWrapper1 = inflatedHolder.findViewById(R.id.image_one_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button),
                                imageView1,
                                imageWrapper1,
                                source1,
                                CommentsAdapter.this.thread);

                        ImageView imageView2 = (ImageView) inflatedHolder.findViewById(R.id.image_two);
                        View imageWrapper2 = inflatedHolder.findViewById(R.id.image_two_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_two),
                                imageView2,
                                imageWrapper2,
                                source2,
                                CommentsAdapter.this.thread);

                        ImageView imageView3 = (ImageView) inflatedHolder.findViewById(R.id.image_three);
                        View imageWrapper3 = inflatedHolder.findViewById(R.id.image_three_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_three),
                                imageView3,
                                imageWrapper3,
                                source3,
                                CommentsAdapter.this.thread);

                    } else if (totalItems == 4) {
                        Post source1 = youTubeItems.get(0);
                        Post source2 = youTubeItems.get(1);
                        Post source3 = youTubeItems.get(2);
                        Post source4 = youTubeItems.get(3);

                        final View inflatedHolder = View.inflate(activity, R.layout.post_image_four, null);
                        video_items.addView(inflatedHolder, layout);
                        ImageView imageView1 = (ImageView) inflatedHolder.findViewById(R.id.image_one);
                        View imageWrapper1 = inflatedHolder.findViewById(R.id.image_one_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button),
                                imageView1,
                                imageWrapper1,
                                source1,
                                CommentsAdapter.this.thread);

                        ImageView imageView2 = (ImageView) inflatedHolder.findViewById(R.id.image_two);
                        View imageWrapper2 = inflatedHolder.findViewById(R.id.image_two_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_two),
                                imageView2,
                                imageWrapper2,
                                source2,
                                CommentsAdapter.this.thread);

                        ImageView imageView3 = (ImageView) inflatedHolder.findViewById(R.id.image_three);
                        View imageWrapper3 = inflatedHolder.findViewById(R.id.image_three_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_three),
                                imageView3,
                                imageWrapper3,
                                source3,
                                CommentsAdapter.this.thread);

                        ImageView imageView4 = (ImageView) inflatedHolder.findViewById(R.id.image_four);
                        View imageWrapper4 = inflatedHolder.findViewById(R.id.image_four_wrapper);
                        bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_four),
                                imageView4,
                                imageWrapper4,
                                source4,
                                CommentsAdapter.this.thread);
                    }
                } else {
                    video_items.setVisibility(View.GONE);
                    video_items.removeAllViews();
                }


                // Up to four audio rows, each at wrap-content height.
                if (audioAttachments.size() > 0) {
                    audio_items.setVisibility(View.VISIBLE);
                    audio_items.removeAllViews();
                    int totalItems = audioAttachments.size();
                    if (totalItems > 4) {
                        totalItems = 4;
                    }
                    LinearLayout.LayoutParams layout = new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layout.topMargin = 15;
                    for (int i = 0; i < totalItems; i++) {
                        Post attachment = audioAttachments.get(i);
                        final View inflatedHolder = View.inflate(activity, R.layout.post_audio, null);
                        audio_items.addView(inflatedHolder, layout);
                        bindAudioView(inflatedHolder, attachment);
                    }
                } else {
                    audio_items.setVisibility(View.GONE);
                    audio_items.removeAllViews();
                }


                // Every document gets a row; there is no cap.
                if (documentAttachments.size() > 0) {
                    rest_items.setVisibility(View.VISIBLE);
                    rest_items.removeAllViews();
                    int totalItems = documentAttachments.size();
                    LinearLayout.LayoutParams layout = new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layout.topMargin = 15;
                    for (int i = 0; i < totalItems; i++) {
                        Post attachment = documentAttachments.get(i);
                        final View inflatedHolder = View.inflate(activity, R.layout.post_document, null);
                        rest_items.addView(inflatedHolder, layout);
                        bindDocumentView(inflatedHolder, attachment);
                    }
                } else {
                    rest_items.setVisibility(View.GONE);
                    rest_items.removeAllViews();
                }


                // Reply link previews always use the horizontal layout at wrap-content height,
                // whatever the image width, up to four.
                if (linkAttachments.size() > 0) {
                    link_items.setVisibility(View.VISIBLE);
                    link_items.removeAllViews();
                    int totalItems = linkAttachments.size();
                    if (totalItems > 4) {
                        totalItems = 4;
                    }
                    LinearLayout.LayoutParams layout = new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layout.topMargin = 15;
                    for (int i = 0; i < totalItems; i++) {
                        LinkPreview attachment = linkAttachments.get(i);
                        final View inflatedHolder = View.inflate(activity, R.layout.post_link_horizontal, null);
                        link_items.addView(inflatedHolder, layout);
                        bindLinkView(inflatedHolder, attachment);
                    }
                } else {
                    link_items.setVisibility(View.GONE);
                    link_items.removeAllViews();
                }
            }




            // Both connecting lines are hidden on every bind.
            connecting_line_top.setVisibility(View.INVISIBLE);
            connecting_line_bottom.setVisibility(View.INVISIBLE);
            // Reply hands a Draft of this reply and its position to replyListener.onItemAdded;
            // with no listener the tap does nothing.
            reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (replyListener != null) {
                        Draft mDraft = new Draft(cloudThread);
                        mDraft.setId(cloudThread.getId());
                        replyListener.onItemAdded(mDraft, getAdapterPosition());
                    }
                }
            });

            // A reply to another reply quotes that parent below it; a null parent hides the whole
            // quote.
            if (cloudThread.getParentReply() == null) {
                parent_reply_wrapper.setVisibility(View.GONE);
            } else {
                parent_reply_wrapper.setVisibility(View.VISIBLE);

                // The parent is a Draft with its own owner, date, body, links and attachments.
                final Draft parentDraft = cloudThread.getParentReply();
                if (parentDraft.getMemberRole() != null && parentDraft.getMemberRole().getLevel() >= MemberRole.MANAGER.getLevel()) {
                    parent_admin.setVisibility(View.VISIBLE);
                } else {
                    parent_admin.setVisibility(View.GONE);
                }
                // Manager level or higher on the parent's role shows its admin label, as on the
                // reply itself.
                parent_post_owner.setText(parentDraft.getOwner().buildName(false));
                parent_post_owner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.openContactDetails(activity, parentDraft.getOwner(), null);
                    }
                });
                parent_post_date.setText(DateText.formatTimeAgo(activity, parentDraft.getCreatedDate()));
                // The parent's handle is "@" plus getUsername(), not buildName(true) as used for
                // the author.
                parent_id_article_owner_username.setText("@" + parentDraft.getOwner().getUsername());
                parent_id_article_owner_username.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.openContactDetails(activity, parentDraft.getOwner(), null);
                    }
                });

                // A null parent body counts as an empty string.
                CharSequence parentTitle = parentDraft.getBody();
                if (parentTitle == null) {
                    parentTitle = "";
                }
                String parentTitleString = parentTitle.toString();

                parent_live_shot.setVisibility(View.GONE);

                List<Post> parentImageAttachments = new ArrayList<>();
                List<Post> parentYouTubeItems = new ArrayList<>();
                List<Post> parentAudioAttachments = new ArrayList<>();
                List<Post> parentDocumentAttachments = new ArrayList<>();
                List<LinkPreview> parentLinkAttachments = new ArrayList<>();

                // Parent links are cut from the quoted text and sorted like the reply's own links.
                final boolean parentHasLinks = parentDraft.getLinks() != null && parentDraft.getLinks().size() > 0;
                if (parentHasLinks) {
                    for (final LinkPreview link : parentDraft.getLinks()) {
                        if (link.getUrl() == null) {
                            continue;
                        }
                        if (link.getUrl().trim().length() > 0) {
                            parentTitleString = parentTitleString.replace(link.getUrl().trim(), "");
                        }
                        if (AppUtils.isYoutubeContent(link)) {
                            String vid = AppUtils.extractVideoId(link.getUrl());
                            if (vid != null && vid.trim().length() > 0) {
                                final YouTubeItem youtubeItem = new YouTubeItem(vid, link.getUrl());
                                parentYouTubeItems.add(youtubeItem);
                            }
                        } else if (AppUtils.isBitchuteContent(link)) {
                            parentYouTubeItems.add(new BitChuteBlock(link));
                        } else {
                            parentLinkAttachments.add(link);
                        }
                    }
                }

                // Only a leading <br> is removed from the quoted text, no newline, and the text is
                // not trimmed; link taps share the reply's listener.
                if (parentTitleString != null && parentTitleString.trim().length() > 0) {
                    final String messageString = parentTitleString.startsWith("<br>") ? parentTitleString.replaceFirst("<br>", "") : parentTitleString;
                    parent_id_title.setVisibility(View.VISIBLE);
                    AppUtils.setLinkText(activity, messageString, parent_id_title, listener);
                } else {
                    parent_id_title.setVisibility(View.GONE);
                }

                List<MediaFile> parentFiles = parentDraft.getAttachments();
                boolean parentHasLive = false;
                if (parentFiles != null) {
                    // Only the sort holds the lock; the split loop after it runs without one.
                    synchronized (parentFiles) {
                        Collections.sort(parentFiles, new Comparator<MediaFile>() {
                            @Override
                            public int compare(MediaFile attachedFile, MediaFile attachedFile2) {
                                return (int) (attachedFile.getId() - attachedFile2.getId());
                            }
                        });
                    }
                    // Same split as the reply: type 1 audio, type 2 video tiles, other non-images
                    // documents, images image tiles.
                    for (MediaFile attachedFile : parentFiles) {
                        if (!parentHasLive) {
                            parentHasLive = attachedFile.isTrashed();
                        }
                        if (attachedFile.getMediaType() == 1) {
                            parentAudioAttachments.add(new AttachmentBlock(attachedFile));
                        } else if (attachedFile.getMediaType() == 2) {
                            parentYouTubeItems.add(new AttachmentBlock(attachedFile));
                        } else if (!attachedFile.isImage()) {
                            parentDocumentAttachments.add(new AttachmentBlock(attachedFile));
                        } else {
                            parentImageAttachments.add(new AttachmentBlock(attachedFile));
                        }
                    }
                }

                if (parentHasLive) {
                    parent_live_shot.setVisibility(View.VISIBLE);
                } else {
                    parent_live_shot.setVisibility(View.GONE);
                }

                // Quoted media are drawn only once imageWidth is above 0; this branch adds no
                // measuring listener of its own.
                if (imageWidth > 0) {
                    if (parentImageAttachments.size() > 0) {
                        parent_image_items.setVisibility(View.VISIBLE);
                        parent_image_items.removeAllViews();
                        int totalItems = parentImageAttachments.size();
                        if (totalItems > 4) {
                            totalItems = 4;
                        }
                        // Quoted tiles are shorter: half of imageWidth, so 1000 px gives 500 px.
                        LinearLayout.LayoutParams layout = new LinearLayoutCompat.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, (imageWidth * 1 ) / 2);
                        layout.topMargin = 15;
                        if (totalItems == 1) {
                            Post attachment = parentImageAttachments.get(0);

                            final View inflatedHolder = View.inflate(activity, R.layout.post_image, null);
                            parent_image_items.addView(inflatedHolder, layout);
                            ImageView imageView = (ImageView) inflatedHolder.findViewById(R.id.image);
                            View imageWrapper = inflatedHolder.findViewById(R.id.image_wrapper);
                            bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button),
                                    imageView,
                                    imageWrapper,
                                    attachment,
                                    CommentsAdapter.this.thread);

                            if (attachment instanceof YouTubeItem || attachment instanceof BitChuteBlock) {
                                View inflatedWrapper = inflatedHolder.findViewById(R.id.link_text_wrapper);
                                TextView textView = (TextView) inflatedHolder.findViewById(R.id.link_text);
                                View copyLink = inflatedHolder.findViewById(R.id.copy_link);
                                inflatedWrapper.setVisibility(View.VISIBLE);
                                final String linkUrl = attachment.getItemUrl();
                                textView.setText(Html.fromHtml(UrlUtils.getHost(linkUrl)));
                                copyLink.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                        ClipData clipData = ClipData.newPlainText(linkUrl, linkUrl);
                                        cm.setPrimaryClip(clipData);
                                        ToastUtil.showShortResource(activity, R.string.link_copied);
                                    }
                                });
                            }

                        } else if (totalItems == 2) {
                            Post source1 = parentImageAttachments.get(0);
                            Post source2 = parentImageAttachments.get(1);

                            final View inflatedHolder = View.inflate(activity, R.layout.post_image_two, null);
                            parent_image_items.addView(inflatedHolder, layout);
                            ImageView imageView1 = (ImageView) inflatedHolder.findViewById(R.id.image_one);
                            View imageWrapper1 = inflatedHolder.findViewById(R.id.image_one_wrapper);
                            bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button),
                                    imageView1,
                                    imageWrapper1,
                                    source1,
                                    CommentsAdapter.this.thread);

                            ImageView imageView2 = (ImageView) inflatedHolder.findViewById(R.id.image_two);
                            View imageWrapper2 = inflatedHolder.findViewById(R.id.image_two_wrapper);
                            bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_two),
                                    imageView2,
                                    imageWrapper2,
                                    source2,
                                    CommentsAdapter.this.thread);

                        } else if (totalItems == 3) {
                            Post source1 = parentImageAttachments.get(0);
                            Post source2 = parentImageAttachments.get(1);
                            Post source3 = parentImageAttachments.get(2);

                            final View inflatedHolder = View.inflate(activity, R.layout.post_image_three, null);
                            parent_image_items.addView(inflatedHolder, layout);
                            ImageView imageView1 = (ImageView) inflatedHolder.findViewById(R.id.image_one);
                            View imageWrapper1 = inflatedHolder.findViewById(R.id.image_one_wrapper);
                            bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button),
                                    imageView1,
                                    imageWrapper1,
                                    source1,
                                    CommentsAdapter.this.thread);

                            ImageView imageView2 = (ImageView) inflatedHolder.findViewById(R.id.image_two);
                            View imageWrapper2 = inflatedHolder.findViewById(R.id.image_two_wrapper);
                            bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_two),
                                    imageView2,
                                    imageWrapper2,
                                    source2,
                                    CommentsAdapter.this.thread);

                            ImageView imageView3 = (ImageView) inflatedHolder.findViewById(R.id.image_three);
                            View imageWrapper3 = inflatedHolder.findViewById(R.id.image_three_wrapper);
                            bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_three),
                                    imageView3,
                                    imageWrapper3,
                                    source3,
                                    CommentsAdapter.this.thread);

                        } else if (totalItems == 4) {
                            Post source1 = parentImageAttachments.get(0);
                            Post source2 = parentImageAttachments.get(1);
                            Post source3 = parentImageAttachments.get(2);
                            Post source4 = parentImageAttachments.get(3);

                            final View inflatedHolder = View.inflate(activity, R.layout.post_image_four, null);
                            parent_image_items.addView(inflatedHolder, layout);
                            ImageView imageView1 = (ImageView) inflatedHolder.findViewById(R.id.image_one);
                            View imageWrapper1 = inflatedHolder.findViewById(R.id.image_one_wrapper);
                            bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button),
                                    imageView1,
                                    imageWrapper1,
                                    source1,
                                    CommentsAdapter.this.thread);

                            ImageView imageView2 = (ImageView) inflatedHolder.findViewById(R.id.image_two);
                            View imageWrapper2 = inflatedHolder.findViewById(R.id.image_two_wrapper);
                            bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_two),
                                    imageView2,
                                    imageWrapper2,
                                    source2,
                                    CommentsAdapter.this.thread);

                            ImageView imageView3 = (ImageView) inflatedHolder.findViewById(R.id.image_three);
                            View imageWrapper3 = inflatedHolder.findViewById(R.id.image_three_wrapper);
                            bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_three),
                                    imageView3,
                                    imageWrapper3,
                                    source3,
                                    CommentsAdapter.this.thread);

                            ImageView imageView4 = (ImageView) inflatedHolder.findViewById(R.id.image_four);
                            View imageWrapper4 = inflatedHolder.findViewById(R.id.image_four_wrapper);
                            bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_four),
                                    imageView4,
                                    imageWrapper4,
                                    source4,
                                    CommentsAdapter.this.thread);
                        }
                    } else {
                        parent_image_items.setVisibility(View.GONE);
                        parent_image_items.removeAllViews();
                    }


                    // Quoted videos use the same half height, at most four tiles, links first.
                    if (parentYouTubeItems.size() > 0) {
                        parent_video_items.setVisibility(View.VISIBLE);
                        parent_video_items.removeAllViews();
                        int totalItems = parentYouTubeItems.size();
                        if (totalItems > 4) {
                            totalItems = 4;
                        }
                        LinearLayout.LayoutParams layout = new LinearLayoutCompat.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, (imageWidth * 1 ) / 2);
                        layout.topMargin = 15;
                        if (totalItems == 1) {
                            Post attachment = parentYouTubeItems.get(0);

                            final View inflatedHolder = View.inflate(activity, R.layout.post_image, null);
                            parent_video_items.addView(inflatedHolder, layout);
                            ImageView imageView = (ImageView) inflatedHolder.findViewById(R.id.image);
                            View imageWrapper = inflatedHolder.findViewById(R.id.image_wrapper);
                            bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button),
                                    imageView,
                                    imageWrapper,
                                    attachment,
                                    CommentsAdapter.this.thread);

                            if (attachment instanceof YouTubeItem || attachment instanceof BitChuteBlock) {
                                View inflatedWrapper = inflatedHolder.findViewById(R.id.link_text_wrapper);
                                TextView textView = (TextView) inflatedHolder.findViewById(R.id.link_text);
                                View copyLink = inflatedHolder.findViewById(R.id.copy_link);
                                inflatedWrapper.setVisibility(View.VISIBLE);
                                final String linkUrl = attachment.getItemUrl();
                                textView.setText(Html.fromHtml(UrlUtils.getHost(linkUrl)));
                                copyLink.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                        ClipData clipData = ClipData.newPlainText(linkUrl, linkUrl);
                                        cm.setPrimaryClip(clipData);
                                        ToastUtil.showShortResource(activity, R.string.link_copied);
                                    }
                                });
                            }

                        } else if (totalItems == 2) {
                            Post source1 = parentYouTubeItems.get(0);
                            Post source2 = parentYouTubeItems.get(1);

                            final View inflatedHolder = View.inflate(activity, R.layout.post_image_two, null);
                            parent_video_items.addView(inflatedHolder, layout);
                            ImageView imageView1 = (ImageView) inflatedHolder.findViewById(R.id.image_one);
                            View imageWrapper1 = inflatedHolder.findViewById(R.id.image_one_wrapper);
                            bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button),
                                    imageView1,
                                    imageWrapper1,
                                    source1,
                                    CommentsAdapter.this.thread);

                            ImageView imageView2 = (ImageView) inflatedHolder.findViewById(R.id.image_two);
                            View imageWrapper2 = inflatedHolder.findViewById(R.id.image_two_wrapper);
                            bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_two),
                                    imageView2,
                                    imageWrapper2,
                                    source2,
                                    CommentsAdapter.this.thread);

                        } else if (totalItems == 3) {
                            Post source1 = parentYouTubeItems.get(0);
                            Post source2 = parentYouTubeItems.get(1);
                            Post source3 = parentYouTubeItems.get(2);

                            final View inflatedHolder = View.inflate(activity, R.layout.post_image_three, null);
                            parent_video_items.addView(inflatedHolder, layout);
                            ImageView imageView1 = (ImageView) inflatedHolder.findViewById(R.id.image_one);
                            View imageWrapper1 = inflatedHolder.findViewById(R.id.image_one_wrapper);
                            bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button),
                                    imageView1,
                                    imageWrapper1,
                                    source1,
                                    CommentsAdapter.this.thread);

                            ImageView imageView2 = (ImageView) inflatedHolder.findViewById(R.id.image_two);
                            View imageWrapper2 = inflatedHolder.findViewById(R.id.image_two_wrapper);
                            bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_two),
                                    imageView2,
                                    imageWrapper2,
                                    source2,
                                    CommentsAdapter.this.thread);

                            ImageView imageView3 = (ImageView) inflatedHolder.findViewById(R.id.image_three);
                            View imageWrapper3 = inflatedHolder.findViewById(R.id.image_three_wrapper);
                            bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_three),
                                    imageView3,
                                    imageWrapper3,
                                    source3,
                                    CommentsAdapter.this.thread);

                        } else if (totalItems == 4) {
                            Post source1 = parentYouTubeItems.get(0);
                            Post source2 = parentYouTubeItems.get(1);
                            Post source3 = parentYouTubeItems.get(2);
                            Post source4 = parentYouTubeItems.get(3);

                            final View inflatedHolder = View.inflate(activity, R.layout.post_image_four, null);
                            parent_video_items.addView(inflatedHolder, layout);
                            ImageView imageView1 = (ImageView) inflatedHolder.findViewById(R.id.image_one);
                            View imageWrapper1 = inflatedHolder.findViewById(R.id.image_one_wrapper);
                            bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button),
                                    imageView1,
                                    imageWrapper1,
                                    source1,
                                    CommentsAdapter.this.thread);

                            ImageView imageView2 = (ImageView) inflatedHolder.findViewById(R.id.image_two);
                            View imageWrapper2 = inflatedHolder.findViewById(R.id.image_two_wrapper);
                            bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_two),
                                    imageView2,
                                    imageWrapper2,
                                    source2,
                                    CommentsAdapter.this.thread);

                            ImageView imageView3 = (ImageView) inflatedHolder.findViewById(R.id.image_three);
                            View imageWrapper3 = inflatedHolder.findViewById(R.id.image_three_wrapper);
                            bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_three),
                                    imageView3,
                                    imageWrapper3,
                                    source3,
                                    CommentsAdapter.this.thread);

                            ImageView imageView4 = (ImageView) inflatedHolder.findViewById(R.id.image_four);
                            View imageWrapper4 = inflatedHolder.findViewById(R.id.image_four_wrapper);
                            bindMediaView((ImageView) inflatedHolder.findViewById(R.id.id_play_button_four),
                                    imageView4,
                                    imageWrapper4,
                                    source4,
                                    CommentsAdapter.this.thread);
                        }
                    } else {
                        parent_video_items.setVisibility(View.GONE);
                        parent_video_items.removeAllViews();
                    }


                    // Up to four quoted audio rows.
                    if (parentAudioAttachments.size() > 0) {
                        parent_audio_items.setVisibility(View.VISIBLE);
                        parent_audio_items.removeAllViews();
                        int totalItems = parentAudioAttachments.size();
                        if (totalItems > 4) {
                            totalItems = 4;
                        }
                        LinearLayout.LayoutParams layout = new LinearLayoutCompat.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layout.topMargin = 15;
                        for (int i = 0; i < totalItems; i++) {
                            Post attachment = parentAudioAttachments.get(i);
                            final View inflatedHolder = View.inflate(activity, R.layout.post_audio, null);
                            parent_audio_items.addView(inflatedHolder, layout);
                            bindAudioView(inflatedHolder, attachment);
                        }
                    } else {
                        parent_audio_items.setVisibility(View.GONE);
                        parent_audio_items.removeAllViews();
                    }


                    // Every quoted document gets a row.
                    if (parentDocumentAttachments.size() > 0) {
                        parent_rest_items.setVisibility(View.VISIBLE);
                        parent_rest_items.removeAllViews();
                        int totalItems = parentDocumentAttachments.size();
                        LinearLayout.LayoutParams layout = new LinearLayoutCompat.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layout.topMargin = 15;
                        for (int i = 0; i < totalItems; i++) {
                            Post attachment = parentDocumentAttachments.get(i);
                            final View inflatedHolder = View.inflate(activity, R.layout.post_document, null);
                            parent_rest_items.addView(inflatedHolder, layout);
                            bindDocumentView(inflatedHolder, attachment);
                        }
                    } else {
                        parent_rest_items.setVisibility(View.GONE);
                        parent_rest_items.removeAllViews();
                    }


                    // Up to four quoted link previews, always in the horizontal layout at
                    // wrap-content height.
                    if (parentLinkAttachments.size() > 0) {
                        parent_link_items.setVisibility(View.VISIBLE);
                        parent_link_items.removeAllViews();
                        int totalItems = parentLinkAttachments.size();
                        if (totalItems > 4) {
                            totalItems = 4;
                        }
                        LinearLayout.LayoutParams layout = new LinearLayoutCompat.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layout.topMargin = 15;
                        for (int i = 0; i < totalItems; i++) {
                            LinkPreview attachment = parentLinkAttachments.get(i);
                            final View inflatedHolder = View.inflate(activity, R.layout.post_link_horizontal, null);
                            parent_link_items.addView(inflatedHolder, layout);
                            bindLinkView(inflatedHolder, attachment);
                        }
                    } else {
                        parent_link_items.setVisibility(View.GONE);
                        parent_link_items.removeAllViews();
                    }
                }
            }
        }

        /**
         * Lets the nested listeners of this holder reach the adapter and its imageWidth field.
         */
        final CommentsAdapter getAdapter() {
            return CommentsAdapter.this;
        }
    }
}
