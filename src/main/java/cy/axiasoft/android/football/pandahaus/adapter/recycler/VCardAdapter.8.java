package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.ContactDetailsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.FlatPostHolder;
import cy.axiasoft.android.football.pandahaus.holder.ThreadActionHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemLongClickListener;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.CampaignReportTask;
import cy.axiasoft.android.football.pandahaus.tasks.ContactTask;
import cy.axiasoft.android.football.pandahaus.tasks.EventsPageTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;
import cy.axiasoft.android.football.pandahaus.tasks.LikeMessageTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoadTransactionsTask;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadMessagesLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader2;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader3;
import cy.axiasoft.android.football.pandahaus.tasks.TokensPageTask;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.PrefsHelper;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.VCardFragment;
import cy.axiasoft.android.r360.core.model.ActionStats;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.ContactEntry;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Notification3;
import cy.axiasoft.android.r360.core.model.PointEntry;
import cy.axiasoft.android.r360.core.model.PredictionStats;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.ScoreSheet;
import cy.axiasoft.android.r360.core.model.Statement;
import cy.axiasoft.android.r360.core.model.Task;
import cy.axiasoft.android.r360.core.assets.Listing;
import cy.axiasoft.android.r360.core.assets.Product;
import cy.axiasoft.android.r360.core.stellar.Transaction;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class VCardAdapter extends cy.axiasoft.android.n.player.toro.im.ene.toro.extended.a implements LoadListener, ThreadPageLoader2.ThreadPageListener, ThreadPageLoader3.PageListener, OnItemLongClickListener, RepostTask.RepostListener, EventsPageTask.EventsListener, GroupMembershipTask.GroupMembershipListener, LoadTransactionsTask.ResultListener, ThreadMessagesLoadTask.ThreadMessagesCallback, TokensPageTask.TokensListener, ThreadActionHolder {

    private class ContactClickListener implements View.OnClickListener {

        private Member contact;

        public ContactClickListener(Member m1) { contact = m1; }

        @Override
        public void onClick(View view) {
            Member m1 = contact;
            // A listener built without a member does nothing on click.
            if (m1 == null) return;
            openContactProfile(m1);
        }

    }

    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask = null;
    private Bundle arguments = null;
    private ContactTask dataSource = null;
    private final ArrayDeque<List<Post>> pendingLists = new ArrayDeque<>();
    private final List<Post> items2 = new ArrayList<>();
    private RecyclerHost fragmentHost;
    final WeakReference<AbstractActivity> activityRef;

    private TokensPageTask contactLoader = null;

    /**
     * Negative ids mark synthetic rows. getItemViewType tells them apart with equals, so they must
     * stay distinct.
     */
    Long firstSentinelId = Long.valueOf(-200);
    Long groupId = Long.valueOf(-300);
    Long emptyItemId = Long.valueOf(-400);
    Long adItemId = Long.valueOf(-600);
    boolean hasLoaded = false;
    int page = 1;
    Long adsRoomId = null;
    String lastQuery = null;

    List<Post2> comments = new ArrayList<>();
    List<Post2> items = null;

    //internal tracking of time of last load; allows for quick redisplay of loaded items
    long lastLoadTime = 0;
    long lastRefreshTime = 0;

    ActionStats callbacks = null;

    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();

    private ThreadActionHolder holderListener = null;


    public class CompactPostHolder extends FlatPostHolder {

        public CompactPostHolder(ViewGroup i_viewGroup) {
            super(i_viewGroup, false, VCardAdapter.this);
        }

        @Override
        protected void bind(Post item2, int i_position, Contact i_contact, Room i_room) {
            super.bind(item2, i_position, i_contact, i_room);
            // These views are hidden after super.bind, so whatever the base bind set for them is
            // overridden. Moving this before the super call would undo it.
            nft_wrapper.setVisibility(View.GONE);
            points_text.setVisibility(View.GONE);
            no_media_wrapper.setVisibility(View.GONE);
            id_title.setVisibility(View.GONE);
            id_body.setVisibility(View.GONE);
        }

    }

    @Override
    public void onLoaded() {
        // A page that loaded successfully ends in STATE_EMPTY, while the failure callbacks end in
        // STATE_WARN. Each one clears both flags before appending the placeholder.
        loading = false;
        refreshing = false;
        loadState = ListItemState.STATE_EMPTY;
        appendPlaceholder();
        RecyclerHost host1 = fragmentHost;
        if (host1 != null) {
            host1.onPageChanged(false, 100);
        }
    }


    @Override
    public void onItemLongClick(Post2 i_message, View contentView, boolean showAnimation) {
        // No like is possible on the room's own posts or on posts it has already given points to,
        // so a long press never likes twice.
        if (i_message.isAuthoredBy(getCachedRoom())) {
            return;
        }
        if (i_message.getPointsGivenBy(getCachedRoom()) > 0) {
            return;
        }
        if (showAnimation) {
            final ImageView icon = (ImageView) contentView.findViewById(R.id.ivLike);
            final View likeTop = contentView.findViewById(R.id.vBgLike);
            if (icon == null || likeTop == null) {
                return;
            }
            likeTop.setVisibility(View.VISIBLE);
            icon.setVisibility(View.VISIBLE);
            likeTop.setScaleY(0.1f);
            likeTop.setScaleX(0.1f);
            likeTop.setAlpha(1f);
            icon.setScaleY(0.1f);
            icon.setScaleX(0.1f);
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator bgScaleYAnim = ObjectAnimator.ofFloat(likeTop, "scaleY", new float[] { 0.1f, 1.0f });
            bgScaleYAnim.setDuration(200);
            bgScaleYAnim.setInterpolator(decelerateInterpolator);
            ObjectAnimator bgScaleXAnim = ObjectAnimator.ofFloat(likeTop, "scaleX", new float[] { 0.1f, 1.0f });
            bgScaleXAnim.setDuration(200);
            bgScaleXAnim.setInterpolator(decelerateInterpolator);
            ObjectAnimator bgScaleAlpha = ObjectAnimator.ofFloat(likeTop, "alpha", new float[] { 1.0f, 0.0f });
            bgScaleAlpha.setDuration(200);
            bgScaleAlpha.setStartDelay(150);
            bgScaleAlpha.setInterpolator(decelerateInterpolator);
            ObjectAnimator animIconScaleY1 = ObjectAnimator.ofFloat(icon, "scaleY", new float[] { 0.1f, 1.0f });
            animIconScaleY1.setDuration(300);
            animIconScaleY1.setInterpolator(decelerateInterpolator);
            ObjectAnimator animIconScaleX1 = ObjectAnimator.ofFloat(icon, "scaleX", new float[] { 0.1f, 1.0f });
            animIconScaleX1.setDuration(300);
            animIconScaleX1.setInterpolator(decelerateInterpolator);
            ObjectAnimator animIconScaleY2 = ObjectAnimator.ofFloat(icon, "scaleY", new float[] { 1.0f, 0f });
            animIconScaleY2.setDuration(300);
            animIconScaleY2.setInterpolator(accelerateInterpolator);
            ObjectAnimator animIconScaleX2 = ObjectAnimator.ofFloat(icon, "scaleX", new float[]{1.0f, 0f});
            animIconScaleX2.setDuration(300);
            animIconScaleX2.setInterpolator(accelerateInterpolator);
            animatorSet.playTogether(bgScaleYAnim, bgScaleXAnim, bgScaleAlpha, animIconScaleY1, animIconScaleX1);
            // The icon shrinks only after its 300 ms grow ends, so the whole effect takes about
            // 600 ms. The background fades from 150 ms to 350 ms.
            animatorSet.play(animIconScaleY2).with(animIconScaleX2).after(animIconScaleY1);

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    likeTop.setVisibility(View.GONE);
                    icon.setVisibility(View.GONE);
                    if (getCachedRoom() != null) {
                        ScoreSheet scoreSheet = new ScoreSheet();
                        scoreSheet.setContactId(getCachedRoom().getId());
                        List<PointEntry> points = new ArrayList<>();
                        // Each like adds one PointEntry whose value is read from
                        // BannerFlags.flagValue when the like is made.
                        points.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                        scoreSheet.setPoints(points);
                        scoreSheet.setScoreText(getCachedRoom().getDisplayName(true));
                        scoreSheet.setLabel(getCachedRoom().getLabel());
                        i_message.addScoreSheet(scoreSheet);
                    }
                    i_message.setLiked(true);
                    updateItem(i_message);
                    new LikeMessageTask(activityRef.get(), i_message, new LikeMessageTask.OnMessageLikedListener() {
                        @Override
                        public void onMessageLiked(Post2 updatedMessage) {
                        }
                    }, true).start();
                }
            });
            animatorSet.start();
        } else {
            i_message.setLiked(true);
            if (getCachedRoom() != null) {
                ScoreSheet scoreSheet = new ScoreSheet();
                scoreSheet.setContactId(getCachedRoom().getId());
                List<PointEntry> points = new ArrayList<>();
                points.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                scoreSheet.setPoints(points);
                scoreSheet.setScoreText(getCachedRoom().getDisplayName(true));
                scoreSheet.setLabel(getCachedRoom().getLabel());
                i_message.addScoreSheet(scoreSheet);
            }
            updateItem(i_message);
            new LikeMessageTask(activityRef.get(), i_message, new LikeMessageTask.OnMessageLikedListener() {
                @Override
                public void onMessageLiked(Post2 updatedMessage) {
                }
            }, true).start();
        }
        // The like has already been sent at this point; a missing room only skips the tip dialog.
        if (getCachedRoom() == null) {
            return;
        }
        // The tip shows while the stored flag is true, which is the default. The key includes the
        // room's nickname, so the flag is kept per user.
        if (PrefsHelper.PrefsStore.getBooleanWithContext(InviteSharer.dismissableMessageKey("HAUS_SUPERLIKE_MESSAGE"), true, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + getCachedRoom().getNickname2(), activityRef.get())) {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(0, 0, R.string.button_got_it);
            dialog.setDismissListener(new ConfirmDialogFragment.DismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissing writes false, so each user sees the tip only once.
                    PrefsHelper.PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey("HAUS_SUPERLIKE_MESSAGE"), false, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + getCachedRoom().getNickname2(), activityRef.get());
                }
            });
            dialog.setDialogCancelable(false);
            dialog.setLayoutRes(R.layout.superlike_tip_message);
            dialog.showDialog(activityRef.get().getSupportFragmentManager());
        }
    }

    @Override
    public void onTokensFailed() {
        try {
            loading = false;
            refreshing = false;
            loadState = ListItemState.STATE_WARN;
            appendPlaceholder();
            RecyclerHost host1 = fragmentHost;
            if (host1 != null) {
                host1.onPageChanged(false, 100);
            }
        } finally {
            // Cleared in finally so the failed loader is never kept, even if a step above throws.
            contactLoader = null;
        }
    }

    private ListItemState loadState = ListItemState.STATE_LOADING;
    private int viewMode = VCardFragment.TYPE_LIST;
    private boolean loading = false;
    private boolean refreshing = false;

    public List<Post> currentList() {
        // Edits are queued as whole lists, so the newest queued list is the base for the next
        // edit; otherwise a second edit made before the first is applied would be built on the
        // displayed list and drop the first. Only when nothing is queued is the displayed items2
        // used.
        return pendingLists.isEmpty() ? items2 : pendingLists.peekLast() ;
    }

    @Override
    public void clearThread() {
        resetAndLoad(viewMode, getContact(), lastQuery);
    }

    public void updateItem(Entity data) {
        if (data == null) {
            return;
        }
        List<Post> newList = new ArrayList<>(currentList());
        Post post3 = new Post();
        post3.setSource(data);
        post3.setId(data.getId());
        post3.setRefreshRequested(true);

        // The lookup relies on Post equality matching a fresh Post built only from the source and
        // its id. If no entry matches, nothing is submitted and the list stays as it is.
        int index22 = newList.indexOf(post3);
        if (index22 >= 0) {
            // The replacement is flagged with refreshRequested, and the list goes through
            // submitItems2 as a new copy, leaving the current list object untouched.
            newList.set(index22, post3);
        } else return;
        submitItems2(newList);
    }

    private List<ContactEntry> contacts = null;

    public void loadUserDataOnce(Member i_contact, List<Post> newItems3) {
        if (i_contact == null) {
            return;
        }
        if (dataSource == null) {
            dataSource = new ContactTask(activityRef.get(), true, i_contact, new ContactTask.ContactListener() {
                @Override
                public void onLoaded(Bundle data) {
                    try {
                        arguments = data;
                        if (arguments != null) {
                            Contact contact1 = (Contact)arguments.getSerializable("contact");
                            if (activityRef != null && activityRef.get() != null && activityRef.get() instanceof ContactDetailsActivity) {
                                ((ContactDetailsActivity) activityRef.get()).setContact(contact1);
                            }
                            // Without a list passed in, the contact post is inserted into a copy
                            // of the current list.
                            if (newItems3 == null) {
                                insertNewPost(contact1, new ArrayList<>(currentList()));
                            } else {
                                insertNewPost(contact1, newItems3);
                            }
                        }
                    } finally {
                        // Cleared even if handling the result throws, so a failed callback still
                        // allows later loads.
                        dataSource = null;
                    }
                }

                @Override
                public void onError() {
                    dataSource = null;
                }
            });
            dataSource.setShowProgress(true);
            dataSource.executeTask();
        }
    }

    @Override
    public void onLoadFailed() {
        loading = false;
        refreshing = false;
        loadState = ListItemState.STATE_WARN;
        appendPlaceholder();
        RecyclerHost host1 = fragmentHost;
        if (host1 != null) {
            host1.onPageChanged(false, 100);
        }
    }


    public void fetchUserData(Member i_contact, boolean getContent, boolean removeExisting, List<Post> newItems2) {
        if (i_contact == null) {
            return;
        }
        if (removeExisting) {
            resetPaging();
        }
        // Within 60000 ms, that is 60 seconds, of the last full fetch, only the contact is loaded
        // again and no page load is started. Since lastLoadTime starts at 0, the first call always
        // takes the full path.
        if (System.currentTimeMillis() - lastLoadTime < 60000) {
            loadUserDataOnce(i_contact, newItems2);
            return;
        }
        if (newItems2 != null) {
            insertNewPost(i_contact, newItems2);
        }
        // The time is stamped before the task runs, so a failed fetch still makes calls in the
        // next minute take the short path.
        lastLoadTime = System.currentTimeMillis();
        // This snapshot is taken now, so the callback inserts into the list as it was here, not
        // into whatever is current when the task finishes.
        List<Post> newItems = new ArrayList<>(currentList());
        loadPollResults(i_contact);
        // At most one ContactTask runs at a time. Every outcome clears dataSource, in finally or
        // in onError, so a later call can start a new one.
        if (dataSource == null) {
            dataSource = new ContactTask(activityRef.get(), true, i_contact, new ContactTask.ContactListener() {
                @Override
                public void onLoaded(Bundle data) {
                    try {
                        arguments = data;
                        if (arguments != null) {
                            Contact contact1 = (Contact)arguments.getSerializable("contact");
                            if (activityRef != null && activityRef.get() != null && activityRef.get() instanceof ContactDetailsActivity) {
                                ((ContactDetailsActivity) activityRef.get()).setContact(contact1);
                            }
                            insertNewPost(contact1, newItems);
                            if (getContent) {
                                // When content is requested, the first page is loaded only after
                                // the contact has arrived, using the same snapshot that received
                                // the contact post.
                                onCleared();
                                startLoad(page, newItems);
                            }
                        } else {
                            // A null bundle counts as a failure only when content was requested; a
                            // contact-only refresh fails quietly.
                            if (getContent) {
                                ToastUtil.showShortText(activityRef.get(), "Failed to load user data.");
                                resetPaging();
                            }
                        }
                    } finally {
                        dataSource = null;
                    }
                }

                @Override
                public void onError() {
                    resetPaging();
                    if (getContent) {
                        ToastUtil.showShortText(activityRef.get(), "Failed to load user data.");
                    }
                    dataSource = null;
                }
            });
            if (getContent) {
                dataSource.setShowProgress(false);
            }
            dataSource.executeTask();
        }
    }

    @Override
    public AbstractActivity get() {
        return activityRef.get();
    }

    @Override
    public int getItemCount() {
        // The count comes from the displayed list, not from any queued list, so it matches what
        // the view currently shows.
        return items2.size();
    }

    @Override
    public int getItemViewType(int position) {
        Post p1 = getItem(position);
        // -1 is used both for a missing item and for a source that no rule matches.
        if (p1 == null) return -1;
        // Headers are checked before sentinels, so a header row never gets a sentinel type.
        if (p1.isHeader()) {
            return 0;
        }
        if (p1.isSentinel()) {
            if (emptyItemId.equals(p1.getId())) {
                return 8;
            }
            if (groupId.equals(p1.getId())) {
                return 9;
            }
            Entity sourceObject = p1.getSource();
            // A sentinel with a Member source gets 19 for the current user and 3 for anyone else.
            if (sourceObject != null && sourceObject instanceof Member) {
                if (AppPreferences.isCurrentUser(activityRef.get(), (Member)sourceObject)) {
                    return 19;
                }
                return 3;
            }
            if (firstSentinelId.equals(p1.getId())) {
                return 3;
            }
        }
        Entity source = p1.getSource();
        if (source instanceof Product) {
            return 25;
        }
        if (source instanceof Listing) {
            return 24;
        }
        if (source instanceof Notification3) {
            return 7;
        }
        // In TYPE_PREDICTIONS every Post2, drafts included, gets 16. In any other view mode a
        // Post2 falls through to the draft check below.
        if (source instanceof Post2) {
            if (viewMode == VCardFragment.TYPE_LIST) {
                if (source instanceof PostDraft) {
                    return 1;
                }
                if (p1.getExtra() != null) {
                    return 6;
                }
                return 5;
            } else if (viewMode == VCardFragment.TYPE_GRID) {
                if (source instanceof PostDraft) {
                    return 2;
                }
                return 4;

            } else if (viewMode == VCardFragment.TYPE_PREDICTIONS) {
                return 16;
            }
        } else {
            if (source instanceof PredictionStats) {
                return 17;
            } else if (source instanceof Task) {
                return 20;
            } else if (source instanceof ActionStats) {
                return 21;
            } else if (source instanceof Statement) {
                return 22;
            } else if (source instanceof Transaction) {
                return 23;
            }
        }
        if (source instanceof PostDraft) {
            return 1;
        }
        return -1;
    }

    public void removeItem(Entity i_post) {
        List<Post> newList = new ArrayList<>(currentList());
        Post post2 = new Post();
        post2.setSource(i_post);
        post2.setId(i_post.getId());
        // Submits only when an entry was really removed, so removing an unknown entity triggers no
        // update.
        if (newList.remove(post2)) {
            submitItems2(newList);
        }
    }

    @Override
    public void onEventsFailed() {
        loading = false;
        refreshing = false;
        loadState = ListItemState.STATE_WARN;
        appendPlaceholder();
        RecyclerHost host1 = fragmentHost;
        if (host1 != null) {
            host1.onPageChanged(false, 100);
        }
    }

    /**
     * Resets the paging and the items list, reloads the contact and displays the first page
     */
    public void resetAndLoad(final int i_viewMode, final Member i_contact2, String query) {
        refreshAll();
        page = 1;
        viewMode = i_viewMode;
        Post sentinelPost = null;
        items = null;
        adsRoomId = null;
        lastQuery = query;
        // The queue is cleared first so the snapshot below comes from the displayed list. A queued
        // list would be thrown away anyway.
        pendingLists.clear();
        // ensure the options menu is redrawn
        activityRef.get().invalidateOptionsMenu();

        final List<Post> newItems = new ArrayList<>(currentList());
        if (newItems.size() > 0) {
            Post source = newItems.get(0);
            if (firstSentinelId.equals(source.getId())) {
                sentinelPost = source;
            }
        }
        // Only a leading row with firstSentinelId survives the reset; every other row is dropped
        // before the reload.
        List<Post> preserved = new ArrayList<>();
        if (sentinelPost != null) {
            preserved.add(0, sentinelPost);
        }
        BaseTeam selectedTeam = AppPreferences.getSelectedTeam(activityRef.get());
        if (selectedTeam != null && selectedTeam.getAdsRoom(R360Application.getLanguage()) != null) {
            adsRoomId = selectedTeam.getAdsRoom(R360Application.getLanguage()).getId();
        }
        // Cleared under the comments lock, since other code may touch this list from another
        // thread.
        synchronized (comments) {
            comments.clear();
        }
        if (i_viewMode == VCardFragment.TYPE_ADCENTER){
            new CampaignReportTask(activityRef.get(), "thisMonth", new CampaignReportTask.ReportCallback() {
                @Override
                public void onReportLoaded(ActionStats report) {
                    // The report is dropped if the activity is gone by the time it arrives.
                    if (activityRef.get() == null) {return;}
                    callbacks = report;
                }
            }).start();
        }
        // With no loaded contact yet, the full fetch both reloads the contact and starts page 1
        // from its callback. Otherwise the first page is started right away below.
        if (arguments == null) {
            fetchUserData(i_contact2, true, true, preserved);
        } else {
            // Copies these flags from the already loaded contact onto the passed one before
            // refetching, so they are not lost on the new object.
            if (getContact() != null) {
                i_contact2.setWorkItem(getContact().getWorkItem());
                i_contact2.setQuiet(getContact().isVerified());
                i_contact2.setDirectContact(getContact().isDirectContact());
                i_contact2.setPinned(getContact().isPinned());
            }
            fetchUserData(i_contact2, false, false, preserved);
            onCleared();
            startLoad(page, preserved);
        }
    }
}
