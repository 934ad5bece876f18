/*
 * Backs a paged list of people and rooms. loadPage maps the filter settings to a contact scope and
 * sort key and runs a ContactListLoader on the thread pool; onLoaded appends the results to items
 * and tells the paging base class whether more pages may follow. getAmazingView reuses or builds a
 * row holder and dispatches to bindContactRow or bindRoomRow by entity type. Contact rows show
 * request, follow, connect or member-management controls depending on listMode, isRoomOwner,
 * isRoomMode and action mode. The management button hands off to RoleMenuOpener, whose callbacks
 * write back through replaceItem, removeContact and reload.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.CodeMessageListener;
import cy.axiasoft.android.football.pandahaus.listeners.ItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnVisibilityChangeListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ValueHolder;
import cy.axiasoft.android.football.pandahaus.tasks.ContactListLoader;
import cy.axiasoft.android.football.pandahaus.tasks.ContactRequestTask;
import cy.axiasoft.android.football.pandahaus.tasks.ContactTask;
import cy.axiasoft.android.football.pandahaus.tasks.DeleteContactTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;
import cy.axiasoft.android.football.pandahaus.tasks.MembershipTask;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.fragment.PeopleFragment;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.ForumType;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Subscription3;

import java.util.ArrayList;
import java.util.List;

public class PeopleListAdapter extends com.foound.widget.AmazingAdapter implements
        ContactListLoader.ContactListCallback, OnVisibilityChangeListener {
    /**
     * Text name of the contact scope. loadPage maps it to a ContactScope, and a null or
     * unrecognised value keeps allbutme.
     */
    private final String filterType;
    private final String extraKey;
    private final String extraFilter;
    private final String extraValue;
    /**
     * When set, it receives onMessageSent before a page request and onMessageReceived(0, null)
     * when that load finishes; it is then cleared so it fires once.
     */
    private CodeMessageListener loadCallback;
    private LayoutInflater inflater;
    private String queryText;
    private int pageSize;
    private String sortKey;
    /**
     * Compared with PeopleFragment subsections: SUBSECTION_REQUESTS turns contact rows into
     * accept/reject rows, and SUBSECTION_4 forces the default sort key.
     */
    private int listMode;
    /**
     * When non-null, loadPage sends no scope and turns off the room refresh, whatever room and
     * filterType hold.
     */
    private MediaFile filterSet;
    private boolean includeSelf;
    /**
     * Loaded entities in display order. Each onLoaded call appends a page, and reload is the only
     * place that clears the list.
     */
    private final List<Entity> items = new ArrayList<Entity>();
    private ItemActionListener itemListener;
    /**
     * Most recent loader. cancelLoad calls cancel(true) on it before every new page request and on
     * reload.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask;
    /**
     * Membership fetch started by reload in room mode; a later reload cancels it before starting
     * another.
     */
    MembershipTask pendingRoomLoader = null;
    /**
     * Read directly by RoleMenuOpener, RoleMenuClickListener and the role and removal callbacks,
     * which reach the activity and room through the opener.
     */
    AbstractActivity activity;
    Room room;
    private boolean includeRequests;
    private Long roomId;
    private Room parentRoom;
    /**
     * No section index is offered to the list.
     */
    @Override
    public String[] getSections() {
        return null;
    }

    /**
     * isRoomOwner gates the follow/unfollow controls on other members' rows. isRoomMode gates the
     * room-management branch and decides whether bindContactRow rebuilds the plain subtitle and
     * whether reload fetches the room membership first.
     */
    boolean isRoomOwner = false;
    boolean isRoomMode = false;
    /**
     * Stores the filter settings and obtains a LayoutInflater from the activity. No loading starts
     * here; onNextPageRequested or reload starts it.
     */
    public PeopleListAdapter(AbstractActivity activity, Room room,
                             MediaFile filterSet, boolean includeSelf, String sortKey,
                             String queryText, int pageSize, String extraValue, String extraFilter,
                             String extraKey, String filterType, int mode, boolean includeRequests,
                             Long roomId, Room parentRoom) {
        this.activity = activity;
        this.queryText = queryText;
        this.pageSize = pageSize;
        this.extraFilter = extraFilter;
        this.extraKey = extraKey;
        this.filterType = filterType;
        this.extraValue = extraValue;
        this.sortKey = sortKey;
        this.listMode = mode;
        this.room = room;
        this.filterSet = filterSet;
        this.includeSelf = includeSelf;
        this.includeRequests = includeRequests;
        this.roomId = roomId;
        this.parentRoom = parentRoom;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cancelLoad();
    }

    /**
     * No section headers are used, so the three pinned-header hooks are empty.
     */
    @Override
    protected void bindSectionHeader(View buffer, int position, boolean more) {

    }

    @Override
    public void clearPinnedHeader(View buffer, int section) {

    }

    @Override
    public void configurePinnedHeader(View buffer, int section, int position) {

    }

    /**
     * Rebinds the visible rows so their controls are recomputed, for example after action mode
     * changes.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        notifyDataSetChanged();
    }

    /**
     * Builds and starts one ContactListLoader for the given page, passing this adapter as its
     * ContactListCallback so the results arrive in onLoaded or onEmpty.
     */
    private void loadPage(int page) {
        // Stops an earlier loader so results from an older request are not still in flight when
        // this page starts.
        cancelLoad();
        // The default when filterType is null or unrecognised. For example, "trusted" yields
        // ContactScope.trusted, while any other unlisted text leaves allbutme.
        ContactListLoader.ContactScope scope = ContactListLoader.ContactScope.allbutme;
        if ("noninvited".equals(filterType)) {
            scope = ContactListLoader.ContactScope.noninvited;
        } else if ("invited".equals(filterType)) {
            scope = ContactListLoader.ContactScope.invited;
        } else if ("trusted".equals(filterType)) {
            scope = ContactListLoader.ContactScope.trusted;
        } else if ("nontrusted".equals(filterType)) {
            scope = ContactListLoader.ContactScope.nontrusted;
        } else if ("private".equals(filterType)) {
            scope = ContactListLoader.ContactScope.privatecontacts;
        } else if ("receivedrequests".equals(filterType)) {
            scope = ContactListLoader.ContactScope.receivedrequests;
        } else if ("sentrequests".equals(filterType)) {
            scope = ContactListLoader.ContactScope.sentrequests;
        } else if ("my".equals(filterType)) {
            scope = ContactListLoader.ContactScope.my;
        }
		// A narrower scope drops the saved active letter from the shared preference bundle, so the
		// letter only persists for the allbutme list.
		if (!scope.equals(ContactListLoader.ContactScope.allbutme)) {
			AppPreferences.getBundleP().remove("peopleActiveLetter");
		}
        // Inside a room, the scope is dropped and room refresh turned off unless the list is the
        // noninvited one. For example, with a room and filterType "invited" the loader gets scope
        // null and refreshRoom false, while "noninvited" keeps both.
        boolean refreshRoom = true;
        if (room != null && !ContactListLoader.ContactScope.noninvited.equals(scope)) {
            refreshRoom = false;
            scope = null;
        }
        // A filter set overrides the room logic: the scope is always null and there is no room
        // refresh.
        if (filterSet != null) {
            refreshRoom = false;
            scope = null;
        }
        // A null sortKey falls back to the fixed default key, and SUBSECTION_4 uses that key even
        // when sortKey is set.
        String effectiveSortKey = sortKey;
        if (effectiveSortKey == null) {
            effectiveSortKey = "hqzfl";
        }
        if (listMode == PeopleFragment.SUBSECTION_4) {
            effectiveSortKey = "hqzfl";
        }
        loadTask = new ContactListLoader(activity, queryText, pageSize,
                extraValue, room, filterSet, includeSelf, scope, listMode,
                effectiveSortKey, extraFilter, extraKey, refreshRoom,
                includeRequests, roomId, parentRoom, this);
        // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of queueing
        // behind them on the serial executor. The page number is the task's single parameter.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
    }

    /**
     * Configures a recycled row for one member. getAmazingView reuses holders, so visibilities,
     * texts and listeners are set here on every bind and are not left over from the member
     * previously shown in the row.
     */
    private void bindContactRow(RowHolder holder, final Member member,
                                final int position) {
        // Records the row position in the holder and clears its string value.
        holder.setIntValue(position);
        holder.setStringValue(null);
        // Hidden up front because only the action-mode branch below shows connect or disconnect.
        holder.connectButton.setVisibility(View.GONE);
        holder.disconnectButton.setVisibility(View.GONE);
        // One listener is shared by the accept, reject and cancel buttons. It picks the request
        // action and the message resources from the clicked view's id, asks for confirmation, and
        // then runs ContactRequestTask.
        View.OnClickListener requestClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String action = null;
                int successMessage = 0;
                int label = 0;
                int titleMessage = 0;
                int failMessage = 0;
                if (v.getId() == R.id.accept_request) {
                    action = ContactRequestTask.ACTION_APPROVE;
                    successMessage = R.string.accept_link_request_success_message;
                    label = R.string.accept_link_request_button_message;
                    titleMessage = R.string.accept_link_request_popup_message;
                    failMessage = R.string.accept_link_request_fail_message;
                } else if (v.getId() == R.id.reject_request) {
                    action = ContactRequestTask.ACTION_REJECT;
                    successMessage = R.string.reject_link_request_success_message;
                    label = R.string.reject_link_request_button_message;
                    titleMessage = R.string.reject_link_request_popup_message;
                    failMessage = R.string.reject_link_request_fail_message;
                } else if (v.getId() == R.id.cancel_request) {
                    action = ContactRequestTask.ACTION_CANCEL;
                    successMessage = R.string.cancel_link_request_success_message;
                    label = R.string.cancel_link_request_button_message;
                    titleMessage = R.string.cancel_link_request_popup_message;
                    failMessage = R.string.cancel_link_request_fail_message;
                }
                // A click from any other view id leaves action null, so nothing happens.
                if (action != null) {
                    ConfirmDialogFragment2 frag = ConfirmDialogFragment2
                            .newInstance(titleMessage, R.string.button_empty,
                                    label, R.string.button_cancel);
                    // Copied into final locals so the nested anonymous callbacks can capture them.
                    final String requestAction = action;
                    final int successMessage2 = successMessage;
                    final int failMessage2 = failMessage;
                    frag.setCallback(new ConfirmDialogFragment2.ConfirmCallback() {

                        @Override
                        public void onConfirm() {
                            new ContactRequestTask(activity, false, member,
                                    requestAction,
                                    new ContactRequestTask.RequestCallback() {

                                        @Override
                                        public void onRequestSucceeded(
                                                Member contact) {
                                            // Success and failure both reset the saved
                                            // filterPeople value. Only success marks the people
                                            // list for refresh and asks itemListener to reload.
                                            AppPreferences.getBundleP().
                                            putString("filterPeople", null);
                                            ToastUtil.showShortResource(activity.getApplicationContext(),
                                                    successMessage2);
                                            RefreshFlags.markRefresh(activity,
                                                    "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE");
                                            itemListener.onRefresh();
                                        }

                                        @Override
                                        public void onRequestFailed(
                                                Member contact, int code) {
                                            AppPreferences.getBundleP().
                                            putString("filterPeople", null);
                                            ToastUtil.showShortResource(activity.getApplicationContext(),
                                                    failMessage2);
                                        }
                                    }).start();
                        }

                        @Override
                        public void onCancel() {

                        }

                    });
                    frag.showDialog(activity.getSupportFragmentManager());
                }
            }
        };
        // Requests mode shows accept and reject and hides the follow controls. The cancel button
        // stays hidden but still gets the shared listener.
        if (PeopleFragment.SUBSECTION_REQUESTS == listMode) {
            holder.requestWrapper.setVisibility(View.VISIBLE);
            holder.cancelButton.setVisibility(View.GONE);
            holder.followWrapper.setVisibility(View.GONE);
            holder.followButton.setVisibility(View.GONE);
            holder.unfollowButton.setVisibility(View.GONE);
            holder.acceptButton.setVisibility(View.VISIBLE);
            holder.rejectButton.setVisibility(View.VISIBLE);
            holder.cancelButton.setOnClickListener(requestClickListener);
            holder.acceptButton.setOnClickListener(requestClickListener);
            holder.rejectButton.setOnClickListener(requestClickListener);
        } else {
            // In other modes, the member's last item is the room to follow; for the current user
            // without one, the hub group is used instead.
            Contact currentUser = AppPreferences.getCurrentUserFromContext(activity);
            Room item = member.getLastItem();
            if (item == null && AppPreferences.isCurrentUser(activity, member)) {
                item = AppPreferences.getHubGroup(activity);
            }
            // The follow toggle is shown only to a room owner looking at someone else's row. The
            // owner's own row, or a member with no item, goes to the else branch.
            if (item != null && currentUser != null && isRoomOwner && !currentUser.getId().equals(member.getId())) {
                holder.requestWrapper.setVisibility(View.GONE);
                holder.followWrapper.setVisibility(View.GONE);
                holder.followButton.setVisibility(View.GONE);
                holder.unfollowButton.setVisibility(View.GONE);
                holder.acceptButton.setVisibility(View.GONE);
                holder.rejectButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);

				// Only personal rooms get the toggle. member.isVerified decides which button
				// shows: unverified shows follow, verified shows unfollow.
				if (ForumType.PERSONAL.equals(item.getRoomType())) {
					holder.followWrapper.setVisibility(View.VISIBLE);
					if (!member.isVerified()) {
						holder.followButton.setVisibility(View.VISIBLE);
						holder.followButton.setEnabled(true);
					} else {
						holder.unfollowButton.setVisibility(View.VISIBLE);
						holder.unfollowButton.setEnabled(true);
					}
				}
                // A final copy of item for capture by the two click handlers below.
                final Room capturedItem = item;
                holder.followButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The buttons are swapped before the task runs so the row reacts at once.
                        // The task's callbacks then set the quiet flag (true on success, false on
                        // failure) and mark the vcard for refresh in both cases.
                        holder.unfollowButton.setVisibility(View.VISIBLE);
                        holder.unfollowButton.setEnabled(true);
                        holder.followButton.setVisibility(View.GONE);
                        holder.followButton.setEnabled(true);
                        new GroupMembershipTask(activity, true, capturedItem,
                                true,
                                new GroupMembershipTask.GroupMembershipListener() {
                                    @Override
                                    public void onSucceeded(boolean quiet) {
                                        member.setQuiet(true);
                                        RefreshFlags.markRefresh(activity,
                                                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
                                    }

                                    @Override
                                    public void onFailed() {
                                        member.setQuiet(false);
                                        RefreshFlags.markRefresh(activity,
                                                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
                                    }
                                }
                        ).start();
                    }
                });
                holder.unfollowButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Mirrors follow: follow is shown immediately, and the quiet flag ends up
                        // false on success and true on failure.
                        holder.followButton.setVisibility(View.VISIBLE);
                        holder.followButton.setEnabled(true);
                        holder.unfollowButton.setVisibility(View.GONE);
                        holder.unfollowButton.setEnabled(true);
                        new GroupMembershipTask(activity, true, capturedItem,
                                false,
                                new GroupMembershipTask.GroupMembershipListener() {
                                    @Override
                                    public void onSucceeded(boolean quiet) {
                                        member.setQuiet(false);
                                        RefreshFlags.markRefresh(activity,
                                                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
                                    }

                                    @Override
                                    public void onFailed() {
                                        member.setQuiet(true);
                                        RefreshFlags.markRefresh(activity,
                                                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
                                    }
                                }
                        ).start();
                    }
                });

            } else {
                // The room-management branch needs all four conditions: a room, RoomPermissions
                // not reporting it as known, not a conversation, and isRoomMode set.
                if (room != null && !RoomPermissions.isKnownRoom(room.getId()) && !room.isConversation() && isRoomMode) {
                    holder.followWrapper.setVisibility(View.GONE);
                    holder.requestWrapper.setVisibility(View.GONE);
                    // ownRole is the current user's role in this room. role starts equal to it
                    // and, for another member, is replaced by that member's subscription type, or
                    // null if they have no subscription to this room.
                    MemberRole role = AppPreferences.getRoleForUser(currentUser, room.getId());
                    MemberRole ownRole = role;
                    if (!AppPreferences.isCurrentUser(activity, member)) {
                        Subscription3 membership = member.findMemberById(room.getId());
                        if (membership != null) {
                            role = MemberRole.fromValue(membership.getTypeCode());
                        } else {
                            role = null;
                        }
                    }
                    // Owners may manage members up to managers; managers may only remove up to advanced members.
                    boolean canRemove = false;
                    boolean canChangeRole = false;
                    // In level terms: an ownRole at or above OWNER's level allows remove and
                    // change-role on a member whose level is at most MANAGER's. An ownRole between
                    // MANAGER and OWNER allows removal only, up to ADVANCED_MEMBER's level. Lower
                    // ownRoles, the current user's own row, and a member with a null role get
                    // neither.
                    if (!AppPreferences.isCurrentUser(activity, member) && ownRole != null) {
                        if (ownRole.getLevel() >= MemberRole.MANAGER.getLevel()) {
                            if (ownRole.getLevel() >= MemberRole.OWNER.getLevel()) {
                                if (role != null && role.getLevel() <= MemberRole.MANAGER.getLevel()) {
                                    canRemove = true;
                                    canChangeRole = true;
                                }
                            } else {
                                if (role != null && role.getLevel() <= MemberRole.ADVANCED_MEMBER.getLevel()) {
                                    canRemove = true;
                                }
                            }
                        }
                    }
                    // In action mode, management is replaced by connect or disconnect for other
                    // users, chosen by whether the member is already a direct contact.
                    if (activity.isActionModeActive()) {
                        holder.requestWrapper.setVisibility(View.GONE);
                        holder.followWrapper.setVisibility(View.GONE);
                        holder.followButton.setVisibility(View.GONE);
                        holder.unfollowButton.setVisibility(View.GONE);
                        holder.connectButton.setVisibility(View.GONE);
                        holder.disconnectButton.setVisibility(View.GONE);
                        if (!AppPreferences.isCurrentUser(activity, member)) {
                            holder.followWrapper.setVisibility(View.VISIBLE);
                            if (member.isDirectContact()) {
                                holder.disconnectButton.setVisibility(View.VISIBLE);
                                // Asks for confirmation with the member's full name filled into
                                // {name}, then deletes the contact. A non-null result replaces the
                                // row; null shows the failure toast.
                                holder.disconnectButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ConfirmDeleteDialogFragment dialog = ConfirmDeleteDialogFragment.newInstanceWithReplacements(
                                                R.string.disconnect_contact_title,
                                                R.string.disconnect_contact_message,
                                                "{name}", member.buildName(true), R.string.button_disconnect, R.string.button_cancel
                                        );
                                        dialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                                            @Override
                                            public void onSecondaryConfirm() {

                                            }

                                            @Override
                                            public void onConfirm() {
                                                new DeleteContactTask(activity, false, member, new DeleteContactTask.OnContactDeletedListener() {
                                                    @Override
                                                    public void onContactDeleted(Member contact) {
                                                        if (contact != null) {
                                                            replaceItem(contact);
                                                            ToastUtil.showShortResource(activity, R.string.disconnect_contact_success);
                                                        } else {
                                                            ToastUtil.showShortResource(activity, R.string.disconnect_contact_fail);
                                                        }
                                                    }
                                                }).start();
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                                        dialog.showDialog(activity.getSupportFragmentManager());
                                    }
                                });
                            } else {
                                holder.connectButton.setVisibility(View.VISIBLE);
                                // Sends a link request after confirmation. On success it refetches
                                // the contact with ContactTask to replace the row and marks the
                                // requests list for refresh.
                                holder.connectButton.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        ConfirmDialogFragment2 frag = ConfirmDialogFragment2
                                                .newInstance(R.string.send_link_request_title, R.string.send_link_request_message,
                                                        R.string.button_send, R.string.button_cancel);
                                        frag.setCallback(new ConfirmDialogFragment2.ConfirmCallback() {

                                            @Override
                                            public void onConfirm() {
                                                new ContactRequestTask(activity, false, member,
                                                        ContactRequestTask.ACTION_CREATE, new ContactRequestTask.RequestCallback() {

                                                    @Override
                                                    public void onRequestSucceeded(
                                                            Member contact) {
                                                        ToastUtil.showShortResource(activity, R.string.send_link_request_sent_message);
                                                        new ContactTask(activity, true, contact, new ContactTask.ContactListener() {
                                                            @Override
                                                            public void onLoaded(Bundle contactInfo) {
                                                                if (contactInfo != null && contactInfo.containsKey("contact")) {
                                                                    replaceItem((Member) contactInfo.getSerializable("contact"));
                                                                }
                                                            }

                                                            @Override
                                                            public void onError() {

                                                            }
                                                        }).start();
                                                        RefreshFlags.markRefresh(activity,
                                                                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS");
                                                    }

                                                    @Override
                                                    public void onRequestFailed(
                                                            Member contact, int code) {
                                                        // A code of zero or below carries no message
                                                        // resource, so the generic failure string is shown.
                                                        // A positive code is itself shown as a string
                                                        // resource.
                                                        if (code <= 0) {
                                                            code = R.string.send_link_request_fail_message;
                                                        }
                                                        ToastUtil.showShortResource(activity, code);
                                                    }
                                                }).start();
                                            }

                                            @Override
                                            public void onCancel() {
                                                AppPreferences.getBundleP().
                                                putString("filterPeople", null);
                                            }

                                        });
                                        frag.showDialog(activity.getSupportFragmentManager());
                                    }
                                });
                            }
                        }
                    } else {
                        // Outside action mode, the cancel button is relabelled as actions and
                        // opens RoleMenuOpener with the permissions computed above. With neither
                        // permission, the request wrapper stays hidden from the reset at the start
                        // of this branch.
                        if (canRemove || canChangeRole) {
                            holder.requestWrapper.setVisibility(View.VISIBLE);
                            holder.followWrapper.setVisibility(View.GONE);
                            holder.followButton.setVisibility(View.GONE);
                            holder.unfollowButton.setVisibility(View.GONE);
                            holder.acceptButton.setVisibility(View.GONE);
                            holder.rejectButton.setVisibility(View.GONE);
                            holder.cancelButton.setVisibility(View.VISIBLE);
                            holder.cancelButton.setText(R.string.actions);
                            holder.cancelButton.setOnClickListener(new RoleMenuOpener(this, member, ownRole, role, canRemove, canChangeRole));
                        }
                    }
                    // Subtitle for a member with a role: the built name plus a bullet and a grey
                    // tag, which only owners and managers get. The name part is used only when it
                    // is non-blank and a username exists; otherwise the tag alone is shown, or
                    // nothing.
                    if (role != null) {
                        String roleLabel = null;
                        if (MemberRole.OWNER.equals(role)) {
                            roleLabel = activity.getResources().getString(R.string.room_role_owner);
                        } else if (MemberRole.MANAGER.equals(role)) {
                            roleLabel = activity.getResources().getString(R.string.admin);
                        }
                        if (member.buildName(false) != null && member.buildName(false).trim().length() > 0 && member.getUsername() != null) {
                            holder.subtitleView.setVisibility(View.VISIBLE);
                            String name = member.buildName(false);
                            if (roleLabel != null) {
                                String subtitle = "<font color=\"#78909c\">" + roleLabel + " </font>";
                                name += " &#8226;  " + subtitle;
                            }
                            holder.subtitleView.setText(Html.fromHtml(name));
                        } else if (roleLabel != null) {
                            holder.subtitleView.setVisibility(View.VISIBLE);
                            String label = roleLabel;
                            String subtitle = "<font color=\"#78909c\">" + label + " </font>";
                            holder.subtitleView.setText(Html.fromHtml(subtitle));
                        } else {
                            // INVISIBLE rather than GONE keeps the subtitle's space in the row
                            // layout.
                            holder.subtitleView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (member.buildName(false) != null && member.buildName(false).trim().length() > 0 && member.getUsername() != null) {
                            holder.subtitleView.setVisibility(View.VISIBLE);
                            String name = member.buildName(false);

                            holder.subtitleView.setText(Html.fromHtml(name));
                        } else {
                            holder.subtitleView.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    holder.requestWrapper.setVisibility(View.GONE);
                    holder.followWrapper.setVisibility(View.GONE);
                }
            }
        }
        // Set for every contact row, whatever branch ran above.
        holder.nameView.setText(member.getLabel(true));
        // Outside room mode, the subtitle is rebuilt here and overrides any earlier branch. For
        // example, a verified other member named "Ann" shows "Ann • following"; a blank name or
        // missing username leaves it hidden.
        if (!isRoomMode) {
            holder.subtitleView.setVisibility(View.GONE);
            if (member.buildName(false) != null && member.buildName(false).trim().length() > 0 && member.getUsername() != null) {
                holder.subtitleView.setVisibility(View.VISIBLE);
                String name = member.buildName(false);
                if (!AppPreferences.isCurrentUser(activity, member) && member.isVerified()) {
                    name += " &#8226; " + activity.getString(R.string.following);
                }
                holder.subtitleView.setText(Html.fromHtml(name));
            }
        }

        // The fallback resource comes from EntityCache for this member id and is passed to the
        // loader alongside the thumbnail URL.
        int defaultDrawable = EntityCache.getAvatarResId(activity, member.getId());
        DraweeLoader.getInstance()
                .loadStringOrResourceWithShapeAlt(holder.imageView, 100,
                        member.getThumbnailUrl(), defaultDrawable, new ImageOptions2());
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (itemListener != null) {
                    itemListener.onContactClick(member, v);
                    return true;
                }
                return false;
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onContactLongClick(member, v);
                }

            }
        });
        // The description is rendered as HTML only when it is non-blank; otherwise the view is
        // collapsed.
        String desc = member.getDescriptionHtml();
        if (desc != null && desc.trim().length() > 0) {
            holder.descView.setText(Html.fromHtml(desc));
            holder.descView.setVisibility(View.VISIBLE);
        } else {
            holder.descView.setVisibility(View.GONE);
        }
        holder.statusIcon.setVisibility(View.GONE);
    }

    /**
     * Binds a room row: hides the contact-only controls, sets the display name, shows the
     * description as HTML when it is non-blank, and loads the room image with a group icon
     * fallback.
     */
    private void bindRoomRow(RowHolder holder, final Room item,
                             final int position) {
        holder.setIntValue(position);
        holder.setStringValue(null);

        holder.statusIcon.setVisibility(View.GONE);
        holder.followWrapper.setVisibility(View.GONE);
        holder.requestWrapper.setVisibility(View.GONE);

        holder.subtitleView.setVisibility(View.GONE);

        holder.nameView.setText(item.getDisplayName());

        String desc = item.getDescription();
        if (item.getDescription() != null
                && item.getDescription().trim().length() > 0) {
            desc = item.getDescription() == null ? "" : item.getDescription();
            holder.descView.setText(Html.fromHtml(desc));
            holder.descView.setVisibility(View.VISIBLE);
        } else {
            holder.descView.setVisibility(View.GONE);
        }

        DraweeLoader.getInstance()
                .loadStringOrResourceWithShapeAlt(holder.imageView, 200,
                        item.getImageUrl(), R.drawable.ic_social_group, new ImageOptions2());
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (itemListener != null) {
                    itemListener.onContactClick(item, v);
                    return true;
                }
                return false;
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onContactLongClick(item, v);
                }

            }
        });
    }

    /**
     * Calls cancel(true) on the current loader if there is one. Items already loaded are kept.
     */
    public void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns null past the end instead of throwing, so getAmazingView() binds nothing for that position.
     */
    @Override
    public Entity getItem(int position) {
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * The position serves as the id, so an id refers to a different entity after a removal or
     * reload.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Tells the paging base class no more pages exist. An exception from it is logged rather than
     * thrown out of the loader callback.
     */
    @Override
    public void onEmpty() {
        try {
            notifyNoMorePages();
        } catch (Exception e) {
            Logger.logWarning("PeopleListAdapter", e.getMessage(), e);
        }
    }

    /**
     * Appends the page to items, passes totalItems to E, and calls nextPage for pages after the
     * first, then refreshes the rows. result.first decides whether the base class may ask for more
     * pages.
     */
    @Override
    public void onLoaded(Pair<Boolean, List<Entity>> result, int page,
                         int totalItems, String[] roomsFollowed) {
        try {
            items.addAll(result.second);
            E(totalItems);
            if (page > 1) {
                nextPage();
            }
            notifyDataSetChanged();
            // When no more pages follow and page 1 came back with zero items, an activity that
            // implements LoadListener is told loading has finished.
            if (result.first) {
                notifyMayHaveMorePages();
            } else {
                notifyNoMorePages();
                if (page <= 1 && items.size() <= 0
                        && activity instanceof LoadListener) {
                    ((LoadListener) activity).onLoaded();
                }
            }
        } catch (Exception e) {
            Logger.logWarning("PeopleListAdapter", e.getMessage(), e);
        } finally {
            if (loadCallback != null) {
                loadCallback.onMessageReceived(0, null);
                loadCallback = null;
            }
        }
    }

    /**
     * Builds a RowHolder only when convertView is null. A recycled view is cast back to RowHolder,
     * which works for both rooms and members because both use the same layout and tag.
     */
    @Override
    public View getAmazingView(final int position, View convertView,
                               final ViewGroup parent) {
        final Entity item = getItem(position);
        Room item2 = null;
        Member contact = null;
        if (item instanceof Room) {
            item2 = (Room) item;
        }
        if (item instanceof Member) {
            contact = (Member) item;
        }
        if (convertView == null) {
            if (item2 != null) {
                RowHolder holder = new RowHolder(position);
                convertView = inflater.inflate(
                        R.layout.recycler_sqimage_normal, parent, false);
                holder.descView = (TextView) convertView
                        .findViewById(R.id.room_desc);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.room_name);
                holder.subtitleView = (TextView) convertView
                        .findViewById(R.id.room_sub_title);
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.room_image);
                holder.statusIcon = (ImageView) convertView
                        .findViewById(R.id.status_icon);
                holder.followWrapper = convertView
                        .findViewById(R.id.follow_wrapper);
                holder.requestWrapper = convertView
                        .findViewById(R.id.request_wrapper);
                holder.acceptButton = (TextView) convertView
                        .findViewById(R.id.accept_request);
                holder.rejectButton = (TextView) convertView
                        .findViewById(R.id.reject_request);
                holder.cancelButton = (TextView) convertView
                        .findViewById(R.id.cancel_request);
                holder.unfollowButton = convertView
                        .findViewById(R.id.id_do_unfollow);
                holder.followButton = convertView
                        .findViewById(R.id.id_do_follow);
                holder.connectButton = convertView
                        .findViewById(R.id.id_do_connect);
                holder.disconnectButton = convertView
                        .findViewById(R.id.id_do_diconnect);
                convertView.setTag(holder);
            } else if (contact != null) {
                RowHolder holder = new RowHolder(position);
                convertView = inflater.inflate(
                        R.layout.recycler_sqimage_normal, null);
                holder.descView = (TextView) convertView
                        .findViewById(R.id.room_desc);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.room_name);
                holder.subtitleView = (TextView) convertView
                        .findViewById(R.id.room_sub_title);
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.room_image);
                holder.statusIcon = (ImageView) convertView
                        .findViewById(R.id.status_icon);
                holder.followWrapper = convertView
                        .findViewById(R.id.follow_wrapper);
                holder.requestWrapper = convertView
                        .findViewById(R.id.request_wrapper);
                holder.acceptButton = (TextView) convertView
                        .findViewById(R.id.accept_request);
                holder.rejectButton = (TextView) convertView
                        .findViewById(R.id.reject_request);
                holder.cancelButton = (TextView) convertView
                        .findViewById(R.id.cancel_request);
                holder.unfollowButton = convertView
                        .findViewById(R.id.id_do_unfollow);
                holder.followButton = convertView
                        .findViewById(R.id.id_do_follow);
                holder.connectButton = convertView
                        .findViewById(R.id.id_do_connect);
                holder.disconnectButton = convertView
                        .findViewById(R.id.id_do_diconnect);
                convertView.setTag(holder);
            }
        }
        // Room and Member are checked separately, so any other entity type is returned without
        // binding.
        if (contact != null) {
            bindContactRow((RowHolder) convertView.getTag(), contact, position);
        }
        if (item2 != null) {
            bindRoomRow((RowHolder) convertView.getTag(), item2, position);
        }
        return convertView;
    }

    /**
     * Removes every entry equal to any of the given members, using their equals, then refreshes
     * the rows.
     */
    public void removeContacts(List<Member> members) {
        items.removeAll(members);
        notifyDataSetChanged();
    }

    /**
     * Paging entry point from the base class: reports the start to loadCallback, then loads the
     * requested page.
     */
    @Override
    public void onNextPageRequested(int page) {
        if (loadCallback != null) {
            loadCallback.onMessageSent(0, null);
        }
        loadPage(page);
    }

    /**
     * Swaps in an entity equal to one already listed. Otherwise, for a Room, it sets the work item
     * of the first member whose work item has the same id. For example, a refreshed room with id 7
     * and no equal entry replaces the work item of the first member whose work item id is 7; any
     * other unmatched entity only triggers a refresh.
     */
    public void replaceItem(Entity item) {
        synchronized (items) {
            int index = items.indexOf(item);
            if (index >= 0) {
                items.set(index, item);
            } else {
                if (item instanceof Room) {
                    // This local shadows the room field for the rest of the loop.
                    Room room = (Room) item;
                    Member member;
                    for (Entity i : items) {
                        if (i instanceof Member) {
                            member = (Member) i;
                            if (member.getWorkItem() != null && member.getWorkItem().getId().equals(room.getId())) {
                                member.setWorkItem(room);
                                break;
                            }
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Wraps the single member in a list so removal goes through removeContacts.
     */
    public void removeContact(Member contact) {
        List<Member> members = new ArrayList<Member>();
        members.add(contact);
        removeContacts(members);
    }

    /**
     * Clears the list and starts again from page 1. In room mode with a room, the membership is
     * fetched first and page 1 loads after it whether the fetch succeeds or fails. In room mode
     * with no room, nothing is loaded.
     */
    public void reload() {
        cancelLoad();
        items.clear();
        notifyDataSetChanged();
        if (isRoomMode) {
            if (pendingRoomLoader != null) {
                pendingRoomLoader.cancel(true);
            }
            if (room != null) {
                pendingRoomLoader = new MembershipTask(activity, room.getId(), new MembershipTask.MembershipListener() {
                    @Override
                    public void onFailure() {
                        loadPage(1);
                    }

                    @Override
                    public void onMembershipLoaded(Subscription3 membership) {
                        loadPage(1);
                    }
                });
                pendingRoomLoader.start();
            }
        } else {
            loadPage(1);
        }
    }

    public boolean canLoadMore() {
        return true;
    }

    /**
     * With no sections, every position maps to -1 and every section to position 0.
     */
    @Override
    public int getSectionForPosition(int position) {
        return -1;
    }

    @Override
    public int getPositionForSection(int section) {
        return 0;
    }

    public void setItemListener(ItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * View cache stored as each row's tag. The ValueHolder base carries the position and string
     * value set at bind time.
     */
    static class RowHolder extends ValueHolder {
        TextView nameView;
        TextView subtitleView;
        TextView descView;
        ImageView imageView;
        ImageView statusIcon;
        View followWrapper;
        View requestWrapper;
        TextView acceptButton;
        TextView rejectButton;
        TextView cancelButton;
        View unfollowButton;
        View followButton;
        View connectButton;
        View disconnectButton;

        public RowHolder(int position) {
            super(position);
        }
    }
}
