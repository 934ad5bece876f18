/*
 * Accepts the address typed into the email prompt that LoginActivity shows when a Facebook
 * registration reports no email. It then retries registration with that address and the stored
 * Facebook token.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.tasks.RegisterTask;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.view.TextPromptDialogFragment;

class EmailPromptCallback implements TextPromptDialogFragment.TextConfirmListener {
    final LoginActivity activity;
    final String facebookToken;

    EmailPromptCallback(LoginActivity activity, String facebookToken) {
        this.activity = activity;
        this.facebookToken = facebookToken;
    }

    @Override
    public void onConfirm(String txt) {
        // Null or invalid input is dropped with no message. A valid address starts a RegisterTask
        // whose results return through RegistrationCallback.
        if (txt != null && InviteSharer.isValidEmail(txt)) {
            (new RegisterTask(activity.getActivity(), null, activity.displayCode, null, txt, null, null, facebookToken, new RegistrationCallback(EmailPromptCallback.this))).start();
        }
    }
}
