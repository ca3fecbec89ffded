/* Stand-in for ExoPlayer 2 (not served at a version with these members): holds what it is given. */
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
