package cy.axiasoft.android.football.pandahaus.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.source.MediaSource;

import cy.axiasoft.android.n.player.toro.im.ene.toro.exoplayer2.ExoVideoViewHolder;

import java.util.List;

/**
 * Base {@link cy.axiasoft.android.n.player.toro.im.ene.toro.exoplayer2.ExoVideoViewHolder} for our holders
 * taking care of mute and that
 */
public abstract class BasePlayerHolder extends ExoVideoViewHolder {
    /**
     * Starts true, so playback begins muted.
     */
    boolean muted;
    RecyclerView.Adapter adapter;
    public BasePlayerHolder(View itemView) {
        super(itemView);
        muted = true;
    }
    @SuppressWarnings("unused")
    public void setMediaSource(MediaSource mediaSource){
        // The stored source is what getMediaSource() returns. It stays null until this is called.
        this.mediaSource = mediaSource;
    }

    protected void toggleVolume(){
        // Dereferences playerView, so playerView must be non-null here. Volume is set to 1 or 0 to match the
        // flipped flag.
        if(playerView.getPlayer()!=null){
            if(muted){
                playerView.setVolume(1.0f);
                muted = false;
            }else {
                playerView.setVolume(0.0f);
                muted = true;
            }

        }
    }
    private MediaSource mediaSource;

    @Override
    public void onVideoPrepared() {
        // With playerView, this resets to muted at volume 0. Without it, muted becomes false.
        super.onVideoPrepared();
        if(playerView!=null){
            muted = true;
            playerView.setVolume(0.0f);
        } else {
            muted = false;
        }
    }

    @Override
    public void onPlaybackCompleted() {
        // Does nothing when playerView is null.
        if(playerView!=null)
            playerView.seekTo(0L);
    }

    @Override
    protected void onRecycled() {
        super.onRecycled();
    }

    @Override
    protected MediaSource getMediaSource() {
        return mediaSource;
    }

    @Override
    protected void bind(RecyclerView.Adapter adapter, Object media) {
        // Only keeps the adapter. The media argument is not used.
        this.adapter = adapter;
    }

    @Override
    public void bindPayloads(List<Object> dataSet) {

    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean isMuted(){
        return muted;
    }


}
