/*
 * Requests a sign-in token, then polls a login endpoint on a Timer until a login succeeds or the
 * poll count runs out. getToken sends a model carrying the stored consent flags and hands the
 * token to loginInterface to show. getUserData starts the timer, whose task posts each tick to a
 * Handler so polling and UI calls run on that Handler's thread. ottTimer and mOttSuccessCode are
 * shared by the task and the poll callback; a successful response sets the flag and cancels the
 * timer, and cancelPolling stops it early.
 */
package com.torritra.features.pin

import android.content.Context
import android.os.Handler
import android.widget.Toast

import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient
import core2.maz.com.core2.data.model.GdprModel
import core2.maz.com.core2.data.model.LoginResponseModel
import core2.maz.com.core2.data.model.RegisterUserModel
import core2.maz.com.core2.data.model.UserModel
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.utills.AppUtils

import java.util.Timer
import java.util.TimerTask

class WebPresenter(val context: Context, val loginInterface: LoginInterface) : WebPresenterInterface {
    lateinit var ottTimer: Timer
    private val DELAY = 0
    private val POLLING_PERIOD = 5000
    /**
     * Counts 0 through 60 each send a request, so up to 61 polls go out before the timer is
     * cancelled on count 60.
     */
    internal val DURATION_COUNT = 60 // 60 polls every 5 seconds = 5 minutes
    /**
     * Set only by a successful poll response; once true, any tick still queued skips both the
     * request and the counter.
     */
    internal var mOttSuccessCode: Boolean = false

    /*GET TOKEN*/
    override fun getToken() {
        MazConnectAPIClient.getRequest().getToken(buildRegisterUserModel()).enqueue(object : MazConnectAPICallback<TokenResponse>() {
            override fun onSuccess(response: TokenResponse?) {
                if (response != null) {
                    loginInterface.showSignInUrlUi(response)
                }
            }

            override fun onError(error: String) {
                Toast.makeText(context, "Call Failed", Toast.LENGTH_LONG).show()
            }
        })
    }

    override fun cancelPolling() {
        cancelOttTimer()
    }

    /*Check User Data*/
    override fun getUserData(tokenResponse: TokenResponse) {
        // One-element array so the task can advance the shared count in place across ticks.
        val counter = intArrayOf(0)

        val handler = Handler()
        // A DELAY of 0 posts the first poll at once, then one every 5000 ms.
        ottTimer = Timer()
        val doAsynchronousTask = DoAsynchronousTask(handler, counter, tokenResponse)
        //scheduling the task at interval
        ottTimer.schedule(doAsynchronousTask, DELAY.toLong(), POLLING_PERIOD.toLong())
    }

    /*Build User Model*/
    private fun buildRegisterUserModel(): RegisterUserModel {
        var mUserModel = RegisterUserModel()
        var user = UserModel(7, "", "", "", "", "", "")
        user.gdpr = GdprModel(PersistentManager.isGdprConsent(), PersistentManager.isThirdPartyGdprConsent())
        // For one app configuration checked through AppConstants, the request also asks the server
        // to force the token.
        if (AppConstants.isBloomberg()) {
            mUserModel.setForce(true)
        }
        mUserModel.setApp_user(user)
        return mUserModel
    }

     /**
      * Does nothing if called before getUserData has assigned ottTimer.
      */
     fun cancelOttTimer() {
        if (!::ottTimer.isInitialized) return
        ottTimer.cancel()
        ottTimer.purge()
    }

     fun sendOttPollingRequest(tokenResponse: TokenResponse) {
        // pollingUrl is appended as-is, so it must carry its own leading slash, e.g. "/abc" gives
        // base + "/user_sync/api/v2/app_users/abc".
        val url = AppConstants.getBaseUrl() + "/user_sync/api/v2/app_users" + tokenResponse.pollingUrl
        MazConnectAPIClient.getRequest().sendOttLoginPollingRequest(url).enqueue(object : MazConnectAPICallback<LoginResponseModel>() {

            override fun onSuccess(response: LoginResponseModel) {
                if (!AppUtils.isEmpty(response)) {
                    // The flag is set first so ticks already posted stop polling, then the login
                    // is stored, feeds are refreshed, the timer is cancelled and the UI is told of
                    // success.
                    if (response.isSuccess) {
                        mOttSuccessCode = true
                        AppUtils.storeDataInSharedPreference(response, "login", response.getEmail(), "Email")
                        MazIdUtils.callMazIdFeedApis()
                        cancelOttTimer()
                        loginInterface.hideSignInUrlUi(true)
                    }
                }
            }

            // Errors are ignored; the next tick simply polls again.
            override fun onError(error: String) {}
        })
    }

    //Inner Class
    private inner class DoAsynchronousTask internal constructor(internal var handler: Handler, internal var counter: IntArray, internal var tokenResponse: TokenResponse) : TimerTask() {

        override fun run() {
            // Timer runs on its own thread; posting moves the request, the counter update and any
            // loginInterface call onto the Handler's looper.
            handler.post {
                val duration = counter[0]
                if (!mOttSuccessCode) {
                    sendOttPollingRequest(tokenResponse)
                    // Checked after sending, so the last tick still issues a request before the UI
                    // is told the login failed.
                    if (duration == DURATION_COUNT) {
                        cancelOttTimer()
                        loginInterface.hideSignInUrlUi(false)
                    }
                    counter[0] = counter[0] + 1
                }
            }
        } // run()
    }
}
