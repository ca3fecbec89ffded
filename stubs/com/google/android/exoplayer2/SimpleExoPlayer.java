/* Stand-in for ExoPlayer 2 (not served at a version with these members): holds what it is given. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer {
    private boolean playWhenReady;
    public MediaSource mediaSource;

    public void prepare(MediaSource mediaSource) {
        // Only stored; ExoPlayer starts loading.
        this.mediaSource = mediaSource;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }
}
