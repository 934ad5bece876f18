/*
 * Takes the email typed into a text prompt and, when it passes InviteSharer.isValidEmail, retries
 * registration with it, the activity's codes and the stored Facebook token, routing the outcome
 * back to the activity through SocialRegistrationListener.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.tasks.RegisterTask;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.view.TextPromptDialogFragment;

class EmailInputHandler implements TextPromptDialogFragment.TextConfirmListener {

    final RegisterActivityEmail activity;
    final String facebookToken;

    EmailInputHandler(RegisterActivityEmail activity, String facebookToken) {
        this.activity = activity;
        this.facebookToken = facebookToken;
    }

    @Override
    public void onConfirm(String email) {
        // Null or rejected input is ignored and nothing further happens.
        if (email != null && InviteSharer.isValidEmail(email)) {
            new RegisterTask(activity.getActivity(), activity.clubShortcutCode, activity.displayCode, null, email, null, null, facebookToken,
                    new SocialRegistrationListener(EmailInputHandler.this)).start();
        }
    }
}
