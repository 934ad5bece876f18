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
        // The stored source is what x() returns. It stays null until this is called.
        this.mediaSource = mediaSource;
    }

    protected void toggleVolume(){
        // Dereferences q_3, so q_3 must be non-null here. Volume is set to 1 or 0 to match the
        // flipped flag.
        if(q_3.getPlayer()!=null){
            if(muted){
                q_3.setVolume(1.0f);
                muted = false;
            }else {
                q_3.setVolume(0.0f);
                muted = true;
            }

        }
    }
    private MediaSource mediaSource;

    @Override
    public void b() {
        // With q_3, this resets to muted at volume 0. Without it, muted becomes false.
        super.b();
        if(q_3!=null){
            muted = true;
            q_3.setVolume(0.0f);
        } else {
            muted = false;
        }
    }

    @Override
    public void m() {
        // Does nothing when q_3 is null.
        if(q_3!=null)
            q_3.j(0L);
    }

    @Override
    protected void onRecycled() {
        super.onRecycled();
    }

    @Override
    protected MediaSource x() {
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
