/*
 * Background job that checks each locally stored pending Stellar transfer with the server and
 * clears it once it is resolved. Each pending entry with a positive sequence is looked up at
 * stellar/transfer/internal/<sequence>. A processed result is removed from the pending list, shown
 * as a notification and collected for the broadcast. An unprocessed one gets a first-seen time
 * under TIME_<sequence> and is dropped after 30 minutes. The server may also return the
 * transaction inside a ServiceException message, which is parsed the same way. Every run with a
 * non-null intent ends with a PENDING_TRANSACTION_UPDATE broadcast of the completed list, even
 * when that list is empty.
 */
package cy.axiasoft.android.football.pandahaus.service;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.util.NotificationHelper;
import cy.axiasoft.android.football.pandahaus.util.PendingTransactions;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.stellar.Transaction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PendingTransactionsService extends TaggedJobIntentService {
    public final static String TAG = PendingTransactionsService.class.getSimpleName();

    private final static int jobId =
            PendingTransactionsService.class.getSimpleName().hashCode();


    /**
     * The completed transactions go out as a serializable ArrayList under TRANSACTIONS_COMPLETED,
     * and the list may be empty.
     */
    private void broadcastCompletedTransactions(final ArrayList<Transaction> completed) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(PENDING_TRANSACTION_UPDATE);
        broadcastIntent.putExtra(TRANSACTIONS_COMPLETED, completed);

        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if(intent==null) {
            return;
        }
        final Session session = ApiClientHolder.getClient(this.getApplicationContext());
        final List<Transaction> pendingTransactions = PendingTransactions.getPendingTransactions(this.getApplicationContext());
        final ArrayList<Transaction> completed = new ArrayList<Transaction>();
        if (pendingTransactions != null && pendingTransactions.size() > 0) {

            for (final Transaction trans : pendingTransactions) {
                // Entries with a null or non-positive sequence are skipped and stay in the pending
                // list.
                if (trans.getSequence() != null && trans.getSequence() > 0) {
                    try {
                        final JSONObject result = session.getObjectWithFlag("stellar/transfer/internal/" + trans.getSequence(), false);

                        // A response without txEnvelope leaves the entry untouched, so it is
                        // checked again on the next run.
                        if (result != null && result.has("txEnvelope")) {
                            final Transaction transaction = CoreEntityFactory.parseTransaction(result);
                            if (transaction != null && transaction.isProcessed()) {
                                //broadcast that we are done with checking
                                completed.add(transaction);
                                // Removal uses the stored entry's sequence, while the notification
                                // uses the freshly parsed transaction.
                                PendingTransactions.removePendingTransaction(this.getApplicationContext(), trans.getSequence());
                                transaction.isSuccessful();
                                NotificationHelper.showTransactionNotification(getApplicationContext(), transaction);
                            } else if(transaction != null && !transaction.isProcessed()) {
                                //check if 30min passed
                                //if yes clean
                                long currentTime = System.currentTimeMillis();
                                // -10 is the default when no time is stored; any negative value
                                // means this run is the first to see the transaction pending, so
                                // the current time is saved.
                                long previousTime = PrefsStore.getLong("TIME_"+transaction.getSequence(), -10L,
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getApplicationContext());
                                if(previousTime<0) {
                                    //save time
                                    PrefsStore.putLong("TIME_"+transaction.getSequence(), System.currentTimeMillis(), "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getApplicationContext());

                                } else {
                                    //check if we should cancel it
                                    if((currentTime-previousTime)>Math.abs(1000*60*30) ){
                                        // 1000*60*30 is 1,800,000 ms, i.e. 30 minutes; once that
                                        // much time has passed since the first-seen time, the
                                        // timestamp and the pending entry are both removed, so the
                                        // transfer is no longer polled and no notification is
                                        // shown for it.
                                        PrefsStore.removePrefWithContext("TIME_"+transaction.getSequence(), "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getApplicationContext());
                                        PendingTransactions.removePendingTransaction(this.getApplicationContext(), trans.getSequence());
                                    }
                                }
                            }
                        }


                    } catch (ServiceException sE) {
                        // The error message may carry the transaction as JSON; the exception class
                        // prefix is stripped so the rest can be parsed as a JSON object.
                        String sEMsg = sE.getMessage();
                        if (sEMsg != null) {
                            if (sEMsg.contains("txEnvelope")) {
                                sEMsg = sEMsg.replace("cy.axiasoft.android.r360.core.ServiceException: ", "");
                                try {
                                    // Message text that is not valid JSON is ignored and the entry
                                    // stays pending.
                                    final JSONObject jsException = new JSONObject(sEMsg);
                                    final Transaction transaction = CoreEntityFactory.parseTransaction(jsException);
                                    // An unprocessed transaction from the error follows the same
                                    // first-seen and 30-minute rule as above; one that reports not
                                    // successful is removed at once, with no notification and no
                                    // place in the broadcast list.
                                    if (transaction != null && !transaction.isProcessed()) {
                                        //check if 30min passed
                                        //if yes clean

                                        long currentTime = System.currentTimeMillis();
                                        long previousTime = PrefsStore.getLong("TIME_"+transaction.getSequence(), -10L,
                                                "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getApplicationContext());
                                        if(previousTime<0) {
                                            //save time
                                            PrefsStore.putLong("TIME_"+transaction.getSequence(), System.currentTimeMillis(), "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getApplicationContext());

                                        } else {
                                            //check if we should cancel it
                                            if((currentTime-previousTime)>Math.abs(1000*60*30) ){
                                                PrefsStore.removePrefWithContext("TIME_"+transaction.getSequence(), "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getApplicationContext());
                                                PendingTransactions.removePendingTransaction(this.getApplicationContext(), trans.getSequence());
                                            }
                                        }

                                    } else if(transaction!=null && !transaction.isSuccessful()){
                                        //we have a failed but processed transaction
                                        PendingTransactions.removePendingTransaction(this.getApplicationContext(), trans.getSequence());
                                    }
                                } catch (JSONException jsE) {
                                }

                            }


                        }
                    } catch (Exception ex) {

                    }

                }

            }
        }
        //broadcast result back
        broadcastCompletedTransactions(completed);

    }

    @Override
    protected String getTag() {
        return TAG;
    }



    /**
     * Action of the result broadcast; receivers read the list under TRANSACTIONS_COMPLETED.
     */
    public final static String PENDING_TRANSACTION_UPDATE = "cy.axiasoft.android.football.pandahaus.PendingTransactionsService.TRANSACTIONS_UPDATE";

    public final static String TRANSACTIONS_COMPLETED = "cy.axiasoft.android.football.pandahaus.PendingTransactionsService.TRANSACTIONS_COMPLETED";


}
