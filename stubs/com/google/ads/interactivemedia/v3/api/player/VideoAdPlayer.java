/* Stand-in for the IMA SDK's VideoAdPlayer: served versions take an AdMediaInfo in each callback. */
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {
    interface VideoAdPlayerCallback {
        void onPlay();

        void onVolumeChanged(int percentage);

        void onPause();

        void onLoaded();

        void onResume();

        void onEnded();

        void onError();
    }
}
