package core2.maz.com.core2.constants;

public class AppConstants {
    /** Store flavour: true for the Amazon build, whose links and ad IDs come from Amazon. */
    public static boolean isAmazon = false;
    /** Set while playback is paused for an ad; cleared when no ad comes. */
    public static boolean isPauseFromAd = false;
    /** Build setting for the Bloomberg flavour. */
    public static boolean IS_BLOOMBERG = false;

    /**
     * Reads the flag at call time, so a change to IS_BLOOMBERG shows at once.
     */
    public static boolean isBloomberg() {
        return IS_BLOOMBERG;
    }

    /** The sign-in API; the system property "core2.baseUrl" points it elsewhere than this machine. */
    public static String getBaseUrl() {
        // No trailing slash here: MazConnectAPIClient appends one before building Retrofit.
        return System.getProperty("core2.baseUrl", "http://localhost:8089");
    }
}
