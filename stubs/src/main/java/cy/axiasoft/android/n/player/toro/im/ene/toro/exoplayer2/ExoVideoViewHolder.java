// Stand-in for the ExoPlayer holder base of the app's embedded Toro video-list library
// (cy.axiasoft.android.n.player.toro...; the copy's source is not in the tree). A holder whose
// layout has a player view (found by findPlayerView(root)) plays the source getMediaSource() gives when the Toro manager
// (…toro.Toro) picks it; the playback callbacks onVideoPrepared/onPlaybackStarted/onPlaybackPaused/onPlaybackCompleted/releasePlayer tell the subclass what happened.
package cy.axiasoft.android.n.player.toro.im.ene.toro.exoplayer2;

import android.graphics.Rect;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;

public abstract class ExoVideoViewHolder extends cy.axiasoft.android.n.player.toro.im.ene.toro.ToroAdapter.ViewHolder {
    /** The player view of this holder, or null when its layout has none. */
    protected ExoPlayerView playerView;
    private boolean prepared;

    public ExoVideoViewHolder(View itemView) {
        super(itemView);
    }

    /** Finds the player view in the holder's layout; null when there is none. */
    protected abstract ExoPlayerView findPlayerView(View root);

    /** The source to play, or null when the bound item has no media. */
    protected abstract MediaSource getMediaSource();

    @Override
    protected void bind(androidx.recyclerview.widget.RecyclerView.Adapter adapter, Object item) {
    }

    /** Looks the player view up before the holder is bound. */
    @Override
    protected void onBinding() {
        playerView = findPlayerView(itemView);
    }

    @Override
    protected void onDetached() {
        releasePlayer();
    }

    @Override
    protected void onRecycled() {
        releasePlayer();
    }

    /** Called once the player is ready after preparing. */
    public void onVideoPrepared() {
    }

    /** Called when playback starts. */
    public void onPlaybackStarted() {
    }

    /** Called when playback pauses. */
    public void onPlaybackPaused() {
    }

    /** Called when playback reaches the end. */
    public void onPlaybackCompleted() {
    }

    /** Stops playback and releases the player. */
    public void releasePlayer() {
        if (playerView != null && playerView.getPlayer() != null) {
            SimpleExoPlayer player = playerView.getPlayer();
            playerView.setPlayer(null);
            player.release();
        }
        prepared = false;
    }

    /** An id of the media of this holder, or null. */
    public String getMediaId() {
        return null;
    }

    /** Whether this holder wants to play: at least 3/4 of its player view shows. */
    public boolean wantsToPlay() {
        return visibleAreaOffset() >= 0.75f;
    }

    /** The visible part of the player view (or of the item when it has none), 0..1. */
    public float visibleAreaOffset() {
        View view = playerView != null ? playerView : itemView;
        if (view.getHeight() <= 0 || !view.isShown()) return 0f;
        Rect rect = new Rect();
        if (!view.getLocalVisibleRect(rect)) return 0f;
        return rect.height() / (float) view.getHeight();
    }

    /** Prepares the player if needed and plays. */
    public void start() {
        if (playerView == null) playerView = findPlayerView(itemView);
        if (playerView == null) return;
        SimpleExoPlayer player = playerView.getPlayer();
        if (player == null) {
            MediaSource source = getMediaSource();
            if (source == null) return;
            player = new SimpleExoPlayer.Builder(itemView.getContext()).build();
            player.addListener(new Player.EventListener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    if (state == Player.STATE_READY && !prepared) {
                        prepared = true;
                        onVideoPrepared();
                    } else if (state == Player.STATE_ENDED) {
                        onPlaybackCompleted();
                    }
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    if (isPlaying) onPlaybackStarted();
                    else onPlaybackPaused();
                }
            });
            playerView.setPlayer(player);
            player.setMediaSource(source);
            player.prepare();
        }
        player.setPlayWhenReady(true);
    }

    public void pause() {
        if (playerView != null && playerView.getPlayer() != null) playerView.getPlayer().setPlayWhenReady(false);
    }

    public boolean isPlaying() {
        return playerView != null && playerView.isPlaying();
    }

    /** Seeks to the position in milliseconds. */
    public void seekTo(long positionMs) {
        if (playerView != null) playerView.seekTo(positionMs);
    }

    public long getDuration() {
        return playerView != null && playerView.getPlayer() != null ? playerView.getPlayer().getDuration() : -1L;
    }

    public long getCurrentPosition() {
        return playerView != null && playerView.getPlayer() != null ? playerView.getPlayer().getCurrentPosition() : 0L;
    }
}
