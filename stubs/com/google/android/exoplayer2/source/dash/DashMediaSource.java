/* Stand-in for ExoPlayer 2 (not served at a version with these members): holds what it is given. */
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public class DashMediaSource extends MediaSource {
    public final DefaultDashChunkSource.Factory chunkSourceFactory;

    public DashMediaSource(Uri manifestUri, DataSource.Factory manifestDataSourceFactory,
            DefaultDashChunkSource.Factory chunkSourceFactory, Handler eventHandler, Object eventListener) {
        super(manifestUri, manifestDataSourceFactory, eventHandler);
        this.chunkSourceFactory = chunkSourceFactory;
    }
}
