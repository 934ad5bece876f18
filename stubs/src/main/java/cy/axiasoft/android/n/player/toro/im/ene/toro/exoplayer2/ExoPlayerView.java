// Stand-in for the player view of the app's embedded Toro video-list library
// (cy.axiasoft.android.n.player.toro...; the copy's source is not in the tree): a frame that shows
// the video of the ExoPlayer it holds on a TextureView. Only the members the app calls, plus the
// ones the player holder (ExoVideoViewHolder) uses to give it a player.
package cy.axiasoft.android.n.player.toro.im.ene.toro.exoplayer2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class ExoPlayerView extends FrameLayout {
    private final TextureView textureView;
    private SimpleExoPlayer player;

    public ExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The player shown here, or null when none is set. */
    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /** Shows the player's video here; null detaches the current one. */
    public void setPlayer(SimpleExoPlayer newPlayer) {
        if (player == newPlayer) return;
        if (player != null) player.clearVideoTextureView(textureView);
        player = newPlayer;
        if (player != null) player.setVideoTextureView(textureView);
    }

    public void setVolume(float volume) {
        if (player != null) player.setVolume(volume);
    }

    /** Seeks the player to the position in milliseconds. */
    public void seekTo(long positionMs) {
        if (player != null) player.seekTo(positionMs);
    }

    /** Whether the player is playing. */
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Pauses the player. */
    public void pause() {
        if (player != null) player.setPlayWhenReady(false);
    }
}
