package core2.maz.com.core2.ui.activities

import android.content.Intent
import android.os.Bundle

import core2.maz.com.core2.features.onboarding.controller.OnBoardingManager
import core2.maz.com.core2.managers.PersistentManager

/**
 * The launcher: straight to main once onboarding was shown, else routed by the feed's onboarding.
 */
class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Checked first, so a deep link is ignored once onboarding has been shown.
        if (PersistentManager.isOnBoardingFlowShown()) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            val deeplink = intent.data
            // Whether a deep link exists and its text are passed separately; the text is null when
            // there is none.
            OnBoardingManager().launchBasedOnMetadata(this, deeplink != null, deeplink?.toString())
        }
    }
}
