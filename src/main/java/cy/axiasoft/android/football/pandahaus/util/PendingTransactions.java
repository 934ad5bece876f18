/*
 * Keeps pending transactions as JSON strings inside one preference entry, in the same preference
 * file RefreshFlags uses. Each method loads the whole set through PrefsStore, and add and remove
 * write the whole set back. Transactions are found for removal by matching their id in the stored
 * text rather than by parsing.
 */
package cy.axiasoft.android.football.pandahaus.util;

import android.content.Context;

import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.stellar.Transaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PendingTransactions {

    private static final String PENDING_STELLAR_TRANSACTIONS = "PENDING_STELLAR_TRANSACTIONS";
    private static final String PREFS = "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs";

    public static void addPendingTransaction(Context context, JSONObject transactionJson) {
        if (transactionJson == null) {
            return;
        }

        Set<String> pendingTransactions = PrefsStore.getStringSet(PENDING_STELLAR_TRANSACTIONS, PREFS, context);
        // JSON text equal to an entry already stored leaves the set unchanged.
        pendingTransactions.add(transactionJson.toString());

        PrefsStore.putStringSet(PENDING_STELLAR_TRANSACTIONS, pendingTransactions, PREFS, context);
    }

    public static List<Transaction> getPendingTransactions(Context context) {
        List<Transaction> transactions = new ArrayList<>();
        Set<String> pendingTransactions = PrefsStore.getStringSet(PENDING_STELLAR_TRANSACTIONS, PREFS, context);

        // Order follows the HashSet, not the order of adding; an entry that fails to parse is
        // printed and left out.
        for(String t : pendingTransactions) {
            try {
                Transaction transaction = CoreEntityFactory.parseTransaction(new JSONObject(t));
                transactions.add(transaction);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return transactions;
    }

    public static void removePendingTransaction(Context context, Long transactionId) {
        if (transactionId == null) {
            return;
        }

        Set<String> pendingTransactions = PrefsStore.getStringSet(PENDING_STELLAR_TRANSACTIONS, PREFS, context);
        // Matches the key and number as JSONObject.toString writes them, and the lookahead blocks
        // prefix hits: id 12 finds "transactionId":12, but not "transactionId":123.
        Pattern idPattern = Pattern.compile(Pattern.quote("\"transactionId\":" + transactionId) + "(?!\\d)");
        for(String t: pendingTransactions) {
            if (idPattern.matcher(t).find()) {
                // Breaking right after the removal stops iterating a set that was just changed, so
                // only the first matching entry goes.
                pendingTransactions.remove(t);
                break;
            }
        }

        // A set emptied by this removal is stored as null, which deletes the entry.
        PrefsStore.putStringSet(PENDING_STELLAR_TRANSACTIONS, pendingTransactions, PREFS, context);
    }

}
