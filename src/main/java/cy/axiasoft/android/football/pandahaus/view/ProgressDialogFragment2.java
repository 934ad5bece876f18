/*
 * Shows an untitled, buttonless dialog holding the fb_progress_dialog layout that neither the back
 * key nor an outside touch can close. Callers close it with dismissIfShowing, which finds it by
 * the class-name tag that getDialogTag returns.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;

public class ProgressDialogFragment2 extends BaseDialogFragment {
  private static final String TAG = ProgressDialogFragment2.class.getSimpleName();

  public static ProgressDialogFragment2 newInstance() {
    ProgressDialogFragment2 progressDialogFragment = new ProgressDialogFragment2();
    Bundle args = new Bundle();
    progressDialogFragment.setArguments(args);
    return progressDialogFragment;
  }

  /**
   * dismissAllowingStateLoss lets this run even after the host has saved its state; with no
   * fragment under the tag it does nothing.
   */
  public static void dismissIfShowing(FragmentManager fm) {
    Fragment fragment = fm.findFragmentByTag(TAG);
    if (fragment != null && fragment instanceof ProgressDialogFragment2) {
      ((ProgressDialogFragment2) fragment).dismissAllowingStateLoss();
    }
  }


  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    StyledAlertDialog builder = new StyledAlertDialog(getActivity());
    View root = getInflater().inflate(R.layout.fb_progress_dialog, null, false);
    int paddingX = AppUtils.dpToPx(getResources(), 5);
    int paddingY = AppUtils.dpToPx(getResources(), 25);
    builder.setView(root, paddingX, paddingY, paddingX, paddingY);
    builder.setCustomTitle(null);
    // Disable dismiss on touch outside
    builder.setCancelable(false);
    builder.setAutoDismiss(false);
    builder.setCanceledOnTouchOutside(false);
    return builder;
  }

  @Override
  public String getDialogTag() {
    return TAG;
  }
}
