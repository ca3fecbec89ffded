/*
 * Reads and writes app flags in the private SharedPreferences file named "core2", fetched from the
 * application context on each call. A flag that was never written reads as false.
 */
package core2.maz.com.core2.managers;

import android.content.Context;
import android.content.SharedPreferences;

import core2.maz.com.core2.application.MyApplication;

public class PersistentManager {
    private static final String ONBOARDING_SHOWN = "onboarding_flow_shown";

    public static SharedPreferences getPreferences() {
        return MyApplication.getAppContext().getSharedPreferences("core2", Context.MODE_PRIVATE);
    }

    public static void SetOnBoardingFlowShown() {
        // apply() writes to disk in the background, but the next read already sees true.
        getPreferences().edit().putBoolean(ONBOARDING_SHOWN, true).apply();
    }

    public static boolean isOnBoardingFlowShown() {
        return getPreferences().getBoolean(ONBOARDING_SHOWN, false);
    }

    public static boolean isGdprConsent() {
        return getPreferences().getBoolean("gdpr_consent", false);
    }

    public static boolean isThirdPartyGdprConsent() {
        return getPreferences().getBoolean("third_party_gdpr_consent", false);
    }
}
