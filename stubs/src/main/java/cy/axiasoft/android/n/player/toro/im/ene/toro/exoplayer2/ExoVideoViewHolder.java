// Stand-in for the ExoPlayer holder base of the app's embedded Toro video-list library
// (cy.axiasoft.android.n.player.toro...; the copy's source is not in the tree). A holder whose
// layout has a player view (found by w(root)) plays the source x() gives when the Toro manager
// (…toro.Toro) picks it; the playback callbacks b/l/o/m/r tell the subclass what happened.
package cy.axiasoft.android.n.player.toro.im.ene.toro.exoplayer2;

import android.graphics.Rect;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;

public abstract class ExoVideoViewHolder extends cy.axiasoft.android.n.player.toro.im.ene.toro.ToroAdapter.ViewHolder {
    /** The player view of this holder, or null when its layout has none. */
    protected ExoPlayerView q_3;
    private boolean prepared;

    public ExoVideoViewHolder(View itemView) {
        super(itemView);
    }

    /** Finds the player view in the holder's layout; null when there is none. */
    protected abstract ExoPlayerView w(View root);

    /** The source to play, or null when the bound item has no media. */
    protected abstract MediaSource x();

    @Override
    protected void bind(androidx.recyclerview.widget.RecyclerView.Adapter adapter, Object item) {
    }

    /** Looks the player view up before the holder is bound. */
    @Override
    protected void onBinding() {
        q_3 = w(itemView);
    }

    @Override
    protected void onDetached() {
        r();
    }

    @Override
    protected void onRecycled() {
        r();
    }

    /** Called once the player is ready after preparing. */
    public void b() {
    }

    /** Called when playback starts. */
    public void l() {
    }

    /** Called when playback pauses. */
    public void o() {
    }

    /** Called when playback reaches the end. */
    public void m() {
    }

    /** Stops playback and releases the player. */
    public void r() {
        if (q_3 != null && q_3.getPlayer() != null) {
            SimpleExoPlayer player = q_3.getPlayer();
            q_3.setPlayer(null);
            player.release();
        }
        prepared = false;
    }

    /** An id of the media of this holder, or null. */
    public String e() {
        return null;
    }

    /** Whether this holder wants to play: at least 3/4 of its player view shows. */
    public boolean h() {
        return i() >= 0.75f;
    }

    /** The visible part of the player view (or of the item when it has none), 0..1. */
    public float i() {
        View view = q_3 != null ? q_3 : itemView;
        if (view.getHeight() <= 0 || !view.isShown()) return 0f;
        Rect rect = new Rect();
        if (!view.getLocalVisibleRect(rect)) return 0f;
        return rect.height() / (float) view.getHeight();
    }

    /** Prepares the player if needed and plays. */
    public void start() {
        if (q_3 == null) q_3 = w(itemView);
        if (q_3 == null) return;
        SimpleExoPlayer player = q_3.getPlayer();
        if (player == null) {
            MediaSource source = x();
            if (source == null) return;
            player = new SimpleExoPlayer.Builder(itemView.getContext()).build();
            player.addListener(new Player.EventListener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    if (state == Player.STATE_READY && !prepared) {
                        prepared = true;
                        b();
                    } else if (state == Player.STATE_ENDED) {
                        m();
                    }
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    if (isPlaying) l();
                    else o();
                }
            });
            q_3.setPlayer(player);
            player.setMediaSource(source);
            player.prepare();
        }
        player.setPlayWhenReady(true);
    }

    public void pause() {
        if (q_3 != null && q_3.getPlayer() != null) q_3.getPlayer().setPlayWhenReady(false);
    }

    public boolean isPlaying() {
        return q_3 != null && q_3.f();
    }

    /** Seeks to the position in milliseconds. */
    public void f(long positionMs) {
        if (q_3 != null) q_3.j(positionMs);
    }

    public long getDuration() {
        return q_3 != null && q_3.getPlayer() != null ? q_3.getPlayer().getDuration() : -1L;
    }

    public long getCurrentPosition() {
        return q_3 != null && q_3.getPlayer() != null ? q_3.getPlayer().getCurrentPosition() : 0L;
    }
}
