package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.CommentPointsActivity;
import cy.axiasoft.android.football.pandahaus.CommentsActivity;
import cy.axiasoft.android.football.pandahaus.PointsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.ReportContentActivity;
import cy.axiasoft.android.football.pandahaus.UpgradedPointsActivity;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.FeedActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.ItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.ListLoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemActionListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.tasks.DeleteThreadTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.PrefsHelper;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.r360.core.f.ImageOptions;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a conversation feed of Post rows. It also receives load, status and repost callbacks
 * for that feed.
 */
public class RecyclerConversationAdapterHybridChat extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        OnItemActionListener, LoadListener, MessageLoader.StatusListener, RepostTask.RepostListener {
    public static final String TAG = RecyclerConversationAdapterHybridChat.class.getSimpleName();
    List<Long> selectedIds = new ArrayList<>();
    /**
     * This list is mutated in place, for example by deletion, so every change must be followed by
     * a matching notify call.
     */
    private final List<Post> items = new ArrayList<>();
    private FeedActionListener actionListener;
    private Animation animation;
    private ListLoadListener listener;
    /**
     * Starts in the loading state with paging off until a load reports otherwise.
     */
    private ListItemState loadState = ListItemState.STATE_LOADING;
    private Room conversation;
    private Contact currentUser = null;
    private String filterText;
    private boolean canLoadMore = false;
    ImageOptions imageCache;
    private AbstractActivity activity;
    private int columnCount;

    /**
     * Holder for match rows. Clicks are dispatched by view id, and views that are not listed are
     * ignored.
     */
    public class ViewHolderMatchN extends MediaHolder<Post> {

        Post2 post;
        @BindView(R.id.points_text)
        TextView points_text;
        Contact articleOwner;
        Contact homeTeamInfo;

        @BindView(R.id.id_article_owner_name)
        TextView id_article_owner_name;
        @BindView(R.id.id_article_owner_username)
        TextView id_article_owner_username;
        @BindView(R.id.comments_text)
        TextView comments_text;
        @BindView(R.id.most_recent_like)
        View most_recent_like;

        @BindView(R.id.id_btn_like_wrapper)
        View id_btn_like_wrapper;
        @BindView(R.id.id_btn_commments_wrapper)
        View id_btn_commments_wrapper;
        @BindView(R.id.id_btn_options)
        View id_btn_options;

        @BindView(R.id.repost_header)
        View repost_header;
        Contact author;
        FutbolMatch match;

        @Override
        public void onItemClick(final View v, final Post item) {
            if (v.getId() == R.id.id_mail_header) {
                if (actionListener != null) {
                    final Contact currentUser = AppPreferences.getCurrentUserFromContext(activity);
                    // The opt-out flag is stored under a key built from the current user's
                    // nickname, so each user on the device has their own setting.
                    final String listKey = new StringBuilder("cy.axiasoft.android.football.pandahaus" +
                            ".ShareActivity.Prefs_User_").append(currentUser.getNickname2()).toString();
                    // The read-only notice is shown only until the user opts out, and only for items with details
                    boolean showPopup = PrefsHelper.PrefsStore.getBooleanWithContext(
                            "show_space_email_read_only_popup", true, listKey, activity);
                    // The notice is shown only while the flag is still set and the item has cached
                    // details. Otherwise the item is shared straight away.
                    if (showPopup) {
                        showPopup = EntityCache.hasDetails(activity, post.getItem());
                    }
                    if (showPopup) {
                        final ConfirmDeleteDialogFragment confirmDialog = ConfirmDeleteDialogFragment.newInstance(
                                R.string.view_email_title, R.string.view_email_message, R.string.button_ok,
                                R.string.button_dont_show_again);
                        confirmDialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                            @Override
                            public void onConfirm() {
                                actionListener.onItemShared(post.getItem());
                            }

                            @Override
                            public void onSecondaryConfirm() {
                            }

                            @Override
                            public void onCancel() {
                                // Cancelling the notice stores the opt-out only when a user was
                                // found, and the item is still shared. The notice informs the user
                                // but never blocks sharing.
                                if (currentUser != null) {
                                    PrefsHelper.PrefsStore.putBooleanWithContext("show_space_email_read_only_popup", false, listKey, activity);
                                }
                                actionListener.onItemShared(post.getItem());
                            }
                        });
                        confirmDialog.showDialog(activity.getSupportFragmentManager());
                    } else {
                        actionListener.onItemShared(post.getItem());
                    }
                }
            } else if (v.getId() == R.id.id_btn_like_wrapper) {
                // A click has no effect once the post's like count for this author is above zero.
                // Below that, an existing like by the author is sent again, and any other case
                // goes through the like-clicked path.
                if (post.getLikeCount(author) > 0) {
                    return;
                } else {
                    if (post.isLikedBy(author)) {
                        RecyclerConversationAdapterHybridChat.this.sendLike(post);
                    } else {
                        onLikeClicked(post, null, false);
                    }
                }
            } else if (v.getId() == R.id.points_text || v.getId() == R.id.most_recent_like) {
                final Intent intent = new Intent(activity, CommentPointsActivity.class);
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
                activity.startActivityForResult(intent, 47);
            } else if (v.getId() == R.id.main_wrapper || v.getId() == R.id.id_btn_commments_wrapper
                    || v.getId() == R.id.comments_text || v.getId() == R.id.id_title || v.getId() == R.id.id_body) {
                final Intent intent = new Intent(activity, CommentsActivity.class);
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
                // hideKeyboard is false only when the comments button itself was tapped. Every
                // other target opens the comments screen with it set to true.
                intent.putExtra("hideKeyboard", v.getId() == R.id.id_btn_commments_wrapper ? false : true);
                activity.startActivityForResult(intent, 47);
            } else if (v.getId() == R.id.id_btn_options) {
                ActionMenus.postStarMenu(activity, author, conversation, post, new QuickOptionsDialogFragment.ItemClickListener() {
                    @Override
                    public void onItemClick(QuickAction action) {
                        // Actions with a null or empty key are ignored.
                        if (action.getKey() != null && action.getKey().length() > 0) {
                            if (action.getKey().equals("starPost")) {
                                if (activity != null && activity instanceof ItemActionListener) {
                                    ItemActionListener starListener = (ItemActionListener) activity;
                                    // The star is flipped locally and the list redrawn before the
                                    // activity is told the new state. This only happens when the
                                    // activity implements ItemActionListener; otherwise the menu
                                    // choice does nothing.
                                    post.setStarred(!post.isStarred());
                                    notifyDataSetChanged();
                                    starListener.onContactToggled(post, post.isStarred());
                                }
                            } else if (action.getKey().equals("delete_post")) {
                                final ConfirmDeleteDialogFragment deleteDialog = ConfirmDeleteDialogFragment.newInstance(R.string.delete_post_title, R.string.delete_post_reply_message, R.string.button_delete,
                                        R.string.button_cancel);
                                deleteDialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                                    @Override
                                    public void onConfirm() {
                                        final DeleteThreadTask deleteTask = new DeleteThreadTask(activity, null, post, null, new DeleteThreadTask.DeleteListener() {
                                            @Override
                                            public void onDeleted(Room thread, Post2 post, Draft draft) {
                                                // When the server delete finishes, any load still
                                                // pending is cancelled, so it cannot bring back rows
                                                // that were deleted here.
                                                RecyclerConversationAdapterHybridChat.this.cancelPendingLoad();
                                            }
                                        });
                                        // The task runs silently. The row removal below is the
                                        // only visible feedback.
                                        deleteTask.setSilent(true);
                                        deleteTask.start();
                                        // The row is removed right away without waiting for the
                                        // delete task. It is looked up by the clicked item, and
                                        // nothing happens when that item is no longer in the list.
                                        // Removing it by index keeps the animation in step with
                                        // the list.
                                        int index = items.indexOf(item);
                                        if (index >= 0) {
                                            items.remove(index);
                                            notifyItemRemoved(index);
                                        }
                                    }

                                    @Override
                                    public void onSecondaryConfirm() {
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                deleteDialog.showDialog(activity.getSupportFragmentManager());
                            } else if (action.getKey().equals("edit_post")) {
                                if (actionListener != null) {
                                    // Editing goes through the comment callback with 0 as its
                                    // second argument, and only when a listener is set.
                                    actionListener.onCommentAdded(post, 0);
                                }
                            } else if (action.getKey().equals("mark_spam_post")) {
                                final Intent i = new Intent(activity, ReportContentActivity.class);
                                i.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
                                // Reports from this row are always for the post itself, never a
                                // reply.
                                i.putExtra("isReply", false);
                                activity.startActivityForResult(i, 50);
                                // The slide transition is applied after the report screen is
                                // started so that it replaces the default animation.
                                activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                            }
                        }
                    }
                }).showDialog(activity.getSupportFragmentManager());
            } else if (v.getId() == R.id.id_article_owner_img_wrapper || v.getId() ==
                    R.id.id_article_owner_username || v.getId() == R.id.id_article_owner_name) {
                AppUtils.openContactDetails(activity, articleOwner, null);
            } else if (v.getId() == R.id.repost_header) {
                // The repost header does nothing when no contact is attached to it.
                if (homeTeamInfo == null) {
                    return;
                }
                AppUtils.openContactDetails(activity, homeTeamInfo, null);
            }
        }


        @Override
        protected boolean onItemLongClick(final View v, final Post item2) {
            // Long-pressing the like button on the author's own post returns false, so the event
            // is not consumed. Other views fall through to the base handling.
            if (v.getId() == R.id.id_btn_like_wrapper) {
                if (post.getAuthor().getId().equals(author.getId())) {
                    return false;
                }
                Intent intent = new Intent(activity, PointsActivity.class);
                // Active users get the upgraded points screen instead of the plain one.
                if (AppUtils.isActiveUser(activity)) {
                    intent = new Intent(activity, UpgradedPointsActivity.class);
                }
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
                activity.startActivityForResult(intent, 47);
                return true;
            }
            return super.onItemLongClick(v, item2);
        }
    }

    /**
     * Holder for post rows. Its layout depends on whether the post is the user's own.
     */
    public class ViewHolderPostN extends MediaHolder<Post> {

        boolean expanded = false;
        Post2 conversationItem;
        Draft detail;
        @BindView(R.id.id_body)
        TextView id_body;
        @BindView(R.id.id_title)
        TextView id_title;
        @BindView(R.id.live_shot)
        View live_shot;
        @BindView(R.id.upcoming_event)
        View upcoming_event;
        @BindView(R.id.location_wrpper)
        View location_wrpper;
        @BindView(R.id.most_recent_comment)
        View most_recent_comment;
        @BindView(R.id.emailHeader)
        View emailHeader;

        @BindView(R.id.id_go_to_shop_wrapper)
        View id_go_to_shop_wrapper;

        @BindView(R.id.most_recent_like)
        View most_recent_like;
        @BindView(R.id.day)
        TextView day;
        @BindView(R.id.month_day)
        TextView month_day;
        @BindView(R.id.eventName)
        TextView eventName;
        @BindView(R.id.event_duration)
        TextView event_duration;
        @BindView(R.id.location)
        TextView location;
        @BindView(R.id.timezone)
        TextView timezone;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.directions)
        TextView directions;
        @BindView(R.id.repost_header_reposter)
        TextView repost_header_reposter;
        @BindView(R.id.image_items)
        LinearLayoutCompat image_items;
        @BindView(R.id.video_items)
        LinearLayoutCompat video_items;
        @BindView(R.id.rest_items)
        LinearLayoutCompat rest_items;
        @BindView(R.id.link_items)
        LinearLayoutCompat link_items;
        @BindView(R.id.audio_items)
        LinearLayoutCompat audio_items;
        @BindView(R.id.id_btn_options)
        View id_btn_options;
        @BindView(R.id.id_article_owner_name)
        TextView id_article_owner_name;
        @BindView(R.id.id_article_owner_username)
        TextView id_article_owner_username;
        @BindView(R.id.repost_header)
        View repost_header;
        @BindView(R.id.id_go_to_shop)
        TextView id_go_to_shop;
        @BindView(R.id.bubble_email_name_field)
        TextView bubble_email_name_field;
        @BindView(R.id.post_date)
        TextView post_date;
        Room postAuthor;
        Contact reposter;
        Contact endInfo;
        Contact eventInfo;
        boolean bound = false;

        /**
         * The mine and other layouts must both define every view bound below, since the same
         * bindings are used for both.
         */
        public ViewHolderPostN(ViewGroup parent, boolean isMine) {
            super(parent, isMine ? R.layout.contact_post_header_mine :
                    R.layout.contact_post_header_other);
            // Records which layout was chosen.
            bound = isMine;
        }
    }
}
