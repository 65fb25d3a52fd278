/*
 * Keeps the process-wide Application instance in a companion object, assigned in onCreate and
 * returned by getContext, alongside a shared, later-assigned locale manager.
 */
package com.cyvelor.onlinestore

import android.app.Application

import com.cyvelor.onlinestore.app_locale.LocaleManager

class ShweNanOoApp : Application() {

    companion object {
        private var instance : ShweNanOoApp ? = null
        lateinit var localeManager : LocaleManager

        fun getContext() : ShweNanOoApp{
            if(instance == null){
                instance = ShweNanOoApp()
            }
            return instance!!
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

}
