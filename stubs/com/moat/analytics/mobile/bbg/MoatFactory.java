/* Stand-in for the Moat SDK (not served): a tracker per view that knows whether it is tracking. */
package com.moat.analytics.mobile.bbg;

import android.view.View;

public class MoatFactory {
    public static MoatFactory create() {
        return new MoatFactory();
    }

    public WebAdTracker createWebAdTracker(View view) {
        return new WebAdTracker(view);
    }
}
