/*
 * Feeds a RecyclerView with rows for people, rooms and join invitations, each wrapped in a Post,
 * plus one placeholder row whose look follows the adapter's ListItemState. setItems rebuilds the
 * list and adds or removes the placeholder through Handler posts. updateItem swaps a refreshed
 * entity into its row. Binding splits first on view type (3 for the placeholder, 2 for the rest)
 * and then on the class of the wrapped source, sending each row to one of three binders that reset
 * and refill one shared row layout. Confirm dialogs start tasks to connect, disconnect or answer
 * invitations, and their callbacks show toasts, mark refresh flags, and feed results back through
 * updateItem or the action listener.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.ItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRemoveListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.ContactRequestTask;
import cy.axiasoft.android.football.pandahaus.tasks.ContactTask;
import cy.axiasoft.android.football.pandahaus.tasks.DeleteContactTask;
import cy.axiasoft.android.football.pandahaus.tasks.InvitationResponseTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment2;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.ContactInfo;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Invitation;
import cy.axiasoft.android.r360.core.model.Invitation2;
import cy.axiasoft.android.r360.core.model.PresenceStatus;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

public class PeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Supplies strings, action-mode state and the fragment manager for dialogs, and is the context
     * for every task this adapter starts.
     */
    private AbstractActivity activity;
    /**
     * Backing list for every row, the placeholder included. Positions given to RecyclerView are
     * indexes into this list.
     */
    private List<Post> items = new ArrayList();
    /**
     * Decides which panel the placeholder row shows. setItems sets it to STATE_LOADING and then to
     * STATE_EMPTY when no entities arrive.
     */
    private ListItemState state = ListItemState.STATE_LOADING;
    /**
     * Sentinel Post found by indexOf and removed by identity. It is replaced only by
     * resetLoadingItem.
     */
    Post loadingItem;
    /**
     * Fixed id given to every placeholder Post built by resetLoadingItem.
     */
    Long loadingItemId = -300L;
    /**
     * Receives taps on whole rows. It also gets long presses, but only when it also implements
     * OnItemRemoveListener.
     */
    private OnItemRangeListener itemClickListener;
    /**
     * Receives avatar taps and long presses, and the reload request after an invitation answer
     * succeeds.
     */
    ItemActionListener actionListener;
    /**
     * Optional. When present, setItems turns off its refresh spinner.
     */
    private SwipeRefreshLayout refreshLayout;

    /**
     * Only builds the placeholder. The list stays empty until setItems is called.
     */
    public PeopleAdapter(AbstractActivity activity, SwipeRefreshLayout refreshLayout) {
        this.activity = activity;
        this.refreshLayout = refreshLayout;
        resetLoadingItem();
    }

    /**
     * Defers the change to a later message on the Handler's looper. A repeat call finds the
     * placeholder already present and rebinds it in place instead of appending a second copy.
     */
    private void addOrRefreshLoadingItem() {
        new android.os.Handler().post(new Runnable() {
            @Override
            public void run() {
                int position = items.indexOf(loadingItem);
                if (position >= 0) {
                    notifyItemChanged(position);
                } else {
                    items.add(loadingItem);
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Holders are recycled, so all four panels are hidden before one is chosen. A state that
     * matches none of the four branches leaves the row blank.
     */
    private void bindLoadingViewHolder(final LoadingViewHolder2 holder) {
        holder.emptyView.setVisibility(View.INVISIBLE);
        holder.errorView.setVisibility(View.INVISIBLE);
        holder.loadMoreView.setVisibility(View.INVISIBLE);
        holder.loadingView.setVisibility(View.INVISIBLE);

        if (ListItemState.STATE_EMPTY.equals(state)) {
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.emptyText.setText(R.string.empty_list);
        }
        else if (ListItemState.STATE_LOAD_MORE.equals(state)) {
            holder.loadMoreView.setVisibility(View.VISIBLE);
        }
        else if (ListItemState.STATE_LOADING.equals(state)) {
            holder.loadingView.setVisibility(View.VISIBLE);
        }
        else if (ListItemState.STATE_WARN.equals(state)) {
            holder.errorView.setVisibility(View.VISIBLE);
            holder.errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // tapping the error row does nothing in this list
                }
            });
        }
    }

    /**
     * The row's person comes from a Member source or from an Invitation2's contact. Every toggled
     * control is reset first, because a recycled holder may still show the previous row's buttons.
     */
    private void bindContactViewHolder(final ItemViewHolder holder, Post item) {
        Member contactInfo;
        boolean isContact = item.getSource() instanceof Member;
        if (isContact) {
            contactInfo = (Member) item.getSource();
        } else if (item.getSource() instanceof Invitation2) {
            contactInfo = ((Invitation2) item.getSource()).getContact();
        } else {
            contactInfo = null;
        }

        holder.connectButton.setVisibility(View.GONE);
        holder.disconnectButton.setVisibility(View.GONE);

        holder.badgeImage.setVisibility(View.GONE);
        holder.requestWrapper.setVisibility(View.GONE);
        holder.followWrapper.setVisibility(View.GONE);

        // The connect and disconnect controls appear only while the activity's action mode is
        // active, and never on the current user's own row.
        if (this.activity.isActionModeActive() && !AppPreferences.isCurrentUser(activity, contactInfo)) {
            holder.followWrapper.setVisibility(View.VISIBLE);

            // Direct contacts get a disconnect button and anyone else gets a connect button. The
            // matching listener is set each time, so a recycled button never keeps the old row's
            // person.
            if (contactInfo.isDirectContact()) {
                holder.disconnectButton.setVisibility(View.VISIBLE);
                final Member finalContactInfo = contactInfo;
                holder.disconnectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The {name} placeholder in the message resource is replaced with the
                        // person's full built name.
                        ConfirmDeleteDialogFragment confirmDeleteDialogFragment = ConfirmDeleteDialogFragment
                                .newInstanceWithReplacements(R.string.disconnect_contact_title, R.string.disconnect_contact_message,
                                        "{name}", finalContactInfo.buildName(true), R.string.button_disconnect, R.string.button_cancel);
                        confirmDeleteDialogFragment.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                            @Override
                            public void onConfirm() {
                                // A null contact in the callback counts as failure. A non-null one
                                // is pushed into the list through updateItem so the row redraws
                                // with its new link state.
                                new DeleteContactTask(activity, false, finalContactInfo, new DeleteContactTask.OnContactDeletedListener() {
                                    @Override
                                    public void onContactDeleted(Member contactInfo) {
                                        if (contactInfo != null) {
                                            updateItem(contactInfo);

                                            ToastUtil.showShortResource(activity, R.string.disconnect_contact_success);
                                        }
                                        else {
                                            ToastUtil.showShortResource(activity, R.string.disconnect_contact_fail);
                                        }
                                    }
                                }).start();
                            }

                            @Override
                            public void onSecondaryConfirm() {

                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        confirmDeleteDialogFragment.showDialog(PeopleAdapter.this.activity.getSupportFragmentManager());
                    }
                });
            }
            else {
                holder.connectButton.setVisibility(View.VISIBLE);
                final Member finalContactInfo = contactInfo;
                holder.connectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConfirmDialogFragment2 confirmDeleteDialogFragment = ConfirmDialogFragment2
                                .newInstance(R.string.send_link_request_title, R.string.send_link_request_message,
                                        R.string.button_send, R.string.button_cancel);
                        confirmDeleteDialogFragment.setCallback(new ConfirmDialogFragment2.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // Sends a link request, then reloads the contact so the row
                                // reflects the pending request.
                                new ContactRequestTask(activity, false, finalContactInfo,
                                        ContactRequestTask.ACTION_CREATE, new ContactRequestTask.RequestCallback() {
                                    @Override
                                    public void onRequestFailed(Member contactInfo, int errorMessage) {
                                        // A positive errorMessage from the task is shown as given.
                                        // Zero or a negative value falls back to the generic
                                        // failure text, so errorMessage 0 shows
                                        // send_link_request_fail_message.
                                        ToastUtil.showShortResource(activity, errorMessage > 0 ? errorMessage : R.string.send_link_request_fail_message);
                                    }

                                    @Override
                                    public void onRequestSucceeded(Member contactInfo) {
                                        ToastUtil.showShortResource(activity, R.string.send_link_request_sent_message);

                                        new ContactTask(activity, true, contactInfo, new ContactTask.ContactListener() {
                                            @Override
                                            public void onLoaded(Bundle bundle) {
                                                // The reloaded contact is read from the "contact"
                                                // key as a Serializable. A null bundle or a missing
                                                // key leaves the row unchanged.
                                                if (bundle != null && bundle.containsKey("contact")) {
                                                    Member contactInfo = (Member) bundle.getSerializable("contact");
                                                    updateItem(contactInfo);
                                                }
                                            }

                                            @Override
                                            public void onError() {

                                            }
                                        }).start();

                                        // Marks the people-requests list for a refresh elsewhere,
                                        // since a new outgoing request now exists.
                                        RefreshFlags.markRefresh(activity, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS");
                                    }
                                }).start();
                            }

                            @Override
                            public void onCancel() {
                                // Cancelling clears the "filterPeople" entry in the shared
                                // preferences bundle.
                                AppPreferences.getBundleP().putString("filterPeople", null);
                            }
                        });
                        confirmDeleteDialogFragment.showDialog(PeopleAdapter.this.activity.getSupportFragmentManager());
                    }
                });
            }
        }

        // newMessagesBadge
        holder.newMessagesImage.setVisibility(View.GONE);
        // Any positive countItems(null) shows the new-messages text. Zero or a negative count
        // hides it.
        int roomId = contactInfo.countItems(null);
        String roomBadge = roomId > 0 ? activity.getString(R.string.new_messages) : null;

        // findViewById yields null when the inflated layout lacks that id, so these badges are
        // updated only when the view exists.
        if (holder.newMessagesBadge != null) {
            if (roomBadge != null) {
                holder.newMessagesBadge.setText(roomBadge);
                holder.newMessagesBadge.setVisibility(View.VISIBLE);
            } else {
                holder.newMessagesBadge.setVisibility(View.GONE);
            }
        }

        // oneToOneNewMessagesBadge
        int oneToOneRoomsCount = contactInfo.getCount();

        if (holder.oneToOneNewMessagesBadge != null) {
            if (oneToOneRoomsCount > 0) {
                holder.oneToOneNewMessagesBadge.setVisibility(View.VISIBLE);
            } else {
                holder.oneToOneNewMessagesBadge.setVisibility(View.GONE);
            }
        }

        holder.nameView.setText(contactInfo.getLabel(true));

        holder.subtitleView.setVisibility(View.GONE);
        // The subtitle needs a non-blank built name and a non-null username. For example, a name
        // of "  " hides the subtitle even when a username is set.
        if (contactInfo.buildName(false) != null && contactInfo.buildName(false).trim().length() > 0 && contactInfo.getUsername() != null) {
            holder.subtitleView.setVisibility(View.VISIBLE);
            String subtitle = contactInfo.buildName(false);
            if (!AppPreferences.isCurrentUser(activity, contactInfo) && contactInfo.isVerified()) {
                // The text goes through Html.fromHtml, so "&#8226;" renders as a bullet separator.
                // The suffix is skipped on the current user's own row.
                subtitle += " &#8226; " + activity.getString(R.string.following);
            }
            holder.subtitleView.setText(Html.fromHtml(subtitle));
        }

        // The default avatar resource is looked up by the person's id and passed to the loader
        // alongside the thumbnail URL.
        int defaultImage = EntityCache.getAvatarResId(activity, contactInfo.getId());
        String imageUrl = contactInfo.getThumbnailUrl();

        DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(holder.imageView, 100, imageUrl, defaultImage, new ImageOptions2());

        final Member finalContactInfo = contactInfo;
        // A long press on the avatar reports onContactClick and consumes the event only when an
        // action listener is set. Without one it returns false, so the long press passes on.
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (actionListener != null) {
                    actionListener.onContactClick(finalContactInfo, v);
                    return true;
                }

                return false;
            }
        });

        // A plain tap on the avatar reports onContactLongClick to the action listener.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onContactLongClick(finalContactInfo, v);
                }
            }
        });

        // A non-empty note takes precedence over the profile description.
        if (contactInfo.getNote() != null && contactInfo.getNote().length() > 0) {
            holder.descriptionView.setText(contactInfo.getNote());
            holder.descriptionView.setVisibility(View.VISIBLE);
        }
        else {
            String description = contactInfo.getDetails()==null ? null : contactInfo.getDetails().getDescription();

            if (description!=null && description.trim().length() > 0) {
                // Raw newlines would collapse once the text is parsed as HTML, so each one becomes
                // a <br> first. For example, "Coach\nStriker" renders on two lines.
                description = description.replaceAll("\\n", "<br>");
                holder.descriptionView.setText(Html.fromHtml(description));
                holder.descriptionView.setVisibility(View.VISIBLE);
            }
            else {
                holder.descriptionView.setVisibility(View.GONE);
            }
        }

        // An empty or null username hides the presence icon with INVISIBLE rather than GONE, so
        // the row keeps the icon's space.
        if (contactInfo.getUsername() != null && !"".equals(contactInfo.getUsername())) {
            holder.statusIcon.setVisibility(View.VISIBLE);
        }
        else {
            holder.statusIcon.setVisibility(View.INVISIBLE);
        }

        // Offline is the default. A null presence keeps it, and any value other than online,
        // offline or away shows the gray icon.
        holder.statusIcon.setImageResource(R.drawable.user_offline);

        if (contactInfo.getPreferences() != null) {
            if (PresenceStatus.online == contactInfo.getPreferences()) {
                holder.statusIcon.setImageResource(R.drawable.user_online);
            }
            else if (PresenceStatus.offline == contactInfo.getPreferences()) {
                holder.statusIcon.setImageResource(R.drawable.user_offline);
            }
            else if (PresenceStatus.away == contactInfo.getPreferences()) {
                holder.statusIcon.setImageResource(R.drawable.user_blue);
            }
            else { // unknown
                holder.statusIcon.setImageResource(R.drawable.user_gray);
            }
        }
    }

    /**
     * Rooms never show the follow or request controls or a presence icon. The badge image marks
     * rooms the user is subscribed to.
     */
    private void bindRoomViewHolder(final ItemViewHolder holder, Post item) {
        final Room room = (Room) item.getSource();
        holder.requestWrapper.setVisibility(View.GONE);
        holder.followWrapper.setVisibility(View.GONE);
        holder.statusIcon.setVisibility(View.GONE);
        holder.badgeImage.setVisibility(View.GONE);

        if (room.isSubscribed()) {
            holder.badgeImage.setVisibility(View.VISIBLE);
        }

        holder.newMessagesBadge.setVisibility(View.GONE);
        holder.newMessagesImage.setVisibility(View.GONE);
        // The badge text comes from AppUtils. The exact value "n" shows the new-messages image
        // instead of text, any other non-null text is shown as the badge, and null shows neither.
        String roomBadge = AppUtils.getRoomBadgeText(holder.itemView.getContext(), room);

        if (roomBadge != null) {
            if ("n".equals(roomBadge)) {
                holder.newMessagesImage.setVisibility(View.VISIBLE);
            }
            else {
                holder.newMessagesBadge.setText(roomBadge);
                holder.newMessagesBadge.setVisibility(View.VISIBLE);
            }
        }

        holder.subtitleView.setVisibility(View.GONE);
        holder.nameView.setText(room.getDisplayName());

        // Only a non-blank description is shown, parsed as HTML. A blank one hides the view.
        if (room.getDescription() != null && room.getDescription().trim().length() > 0) {
            String description = room.getDescription()==null ? "" : room.getDescription();

            holder.descriptionView.setText(Html.fromHtml(description));
            holder.descriptionView.setVisibility(View.VISIBLE);
        }
        else {
            holder.descriptionView.setVisibility(View.GONE);
        }

        String imgUrl = room.getImageUrl();

        // A room with a profile shows that profile's avatar, with its cached default resource.
        // Otherwise it shows the room's own image, with the generic room drawable as the default.
        if (room.getProfile()!=null) {
            String userImgUrl = room.getProfile().getThumbnailUrl();
            int defaultImage = EntityCache.getAvatarResId(activity, room.getProfile().getId());

            DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(holder.imageView, 200,
                    userImgUrl, defaultImage, new ImageOptions2());
        }
        else {
            DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(holder.imageView, 200,
                    imgUrl, R.drawable.room, new ImageOptions());
        }

        // Same avatar gesture pattern as contact rows, but the room itself is passed to the
        // listener.
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (actionListener != null) {
                    actionListener.onContactClick(room, v);
                    return true;
                }

                return false;
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onContactLongClick(room, v);
                }
            }
        });
    }

    /**
     * The source is an Invitation to join a room. Accept and reject are shown, cancel is hidden,
     * and the request controls replace the follow controls.
     */
    private void bindRequestViewHolder(final ItemViewHolder holder, Post item) {
        final Invitation invitation = (Invitation) item.getSource();
        holder.cancelButton.setVisibility(View.GONE);
        holder.acceptButton.setVisibility(View.VISIBLE);
        holder.rejectButton.setVisibility(View.VISIBLE);

        holder.requestWrapper.setVisibility(View.VISIBLE);
        holder.followWrapper.setVisibility(View.GONE);
        holder.statusIcon.setVisibility(View.GONE);

        String title = activity.getString(R.string.to_join_room);
        // The description reads the to_join_room text with {name} replaced by the invited room's
        // display name. The name line shows the invitee, or stays empty when there is none.
        holder.descriptionView.setText(title.replace("{name}", invitation.getRoom().getDisplayName()));
        holder.nameView.setText(invitation.getInvitee() != null ? invitation.getInvitee().getLabel(true) : "");

        holder.subtitleView.setVisibility(View.GONE);

        // Same subtitle rule as contact rows: a non-blank built name and a non-null username. Here
        // the verified suffix is added without the current-user check.
        if (invitation.getInvitee() != null && invitation.getInvitee().buildName(false) != null && invitation.getInvitee().buildName(false).trim().length() > 0 && invitation.getInvitee().getUsername() != null) {
            holder.subtitleView.setVisibility(View.VISIBLE);
            String subtitle = invitation.getInvitee().buildName(false);

            if (invitation.getInvitee().isVerified()) {
                subtitle += " &#8226; " + activity.getString(R.string.following);
            }

            holder.subtitleView.setText(Html.fromHtml(subtitle));
        }

        String imgUrl = invitation.getRoom().getImageUrl();

        // The invitee's avatar is preferred. Without an invitee, the room's image is shown with
        // the room drawable as default.
        if (invitation.getInvitee() != null) {
            String userImgUrl = invitation.getInvitee().getThumbnailUrl();
            int defaultImage = EntityCache.getAvatarResId(activity, invitation.getInvitee().getId());

            DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(holder.imageView, 200,
                    userImgUrl, defaultImage, new ImageOptions2());
        }
        else {
            DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(holder.imageView, 200,
                    imgUrl, R.drawable.room, new ImageOptions());
        }

        // A single listener serves both buttons and picks the server response word and every
        // message resource by the tapped view's id: "accept" or "reject".
        View.OnClickListener responseClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String successMessageResponse = null;
                int successMessage = 0;
                int failMessageResponse = 0;
                int popupMessageResponse = 0;
                int confirmMessageResponse = 0;

                if (v.getId() == R.id.accept_request) {
                    successMessageResponse = "accept";
                    successMessage = R.string.accept_group_request_success_message;
                    confirmMessageResponse = R.string.accept_group_request_button_message;
                    popupMessageResponse = R.string.accept_group_request_popup_message;
                    failMessageResponse = R.string.accept_group_request_fail_message;
                }
                else if (v.getId() == R.id.reject_request) {
                    successMessageResponse = "reject";
                    successMessage = R.string.reject_group_request_success_message;
                    confirmMessageResponse = R.string.reject_group_request_button_message;
                    popupMessageResponse = R.string.reject_group_request_popup_message;
                    failMessageResponse = R.string.reject_group_request_fail_message;
                }

                // The dialog is built in the same four-argument form as the link-request dialog,
                // with the popup text first, an empty-text resource second, then the action's
                // button label and cancel.
                ConfirmDialogFragment2 confirmDialogFragment = ConfirmDialogFragment2
                        .newInstance(popupMessageResponse, R.string.button_empty, confirmMessageResponse, R.string.button_cancel);

                // Copied into finals so the anonymous callback below can capture them.
                final String finalSuccessMessageResponse = successMessageResponse;
                final int finalFailMessageResponse = failMessageResponse;
                final int finalSuccessMessage = successMessage;

                confirmDialogFragment.setCallback(new ConfirmDialogFragment2.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        new InvitationResponseTask(activity, false, invitation, finalSuccessMessageResponse, new InvitationResponseTask.InvitationResponseCallback() {
                            @Override
                            public void onFailure(Invitation invitation, int reason) {
                                // Both outcomes clear "filterPeople" before showing their toast.
                                AppPreferences.getBundleP().putString("filterPeople", null);
                                ToastUtil.showShortResource(activity.getApplicationContext(), finalFailMessageResponse);
                            }

                            @Override
                            public void onSuccess(Invitation invitation) {
                                AppPreferences.getBundleP().putString("filterPeople", null);
                                ToastUtil.showShortResource(activity.getApplicationContext(), finalSuccessMessage);

                                // A successful answer can change membership, so the people,
                                // groups, my-team and requests lists are all marked for refresh
                                // before the action listener is asked to reload.
                                RefreshFlags.markRefresh(activity,
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE",
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_GROUPS",
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_MY_TEAM",
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS");

                                PeopleAdapter.this.actionListener.onRefresh();
                            }
                        }).start();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                confirmDialogFragment.showDialog(activity.getSupportFragmentManager());
            }
        };

        holder.acceptButton.setOnClickListener(responseClickListener);
        holder.rejectButton.setOnClickListener(responseClickListener);

        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (actionListener != null) {
                    actionListener.onContactClick(invitation.getInvitee(), v);
                    return true;
                }

                return false;
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onContactLongClick(invitation.getInvitee(), v);
                }
            }
        });
    }

    /**
     * Counts the placeholder too when it is in the list.
     */
    private int getListSize() {
        return items.size();
    }
    
    /**
     * Posted like the add, so it runs after any add posted before it. Removal is by identity with
     * the current loadingItem.
     */
    private void removeLoadingItem() {
        new android.os.Handler().post(new Runnable() {
            @Override
            public void run() {
                items.remove(loadingItem);
                notifyDataSetChanged();
            }
        }); 
    }

    /**
     * Out-of-range positions, including negatives, return null instead of throwing.
     */
    public Post getItem(int position) {
        if (position < 0 || position >= this.items.size()) {
            return null;
        }
        
        return items.get(position);
    }

    /**
     * Builds a fresh placeholder Post. A placeholder from before the reset is no longer the one
     * that addOrRefreshLoadingItem and removeLoadingItem look for.
     */
    public void resetLoadingItem() {
        this.loadingItem = new Post();
        this.loadingItem.setPlaceholder(true);
        this.loadingItem.setId(loadingItemId);

        notifyDataSetChanged();
    }

    /**
     * A new Post is built from the entity's id and source. indexOf finds the row through
     * Post.equals, and on a match that row's Post is replaced outright.
     */
    public void updateItem(Entity entity) {
        Post item = new Post();
        item.setSource(entity);
        item.setId(entity.getId());

        int position = items.indexOf(item);
        if (position >= 0) {
            items.set(position, item);
        }
        else if (entity instanceof Room) {
            Room room = (Room)entity;

            for (Post iterator : items) {
                if (iterator.getSource()!=null && iterator.getSource() instanceof Member) {
                    Member contactInfo = (Member)iterator.getSource();

                    if (contactInfo.getWorkItem()!=null && contactInfo.getWorkItem().getId().equals(room.getId())) {
                        contactInfo.setWorkItem(room);
                        break;
                    }
                }
            }
        }

        // The whole list is rebound even when nothing matched.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Post item = getItem(position);
        
        // 3: loading/empty placeholder row, 2: regular item
        if (item.isPlaceholder()) {
            return 3;
        }
        
        return 2;
    }

    /**
     * The options menu is invalidated first, so it can reflect the new data.
     */
    public void setItems(List<Entity> entityList) {
        activity.invalidateOptionsMenu();

        // The list is emptied, so positionStart below is always 0. The placeholder is appended
        // only when the posted runnables run after this method returns.
        this.items.clear();
        this.notifyDataSetChanged();

        state = ListItemState.STATE_LOADING;
        addOrRefreshLoadingItem();

        if (entityList != null && entityList.size() > 0) {

            // With entities present, the posted add and then the posted remove run in order. The
            // placeholder is briefly appended after the entity rows and then removed again.
            removeLoadingItem();

            boolean added = false;
            int positionStart = this.getListSize();
            // For example, five entities give notifyItemRangeInserted(0, 5) right away, before
            // either posted runnable runs.
            int itemCount = entityList.size();

            for (Entity entity : entityList) {
                Post item = new Post();
                item.setSource(entity);
                item.setId(entity.getId());

                added = true;
                this.items.add(item);
            }

            if (added) {
                notifyItemRangeInserted(positionStart, itemCount);
            }
        }
        else {
            // With null or empty input, two adds are posted. The first appends the placeholder,
            // and the second finds it and calls notifyItemChanged, so it binds with STATE_EMPTY
            // and shows the empty panel.
            state = ListItemState.STATE_EMPTY;
            addOrRefreshLoadingItem();
        }

        if (this.refreshLayout != null) {
            // The refresh spinner is turned off 100 ms later rather than at once.
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    public void setActionListener(ItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setItemClickListener(OnItemRangeListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Post item = getItem(position);

        // Placeholder rows get only the state panel and no click handlers.
        if (holder.getItemViewType() == 3) {
            this.bindLoadingViewHolder((LoadingViewHolder2) holder);
        }
        else {
            // The contact branch is tested first, so a source that is an Invitation2 or a Member
            // is never handled by the room or request binders. A source matching no branch keeps
            // whatever the recycled holder last showed.
            if (item.getSource() instanceof Invitation2 || item.getSource() instanceof Member) {
                this.bindContactViewHolder((ItemViewHolder) holder, item);
            }
            else if (item.getSource() instanceof Room) {
                this.bindRoomViewHolder((ItemViewHolder) holder, item);
            }
            else if (item.getSource() instanceof Invitation) {
                this.bindRequestViewHolder((ItemViewHolder) holder, item);
            }

            // A row tap reports the item, its bound position and the constant 2 through
            // onItemRangeChanged.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemRangeChanged(item, position, 2);
                    }
                }
            });

            // The long press always returns true and so is always consumed. It reaches the
            // listener only when the listener also implements OnItemRemoveListener.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (itemClickListener!=null && itemClickListener instanceof OnItemRemoveListener) {
                        ((OnItemRemoveListener) itemClickListener)
                                .onItemRemoved(item, position, 2);
                    }

                    return true;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 3 inflates the loading layout and every other type inflates the item row layout,
        // matching the two types getItemViewType returns.
        if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_loading_view, parent, false);
            return new LoadingViewHolder2(view);
        }
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_sqimage_normal, parent, false);
            return new ItemViewHolder(view);
        }
    }

    /**
     * One layout serves contacts, rooms and requests. Each binder shows or hides sections of it.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView descriptionView;
        TextView nameView;
        TextView subtitleView;
        ImageView imageView;
        ImageView statusIcon;
        ImageView badgeImage;

        View requestWrapper;
        View followWrapper;

        View acceptButton;
        View rejectButton;
        View cancelButton;
        View connectButton;
        View disconnectButton;

        TextView newMessagesBadge;
        View newMessagesImage;
        View oneToOneNewMessagesBadge;

        /**
         * Views are looked up once per holder and reused on every rebind.
         */
        public ItemViewHolder(final View view) {
            super(view);

            this.descriptionView = view.findViewById(R.id.room_desc);
            this.nameView = view.findViewById(R.id.room_name);
            this.subtitleView = view.findViewById(R.id.room_sub_title);
            this.imageView = view.findViewById(R.id.room_image);
            this.statusIcon = view.findViewById(R.id.status_icon);
            this.badgeImage = view.findViewById(R.id.room_image_badge);
            this.requestWrapper = view.findViewById(R.id.request_wrapper);
            this.followWrapper = view.findViewById(R.id.follow_wrapper);

            this.acceptButton = view.findViewById(R.id.accept_request);
            this.rejectButton = view.findViewById(R.id.reject_request);
            this.cancelButton = view.findViewById(R.id.cancel_request);
            this.connectButton = view.findViewById(R.id.id_do_connect);
            this.disconnectButton = view.findViewById(R.id.id_do_diconnect);

            this.newMessagesBadge = view.findViewById(R.id.newMessagesBadge);
            this.newMessagesImage = view.findViewById(R.id.newMessagesImage);
            this.oneToOneNewMessagesBadge = view.findViewById(R.id.oneToOneNewMessagesBadge);
        }
    }

    /**
     * Holds the four panels of the placeholder row; bindLoadingViewHolder shows at most one of
     * them.
     */
    public class LoadingViewHolder2 extends RecyclerView.ViewHolder {

        public View loadingView;
        public View loadMoreView;
        public View emptyView;
        public TextView emptyText;
        public View errorView;

        public LoadingViewHolder2(final View view) {
            super(view);

            this.loadingView = view.findViewById(R.id.loading);
            this.loadMoreView = view.findViewById(R.id.load_more);
            this.emptyView = view.findViewById(R.id.empty);
            this.emptyText = view.findViewById(R.id.empty_text);
            this.errorView = view.findViewById(R.id.error);
        }
    }
}
