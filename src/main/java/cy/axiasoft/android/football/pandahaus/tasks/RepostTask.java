/*
 * Reposts an existing message into a group, optionally posts a follow-up reply carrying the user's
 * text, and reports the original and a reposted copy to a RepostListener. runInBackground posts
 * the repost form and parses the server's new message. It then builds repostedMessage, either
 * field by field from the original or by reparsing the original's stored JSON, and stamps it with
 * the repost date, id and owner. When that succeeded and sendNotification is set, a second post
 * goes to the original's group as a reply to it. onSuccess shows the toasts, calls the listener
 * and sets two dismissable header flags.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.widget.Toast;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.r360.core.model.BaseDiscussion;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RepostTask extends ApiTask {

    /**
     * Reset to true at the start of runInBackground and cleared only when the repost request
     * completes without an exception.
     */
    private boolean failed = false;
    private RepostListener listener;
    private String body;
    private final Room group;
    private final Post2 message;
    private Post2 repostedMessage;
    /**
     * Quiet suppresses the loading dialog and the success toast, but never the failure toast.
     */
    private final boolean quiet;
    private boolean sendNotification = true;

    public interface RepostListener {
        void onReposted(Post2 original, Post2 reposted);
    }


    public RepostTask(AbstractActivity activity, String body, Room group, Post2 message, RepostListener listener, boolean quiet, boolean sendNotification) {
        super(activity);
        this.group = group;
        this.listener = listener;
        this.body = body;
        this.message = message;
        this.quiet = quiet;
        this.sendNotification = sendNotification;
    }

    @Override
    protected void runInBackground() {
        failed = true;
        BaseDiscussion update = null;
        // Without both a group and a message no request is made and failed stays true.
        if (group != null && message != null) {

            final List<Pair<String, String>> bodyParams = new ArrayList<Pair<String, String>>();
            bodyParams.add(new Pair("group", group.getId().toString()));
            // A null body on the original is sent as an empty string.
            bodyParams.add(new Pair("body", message.getBody() != null ? message.getBody() : ""));
            Long origPost = message.getId();
            // Reposting a repost points originalPost at the first post: the original id wins over
            // the message's own id when present.
            if (message.getOriginalId() != null) {
                origPost = message.getOriginalId();
            }

            bodyParams.add(new Pair("originalPost", origPost.toString()));

            try {
                JSONObject res = getService().postFormObject("intranet/messages/", bodyParams, false);
                if (res.has("intranetmessage")) {
                    update = CoreEntityFactory.parseBlogPost(res.getJSONObject("intranetmessage"));
                }
                // If the response has no intranetmessage, update stays null and no copy is built,
                // yet the task still counts as successful.
                if (update != null) {
                    // A blank stored JSON string means the copy is assembled from the original's
                    // getters; otherwise the JSON is parsed into a fresh post.
                    if (message.getJsonString() == null || message.getJsonString().trim().length() <= 0) {
                        repostedMessage = new Post2();
                        repostedMessage.setId(message.getId());
                        repostedMessage.setTitle(message.getTitle());
                        repostedMessage.setText(message.getText());
                        repostedMessage.setMediaFiles(message.getMediaFiles());
                        repostedMessage.setSummary(message.getSummary());
                        repostedMessage.setBody(message.getBody());
                        repostedMessage.setGroupId(message.getGroupId());
                        repostedMessage.setAuthor(message.getAuthor());
                        repostedMessage.setAttachments(message.getAttachments());
                        repostedMessage.setGroupName(message.getGroupName());
                        repostedMessage.setJsonString(message.getJsonString());
                        repostedMessage.setLikeCount(message.getLikeCount());
                        repostedMessage.setModifiedDate(message.getModifiedDate());
                        repostedMessage.setCreatedDate(message.getCreatedDate());
                        repostedMessage.setOriginalId(message.getOriginalId());
                        repostedMessage.setImageUrl(message.getImageUrl());
                        repostedMessage.setShareCount(message.getShareCount());
                        repostedMessage.setViewCount(message.getViewCount());
                    } else {
                        JSONObject json = new JSONObject(message.getJsonString());
                        repostedMessage = CoreEntityFactory.parseBlogPost(json);
                    }
                    // The repost fields come from the server's new message: its created date,
                    // original id and author.
                    repostedMessage.setRepostDate(update.getCreatedDate());
                    repostedMessage.setRepostId(update.getOriginalId());
                    repostedMessage.setRepostOwner(update.getAuthor());
                }
                failed = false;
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
        }
        // The follow-up is a reply to the original (parent is its id) in the original's group,
        // carrying the user's body text with every notify and display option set to false.
        if (!failed && sendNotification) {
            final List<Pair<String, String>> pushNotificationParams = new ArrayList<Pair<String, String>>();
            pushNotificationParams.add(new Pair("group", message.getGroupId().toString()));
            pushNotificationParams.add(new Pair("body", body));
            pushNotificationParams.add(new Pair("parent", message.getId().toString()));
            pushNotificationParams.add(new Pair("isTouch", "false"));
            pushNotificationParams.add(new Pair("showMyNumberInSms", "false"));
            pushNotificationParams.add(new Pair("stayOnTop", "false"));
            pushNotificationParams.add(new Pair("notifyByEmail", "false"));
            pushNotificationParams.add(new Pair("notifyByPhone", "false"));
            pushNotificationParams.add(new Pair("notifyByReplay", "false"));
            try {
                getService().postFormObject("intranet/messages/", pushNotificationParams, false);
                // The original's reply count becomes the copy's count plus one, e.g. 4 becomes 5;
                // errors from this second post are ignored and do not mark the repost as failed.
                message.setReplyCount(repostedMessage.getReplyCount() + 1);
            } catch (Exception ex) {
            }
        }
    }

    @Override
    protected void onComplete() {
        if (!quiet) {
            dismissDialog();
        }
    }

    @Override
    protected void onSuccess() {
        if (failed) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.repost_failure, Toast.LENGTH_LONG).show();
        } else {
            if (!quiet) {
                String msg = getActivity().getString(R.string.repost_sucess);
                Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
            // The two header flags are set only when a listener was supplied.
            if (listener != null) {
                listener.onReposted(message, repostedMessage);

                // The flag keys are built by InviteSharer from HAUS_HEADER_1 and HAUS_HEADER_2,
                // and both are set for the current user.
                AppPreferences.ensureShowFlag(getActivity(), AppPreferences.getCurrentUserFromContext(getActivity()), InviteSharer.dismissableMessageKey("HAUS_HEADER_1"));
                AppPreferences.ensureShowFlag(getActivity(), AppPreferences.getCurrentUserFromContext(getActivity()), InviteSharer.dismissableMessageKey("HAUS_HEADER_2"));
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!quiet) {
            showLoadingDialog(R.string.repost_progress_title, R.string.please_wait_message);
        }
    }

}
