/*
 * When the success dialog of the auth-code path closes, this listener hands the Transaction back
 * to whoever started the host activity. It returns RESULT_OK with a "rebate" flag set, then hides
 * the keyboard and finishes the activity. The activity is reached through the
 * ProcessResultCallback, ItemBonusInputCallback and BonusRequestCallback chain.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import cy.axiasoft.android.r360.core.stellar.Transaction;

class ItemBonusRebateDismissListener implements DialogInterface.OnDismissListener {

    final ProcessResultCallback processResultCallback;
    final Transaction transaction;

    ItemBonusRebateDismissListener(ProcessResultCallback processResultCallback, Transaction transaction) {
        this.processResultCallback = processResultCallback;
        this.transaction = transaction;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intent intent = processResultCallback.inputCallback.callback.fragment.getHostActivity().getIntent();

        // getIntent can return null, and a fresh Intent keeps putExtra and setResult working.
        if(intent == null) {
            intent = new Intent();
        }

        // store the Transaction object that represents the transaction
        intent.putExtra(Transaction.class.getCanonicalName(), transaction);
        // Unlike the pending path, this result is marked as a rebate as well as carrying the
        // transaction.
        intent.putExtra("rebate", true);
        // setResult must come before finish for the result to reach the caller.
        processResultCallback.inputCallback.callback.fragment.getHostActivity().setResult(Activity.RESULT_OK,intent);
        processResultCallback.inputCallback.callback.fragment.getHostActivity().hideKeyboard(null);
        processResultCallback.inputCallback.callback.fragment.getHostActivity().finish();
    }
}
