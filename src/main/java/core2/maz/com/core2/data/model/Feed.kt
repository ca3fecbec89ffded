/*
 * Parses the feed JSON once, in the constructor, into read-only values. Missing keys become null,
 * 0, false or empty lists through the helper extensions at the end, which Menu also uses. A
 * present key of the wrong type can still throw from getBoolean or getJSONObject.
 */
package core2.maz.com.core2.data.model

import org.json.JSONObject

/**
 * The cached app feed. Parsed with org.json, so array values in the kvp maps stay JSONArray.
 */
class Feed(json: JSONObject) {
    /**
     * 0 when the key is missing or is not a number.
     */
    val adFrequency: Int = json.optInt("adFrequency")
    val spotxId: String? = json.str("spotxId")
    val videoAds: VideoAds? = json.optJSONObject("videoAds")?.let { VideoAds(it.str("android"), it.str("vidParameter")) }
    val onboardingMetadata: OnboardingMetadata? = json.optJSONObject("onboardingMetadata")?.let {
        // isNull is true both for a missing key and for JSON null, so allowSkip stays null rather
        // than false in those cases.
        OnboardingMetadata(it.str("action"), if (it.isNull("allowSkip")) null else it.getBoolean("allowSkip"))
    }
    /**
     * Each element goes through getString, so a non-string item arrives in its string form.
     */
    val googleAdsKeys: List<String> = json.strings("googleAdsKeys")
    val spotxKeys: List<String> = json.strings("spotxKeys")
    /** Metering settings; null when the feed has no metering. */
    val metering: JSONObject? = json.optJSONObject("metering")
    val menus: List<Menu> = json.menus("menus")

    class VideoAds(val android: String?, val vidParameter: String?)

    class OnboardingMetadata(val action: String?, val allowSkip: Boolean?)
}

/**
 * Gives null for a missing key and for JSON null; otherwise a string, e.g. the number 5 becomes
 * "5".
 */
internal fun JSONObject.str(name: String): String? = if (isNull(name)) null else getString(name)

internal fun JSONObject.strings(name: String): List<String> =
        optJSONArray(name)?.let { arr -> (0 until arr.length()).map { arr.getString(it) } } ?: emptyList()

/**
 * Menu's constructor calls this again for its own menus, so the whole tree is built in one pass.
 */
internal fun JSONObject.menus(name: String): List<Menu> =
        optJSONArray(name)?.let { arr -> (0 until arr.length()).map { Menu(arr.getJSONObject(it)) } } ?: emptyList()

/**
 * The raw org.json values are kept, so nested arrays stay JSONArray and JSON null stays
 * JSONObject.NULL. The result is null when the key holds no object.
 */
internal fun JSONObject.map(name: String): Map<String, Any?>? =
        optJSONObject(name)?.let { o -> o.keys().asSequence().associateWith { o.opt(it) } }
