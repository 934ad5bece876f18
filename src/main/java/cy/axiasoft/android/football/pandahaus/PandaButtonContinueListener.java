/*
 * Handles the continue tap on the panda button showcase overlay. It fades that overlay out over
 * 200 ms and passes the end of the fade to PandaButtonDismissListener.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;

class PandaButtonContinueListener implements View.OnClickListener {
    final PandaButtonShowcase showcase;
    final View view;

    PandaButtonContinueListener(PandaButtonShowcase showcase, View view) {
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
                .setListener(new PandaButtonDismissListener(this));
    }
}
