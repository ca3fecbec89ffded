/*
 * Builds ExoPlayer media sources and wraps them with IMA ad playback driven by an ad tag.
 * createAdLoader must run before buildAdsMediaSource, since it assigns the lateinit adsLoader that
 * the wrapper uses; release tolerates a loader that was never created. The ad tag URI is assembled
 * from the cached app feed's video-ad settings, the menu's tag map and extra query strings from
 * GoogleAdParam and ParamBuilder. buildMediaSource picks a source class from the file extension,
 * and every data source factory sends the user agent computed at construction and may share one
 * bandwidth meter.
 */
package core2.maz.com.core2.features.ads

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.util.Util

import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Feed
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler

class ExoPlayerManager(val context: Context) {
    val TAG = "AdTagUrl"
    /**
     * Single meter shared by every factory built with useBandwidthMeter true.
     */
    private val BANDWIDTH_METER = DefaultBandwidthMeter()
    val mUserAgent: String
    private lateinit var adsLoader: ImaAdsLoader

    init {
        mUserAgent = Util.getUserAgent(context, "ExoPlayerDemo")
    }

    /**
     * Each call replaces adsLoader, so buildAdsMediaSource always wraps with the most recently
     * created loader.
     */
    fun createAdLoader(menu: Menu, simpleExoPlayerView: PlayerView?, onAdLoaderListener: OnAdLoaderListener?) {
        val tag = getAdUri(menu)
        adsLoader = ImaAdsLoader(context, tag)
        adsLoader.addCallback(object : VideoAdPlayer.VideoAdPlayerCallback {
            override fun onVolumeChanged(p0: Int) {
            }

            override fun onResume() {
            }

            override fun onPause() {
            }

            override fun onPlay() {
                 if (onAdLoaderListener != null) {
                     onAdLoaderListener.onPlay()
                 }
                GoogleAnalyaticHandler.logEventToGA("Ads", "Video Ad Play", "AdTag")
            }

            override fun onLoaded() {
            }

            // Ad errors are reported to the listener as onEnded so the caller resumes content the
            // same way as after a finished ad, though the overlay is not cleared here.
            override fun onError() {
                 if (onAdLoaderListener != null) {
                     onAdLoaderListener.onEnded()
                 }
             }

            override fun onEnded() {
                // Only invalidates the overlay; removeAdView is the call that drops its child
                // views.
                clearAdView(simpleExoPlayerView)
                if (onAdLoaderListener != null) onAdLoaderListener.onEnded()
            }
        })
    }

    fun clearAdView(simpleExoPlayerView: PlayerView?) {
        if (simpleExoPlayerView != null) {
            val frameLayout = simpleExoPlayerView.overlayFrameLayout
            frameLayout?.invalidate()
        }
    }

    fun removeAdView(simpleExoPlayerView: PlayerView?) {
        if (simpleExoPlayerView != null) {
            val frameLayout = simpleExoPlayerView.overlayFrameLayout
            frameLayout?.removeAllViews()
        }
    }

    private fun getAdUri(menu: Menu?): Uri {
        val feed: Feed = CachingManager.getAppFeed()
        val videoAds = feed.videoAds
        if (videoAds != null && videoAds.android != null) {
            // menu is dereferenced with !!, so a null menu throws here, but only when the feed has
            // an android ad tag.
            val videoAdTags = menu!!.videoAdTag
            val videoAd = videoAds.vidParameter
            val pubmaticURL = ParamBuilder().getAuxiliaryParam(menu)
            // Adds a vid parameter only when the menu's tag map holds the feed's vidParameter key;
            // e.g. key "k" mapped to "v" yields android tag + "&vid=" + encoded "v" +
            // GoogleAdParam string + ParamBuilder string.
            return if (videoAdTags != null && videoAd != null
                    && videoAdTags[videoAd] != null) {
                val vidParam = videoAdTags[videoAd] as String
                val uri = videoAds.android + "&vid=" + ParamBuilder().paramEncoder(vidParam)+ GoogleAdParam.getNeededParam() + pubmaticURL
                Log.d(TAG, uri)
                Uri.parse(uri)
            } else {
                val uri = videoAds.android + GoogleAdParam.getNeededParam() + pubmaticURL
                Log.d(TAG, uri)
                Uri.parse(uri)
            }
        }
        // Reached when the feed has no video-ad settings or no android tag.
        return Uri.parse("")
    }

    fun buildMediaSource(
            uri: Uri?, overrideExtension: String?,
            mediaDataSourceFactory: DataSource.Factory, mainHandler: Handler): MediaSource {
        // check throws IllegalStateException unless uri is non-null and has either a last path
        // segment or an override extension.
        check(uri != null && (uri.lastPathSegment != null || !TextUtils.isEmpty(overrideExtension))) { "Unsupported type" }
        val lastPathSegment = uri.lastPathSegment
        // An override wins over the path; e.g. "m3u8" becomes ".m3u8", which inferContentType maps
        // to HLS.
        val fileName = if (!TextUtils.isEmpty(overrideExtension)) "." + overrideExtension else lastPathSegment
        return when (val type = Util.inferContentType(fileName)) {
            // DASH and SmoothStreaming manifests load through a fresh factory without the
            // bandwidth meter, while their chunks use the caller's factory.
            C.TYPE_DASH -> DashMediaSource(
                    uri, buildDataSourceFactory(false),
                    DefaultDashChunkSource.Factory(mediaDataSourceFactory), mainHandler, null)

            C.TYPE_SS -> SsMediaSource(
                    uri, buildDataSourceFactory(false),
                    DefaultSsChunkSource.Factory(mediaDataSourceFactory), mainHandler, null)

            C.TYPE_HLS -> HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri, mainHandler, null)
            // Any other extension is played as a progressive file through the default extractors.
            C.TYPE_OTHER -> ExtractorMediaSource(
                    uri, mediaDataSourceFactory, DefaultExtractorsFactory(), mainHandler, null)

            else -> throw IllegalStateException("Unsupported type: $type")
        }
    }

    fun buildAdsMediaSource(
            mediaSource: MediaSource,
            mediaDataSourceFactory: DataSource.Factory, viewGroup: ViewGroup): AdsMediaSource {
        // Throws if createAdLoader has not assigned adsLoader yet.
        return AdsMediaSource(mediaSource, mediaDataSourceFactory, adsLoader, viewGroup)
    }

    /**
     * Returns a new DataSource factory.
     *
     * @param useBandwidthMeter Whether to set TransferListener in DefaultDataSourceFactory.
     * @return A new DataSource factory.
     */
    fun buildDataSourceFactory(useBandwidthMeter: Boolean): DataSource.Factory {
        return DefaultDataSourceFactory(
                context, if (useBandwidthMeter) BANDWIDTH_METER else null, buildHttpDataSourceFactory(useBandwidthMeter))
    }

    /**
     * Returns a new HttpDataSource factory.
     *
     * @param useBandwidthMeter Whether to set a Listener on DefaultHttpDataSourceFactory.
     * @return A new HttpDataSource factory.
     */
    fun buildHttpDataSourceFactory(useBandwidthMeter: Boolean): HttpDataSource.Factory {
        return DefaultHttpDataSourceFactory(
                mUserAgent, if (useBandwidthMeter) BANDWIDTH_METER else null, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true)
    }

    fun pausePlayer(mPlayer: SimpleExoPlayer) {
        // Posting to the main looper lets callers on any thread pause; the change takes effect
        // asynchronously.
        Handler(Looper.getMainLooper()).post { mPlayer.playWhenReady = false }
    }

    fun playPlayer(mPlayer: SimpleExoPlayer) {
        Handler(Looper.getMainLooper()).post { mPlayer.playWhenReady = true }
    }

    fun release() {
        if (this::adsLoader.isInitialized) {
            adsLoader.release()
        }
    }

    /**
     * True when the shown item differs from the initial position, e.g. 3 vs 0 gives true, 0 vs 0
     * gives false.
     */
    fun isAutoPlayCheck(currentItem: Int, defaultInitialPosition: Int): Boolean {
        return currentItem != defaultInitialPosition
    }

    /**
     * onEnded also signals ad errors, not only completed ads.
     */
    interface OnAdLoaderListener {
        fun onPlay()
        fun onEnded()
    }
}
