/*
 * Forwards the outcome of the registration retried from the email prompt to that prompt's
 * LoginActivity: onTogglesChanged leads to onLoginSuccess, onTabSelected to onFacebookLoginError
 * with the same token, and onTabReselected to showProgressMessage.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.listeners.DualToggleListener;

class RegistrationCallback implements DualToggleListener {
    final EmailPromptCallback promptCallback;

    RegistrationCallback(EmailPromptCallback promptCallback) {
        this.promptCallback = promptCallback;
    }

    @Override
    public void onTogglesChanged(boolean firstToggleState, boolean secondToggleState) {
        promptCallback.activity.onLoginSuccess();
    }

    @Override
    public void onTabSelected(int messageResource) {
        promptCallback.activity.onFacebookLoginError(messageResource, promptCallback.facebookToken);
    }

    @Override
    public void onTabReselected(int messageResource2) {
        promptCallback.activity.showProgressMessage(messageResource2);
    }
}
