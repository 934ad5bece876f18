package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.text.Html;
import android.view.View;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.ThreadActionHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemLongClickListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.points.PointsDisplayUtils;
import cy.axiasoft.android.football.pandahaus.tasks.EventsPageTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoadTransactionsTask;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadMessagesLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader2;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader3;
import cy.axiasoft.android.football.pandahaus.tasks.TokensPageTask;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Notification3;
import cy.axiasoft.android.r360.core.model.Notification3.NotificationType;
import cy.axiasoft.android.r360.core.model.PointEntry;
import cy.axiasoft.android.r360.core.util.FormatUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.List;

/**
 * Adapter that binds notification items, one layout per notification type, and receives the
 * results of the listed loader and action tasks.
 */
public class VCardAdapter extends cy.axiasoft.android.n.player.toro.im.ene.toro.extended.a implements LoadListener, ThreadPageLoader2.ThreadPageListener, ThreadPageLoader3.PageListener, OnItemLongClickListener, RepostTask.RepostListener, EventsPageTask.EventsListener, GroupMembershipTask.GroupMembershipListener, LoadTransactionsTask.ResultListener, ThreadMessagesLoadTask.ThreadMessagesCallback, TokensPageTask.TokensListener, ThreadActionHolder {
    private final ArrayDeque<List<Post>> pendingLists = new ArrayDeque<>();
    /**
     * Held weakly so the adapter does not keep the activity alive; get() returns null once the
     * activity has been collected.
     */
    final WeakReference<AbstractActivity> activityRef;
    private ThreadActionHolder holderListener = null;
    private boolean loading = false;
    private List<cy.axiasoft.android.r360.core.model.Post> contacts = null;

    /**
     * Binds every points-type notification. Returns before touching any view when the item has no
     * source, so a recycled holder keeps its earlier contents in that case.
     */
    private void bindPointsEvent(final ViewHolderEvent holder, Post item) {
        Notification3 data = (Notification3) item.getSource();
        if (data == null) {
            return;
        }
        Member contact = data.getContact();
        // Points notifications may carry only an owner, so the owner stands in for the contact for
        // the avatar, name and click target.
        if (contact == null) {
            contact = data.getOwner();
        }
        // When the contact is the signed-in user, the user record from preferences is shown in its
        // place.
        if (AppPreferences.isCurrentUser(holder.itemView.getContext(), contact)) {
            contact = AppPreferences.getCurrentUserFromContext(holder.itemView.getContext());
        }
        // Holders are recycled across types, and the contact-request layout shows the right
        // wrapper, so these views are reset here.
        holder.right_wrapper.setVisibility(View.GONE);
        holder.id_do_follow.setVisibility(View.GONE);
        holder.room_desc.setText("");
        PointEntry pointEntry = data.getPayload();
        if (pointEntry != null) {
            holder.points_wrapper.setVisibility(View.VISIBLE);
            int points = pointEntry.getPoints();

            String title = this.activityRef.get().getResources().getString(R.string.point);
            String plural = this.activityRef.get().getResources().getString(R.string.points);
            // Only exactly 1 gets the singular label; 0 and negative totals use the plural.
            if (points == 1) {
                holder.points_text.setText(title);
            } else {
                holder.points_text.setText(plural);
            }
            int pointsDrawable = PointsDisplayUtils.getBadgeDrawable(points);
            holder.points.setBackgroundResource(pointsDrawable);
            String points_txt = "" + FormatUtils.abbreviateNumber(points);
            // A single-character value is padded on both sides, so "7" becomes " 7 ". Abbreviated
            // or multi-digit values are left unpadded.
            if (points_txt.length() == 1) {
                points_txt = " " + points_txt + " ";
            }
            holder.points.setText(points_txt);
            holder.points.setVisibility(View.VISIBLE);
        } else {
            holder.points_wrapper.setVisibility(View.GONE);
        }
        String try_format = this.activityRef.get().getResources().getString(R.string.event_string);
        // The date part is empty when there is no payload or the payload has no date.
        String date = pointEntry != null && pointEntry.getDate() != null ? DateText.formatDate(activityRef.get(), pointEntry.getDate(), true) : "";
        String type = "";

        // Nothing assigns this later, so {title} always becomes an empty string for points events.
        String txt = "";
        // Match-related point events open the match when the description holds a match id
        boolean no_image = false;
        Long match_id = null;
        String description = data.getDescription();
        // Only a non-blank description is parsed. The untrimmed string is what gets parsed, so "
        // 42" throws, is ignored, and leaves match_id null, the same as "abc".
        if (description != null && description.trim().length() > 0) {
            try {
                match_id = Long.valueOf(description);
            } catch (Exception ex) {
                // not a numeric match id
            }
        }
        // Picks the message for each points type. The four match types set no_image, which
        // together with a numeric match id makes the row open the match. A type not listed here
        // leaves the message empty and no_image false.
        if (data.getType().equals(NotificationType.registered_accepted_invitation_pts)) {
            type = this.activityRef.get().getResources().getString(R.string.for_registering_from_your_invitation);
            no_image = false;
        } else if (data.getType().equals(NotificationType.registered_sent_invitation_pts)) {
            type = this.activityRef.get().getResources().getString(R.string.for_registering_from_invitation);
            no_image = false;
        } else if (data.getType().equals(NotificationType.first_hub_post_pts)) {
            type = this.activityRef.get().getResources().getString(R.string.first_haus_post);
            no_image = false;
        } else if (data.getType().equals(NotificationType.registered_with_shortcut_points)) {
            type = this.activityRef.get().getResources().getString(R.string.registered_with_your_club_code);
            no_image = false;
        } else if (data.getType().equals(NotificationType.first_match_post_pts)) {
            type = this.activityRef.get().getResources().getString(R.string.first_match_post_pts);
            no_image = true;
        } else if (data.getType().equals(NotificationType.match_prediction_score)) {
            type = this.activityRef.get().getResources().getString(R.string.match_prediction_score);
            no_image = true;
        } else if (data.getType().equals(NotificationType.match_prediction_outcome)) {
            type = this.activityRef.get().getResources().getString(R.string.match_prediction_outcome);
            no_image = true;
        } else if (data.getType().equals(NotificationType.next_scorer_prediction)) {
            type = this.activityRef.get().getResources().getString(R.string.next_scorer_correct_prediction);
            no_image = true;
        } else if (data.getType().equals(NotificationType.accepted_invitation_pts)) {
            type = this.activityRef.get().getResources().getString(R.string.for_accepting_invitation);
            no_image = false;
        } else if (data.getType().equals(NotificationType.sent_invitation_pts)) {
            type = this.activityRef.get().getResources().getString(R.string.for_sending_invitation);
            no_image = false;
        }else if (data.getType().equals(NotificationType.blog_comment_like)) {
            type = this.activityRef.get().getResources().getString(R.string.for_liking_your_comment);
            no_image = false;
        } else if (data.getType().equals(NotificationType.daily_leaderboard)) {
            // A missing place leaves just "#"; place "3" gives "#3".
            String place = data.getPlace();
            String num = "#";
            if(place != null) num = "#"+place;
            type = this.activityRef.get().getResources().getString(R.string.daily_leaderboard_message).replace("{place}", num);
        }

        // Replacements run in order on the whole string, so text inserted for {type} is itself
        // scanned for {title}, {text} and {date}.
        String string = try_format.replace("{type}", type).replace("{title}", txt).replace("{text}", "").replace("{date}", date);
        // The result is parsed as HTML, so markup in the format string or in any inserted text is
        // rendered rather than shown literally.
        holder.room_desc.setText(Html.fromHtml(string));
        // Leaderboard rows take this branch whatever no_image or the contact are, so they never
        // get click listeners or a contact avatar here.
        if (data.getType().equals(NotificationType.daily_leaderboard)) {
            if ("1".equals(data.getPlace())) {
                DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(
                        holder.room_image,
                        100,
                        null,
                        R.drawable.placeholder_1,
                        new ImageOptions2()
                );
            } else if ("2".equals(data.getPlace())) {
                DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(
                        holder.room_image,
                        100,
                        null,
                        R.drawable.placeholder_1,
                        new ImageOptions2()
                );
            } else if ("3".equals(data.getPlace())) {
                DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(
                        holder.room_image,
                        100,
                        null,
                        R.drawable.placeholder_1,
                        new ImageOptions2()
                );
            } else {
                DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(
                        holder.room_image,
                        100,
                        null,
                        R.drawable.placeholder_1,
                        new ImageOptions2()
                );
            }
        } else if (no_image && match_id != null) {
            // The whole row and each of its parts open the same match.
            holder.itemView.setOnClickListener(new MatchClickListener(match_id));
            holder.room_desc.setOnClickListener(new MatchClickListener(match_id));
            holder.room_name.setOnClickListener(new MatchClickListener(match_id));
            holder.room_image.setOnClickListener(new MatchClickListener(match_id));
            DraweeLoader.getInstance().loadStringOrResource(
                    holder.room_image,
                    100,
                    null,
                    R.drawable.placeholder_ball);
        } else if (contact != null) {
            // Every clickable part of the row opens the same contact profile.
            holder.itemView.setOnClickListener(new ContactClickListener(contact));
            holder.room_desc.setOnClickListener(new ContactClickListener(contact));
            holder.room_name.setOnClickListener(new ContactClickListener(contact));
            holder.room_image.setOnClickListener(new ContactClickListener(contact));

            Long id = contact.getId();
            String thumbnail = contact.getThumbnailUrl();
            int default_res = EntityCache.getAvatarResId(activityRef.get(), id);
            DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(
                    holder.room_image,
                    100,
                    thumbnail,
                    default_res,
                    new ImageOptions2());

        }

        // A match subtitle wins over the contact name and shows as "Home Vs Away".
        if (data.getSubtitle() != null) {
            holder.room_name.setText(data.getSubtitle().getHomeTeam() + " Vs " + data.getSubtitle().getAwayTeam());

        } else {
            if (contact != null) {
                holder.room_name.setText(contact.buildName(true));
                holder.room_name.setVisibility(View.VISIBLE);
            } else {
                holder.room_name.setVisibility(View.GONE);
            }
        }

        // INVISIBLE keeps the icon's space in the layout, unlike GONE.
        holder.status_icon.setVisibility(View.INVISIBLE);

    }

    /**
     * Binds an incoming contact request. Returns before changing any view when the request has no
     * contact.
     */
    private void bindContactRequest(final ViewHolderEvent holder, Post item) {
        Notification3 data = (Notification3) item.getSource();
        Member contact = data.getContact();
        if (contact == null) {
            return;
        }
        if (AppPreferences.isCurrentUser(holder.itemView.getContext(), contact)) {
            contact = AppPreferences.getCurrentUserFromContext(holder.itemView.getContext());
        }
        holder.right_wrapper.setVisibility(View.VISIBLE);
        holder.id_do_follow.setVisibility(View.GONE);
        holder.points_wrapper.setVisibility(View.GONE);
        // An existing direct contact shows a disabled "Accepted" button and no reject button.
        // Otherwise both buttons are shown.
        if (contact.isDirectContact()) {
            holder.accept_request.setVisibility(View.VISIBLE);
            holder.accept_request.setText("Accepted");
            holder.accept_request.setEnabled(false);
            holder.reject_request.setVisibility(View.GONE);
        } else {
            holder.accept_request.setVisibility(View.VISIBLE);
            holder.reject_request.setVisibility(View.VISIBLE);
        }
        holder.room_desc.setText("");
        holder.room_name.setText(contact.getLabel(true));
        Long id = contact.getId();
        String thumbnail = contact.getThumbnailUrl();
        holder.room_name.setOnClickListener(new ContactClickListener(contact));
        holder.room_image.setOnClickListener(new ContactClickListener(contact));
        holder.room_desc.setOnClickListener(new ContactClickListener(contact));
        int default_res = EntityCache.getAvatarResId(activityRef.get(), id);
        DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(
                holder.room_image,
                100,
                thumbnail,
                default_res,
                new ImageOptions2());
        holder.status_icon.setVisibility(View.INVISIBLE);

        String try_format = this.activityRef.get().getResources().getString(R.string.event_string);
        String type = "Wants to connect with you.";

        // This confirmation text fills {text} only when the contact is already direct.
        String org = contact.isDirectContact() ? "You are now connected!" : "";
        String date = data.getDate() != null ? DateText.formatDate(activityRef.get(), data.getDate(), true) : "";
        String string = try_format.replace("{type}", type).replace("{title}", "").replace("{text}", org.trim()).replace("{date}", date);
        holder.room_desc.setText(Html.fromHtml(string));
        // An already-connected contact gets no accept, reject or row click listeners from this
        // call.
        if (contact.isDirectContact() == true) {
            return;
        }
        // One listener instance serves both the accept and the reject button.
        LinkRequestClickListener linkreq_listener = new LinkRequestClickListener(this, contact, data, item);
        holder.accept_request.setOnClickListener(linkreq_listener);
        holder.reject_request.setOnClickListener(linkreq_listener);
        holder.itemView.setOnClickListener(new ContactClickListener(contact));

    }

    /**
     * Binds the answer to a request the user sent; is_accepted picks between the accepted and the
     * declined message.
     */
    private void bindContactResponse(final ViewHolderEvent holder, Post item, boolean is_accepted) {
        Notification3 data = (Notification3) item.getSource();
        Member contact = data.getContact();
        if (contact == null) {
            return;
        }
        if (AppPreferences.isCurrentUser(holder.itemView.getContext(), contact)) {
            contact = AppPreferences.getCurrentUserFromContext(holder.itemView.getContext());
        }
        holder.right_wrapper.setVisibility(View.GONE);
        holder.id_do_follow.setVisibility(View.GONE);
        holder.points_wrapper.setVisibility(View.GONE);
        holder.room_desc.setText("");
        holder.room_name.setText(contact.buildName(true));
        Long id = contact.getId();
        String thumbnail = contact.getThumbnailUrl();
        holder.room_name.setOnClickListener(new ContactClickListener(contact));
        holder.room_image.setOnClickListener(new ContactClickListener(contact));
        holder.room_desc.setOnClickListener(new ContactClickListener(contact));
        int default_res = EntityCache.getAvatarResId(activityRef.get(), id);
        DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(
                holder.room_image,
                100,
                thumbnail,
                default_res,
                new ImageOptions2());
        holder.status_icon.setVisibility(View.INVISIBLE);

        String try_format = this.activityRef.get().getResources().getString(R.string.event_string);
        // The message depends only on is_accepted, not on the contact's current state.
        String type = is_accepted ? "Accepted your contact request!" : "Declined your contact request.";

        String date = data.getDate() != null ? DateText.formatDate(activityRef.get(), data.getDate(), true) : "";
        String string = try_format.replace("{type}", type).replace("{title}", "").replace("{text}", "").replace("{date}", date);
        holder.room_desc.setText(Html.fromHtml(string));
        holder.itemView.setOnClickListener(new ContactClickListener(contact));

    }

    /**
     * Routes each notification type to its binder. A type matched by no branch leaves the holder
     * exactly as it was last bound. The points types listed here need matching message branches in
     * bindPointsEvent, or their rows show an empty message.
     */
    private void bindEvent(final ViewHolderEvent holder, Post item, int position) {
        Notification3 data = (Notification3) item.getSource();
        if (NotificationType.new_post.equals(data.getType())) {
            bindPostEvent(holder, item, false);
        } else if (NotificationType.post_reply.equals(data.getType())) {
            bindEventHolder2(holder, item);
        } else if (NotificationType.blog_like.equals(data.getType())) {
            bindItem(holder, item);
        } else if (NotificationType.blog_extended_like.equals(data.getType())) {
            bindItem(holder, item);
        } else if (NotificationType.blog_repost.equals(data.getType())) {
            bindPostEvent(holder, item, true);
        } else if (NotificationType.project_join.equals(data.getType())) {
            bindFollowHolder(holder, item, true);
        } else if (NotificationType.project_member_leave.equals(data.getType())) {
            bindFollowHolder(holder, item, false);
        } else if (NotificationType.contact_requested.equals(data.getType())) {
            bindContactRequest(holder, item);
        } else if (NotificationType.contact_approved.equals(data.getType())) {
            bindContactResponse(holder, item, true);
        } else if (NotificationType.contact_declined.equals(data.getType())) {
            bindContactResponse(holder, item, false);
        } else if (data.getType().equals(NotificationType.registered_accepted_invitation_pts)) {
            bindPointsEvent(holder, item);
        } else if (data.getType().equals(NotificationType.registered_sent_invitation_pts)) {
            bindPointsEvent(holder, item);
        } else if (data.getType().equals(NotificationType.blog_comment_like)) {
            bindPointsEvent(holder, item);
        } else if (data.getType().equals(NotificationType.first_hub_post_pts)) {
            bindPointsEvent(holder, item);
        } else if (data.getType().equals(NotificationType.registered_with_shortcut_points)) {
            bindPointsEvent(holder, item);
        } else if (data.getType().equals(NotificationType.first_match_post_pts)) {
            bindPointsEvent(holder, item);
        } else if (data.getType().equals(NotificationType.match_prediction_score)) {
            bindPointsEvent(holder, item);
        } else if (data.getType().equals(NotificationType.match_prediction_outcome)) {
            bindPointsEvent(holder, item);
        } else if (data.getType().equals(NotificationType.next_scorer_prediction)) {
            bindPointsEvent(holder, item);
        } else if (data.getType().equals(NotificationType.accepted_invitation_pts)) {
            bindPointsEvent(holder, item);
        } else if (data.getType().equals(NotificationType.sent_invitation_pts)) {
            bindPointsEvent(holder, item);
        } else if (data.getType().equals(NotificationType.daily_leaderboard)) {
            bindPointsEvent(holder, item);
        } else if (data.getType().equals(NotificationType.giftpack_promotion)) {
            bindEventHolder(holder, item);
        }
    }

    /**
     * Click handler that keeps the member it was created with, so later changes to the bound item
     * do not change its target.
     */
    private class ContactClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // A listener built with a null member ignores clicks.
            if (contact == null) {
                return;
            }
            openContactProfile(contact);
        }

        private Member contact;

        public ContactClickListener(Member object) {
            super();
            this.contact = object;
        }
    }

}
