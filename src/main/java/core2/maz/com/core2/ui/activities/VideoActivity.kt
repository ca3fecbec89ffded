/*
 * Builds the content player in onCreate and links it to a SpotX interstitial source. Every
 * AdHelper callback ends in onPlay or onEnded. onLoadedAds pauses the content and sets the global
 * isPauseFromAd flag. Completion, skip, group end and error clear that flag and resume playback.
 * onDestroy releases the player manager and unregisters SpotX, so both lateinit managers must have
 * been set in onCreate.
 */
package core2.maz.com.core2.ui.activities

import android.net.Uri
import android.os.Bundle
import android.os.Handler

import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.spotxchange.v4.SpotXAdPlayer

import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.ads.AdHelper
import core2.maz.com.core2.features.ads.ExoPlayerManager
import core2.maz.com.core2.features.ads.SpotxManager

/**
 * Plays the feed item named by the "identifier" extra with IMA ads, and pauses it for a SpotX
 * interstitial while one plays.
 */
class VideoActivity : BaseActivity(), AdHelper, ExoPlayerManager.OnAdLoaderListener {
    val player = SimpleExoPlayer()
    lateinit var playerView: PlayerView
    lateinit var playerManager: ExoPlayerManager
    lateinit var spotxManager: SpotxManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val identifier = intent.getStringExtra("identifier")
        // The siblings of the item: its parent's children, or the feed's top-level menus when it
        // has no parent. A cached feed is required here.
        val items = ArrayList<Menu>(AppFeedManager.getParent(identifier)?.menus ?: CachingManager.getAppFeed().menus)
        // first throws NoSuchElementException when no sibling carries the identifier.
        val menu = items.first { it.identifier == identifier }
        playerView = PlayerView(this)
        setContentView(playerView)
        playerManager = ExoPlayerManager(this)
        playerManager.createAdLoader(menu, playerView, this)
        // One data source factory serves both the content source and the ad-wrapped source.
        val factory = playerManager.buildDataSourceFactory(true)
        val content = playerManager.buildMediaSource(Uri.parse(menu.contentUrl), null, factory, Handler(mainLooper))
        // The content is wrapped in the ads source, which draws over the view's overlay frame. The
        // player is prepared with that wrapper.
        player.prepare(playerManager.buildAdsMediaSource(content, factory, playerView.overlayFrameLayout))
        playerManager.playPlayer(player)
        spotxManager = SpotxManager(this, this, items)
        // SpotxManager gets the whole sibling list plus the item's index in it.
        spotxManager.setCurrentPosition(items.indexOf(menu))
        spotxManager.initializeSpotXPlayer()
    }

    /**
     * Any load result, with or without an exception, pauses the content.
     */
    override fun onLoadedAds(player: SpotXAdPlayer?, exception: Exception?) = onPlay()

    override fun onComplete() = onEnded()

    override fun onSkip() = onEnded()

    override fun onGroupComplete() = onEnded()

    override fun onError(exception: Exception) = onEnded()

    /** An ad plays: the content waits. */
    override fun onPlay() {
        // The flag is a shared static, so other code sees the pause as ad-caused until onEnded
        // clears it.
        AppConstants.isPauseFromAd = true
        playerManager.pausePlayer(player)
    }

    /** The ad is over or failed: the content goes on. */
    override fun onEnded() {
        AppConstants.isPauseFromAd = false
        playerManager.playPlayer(player)
    }

    /**
     * Both managers are released before super.onDestroy.
     */
    override fun onDestroy() {
        playerManager.release()
        spotxManager.unRegisterSpotXPlayer()
        super.onDestroy()
    }
}
