/*
 * Forwards a registration task's callbacks to the handler's activity: toggle changes open the next
 * screen, onTabSelected reports an error together with the handler's token, and onTabReselected
 * shows progress text.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.listeners.DualToggleListener;

class SocialRegistrationListener implements DualToggleListener {

    final EmailInputHandler handler;

    SocialRegistrationListener(EmailInputHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onTogglesChanged(boolean finish, boolean subscribe) {
        handler.activity.openNextScreen(finish);
    }

    @Override
    public void onTabSelected(int errorMessageResId) {
        handler.activity.handleRegistrationError(errorMessageResId, handler.facebookToken);
    }

    @Override
    public void onTabReselected(int messageResId) {
        handler.activity.showProgressMessage(messageResId);
    }


}
