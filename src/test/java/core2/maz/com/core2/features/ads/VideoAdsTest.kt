/*
 * Checks the video ad wiring. VideoActivity builds an IMA ad tag, an ads-wrapped media source and
 * a SpotX request from the cached feed. ExoPlayerManager forwards callbacks, picks a media source
 * and posts play and pause to the main looper. SpotxManager handles loaded and finished ads. In
 * the feed from init, v1 has a video ad tag value, Google ad keys and SpotX keys while v0 has
 * none, so the two show the tag with and without extras; listener callbacks go into one list so
 * their order can be asserted.
 */
package core2.maz.com.core2.features.ads

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper

import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.spotxchange.v4.SpotXAdPlayer
import com.spotxchange.v4.SpotXInterstitialAdPlayer
import com.spotxchange.v4.datamodel.SpotXAd
import com.spotxchange.v4.datamodel.SpotXAdGroup

import core2.maz.com.core2.cacheFeed
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.ui.activities.VideoActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
class VideoAdsTest {
    /**
     * Runs everything queued on the main looper; start() calls it so the activity's posted setup
     * work is done before any assertion.
     */
    private val idle = { shadowOf(Looper.getMainLooper()).idle() }
    private val events = mutableListOf<String>()

    init {
        cacheFeed("""{"spotxId":"85394","spotxKeys":["section","tags"],"googleAdsKeys":["section"],
            "videoAds":{"android":"https://ads.example/tag?iu=1","vidParameter":"vid"},
            "menus":[{"identifier":"videos","menus":[
                {"identifier":"v0","contentUrl":"https://cdn/v0.mp4"},
                {"identifier":"v1","contentUrl":"https://cdn/v1.m3u8","videoAdTag":{"vid":"a b"},
                 "googleAdsKvp":{"section":"news"},"spotxKvp":{"section":"news","tags":["a","b"],"other":"x"}}]}]}""")
    }

    private fun start(id: String): VideoActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoActivity::class.java).putExtra("identifier", id)
        return Robolectric.buildActivity(VideoActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * Reads the private adsLoader field by reflection, so the test breaks if that field is
     * renamed.
     */
    private fun loader(manager: ExoPlayerManager) =
            ExoPlayerManager::class.java.getDeclaredField("adsLoader").apply { isAccessible = true }.get(manager) as ImaAdsLoader

    @Test
    fun videoScreenBuildsTheAdTagSourceAndSpotxRequest() {
        val video = start("v1")
        // The tag is the feed's base tag, then vid from videoAdTag with the space form-encoded as
        // +, then the fetched device params, then correlator and scor, then the auxiliary params;
        // the auxiliary suffix is computed here and stripped before matching.
        val tag = loader(video.playerManager).adTagUri.toString()
        // Only section goes into cust_params, since googleAdsKeys lists section alone.
        val aux = "&description_url=" + URLEncoder.encode("https://cdn/v1.m3u8", "UTF-8") + "&cust_params=" + URLEncoder.encode("section=news", "UTF-8")
        assertTrue(tag, Regex("https://ads.example/tag\\?iu=1&vid=a\\+b" + Regex.escape(GoogleAdParam.getNeededParam()) + "&correlator=\\d+&scor=\\d+").matches(tag.removeSuffix(aux)))
        val source = video.player.mediaSource as AdsMediaSource
        // The .m3u8 content URL yields an HLS source, wrapped in the ads source, and playback is
        // set to start once ready.
        assertTrue(source.contentMediaSource is HlsMediaSource)
        assertTrue(video.player.playWhenReady)

        val request = (video.spotxManager.getSpotxInstance() as SpotXInterstitialAdPlayer).request!!
        assertEquals("85394", request.channel)
        // The SpotX request carries the feed's channel, a pod size of 1 and one custom array per
        // key in spotxKeys; other is dropped and the list value stays an array.
        assertEquals("""{"pod[size]":1,"custom[section][]":["news"],"custom[tags][]":["a","b"]}""", request.customJSON.toString())
        // The stand-in has no ads to give: the content plays on.
        assertFalse(AppConstants.isPauseFromAd)

        val plain = start("v0")
        // v0 has no videoAdTag, so nothing comes between the base tag and the device params.
        assertTrue(Regex("https://ads.example/tag\\?iu=1" + Regex.escape(GoogleAdParam.getNeededParam()) + "&correlator=.*").matches(loader(plain.playerManager).adTagUri.toString()))
    }

    @Test
    fun adCallbacksReachTheListener() {
        val manager = ExoPlayerManager(RuntimeEnvironment.getApplication())
        // Released once before createAdLoader, then again at the end, where the loader must report
        // itself released.
        manager.release()
        val listener = object : ExoPlayerManager.OnAdLoaderListener {
            override fun onPlay() { events.add("play") }
            override fun onEnded() { events.add("ended") }
        }
        manager.createAdLoader(core2.maz.com.core2.data.cache.CachingManager.getAppFeed().menus[0].menus[1], null, listener)
        val callback = loader(manager).callbacks.single()
        // onError is passed to the listener as onEnded, so the three callbacks give play, ended,
        // ended.
        callback.onPlay(); callback.onError(); callback.onEnded()
        assertEquals(listOf("play", "ended", "ended"), events)
        manager.release()
        assertTrue(loader(manager).released)
    }

    @Test
    fun mediaSourcesFollowTheExtensionAndPlayPauseRunOnTheMainLooper() {
        val manager = ExoPlayerManager(RuntimeEnvironment.getApplication())
        val factory = manager.buildDataSourceFactory(false)
        val handler = Handler(Looper.getMainLooper())
        fun source(url: String, ext: String? = null) = manager.buildMediaSource(Uri.parse(url), ext, factory, handler)
        // The source type follows the extension: mpd gives DASH, ism Smooth Streaming, m3u8 HLS
        // and mp4 the extractor source. An explicit extension overrides the URL's, and a URL with
        // no extension throws "Unsupported type".
        assertTrue(source("https://cdn/a.mpd") is DashMediaSource)
        assertTrue(source("https://cdn/a.ism") is SsMediaSource)
        assertTrue(source("https://cdn/a.m3u8") is HlsMediaSource)
        assertTrue(source("https://cdn/a.mp4") is ExtractorMediaSource)
        assertTrue(source("https://cdn/a.mp4", "m3u8") is HlsMediaSource)
        assertEquals("Unsupported type", runCatching { source("https://cdn") }.exceptionOrNull()!!.message)

        val player = SimpleExoPlayer()
        // playPlayer posts its change to the main looper, so playWhenReady flips only after
        // idle(); pausePlayer works the same way.
        manager.playPlayer(player)
        assertFalse(player.playWhenReady)
        idle()
        assertTrue(player.playWhenReady)
        manager.pausePlayer(player)
        idle()
        assertFalse(player.playWhenReady)
    }

    @Test
    fun spotxEventsReleaseThePlayerAndReachAdHelper() {
        val helper = object : AdHelper {
            override fun onComplete() { events.add("complete") }
            override fun onSkip() { events.add("skip") }
            override fun onGroupComplete() { events.add("group") }
            override fun onLoadedAds(player: SpotXAdPlayer?, exception: Exception?) { events.add("loaded") }
            override fun onError(exception: Exception) { events.add("error") }
        }
        val spotx = SpotxManager(start("v1"), helper, null)
        // An empty ad group clears the pause flag so the content resumes, and it does not reach
        // the helper; a group with one ad is passed on as loaded.
        AppConstants.isPauseFromAd = true
        spotx.onLoadedAds(null, SpotXAdGroup(listOf()), null)
        assertFalse(AppConstants.isPauseFromAd)
        assertTrue(events.isEmpty())
        spotx.onLoadedAds(null, SpotXAdGroup(listOf(SpotXAd())), null)
        assertEquals(listOf("loaded"), events)

        // Each end event runs against a freshly initialized SpotX player and must stop and close
        // that player, drop the instance and forward its own helper callback, giving complete,
        // skip, group in order.
        for (event in listOf<(SpotxManager) -> Unit>({ it.onComplete(null) }, { it.onSkip(null) }, { it.onGroupComplete(null) })) {
            spotx.initializeSpotXPlayer()
            idle()
            val player = spotx.getSpotxInstance() as SpotXInterstitialAdPlayer
            event(spotx)
            idle()
            assertTrue(player.stopped && player.closed)
            assertNull(spotx.getSpotxInstance())
        }
        assertEquals(listOf("loaded", "complete", "skip", "group"), events)
    }
}
