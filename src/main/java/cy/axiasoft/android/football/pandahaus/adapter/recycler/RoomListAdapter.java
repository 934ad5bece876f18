/*
 * Backs a paged RecyclerView list of people and groups. Each row wraps a Member or Room in a Post,
 * and pages are fetched through FetchPersonsTask or GroupListTask depending on listType. Rows come
 * from three lists read in order: pinned rows (the invite row), loaded items, and at most one
 * footer placeholder whose look follows loadState. reload starts a fresh query, and loadPage
 * cancels any running task before starting the next. The task callbacks append rows, set hasMore
 * and isLoading, and add or remove the footer. Member rows offer follow or connect actions that
 * run their own tasks and write results back through replaceContact.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRemoveListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnPageSelectedListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnVisibilityChangeListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.ContactRequestTask;
import cy.axiasoft.android.football.pandahaus.tasks.ContactTask;
import cy.axiasoft.android.football.pandahaus.tasks.DeleteContactTask;
import cy.axiasoft.android.football.pandahaus.tasks.FetchPersonsTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupListTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.fragment.PeoplePagerFragment;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.ForumType;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter passes itself as the listener to every task it starts. Because of that, the callback
 * methods near the end of the class run whenever a page arrives or a request fails.
 */
public class RoomListAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements
        LoadListener,
        GroupListTask.GroupListListener,
        FetchPersonsTask.PersonsCallback,
        OnVisibilityChangeListener {

    /**
     * View type of the pinned invite row. It is left at the int default of 0, so the three view
     * types are 0, 1 and 2. These fields are static and mutable, so a change made through one
     * instance is seen by every instance.
     */
    public static int addViewType;
    public static int loadingViewType = 1;
    public static int normalViewType = 2;
    /**
     * Ids that reload gives the pinned invite row: the primary one for listType 2 and the
     * secondary one for listType 5.
     */
    public static Long addRowIdPrimary = 1L;
    public static Long addRowIdSecondary = 2L;
    OnItemRangeListener itemListener;
    /**
     * The single Post marked as a placeholder. It is the only object ever put into footerItems,
     * and getItemViewType maps it to loadingViewType.
     */
    Post placeholderItem;
    /**
     * Search text stored by reload. For listType 2, a null or blank value makes loadPage fetch
     * persons instead of searching groups.
     */
    private String query;
    /**
     * The last GroupListTask started. cancelTasks asks it to stop before each new page begins.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Member>>> contactsTask;
    private AbstractActivity activity;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Chooses which of the footer's four views bindLoadingViewHolder shows. Callers set it before
     * calling addLoadingFooter, so the footer binding that follows picks up the new state.
     */
    private ListItemState loadState = ListItemState.STATE_LOADING;
    private OnPageSelectedListener actionListener;
    /**
     * The page last requested. It starts at 1, is reset to 1 by reload, and is pre-incremented by
     * both the scroll listener and the load-more button.
     */
    int currentPage = 1;
    int pageSize = 20;
    LinearLayoutManager layoutManager;
    /**
     * Selects several behaviours: the fetch in loadPage, the invite row in reload (types 2 and 5),
     * the clickable empty text in bindLoadingViewHolder (type 5), and the full refresh in
     * addLoadingFooter (type 6).
     */
    int listType;
    /**
     * Rows are read as pinnedItems, then items, then footerItems. getItemAt and getItemCount both
     * depend on this order.
     */
    private final List<Post> pinnedItems = new ArrayList<>();
    private final List<Post> items = new ArrayList<>();
    private final List<Post> footerItems = new ArrayList<>();
    /**
     * hasMore is set when the last result reported further pages, and isLoading is true while a
     * task runs. The scroll listener requests a page only when hasMore is true and isLoading is
     * false.
     */
    private boolean hasMore = false;
    private boolean isLoading = false;
    /**
     * Set by reload when the invite row is pinned. With action mode off, it decides which button
     * set member rows show.
     */
    boolean showAddRow = false;
    private boolean isSelfView = false;

    public RoomListAdapter(AbstractActivity activity,
                           int listType,
                           boolean isSelfView,
                           RecyclerView recyclerView,
                           LinearLayoutManager layoutManager,
                           SwipeRefreshLayout refreshLayout,
                           OnItemRangeListener itemListener,
                           OnPageSelectedListener actionListener) {
        this.activity = activity;
        this.refreshLayout = refreshLayout;
        this.layoutManager = layoutManager;
        this.listType = listType;
        this.isSelfView = isSelfView;
        this.actionListener = actionListener;
        // scrollListener is assigned by a field initializer, which runs before this constructor
        // body, so it is already non-null here. Nothing is fetched until reload is called, because
        // hasMore starts false and no footer exists yet.
        recyclerView.addOnScrollListener(scrollListener);
        this.itemListener = itemListener;
        // Must run before any footer is added, since addLoadingFooter inserts this placeholder
        // object.
        initPlaceholderItem();
    }

    /**
     * Holds the pinned invite row's two text views, inflated from add_list_item.
     */
    public class AddViewHolder extends RecyclerView.ViewHolder {

        public TextView addNameField;
        public TextView addContentField;

        public AddViewHolder(View view) {
            super(view);
            addNameField = view.findViewById(R.id.add_name_field);
            addContentField = view.findViewById(R.id.add_content_field);
        }
    }

    /**
     * Holds one member or room row. The follow, unfollow, connect and disconnect buttons sit
     * inside followWrapper, and bindRoomViewHolder toggles them. roomImageBadge can be null when
     * the layout lacks it, so every use checks it first.
     */
    public class RoomViewHolder extends RecyclerView.ViewHolder {

        public ImageView roomImage;
        public TextView roomName;
        public TextView roomSubtitle;
        public TextView roomDesc;
        public View followWrapper;
        View unfollowButton;
        View followButton;
        View connectButton;
        View disconnectButton;
        ImageView roomImageBadge;

        public RoomViewHolder(View view) {
            super(view);
            roomImage = view.findViewById(R.id.room_image);
            roomName = view.findViewById(R.id.room_name);
            roomSubtitle = view.findViewById(R.id.room_sub_title);
            roomDesc = view.findViewById(R.id.room_desc);
            followWrapper = view.findViewById(R.id.follow_wrapper);
            unfollowButton = view.findViewById(R.id.id_do_unfollow);
            followButton = view.findViewById(R.id.id_do_follow);
            connectButton = view.findViewById(R.id.id_do_connect);
            disconnectButton = view.findViewById(R.id.id_do_diconnect);
            roomImageBadge = view.findViewById(R.id.room_image_badge);
        }
    }

    /**
     * The footer row. Of its four alternative views, bindLoadingViewHolder shows at most one.
     */
    public class LoadingViewHolder2 extends RecyclerView.ViewHolder {
        public View loadingView;
        public View loadMoreView;
        public View emptyView;
        public TextView emptyText;
        public View errorView;

        public LoadingViewHolder2(View view) {
            super(view);
            loadingView = view.findViewById(R.id.loading);
            loadMoreView = view.findViewById(R.id.load_more);
            emptyView = view.findViewById(R.id.empty);
            emptyText = view.findViewById(R.id.empty_text);
            errorView = view.findViewById(R.id.error);
        }
    }

    /**
     * Queues the change on the calling thread's Looper through a new Handler, so it runs after the
     * current work on that thread returns. If no footer exists, the placeholder is appended at
     * getItemCount() - 1. For example, 1 pinned row and 20 items give a count of 22 after the add,
     * so position 21 is reported as inserted. If a footer already exists, it is only marked
     * changed, which rebinds it with the current loadState.
     */
    private void addLoadingFooter() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // getItemAt takes this same lock, so its lookups wait while the footer list is
                // being changed.
                synchronized (footerItems) {
                    if (footerItems.size() <= 0) {
                        footerItems.add(placeholderItem);
                        // listType 6 gets a full data refresh; the other types get a single insert
                        // notice for the new last position.
                        if (listType == 6) {
                            notifyDataSetChanged();
                        } else {
                            notifyItemInserted(getItemCount() - 1);
                        }
                    } else {
                        notifyItemChanged(getItemCount() - 1);
                    }
                }
            }
        });
    }

    /**
     * Calls cancel(true) on the last group task and the last persons task, if either was started;
     * a task that has already finished ignores the call. Both fields keep their references
     * afterwards.
     */
    private void cancelTasks() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (contactsTask != null) {
            contactsTask.cancel(true);
        }
    }

    /**
     * The invite row always shows the fixed invite text, and its content line is always hidden.
     */
    private void bindAddViewHolder(AddViewHolder vh2) {
        vh2.addNameField.setText(R.string.invite_friends);
        vh2.addContentField.setVisibility(View.GONE);
    }

    /**
     * Hides all four views first because a recycled holder may still show an earlier state. It
     * then shows the one view that matches loadState; any other state leaves all four hidden.
     */
    private void bindLoadingViewHolder(LoadingViewHolder2 vh2) {
        vh2.emptyView.setVisibility(View.INVISIBLE);
        vh2.errorView.setVisibility(View.INVISIBLE);
        vh2.loadMoreView.setVisibility(View.INVISIBLE);
        vh2.loadingView.setVisibility(View.INVISIBLE);

        if (ListItemState.STATE_EMPTY.equals(loadState)) {
            vh2.emptyView.setVisibility(View.VISIBLE);
            // listType 5 shows an HTML message and makes the whole empty view tappable, calling
            // goToPage(2) on the action listener. The other types show the plain empty text.
            if (listType == 5) {
                String html = activity.getResources().getString(R.string.empty_list_go_to_people_search);
                vh2.emptyText.setText(Html.fromHtml(html));
                vh2.emptyView.setClickable(true);
                vh2.emptyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (actionListener != null) {
                            actionListener.goToPage(2);
                        }
                    }
                });
            } else {
                vh2.emptyText.setText(R.string.empty_list);
            }
        } else if (ListItemState.STATE_LOAD_MORE.equals(loadState)) {
            vh2.loadMoreView.setVisibility(View.VISIBLE);
            // Tapping load more pre-increments currentPage, so with currentPage at 3 it requests
            // page 4.
            vh2.loadMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadPage(++currentPage);
                }
            });
        } else if (ListItemState.STATE_LOADING.equals(loadState)) {
            vh2.loadingView.setVisibility(View.VISIBLE);
        } else if (ListItemState.STATE_WARN.equals(loadState)) {
            vh2.errorView.setVisibility(View.VISIBLE);
            // currentPage is not incremented here, so a failed page 4 is requested again as page
            // 4.
            vh2.errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadPage(currentPage); // just retry.
                }
            });
        }

    }

    /**
     * Fills one row from the Post's source entity, with separate branches for Room and Member. The
     * entity is read once, so later changes to the Post's source show only after the next bind.
     */
    private void bindRoomViewHolder(final RoomViewHolder vh, Post item, final int position) {
        Entity entity = item.getSource();
        // Connect and disconnect are hidden for every row up front. Only some member branches show
        // them again, and a recycled holder could otherwise keep showing them.
        vh.connectButton.setVisibility(View.GONE);
        vh.disconnectButton.setVisibility(View.GONE);
        if (entity instanceof Room) {
            // if Room
            Room room = (Room) entity;
            // hide the follow buttons
            vh.followWrapper.setVisibility(View.GONE);
            vh.roomSubtitle.setVisibility(View.GONE);
            vh.roomName.setText(room.getDisplayName());
            String placeholderUrl = room.getImageUrl();
            // A room with a profile loads the profile thumbnail, and EntityCache may supply an
            // avatar resource for that profile id. A room without a profile loads its own image
            // URL with the default group drawable. Both cases request size 200.
            if (room.getProfile() != null) {
                String django_url = room.getProfile().getThumbnailUrl();
                int avatarOverrideResId = EntityCache.getAvatarResId(activity, room.getProfile().getId());
                DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(vh.roomImage, 200, django_url, avatarOverrideResId, new ImageOptions2());
            } else {
                DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(vh.roomImage, 200, placeholderUrl, R.drawable.group_teacher_default, new ImageOptions());
            }
            // A null, empty or whitespace-only description hides the view, so no blank line is
            // left in the row.
            if (room.getDescription() != null && room.getDescription().trim().length() > 0) {
                String htmlDesc = room.getDescription();
                vh.roomDesc.setText(Html.fromHtml(htmlDesc));
                vh.roomDesc.setVisibility(View.VISIBLE);
            } else {
                vh.roomDesc.setVisibility(View.GONE);
            }
            // The badge is reset to hidden first, then shown only for rooms the user is subscribed
            // to.
            if (vh.roomImageBadge != null) {
                vh.roomImageBadge.setVisibility(View.GONE);
                if (room.isSubscribed()) {
                    vh.roomImageBadge.setVisibility(View.VISIBLE);
                }
            }

        } else if (entity instanceof Member) {
            // Member rows never show the subscription badge.
            if (vh.roomImageBadge != null) {
                vh.roomImageBadge.setVisibility(View.GONE);
            }
            Member section = (Member) entity;
            vh.roomName.setText(section.getLabel(true));
            vh.roomSubtitle.setVisibility(View.GONE);
            // The subtitle needs a non-blank built name and a non-null username. The text goes
            // through Html.fromHtml, so the &#8226; entity shows as a bullet before the
            // "following" label. That label is added only for verified members who are not the
            // current user.
            if (section.buildName(false) != null && section.buildName(false).trim().length() > 0 && section.getUsername() != null) {
                vh.roomSubtitle.setVisibility(View.VISIBLE);
                String str = section.buildName(false);
                if (!AppPreferences.isCurrentUser(activity, section) && section.isVerified()) {
                    str += " " + "&#8226;" + " " + activity.getString(R.string.following);
                }
                vh.roomSubtitle.setText(Html.fromHtml(str));
            }
            // Member images load at size 100, with the same EntityCache avatar override keyed by
            // the member's id.
            int imageOverRide = EntityCache.getAvatarResId(activity, section.getId());
            String s3Path = section.getThumbnailUrl();
            DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(vh.roomImage, 100, s3Path, imageOverRide, new ImageOptions2());
            // Same blank check as for rooms: the description view shows only when the trimmed HTML
            // text is non-empty.
            String descHtml = section.getDescriptionHtml();
            if (descHtml != null && descHtml.trim().length() > 0) {
                vh.roomDesc.setText(Html.fromHtml(descHtml));
                vh.roomDesc.setVisibility(View.VISIBLE);
            } else {
                vh.roomDesc.setVisibility(View.GONE);
            }

            // The action buttons follow a four-way split. In action mode, isSelfView leads to
            // follow controls and its absence leads to connect controls. Outside action mode with
            // the invite row pinned, the choice is swapped. In every other case the whole button
            // area is hidden.
            if (activity.isActionModeActive()) {
                if (isSelfView) {
                    final Entity currentMember = AppPreferences.getCurrentUserFromContext(activity);
                    // The room used for following is the member's last item. For the current user
                    // with no last item, the hub group stands in. For another member it can still
                    // be null, which hides the buttons below.
                    final Room lastRoom = section.getLastItem() == null && AppPreferences.isCurrentUser(activity, section) ? AppPreferences.getHubGroup(activity) : section.getLastItem();
                    // Follow controls appear only when there is a room, the current user is known,
                    // and this member is someone else, compared by id.
                    if (lastRoom != null && currentMember != null && !currentMember.getId().equals(section.getId())) {
                        // hide both
                        vh.followWrapper.setVisibility(View.GONE);
                        vh.followButton.setVisibility(View.GONE);
                        vh.unfollowButton.setVisibility(View.GONE);
                        // show the correct one based on follow status
                        if (ForumType.PERSONAL.equals(lastRoom.getRoomType())) {
                            vh.followWrapper.setVisibility(View.VISIBLE);
                            if (!section.isVerified()) {
                                vh.followButton.setVisibility(View.VISIBLE);
                                vh.followButton.setEnabled(true);
                            } else {
                                vh.unfollowButton.setVisibility(View.VISIBLE);
                                vh.unfollowButton.setEnabled(true);
                            }
                        }
                        // Swaps the buttons at once, before the membership task answers, and the
                        // task's result does not switch them back. On success the member is marked
                        // quiet and on failure unmarked. Both outcomes set the REFRESH_VCARD
                        // refresh flag.
                        vh.followButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                vh.unfollowButton.setVisibility(View.VISIBLE);
                                vh.unfollowButton.setEnabled(true);
                                vh.followButton.setVisibility(View.GONE);
                                vh.followButton.setEnabled(true);
                                GroupMembershipTask task = new GroupMembershipTask(activity, true, lastRoom, true,

                                        new GroupMembershipTask.GroupMembershipListener() {
                                            @Override
                                            public void onSucceeded(boolean isChanged) {
                                                section.setQuiet(true);
                                                RefreshFlags.markRefresh(activity, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
                                            }

                                            @Override
                                            public void onFailed() {
                                                section.setQuiet(false);
                                                RefreshFlags.markRefresh(activity, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
                                            }
                                        });
                                task.start();
                            }
                        });
                        // Mirrors the follow handler. It passes false to the membership task,
                        // clears quiet on success, sets quiet on failure, and also sets
                        // REFRESH_VCARD.
                        vh.unfollowButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                vh.followButton.setVisibility(View.VISIBLE);
                                vh.followButton.setEnabled(true);
                                vh.unfollowButton.setVisibility(View.GONE);
                                vh.unfollowButton.setEnabled(true);
                                GroupMembershipTask task = new GroupMembershipTask(activity, true, lastRoom, false,

                                        new GroupMembershipTask.GroupMembershipListener() {
                                            @Override
                                            public void onSucceeded(boolean isChanged) {
                                                section.setQuiet(false);
                                                RefreshFlags.markRefresh(activity, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
                                            }

                                            @Override
                                            public void onFailed() {
                                                section.setQuiet(true);
                                                RefreshFlags.markRefresh(activity, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
                                            }
                                        });
                                task.start();
                            }
                        });
                    } else {
                        vh.followWrapper.setVisibility(View.GONE);
                    }
                } else {
                    // hide follow and unfollow
                    vh.followWrapper.setVisibility(View.GONE);
                    vh.followButton.setVisibility(View.GONE);
                    vh.unfollowButton.setVisibility(View.GONE);
                    vh.connectButton.setVisibility(View.GONE);
                    vh.disconnectButton.setVisibility(View.GONE);
                    // The current user's own row gets no buttons. Any other member gets disconnect
                    // if already a direct contact, and connect otherwise.
                    boolean isSelfInContext = AppPreferences.isCurrentUser(activity, section);
                    if (!isSelfInContext) {
                        vh.followWrapper.setVisibility(View.VISIBLE);
                        if (section.isDirectContact()) {
                            vh.disconnectButton.setVisibility(View.VISIBLE);
                            vh.disconnectButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The confirm dialog puts the member's built name in place of
                                    // {name} in the message. Cancel and secondary confirm do
                                    // nothing.
                                    ConfirmDeleteDialogFragment newMembershipDialog = ConfirmDeleteDialogFragment.newInstanceWithReplacements(R.string.disconnect_contact_title, R.string.disconnect_contact_message, "{name}", section.buildName(true), R.string.button_disconnect, R.string.button_cancel);
                                    ConfirmDeleteDialogFragment.ConfirmDeleteListener deleteListener = new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                                        @Override
                                        public void onCancel() {
                                        }

                                        @Override
                                        public void onSecondaryConfirm() {
                                        }

                                        @Override
                                        public void onConfirm() {
                                            // A non-null result is written back through
                                            // replaceContact, so the row rebinds from the returned
                                            // member with a success toast. A null result only
                                            // shows the failure toast.
                                            new DeleteContactTask(activity, false, section, new DeleteContactTask.OnContactDeletedListener() {
                                                @Override
                                                public void onContactDeleted(Member deleted) {
                                                    if (deleted != null) {
                                                        replaceContact(deleted);
                                                        ToastUtil.showShortResource(activity, R.string.disconnect_contact_success);
                                                    } else {
                                                        ToastUtil.showShortResource(activity, R.string.disconnect_contact_fail);
                                                    }
                                                }
                                            }).start();
                                        }
                                    };
                                    newMembershipDialog.setListener(deleteListener);
                                    newMembershipDialog.showDialog(activity.getSupportFragmentManager());

                                }
                            });
                        } else {
                            vh.connectButton.setVisibility(View.VISIBLE);
                            vh.connectButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Confirming sends a contact request; cancelling closes the
                                    // dialog after clearing a stored filter.
                                    ConfirmDialogFragment2 newMembershipDialog = ConfirmDialogFragment2.newInstance(R.string.send_link_request_title, R.string.send_link_request_message, R.string.button_send, R.string.button_cancel);
                                    ConfirmDialogFragment2.ConfirmCallback callback = new ConfirmDialogFragment2.ConfirmCallback() {
                                        @Override
                                        public void onCancel() {
                                            // Cancelling stores null under filterPeople in the
                                            // bundle returned by AppPreferences.getBundleP().
                                            AppPreferences.getBundleP().putString("filterPeople", null);
                                        }

                                        @Override
                                        public void onConfirm() {
                                            // After the request succeeds, ContactTask fetches the
                                            // member again, and the member under the "contact" key
                                            // replaces the row. The people-requests refresh flag
                                            // is set right away, without waiting for that fetch.
                                            // Errors from the fetch are ignored.
                                            ContactRequestTask task = new ContactRequestTask(activity, false, section, ContactRequestTask.ACTION_CREATE, new ContactRequestTask.RequestCallback() {

                                                @Override
                                                public void onRequestSucceeded(Member contact) {
                                                    ToastUtil.showShortResource(activity, R.string.send_link_request_sent_message);
                                                    ContactTask task = new ContactTask(activity, true, contact, new ContactTask.ContactListener() {
                                                        @Override
                                                        public void onError() {

                                                        }

                                                        @Override
                                                        public void onLoaded(Bundle contactBundle) {
                                                            if (contactBundle != null && contactBundle.containsKey("contact")) {
                                                                replaceContact((Member) contactBundle.getSerializable("contact"));
                                                            }
                                                        }
                                                    });
                                                    task.start();
                                                    RefreshFlags.markRefresh(activity, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS");
                                                }

                                                @Override
                                                public void onRequestFailed(Member contact, int errorcode) {
                                                    // A positive error code is used directly as the
                                                    // string resource for the toast. Zero or a negative
                                                    // code falls back to the generic failure text.
                                                    ToastUtil.showShortResource(activity, errorcode > 0 ? errorcode : R.string.send_link_request_fail_message);
                                                }
                                            });
                                            task.start();
                                        }

                                    };
                                    newMembershipDialog.setCallback(callback);

                                    newMembershipDialog.showDialog(activity.getSupportFragmentManager());

                                }
                            });
                        }

                    }
                }
            } else if (this.showAddRow) {
                // With action mode off and the invite row pinned, isSelfView leads to the connect
                // and disconnect flow, the reverse of the action-mode branch above.
                if (isSelfView) {
                    // hide follow and unfollow
                    vh.followWrapper.setVisibility(View.GONE);
                    vh.followButton.setVisibility(View.GONE);
                    vh.unfollowButton.setVisibility(View.GONE);
                    vh.connectButton.setVisibility(View.GONE);
                    vh.disconnectButton.setVisibility(View.GONE);
                    boolean isSelfInContext = AppPreferences.isCurrentUser(activity, section);
                    if (!isSelfInContext) {
                        vh.followWrapper.setVisibility(View.VISIBLE);
                        if (section.isDirectContact()) {
                            vh.disconnectButton.setVisibility(View.VISIBLE);
                            vh.disconnectButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Same disconnect confirmation as in action mode, naming the
                                    // member through the {name} replacement.
                                    ConfirmDeleteDialogFragment newMembershipDialog = ConfirmDeleteDialogFragment.newInstanceWithReplacements(R.string.disconnect_contact_title, R.string.disconnect_contact_message, "{name}", section.buildName(true), R.string.button_disconnect, R.string.button_cancel);
                                    ConfirmDeleteDialogFragment.ConfirmDeleteListener deleteListener = new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                                        @Override
                                        public void onCancel() {
                                        }

                                        @Override
                                        public void onSecondaryConfirm() {
                                        }

                                        @Override
                                        public void onConfirm() {
                                            // A returned member replaces the row through
                                            // replaceContact; a null result only shows the failure
                                            // toast.
                                            new DeleteContactTask(activity, false, section, new DeleteContactTask.OnContactDeletedListener() {
                                                @Override
                                                public void onContactDeleted(Member deleted) {
                                                    if (deleted != null) {
                                                        replaceContact(deleted);
                                                        ToastUtil.showShortResource(activity, R.string.disconnect_contact_success);
                                                    } else {
                                                        ToastUtil.showShortResource(activity, R.string.disconnect_contact_fail);
                                                    }
                                                }
                                            }).start();
                                        }
                                    };
                                    newMembershipDialog.setListener(deleteListener);
                                    newMembershipDialog.showDialog(activity.getSupportFragmentManager());

                                }
                            });
                        } else {
                            vh.connectButton.setVisibility(View.VISIBLE);
                            vh.connectButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Same send-request confirmation as in action mode, including
                                    // clearing filterPeople on cancel.
                                    ConfirmDialogFragment2 newMembershipDialog = ConfirmDialogFragment2.newInstance(R.string.send_link_request_title, R.string.send_link_request_message, R.string.button_send, R.string.button_cancel);
                                    ConfirmDialogFragment2.ConfirmCallback callback = new ConfirmDialogFragment2.ConfirmCallback() {
                                        @Override
                                        public void onCancel() {
                                            AppPreferences.getBundleP().putString("filterPeople", null);
                                        }

                                        @Override
                                        public void onConfirm() {
                                            // On success the member is re-fetched and swapped into
                                            // the list, and the people-requests flag is set at
                                            // once. On failure the error code, if positive, picks
                                            // the toast text.
                                            ContactRequestTask task = new ContactRequestTask(activity, false, section, ContactRequestTask.ACTION_CREATE, new ContactRequestTask.RequestCallback() {

                                                @Override
                                                public void onRequestSucceeded(Member contact) {
                                                    ToastUtil.showShortResource(activity, R.string.send_link_request_sent_message);
                                                    ContactTask task = new ContactTask(activity, true, contact, new ContactTask.ContactListener() {
                                                        @Override
                                                        public void onError() {

                                                        }

                                                        @Override
                                                        public void onLoaded(Bundle contactBundle) {
                                                            if (contactBundle != null && contactBundle.containsKey("contact")) {
                                                                replaceContact((Member) contactBundle.getSerializable("contact"));
                                                            }
                                                        }
                                                    });
                                                    task.start();
                                                    RefreshFlags.markRefresh(activity, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS");
                                                }

                                                @Override
                                                public void onRequestFailed(Member contact, int errorcode) {
                                                    ToastUtil.showShortResource(activity, errorcode > 0 ? errorcode : R.string.send_link_request_fail_message);
                                                }
                                            });
                                            task.start();
                                        }

                                    };
                                    newMembershipDialog.setCallback(callback);

                                    newMembershipDialog.showDialog(activity.getSupportFragmentManager());

                                }
                            });
                        }

                    }
                } else {
                    final Entity currentMember = AppPreferences.getCurrentUserFromContext(activity);
                    final Room lastRoom = section.getLastItem() == null && AppPreferences.isCurrentUser(activity, section) ? AppPreferences.getHubGroup(activity) : section.getLastItem();
                    if (lastRoom != null && currentMember != null && !currentMember.getId().equals(section.getId())) {
                        // hide both
                        vh.followWrapper.setVisibility(View.GONE);
                        vh.followButton.setVisibility(View.GONE);
                        vh.unfollowButton.setVisibility(View.GONE);
                        // show the correct one based on follow status
                        if (ForumType.PERSONAL.equals(lastRoom.getRoomType())) {
                            vh.followWrapper.setVisibility(View.VISIBLE);
                            if (!section.isVerified()) {
                                vh.followButton.setVisibility(View.VISIBLE);
                                vh.followButton.setEnabled(true);
                            } else {
                                vh.unfollowButton.setVisibility(View.VISIBLE);
                                vh.unfollowButton.setEnabled(true);
                            }
                        }
                        // The buttons swap before the task result arrives. Success sets quiet and
                        // failure clears it, and both set REFRESH_VCARD.
                        vh.followButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                vh.unfollowButton.setVisibility(View.VISIBLE);
                                vh.unfollowButton.setEnabled(true);
                                vh.followButton.setVisibility(View.GONE);
                                vh.followButton.setEnabled(true);
                                GroupMembershipTask task = new GroupMembershipTask(activity, true, lastRoom, true,

                                        new GroupMembershipTask.GroupMembershipListener() {
                                            @Override
                                            public void onSucceeded(boolean isChanged) {
                                                section.setQuiet(true);
                                                RefreshFlags.markRefresh(activity, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
                                            }

                                            @Override
                                            public void onFailed() {
                                                section.setQuiet(false);
                                                RefreshFlags.markRefresh(activity, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
                                            }
                                        });
                                task.start();
                            }
                        });
                        // Unfollow passes false to the membership task. Success clears quiet and
                        // failure sets it.
                        vh.unfollowButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                vh.followButton.setVisibility(View.VISIBLE);
                                vh.followButton.setEnabled(true);
                                vh.unfollowButton.setVisibility(View.GONE);
                                vh.unfollowButton.setEnabled(true);
                                GroupMembershipTask task = new GroupMembershipTask(activity, true, lastRoom, false,

                                        new GroupMembershipTask.GroupMembershipListener() {
                                            @Override
                                            public void onSucceeded(boolean isChanged) {
                                                section.setQuiet(false);
                                                RefreshFlags.markRefresh(activity, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
                                            }

                                            @Override
                                            public void onFailed() {
                                                section.setQuiet(true);
                                                RefreshFlags.markRefresh(activity, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
                                            }
                                        });
                                task.start();
                            }
                        });
                    } else {
                        vh.followWrapper.setVisibility(View.GONE);
                    }
                }
            } else {
                // hide follow and unfollow
                vh.followWrapper.setVisibility(View.GONE);

            }

        }

        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            itemListener.onItemRangeChanged(item, position, normalViewType);
                        }
                    }, 100L);
                }
            }
        });

    }

    /**
     * Queued like addLoadingFooter, so calls made in sequence from one thread run in that order.
     * After the single footer is removed, getItemCount() equals the index it had. For example,
     * with 1 pinned row and 20 items the footer sat at 21, the new count is 21, and that is the
     * position reported as removed. With no footer present it does nothing.
     */
    private void removeLoadingFooter() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (footerItems) {
                    if (footerItems.size() > 0) {
                        footerItems.remove(0);
                        notifyItemRemoved(getItemCount());
                    }
                }
            }
        });
    }

    /**
     * Drives endless paging by watching the position of the last visible row after each scroll.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = layoutManager.getChildCount();
            // The footer is left out so that only real rows are compared. For example, with 21
            // rows, the first visible at 15 and 6 visible, 15 + 6 >= 21, so the next page is
            // requested.
            int totalItemCount = getItemCount() - footerItems.size();
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            // request the next page once the end of the list comes into view
            if (!isLoading && hasMore) {
                // findFirstVisibleItemPosition returns -1 when nothing is laid out, and this
                // second test rejects that. isLoading is set before loadPage, so scroll events in
                // the meantime don't start another page.
                if ((visibleItemCount + firstVisibleItem) >= totalItemCount
                        && firstVisibleItem >= 0) {
                    isLoading = true;
                    loadPage(++currentPage);
                }
            }
        }
    };

    /**
     * Sets the loading state and shows the footer, then cancels the previous task and starts the
     * one for this listType. libPage is passed as the task's execute argument on the shared thread
     * pool, and results come back through this adapter's callbacks. A listType with no branch here
     * starts nothing and leaves the footer in its loading state.
     */
    private void loadPage(int libPage) {
        loadState = ListItemState.STATE_LOADING;
        addLoadingFooter();
        cancelTasks();
        if (listType == 2) {
            if (query == null || "".equals(query.trim())) { // show contact based on contacts
                AsyncTask<Integer, Void, Pair<Boolean, List<Member>>> task = new FetchPersonsTask(activity, true, null, this);
                contactsTask = task;
                isLoading = true;
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, libPage);
            } else { // when searching groups.
                // The search passes the query with fixed arguments 1 and 10. The other types pass
                // 1 with a value from PeoplePagerFragment, or 11 for listType 12.
                loadTask = new GroupListTask(activity, query, 1, 10, "hqzepfl", "lastConversationActivity", "desc", true, this);
                ((GroupListTask) loadTask).setListener(this);
                isLoading = true;
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, libPage);
            }
        } else if (listType == 5) {
            loadTask = new GroupListTask(activity, query, 1, PeoplePagerFragment.getRequestCodeLow(), "hqzepfl", "lastConversationActivity", "desc", true, this);
            ((GroupListTask) loadTask).setListener(this);
            isLoading = true;
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, libPage);
        } else if (listType == 7) {
            loadTask = new GroupListTask(activity, query, 1, PeoplePagerFragment.getRequestCodeHigh(), "hqzepfl", "lastConversationActivity", "desc", true, this);
            ((GroupListTask) loadTask).setListener(this);
            isLoading = true;
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, libPage);
        } else if (listType == 6) {
            loadTask = new GroupListTask(activity, query, 1, PeoplePagerFragment.getCompactSectionPos(), "hqzepfl", "lastConversationActivity", "desc", true, this);
            ((GroupListTask) loadTask).setListener(this);
            isLoading = true;
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, libPage);
        } else if (listType == 12) {
            loadTask = new GroupListTask(activity, query, 1, 11, "hqzepfl", "lastConversationActivity", "desc", true, this);
            ((GroupListTask) loadTask).setListener(this);
            isLoading = true;
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, libPage);
        } else if (listType == 8) {
            loadTask = new GroupListTask(activity, query, 1, PeoplePagerFragment.getExpandedSectionPos(), "hqzepfl", "lastConversationActivity", "desc", true, this);
            ((GroupListTask) loadTask).setListener(this);
            isLoading = true;
            ((GroupListTask) loadTask).setSkipInvitations(true);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, libPage);
        }
    }

    /**
     * Rebinds every row, so bindRoomViewHolder reads action mode and the current user again and
     * redraws the buttons to match.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible) {
        notifyDataSetChanged();
    }

    /**
     * Appends each member not already in items. indexOf compares through Post.equals, so a member
     * equal to an existing row is skipped. pair.first tells whether more pages exist. If it is
     * true the footer is removed and scrolling can load again. If it is false and percent is 1
     * with nothing loaded, the footer switches to the empty state; otherwise it is removed.
     */
    @Override
    public void onPersonsLoaded(Pair<Boolean, List<Member>> pair, int percent) {
        isLoading = false;
        synchronized (items) {
            for (Member entity : pair.second) {
                Post item = new Post();
                item.setSource(entity);
                item.setId((entity.getId()));
                if (items.indexOf(item) < 0) {
                    items.add(item);
                }
            }
            notifyDataSetChanged();
        }

        if (refreshLayout != null) {
            // Stops the pull-to-refresh spinner 100 ms later through a new Handler; the other
            // callbacks use the same pattern.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100L);
        }
        if (pair.first) {
            hasMore = true;
            removeLoadingFooter();
        } else {
            hasMore = false;
            if (percent == 1 && items.size() == 0) {
                loadState = ListItemState.STATE_EMPTY;
                addLoadingFooter();
            } else {
                removeLoadingFooter();
            }
        }
    }

    /**
     * Ends loading with no further pages and shows the empty footer. With hasMore false, scrolling
     * requests nothing more until reload.
     */
    @Override
    public void onLoaded() {
        hasMore = false;
        isLoading = false;
        loadState = ListItemState.STATE_EMPTY;
        addLoadingFooter();
        if (refreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100L);
        }
    }

    /**
     * Shows the warning footer, whose tap retries currentPage, and stops further paging.
     */
    @Override
    public void onEmpty() {
        hasMore = false;
        isLoading = false;
        loadState = ListItemState.STATE_WARN;
        addLoadingFooter();
        if (refreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100L);
        }
    }

    /**
     * footerItems only gains an item when it is empty, so the count is the pinned rows plus the
     * loaded items plus at most one footer.
     */
    @Override
    public int getItemCount() {
        return pinnedItems.size() + items.size() + footerItems.size();
    }

    /**
     * The placeholder check comes first. reload marks the invite row expanded, which maps it to
     * addViewType; everything else is a normal row.
     */
    @Override
    public int getItemViewType(int position) {
        Post item = getItemAt(position);
        if (item.isPlaceholder()) {
            return loadingViewType;
        } else if (item.isExpanded()) {
            return addViewType;
        }
        return normalViewType;
    }

    /**
     * Maps a flat position onto the three lists in order. With 1 pinned row, 3 items and 1 footer,
     * position 0 is the pinned row, positions 1 to 3 are items at position - 1, and position 4 is
     * footer index 0. When items is empty, positions after the pinned rows go straight to the
     * footer. A position past the end throws from footerItems.get.
     */
    public Post getItemAt(int position) {
        synchronized (items) {
            synchronized (footerItems) {
                if (pinnedItems.size() > 0 && position < pinnedItems.size()) {
                    return pinnedItems.get(position);
                } else if (items.size() > 0 && position < items.size() + pinnedItems.size()) {
                    return items.get(position - pinnedItems.size());
                } else {
                    return footerItems.get(position - pinnedItems.size() - items.size());
                }
            }
        }
    }

    /**
     * Creates the one placeholder object that the footer reuses for every load state.
     */
    public void initPlaceholderItem() {
        placeholderItem = new Post();
        placeholderItem.setPlaceholder(true);
        notifyDataSetChanged();
    }

    /**
     * Builds a probe Post from the changed entity and its id, then looks for a match with indexOf,
     * which uses Post.equals. A match is replaced by the probe, which carries the new entity. If
     * nothing matches and the change is a Room, the first member whose work item has the same id
     * gets that room as its work item, and the search stops there. Pinned rows are not searched.
     * Every call ends in a full refresh.
     */
    public void replaceContact(Entity changed) {
        Post replacement = new Post();
        replacement.setSource(changed);
        replacement.setId(changed.getId());
        int position = items.indexOf(replacement);
        if (position >= 0) {
            items.set(position, replacement);
        } else if (changed instanceof Room) {
            Room changedRoom = (Room) changed;
            for (Post item : items) {
                if (item.getSource() != null && item.getSource() instanceof Member) {
                    Member singleMember = (Member) item.getSource();
                    if (singleMember.getWorkItem() != null && singleMember.getWorkItem().getId().equals(changedRoom.getId())) {
                        singleMember.setWorkItem(changedRoom);
                        break;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    // Clears the list and loads the first page for the given query.
    public void reload(String query) {
        // The footer removal is queued here, and loadPage later queues its footer add on the same
        // Looper. The removal therefore runs first, leaving exactly one fresh loading footer.
        currentPage = 1;
        this.query = query; // for groups.
        removeLoadingFooter();
        synchronized (pinnedItems) {
            pinnedItems.clear();
        }
        showAddRow = false;
        // listType 2 and 5 get the pinned invite row, with id addRowIdPrimary or
        // addRowIdSecondary. setExpanded makes getItemViewType return addViewType for it.
        if (listType == 2 || listType == 5) {
            // invite
            showAddRow = true;
            Post rowItem = new Post();
            if (listType == 2) {
                rowItem.setId(addRowIdPrimary);
            } else {
                rowItem.setId(addRowIdSecondary);
            }
            rowItem.setExpanded(true);
            pinnedItems.add(rowItem);
        }
        synchronized (items) {
            items.clear();
        }
        notifyDataSetChanged();
        // Always starts again from page 1, since currentPage was reset above.
        loadPage(currentPage);
    }

    /**
     * position is captured at bind time, so a click reports the position from that binding. Invite
     * rows report addViewType to the item listener, and member and room rows report
     * normalViewType.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof AddViewHolder) {
            bindAddViewHolder((AddViewHolder) viewHolder);
            final Post item = getItemAt(position);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        itemListener.onItemRangeChanged(item, position, addViewType);
                    }
                }
            });
        } else if (viewHolder instanceof LoadingViewHolder2) {
            bindLoadingViewHolder((LoadingViewHolder2) viewHolder);
        } else if (viewHolder instanceof RoomViewHolder) {
            final Post item = getItemAt(position);
            bindRoomViewHolder((RoomViewHolder) viewHolder, item, position);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        itemListener.onItemRangeChanged(item, position, normalViewType);
                    }
                }
            });
            // A long press reaches the listener only if it also implements OnItemRemoveListener.
            // The press is always consumed by returning true.
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (itemListener != null && itemListener instanceof OnItemRemoveListener) {
                        ((OnItemRemoveListener) itemListener).onItemRemoved(item, position, normalViewType);
                    }
                    return true;
                }
            });
        }

    }

    /**
     * Any view type other than add or loading inflates the normal row layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == addViewType) {
            View item = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.add_list_item, viewGroup, false);
            return new AddViewHolder(item);
        } else if (viewType == loadingViewType) {
            View item = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_loading_view, viewGroup, false);
            return new LoadingViewHolder2(item);
        } else {
            View item = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_sqimage_normal, viewGroup, false);
            return new RoomViewHolder(item);
        }
    }

    /**
     * Treated as a failure: no further pages, and the warning footer with retry.
     */
    @Override
    public void onResult(String tag, String path) {
        hasMore = false;
        isLoading = false;
        loadState = ListItemState.STATE_WARN;
        addLoadingFooter();
        if (refreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100L);
        }
    }

    /**
     * Ends paging and shows the warning footer, whose tap retries the same page.
     */
    @Override
    public void onFailed() {
        hasMore = false;
        isLoading = false;
        loadState = ListItemState.STATE_WARN;
        addLoadingFooter();
        if (refreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100L);
        }
    }

    /**
     * The parameter named items shadows the field, so the list is reached as this.items. Unlike
     * onPersonsLoaded, entries are appended without a duplicate check. Entities that are neither
     * Member nor Room are skipped.
     */
    @Override
    public void onResult(Pair<Boolean, List<Entity>> items, int pageIndex, int maxSize) {
        isLoading = false;
        synchronized (this.items) {
            for (Entity entity : items.second) {
                if (entity instanceof Member) {
                    Member section = (Member) entity;
                    Post item = new Post();
                    item.setSource(section);
                    item.setId((section.getId()));
                    this.items.add(item);
                } else if (entity instanceof Room) {
                    Room room = (Room) entity;
                    Post item = new Post();
                    item.setSource(room);
                    item.setId((room.getId()));
                    this.items.add(item);
                }
            }
            notifyDataSetChanged();
        }
        if (refreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100L);
        }
        // If more pages exist, the footer goes away and scrolling can request the next one.
        if (items.first) {
            hasMore = true;
            removeLoadingFooter();
        } else {
            hasMore = false;
            // The empty footer appears only when the first page returns nothing in total. A later
            // page with no more results just removes the footer.
            if (pageIndex == 1 && this.items.size() == 0) {
                loadState = ListItemState.STATE_EMPTY;
                addLoadingFooter();
            } else {
                removeLoadingFooter();
            }

        }
    }

}
