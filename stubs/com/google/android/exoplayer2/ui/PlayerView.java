/* Stand-in for ExoPlayer 2 (not served at a version with these members): holds what it is given. */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.widget.FrameLayout;

/** The player's view; ads draw their UI into the overlay. */
public class PlayerView extends FrameLayout {
    private final FrameLayout overlayFrameLayout;

    public PlayerView(Context context) {
        super(context);
        overlayFrameLayout = new FrameLayout(context);
        addView(overlayFrameLayout);
    }

    public FrameLayout getOverlayFrameLayout() {
        return overlayFrameLayout;
    }
}
