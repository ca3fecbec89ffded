/*
 * Reports whether picture-in-picture can be used: the device must run API 26 (O) or newer, and
 * PurchaseHelper must not report the parent menu as locked.
 */
package core2.maz.com.core2.features.pip

import android.os.Build

import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.purchases.PurchaseHelper

object PipHelper {

    fun supportsPiPMode(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            true
        } else {
            false
        }
    }

    fun pipModeAllowed(parent: Menu): Boolean {
        return !PurchaseHelper.getInstance().isLocked(parent, false)
    }
}
