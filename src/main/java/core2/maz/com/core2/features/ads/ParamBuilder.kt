/*
 * Builds the query-string pieces for a Google ad request. buildGoogleAdParam fills a GoogleAdParam
 * from system settings on Amazon builds, or from Play services otherwise, and formats it through a
 * string resource. getAuxiliaryParam adds timing values, the encoded content URL and encoded
 * custom key-values taken from a menu and filtered against the cached allowed keys. Instances hold
 * no state beyond the constant prefixes.
 */
package core2.maz.com.core2.features.ads

import android.content.Context
import android.provider.Settings

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException

import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.utills.AppUtils

import java.io.IOException
import java.net.URLEncoder

import org.json.JSONArray

class ParamBuilder {
    private val CORRELATOR = "&correlator="
    private val SCOR = "&scor="
    val CUST_PARAMS = "&cust_params="
    val DESCRIPTION_URL = "&description_url="

    fun buildGoogleAdParam(context: Context): String {
        // The Play services path calls getAdvertisingIdInfo, which blocks and must not run on the
        // main thread.
        val param = if (AppConstants.isAmazon) {
            getAmazonParam(context)
        } else {
            getAdParam(context)
        }
        return context.applicationContext.getString(
            R.string.ad_google_param,
            param.rdId,
            param.isLat().toString(),
            param.idType
        )
    }

    private fun getAmazonParam(context: Context): GoogleAdParam {
        // Starts with lat 0. If limit_ad_tracking is missing, getInt throws, the id read is
        // skipped and the constructor values are returned.
        val param = GoogleAdParam("00000000-0000-0000-0000-000000000000", 0)
        try {
            val cr = context.contentResolver
            // A setting of 0 maps to lat 0, and any other value maps to 1.
            param.setLat(if (Settings.Secure.getInt(cr, "limit_ad_tracking") == 0) 0 else 1)
            val adId = Settings.Secure.getString(cr, "advertising_id")
            param.rdId = adId
        } catch (e: Settings.SettingNotFoundException) {
        }
        return param
    }

    private fun getAdParam(context: Context): GoogleAdParam {
        // Starts with lat 1. This value is kept when tracking is limited or Play services fails,
        // because only the unlimited branch changes the fields.
        val param = GoogleAdParam("00000000-0000-0000-0000-000000000000", 1)
        try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.applicationContext)
            if (!adInfo!!.isLimitAdTrackingEnabled) {
                val adId = adInfo.id
                param.rdId = adId
                // Tracking is not limited inside this branch, so lat is always set to 0 here.
                param.setLat(if (adInfo.isLimitAdTrackingEnabled) 1 else 0)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: GooglePlayServicesNotAvailableException) {
            e.printStackTrace()
        } catch (e: GooglePlayServicesRepairableException) {
            e.printStackTrace()
        }
        return param
    }

    fun getAuxiliaryParam(menu: Menu): String {
        var param = ""
        val millis = System.currentTimeMillis()
        // Correlator and scor carry the same millisecond timestamp.
        param += CORRELATOR + millis + SCOR + millis //correlator and scor

        // contentUrl is URL-encoded, so its own '?' and '&' stay inside the value.
        param += DESCRIPTION_URL + menu.contentUrl?.let { paramEncoder(it) } //description url

        val kvpParam = buildKvpParam(menu)
        // The whole key-value string is encoded once, so its '=' and '&' stay inside the
        // cust_params value. Nothing is appended when no pair was built.
        param += if (kvpParam.length > 0) CUST_PARAMS + paramEncoder(
            kvpParam
        ) else ""

        return param
    }

    fun paramEncoder(params: String): String {
        return URLEncoder.encode(params, "UTF-8")
    }

    private fun buildKvpParam(menu: Menu): String {
        var param = ""
        if (AppUtils.isEmpty(menu)) {
        } else {
            val sdkKeys = CachingManager.getGoogleAdsKeys()
            val kvp = menu.googleAdsKvp
            if (AppUtils.isEmpty(sdkKeys) || AppUtils.isEmpty(kvp)) {
            } else {
                // Only keys found in the cached Google ads keys that have non-empty values are
                // written. JSON arrays are flattened with joinToString's ", " separator.
                for ((key, value) in kvp!!) {
                    try {
                        if (sdkKeys!!.contains(key) && !AppUtils.isEmpty(value)) {
                            when (value) {
                                is String -> param += key + "=" + value
                                is JSONArray -> {
                                    val values: MutableList<String> = ArrayList()
                                    for (i in 0 until value.length()) {
                                        values.add(value.get(i).toString())
                                    }
                                    param += key + "=" + values.joinToString()
                                }
                            }
                        }
                        // The separator is added after every entry, whether written or not, once
                        // the map has more than one entry. For example, {a:"1", b:["x","y"]} with
                        // both keys allowed gives "a=1&b=x, y&".
                        if (kvp.size > 1) {
                            param += "&"
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return param
    }

    /**
     * Holds the id, the limit-ad-tracking flag as 0 or 1, and the id type passed to the ad string.
     */
    class GoogleAdParam constructor(
        var rdId: String,
        private var isLat: Int,
        val idType: String = "adid"
    ) {
        fun isLat(): Int {
            return isLat
        }

        fun setLat(lat: Int) {
            isLat = lat
        }


    }
}
