package com.torritra.features.pin

/** The sign-in API's token: the page to sign in on and the path to poll, relative to app_users. */
class TokenResponse(val pollingUrl: String, val signInUrl: String)
