/*
 * Holds a query string built in the background by ParamBuilder; getNeededParam returns the initial
 * empty value until fetchNeededParam's coroutine finishes.
 */
package core2.maz.com.core2.features.ads

import android.content.Context
import android.util.Log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object GoogleAdParam {
    private var neededParams = ""

    fun fetchNeededParam(context: Context) {
        GlobalScope.launch(Dispatchers.Default) {
            neededParams = ParamBuilder().buildGoogleAdParam(context)
            Log.d("AdParam", neededParams)
        }
    }

    fun getNeededParam() = neededParams

}
