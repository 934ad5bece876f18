/*
 * Reports a post as spam in one of two ways and tells a listener whether the server accepted it. A
 * user whose role reaches moderator level in a group confirms the spam directly through a request
 * to the spam path carrying the post's id. Every other user sends a vote form with thread,
 * message, group and cause fields. runInBackground sets success, onPreExecute shows a loading
 * dialog that onComplete dismisses, and onSuccess passes the post and the flag to the listener.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Post2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReportThreadTask extends ApiTask {
    private Post2 thread;
    private ReportListener listener;
    boolean success = false;
    private MemberRole role;
    String reportCause = null;
    boolean fromMessage;

    public ReportThreadTask(AbstractActivity activity, Post2 thread, boolean fromMessage,
                            String reportCause, MemberRole memberRole, ReportListener listener) {
        super(activity);
        this.thread = thread;
        this.reportCause = reportCause;
        this.listener = listener;
        this.fromMessage = fromMessage;
        this.role = memberRole;
    }

    @Override
    protected void runInBackground() {
        Contact currentUser = AppPreferences.getCurrentUserFromContext(getActivity());
        // With no current user or no post, success is left false and no request is sent.
        if (currentUser == null || thread == null) {
            this.success = false;
            return;
        }
        try {
            Long spamId = thread.getId();
            Long groupId = thread.getGroupId();
            // The direct route needs a group id, a role, and a level at least MODERATOR's; a post
            // outside any group always goes the vote route, even for moderators.
            boolean isHead = groupId != null && role != null && role.getLevel() >= MemberRole.MODERATOR.getLevel();
            // group moderators confirm the spam directly
            if (isHead) {
                // A thread report confirms the parent's id, falling back to the post's own id when
                // it has no parent; a message report confirms the post's id.
                if (!fromMessage) {
                    spamId = thread.getParentId();
                    if (spamId == null) {
                        spamId = thread.getId();
                    }
                }
                List<Pair<String, String>> params = new ArrayList<>();
                params.add(new Pair<>("action", "confirmSpam"));
                StringBuilder path = new StringBuilder("intranet/messages/spam/");
                path.append(spamId).append("?ts=").append(System.nanoTime());
                JSONObject json = getService().postFormObject(path.toString(), params, false);
                // optBoolean gives false when "success" is missing; a null response throws here
                // and is caught below as a failure.
                this.success = json.optBoolean("success");
            } else {
                // other users vote for the report
                List<Pair<String, String>> params = new ArrayList<>();
                params.add(new Pair<>("action", "voteSpam"));
                // A message report sends the discussion id as thread and the post id as message; a
                // thread report sends the discussion id, or the post's own id when the discussion
                // id is null.
                if (fromMessage) {
                    params.add(new Pair<>("threadId", "" + thread.getDiscussionId()));
                    params.add(new Pair<>("messageId", "" + spamId));
                } else {
                    Long threadId = (thread.getDiscussionId() != null) ? thread.getDiscussionId() : spamId;
                    params.add(new Pair<>("threadId", "" + threadId));
                }
                // The group id and the report cause are only sent when they are not null.
                if (groupId != null) {
                    params.add(new Pair<>("groupId", "" + groupId));
                }
                if (reportCause != null) {
                    params.add(new Pair<>("spamReportCause", reportCause));
                }
                StringBuilder path = new StringBuilder("intranet/messages/spam/");
                path.append("?ts=").append(System.nanoTime());
                JSONObject json = getService().postFormObject(path.toString(), params, false);
                this.success = json.optBoolean("success");
            }
        } catch (Exception e) {
            // Any exception, service errors included, is logged and becomes success false; the
            // listener gets no error text.
            Logger.logWarning("ReportThreadTask", e.getMessage(), e);
            this.success = false;
        }
    }

    @Override
    protected void onPreExecute() {
        showLoadingDialog(R.string.reporting_post_title, R.string.please_wait_message);
    }

    @Override
    protected void onServiceError() {
    }

    @Override
    protected void onComplete() {
        dismissDialog();
    }

    @Override
    protected void onSuccess() {
        if (listener != null) {
            listener.onReported(thread, success);
        }
    }

    public interface ReportListener {
        void onReported(Post2 post, boolean success);
    }
}
