/*
 * Loads one page of account events for a filter, keeps only tracked event types that pass per-type
 * visibility rules, and hands the result to an EventsListener. runRequest takes the page number as
 * its first parameter and fetches and filters on the worker thread. It stores the page and total
 * page count in fields that onResult then reads. The result pairs a has-more flag with the
 * filtered entities, and some notifications are rewritten in place before they are returned.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.NotificationHelper;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.model.BaseDiscussion;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.ForumType;
import cy.axiasoft.android.r360.core.model.Notification3;
import cy.axiasoft.android.r360.core.model.Notification3.NotificationType;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EventsPageTask extends BaseTask<Integer, Void, Pair<Boolean, List<Entity>>> {

    /**
     * Sent in the request and also used to judge whether more pages exist.
     */
    private int pageSize = 20;
    private int currentPage = -1;

    private String filter = "all";


    private EventsPageTask.EventsListener listener;

    public EventsPageTask(AbstractActivity activity,  String filter, EventsPageTask.EventsListener listener){
        super(activity);
        this.listener = listener;
        this.filter = filter;
    }

    /**
     * Defaults to 1 and is overwritten only when the response carries a pages field.
     */
    int totalPages = 1;
    /**
     * The current user, read again at the start of each request and used to drop likes the user
     * made.
     */
    Contact chatSource;
    @Override
    protected Pair<Boolean, List<Entity>> runRequest(Integer... params) throws NetworkException {
        int pageNumber = params[0];
        this.chatSource = AppPreferences.getCurrentUserFromContext(getActivity());
        List<Notification3> notifications = new ArrayList();
        Pair<Boolean, List<Entity>> results = null;
        List<Entity> filtered = new ArrayList<>();

        JSONObject json = ApiClientHolder.getClient(getActivity()).getSessionObject("account/events/"+filter+"?pageNumber="+pageNumber+"&pageSize="+pageSize+"&convertMessageToHTML=true",false);
        if(json != null) {
            if(json.has("pages")) {
                totalPages = json.optInt("pages");
            }
            notifications = CoreEntityFactory.parseSummaries(json.optJSONArray("objects"));
        }
        // notifications is null only when parsing yields null, and then results stays null and
        // onResult reports failure. A null response instead leaves the empty list, which gives an
        // empty page with hasMore false.
        if(notifications != null) {
            // Counted before filtering: a full page of 20 with 5 events filtered out still reports
            // more pages, with 15 entries.
            boolean hasMore = notifications.size() >= pageSize;
            for(Notification3 notification : notifications) {
                //Check if event type is among allowed types
                if(NotificationHelper.getTrackedEventTypes().contains(notification.getType())) {
                    boolean include = true;
                    // Join and leave events are shown only when the hub group is the author and
                    // the subject is someone other than the current user.
                    if (NotificationType.project_join.equals(notification.getType()) || NotificationType.project_member_leave.equals(notification.getType())) {
                        include = false;
                        Entity currentUser = AppPreferences.getCurrentUserFromContext(getActivity());
                        Entity subject = notification.getContact();
                        Entity hubGroup = AppPreferences.getHubGroup(getActivity());
                        if(notification.getAuthor() != null && hubGroup != null && notification.getAuthor().getId().equals(hubGroup.getId())){
                            //If subject is not currentUser add to list
                            if(subject != null && currentUser != null && !subject.getId().equals(currentUser.getId())){
                                include = true;
                            }
                        }
                    }else if (NotificationType.new_post.equals(notification.getType())){
                        Entity currentUser = AppPreferences.getCurrentUserFromContext(getActivity());
                        Post2 post = notification.getContext();
                        Room groupContext = notification.getAuthor();
                        // A new post needs both a post and a room. A repost whose current owner is
                        // the user becomes a blog_repost credited to the original owner and
                        // pointing at the original post id. Any other post is kept only when its
                        // room is a conversation or private room that is neither known nor
                        // restricted, because && binds before || in the condition.
                        if(post == null || groupContext == null){
                            include = false;
                        }else if(post.getOriginalOwner() != null && post.getOwner().getId().equals(currentUser.getId())){
                            //change notification type to blog_repost and set the contact field to post contact
                            notification.setType(NotificationType.blog_repost);
                            notification.setContact(post.getOriginalOwner());
                            //Post posted by user
                            post.setId(post.getOriginalId()); //Use the original post's id
                        }else if(!ForumType.CONVERSATION.equals(groupContext.getRoomType()) && !ForumType.PRIVATE.equals(groupContext.getRoomType())
                                || RoomPermissions.isKnownRoom(groupContext.getId()) || RoomPermissions.isRestrictedRoom(groupContext.getId())) {
                            include = false;
                        }
                    }
                    else if (NotificationType.post_reply.equals(notification.getType())){

                        Entity currentUser = AppPreferences.getCurrentUserFromContext(getActivity());
                        BaseDiscussion reply = notification.getContext();
                        Room groupContext = notification.getAuthor();
                        // Replies use the same room rule as new posts, but a reply the current
                        // user owns is kept even when the room rule excludes it.
                        include = false;
                        if(reply != null && groupContext != null) {
                            include = true;
                            if(!ForumType.CONVERSATION.equals(groupContext.getRoomType()) && !ForumType.PRIVATE.equals(groupContext.getRoomType())
                                    || RoomPermissions.isKnownRoom(groupContext.getId()) || RoomPermissions.isRestrictedRoom(groupContext.getId())) {
                                include = false;
                            }
                            //Check if owner
                            if(!include){
                                if(reply.getOwner().getId().equals(currentUser.getId())){
                                    include = true;
                                }
                            }
                        }

                    }else if(NotificationType.blog_comment_like.equals(notification.getType()) || NotificationType.blog_like.equals(notification.getType())
                            || NotificationType.blog_extended_like.equals(notification.getType())){
                        //Ignore those from the currentUser
                        Entity subject = notification.getContact();
                        // Likes the current user made are dropped. Tracked types not handled above
                        // are kept unchanged.
                        if(chatSource != null && subject != null && chatSource.getId().equals(subject.getId())){
                            include = false;
                        }
                    }
                    if(include) {
                        filtered.add(notification);
                    }
                }
            }
            results = new Pair<>(hasMore, filtered);
        }


        // Set even when results is null, so the listener receives the page number that was
        // requested.
        this.currentPage = pageNumber;
        return results;
    }

    @Override
    protected void onResult(Pair<Boolean, List<Entity>> success) {
        // A cancelled task reports failure even if results arrived. A null pair or a null list
        // also counts as failure.
        if(isCancelled()) {
            listener.onEventsFailed();
        } else if(success != null && success.second != null) {
           listener.onEventsLoaded(success, this.currentPage, this.totalPages);
        } else {
            listener.onEventsFailed();
        }
    }

    /**
     * onEventsLoaded receives the has-more and entities pair, the page just loaded and the
     * server's page count.
     */
    public interface EventsListener{
        void onEventsLoaded(Pair<Boolean, List<Entity>> success, int page, int totalPages);
        void onEventsFailed();
    }

}
