/*
 * Handles the continue tap on the chat showcase overlay. It fades that overlay out over 200 ms and
 * passes the end of the fade to ChatDismissListener.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;

class ChatContinueListener implements View.OnClickListener {
    final ChatShowcase showcase;
    final View view;

    ChatContinueListener(ChatShowcase showcase, View view) {
        this.showcase = showcase;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        // Animates the stored overlay held in the field, not the clicked button passed in as the
        // parameter.
        this.view.animate()
                .alpha(0f)
                .setDuration(200)
                .setListener(new ChatDismissListener(this));
    }
}
