/*
 * Reports the outcome of a FacebookAssociateTask on the settings screen, reaching the activity and
 * fragment through the FacebookLoginCallback that created it. On success it shows a toast and
 * reruns configureFacebookAssociation; on failure it shows a toast with the error.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.tasks.FacebookAssociateTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;

class AssociationCallback implements FacebookAssociateTask.FacebookCallback {

    final FacebookLoginCallback loginCallback;

    AssociationCallback(final FacebookLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onAssociated(boolean associated, String message) {
        if (associated) {
            ToastUtil.showShortResource(loginCallback.activity.getActivity(), R.string.facebook_association_success);
            loginCallback.activity.configureFacebookAssociation(loginCallback.fragment);
        } else {
            // The server message is shown when present; a null message falls back to the generic
            // error string, so every failure produces a toast.
            if (message != null) {
                ToastUtil.showShortText(loginCallback.activity.getActivity(), message);
            } else {
                ToastUtil.showShortResource(loginCallback.activity.getActivity(), R.string.facebook_association_error);
            }
        }
    }
}
