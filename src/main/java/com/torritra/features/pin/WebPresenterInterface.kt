/*
 * Asks for a sign-in token, then waits for the user's data; cancelPolling ends that wait.
 */
package com.torritra.features.pin

interface WebPresenterInterface {
    fun getToken()
    fun cancelPolling()
    fun getUserData(tokenResponse: TokenResponse)
}
