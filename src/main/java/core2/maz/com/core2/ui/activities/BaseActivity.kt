package core2.maz.com.core2.ui.activities

import android.content.Intent
import android.view.View

import androidx.fragment.app.FragmentActivity

import core2.maz.com.core2.R
import core2.maz.com.core2.managers.PersistentManager

open class BaseActivity : FragmentActivity() {

    /**
     * The onboarding screens' layout; its Skip button shows when the "allow_skip" extra is true.
     */
    protected fun showOnboardingScreen() {
        setContentView(R.layout.activity_onboarding)
        // Without the extra, the Skip button keeps the visibility the layout gives it.
        if (intent.getBooleanExtra("allow_skip", false)) {
            val skip = findViewById<View>(R.id.skip)
            skip.visibility = View.VISIBLE
            skip.setOnClickListener { finishOnboarding() }
        }
    }

    /** Marks onboarding shown and opens the main screen. */
    protected fun finishOnboarding() {
        // Set before leaving, so SplashActivity goes straight to the main screen on the next
        // launch.
        PersistentManager.SetOnBoardingFlowShown()
        startActivity(Intent(this, MainActivity::class.java))
        // finish removes this screen, so Back does not return to onboarding.
        finish()
    }
}
