/* Stand-in for ExoPlayer 2 (not served at a version with these members): holds what it is given. */
package com.google.android.exoplayer2.upstream;

public interface DefaultHttpDataSource extends HttpDataSource {
    int DEFAULT_CONNECT_TIMEOUT_MILLIS = 8000;
    int DEFAULT_READ_TIMEOUT_MILLIS = 8000;
}
