/*
 * Application class that, at startup, stores itself in a static slot, clears the Bluetooth flag
 * and calls initDB with the application context and false on each of five model implementations.
 * Before the framework attaches the base context, LocalizeManager.setLocale wraps it. The same
 * manager re-applies the locale on configuration changes, so the lateinit localizeManager has to
 * be assigned in attachBaseContext before any configuration callback can reach it.
 */
package es.welrera

import android.app.Application
import android.content.Context
import android.content.res.Configuration

import com.cyvelor.onlinestore.ShweNanOoApp

import es.welrera.localization.LocalizeManager
import es.welrera.mvp.models.impls.AgentLoginModelImpl
import es.welrera.mvp.models.impls.AgentLogoutModelImpl
import es.welrera.mvp.models.impls.CollectMoneyModelImpl
import es.welrera.mvp.models.impls.MoneyTransferHistoryModelImpl
import es.welrera.mvp.models.impls.TransferMoneyModelImpl

class ShweGoalAgentApp : Application() {
    var isBluetooth = false
    private var mSContext: ShweNanOoApp? = null

    fun Bluetooth(): Boolean {
        return isBluetooth
    }

    fun BluetoothSet(isBluetooth: Boolean) {
        this.isBluetooth = isBluetooth
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        isBluetooth = false
        AgentLoginModelImpl.initDB(applicationContext, false)
        AgentLogoutModelImpl.initDB(applicationContext,false)
        MoneyTransferHistoryModelImpl.initDB(applicationContext,false)
        TransferMoneyModelImpl.initDB(applicationContext,false)
        CollectMoneyModelImpl.initDB(applicationContext, false)

        ShweNanOoApp()
    }

    override fun attachBaseContext(base: Context?) {
        // Runs before onCreate, which is what makes localizeManager ready for
        // onConfigurationChanged; base!! throws if the framework passes null.
        localizeManager = LocalizeManager(base!!)
        super.attachBaseContext(localizeManager.setLocale(base))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        localizeManager.setLocale(this)
    }

    companion object {
        lateinit var localizeManager: LocalizeManager
        private var context: ShweGoalAgentApp? = null

        /**
         * Returns the instance stored in onCreate; if that has not run, it stores and returns a
         * newly constructed instance instead.
         */
        fun context(): ShweGoalAgentApp {
            if (context == null)
                context = ShweGoalAgentApp()
            return context!!

        }
    }
}
