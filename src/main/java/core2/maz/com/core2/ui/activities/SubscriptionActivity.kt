/*
 * Shows the onboarding layout; the starting intent's allow_skip extra decides whether Skip
 * appears.
 */
package core2.maz.com.core2.ui.activities

import android.os.Bundle

class SubscriptionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showOnboardingScreen()
    }
}
