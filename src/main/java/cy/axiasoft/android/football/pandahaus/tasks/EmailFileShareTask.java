/*
 * Shares media files with contacts and then posts the files into each contact's conversation.
 * runInBackground builds one form: action=send, a fileId for each file not yet shared, and a
 * personUsername for each contact that has a non-empty username. It posts that form to files/ and
 * records the outcome in failed. Next, for each contact with a username, it resolves a
 * conversation Room and posts every file there through a PostTask that runs on the same thread.
 * onSuccess reads failed to decide whether the callback gets the original lists or nulls.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.EmailAccount;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Shares files with the selected contacts and posts them into each contact's conversation.
 */
public class EmailFileShareTask extends ApiTask {


    private ShareCallback callback;
    private List<MediaFile> files;
    private List<Member> contacts;
    /**
     * Only the files/ request can set this, so it stays false when no contact has a username and
     * nothing is sent.
     */
    private boolean failed = false;

    public EmailFileShareTask(AbstractActivity activity, List<MediaFile> share_files, List<Member> contacts, ShareCallback callback) {
        super(activity);
        this.callback = callback;
        this.files = share_files;
        this.contacts = contacts;
    }


    @Override
    protected void runInBackground() {
        List<AttachedFile> attached_files = new ArrayList<>();
        List<AttachedFile> fileNotShared = new ArrayList<>();
        List<Member> sharedContact = new ArrayList<>();
        List<Pair<String, String>> pairs = new ArrayList<>();

        // The action pair goes first, followed by the repeated fileId and personUsername pairs.
        pairs.add(new Pair<>("action", "send"));
        //if not shared already, put in to be shared list
        for (MediaFile m : files) {
            // Files that are already shared get no fileId entry; for example, three files with one
            // shared give two fileId pairs.
            if (!m.isShared()) {
                pairs.add(new Pair<>("fileId", "" + m.getId()));
                fileNotShared.add(new AttachedFile(m));
            }
        }

        boolean shareWithContacts = false;

        for (Member c : contacts) {
            // A contact with a username is added to the form and queued for the conversation step;
            // the continue skips the email branch for that contact.
            if (c.getUsername() != null && c.getUsername().length() > 0) {
                String username = c.getUsername();
                pairs.add(new Pair<>("personUsername", username));
                shareWithContacts = true;
                sharedContact.add(c);
                continue;
            }
            List<EmailAccount> emails = c.getEmails();
            if (null != emails) {
                for (EmailAccount word : emails) {
                }
            }
        }

        JSONObject json_response;

        // The request is made only if at least one username was added. A response without
        // "success" leaves failed unchanged, and a NetworkException sets it.
        if (shareWithContacts) {
            try {
                json_response = getService().postFormObject("files/", pairs, false);
                if (null != json_response) {
                    if (json_response.has("success")) {
                        boolean shared_flag = json_response.optBoolean("success");
                        failed = !shared_flag;
                    }
                }
            } catch (NetworkException e) {
                failed = true;
            }
        }


        // Unlike the form, which held only unshared files, this list holds every file, so
        // already-shared files are still posted into conversations.
        for (MediaFile doc : files) {
            attached_files.add(new AttachedFile(doc));
        }


        String subject = getActivity().getResources().getString(R.string.email_file_share_subject);
        String message = null;


        if (sharedContact.size() > 0) {
            for (Member cc : sharedContact) {
                Room cd = cc.getWorkItem();
                // With no work item on the contact, the conversations endpoint is queried for that
                // contactId with autoCreate=true.
                if (cd == null) {
                    try {
                        String contactId = String.valueOf(cc.getId());

                        JSONObject json = getService().getSessionObject("intranet/conversations/?contactId=" + contactId + "&viewMode=c&autoCreate=true", false);
                        if (null != json) {
                            if (json.has("contact")) {
                                Member uContact = new Member();
                                // The room is taken from the returned contact's work item. If
                                // there is none and the response has a groupId, a bare Room
                                // carrying only that id is used.
                                uContact = CoreEntityFactory.fillContact(uContact, json.getJSONObject("contact"));
                                if (null != uContact) {
                                    cd = uContact.getWorkItem();
                                    if (cd == null) {
                                        if (json.has("groupId")) {
                                            Long groupId = json.optLong("groupId");
                                            cd = new Room();
                                            cd.setId(groupId);
                                        }
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        // Any failure in the lookup leaves cd null, so this contact gets no post
                        // and the loop moves on to the next one.
                        e.printStackTrace();
                    }
                }


                if (cd != null) {
                    boolean altComment = false;
                    PostTask postTask = new PostTask((AbstractActivity) this.getActivity(), attached_files, subject, message, cd, null, null, altComment, false, null);
                    postTask.setLike(true);
                    postTask.setSilent(true);
                    // runInBackground is called directly, so the post runs on this task's thread
                    // before the next contact is handled, and its outcome does not change failed.
                    postTask.runInBackground();
                }
            }
        }

    }


    @Override
    protected void onComplete() {
        dismissDialog();
    }

    @Override
    protected void onSuccess() {
        // When the share failed, both callback arguments are null; a null callback is skipped.
        if (null != callback) {
            if (failed) {
                callback.onResult(null, null);
            } else {
                callback.onResult(files, contacts);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showLoadingDialog(R.string.processing_message, R.string.please_wait_message);
    }


    public interface ShareCallback {
        void onResult(List<MediaFile> files, List<Member> selected_contacts);
    }

}
