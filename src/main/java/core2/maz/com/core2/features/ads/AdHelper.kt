package core2.maz.com.core2.features.ads

import com.spotxchange.v4.SpotXAdPlayer

/**
 * What SpotxManager reports to: the screen that shows its interstitial ads.
 */
interface AdHelper {
    fun onComplete()
    fun onSkip()
    fun onGroupComplete()
    /**
     * Called once ads load; the player or the exception may be null.
     */
    fun onLoadedAds(player: SpotXAdPlayer?, exception: Exception?)
    fun onError(exception: Exception)
}
