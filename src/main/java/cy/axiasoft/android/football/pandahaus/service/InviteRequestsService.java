/*
 * IntentService that sends e-mail invitations for a serialized list of Member contacts in batches
 * of 200, skipping addresses the current user invited before. A flag in AppPreferences marks that
 * sending is in progress: a new intent is dropped while it is set, and it is cleared in a finally
 * block even when a batch throws. For each batch with new addresses it broadcasts START, posts the
 * form and records the sent addresses, then broadcasts FINISHED. At the end a toast on the main
 * thread reports the outcome, and when points were earned a separate thread refreshes the point
 * totals stored in the user's profile.
 */
package cy.axiasoft.android.football.pandahaus.service;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Member;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InviteRequestsService extends IntentService {

    public final static String TAG = InviteRequestsService.class.getSimpleName();

    /**
     * Created in onCreate, which runs on the main thread, so runnables posted here run there,
     * while onHandleIntent runs on the IntentService worker thread.
     */
    private Handler mainHandler;

    /**
     * Sent as the "what" extra of the status broadcast by their toString names; onHandleIntent
     * sends only START and FINISHED.
     */
    public static enum InviteStatus {
        START, FAIL, FINISHED;
    }


    /**
     * IntentService uses this name for its worker thread.
     */
    public InviteRequestsService() {
        super(TAG);
    }



    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (AppPreferences.isSendingInvitations(this.getApplicationContext())) {
            //dont send more
            return;
        }
        final Contact currentContact = AppPreferences.getCurrentUserFromContext(this.getApplicationContext());
        List<String> previouslyInvited = null;
        if (currentContact != null) {
            // Addresses this user already invited; when nobody is signed in it stays null and
            // every address is sent.
            previouslyInvited = AppPreferences.getInvitedMails(currentContact, this.getApplicationContext());
        }
        final Session session = ApiClientHolder.getClient(this.getApplicationContext());
        int points = 0;
        int contactsCount = 0;
        // The refresh flag under ShareActivity's REFRESH_PEOPLE_REQUESTS key is set before sending
        // starts, whatever the outcome of the batches.
        RefreshFlags.markRefresh(this.getApplicationContext(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS");
        try {
            AppPreferences.saveSendingInvitations(this.getApplicationContext(), true);
            // The intent must hold an ArrayList of Member under this key; joinType is optional.
            final ArrayList<Member> contacts = (ArrayList<Member>) intent.getSerializableExtra("cy.axiasoft.android.r360.core.model.Contact.list");
            String joinType = intent.getStringExtra("joinType");
            final int batchSize = 200;
            // The loop runs size / 200 + 1 times so a trailing partial batch is covered, e.g. 450
            // contacts give 0–200, 200–400 and 400–450, while exactly 400 gives a third, empty
            // batch that the size check skips.
            final int iterations = (contacts.size() / batchSize);
            for (int i = 0; i <= iterations; i++) {
                int from = i * batchSize;
                int to = from + batchSize;
                if (to > contacts.size()) {
                    to = contacts.size();
                }
                List<Member> batch = contacts.subList(from, to);
                if (batch.size() > 0) {
                    final ArrayList<String> mails = new ArrayList<String>();
                    List<Pair<String, String>> formParams = null;
                    formParams = new ArrayList<Pair<String, String>>();
                    for (int c = 0; c < batch.size(); c++) {
                        // Addresses are lower-cased and trimmed before the comparison with the
                        // invited list, so differences in case or spacing don't lead to a second
                        // invite.
                        String mail = batch.get(c).getDefaultMail().getAddress().toLowerCase().trim();
                        if (previouslyInvited == null || !previouslyInvited.contains(mail)) {
                            mails.add(mail);
                            // Each address becomes its own repeated "email" form field.
                            formParams.add(new Pair<String, String>("email", mail));
                            contactsCount++;
                        }

                    }

                    // joinType is added once per batch, and only when it is non-blank.
                    if (joinType != null && joinType.trim().length() > 0) {
                        formParams.add(new Pair<String, String>("joinType", joinType));
                    }

                    try {
                        // A batch whose addresses were all invited before makes no request and
                        // sends no START, but the finally block still broadcasts FINISHED for it,
                        // with an empty list.
                        if (mails.size() > 0) {

                            try {
                                //broadcast that we are starting to process
                                broadcastRequestStatus(mails, InviteStatus.START.toString());
                                JSONObject jsResult = session.postFormObject("invitation/invite", formParams, false);
                                // optInt gives 0 when the response has no points, so such a batch
                                // adds nothing to the total.
                                points += jsResult.optInt("points");
                                // Addresses are recorded only after a successful post, so those of
                                // a failed batch are not treated as invited by a later request.
                                AppPreferences.addInvitedMails(mails, currentContact, this.getApplicationContext());
                            } catch (ServiceException sE) {
                                sE.printStackTrace();
                            } catch (NetworkException nE) {
                                nE.printStackTrace();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } finally {
                        broadcastRequestStatus(mails, InviteStatus.FINISHED.toString());
                    }

                }

            }
        } finally {
            // Clearing the flag in finally keeps it from staying set when the loop throws, which
            // would make every later intent return at once.
            AppPreferences.saveSendingInvitations(this.getApplicationContext(), false);

        }
        final int pointsFinal = points;

        final int contactFinal = contactsCount;
        // contactFinal counts addresses submitted, not accepted; zero addresses and zero points
        // both end in the same "already invited" toast.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (contactFinal <= 0) {
                    ToastUtil.showLongText(InviteRequestsService.this.getApplicationContext(), "It seems that your friends have already been invited before.");
                } else {
                    if (pointsFinal <= 0) {
                        ToastUtil.showLongText(InviteRequestsService.this.getApplicationContext(), "It seems that your friends have already been invited before.");

                    } else {
                        ToastUtil.showLongText(InviteRequestsService.this.getApplicationContext(), "Invitations are sent! You got " + pointsFinal + " points!");
                        // The point totals are fetched on a new thread because this runnable runs
                        // on the main thread. Only the point fields present in the response are
                        // copied into the stored profile; a user without a profile is left as is,
                        // and any failure is ignored.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                        try {
                            JSONObject user = AppPreferences.getUserJson(getApplicationContext());
                            if (user != null) {
                                if (user.has("profile")) {
                                    JSONObject profile = user.getJSONObject("profile");
                                    Session session = ApiClientHolder.getClient(getApplicationContext());
                                    JSONObject points = session.getSessionObject("points?ts=" + System.currentTimeMillis(), false);
                                    if (points.has("pointsAvailable")) {
                                        profile.put("pointsAvailable", points.optLong("pointsAvailable"));
                                    }
                                    if (points.has("pointsTotal")) {
                                        profile.put("pointsTotal", points.optLong("pointsTotal"));
                                    }
                                    if (points.has("convertedPoints")) {
                                        profile.put("convertedPoints", points.optLong("convertedPoints"));
                                    }
                                    AppPreferences.saveUser(user, getApplicationContext());
                                }
                            }
                        } catch (Exception ex) {

                        }
                            }
                        }).start();
                    }
                }

            }
        });

    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Sends the batch's addresses and status name as a local broadcast with action
     * CONTACT_REQUEST_UPDATES and the default category.
     */
    private void broadcastRequestStatus(final ArrayList<String> mails, final String status) {
        Intent intent = new Intent();
        intent.setAction("cy.axiasoft.android.football.pandahaus.service.CONTACT_REQUEST_UPDATES");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putStringArrayListExtra("cy.axiasoft.android.r360.core.model.Contact.list", mails);
        intent.putExtra("what", status);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


}
