/*
 * Handles results of the Facebook login that configureFacebookAssociation starts, after
 * EditPreferencesActivity routes them through its CallbackManager. Cancel and error both log the
 * SDK out, and error also shows a toast. Success passes the new token to FacebookAssociateTask,
 * whose AssociationCallback updates the screen.
 */
package cy.axiasoft.android.football.pandahaus;

import com.facebook.FacebookException;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import cy.axiasoft.android.football.pandahaus.tasks.FacebookAssociateTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {

    final EditPreferencesActivity activity;
    final EditPreferencesActivity.PreferencesFragment fragment;

    FacebookLoginCallback(final EditPreferencesActivity activity,
                          final EditPreferencesActivity.PreferencesFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onError(FacebookException exception) {
        LoginManager.getInstance().logOut();

        ToastUtil.showShortResource(activity.getActivity(), R.string.facebook_login_error);
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // associate the Facebook token with the account
        String token = loginResult.getAccessToken().getToken();
        // The task gets the hosting activity and an AssociationCallback wrapping this object,
        // through which it reaches both the activity and the fragment when it finishes.
        new FacebookAssociateTask(activity.getActivity(), token, new AssociationCallback(this)).execute();
    }
}
