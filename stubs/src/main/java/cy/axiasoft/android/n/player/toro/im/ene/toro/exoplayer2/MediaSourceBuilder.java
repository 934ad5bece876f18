// Stand-in for the media-source helper of the app's embedded Toro video-list library
// (cy.axiasoft.android.n.player.toro...; the copy's source is not in the tree): buildMediaSource(...) builds an
// ExoPlayer source for a media URI read through the given data source factory.
package cy.axiasoft.android.n.player.toro.im.ene.toro.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class MediaSourceBuilder {
    private MediaSourceBuilder() {
    }

    public static MediaSource buildMediaSource(Context context, Uri uri, DataSource.Factory dataSourceFactory,
                                Handler handler, MediaSourceEventListener listener) {
        MediaSource source = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(uri));
        if (handler != null && listener != null) {
            source.addEventListener(handler, listener);
        }
        return source;
    }
}
