/*
 * Finishes the NFT activity when the burn confirmation dialog is dismissed, reaching it through
 * the confirm, action and click listener chain.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.DialogInterface;

class BurnDismissListener implements DialogInterface.OnDismissListener
{
  final BurnConfirmListener confirmListener;
  
  BurnDismissListener(final BurnConfirmListener confirmListener)
  {
    this.confirmListener = confirmListener;
  }
  
  @Override
  public void onDismiss(DialogInterface dialog)
  {
    confirmListener.actionListener.clickListener.activity.finish();
  }
}
