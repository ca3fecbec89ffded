/*
 * The screen's side of sign-in: it shows the sign-in page, then hides it with the result.
 */
package com.torritra.features.pin

interface LoginInterface {
    fun showSignInUrlUi(tokenResponse: TokenResponse)
    fun hideSignInUrlUi(isSuccess: Boolean)
}
