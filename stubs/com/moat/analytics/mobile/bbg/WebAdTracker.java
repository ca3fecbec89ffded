/* Stand-in for the Moat SDK (not served): a tracker per view that knows whether it is tracking. */
package com.moat.analytics.mobile.bbg;

import android.view.View;

public class WebAdTracker {
    public final View view;
    private boolean tracking;

    WebAdTracker(View view) {
        this.view = view;
    }

    public void startTracking() {
        tracking = true;
    }

    public void stopTracking() {
        tracking = false;
    }

    public boolean isTracking() {
        return tracking;
    }
}
