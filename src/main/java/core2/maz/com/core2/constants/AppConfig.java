/*
 * Mutable static flags: all are on except IS_STAGING. They are not final, so code can change them
 * at runtime.
 */
package core2.maz.com.core2.constants;

/** Build settings. */
public class AppConfig {
    public static boolean DFP_BANNER_SIZE = true;
    public static boolean DFP_LARGE_BANNER_SIZE = true;
    public static boolean DFP_MEDIUM_RECT_SIZE = true;
    public static boolean IS_STAGING = false;
}
