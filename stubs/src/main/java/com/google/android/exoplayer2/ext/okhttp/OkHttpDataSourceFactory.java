// Stand-in for ExoPlayer's OkHttp extension (com.google.android.exoplayer2:extension-okhttp),
// which no registry here serves. Only the constructor the app calls is provided. The data
// sources it creates are ExoPlayer's own DefaultHttpDataSource (HttpURLConnection) with the same
// user agent, transfer listener and default request properties; the OkHttp call factory is kept
// but not used for the transfer.
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import okhttp3.Call;

public final class OkHttpDataSourceFactory extends HttpDataSource.BaseFactory {

    private final Call.Factory callFactory;
    private final String userAgent;
    private final TransferListener listener;

    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent, TransferListener listener) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.listener = listener;
    }

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent)
                .setTransferListener(listener);
        factory.setDefaultRequestProperties(defaultRequestProperties.getSnapshot());
        return factory.createDataSource();
    }
}
