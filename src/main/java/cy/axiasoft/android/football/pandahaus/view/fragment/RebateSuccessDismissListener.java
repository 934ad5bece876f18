/*
 * Runs when the success dialog on the no-code path is closed. It returns the Transaction with
 * RESULT_OK and a "rebate" flag to whoever started the host activity, then hides the keyboard and
 * finishes the activity. The activity is reached through ProcessCallback and BonusRequestCallback.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import cy.axiasoft.android.r360.core.stellar.Transaction;

class RebateSuccessDismissListener implements DialogInterface.OnDismissListener {

    final ProcessCallback processCallback;
    final Transaction transaction;

    RebateSuccessDismissListener(ProcessCallback processCallback, Transaction transaction) {
        this.processCallback = processCallback;
        this.transaction = transaction;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intent intent = processCallback.callback.fragment.getHostActivity().getIntent();

        // getIntent may return null; a fresh Intent keeps the extras and setResult working.
        if(intent == null) {
            intent = new Intent();
        }

        // store the Transaction object that represents the transaction
        intent.putExtra(Transaction.class.getCanonicalName(), transaction);
        // Marks the result as a rebate alongside the transaction, unlike the pending listeners.
        intent.putExtra("rebate", true);
        processCallback.callback.fragment.getHostActivity().setResult(Activity.RESULT_OK,intent);
        processCallback.callback.fragment.getHostActivity().hideKeyboard(null);
        // Finishing after setResult delivers RESULT_OK to the caller.
        processCallback.callback.fragment.getHostActivity().finish();
    }
}
