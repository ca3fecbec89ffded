/* Stand-in for ExoPlayer's IMA extension (not served): keeps its ad tag and callbacks. */
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.net.Uri;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.ArrayList;
import java.util.List;

public class ImaAdsLoader {
    public final Uri adTagUri;
    public final List<VideoAdPlayer.VideoAdPlayerCallback> callbacks = new ArrayList<>();
    public boolean released;

    /**
     * The context is ignored and no ad is requested, unlike ExoPlayer's loader.
     */
    public ImaAdsLoader(Context context, Uri adTagUri) {
        this.adTagUri = adTagUri;
    }

    public void addCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
        callbacks.add(callback);
    }

    public void release() {
        released = true;
        callbacks.clear();
    }
}
