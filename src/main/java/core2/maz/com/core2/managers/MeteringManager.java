package core2.maz.com.core2.managers;

import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;

import org.json.JSONObject;

public class MeteringManager {

    /**
     * Reads the cached feed on each call; null when there is no feed or no metering.
     */
    private static JSONObject metering() {
        Feed feed = CachingManager.getAppFeed();
        return feed == null ? null : feed.getMetering();
    }

    /** True when the cached feed has metering settings. */
    public static boolean isMeteringExist() {
        return metering() != null;
    }

    /** Locked items may be saved and shared under metering when the caller allows it and the feed does. */
    public static boolean isAllowedSavedAndSharingInCaseOfMetereing(boolean allowedLocked, String identifier) {
        JSONObject metering = metering();
        // A missing allowSavedAndSharing key counts as not allowed.
        return allowedLocked && metering != null && metering.optBoolean("allowSavedAndSharing");
    }
}
