package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.FollowingFollowersActivity;
import cy.axiasoft.android.football.pandahaus.FutbolPlayerDetailsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.event.IndexedCaption;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.holder.ThreadActionHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemLongClickListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.tasks.BlockContactTask;
import cy.axiasoft.android.football.pandahaus.tasks.ContactRequestTask;
import cy.axiasoft.android.football.pandahaus.tasks.ContactTask;
import cy.axiasoft.android.football.pandahaus.tasks.EventsPageTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoadTransactionsTask;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadMessagesLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader2;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader3;
import cy.axiasoft.android.football.pandahaus.tasks.TokensPageTask;
import cy.axiasoft.android.football.pandahaus.tasks2.PlayerLoadTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.fragment.VCardFragment;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.data.Entry;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolPlayer;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.List;

/**
 * Adapter for a contact's profile card and its post list; it implements the task listener
 * interfaces so the loading tasks report straight back to it.
 */
public class VCardAdapter extends cy.axiasoft.android.n.player.toro.im.ene.toro.extended.a
        implements LoadListener, ThreadPageLoader2.ThreadPageListener, ThreadPageLoader3.PageListener,
        OnItemLongClickListener,
        RepostTask.RepostListener,
        EventsPageTask.EventsListener,
        GroupMembershipTask.GroupMembershipListener,
        LoadTransactionsTask.ResultListener,
        ThreadMessagesLoadTask.ThreadMessagesCallback,
        TokensPageTask.TokensListener,
        ThreadActionHolder {

    /**
     * Weak references keep the adapter from holding the activity, the link listener or the contact
     * alive after they are gone.
     */
    WeakReference<LinkListener> listenerRef;
    final WeakReference<AbstractActivity> activityRef;

    /**
     * One interpolator is shared by all adapters, since it keeps no state of its own.
     */
    private static final DecelerateInterpolator decelerateInterpolator
            = new DecelerateInterpolator();

    private final ArrayDeque<List<cy.axiasoft.android.football.pandahaus.model.items.Post>> pendingLists = new ArrayDeque<>();

    Long selectedId = -1000l;
    int page = 1;
    String filter = null;
    String lastQuery = null;

    long timestamp = 0;

    private ListItemState loadState = ListItemState.STATE_LOADING;
    private int viewMode = VCardFragment.TYPE_LIST;
    private boolean loading = false;
    private List<Entry> contacts = null;
    private ContactTask dataSource = null;
    private Bundle arguments;
    cy.axiasoft.android.football.pandahaus.model.items.Post currentItem;
    WeakReference<Contact> contactRef;

    /**
     * Header row of the profile card; clicks are routed by view id to navigation, follow, message
     * or layout-switch actions.
     */
    class VHHeader extends MediaHolder<cy.axiasoft.android.football.pandahaus.model.items.Post> {
        @BindView
        View id_dialog_follow,
                id_following,
                id_followers,
                id_predictions,
                id_points,
                id_nft,
                id_list,
                id_grid,
                player_details,
                id_dialog_message;
        @BindView
        ImageView id_info_thumbnail;

        Long playerId = null;

        @Override
        public void onItemClick(View v, cy.axiasoft.android.football.pandahaus.model.items.Post item) {
            if (v.getId() == R.id.player_details) {
                if (playerId != null) {
                    PlayerLoadTask playerLoadTask = new PlayerLoadTask(activityRef.get(),
                            playerId, new PlayerLoadTask.PlayerCallback() {
                        @Override
                        public void onPlayerLoaded(FutbolPlayer player, Bundle metaData) {
                            // The load finishes asynchronously, so the activity may be gone by
                            // then; nothing is launched unless it is still alive and a player came
                            // back.
                            if (activityRef != null && activityRef.get() != null && player != null) {
                                // Only the id travels in the intent, so the loaded player is
                                // placed in the application cache under that id first, e.g. id 42
                                // is stored as "player_42".
                                R360Application.putCached("player_" + player.getId(), (player));
                                Intent playerDetails = new Intent(activityRef.get(), FutbolPlayerDetailsActivity.class);
                                playerDetails.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_PLAYER_ID", player.getId());
                                activityRef.get().startActivityForResult(playerDetails, 63);
                            }
                        }
                    });
                    playerLoadTask.setLoadContacts(false);
                    playerLoadTask.start();
                }
            } else if (v.getId() == R.id.predictions
                    || v.getId() == R.id.predictions_leaderboard
                    || v.getId() == R.id.leaderboard) {

            } else if (v.getId() == R.id.id_dialog_follow) {
                // Follow actions need the stored arguments; without them the tap is ignored.
                if (arguments == null)
                    return;

                final Room group = (Room) arguments.getSerializable("group");
                final Contact contact = (Contact) arguments.getSerializable("contact");
                final Boolean isFollowing = arguments.getBoolean("isFollowing");

                // Without a group there is nothing to join or leave, so the tap is ignored.
                if (group == null || isFollowing == null)
                    return;

                if (id_dialog_follow != null)
                    id_dialog_follow.setEnabled(false);

                // The follow flag is flipped and the card redrawn before the membership task runs,
                // so the button shows the new state at once; the view is disabled first so
                // repeated taps cannot queue a second toggle against the old value.
                arguments.putBoolean("isFollowing", !isFollowing);

                updateItem(contact);

                // The task is sent the opposite of the current state: false when the viewer
                // already follows the group, true when not.
                if (isFollowing) {
                    new GroupMembershipTask(activityRef.get(), true, group, false, VCardAdapter.this).start();
                } else {
                    new GroupMembershipTask(activityRef.get(), true, group, true, VCardAdapter.this).start();
                }
            } else if (v.getId() == R.id.id_dialog_message) {
                // A pinned contact gets an unblock confirmation instead of a conversation.
                if (getContact().isPinned()) {
                    ConfirmDialogFragment2 confirmDialog = ConfirmDialogFragment2.newInstance(R.string.unblock_contact_title,
                            R.string.unblock_contact_message,
                            R.string.button_unblock,
                            R.string.button_cancel);
                    confirmDialog.setCallback(new ConfirmDialogFragment2.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            // The pinned flag is flipped in the arguments before the task runs, so
                            // the card redraws straight away with the expected state.
                            if (arguments != null) {
                                Member contact = (Contact) arguments.getSerializable("contact");
                                contact.setPinned(!getContact().isPinned());
                                arguments.putSerializable("contact", contact);
                            }

                            insertNewPost(getContact(), null);
                            new BlockContactTask(activityRef.get(), getContact(), false,
                                    new BlockContactTask.BlockListener() {
                                        @Override
                                        public void onBlockComplete(Member succeedWith, boolean success) {
                                            // On success the member returned by the task replaces
                                            // the locally flipped copy, and the card is redrawn
                                            // again; on failure the local flip is left as it is.
                                            if (success) {
                                                if (arguments != null) {
                                                    arguments.putSerializable("contact", succeedWith);
                                                }

                                                insertNewPost(getContact(), null);
                                            }
                                        }
                                    }).start();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    confirmDialog.showDialog(activityRef.get().getSupportFragmentManager());
                } else {
                    // Direct contacts open a conversation at once; anyone else gets a link-request
                    // confirmation first.
                    if (getContact().isDirectContact()) {
                        AppUtils.openConversation(activityRef.get(), null, getContact());
                    } else {
                        ConfirmDialogFragment2 confirmDialog = ConfirmDialogFragment2.newInstance(R.string.send_link_request_title,
                                R.string.send_link_request_message,
                                R.string.button_send,
                                R.string.button_cancel);
                        confirmDialog.setCallback(new ConfirmDialogFragment2.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                new ContactRequestTask(activityRef.get(), false, getContact(), ContactRequestTask.ACTION_CREATE, new ContactRequestTask.RequestCallback() {
                                    @Override
                                    public void onRequestFailed(Member subject, int result) {
                                        // A non-positive result falls back to the generic failure
                                        // text; any positive result is shown as a string resource
                                        // id, e.g. 0 or -1 gives send_link_request_fail_message.
                                        ToastUtil.showShortResource(com.facebook.e0.c(), result <= 0 ?
                                                R.string.send_link_request_fail_message : result);
                                    }

                                    @Override
                                    public void onRequestSucceeded(Member subject) {
                                        ToastUtil.showShortResource(com.facebook.e0.c(),
                                                R.string.send_link_request_sent_message);
                                        // The card is reloaded with the returned member, and the
                                        // people-requests screen is flagged so it reloads the next
                                        // time it is shown.
                                        resetAndLoad(viewMode, subject, lastQuery);
                                        RefreshFlags.markRefresh(activityRef.get(),
                                                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS");
                                    }
                                }).start();
                            }

                            @Override
                            public void onCancel() {
                                // Cancelling clears the stored "filterPeople" value.
                                AppPreferences.getBundleP().putString("filterPeople", null);
                            }
                        });
                        confirmDialog.showDialog(activityRef.get().getSupportFragmentManager());
                    }
                }
            } else if (v.getId() == R.id.id_following) {
                if (arguments == null)
                    return;

                final Room group = (Room) arguments.getSerializable("group");

                // The screen opens only when a contact is stored; the group is passed through even
                // when it is null.
                if (arguments.containsKey("contact")) {
                    Contact contact = (Contact) arguments.getSerializable("contact");

                    Intent following = new Intent(activityRef.get().getBaseContext(), FollowingFollowersActivity.class);
                    following.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT", contact);
                    following.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
                    following.putExtra("type", "following");
                    // Following and followers both use request code 49, so a result handler cannot
                    // tell them apart by code; the "type" extra is what differs.
                    activityRef.get().startActivityForResult(following, 49);
                }

            } else if (v.getId() == R.id.id_followers) {
                if (arguments == null)
                    return;

                final Room group = (Room) arguments.getSerializable("group");

                if (arguments.containsKey("contact")) {
                    Contact contact = (Contact) arguments.getSerializable("contact");

                    Intent followers = new Intent(activityRef.get().getBaseContext(), FollowingFollowersActivity.class);
                    followers.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT", contact);
                    followers.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
                    followers.putExtra("type", "followers");
                    activityRef.get().startActivityForResult(followers, 49);
                }
            } else if (v.getId() == R.id.id_points
                    || v.getId() == R.id.ppi_total_points
                    || v.getId() == R.id.ppi_spend_points
                    || v.getId() == R.id.ppi_earn_points) {

                // ignore
            } else if (v.getId() == R.id.id_list) {
                IndexedCaption event = new IndexedCaption();
                event.model = item;
                // The caption joins the fragment's log tag with the contact id, e.g. id 7 gives
                // logTag + "7", so only the listener for this profile reacts; index carries the
                // clicked view's id.
                event.caption = VCardFragment.logTag + getContact().getId();
                event.index = R.id.id_list;

                ActivityStatus.tracker.post(event);
            } else if (v.getId() == R.id.id_grid) {
                IndexedCaption event = new IndexedCaption();
                event.model = item;
                event.caption = VCardFragment.logTag + getContact().getId();
                event.index = R.id.id_grid;

                ActivityStatus.tracker.post(event);
            } else if (v.getId() == R.id.id_feed) {
                IndexedCaption event = new IndexedCaption();
                event.model = item;
                event.index = R.id.id_feed;
                event.caption = VCardFragment.logTag + getContact().getId();

                ActivityStatus.tracker.post(event);
            } else if (v.getId() == R.id.id_predictions) {
                IndexedCaption event = new IndexedCaption();
                event.model = item;
                event.index = R.id.id_predictions;
                event.caption = VCardFragment.logTag + getContact().getId();

                ActivityStatus.tracker.post(event);
            } else if (v.getId() == R.id.id_info_thumbnail) {

            } else if (v.getId() == R.id.id_nft) {
                IndexedCaption event = new IndexedCaption();
                event.model = item;
                event.index = R.id.id_nft;
                event.caption = VCardFragment.logTag + getContact().getId();

                ActivityStatus.tracker.post(event);
            }
        }

        @Override
        protected boolean onItemLongClick(View v, cy.axiasoft.android.football.pandahaus.model.items.Post item) {
            // Returning false leaves the long press unconsumed, so the default handling still runs
            // for views that are not handled here.
            if (arguments == null)
                return false;

            if (v.getId() == R.id.id_following) {
                // A long press shows the stored count as a toast, and only when that count is
                // present in the arguments.
                if (arguments.containsKey("following")) {
                    ToastUtil.showShortText(com.facebook.e0.c(),
                            arguments.getInt("following") + " following");

                    return true;
                }
            } else if (v.getId() == R.id.id_followers) {
                if (arguments.containsKey("followers")) {
                    ToastUtil.showShortText(com.facebook.e0.c(),
                            arguments.getInt("followers") + " followers");

                    return true;
                }
            } else if (v.getId() == R.id.id_points) {
                if (arguments.containsKey("contact")) {
                    Member contact = (Contact) arguments.getSerializable("contact");

                    if (contact != null && contact.getDetails() != null) {
                        // The points total is taken from the contact details' HTML description and
                        // shown as is inside the sentence.
                        String message = "Total points earned so far " + contact.getDetails()
                                .getHtmlDescription() + " points";

                        ToastUtil.showLongText(com.facebook.e0.c(), message);
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Gives code holding only this holder a way to reach the adapter that owns it.
         */
        final VCardAdapter getOuter() {
            return VCardAdapter.this;
        }
    }

    class ThreadItemHolder extends MediaHolder<cy.axiasoft.android.football.pandahaus.model.items.Post> {
        @Override
        protected void prepareBinding() {

        }

        public ThreadItemHolder(ViewGroup group) {
            super(group, R.layout.team_forum_thread_item_layout_new2);
        }

        @Override
        public void bind(cy.axiasoft.android.football.pandahaus.model.items.Post item, int position, Contact viewer, Room group) {

        }

        @Override
        public void onItemClick(View v, cy.axiasoft.android.football.pandahaus.model.items.Post item) {

        }
    }

    /**
     * Footer row whose visible child follows loadState: empty, load-more, loading or error.
     */
    public class ViewHolderLoading
            extends MediaHolder<cy.axiasoft.android.football.pandahaus.model.items.Post> {

        @BindView
        public View loading, error, empty, load_more;
        @BindView
        public TextView empty_text;

        public ViewHolderLoading(ViewGroup group) {
            super(group, R.layout.recycler_loading_view);
        }

        @Override
        protected void bind(cy.axiasoft.android.football.pandahaus.model.items.Post item, int position, Contact viewer, Room group) {
            // Holders are recycled, so every state view is hidden first; at most one is shown
            // again, and a state not listed below leaves the row blank.
            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);

            if (ListItemState.STATE_EMPTY.equals(loadState)) {
                empty.setVisibility(View.VISIBLE);
                empty_text.setText(R.string.no_recent_activity);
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
        public void onItemClick(View v, cy.axiasoft.android.football.pandahaus.model.items.Post item) {
            if (v.getId() == R.id.load_more) {
                // The page counter advances before the request, e.g. page 1 asks for page 2, and
                // it stays advanced even if that load fails.
                startLoad(++page, null);
            } else if (v.getId() == R.id.error) {
                // Without arguments the whole card is reset and reloaded; otherwise only the
                // current page is retried, which after a failed load-more is the page that failed.
                if (arguments == null) {
                    resetAndLoad(viewMode, getContact(), lastQuery);
                } else {
                    startLoad(page, null);
                }
            }
        }

        @Override
        protected void prepareBinding() {
        }
    }
}
