package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;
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
import cy.axiasoft.android.football.pandahaus.listeners.ActionCallbackBase;
import cy.axiasoft.android.football.pandahaus.listeners.ConversationActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.ItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.ListLoadListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.tasks.DeleteThreadTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.r360.core.image.ImageOptions;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import java.util.ArrayList;
import java.util.List;

/**
 * Posts are kept in items and dismissable banners in banners. The loading footer shows loadState,
 * and page tracks the last requested page for paging.
 */
public class RecyclerConversationAdapterHybridChat extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, OnItemActionListener, MessageLoader.StatusListener,
        RepostTask.RepostListener {
    public static final String TAG = RecyclerConversationAdapterHybridChat.class.getSimpleName();

    private ListLoadListener listLoadListener;
    private Room room;
    private String filterText;
    private ConversationActionListener actionListener;
    private final List<Post> items = new ArrayList<>();
    private final List<Post> banners = new ArrayList<>();
    /**
     * Paging starts at 1 and moves forward only through load more.
     */
    int page = 1;
    View emptyView = null;
    List<Long> selectedIds = new ArrayList<>();
    Draft cloudThreadInfo = null;
    private ListItemState loadState = ListItemState.STATE_LOADING;
    private boolean hasMore = false;
    private Long defaultIdTwo = -120L;
    private Contact currentUser = null;
    private AbstractActivity activity;
    ImageOptions imageCache;
    private Animation animation;

    /**
     * Click handling dispatches on the tapped view's id. conversationItem, owner, endInfo and
     * eventInfo must be set before any click arrives.
     */
    public class ViewHolderPostN extends MediaHolder<Post> {
        Post2 conversationItem;
        Contact owner, endInfo, eventInfo;
        boolean expanded = false;
        @BindView(R.id.repost_header)
        View repost_header;
        @BindView(R.id.most_recent_like)
        View most_recent_like;
        @BindView(R.id.id_btn_options)
        View id_btn_options;
        @BindView(R.id.id_article_owner_name)
        TextView id_article_owner_name;
        @BindView(R.id.id_article_owner_username)
        TextView id_article_owner_username;
        @BindView(R.id.id_title)
        TextView id_title;
        @BindView(R.id.id_body)
        TextView id_body;

        /**
         * Gives code that holds only the holder a way to reach its adapter.
         */
        final RecyclerConversationAdapterHybridChat getOuterAdapter() {
            return RecyclerConversationAdapterHybridChat.this;
        }

        @Override
        public void onViewClick(View v, final Post item) {
            // Without an action listener, a tap on the mail header does nothing.
            if (v.getId() == R.id.id_mail_header) {
                if (actionListener != null) {
                    final Contact viewer = AppPreferences.getCurrentUserFromContext(activity);
                    // The pref defaults to true, so the dialog can show until the user picks
                    // "don't show again". The prefs file name is suffixed with the viewer's
                    // nickname, which makes the choice per user.
                    boolean showPopup = PrefsStore.getBooleanWithContext("show_space_email_read_only_popup", true,
                            "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + viewer.getNickname2(), activity);
                    // The cache lookup runs only while the popup is still enabled. The dialog
                    // appears only when the pref is true and the email details are cached. In
                    // every other case the email is shared at once.
                    boolean messageExists = showPopup
                            && EntityCache.hasDetails(activity, conversationItem.getEmail());

                    if (messageExists) {
                        final ConfirmDeleteDialogFragment emailDialog = ConfirmDeleteDialogFragment.newInstance(
                                R.string.view_email_title,
                                R.string.view_email_message,
                                R.string.button_ok,
                                R.string.button_dont_show_again);

                        emailDialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                            @Override
                            public void onConfirm() {
                                actionListener.onItemShared(conversationItem.getEmail());
                            }

                            // "Don't show again" turns the popup off under the same key and file
                            // that were read above. Like OK, it still shares the email.
                            @Override
                            public void onCancel() {
                                if (viewer != null) {
                                    PrefsStore.putBooleanWithContext("show_space_email_read_only_popup", false, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + viewer.getNickname2(), activity);
                                }
                                actionListener.onItemShared(conversationItem.getEmail());
                            }

                            @Override
                            public void onSecondaryConfirm() {
                            }
                        });

                        emailDialog.showDialog(activity.getSupportFragmentManager());
                    } else {
                        actionListener.onItemShared(conversationItem.getEmail());
                    }
                }
            } else if (v.getId() == R.id.id_btn_like_wrapper) {
                if (conversationItem.getLikeCount(eventInfo) > 0)
                    return;
                if (conversationItem.hasLiked(eventInfo)) {
                    sendLike(conversationItem);
                    return;
                }
                onLikeClicked(conversationItem, null, false);
            } else if (v.getId() == R.id.points_text
                    || v.getId() == R.id.most_recent_like) {
                Intent intent = new Intent(activity, CommentPointsActivity.class);
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", conversationItem);
                // The thread screens opened from this holder (points, comments and the long-press
                // points screen) all use request code 47.
                activity.startActivityForResult(intent, 47);
            } else if (v.getId() == R.id.main_wrapper
                    || v.getId() == R.id.id_btn_commments_wrapper
                    || v.getId() == R.id.comments_text
                    || v.getId() == R.id.id_title
                    || v.getId() == R.id.id_body) {
                Intent intent = new Intent(activity, CommentsActivity.class);
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", conversationItem);
                // The keyboard stays hidden unless the comments button itself was tapped.
                intent.putExtra("hideKeyboard", v.getId() != R.id.id_btn_commments_wrapper);
                activity.startActivityForResult(intent, 47);

            } else if (v.getId() == R.id.id_btn_options) {
                ActionMenus.postStarMenu(activity, eventInfo, room, conversationItem, new QuickOptionsDialogFragment.ItemClickListener() {
                    @Override
                    public void onItemClick(QuickAction action) {
                        // A null or empty action key is ignored.
                        if (action.getKey() != null && action.getKey().length() > 0) {
                            if (action.getKey().equals("starPost")) {
                                if (activity != null && activity instanceof ItemActionListener) {
                                    ItemActionListener listener = (ItemActionListener) activity;
                                    // The starred flag is flipped locally and redrawn first, and
                                    // then the listener gets the new value. Without an
                                    // ItemActionListener activity nothing is toggled.
                                    conversationItem.setStarred(!conversationItem.isStarred());
                                    notifyDataSetChanged();
                                    listener.onContactToggled(conversationItem, conversationItem.isStarred());
                                }
                            } else if (action.getKey().equals("delete_post")) {
                                ConfirmDeleteDialogFragment deletePost;
                                deletePost = ConfirmDeleteDialogFragment.newInstance(
                                        R.string.delete_post_title,
                                        R.string.delete_post_reply_message,
                                        R.string.button_delete,
                                        R.string.button_cancel);

                                deletePost.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                                    @Override
                                    public void onConfirm() {
                                        DeleteThreadTask deleteTask = new DeleteThreadTask(activity, null, conversationItem, null, new DeleteThreadTask.DeleteListener() {
                                            @Override
                                            public void onDeleted(Room cloudGroup, Post2 cloudThread, Draft uploadDraft) {

                                                cancelPendingLoad();
                                            }
                                        });
                                        deleteTask.setSilent(true);
                                        deleteTask.start();

                                        // The row is removed right after the delete task starts,
                                        // without waiting for onDeleted. The indexOf check skips
                                        // removal if the item is no longer in items.
                                        final int indexOf = items.indexOf(item);
                                        if (indexOf >= 0) {
                                            items.remove(indexOf);
                                            notifyItemRemoved(indexOf);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onSecondaryConfirm() {

                                    }
                                });
                                deletePost.showDialog(activity.getSupportFragmentManager());
                            } else if (action.getKey().equals("edit_post")) {
                                if (actionListener != null) {
                                    actionListener.onCommentAdded(conversationItem, 0);
                                }
                            } else if (action.getKey().equals("mark_spam_post")) {
                                Intent intent = new Intent(activity, ReportContentActivity.class);
                                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", conversationItem);
                                intent.putExtra("isReply", false);

                                // The report screen uses its own request code 50. The slide
                                // transition is applied after starting it.
                                activity.startActivityForResult(intent, 50);
                                activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                            }
                        }
                    }
                }).showDialog(activity.getSupportFragmentManager());
            } else if (v.getId() == R.id.id_article_owner_img_wrapper ||
                    v.getId() == R.id.id_article_owner_username ||
                    v.getId() == R.id.id_article_owner_name) {
                AppUtils.openContactDetails(activity, owner, null);
            } else if (v.getId() == R.id.repost_header) {
                // Only rows with a repost source open its contact details.
                if (endInfo == null) return;

                AppUtils.openContactDetails(activity, endInfo, null);
            }
        }

        @Override
        protected boolean onViewLongClick(View v, Post item) {
            if (v.getId() == R.id.id_btn_like_wrapper) {
                // A long press on the viewer's own post returns false, so the press is not
                // consumed here.
                if (conversationItem.getOwner().getId().equals(eventInfo.getId()))
                    return false;

                Intent intent = new Intent(activity, PointsActivity.class);

                // Active users get the upgraded points screen instead of the basic one.
                if (AppUtils.isActiveUser(activity))
                    intent = new Intent(activity, UpgradedPointsActivity.class);

                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", conversationItem);
                activity.startActivityForResult(intent, 47);

                return true;
            }

            return super.onViewLongClick(v, item);
        }
    }

    public class ViewHolderInfo extends MediaHolder<Post> {
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.id_body)
        TextView id_body;
        @BindView(R.id.id_title)
        TextView id_title;
        @BindView(R.id.media_post_content)
        ExpandableHeightGridView media_post_content;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.pending)
        ProgressBar pending;

        public ViewHolderInfo(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        @Override
        protected void bind(Post item, int position, Contact owner, Room context) {
            // name, date and pending are null-checked because this holder takes its layout id from
            // the caller, and not every layout has them.
            if (name != null) {
                name.setVisibility(View.GONE);
            }
            if (date != null) {
                date.setVisibility(View.GONE);
            }
            // The info row always shows the start-conversation title and hides media. Only the
            // body comes from the item, via getName().
            id_title.setText(R.string.start_conversation);
            media_post_content.setVisibility(View.GONE);
            if (pending != null) {
                pending.setVisibility(View.GONE);
            }

            // Taps on mentions, hashtags and links inside the body text
            final ActionCallbackBase callback = new ActionCallbackBase() {
                @Override
                public void onValueChanged(Object obj) {
                    // Strings are trimmed before the prefix checks. "@name" is sent to
                    // onItemTagged and " #goal" to onTextChanged2, both without the prefix.
                    // Anything else that is not a valid email opens as a URL, and emails are
                    // ignored.
                    if (obj != null && obj instanceof String) {
                        String name = ((String) obj).trim();
                        if (name.startsWith("@")) {
                            if (actionListener != null) {
                                String tag = name.substring(1);
                                actionListener.onItemTagged(null, tag);
                            }
                        } else if (name.startsWith("#")) {
                            if (actionListener != null) {
                                String tag = name.substring(1);
                                actionListener.onTextChanged2(tag);
                            }
                        } else if (!InviteSharer.isValidEmail(name)) {
                            AppUtils.openUrlInCustomTab(activity, name);
                        }
                    }
                }

                @Override
                public void onAction() {
                    // Taps on body text outside a link act as a tap on the whole row.
                    itemView.performClick();
                }
            };
            // Linkified body text is coloured white, and taps on links go to the callback above.
            AppUtils.setLinkTextWithColor(activity, item.getName(), id_body, callback, R.color.white);
            id_body.setVisibility(View.VISIBLE);
        }

        @Override
        protected void prepareBinding() {
        }

        @Override
        public void onViewClick(View v, Post item) {
        }
    }

    /**
     * This is the list footer. It shows loading, empty, load-more or error depending on loadState.
     */
    public class ViewHolderLoading extends MediaHolder<Post> {
        @BindView(R.id.error)
        public View error;

        @BindView(R.id.empty)
        public View empty;

        @BindView(R.id.empty_text)
        public TextView empty_text;

        @BindView(R.id.load_more)
        public View load_more;

        @BindView(R.id.loading)
        public View loading;

        public ViewHolderLoading(ViewGroup parent) {
            super(parent, R.layout.recycler_loading_view);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void bind(Post item, int position, Contact owner, Room context) {
            // Every state view is reset first so a recycled footer doesn't keep the previous state
            // visible. INVISIBLE keeps the footer's size. A state not listed below leaves all four
            // hidden.
            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);

            if (ListItemState.STATE_EMPTY.equals(loadState)) {
                empty.setVisibility(View.VISIBLE);
                // A non-blank filter gets a "no results" text instead of the generic empty text.
                if (filterText != null && filterText.trim().length() > 0)
                    empty_text.setText(R.string.filter_no_results);
                else {
                    empty_text.setText(R.string.no_available_data);
                }
            } else if (ListItemState.STATE_LOAD_MORE.equals(loadState)) {
                load_more.setVisibility(View.VISIBLE);
                // A click listener is attached only in the state where that view is shown.
                load_more.setOnClickListener(this);


            } else if (ListItemState.STATE_LOADING.equals(loadState)) {
                loading.setVisibility(View.VISIBLE);
            } else if (ListItemState.STATE_WARN.equals(loadState)) {
                error.setVisibility(View.VISIBLE);
                error.setOnClickListener(this);
            }
        }

        @Override
        public void onViewClick(View v, Post item) {
            if (v.getId() == R.id.load_more) {
                // The stored page is advanced before loading, so a later error retry at the other
                // branch reloads that same page. For example, after page 1, load more requests 2,
                // and if that fails the retry requests 2 again.
                loadPage(++page);
            } else if (v.getId() == R.id.error) {
                loadPage(page);
            }
        }
    }


    /**
     * A banner row the user can dismiss. Dismissing it hides it for this room and removes it from
     * banners.
     */
    class ViewHolderDismissable extends MediaHolder<Post> {
        @BindView(R.id.message)
        TextView message;
        @BindView(R.id.id_dismiss)
        View dismiss;
        Room threadContext;
        Contact user;

        public ViewHolderDismissable(ViewGroup parent) {
            super(parent, R.layout.dismissable_message);
        }

        @Override
        protected void prepareBinding() {
            // Room and user are cleared so a recycled banner holder doesn't keep the previous
            // binding's values.
            this.user = null;
            this.threadContext = null;
        }

        @Override
        protected void bind(Post item, int position, Contact owner, Room context) {
            this.user = owner;
            this.threadContext = context;
            dismiss.setOnClickListener(this);
            // The room description is rendered as HTML.
            String msg = RoomPermissions.getRoomDescription(context, activity);
            message.setText(Html.fromHtml(msg));
        }

        @Override
        public void onViewClick(View v, Post item) {

            if (v.getId() == R.id.id_dismiss) {
                // The dismiss flag is keyed per room and stored in this user's prefs file. It
                // relies on bind having set threadContext and user, because prepareBinding clears
                // both.
                PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey("GROUP_") +
                                threadContext.getId(), false,
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + this.user.getNickname2(), activity);
                // The index lookup and the removal run under the same lock on banners, so the
                // index still points at this item when it is removed.
                synchronized (banners) {
                    final int indexOf = banners.indexOf(item);
                    if (indexOf >= 0) {
                        banners.remove(indexOf);
                        // The banner's adapter position is its index in banners shifted by
                        // getHeaderCount(). Passing the raw index would animate the wrong row.
                        notifyItemRemoved(getHeaderCount() + indexOf);
                    }
                }
            }
        }
    }
}
