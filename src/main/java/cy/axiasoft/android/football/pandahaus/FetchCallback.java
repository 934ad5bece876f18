/*
 * Receives ActiveGameTask's result. For a config with an endpoint it records it as mass's active
 * game, resets the tick counter RefreshRunnable uses to expire it, shows the overlay and floating
 * image, animates the image to a random spot and wires its click. A null config or endpoint
 * changes nothing.
 */
package cy.axiasoft.android.football.pandahaus;

import android.util.DisplayMetrics;
import android.view.View;

import cy.axiasoft.android.football.pandahaus.tasks.ActiveGameTask;
import cy.axiasoft.android.r360.core.model.SyncConfig;

import java.util.Random;

class FetchCallback implements ActiveGameTask.ActiveGameCallback {
    final RefreshRunnable refreshRunnable;

    FetchCallback(RefreshRunnable refreshRunnable) {
        this.refreshRunnable = refreshRunnable;
    }

    @Override
    public void onActiveGame(SyncConfig syncConfig) {
        if (syncConfig != null && syncConfig.getEndpoint() != null) {
            ConversationActivityHybridMass mass = refreshRunnable.tickTask.mass;
            mass.tickCount = 0;
            mass.activeGame = syncConfig;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            mass.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            Random rand = new Random();
            // x and y fall in [0, width) and [0, height) and are halved when animating, so the
            // image lands in the top-left quarter. For example, width 800 and nextFloat 0.5 give x
            // = 400, moved to 200.
            float x = rand.nextFloat() * mass.container.getWidth();
            float y = rand.nextFloat() * mass.container.getHeight();

            mass.overlay.start();
            mass.floatingImage.setVisibility(View.VISIBLE);
            mass.floatingImage.animate()
                    .x(x / 2)
                    .y(y / 2)
                    .setDuration(500L).start();

            mass.floatingImage.setOnClickListener(new ItemClickListener(this, syncConfig));
        }
    }
}
