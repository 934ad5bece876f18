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
import cy.axiasoft.android.football.pandahaus.listeners.FeedActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.ItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.ListLoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemActionListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.FeedPost;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.tasks.DeleteThreadTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a conversation feed that mixes post rows, a loading/footer row, dismissable notices
 * and an info row. Removals go through items or filteredItems; rows from filteredItems sit after
 * the displayed items, so their adapter position is offset by countDisplayItems().
 */
public class RecyclerConversationAdapterHybrid extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, OnItemActionListener, MessageLoader.StatusListener, RepostTask.RepostListener {
    public static final String TAG = RecyclerConversationAdapterHybrid.class.getSimpleName();
    private final List<FeedPost> items = new ArrayList<>();
    private final List<FeedPost> filteredItems = new ArrayList<>();
    /**
     * Pages are 1-based. The load-more row advances this before loading, and the error row reloads
     * the current value.
     */
    int page = 1;
    View emptyView = null;
    List<Long> selectedIds = new ArrayList<>();
    Draft currentThread = null;
    ImageOptions dataCache;
    private AbstractActivity activity;
    private Room conversation;
    private String query;
    private Animation fadeAnimation;
    private FeedActionListener actionListener;
    /**
     * Starts as loading, so the footer shows a spinner before the first page arrives.
     */
    private ListItemState loadState = ListItemState.STATE_LOADING;
    private boolean pendingRefresh = false;
    private ListLoadListener listener;
    private Long footerId = -120L;
    private Contact currentUser = null;

    public class ViewHolderPostN extends MediaHolder<FeedPost> {


        @BindView(R.id.id_btn_like_wrapper)
        View id_btn_like_wrapper;

        @BindView(R.id.id_btn_options)
        View id_btn_options;

        Post2 post;
        Contact currentUser;
        Contact articleOwner;
        Contact repostUser;

        @BindView(R.id.id_article_owner_name)
        TextView id_article_owner_name;
        @BindView(R.id.id_article_owner_username)
        TextView id_article_owner_username;


        @BindView(R.id.points_text)
        TextView points_text;
        @BindView(R.id.most_recent_like)
        View most_recent_like;

        @BindView(R.id.id_btn_commments_wrapper)
        View id_btn_commments_wrapper;

        @BindView(R.id.comments_text)
        TextView comments_text;

        @BindView(R.id.id_title)
        TextView id_title;
        @BindView(R.id.id_body)
        TextView id_body;

        boolean bound = false;

        @BindView(R.id.repost_header)
        View repost_header;

        public ViewHolderPostN(ViewGroup parent) {
            super(parent, R.layout.item_activity_updates);
        }

        @Override
        public void onItemClick(View view, final FeedPost item) {

            if (view.getId() == R.id.id_mail_header) {
                if (actionListener != null) {
                    final Contact currentUser = AppPreferences.getCurrentUserFromContext(activity);
                    final String settingsName = "show_space_email_read_only_popup";
                    final boolean defaultStatus = true;
                    // The preference file is per user, keyed by nickname, so "don't show again"
                    // for one account leaves other accounts unaffected.
                    final String preferencesName = "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser.getNickname2();
                    boolean show = PrefsStore.getBooleanWithContext(settingsName, defaultStatus, preferencesName, activity);


                    // The read-only notice is only offered when cached details exist for the mail
                    // message; otherwise the message is shared straight away.
                    if (show) {
                        if (!EntityCache.hasDetails(activity, this.post.getMailMessage()))
                            show = false;
                    }

                    if (show) {
                        ConfirmDeleteDialogFragment dialog = ConfirmDeleteDialogFragment.newInstance(R.string.view_email_title, R.string.view_email_message, R.string.button_ok, R.string.button_dont_show_again);
                        dialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                            @Override
                            public void onConfirm() {
                                actionListener.onItemShared(ViewHolderPostN.this.post.getMailMessage());
                            }

                            @Override
                            public void onCancel() {

                            }

                            // The secondary button means "don't show again". It stores false so
                            // later taps skip the dialog, and still shares the message.
                            @Override
                            public void onSecondaryConfirm() {
                                if (currentUser != null) {
                                    PrefsStore.putBooleanWithContext(settingsName, false, preferencesName, activity);
                                }
                                actionListener.onItemShared(ViewHolderPostN.this.post.getMailMessage());
                            }

                        });

                        dialog.showDialog(activity.getSupportFragmentManager());
                    } else {
                        actionListener.onItemShared(this.post.getMailMessage());
                    }


                }
            } else if (view.getId() == R.id.id_btn_like_wrapper) {

                // A user who has already liked the post gets no further action from the like
                // button.
                if (this.post.getUserLikeCount(currentUser) > 0) return;
                if (this.post.canLikeDirectly(currentUser)) {
                    likeDirectly(this.post);
                    return;
                } else {
                    likePost(this.post, null, false);
                }

            } else if (view.getId() == R.id.points_text || view.getId() == R.id.most_recent_like) {

                Intent intent = new Intent(activity, CommentPointsActivity.class);
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", this.post);
                // Points and comments screens share request code 47, so the activity result
                // handler cannot tell them apart by code alone. Reporting uses 50.
                activity.startActivityForResult(intent, 47);

            } else if (view.getId() == R.id.main_wrapper || view.getId() == R.id.id_btn_commments_wrapper || view.getId() == R.id.comments_text || view.getId() == R.id.id_title || view.getId() == R.id.id_body) {

                Intent intent = new Intent(activity, CommentsActivity.class);
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", this.post);
                // The keyboard stays shown only when the comments button itself was tapped. Taps
                // on the title, body or row open the thread with it hidden.
                intent.putExtra("hideKeyboard", view.getId() == R.id.id_btn_commments_wrapper ? false : true);
                activity.startActivityForResult(intent, 47);

            } else if (view.getId() == R.id.id_btn_options) {

                ActionMenus.postStarMenu(activity, currentUser, conversation, this.post, new QuickOptionsDialogFragment.ItemClickListener() {
                    @Override
                    public void onOptionSelected(final QuickAction option) {


                        // Options with a null or empty key do nothing.
                        if (option.getKey() != null && option.getKey().length() > 0) {

                            if (option.getKey().equals("starPost")) {
                                //update the star status
                                if (activity != null && activity instanceof ItemActionListener) {
                                    ItemActionListener target = (ItemActionListener) activity;
                                    post.setStarred(!post.isStarred());
                                    notifyDataSetChanged();
                                    target.onStarToggled(post, post.isStarred());
                                }
                            } else if (option.getKey().equals("delete_post")) {

                                ConfirmDeleteDialogFragment dialog = ConfirmDeleteDialogFragment.newInstance(R.string.delete_post_title, R.string.delete_post_reply_message, R.string.button_delete, R.string.button_cancel);
                                dialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                                    @Override
                                    public void onConfirm() {
                                        //delete
                                        DeleteThreadTask task = new DeleteThreadTask(activity, null, post, null, new DeleteThreadTask.DeleteListener() {
                                            @Override
                                            public void onDeleted(Room conversation, Post2 groupTopic, Draft draft) {
                                                // Once the server delete finishes, any running page
                                                // load is cancelled so it cannot put the deleted
                                                // post back.
                                                cancelLoadTask();
                                            }

                                        });
                                        task.setSilent(true);
                                        task.start();

                                        // The row is removed optimistically, right after the task
                                        // starts, without waiting for onDeleted. The index check
                                        // covers an item that is already gone.
                                        int index = items.indexOf(item);
                                        if (index >= 0) {
                                            items.remove(index);
                                            notifyItemRemoved(index);
                                        }

                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onSecondaryConfirm() {

                                    }

                                });

                                dialog.showDialog(activity.getSupportFragmentManager());

                            } else if (option.getKey().equals("edit_post")) {
                                if (actionListener != null) {
                                    // The 0 is passed through unchanged to the listener.
                                    actionListener.onEditPost(post, 0);
                                }

                            } else if (option.getKey().equals("mark_spam_post")) {

                                Intent intent = new Intent(activity, ReportContentActivity.class);
                                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
                                intent.putExtra("isReply", false);
                                activity.startActivityForResult(intent, 50);
                                activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);

                            }
                        }
                    }
                }).showDialog(activity.getSupportFragmentManager());
            } else if (view.getId() == R.id.id_article_owner_img_wrapper || view.getId() == R.id.id_article_owner_username || view.getId() == R.id.id_article_owner_name) {

                AppUtils.openContactDetails(activity, this.articleOwner, null);

            } else if (view.getId() == R.id.repost_header) {

                // Posts that are not reposts have no repost user, so the header tap is ignored.
                if (repostUser == null) return;

                AppUtils.openContactDetails(activity, this.repostUser, null);

            }

        }

        @Override
        protected boolean onItemLongClick(View v, FeedPost item) {

            if (v.getId() == R.id.id_btn_like_wrapper) {
                // Long-pressing like on your own post is not consumed, which leaves the default
                // long-click handling to MediaHolder.
                if (post.getOwner().getId().equals(currentUser.getId()))
                    return false;
                Intent intent = new Intent(activity, PointsActivity.class);

                // Active users get the upgraded points screen instead of the basic one. Both
                // receive the same extra and request code.
                if (AppUtils.isActiveUser(activity)) {
                    //upgraded activity
                    intent = new Intent(activity, UpgradedPointsActivity.class);
                }

                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", this.post);
                activity.startActivityForResult(intent, 47);
                return true;
            }
            return super.onItemLongClick(v, item);
        }
    }

    public class ViewHolderLoading extends MediaHolder<FeedPost> {


        @BindView(R.id.load_more)
        public View load_more;

        @BindView(R.id.loading)
        public View loading;

        @BindView(R.id.empty)
        public View empty;

        @BindView(R.id.empty_text)
        public TextView empty_text;

        @BindView(R.id.error)
        public View error;

        public ViewHolderLoading(ViewGroup parent) {
            super(parent, R.layout.recycler_loading_view);
        }

        @Override
        protected void bindData(FeedPost object, int position, Contact user, Room conversation) {

            // Every state view is reset first, because holders are reused and a previous state
            // could still be visible. INVISIBLE keeps the row height stable. A state not listed
            // below leaves all four hidden.
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);
            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);

            if (ListItemState.STATE_EMPTY.equals(loadState)) {
                empty.setVisibility(View.VISIBLE);

                // A non-blank filter query changes the empty message to "no results" for the
                // filter, instead of "no data".
                if (query != null && query.trim().length() > 0) {
                    this.empty_text.setText(R.string.filter_no_results);
                } else {
                    this.empty_text.setText(R.string.no_available_data);
                }



            } else if (ListItemState.STATE_LOAD_MORE.equals(loadState)) {
                load_more.setVisibility(View.VISIBLE);
                load_more.setOnClickListener(this);
            } else if (ListItemState.STATE_LOADING.equals(loadState)) {
                loading.setVisibility(View.VISIBLE);
            } else if (ListItemState.STATE_WARN.equals(loadState)) {
                error.setVisibility(View.VISIBLE);
                error.setOnClickListener(this);
            }
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        public void onItemClick(View view, FeedPost item) {
            if (view.getId() == R.id.load_more) {
                // Pre-increment: the page number advances before the request. If that request
                // fails, the error row retries the advanced page, not the earlier one.
                loadPage(++page);
            } else if (view.getId() == R.id.error) {
                loadPage(page);
            }
        }
    }

    class ViewHolderDismissable extends MediaHolder<FeedPost> {


        Contact user;
        Room group;

        @BindView(R.id.id_message)
        TextView message;

        @BindView(R.id.id_dismiss)
        View dismiss;


        public ViewHolderDismissable(ViewGroup parent) {
            super(parent, R.layout.dismissable_message);
        }

        /**
         * Clears the user and group captured by the previous bind so a recycled holder does not
         * keep stale references.
         */
        @Override
        protected void prepareBinding() {
            this.user = null;
            this.group = null;
        }

        @Override
        protected void bindData(FeedPost item, int position, Contact user, Room group) {


            this.user = user;
            this.group = group;

            dismiss.setOnClickListener(this);

            // The join message is HTML and is rendered with Html.fromHtml.
            String text = RoomPermissions.getJoinMessage(group,activity);
            message.setText(Html.fromHtml(text));
        }

        @Override
        public void onItemClick(View view, FeedPost item) {


            if (view.getId() == R.id.id_dismiss) {
                // Stores the dismissal per group in the current user's preference file. The user
                // and group fields must have been set by bindData before any click.
                PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey("GROUP_") + group.getId(), false, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + user.getNickname2(), activity);
                // The lock guards filteredItems while it is searched and changed, against other
                // code that synchronizes on the same list.
                synchronized (filteredItems) {
                    int index = filteredItems.indexOf(item);
                    if (index >= 0) {

                        filteredItems.remove(index);
                        // positions of these rows come after the displayed items
                        notifyItemRemoved(index + countDisplayItems());
                    }
                }
            }
        }
    }

    public class ViewHolderInfo extends MediaHolder<FeedPost> {


        @BindView(R.id.id_title)
        TextView id_title;

        @BindView(R.id.id_body)
        TextView id_body;

        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.date)
        TextView date;

        @BindView(R.id.media_post_content)
        ExpandableHeightGridView media_post_content;


        @BindView(R.id.pending)
        ProgressBar pending;

        /**
         * The layout is chosen by the caller, so some views may be missing. That is why name, date
         * and pending are null-checked below.
         */
        public ViewHolderInfo(ViewGroup parent, int layout) {
            super(parent, layout);
        }

        @Override
        protected void bindData(FeedPost object, int position, Contact user, Room conversation) {

            //setting the name(date) should be hidden
            if (name != null) {
                name.setVisibility(View.GONE);
            }

            if (date != null) {
                date.setVisibility(View.GONE);
            }

            // The title is always the fixed "start conversation" text. The body shows the item's
            // name with clickable links.
            this.id_title.setText(R.string.start_conversation);
            this.media_post_content.setVisibility(View.GONE);
            if (pending != null)
                pending.setVisibility(View.GONE);

            ActionCallbackBase callback = new ActionCallbackBase() {
                @Override
                public void onValueChanged(Object text) {


                    // Link targets: "@tag" goes to onItemTagged with no item, "#tag" goes to
                    // onTextChanged2, and anything else opens as a URL unless it is a valid email
                    // address, in which case nothing happens.
                    if (text != null && text instanceof String) {
                        String clink = ((String) text).trim();

                        if (clink.startsWith("@")) {
                            if (actionListener != null) {
                                String tag = clink.substring(1);
                                actionListener.onItemTagged(null, tag);
                            }
                        } else if (clink.startsWith("#")) {
                            if (actionListener != null) {
                                String tag = clink.substring(1);
                                actionListener.onTextChanged2(tag);
                            }

                        } else {
                            if (!InviteSharer.isValidEmail(clink)) {
                                AppUtils.openUrlInCustomTab(activity, clink);
                            }
                        }
                    }
                }

                @Override
                public void onAction() {
                    // A tap on the body outside a link is forwarded as a click on the whole row.
                    ViewHolderInfo.this.itemView.performClick();
                }
            };
            AppUtils.setLinkTextWithColor(activity, object.getName(), this.id_body, callback, R.color.white);
            id_body.setVisibility(View.VISIBLE);

        }


        @Override
        public void onItemClick(View view, FeedPost item) {

        }

        @Override
        protected void prepareBinding() {

        }

    }




}
