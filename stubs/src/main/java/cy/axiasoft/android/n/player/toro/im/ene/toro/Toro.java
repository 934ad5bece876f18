// Stand-in for the manager of the app's embedded Toro video-list library (the core classes of
// that copy appear under an obfuscated package; the source of the copy is not in the tree).
// init(app) initialises it; register(view, adapter) attaches a RecyclerView so that, whenever its scrolling
// settles, the player holder (…toro.exoplayer2.ExoVideoViewHolder) that most wants to play is started and any
// other is paused; pause(view) pauses the view's player and stops picking; resume(view) picks again.
package cy.axiasoft.android.n.player.toro.im.ene.toro;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import cy.axiasoft.android.n.player.toro.im.ene.toro.exoplayer2.ExoVideoViewHolder;

import java.util.Map;
import java.util.WeakHashMap;

public final class Toro {
    private static Application application;
    private static final Map<RecyclerView, State> states = new WeakHashMap<>();

    private Toro() {
    }

    private static final class State extends RecyclerView.OnScrollListener {
        final RecyclerView view;
        boolean active = true;
        ExoVideoViewHolder playing;

        State(RecyclerView view) {
            this.view = view;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) pick();
        }

        void pick() {
            if (!active) return;
            ExoVideoViewHolder best = null;
            float bestOffset = 0f;
            for (int n = 0; n < view.getChildCount(); n++) {
                RecyclerView.ViewHolder holder = view.getChildViewHolder(view.getChildAt(n));
                if (holder instanceof ExoVideoViewHolder) {
                    ExoVideoViewHolder player = (ExoVideoViewHolder) holder;
                    float offset = player.visibleAreaOffset();
                    if (player.wantsToPlay() && offset > bestOffset) {
                        best = player;
                        bestOffset = offset;
                    }
                }
            }
            if (playing != null && playing != best) playing.pause();
            playing = best;
            if (best != null && !best.isPlaying()) best.start();
        }

        void rest() {
            active = false;
            if (playing != null) playing.pause();
        }
    }

    /** Initialises the manager for the application. */
    public static void init(Application app) {
        application = app;
    }

    /** Attaches the view (showing the adapter) so that its player holders are played. The
     *  adapter is not set on the view here: the callers set it themselves. */
    public static void register(RecyclerView view, RecyclerView.Adapter adapter) {
        State state = states.get(view);
        if (state == null) {
            state = new State(view);
            states.put(view, state);
            view.addOnScrollListener(state);
        }
        state.active = true;
        final State picked = state;
        view.post(picked::pick);
    }

    /** Pauses the view's player and stops picking until resume(view). */
    public static void pause(RecyclerView view) {
        State state = states.get(view);
        if (state != null) state.rest();
    }

    /** Picks a player again for a view attached before. */
    public static void resume(RecyclerView view) {
        State state = states.get(view);
        if (state != null) {
            state.active = true;
            view.post(state::pick);
        }
    }
}
