package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.CommentPointsActivity;
import cy.axiasoft.android.football.pandahaus.ConversationActivityHybridMass;
import cy.axiasoft.android.football.pandahaus.PointsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.UpgradedPointsActivity;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ConversationListener;
import cy.axiasoft.android.football.pandahaus.listeners.FeedActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.ListLoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemActionListener;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.GiftPacksTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.tasks.SaveGroupTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateUtils;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.MessageKeys;
import cy.axiasoft.android.football.pandahaus.util.PrefsHelper;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.view.ChangeGroupDescriptionDialog;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.PointEntry;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatchVideoHighlight;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Conversation adapter. Pending rows are laid out after the first countItems() adapter positions,
 * so any change to one list has to be notified at that offset.
 */
public class RecyclerConversationAdapterHybridMass extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, OnItemActionListener, MessageLoader.ResultListener, RepostTask.RepostListener {

    public static final String TAG = RecyclerConversationAdapterHybridMass.class.getSimpleName();

    boolean allowDelete;

    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> moreTask;

    private ConversationListener conversationListener;

    String filterText;
    int filterMode;

    Long cursorId;

    private FeedActionListener actionListener;

    private final List<Post> items = new ArrayList<>();
    /**
     * Holds the locally added rows, such as the dismissable room messages. They sit after the rows
     * counted by countItems().
     */
    private final List<Post> pendingItems = new ArrayList<>();

    /**
     * Page index used by the footer's load-more and retry actions.
     */
    int count = 0;

    View anchorView = null;

    Post2 selectedPost = null;

    Draft currentGroup = null;

    boolean commentsLocked = false;

    Map<String, PointEntry> pointEntries = new HashMap<>();

    /**
     * Starts as loading so the footer shows the spinner before the first page arrives.
     */
    private ListItemState loadState = ListItemState.STATE_LOADING;

    private GiftPacksTask loader = null;

    AbstractActivity activity;

    ImageOptions analytics;

    private ListLoadListener callback;

    private Animation animation;

    public class ViewHolderPostN extends MediaHolder<Post> {

        Contact author;

        Post2 post;

        Contact boundOwner;

        Contact boundSummary;

        FutbolMatch match;

        @BindView(R.id.discuss_match_wrapper)
        View discuss_match_wrapper;

        @BindView(R.id.game_wrapper)
        View game_wrapper;

        @BindView(R.id.id_article_owner_username)
        TextView id_article_owner_name;

        @BindView(R.id.id_body)
        TextView id_body;

        @BindView(R.id.id_title)
        TextView id_title;

        @BindView(R.id.main_wrapper)
        ViewGroup main_wrapper;

        @BindView(R.id.most_recent_like)
        View most_recent_like;

        @BindView(R.id.repost_header)
        View repost_header;

        boolean bound = false;

        @Override
        public void onItemClick(View view, Post post) {

            if (view.getId() == R.id.game_wrapper) {

                // Rows bound without a match make the game and highlight areas no-ops.
                if (null == match) {
                    return;
                }

                AppUtils.openMatch(activity, match.getId(), true);

            } else if (view.getId() == R.id.discuss_match_wrapper) {

                if (null == match) {
                    return;
                }

                // Several highlights get a chooser menu; with one or fewer the first highlight is
                // opened directly.
                if (this.match.getMatchVideoHighlights().getCount() > 1) {
                    ActionMenus.videoHighlightsMenu(itemView.getContext(), match.getMatchVideoHighlights(), new QuickOptionsDialogFragment.ItemClickListener() {
                        @Override
                        public void onItemClick(QuickAction action) {

                            // Only menu entries that carry a key and a match video highlight open
                            // anything; all others are dropped.
                            if (null != action.getKey() && null != action.getHighlight() && action.getHighlight() instanceof FutbolMatchVideoHighlight) {
                                AppUtils.openVideoHighlight(activity, (FutbolMatchVideoHighlight) action.getHighlight());
                            }

                        }
                    }).showDialog(activity.getSupportFragmentManager());

                } else {

                    AppUtils.openVideoHighlight(activity, match.getMatchVideoHighlights().getFirstHighlight());
                }

            } else if (view.getId() == R.id.id_mail_header) {

                if (null != actionListener) {

                    Contact currentUser = AppPreferences.getCurrentUserFromContext(activity);
                    // The popup flag is stored per user, keyed by nickname, and defaults to
                    // showing. It is then shown only when the cache has details for this post's
                    // mail.
                    boolean showPopup = PrefsHelper.PrefsStore.getBooleanWithContext("show_space_email_read_only_popup", true, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser.getNickname2(), activity);
                    if (showPopup) {
                        showPopup = EntityCache.hasDetails(activity, this.post.getMail());
                    }
                    if (showPopup) {

                        ConfirmDeleteDialogFragment dialog = ConfirmDeleteDialogFragment.newInstance(R.string.view_email_title, R.string.view_email_message, R.string.button_ok, R.string.button_dont_show_again);
                        dialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                            @Override
                            public void onConfirm() {
                                actionListener.onItemShared(ViewHolderPostN.this.post.getMail());
                            }

                            @Override
                            public void onCancel() {

                                if (null != currentUser) {
                                    PrefsHelper.PrefsStore.putBooleanWithContext("show_space_email_read_only_popup", false, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser.getNickname2(), activity);
                                }

                                actionListener.onItemShared(ViewHolderPostN.this.post.getMail());
                            }

                            @Override
                            public void onSecondaryConfirm() {
                            }
                        });
                        dialog.showDialog(activity.getSupportFragmentManager());
                    } else {

                        actionListener.onItemShared(this.post.getMail());
                    }

                }

            } else if (view.getId() == R.id.id_btn_like_wrapper) {

                // While points from this user are still pending on the post, like taps are ignored
                // so a second like or unlike does not overlap the first.
                if (this.post.getPendingPoints(author) > 0) {
                    return;
                }

                if (this.post.isLikedBy(author)) {
                    unlikePost(this.post);
                } else {
                    onLikeClicked(this.post, null, false);
                }

            } else if (view.getId() == R.id.points_text || view.getId() == R.id.most_recent_like) {

                // When comments are locked, the points list cannot be opened.
                if (commentsLocked) {
                    return;
                }

                Intent intent = new Intent(activity, CommentPointsActivity.class);
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", this.post);
                // Uses the same request code as the long-press points screens, so results from
                // both arrive under 47.
                activity.startActivityForResult(intent, 47);

            } else if (view.getId() == R.id.main_wrapper || view.getId() == R.id.id_btn_commments_wrapper || view.getId() == R.id.comments_text
                    || view.getId() == R.id.id_title || view.getId() == R.id.id_body) {

                openPost(this.post, true, null);

            } else if (view.getId() == R.id.id_article_owner_img_wrapper || view.getId() == R.id.id_article_owner_username || view.getId() == R.id.id_article_owner_name) {

                AppUtils.openProfile(activity, boundOwner, null);

            } else if (view.getId() == R.id.repost_header) {

                // The repost header only responds when a repost source contact was bound.
                if (null == boundSummary) {
                    return;
                }

                AppUtils.openProfile(activity, boundSummary, null);

            }
        }

        @Override
        protected boolean onItemLongClick(View view, Post post) {

            if (view.getId() == R.id.id_article_owner_img_wrapper) {
                actionListener.onItemTagged(null, this.post.getAuthor().getNickname2());
                return true;
            } else if (view.getId() == R.id.id_btn_like_wrapper) {

                // Long-pressing the like button on the user's own post returns false, leaving the
                // press unconsumed. Other posts open the points screen, using the upgraded one
                // when enabled.
                if (this.post.getAuthor().getId().equals(author.getId())) {
                    return false;
                } else {
                    Intent intent = new Intent(activity, PointsActivity.class);
                    if (AppUtils.useUpgradedPoints(activity)) {
                        intent = new Intent(activity, UpgradedPointsActivity.class);
                    }
                    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", this.post);
                    activity.startActivityForResult(intent, 47);
                    return true;
                }
            } else {

                // Any other long-pressed view opens the post menu and consumes the press.
                showPostMenu(post);
                return true;
            }
        }
    }

    /**
     * Every member throws AbstractMethodError, and the constructor passes a null parent and layout
     * 0.
     */
    public class ViewHolderTopic extends MediaHolder<Post> {

        protected void clear() {
            throw new AbstractMethodError();
        }

        protected void bind(Post item, int index, Contact recipient, Room room) {
            throw new AbstractMethodError();
        }

        public void onItemClick(View view, Post item) {
            throw new AbstractMethodError();
        }

        protected ViewHolderTopic() {
            super(null, 0);
        }
    }

    public class ViewHolderInfo extends MediaHolder<Post> {
        @BindView(R.id.id_info_text)
        TextView text;

        public ViewHolderInfo(ViewGroup parent) {
            super(parent, R.layout.chats_info_item);
        }

        @Override
        protected void bind(Post item, int index, Contact recipient, Room room) {
            // The info row shows the post's position value as its text.
            this.text.setText(item.getPosition());
        }

        @Override
        protected void clear() {

        }

        @Override
        public void onItemClick(View view, Post item) {

        }
    }

    public class ViewHolderLoading extends MediaHolder<Post> {

        @BindView(R.id.id_layout_empty)
        public View empty;
        @BindView(R.id.id_text_empty)
        public TextView empty_text;
        @BindView(R.id.error)
        public View error;
        @BindView(R.id.load_more)
        public View load_more;
        @BindView(R.id.id_layout_loading)
        public View loading;

        public ViewHolderLoading(ViewGroup parent) {
            super(parent, R.layout.recycler_loading_view);
        }

        @Override
        protected void bind(Post item, int i, Contact recipient, Room room) {
            // The holder is reused across states, so all four views are hidden first. A state
            // outside the four handled below leaves the footer blank.
            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);
            if (ListItemState.STATE_EMPTY.equals(loadState)) {
                empty.setVisibility(View.VISIBLE);
                // A whitespace-only filter counts as no filter and shows the generic empty text.
                if (filterText != null && filterText.trim().length() > 0) {
                    empty_text.setText(R.string.filter_no_results);
                } else {
                    empty_text.setText(R.string.no_available_data);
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
        public void onItemClick(View view, Post item) {
            if (view.getId() == R.id.load_more) {
                // Load more advances the page counter before requesting the page. Error retry
                // below re-requests the same page without advancing.
                loadPage(++count);
            } else if (view.getId() == R.id.error) {
                loadPage(count);
            }
        }

        @Override
        protected void clear() {

        }
    }

    class ViewHolderDismissable extends MediaHolder<Post> {
        Contact currentUser;
        Room dismissable;

        @BindView(R.id.id_dismiss)
        View dismiss;

        @BindView(R.id.id_message)
        TextView message;

        public ViewHolderDismissable(ViewGroup parent) {
            super(parent, R.layout.dismissable_message);
        }

        @Override
        protected void clear() {
            currentUser = null;
            dismissable = null;
        }

        @Override
        protected void bind(Post item, int index, Contact recipient, Room room) {
            currentUser = recipient;
            dismissable = room;
            dismiss.setOnClickListener(this);
            // The room description is rendered as HTML as returned by RoomPermissions.
            String descriptionAndSubscribeHeader = RoomPermissions.getRoomDescription(room, activity);
            message.setText(Html.fromHtml(descriptionAndSubscribeHeader));
        }

        @Override
        public void onItemClick(View view, Post item) {
            if (view.getId() == R.id.id_dismiss) {
                // Remember the dismissal for this user, then drop the row
                PrefsHelper.PrefsStore.putBooleanWithContext(MessageKeys.dismissableMessageKey("GROUP_") + dismissable.getId(), false, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser.getNickname2(), activity);
                // Adapter positions of pending rows start after countItems(), so the index is
                // shifted before notifying. An item that is no longer in the list is ignored.
                synchronized (pendingItems) {
                    int idx = pendingItems.indexOf(item);
                    if (idx >= 0) {
                        pendingItems.remove(idx);
                        notifyItemRemoved(countItems() + idx);
                    }
                }
            }
        }
    }

    class ViewHolderDismissableDescription extends MediaHolder<Post> {
        Contact currentUser;
        Room dismissable;

        @BindView(R.id.id_dismiss)
        View dismiss;

        @BindView(R.id.id_dismiss_text)
        TextView id_dismiss_text;

        @BindView(R.id.id_message_sub)
        TextView id_message_sub;

        @BindView(R.id.id_message)
        TextView message;

        public ViewHolderDismissableDescription(ViewGroup parent) {
            super(parent, R.layout.dismissable_message_bottom_button);
        }

        @Override
        protected void clear() {
            currentUser = null;
            dismissable = null;
        }

        @Override
        protected void bind(Post item, int index, Contact recipient, Room room) {
            currentUser = recipient;
            dismissable = room;
            id_dismiss_text.setText(R.string.button_dismiss);

            dismiss.setOnClickListener(this);
            String description = room.getDescription();

            if (description != null && description.trim().length() > 0) {

                // The user's text is escaped before being wrapped in the grey label markup, so
                // only the label's font tag reaches Html.fromHtml. A null or blank description
                // becomes "", which removes the placeholder entirely.
                description = "<font color=\"" + "#808080" + "\">" + activity.getResources().getString(R.string.description) + ":</font>" + " " + Html.escapeHtml(description);
            } else {

                description = "";
            }

            String descriptionAndSubscribeHeader = room.isSubscribed() ? activity.getResources().getString(R.string.team_description_dismissable_message) : activity.getResources().getString(R.string.room_description_dismissable_message);

            // String.valueOf keeps a null keyword from throwing here; it renders as the text
            // "null".
            String preferredUserDisplayName = "@" + Html.escapeHtml(String.valueOf(room.getKeyword()));

            Contact user = AppPreferences.getCurrentUserFromContext(activity);

            // The room's latest id matching the current user switches the name to "you" and shows
            // the change-description hint. That same check gates the edit dialog on tap.
            if (user != null && user.getId().equals(room.getLatestId())) {
                preferredUserDisplayName = Html.escapeHtml(activity.getResources().getString(R.string.you));
                id_message_sub.setVisibility(View.VISIBLE);
                id_message_sub.setText(R.string.room_dismissable_change_description);
            } else {
                id_message_sub.setVisibility(View.GONE);

            }

            descriptionAndSubscribeHeader = descriptionAndSubscribeHeader.replace("{username}", preferredUserDisplayName);

            String creationDate = DateUtils.getDateFullWithTime(activity, room.getCreatedDate(), false, activity.getString(R.string.date_on), activity.getString(R.string.date_last));

            descriptionAndSubscribeHeader = descriptionAndSubscribeHeader.replace("{date}", creationDate);

            // {description} is substituted last. Placeholder-like text inside the user's
            // description is therefore never expanded by the {username} or {date} replacements.
            descriptionAndSubscribeHeader = descriptionAndSubscribeHeader.replace("{description}", description);

            message.setText(Html.fromHtml(descriptionAndSubscribeHeader));
        }

        @Override
        public void onItemClick(View view, Post item) {
            if (view.getId() == R.id.id_dismiss) {

                // The flag is saved under the current user's preferences so this room's
                // description row stays hidden for them.
                PrefsHelper.PrefsStore.putBooleanWithContext(MessageKeys.dismissableMessageKey("GROUP_DESCRIPTION_DISMISSABLE_" + dismissable.getId()), false, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser.getNickname2(), activity);

                // Same position offset as the plain dismissable row: pending rows come after the
                // countItems() positions. A missing item gives -1 and is skipped.
                int idx = pendingItems.indexOf(item);

                if (idx >= 0) {

                    pendingItems.remove(idx);
                    notifyItemRemoved(countItems() + idx);
                }

            } else {

                // Any tap other than dismiss opens the description editor, but only for the user
                // whose id matches the room's latest id. Everyone else gets no response.
                if (AppPreferences.getCurrentUserFromContext(activity) != null && AppPreferences.getCurrentUserFromContext(activity).getId().equals(dismissable.getLatestId())) {

                    ChangeGroupDescriptionDialog dialog = ChangeGroupDescriptionDialog.newInstance(R.string.change_set_group_description, dismissable);
                    dialog.setListener(new SaveGroupTask.SaveCallback() {
                        @Override
                        public void onSaveResult(Room entity, String error) {
                            // A null entity means the save failed and nothing is updated. On
                            // success, both this adapter and the hosting conversation screen
                            // receive the new room.
                            if (null != entity) {

                                dismissable = entity;
                                setConversation(dismissable);

                                if (activity instanceof ConversationActivityHybridMass) {
                                    ((ConversationActivityHybridMass) activity).updateConversation(dismissable);
                                }
                            }
                        }
                    });
                    dialog.showDialog(activity.getSupportFragmentManager());
                }

            }
        }

    }
}
