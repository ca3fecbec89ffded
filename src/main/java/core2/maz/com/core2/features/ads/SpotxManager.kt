/*
 * Drives one SpotX interstitial ad at a time and passes its outcome to an AdHelper.
 * initializeSpotXPlayer creates the player on the main thread, registers this object as its
 * observer and loads it. The SDK then calls requestForPlayer, which sets the channel from the
 * cached app feed and adds custom key-values from the menu at currentItem, filtered by the cached
 * SpotX keys. Loaded ads go to adHelper; when none arrive, the ad pause flag is cleared instead.
 * Complete, skip and group-complete events release the player before notifying adHelper.
 */
package core2.maz.com.core2.features.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.spotxchange.v4.SpotXAdPlayer
import com.spotxchange.v4.SpotXAdRequest
import com.spotxchange.v4.SpotXInterstitialAdPlayer
import com.spotxchange.v4.datamodel.SpotXAd
import com.spotxchange.v4.datamodel.SpotXAdGroup

import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.utills.AppUtils

import org.json.JSONArray
import org.json.JSONException

class SpotxManager(
    val activity: Activity,
    val adHelper: AdHelper,
    val menus: ArrayList<Menu>?
) : SpotXAdPlayer.Observer {

    /**
     * Null between a release and the next initializeSpotXPlayer call.
     */
    private var spx_player: SpotXInterstitialAdPlayer? = null
    /**
     * Index into menu used by the next request, so it has to be set before the player loads.
     */
    var currentItem: Int = 0
    var menu: ArrayList<Menu>? = menus

    override fun onComplete(ad: SpotXAd?) {
        unRegisterSpotXPlayer()
        adHelper.onComplete()
    }

    override fun onSkip(ad: SpotXAd?) {
        unRegisterSpotXPlayer()
        adHelper.onSkip()
    }

    override fun onGroupComplete(group: SpotXAdGroup?) {
        unRegisterSpotXPlayer()
        adHelper.onGroupComplete()
    }

    override fun onLoadedAds(
        spotxPlayer: SpotXAdPlayer?,
        group: SpotXAdGroup?,
        e: Exception?
    ) {
        // Only a group with at least one ad is forwarded. A null group or an empty list is handled
        // as no ads.
        if (group != null && group.ads.size > 0) {
            Log.d("error", "onLoadedAds: " + group.ads.size)
            adHelper.onLoadedAds(spotxPlayer, e)
        } else showNoAdsMessage("VideoActivity")
    }

    /**
     * Unlike completion and skip, an error does not release the player here.
     */
    override fun onError(ad: SpotXAd?, e: Exception) {
        adHelper.onError(e)
    }

    private fun showNoAdsMessage(activity: String) {
        val tag = "Spotx"
        // Clears the ad pause flag; adHelper is not called in this case.
        AppConstants.isPauseFromAd = false

        Log.d(tag, "$activity No Ads ")

    }

    override fun requestForPlayer(player: SpotXAdPlayer): SpotXAdRequest? {
        val request = SpotXAdRequest()
        val appFeed = CachingManager.getAppFeed()
        request.channel = appFeed.spotxId
        request.putCustom("pod[size]", 1L)
        // currentItem must be a valid index into menu whenever menu is non-null, or this lookup
        // throws.
        val spotxMenu = if(menu != null) menu!![currentItem] else null
        if (!AppUtils.isEmpty(spotxMenu)) {
            val sdkKeys = CachingManager.getSpotxKeys()
            val kvp = spotxMenu?.spotxKvp
            if (!AppUtils.isEmpty(sdkKeys) && !AppUtils.isEmpty(kvp)) {
                for ((key, value) in kvp!!) {
                    try {
                        if (sdkKeys!!.contains(key) && !AppUtils.isEmpty(value)) {
                            when (value) {
                                is String -> request.putCustom(
                                    "custom[$key][]",
                                    arrayListOf(value)
                                )
                                is JSONArray -> {
                                    val values: MutableList<String> = ArrayList()
                                    for (i in 0 until value.length()) {
                                        values.add(value.get(i).toString())
                                    }
                                    request.putCustom("custom[$key][]", values)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // A failing entry is logged and skipped, so the other keys still reach the
                        // request.
                        e.printStackTrace()
                    }
                }
            }
        }
        // Reading customJSON can throw JSONException. It is only logged, and the request is still
        // returned.
        try {
            Log.d("Error", "buildKvpParam: " + request.customJSON.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return request
    }

    fun initializeSpotXPlayer() {
        // Posting to the main looper lets callers on any thread start the ad. The player exists
        // only after the posted block runs.
        Handler(Looper.getMainLooper()).post {
            spx_player = SpotXInterstitialAdPlayer()
            spx_player?.registerObserver(this)
            spx_player?.load(activity)
        }

    }

    fun setCurrentPosition(position: Int) {
        this.currentItem = position
    }

    fun setCurrentMenu(menus: ArrayList<Menu>) {
        this.menu = menus
    }

    fun getSpotxInstance(): SpotXInterstitialAdPlayer? {
        return spx_player
    }

    fun unRegisterSpotXPlayer() {
        // The release is also posted, so spx_player and getSpotxInstance still return the old
        // player until the block runs.
        Handler(Looper.getMainLooper()).post {
            if (spx_player != null) {
                try {
                    // If unregistering throws, the player is still stopped, closed and dropped.
                    spx_player?.unregisterObserver(this)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                spx_player?.stop()
                spx_player?.close()
                spx_player = null
            }
        }
    }

    /**
     * The remaining observer callbacks do nothing.
     */
    override fun onGroupStart(group: SpotXAdGroup?) {}
    override fun onStart(ad: SpotXAd?) {}
    override fun onClick(ad: SpotXAd?) {}
    override fun onTimeUpdate(ad: SpotXAd?, time: Double) {}
    override fun onPause(ad: SpotXAd?) {}
    override fun onPlay(ad: SpotXAd?) {}
    override fun onUserClose(ad: SpotXAd?) {}
}
