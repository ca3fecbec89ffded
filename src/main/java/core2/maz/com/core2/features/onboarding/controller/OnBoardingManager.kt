/*
 * Picks the screen to open after startup from the cached app feed's onboarding metadata, then
 * starts it and passes along any deeplink. launchBasedOnMetadata maps the metadata action to the
 * login, subscription or main activity. launchNextScreen builds the intent, starts the activity
 * and finishes the calling one. Only the main-screen paths record that the onboarding flow was
 * shown.
 */
package core2.maz.com.core2.features.onboarding.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.ui.activities.SubscriptionActivity
import core2.maz.com.core2.ui.login.LoginActivity

class OnBoardingManager {
    /**
     * These are compared with onboardingMetadata.action; any other value, or missing metadata,
     * leads to MainActivity.
     */
    private val SCREEN_SIGN_IN: String = "signin"
    private val SCREEN_SUBS: String = "subs"

    fun launchBasedOnMetadata(activity: Activity, hasDeeplinkAction: Boolean, deeplinkUrl: String?) {
        val appFeed = CachingManager.getAppFeed()
        appFeed?.onboardingMetadata?.let { onboardingMetadata ->
            when (onboardingMetadata.action) {
                SCREEN_SIGN_IN -> {
                    // allowSkip is unwrapped with !!, so the metadata must set it for the signin
                    // and subs actions.
                    launchNextScreen(Intent(activity, LoginActivity::class.java), activity, true,
                            onboardingMetadata.allowSkip!!, hasDeeplinkAction, deeplinkUrl)
                }
                SCREEN_SUBS -> {
                    launchNextScreen(Intent(activity, SubscriptionActivity::class.java), activity, false,
                            onboardingMetadata.allowSkip!!, hasDeeplinkAction, deeplinkUrl)
                }
                else -> {
                    PersistentManager.SetOnBoardingFlowShown()
                    launchNextScreen(Intent(activity, MainActivity::class.java), activity, false, false,
                            hasDeeplinkAction, deeplinkUrl)
                }
            }
        } ?: run {
            // Runs when the feed or its metadata is null, with the same result as an unknown
            // action.
            PersistentManager.SetOnBoardingFlowShown()
            launchNextScreen(Intent(activity, MainActivity::class.java), activity, false, false,
                    hasDeeplinkAction, deeplinkUrl)
        }
    }

    private fun launchNextScreen(intent: Intent, activity: Activity, isLoginActivity: Boolean,
                                 allowSkip: Boolean, hasDeeplinkAction: Boolean, deeplinkUrl: String?) {
        // NEW_TASK with CLEAR_TASK clears the existing task, so the started screen becomes its
        // root and back does not return to the caller.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra("from_react", true)
        intent.putExtra("allow_skip", allowSkip)
        intent.putExtra("actionUrl", deeplinkUrl)
        intent.putExtra("deeplinkAction", hasDeeplinkAction)
        // Only the login path gets the two registration wall flags and is_comimg_from_setting.
        if (isLoginActivity) {
            val bundle = Bundle()
            bundle.putBoolean("isRegistrationWall", true)
            bundle.putBoolean("isRegistrationLoginWall", true)
            intent.putExtras(bundle)
            intent.putExtra("is_comimg_from_setting", true)
        }
        activity.startActivity(intent)
        activity.finish()
    }
}
