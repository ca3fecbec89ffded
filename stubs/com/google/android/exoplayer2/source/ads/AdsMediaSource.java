/* Stand-in for ExoPlayer 2 (not served at a version with these members): holds what it is given. */
package com.google.android.exoplayer2.source.ads;

import android.view.ViewGroup;

import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public class AdsMediaSource extends MediaSource {
    public final MediaSource contentMediaSource;
    public final ImaAdsLoader adsLoader;
    public final ViewGroup adUiViewGroup;

    /**
     * Only keeps its arguments, whereas ExoPlayer's class inserts the loader's ads into content
     * playback.
     */
    public AdsMediaSource(MediaSource contentMediaSource, DataSource.Factory dataSourceFactory, ImaAdsLoader adsLoader,
                          ViewGroup adUiViewGroup) {
        super(contentMediaSource.uri, dataSourceFactory, contentMediaSource.eventHandler);
        this.contentMediaSource = contentMediaSource;
        this.adsLoader = adsLoader;
        this.adUiViewGroup = adUiViewGroup;
    }
}
