/*
 * Shows one listing thread in an AmazingListView, with price, location and sold or feature
 * actions. Index 0 of the shared items list always holds the thread's opening Post2 and is drawn
 * as the article row. The rows after it are either reply Post2 objects or PostDraft objects still
 * being saved. Replies arrive page by page: loadPage starts ThreadMessagesTask2, and its
 * onMessagesLoaded callback appends the page and drives AmazingAdapter's paging. Saving a post
 * runs in two phases: onItemSelected marks ids as pending or inserts a draft row at index 1, and
 * onItemFavouriteChanged clears that state and updates or removes rows. Row buttons start
 * background tasks whose callbacks change items or the post objects and then call
 * notifyDataSetChanged.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.foound.widget.AmazingListView;
import com.foound.widget.AmazingAdapter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.BuySellThreadActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.ReportContentActivity;
import cy.axiasoft.android.football.pandahaus.SupportActivity;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.PostItemAdapter;
import cy.axiasoft.android.football.pandahaus.event.ModelHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.ItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.ItemSelectionListener;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemLongClickListener;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.model.ValueHolder;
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
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.tasks.DeleteMarketplaceItemTask;
import cy.axiasoft.android.football.pandahaus.tasks.DeleteThreadTask;
import cy.axiasoft.android.football.pandahaus.tasks.DeleteThreadTask.DeleteListener;
import cy.axiasoft.android.football.pandahaus.tasks.FeatureItemTask;
import cy.axiasoft.android.football.pandahaus.tasks.FeatureItemTask.ItemListener;
import cy.axiasoft.android.football.pandahaus.tasks.GroupFetchTask;
import cy.axiasoft.android.football.pandahaus.tasks.JoinGroupTask2;
import cy.axiasoft.android.football.pandahaus.tasks.JoinGroupTask2.GroupJoinListener;
import cy.axiasoft.android.football.pandahaus.tasks.LikeMessageTask;
import cy.axiasoft.android.football.pandahaus.tasks.LikeMessageTask.OnMessageLikedListener;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask.RepostListener;
import cy.axiasoft.android.football.pandahaus.tasks.SoldItemCheckTask;
import cy.axiasoft.android.football.pandahaus.tasks.SoldItemCheckTask.SoldItemListener;
import cy.axiasoft.android.football.pandahaus.tasks.StarToggleTask;
import cy.axiasoft.android.football.pandahaus.tasks.StarToggleTask.StarListener;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadMessagesTask2;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadMessagesTask2.ThreadMessagesListener;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.HeightAnimator;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment.ConfirmDeleteListener;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment.ItemClickListener;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.BaseDiscussion;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Listing;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.PointEntry;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.ScoreSheet;

/**
 * Implements the callbacks of several tasks and listeners directly, so those objects report back
 * to this adapter instead of to separate listener classes.
 */
public class ThreadAdapter extends AmazingAdapter implements
        ThreadMessagesListener, RepostListener, Serializable, OnItemLongClickListener, OnItemActionListener {
    private static final String TAG = ThreadAdapter.class.getSimpleName();
    /**
     * Shared by every like animation: the decelerating one for the growing phases and the fade,
     * the accelerating one below for the heart's shrink.
     */
    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    /**
     * Mixed list: Post2 for the opening thread and its replies, PostDraft for posts still being
     * saved. getItemViewType treats index 0 as the article whatever it holds, so inserts always go
     * at index 1 or later.
     */
    private final List<Object> items = new ArrayList<Object>();
    /**
     * Overwritten with System.nanoTime() on each loadPage call.
     */
    private long lastRefreshNanos = 0;
    /**
     * These view type values must stay within 0 to getViewTypeCount() - 1, which is 0 to 2.
     */
    private final int TYPE_ARTICLE = 0;
    private final int TYPE_REPLY = 1;
    private final int TYPE_FEED_ITEM = 2;
    /**
     * Needed only to scroll to index 1 after a row is inserted there.
     */
    AmazingListView listView;
    /**
     * Handed to AppUtils.setLinkText and to every PostItemAdapter, so taps on links in titles,
     * bodies and media items all come here. Null and non-String values are ignored.
     */
    ValueListener linkListener = new ValueListener() {

        @Override
        public void onValueChanged(Object value) {
            if (value == null) {
                return;
            }

            if (value instanceof String) {
                // The value is trimmed first, so leading spaces cannot hide an @ or # prefix from
                // the checks below.
                String str = ((String) value).trim();

                // @names, #categories and e-mail addresses are not opened as links
                if (str.startsWith("@") || str.startsWith("#") || InviteSharer.isValidEmail(str)) {
                } else {
                    // Every other string is treated as a URL and opened in a custom tab on the
                    // hosting activity.
                    AppUtils.openUrlInCustomTab(activity, str);
                }
            }
        }
    };
    /**
     * Passed to DeleteThreadTask when a reply is deleted, and replaced by reloadThread.
     */
    Room group;
    /**
     * Ids of posts whose save is in flight. bindReplyView shows a spinner for any reply whose id
     * is in this list. onItemSelected fills it, onItemFavouriteChanged drains it, and reloadThread
     * clears it.
     */
    final List<Long> pendingIds = new ArrayList<Long>();
    /**
     * Called with a Draft copy of a reply and that reply's row position when "edit_post" is picked
     * on a reply.
     */
    ItemSelectionListener replyEditListener;
    /**
     * The opening post. reloadThread and setThread also place this object at index 0. loadPage
     * uses it to fetch replies, and removeThread uses it to detect deletion of the whole thread.
     */
    private Post2 thread;
    /**
     * Called with the opening post and position 0 when "edit_post" is picked on the article row.
     */
    private LinkListener threadEditListener;
    /**
     * Receives onMatchSelected(contact, null) when a row's avatar, name or owner container is
     * tapped. Every call site checks it for null first.
     */
    private ItemActionListener itemClickListener;
    /**
     * The page load in flight, if any. loadPage cancels it before starting another, so at most one
     * load is tracked at a time.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask;
    /**
     * Context for tasks, toasts, dialogs and intents. Several callbacks cast it to
     * BuySellThreadActivity or LoadListener.
     */
    AbstractActivity activity;
    private LayoutInflater inflater;

    /**
     * Only stores its collaborators. The items list stays empty, and getCount() returns 0, until
     * reloadThread seeds it with the opening post.
     */
    public ThreadAdapter(AbstractActivity ctx, AmazingListView lv, ItemActionListener listener, Room group,
                         Post2 first) {
        super();
        this.activity = ctx;
        this.group = group;
        this.thread = first;
        this.itemClickListener = listener;
        this.listView = lv;
        // Looked up once and reused by getAmazingView for every row it inflates.
        inflater = (LayoutInflater) ctx
                .getSystemService(AbstractActivity.LAYOUT_INFLATER_SERVICE);
        cancelLoad();
    }

    /**
     * Cancels with interruption. A cancelled AsyncTask runs onCancelled instead of onPostExecute,
     * so a task that reports its result from onPostExecute will not deliver a superseded page.
     */
    private void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Collapses a reply row and then drops items[position]. The position comes from the binding
     * that attached the delete action, so the index is the row's place in items at bind time.
     */
    final void removeWithAnimation(final View view, final int position) {
        // The lock covers only creating the listener and starting the task. The removal itself
        // happens later in onAnimationEnd on the main thread.
        synchronized (items) {

            final Animation.AnimationListener listener = new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // Clearing the tag keeps getAmazingView() from reusing this collapsed view for another row;
                    // a fresh one is inflated instead.
                    view.setTag(null);
                    // Removes by index, not by object, so the entry removed is whatever sits at
                    // that position when the collapse finishes.
                    items.remove(position);
                    notifyDataSetChanged();
                }
            };

            // The background step only posts back to the main looper, because
            // HeightAnimator.collapse works on views and must run on the UI thread.
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... arg0) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            HeightAnimator.collapse(view, listener);
                        }
                    });

                    return null;
                }
            };

            // execute() uses AsyncTask's default serial executor, unlike loadPage, which uses the
            // thread pool.
            task.execute();
        }
    }

    /**
     * Starts loading one page of replies for the current thread. The adapter is passed as the
     * ThreadMessagesListener, so the result comes back through onMessagesLoaded or
     * onMessagesFailed.
     */
    private void loadPage(int page) {
        long diffNanos = System.nanoTime() - lastRefreshNanos;
        lastRefreshNanos = System.nanoTime();

        cancelLoad();

        loadTask = new ThreadMessagesTask2(activity, thread, false, this);
        // THREAD_POOL_EXECUTOR lets the page load run in parallel instead of waiting behind tasks
        // queued on the serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
    }

    /**
     * Binds row 0. It sets up the author-only or visitor buttons, price, location, featured badge,
     * options menu and watch star, then splits the body into media, title and HTML blocks for
     * display.
     */
    private void bindArticleView(final ViewHolder viewHolder, final Post2 t,
                                 final int position, View convertView) {
        // Stores this row's position on the holder and clears its string value, so nothing from an
        // earlier binding of a recycled view remains.
        viewHolder.setIntValue(position);
        viewHolder.setStringValue(null);

        int replyCount = t.getReplyCount();
        int loadedCount = t.getReplyCount() - t.getUnreadCount();

        int remainingReplies = t.getReplyCount() - loadedCount - 1;

        Contact owner = t.getOwner();
        Contact currentUser = AppPreferences.getCurrentUserFromContext(activity);
        // True only when a current user and an owner both exist and their ids are equal by
        // equals(). A missing user or owner counts as not the author.
        Boolean isAuthor = currentUser != null
                && owner != null
                && owner.getId().equals(currentUser.getId());

        // Hidden up front; the attachment scan further down decides whether it becomes visible.
        viewHolder.liveShotView.setVisibility(View.GONE);

        // The author gets a mark-sold button, and the shared button becomes "private discussion",
        // which opens the category group. Anyone else gets "talk privately", which joins that
        // group first.
        if (isAuthor) {
            viewHolder.markSoldButton.setVisibility(View.VISIBLE);
            viewHolder.markSoldButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Asks for confirmation; only onConfirm does any work.
                    ConfirmDeleteDialogFragment fragment = ConfirmDeleteDialogFragment.newInstance(
                            R.string.mark_sold_title,
                            R.string.mark_sold_message, R.string.button_mark_sold,
                            R.string.button_cancel);
                    fragment.setListener(new ConfirmDeleteListener() {

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            SoldItemCheckTask task = new SoldItemCheckTask(activity, t,
                                    new SoldItemListener() {

                                        @Override
                                        public void onItemChecked(Post2 status) {
                                            // A null result from SoldItemCheckTask means the item
                                            // could not be marked, so the user sees a toast and
                                            // the activity stays open.
                                            if (status == null) {
                                                ToastUtil.showShortResource(activity,
                                                        R.string.failed_to_mark_item_as_sold);
                                            } else {
                                                // Casts without an instanceof check, so this path
                                                // requires the adapter to be hosted by a
                                                // BuySellThreadActivity.
                                                BuySellThreadActivity buyActivity = (BuySellThreadActivity) activity;
                                                // Wraps the returned Post2 in a Post that carries it
                                                // as source and copies its id. The wrapper is posted
                                                // on ActivityStatus.tracker inside a ModelHolder
                                                // before the activity closes with a refresh.
                                                ModelHolder modelHolder = new ModelHolder();
                                                Post item = new Post();
                                                item.setSource(status);
                                                item.setId(status.getId());
                                                modelHolder.model = item;
                                                ActivityStatus.tracker.post(modelHolder);

                                                buyActivity.finishWithRefresh();
                                            }

                                        }
                                    });

                            task.start();

                        }

                        @Override
                        public void onSecondaryConfirm() {

                        }
                    });

                    fragment.showDialog(activity.getSupportFragmentManager());

                }
            });

            viewHolder.talkPrivatelyButton.setText(R.string.private_discussion);
            viewHolder.talkPrivatelyButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The group to open comes from the listing's category, so without a listing or
                    // category there is nothing to open and only a toast is shown.
                    if (t.getListing() == null || t.getListing().getCategory() == null) {
                        ToastUtil.showShortResource(activity,
                                R.string.problem_loading_private_discussion);
                        return;
                    }

                    // Fetches the group by category id. A null result shows the same toast as a
                    // missing category.
                    GroupFetchTask task = new GroupFetchTask(activity, t.getListing().getCategory()
                            .getId(), new GroupFetchTask.GroupListener() {

                        @Override
                        public void onGroupLoaded(Room grp) {
                            if (grp != null) {
                                Intent intent = new Intent(activity, SupportActivity.class);
                                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", grp);

                                // REORDER_TO_FRONT brings an existing SupportActivity instance
                                // forward instead of stacking a second one.
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                                activity.startActivity(intent);
                            } else {
                                ToastUtil.showShortResource(activity,
                                        R.string.problem_loading_private_discussion);
                            }
                        }
                    });
                    task.start();
                }
            });
        } else {
            // Show the "talk privately" button, if not author

            viewHolder.talkPrivatelyButton.setText(R.string.talk_privately);
            viewHolder.talkPrivatelyButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (t.getListing() == null || t.getListing().getCategory() == null) {
                        ToastUtil.showShortResource(activity,
                                R.string.problem_loading_private_discussion);
                        return;
                    }

                    // Joins the listing's category group. The returned room is marked joined
                    // locally before it is passed to SupportActivity.
                    JoinGroupTask2 task = new JoinGroupTask2(activity, false, t.getListing()
                            .getCategory(), new GroupJoinListener() {

                        @Override
                        public void onGroupJoined(Room grp) {
                            grp.setJoined(true);

                            Intent intent = new Intent(activity, SupportActivity.class);
                            intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", grp);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            activity.startActivity(intent);
                        }
                    });

                    task.setReloadGroup(true);

                    task.start();
                }
            });
        }

        // Price, location and the featured badge are only touched when the thread has a listing.
        // Otherwise those views keep whatever they last showed.
        Listing listing = t.getListing();

        if (listing != null) {

            // Zero or negative cents is shown as the "free" string, with the currency text
            // blanked.
            if (listing.getPriceCents() <= 0) {
                viewHolder.priceText.setText(R.string.free);
                viewHolder.currencyText.setText("");
            } else {
                try {
                    long priceCents = listing.getPriceCents();

                    // Exact decimal shift with no float rounding: 12345 cents becomes 123.45, and
                    // 500 cents becomes 5.00, because movePointLeft(2) gives the value a scale of
                    // 2.
                    BigDecimal bd = new BigDecimal(priceCents).movePointLeft(2);

                    viewHolder.priceText.setText("" + bd);

                    // The listing's name, upper-cased, fills the currency field. "CAD" is used
                    // when the name is null.
                    if (listing.getName() != null) {
                        viewHolder.currencyText.setText(listing.getName().toUpperCase());
                    } else {
                        viewHolder.currencyText.setText("CAD");
                    }
                } catch (NumberFormatException nfe) {
                }
            }

            // The icon and text are shown or hidden together. The text is shown only for a title
            // that is not blank, and it is shown trimmed.
            if (listing.getTitle() != null && listing.getTitle().trim().length() > 0) {
                viewHolder.locationIcon.setVisibility(View.VISIBLE);
                viewHolder.locationText.setVisibility(View.VISIBLE);
                viewHolder.locationText.setText(listing.getTitle().trim());
            } else {
                viewHolder.locationIcon.setVisibility(View.GONE);
                viewHolder.locationText.setVisibility(View.GONE);
            }

            if (listing.isFeatured()) {
                viewHolder.featuredBadge.setVisibility(View.VISIBLE);
            } else {
                viewHolder.featuredBadge.setVisibility(View.GONE);
            }
        }

        // The menu's entries come from ActionMenus.postOwnershipMenu for the current user and this
        // post. Each QuickAction key is matched against the strings below, and unknown keys do
        // nothing.
        viewHolder.optionsButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View buttonView) {
                // Opens a context menu
                ActionMenus
                        .postOwnershipMenu(activity, currentUser, t, new ItemClickListener() {

                    @Override
                    public void onItemClick(QuickAction action) {

                        // A null or empty key ends the handler before any equals() call.
                        if (action.getKey() == null
                                || action.getKey().length() <= 0) {
                            return;
                        }

                        // Deletes the whole listing after confirmation. Only a non-null result,
                        // while hosted by a BuySellThreadActivity, posts the update event and
                        // closes the screen. Any other outcome leaves the screen as it is.
                        if (action.getKey().equals("delete_post")) {

                            ConfirmDeleteDialogFragment fragment = ConfirmDeleteDialogFragment
                                    .newInstance(R.string.delete_post_title,
                                            R.string.delete_post_reply_message,
                                            R.string.button_delete, R.string.button_cancel);
                            fragment.setListener(new ConfirmDeleteListener() {

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onConfirm() {
                                    DeleteMarketplaceItemTask task = new DeleteMarketplaceItemTask(
                                            activity, t,
                                            new DeleteListener() {

                                                @Override
                                                public void onDeleted(
                                                        Room g,
                                                        Post2 updated,
                                                        Draft failedPost) {
                                                    if (updated != null) {
                                                        if (activity instanceof BuySellThreadActivity) {
                                                            BuySellThreadActivity buyActivity = (BuySellThreadActivity) activity;
                                                            ModelHolder modelHolder = new ModelHolder();
                                                            Post item = new Post();
                                                            item.setSource(updated);
                                                            item.setId(updated.getId());
                                                            modelHolder.model = item;

                                                            ActivityStatus.tracker
                                                                    .post(modelHolder);

                                                            buyActivity
                                                                    .finishWithRefresh();

                                                        }
                                                    }
                                                }
                                            });

                                    task.setSilent(false);


                                    task.start();
                                }

                                @Override
                                public void onSecondaryConfirm() {
                                }
                            });

                            fragment.showDialog(activity.getSupportFragmentManager());
                        } else if (action.getKey().equals("remove")) {
                            SoldItemCheckTask task = new SoldItemCheckTask(activity, t,
                                    new SoldItemListener() {

                                        @Override
                                        public void onItemChecked(Post2 status) {
                                            if (status != null) {
                                                BuySellThreadActivity buyActivity = (BuySellThreadActivity) activity;
                                                ModelHolder modelHolder = new ModelHolder();
                                                Post item = new Post();
                                                item.setSource(status);
                                                item.setId(status.getId());
                                                modelHolder.model = item;
                                                ActivityStatus.tracker.post(modelHolder);

                                                buyActivity.finishWithRefresh();
                                            }
                                        }
                                    });

                            task.start();
                        } else if (action.getKey().equals("edit_post")) {
                            if (threadEditListener != null) {
                                // Position 0 is passed because the opening post always sits at
                                // index 0.
                                threadEditListener.onItemClicked(t, 0);
                            }
                        } else if (action.getKey().equals("mark_spam_post")) {
                            // Fire intent to open report spam screen
                            Intent i = new Intent(activity,
                                    ReportContentActivity.class);
                            // The report screen gets the post and isReply=false. The reply menu
                            // sends the same extras with isReply=true, and both use request code
                            // 50.
                            i.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", t);
                            i.putExtra("isReply", false);
                            activity.startActivityForResult(i, 50);
                            // Called right after starting the activity, so the slide animation
                            // replaces the default transition.
                            activity.overridePendingTransition(R.anim.slide_left_reveal,
                                    R.anim.slide_left_hide);
                        } else if (action.getKey().equals("unfeature")) {
                            // Unfeature and feature differ only in the boolean passed to
                            // FeatureItemTask. On success the list is just redrawn, and the result
                            // object is not put into items.
                            FeatureItemTask task = new FeatureItemTask(activity, t, false, new ItemListener() {

                                @Override
                                public void onResult(Post2 item) {
                                    if (item != null) {
                                        notifyDataSetChanged();
                                    } else {
                                        ToastUtil.showShortResource(activity, R.string.failed_to_unfeature);
                                    }
                                }
                            });

                            task.start();
                        } else if (action.getKey().equals("feature")) {
                            FeatureItemTask task = new FeatureItemTask(activity, t, true, new ItemListener() {

                                @Override
                                public void onResult(Post2 result) {
                                    if (result != null) {
                                        notifyDataSetChanged();
                                    } else {
                                        ToastUtil.showShortResource(activity, R.string.failed_to_feature);
                                    }

                                }
                            });
                            task.start();
                        }
                    }
                }).showDialog(activity.getSupportFragmentManager());
            }
        });

        // One listener is shared by the owner container and the name, and both report the thread
        // owner.
        OnClickListener clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onMatchSelected(owner, null);
                }
            }
        };

        viewHolder.container.setOnClickListener(clickListener);
        viewHolder.ownerName.setOnClickListener(clickListener);

        // formatTimeAgo returns markup, so the date goes through Html.fromHtml instead of being
        // set as plain text.
        String postTime = DateText.formatTimeAgo(activity, t.getCreatedDate());

        viewHolder.postDate.setText(Html.fromHtml(postTime));

        if (t.getText() != null) {
            t.getText().trim().length();
        }
        t.getChildren();
        if (t.getBody() != null) {
            t.getBody().trim().length();
        }

        // With no owner the name is blanked, but the avatar is left as it was.
        if (owner != null) {
            viewHolder.ownerName.setText(owner.getLabel(true));

            int resId = EntityCache.getAvatarResId(activity, owner.getId());
            String authorAvatar = owner.getThumbnailUrl();

            DraweeLoader.getInstance().loadStringWithShapeSmall(viewHolder.avatar, authorAvatar, resId, new ImageOptions2());
        } else {
            viewHolder.ownerName.setText("");
        }

        // Reset to the outline icon first, so a recycled view that showed a filled star does not
        // keep it.
        viewHolder.watchIcon.setImageResource(R.drawable.ic_webstar_outline_dark);
        if (t.isStarred()) {
            viewHolder.watchIcon.setImageResource(R.drawable.ic_webstar_filled_dark_active);
        }

        viewHolder.watchIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mark post as watched, refresh ui, tell the server to
                // watch/unwatch post
                boolean watched = t.isStarred();
                // Optimistic toggle: the star flips and redraws before the server call.
                // onStarFailed flips it back and shows a toast.
                t.setStarred(!watched);
                notifyDataSetChanged();

                BaseDiscussion discussion = t;

                // The state passed to the task is the value after the flip, which is the state
                // being requested from the server.
                StarToggleTask task = new StarToggleTask(activity, discussion, discussion.isStarred(), new StarListener() {

                    @Override
                    public void onStarred(Entity entity, boolean isWatched) {

                    }

                    @Override
                    public void onStarFailed() {
                        BaseDiscussion failed = t;
                        failed.setStarred(!failed.isStarred());
                        notifyDataSetChanged();
                        ToastUtil.showShortResource(activity, R.string.watch_thread_fail_message);
                    }
                });

                task.start();
            }
        });

        // Plain-only parsing of body, text and attachments into typed blocks. Link blocks and any
        // unmatched block types are dropped from the article row.
        BbcodeParser bbcodeParser = new BbcodeParser(t.getBody(), t.getText(), t.getAttachments(), t);
        bbcodeParser.setPlainOnly(true);
        List<Post> blocks = bbcodeParser.buildBlocks();

        List<Post> mediaItems = new ArrayList<Post>();
        List<Post> titleItems = new ArrayList<Post>();
        List<Post> htmlItems = new ArrayList<Post>();
        boolean hasLiveshots = false;

        for (Post block : blocks) {
            if (block instanceof YouTubeItem) {
                mediaItems.add(block);
            } else if (block instanceof ImageBlock) {
                mediaItems.add(block);
            } else if (block instanceof AttachmentBlock) {
                mediaItems.add(block);

                // Once one attachment sets the flag, later ones are skipped; until then each
                // MediaFile attachment overwrites it. The result is true if any MediaFile
                // attachment is trashed. For example, sources [not trashed, trashed] end true, and
                // so do [trashed, not trashed].
                if (!hasLiveshots) {
                    Post attachment = (AttachmentBlock) block;

                    if (attachment.getSource() != null && attachment.getSource() instanceof MediaFile) {
                        hasLiveshots = ((MediaFile) attachment.getSource()).isTrashed();
                    }
                }
            } else if (block instanceof SquareTextItem) {
                mediaItems.add(block);
            } else if (block instanceof TitleItem) {
                titleItems.add((TitleItem) block);
            } else if (block instanceof HtmlBlock) {
                htmlItems.add((HtmlBlock) block);
            } else if (block instanceof LinkBlock) {
            }
        }

        if (hasLiveshots) {
            viewHolder.liveShotView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.liveShotView.setVisibility(View.GONE);
        }

        // The grid is hidden by default and only gets a new PostItemAdapter when media exists.
        // Because of this, a recycled row never shows media from another post.
        viewHolder.mediaGrid.setExpanded(true);
        viewHolder.mediaGrid.setVisibility(View.GONE);

        if (mediaItems.size() > 0) {
            PostItemAdapter mediaAdapter = new PostItemAdapter(activity,
                    linkListener, t, mediaItems);
            // Only the article's media adapter routes item actions back to this adapter. The reply
            // and draft grids are given no action listener.
            mediaAdapter.setActionListener(this);
            viewHolder.mediaGrid.setAdapter(mediaAdapter);
            // Keeps the grid from taking focus inside the list row.
            viewHolder.mediaGrid.setFocusable(false);
            viewHolder.mediaGrid.setExpanded(true);
            viewHolder.mediaGrid.setVisibility(View.VISIBLE);
        }

        viewHolder.titleText.setVisibility(View.GONE);
        if (titleItems.size() > 0) {
            // Only the first TitleItem is shown, even when the parser returns several.
            String title = ((TitleItem) titleItems.get(0)).getText();
            viewHolder.titleText.setVisibility(View.VISIBLE);
            AppUtils.setLinkText(activity, title, viewHolder.titleText, linkListener);
        }

        viewHolder.bodyText.setVisibility(View.GONE);
        if (htmlItems.size() > 0) {
            // Blank HTML blocks are skipped. The first non-blank block is kept untrimmed, and each
            // later one is trimmed and appended after "<br/>". For example, "a", "  ", " b " gives
            // "a<br/>b".
            String summary = "";

            for (Post b : htmlItems) {
                HtmlBlock codeItem = (HtmlBlock) b;
                if (codeItem.getHtml() != null && codeItem.getHtml().trim().length() > 0) {
                    if (summary.trim().length() > 0) {
                        summary += "<br/>" + codeItem.getHtml().trim();
                    } else {
                        summary = codeItem.getHtml();
                    }
                }
            }

            if (summary.trim().length() > 0) {
                viewHolder.bodyText.setVisibility(View.VISIBLE);
                AppUtils.setLinkText(activity, summary, viewHolder.bodyText, linkListener);
            }
        }
    }

    /**
     * Binds a PostDraft row for a post still being saved. The payload must be a Post2 with an
     * owner, or the cast or getFullName() fails. The row always shows the spinner and hides the
     * date and options.
     */
    private void bindPostView(View convertView, ViewHolder viewHolder,
                              PostDraft t, int position) {
        viewHolder.setIntValue(position);
        viewHolder.setStringValue(null);

        Post2 c = (Post2) t.getPayload();

        Contact owner = c.getOwner();
        c.getAuthor();

        viewHolder.progressView.setVisibility(View.VISIBLE);
        viewHolder.postDate.setVisibility(View.GONE);
        viewHolder.optionsButton.setVisibility(View.GONE);
        viewHolder.ownerName.setText(owner.getFullName());

        int resId = EntityCache.getAvatarResId(activity, owner.getId());
        String url = owner.getThumbnailUrl();
        DraweeLoader.getInstance().loadStringWithShapeSmall(viewHolder.avatar, url, resId, new ImageOptions2());

        OnClickListener clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onMatchSelected(owner, null);
                }
            }
        };

        viewHolder.avatar.setOnClickListener(clickListener);
        viewHolder.ownerName.setOnClickListener(clickListener);

        // Parsed without setPlainOnly(true), unlike the article and reply rows. Only media and
        // HTML blocks are shown here.
        List<Post> blocks = new BbcodeParser(c.getBody(), c.getText(), c.getAttachments(), c).buildBlocks();

        List<Post> mediaItems = new ArrayList<Post>();
        List<Post> titleItems = new ArrayList<Post>();
        List<Post> htmlItems = new ArrayList<Post>();
        List<Post> quoteItems = new ArrayList<Post>();

        for (Post block : blocks) {
            if (block instanceof YouTubeItem) {
                mediaItems.add(block);
            } else if (block instanceof ImageBlock) {
                mediaItems.add(block);
            } else if (block instanceof AttachmentBlock) {
                mediaItems.add(block);
            } else if (block instanceof TitleItem) {
                titleItems.add((TitleItem) block);
            } else if (block instanceof HtmlBlock) {
                htmlItems.add((HtmlBlock) block);
            } else if (block instanceof LinkBlock) {
            } else if (block instanceof QuoteBlock) {
                quoteItems.add(block);
            }
        }

        // Same hide-by-default grid handling as the article row, without an action listener.
        viewHolder.mediaGrid.setExpanded(true);
        viewHolder.mediaGrid.setVisibility(View.GONE);

        if (mediaItems.size() > 0) {
            PostItemAdapter mediaAdapter = new PostItemAdapter(activity,
                    linkListener, c, mediaItems);
            viewHolder.mediaGrid.setAdapter(mediaAdapter);
            viewHolder.mediaGrid.setFocusable(false);
            viewHolder.mediaGrid.setExpanded(true);
            viewHolder.mediaGrid.setVisibility(View.VISIBLE);
        }

        viewHolder.bodyText.setVisibility(View.GONE);
        // Same HTML joining rule as the article row: the first block untrimmed, later blocks
        // trimmed and separated by "<br/>".
        if (htmlItems.size() > 0) {
            String summary = "";

            for (Post b : htmlItems) {
                HtmlBlock codeItem = (HtmlBlock) b;
                if (codeItem.getHtml() != null
                        && codeItem.getHtml().trim().length() > 0) {
                    if (summary.trim().length() > 0) {
                        summary += "<br/>" + codeItem.getHtml().trim();
                    } else {
                        summary = codeItem.getHtml();
                    }
                }
            }

            if (summary.trim().length() > 0) {
                viewHolder.bodyText.setVisibility(View.VISIBLE);
                AppUtils.setLinkText(activity, summary, viewHolder.bodyText, linkListener);
            }
        }
    }

    /**
     * Binds one reply. Authorship is decided from getAuthor(), falling back to the owner, while
     * the name and avatar always show the owner. The owner must be non-null, because getLabel is
     * called on it unguarded.
     */
    private void bindReplyView(final View convertView,
                               final ViewHolder viewHolder, final Post2 t,
                               final int position) {
        viewHolder.setIntValue(position);
        viewHolder.setStringValue(null);
        Contact c = t.getOwner();
        Entity from = t.getAuthor();

        if (from == null) {
            from = c;
        }

        Contact currentUser = AppPreferences.getCurrentUserFromContext(activity);

        // Stays false unless a current user and an author both exist and their ids are equal.
        Boolean isAuthor = false;

        if (currentUser != null && from != null
                && from.getId().equals(currentUser.getId())) {
            isAuthor = true;
        }

        Long pendingId = t.getId();

        // A reply whose save is pending shows the spinner with no date and no options. Otherwise
        // the date shows, and options appear only for the author.
        if (pendingId != null && pendingIds.contains(pendingId)) {
            viewHolder.progressView.setVisibility(View.VISIBLE);
            viewHolder.postDate.setVisibility(View.GONE);
            viewHolder.optionsButton.setVisibility(View.GONE);
        } else {
            viewHolder.postDate.setVisibility(View.VISIBLE);
            viewHolder.progressView.setVisibility(View.GONE);

            String postTime = DateText.formatTimeAgo(activity, t.getCreatedDate());

            viewHolder.postDate.setText(Html.fromHtml(postTime));

            if (isAuthor) {
                viewHolder.optionsButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.optionsButton.setVisibility(View.GONE);
            }
        }

        // Uses postSpamMenu and handles the delete, edit and report keys. Unknown keys, and null
        // or empty keys, do nothing.
        viewHolder.optionsButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View buttonView) {
                // Opens a context menu
                ActionMenus
                        .postSpamMenu(activity, currentUser, t, new ItemClickListener() {

                    @Override
                    public void onItemClick(QuickAction action) {

                        if (action.getKey() == null
                                || action.getKey().length() <= 0) {
                            return;
                        }

                        if (action.getKey().equals("delete_post")) {

                            ConfirmDeleteDialogFragment fragment = ConfirmDeleteDialogFragment
                                    .newInstance(R.string.delete_post_title,
                                            R.string.delete_post_reply_message,
                                            R.string.button_delete, R.string.button_cancel);
                            fragment.setListener(new ConfirmDeleteListener() {

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onConfirm() {
                                    // The delete works on a Draft copy of the reply with the same
                                    // id. The callback is empty, and the row is removed with
                                    // animation right after the task starts, without waiting for
                                    // the server.
                                    Draft tempDraft = new Draft(t);
                                    tempDraft.setId(t.getId());

                                    DeleteThreadTask task = new DeleteThreadTask(activity, group, null, tempDraft, new DeleteListener() {

                                        @Override
                                        public void onDeleted(Room grp, Post2 details, Draft waitingDraft) {
                                        }
                                    });

                                    task.setSilent(true);
                                    task.start();

                                    // Passes this row's view and bind-time position, so the
                                    // collapse animates the row the user acted on.
                                    removeWithAnimation(convertView, position);
                                }

                                @Override
                                public void onSecondaryConfirm() {
                                }
                            });

                            fragment.showDialog(activity.getSupportFragmentManager());
                        } else if (action.getKey().equals("edit_post")) {
                            if (replyEditListener != null) {
                                // The edit listener gets a Draft copy with the reply's id, plus
                                // the row position, so the caller can locate the row.
                                Draft tempDraft = new Draft(t);
                                tempDraft.setId(t.getId());
                                replyEditListener.onItemUpdated(tempDraft, position);
                            }
                        } else if (action.getKey().equals("mark_spam_post")) {
                            // Fire intent to open report spam screen
                            Intent i = new Intent(activity,
                                    ReportContentActivity.class);
                            i.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", t);
                            i.putExtra("isReply", true);
                            activity.startActivityForResult(i, 50);
                            activity.overridePendingTransition(R.anim.slide_left_reveal,
                                    R.anim.slide_left_hide);
                        }
                    }
                }).showDialog(activity.getSupportFragmentManager());
            }
        });

        // Name, avatar and the click target all use the owner, not the author found above.
        viewHolder.ownerName.setText(c.getLabel(true));
        int resId = EntityCache.getAvatarResId(activity, c.getId());
        String url = c.getThumbnailUrl();
        DraweeLoader.getInstance().loadStringWithShapeSmall(viewHolder.avatar, url, resId, new ImageOptions2());

        OnClickListener onClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onMatchSelected(c, null);
                }
            }
        };

        viewHolder.avatar.setOnClickListener(onClickListener);
        viewHolder.ownerName.setOnClickListener(onClickListener);

        // Plain-only parsing, as in the article row. Title and quote blocks are collected but not
        // displayed.
        BbcodeParser bbcodeParser = new BbcodeParser(t.getBody(), t.getText(), t.getAttachments(), t);
        bbcodeParser.setPlainOnly(true);
        List<Post> blocks = bbcodeParser.buildBlocks();

        List<Post> mediaItems = new ArrayList<Post>();
        List<Post> titleItems = new ArrayList<Post>();
        List<Post> htmlItems = new ArrayList<Post>();
        List<Post> quoteItems = new ArrayList<Post>();

        for (Post block : blocks) {
            if (block instanceof YouTubeItem) {
                mediaItems.add(block);
            } else if (block instanceof ImageBlock) {
                mediaItems.add(block);
            } else if (block instanceof AttachmentBlock) {
                mediaItems.add(block);
            } else if (block instanceof TitleItem) {
                titleItems.add((TitleItem) block);
            } else if (block instanceof HtmlBlock) {
                htmlItems.add((HtmlBlock) block);
            } else if (block instanceof LinkBlock) {
            } else if (block instanceof QuoteBlock) {
                quoteItems.add(block);
            }
        }

        // The grid is hidden unless the reply has media, and a new PostItemAdapter is built for
        // each binding.
        viewHolder.mediaGrid.setExpanded(true);
        viewHolder.mediaGrid.setVisibility(View.GONE);

        if (mediaItems.size() > 0) {
            PostItemAdapter mediaAdapter = new PostItemAdapter(activity,
                    linkListener, t, mediaItems);
            viewHolder.mediaGrid.setAdapter(mediaAdapter);
            viewHolder.mediaGrid.setFocusable(false);
            viewHolder.mediaGrid.setExpanded(true);
            viewHolder.mediaGrid.setVisibility(View.VISIBLE);
        }

        viewHolder.bodyText.setVisibility(View.GONE);
        // Same joining rule as the other rows. For example, " x " alone stays " x " untrimmed, and
        // a second block "y" makes " x <br/>y".
        if (htmlItems.size() > 0) {
            String summary = "";

            for (Post b : htmlItems) {
                HtmlBlock codeItem = (HtmlBlock) b;
                if (codeItem.getHtml() != null
                        && codeItem.getHtml().trim().length() > 0) {
                    if (summary.trim().length() > 0) {
                        summary += "<br/>" + codeItem.getHtml().trim();
                    } else {
                        summary = codeItem.getHtml();
                    }
                }
            }

            if (summary.trim().length() > 0) {
                viewHolder.bodyText.setVisibility(View.VISIBLE);
                AppUtils.setLinkText(activity, summary, viewHolder.bodyText, linkListener);
            }
        }
    }

    /**
     * Linear scan under the items lock. It returns the first Post2 whose id equals the argument,
     * skips PostDraft entries, and returns null for a null id or no match.
     */
    private Post2 findThreadById(Long id) {
        synchronized (items) {
            for (Object item : items) {
                if (id != null && item instanceof Post2) {
                    Post2 i = (Post2) item;

                    if (id.equals(i.getId())) {
                        return i;
                    }
                }
            }
        }

        return null;

    }

    /**
     * Replaces index 0 but does not refresh the list. The list must already hold at least one
     * entry, or List.set throws IndexOutOfBoundsException.
     */
    public void setThread(Post2 thread) {
        this.thread = thread;
        synchronized (items) {
            items.set(0, this.thread);
        }
    }

    /**
     * A failed load stops further page requests. Any exception from the paging call is logged
     * instead of being thrown into the task's callback.
     */
    @Override
    public void onMessagesFailed() {
        try {
            notifyNoMorePages();
        } catch (Exception e) {
            Logger.logWarning(TAG, e.getMessage(), e);
        }

    }

    @Override
    public void onItemFavouriteChanged(boolean favourited, PostDraft draft) {
        // An item post has finished being saved. Reload our views and
        // replace the original post
        if (!draft.isAnonymous()) {
            synchronized (items) {

                int rememberPosition = -1;

                for (int i = 0; i < items.size(); i++) {
                    Object entry = items.get(i);

                    if (entry instanceof PostDraft) {
                        PostDraft d = (PostDraft) entry;

                        // The draft passed in must have a non-null id. Drafts are matched by id,
                        // not by identity.
                        if (draft.getId().equals(d.getId())) {
                            rememberPosition = i;
                            break;
                        }
                    }
                }

                // If we found an item to replace, replace it
                if (rememberPosition >= 0) {
                    items.remove(rememberPosition);
                    notifyDataSetChanged();
                }

                if (draft.getMainLocation() != null) {
                    // Inserted at index 1, directly below the article, so the newest saved post
                    // leads the replies.
                    items.add(1, draft.getMainLocation());
                    notifyDataSetChanged();

                    // The scroll runs 200 ms later on the main thread, after the data change has
                    // been posted to the list.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            listView.smoothScrollToPosition(1);
                        }

                    }, 200);
                }
            }

            // Non-anonymous drafts never touch pendingIds, so the anonymous handling below does
            // not run for them.
            return;
        }

        // The id of the row to refresh. Each later non-null candidate overwrites it, so the
        // precedence is: visibility id, then the alternate location's id, then its parent message
        // id.
        Long popId = null;

        // Locks pendingIds while ids are removed, separately from the items lock.
        synchronized (pendingIds) {
            if (draft.getAlternateLocation() != null) {
                popId = draft.getAlternateLocation().getId();
                pendingIds.remove(draft.getAlternateLocation().getId());

                if (draft.getAlternateLocation().getParentMessageId() != null) {
                    pendingIds.remove(draft.getAlternateLocation()
                            .getParentMessageId());
                    popId = draft.getAlternateLocation().getParentMessageId();
                }

                if (draft.getAlternateLocation().getId() != null) {
                    pendingIds.remove(draft.getAlternateLocation().getId());
                    popId = draft.getAlternateLocation().getId();
                }
            }

            if (draft.getVisibility() != null) {
                pendingIds.remove(draft.getVisibility().getId());
                popId = draft.getVisibility().getId();
            }
        }

        // Only a save reported as successful, with a row still in the list, copies the payload's
        // body, attachments and text onto the existing reply object.
        if (favourited && popId != null) {
            Post2 pushedThread = findThreadById(popId);

            if (pushedThread != null) {
                Object payload = draft.getPayload();

                if (payload != null && payload instanceof Post2) {
                    Post2 t = (Post2) payload;
                    pushedThread.setBody(t.getBody());
                    pushedThread.setAttachments(t.getAttachments());
                    pushedThread.setText(t.getText());
                    // The same object is passed back, so indexOf finds it and the row redraws with
                    // the copied content.
                    replaceThread(pushedThread);
                }
            }
        }

        // Always redraws, so rows whose ids just left pendingIds switch from spinner back to date
        // and options.
        notifyDataSetChanged();
    }

    @Override
    public void onItemLongClick(Post2 item, View v, boolean shouldAnimate) {
        // Likes the post once per user, optionally with a heart animation
        Contact currentUser = AppPreferences
                .getCurrentUserFromContext(activity);

        // Two guards keep the like to once per user: any existing like or comment from this user,
        // or a positive score from them, ends the method.
        if (item.hasLikesOrComments(currentUser)) {
            return;
        }

        if (item.getScoreOf(currentUser) > 0) {
            return;
        }

        if (shouldAnimate) {
            final ImageView likeView = (ImageView) v.findViewById(R.id.ivLike);
            final View bgView = v.findViewById(R.id.vBgLike);

            // If the row layout lacks the like views, the method returns without recording a like.
            if (likeView == null || bgView == null) {
                return;
            }

            bgView.setVisibility(View.VISIBLE);
            likeView.setVisibility(View.VISIBLE);

            // Start values match the animators' first frame, so nothing flashes at full size
            // before the animation starts.
            bgView.setScaleY(.1f);
            bgView.setScaleX(.1f);
            bgView.setAlpha(1f);
            likeView.setScaleY(.1f);
            likeView.setScaleX(.1f);

            AnimatorSet animSet = new AnimatorSet();

            // Timeline: the background grows from 0.1 to 1 over 200 ms and fades from 150 to 350
            // ms. The heart grows over 300 ms, then shrinks from 300 to 600 ms.
            ObjectAnimator bgScaleY = ObjectAnimator.ofFloat(bgView, "scaleY",
                    0.1f, 1f);
            bgScaleY.setDuration(200);
            bgScaleY.setInterpolator(decelerateInterpolator);
            ObjectAnimator bgScaleX = ObjectAnimator.ofFloat(bgView, "scaleX",
                    0.1f, 1f);
            bgScaleX.setDuration(200);
            bgScaleX.setInterpolator(decelerateInterpolator);
            ObjectAnimator bgAlpha = ObjectAnimator.ofFloat(bgView, "alpha",
                    1f, 0f);
            bgAlpha.setDuration(200);
            bgAlpha.setStartDelay(150);
            bgAlpha.setInterpolator(decelerateInterpolator);

            ObjectAnimator scaleY = ObjectAnimator.ofFloat(likeView, "scaleY",
                    0.1f, 1f);
            scaleY.setDuration(300);
            scaleY.setInterpolator(decelerateInterpolator);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(likeView, "scaleX",
                    0.1f, 1f);
            scaleX.setDuration(300);
            scaleX.setInterpolator(decelerateInterpolator);

            ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(likeView,
                    "scaleY", 1f, 0f);
            scaleDownY.setDuration(300);
            scaleDownY.setInterpolator(accelerateInterpolator);
            ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(likeView,
                    "scaleX", 1f, 0f);
            scaleDownX.setDuration(300);
            scaleDownX.setInterpolator(accelerateInterpolator);

            animSet.playTogether(bgScaleY, bgScaleX, bgAlpha, scaleY, scaleX);
            // after(scaleY) starts the shrink pair when the heart's vertical grow ends, not when
            // the whole set ends.
            animSet.play(scaleDownY).with(scaleDownX).after(scaleY);

            // Everything after the animation happens in onAnimationEnd: hiding the views,
            // recording the local score and like, redrawing, and the server call.
            animSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    bgView.setVisibility(View.GONE);
                    likeView.setVisibility(View.GONE);

                    // Update scoresheet
                    if (currentUser != null) {
                        // A local score entry for the current user with a single Like point, so
                        // the row shows the like before the server answers.
                        ScoreSheet sheet = new ScoreSheet();
                        sheet.setContactId(currentUser.getId());
                        List<PointEntry> points = new ArrayList<PointEntry>();
                        points.add(new PointEntry(PointEntry.PointType.Like,
                                BannerFlags.flagValue.intValue()));
                        sheet.setPoints(points);
                        sheet.setScoreText(currentUser.buildName(true));
                        sheet.setLabel(currentUser.getThumbnailUrl());

                        item.addScore(sheet);
                    }

                    item.setLiked(true);

                    notifyDataSetChanged();

                    LikeMessageTask likeTask = new LikeMessageTask(activity,
                            item, new OnMessageLikedListener() {

                        @Override
                        public void onMessageLiked(Post2 updated) {
                            if (updated != null) {
                                // The liked flag is taken from the local item, which by now
                                // includes the local score. replaceThread only swaps the row if
                                // indexOf finds an element equal to the server copy.
                                updated.setLiked(item.hasLikesOrComments(currentUser));
                                replaceThread(updated);
                            }
                        }
                    }, true);

                    likeTask.start();
                }
            });

            animSet.start();
        } else {
            // Same steps as the animated path, run at once: mark liked, add the local score,
            // redraw, then send to the server.
            item.setLiked(true);

            // Update scoresheet
            if (currentUser != null) {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(currentUser.getId());
                List<PointEntry> points = new ArrayList<PointEntry>();
                points.add(new PointEntry(PointEntry.PointType.Like,
                        BannerFlags.flagValue.intValue()));
                sheet.setPoints(points);
                sheet.setScoreText(currentUser.buildName(true));
                sheet.setLabel(currentUser.getThumbnailUrl());

                item.addScore(sheet);
            }
            notifyDataSetChanged();

            LikeMessageTask likeTask = new LikeMessageTask(activity, item,
                    new OnMessageLikedListener() {

                @Override
                public void onMessageLiked(Post2 updated) {
                    if (updated != null) {
                        updated.setLiked(item.hasLikesOrComments(currentUser));
                        replaceThread(updated);
                    }
                }
            }, true);

            likeTask.start();
        }
    }

    @Override
    public int getCount() {
        // Counts every entry, including draft rows and the article row.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index is used as the id, so ids shift whenever a row is inserted at 1 or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the article regardless of what object it holds. After that, drafts are
        // feed items and everything else is a reply.
        if (position == 0) {
            return TYPE_ARTICLE;
        }

        Object i = getItem(position);

        if (i instanceof PostDraft) {
            return TYPE_FEED_ITEM;
        }

        return TYPE_REPLY;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay 3 to cover view types 0, 1 and 2.
        return 3;
    }

    // Replaces the matching item in place and refreshes the list
    public void replaceThread(Post2 t) {
        // Matching uses List.indexOf, so the row is found by Post2.equals. Without a match nothing
        // changes and nothing is redrawn.
        synchronized (items) {
            int replacePosition = items.indexOf(t);

            if (replacePosition >= 0) {
                items.set(replacePosition, t);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Does not change this list. It only marks four refresh flags through RefreshFlags, for
     * whichever screens check them.
     */
    @Override
    public void onReposted(Post2 originalPost, Post2 repost) {
        RefreshFlags.markRefresh(activity,
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS");
    }

    /**
     * Reuses convertView when it carries a ViewHolder tag, otherwise inflates the layout for the
     * row's type. The row is then bound according to the item's class.
     */
    @Override
    public View getAmazingView(final int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        // Shadows the thread field; here it is only the Post2 at this position, if there is one.
        Post2 thread = null;
        PostDraft postDraft = null;

        if (item instanceof Post2) {
            thread = (Post2) item;
        } else if (item instanceof PostDraft) {
            postDraft = (PostDraft) item;
        }

        int viewType = getItemViewType(position);

        boolean buildView = true;

        // A view whose tag was cleared after a collapse animation fails this check and is rebuilt.
        // ListView passes back only views of the same view type, so a tagged view already holds
        // the right fields.
        if (convertView != null && convertView.getTag() != null
                && convertView.getTag() instanceof ViewHolder) {
            buildView = false;

        }

        if (buildView) {
            // The holder starts with this position, and the bind methods overwrite it on every
            // binding.
            ViewHolder viewHolder = new ViewHolder(position);

            switch (viewType) {
                case TYPE_ARTICLE:
                    convertView = inflater
                            .inflate(R.layout.article_item_layout_buy_sell, null, false);

                    viewHolder.ownerName = (TextView) convertView
                            .findViewById(R.id.id_article_owner_name);
                    viewHolder.postDate = (TextView) convertView.findViewById(R.id.post_date);
                    viewHolder.optionsButton = convertView.findViewById(R.id.id_btn_options);
                    viewHolder.watchIcon = (ImageView) convertView.findViewById(R.id.id_btn_watch);
                    viewHolder.avatar = (ImageView) convertView.findViewById(R.id.id_article_owner_img);
                    viewHolder.container = convertView.findViewById(R.id.id_article_owner_container);

                    viewHolder.locationText = (TextView) convertView.findViewById(R.id.location_text);
                    viewHolder.locationIcon = convertView.findViewById(R.id.id_location_img);
                    viewHolder.currencyText = (TextView) convertView.findViewById(R.id.currency);
                    viewHolder.priceText = (TextView) convertView.findViewById(R.id.price);
                    viewHolder.talkPrivatelyButton = (TextView) convertView.findViewById(R.id.talk_privately);
                    viewHolder.markSoldButton = (TextView) convertView.findViewById(R.id.mark_sold);

                    viewHolder.mediaGrid = (ExpandableHeightGridView) convertView
                            .findViewById(R.id.media_post_content);
                    viewHolder.titleText = (TextView) convertView.findViewById(R.id.id_title);
                    viewHolder.bodyText = (TextView) convertView.findViewById(R.id.id_body);
                    viewHolder.liveShotView = convertView.findViewById(R.id.live_shot);
                    viewHolder.featuredBadge = convertView.findViewById(R.id.featured);
                    break;

                // Feed items and replies share one layout. Fields not looked up here, such as
                // watchIcon, titleText and the listing views, stay null for these rows.
                case TYPE_FEED_ITEM:
                case TYPE_REPLY:
                    convertView = inflater
                            .inflate(R.layout.forum_cloud_thread_reply_item, null);
                    viewHolder.avatar = (ImageView) convertView
                            .findViewById(R.id.id_article_owner_img);
                    viewHolder.postDate = (TextView) convertView
                            .findViewById(R.id.post_date);

                    viewHolder.mediaGrid = (ExpandableHeightGridView) convertView
                            .findViewById(R.id.media_post_content);
                    viewHolder.bodyText = (TextView) convertView.findViewById(R.id.id_body);
                    viewHolder.optionsButton = convertView.findViewById(R.id.id_btn_options);
                    viewHolder.ownerName = (TextView) convertView
                            .findViewById(R.id.id_article_owner_name);
                    viewHolder.progressView = convertView.findViewById(R.id.progress);
                    break;
            }
            // The tag is set only on freshly inflated views; reused views keep their existing
            // holder.
            convertView.setTag(viewHolder);
        }

        // Which bind method runs depends on the item's class and, for Post2, on the view type. An
        // item that is neither class gets a view with no binding.
        if (thread != null) {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            if (viewType == TYPE_ARTICLE) {
                bindArticleView(viewHolder, thread, position, convertView);
            } else {
                bindReplyView(convertView, viewHolder, thread, position);
            }
        } else if (postDraft != null) {
            bindPostView(convertView, (ViewHolder) convertView.getTag(),
                    postDraft, position);
        }

        return convertView;
    }

    @Override
    protected void bindSectionHeader(View view, int position, boolean selected) {
        // Nothing needed here.
    }

    /**
     * No pinned headers: all section hooks are empty or return null, 0 or -1.
     */
    @Override
    public void configurePinnedHeader(View view, int position, int alpha) {
    }

    @Override
    public String[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return -1;
    }

    /**
     * Appends the page's posts after the existing rows. data.first tells whether more pages may
     * follow.
     */
    @Override
    public void onMessagesLoaded(Pair<Boolean, List<Post2>> data,
                                 int remainingPageCount, int totalPages, int totalPosts) {
        try {
            items.addAll(data.second);

            // When the loader reports at least one remaining page, AmazingAdapter's page counter
            // is advanced before the refresh.
            if (remainingPageCount >= 1) {
                nextPage();
            }

            notifyDataSetChanged();

            if (data.first) {
                notifyMayHaveMorePages();
            } else {
                notifyNoMorePages();

                // Only the thread itself is shown: tell the activity loading is done
                if (items.size() == 1) {
                    if (activity instanceof LoadListener) {
                        ((LoadListener) activity).onLoaded();
                    }
                }
            }
        } catch (Exception e) {
            Logger.logWarning(TAG, e.getMessage(), e);
        }
    }

    public void removeThread(Post2 post) {
        // Deleting the opening post closes the screen. The list is still updated below. The
        // thread's id must be non-null here.
        if (thread != null && thread.getId().equals(post.getId())) {
            // Kill the activity
            activity.finish();
        }
        synchronized (items) {
            // Located with List.indexOf, so removal depends on Post2.equals. The list is redrawn
            // even when nothing matched.
            int index = items.indexOf(post);
            if (index >= 0) {
                items.remove(index);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Resets the adapter to a new thread. It cancels any load, clears pending ids and rows, and
     * seeds index 0 with the thread.
     */
    public void reloadThread(Post2 t, Room group) {
        cancelLoad();
        this.group = group;
        thread = t;

        pendingIds.clear();
        items.clear();
        items.add(t);

        if (items.size() > 0) {
            // With the thread as the only row, paging restarts from initial page 0. Later pages
            // are loaded through onNextPageRequested.
            setInitialPage(0);
            resetPage();
        } else {
            setInitialPage(1);
            resetPage();
        }

        notifyDataSetChanged();

        if (items.size() <= 0) {
            loadPage(1);
        }
    }

    /**
     * Anonymous drafts only mark the ids they affect as pending, so the matching reply rows show a
     * spinner. Other drafts get their own row at index 1, followed by a scroll to it.
     */
    @Override
    public void onItemSelected(PostDraft draft) {
        if (draft.isAnonymous()) {
            if (draft.getAlternateLocation() != null) {
                // The alternate location is added, along with its parent message id when present.
                // onItemFavouriteChanged removes the same ids later.
                pendingIds.add(draft.getAlternateLocation().getId());

                if (draft.getAlternateLocation().getParentMessageId() != null) {
                    pendingIds.add(draft.getAlternateLocation().getParentMessageId());
                }
            }

            if (draft.getVisibility() != null) {
                pendingIds.add(draft.getVisibility().getId());
            }

            notifyDataSetChanged();
        } else {
            synchronized (items) {
                // Requires the list to hold at least the article, or add(1, draft) throws
                // IndexOutOfBoundsException.
                items.add(1, draft);
                notifyDataSetChanged();

                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        listView.smoothScrollToPosition(1);
                    }

                }, 200);
            }
        }
    }

    @Override
    public void onNextPageRequested(int pageNumber) {
        // AmazingAdapter's page request is turned straight into a ThreadMessagesTask2 load for
        // that page number.
        loadPage(pageNumber);
    }

    public void setThreadEditListener(LinkListener threadEditListener) {
        this.threadEditListener = threadEditListener;
    }

    public void setReplyEditListener(ItemSelectionListener replyEditListener) {
        this.replyEditListener = replyEditListener;
    }

    /**
     * Holds one row's views. Article rows fill every field except progressView. Reply and draft
     * rows fill only avatar, ownerName, postDate, optionsButton, progressView, mediaGrid and
     * bodyText.
     */
    static class ViewHolder extends ValueHolder {

        public ViewHolder(int value) {
            super(value);
        }

        ImageView avatar;
        TextView ownerName;
        TextView postDate;
        View optionsButton;
        View progressView;
        ExpandableHeightGridView mediaGrid;
        TextView titleText;
        TextView bodyText;
        ImageView watchIcon;
        View container;
        View liveShotView;

        View locationIcon;
        TextView locationText;
        TextView talkPrivatelyButton;
        TextView markSoldButton;

        TextView priceText;
        TextView currencyText;
        View featuredBadge;
    }
}
