/* Stand-in for the SpotX SDK (not served). */
package com.spotxchange.v4;

import android.app.Activity;

import com.spotxchange.v4.datamodel.SpotXAdGroup;

import java.util.ArrayList;

/** load asks each observer for its request and reports the ads it has: none unless given some. */
public class SpotXInterstitialAdPlayer extends SpotXAdPlayer {
    public final SpotXAdGroup available = new SpotXAdGroup(new ArrayList<>());
    public boolean stopped;
    public boolean closed;
    public SpotXAdRequest request;

    public void load(Activity activity) {
        for (Observer observer : new ArrayList<>(observers)) {
            request = observer.requestForPlayer(this);
            observer.onLoadedAds(this, available, null);
        }
    }

    public void stop() {
        stopped = true;
    }

    public void close() {
        closed = true;
    }
}
