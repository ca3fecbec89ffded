/*
 * Keeps the application context in a static field from onCreate on, so code without a Context can
 * reach it. Reading it before onCreate throws, because the field is lateinit.
 */
package core2.maz.com.core2.application

import android.app.Application
import android.content.Context

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
    }

    companion object {
        private lateinit var appContext: Context

        @JvmStatic
        fun getAppContext(): Context = appContext
    }
}
