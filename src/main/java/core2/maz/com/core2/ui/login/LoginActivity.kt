/*
 * Runs sign-in on top of the onboarding layout. onCreate asks the presenter for a token. The token
 * callback shows a WebFragment with the sign-in page and starts polling. The result callback
 * removes the page and then either completes onboarding or closes the screen. onDestroy cancels
 * polling.
 */
package core2.maz.com.core2.ui.login

import android.os.Bundle

import com.torritra.features.pin.LoginInterface
import com.torritra.features.pin.TokenResponse
import com.torritra.features.pin.WebPresenter

import core2.maz.com.core2.R
import core2.maz.com.core2.ui.activities.BaseActivity

class LoginActivity : BaseActivity(), LoginInterface {
    private lateinit var presenter: WebPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showOnboardingScreen()
        presenter = WebPresenter(this, this)
        presenter.getToken()
    }

    /** Shows the sign-in page and polls until the user has signed in there. */
    override fun showSignInUrlUi(tokenResponse: TokenResponse) {
        // The token can arrive after the activity is gone; in that case no fragment is added and
        // no polling starts.
        if (isDestroyed) return
        val fragment = WebFragment()
        fragment.arguments = Bundle().apply { putString("key_sign_in_url", tokenResponse.signInUrl) }
        // commitAllowingStateLoss lets the swap go through even after the state has been saved,
        // e.g. while the app is in the background.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss()
        presenter.getUserData(tokenResponse)
    }

    /** Signed in: on to the main screen; not signed in after the last poll: back. */
    override fun hideSignInUrlUi(isSuccess: Boolean) {
        supportFragmentManager.findFragmentById(R.id.container)?.let {
            supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        // Success marks onboarding shown and opens MainActivity; failure only finishes this
        // screen.
        if (isSuccess) finishOnboarding() else finish()
    }

    override fun onDestroy() {
        presenter.cancelPolling()
        super.onDestroy()
    }
}
