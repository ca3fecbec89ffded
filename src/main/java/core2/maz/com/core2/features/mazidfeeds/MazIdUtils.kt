/*
 * Downloads the feed for the email saved in preferences and writes it over the cached app feed.
 * Later reads through CachingManager return the new feed.
 */
package core2.maz.com.core2.features.mazidfeeds

import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.managers.PersistentManager

import okhttp3.ResponseBody

object MazIdUtils {

    /** Fetches the signed-in user's feed and caches it as the app feed. */
    fun callMazIdFeedApis() {
        // Without a stored email, nothing is requested.
        val email = PersistentManager.getPreferences().getString("Email", null) ?: return
        MazConnectAPIClient.getRequest().getUserFeed(email).enqueue(object : MazConnectAPICallback<ResponseBody>() {
            override fun onSuccess(response: ResponseBody) {
                // Runs on the main looper. Reading the body and writing the file both happen
                // there. An HTTP or network error leaves the cached feed as it was.
                CachingManager.saveAppFeed(response.string())
            }

            override fun onError(error: String) {}
        })
    }
}
