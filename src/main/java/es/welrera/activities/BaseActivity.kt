/*
 * Gives every screen a shared base that binds to the point-of-sale device manager service while
 * the screen is visible, applies the app's locale to the screen's context and offers a toast
 * helper. onResume binds with conn, whose connected callback stores the manager and passes it to
 * the subclass's onDeviceConnected. onPause unbinds, so each return to the foreground starts a
 * fresh bind and a fresh callback.
 */
package es.welrera.activities

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.centerm.smartpos.aidl.sys.AidlDeviceManager
import com.centerm.smartpos.util.LogUtil

import es.welrera.R
import es.welrera.ShweGoalAgentApp

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Casts on every read, so it throws a ClassCastException if the application object is not a
     * ShweGoalAgentApp.
     */
    internal val baseApp: ShweGoalAgentApp
        get() = application as ShweGoalAgentApp

    companion object {
        const val PERMISSIONS_REQUEST_GALLERY = 902
        const val PERMISSIONS_REQUEST_READ_CONTACT = 102
    }

    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; it is null before the
     * first bind completes.
     */
    var manager: AidlDeviceManager? = null
    var conn: ServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) {
            manager = null
            LogUtil.print(resources.getString(R.string.bind_service_fail))
            LogUtil.print("manager = $manager")
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            manager = AidlDeviceManager.Stub.asInterface(service)
            LogUtil.print(resources.getString(R.string.bind_service_success))
            LogUtil.print("manager = ${manager!!}")
            if (manager != null) {
                onDeviceConnected(manager)
            }
        }

    }

    private fun bindService() {
        try {
            val intent = Intent()
            intent.setPackage("com.centerm.smartposservice")
            intent.action = "com.centerm.smartpos.service.MANAGER_SERVICE"
            // Binding is asynchronous: the manager arrives later through conn, never as a return
            // value here. Any exception is swallowed, so the screen still resumes, just without a
            // manager.
            bindService(intent, conn, Context.BIND_AUTO_CREATE)
        } catch (ignored: Exception) {

        }
    }

    abstract fun onDeviceConnected(deviceManager: AidlDeviceManager?)


    override fun onResume() {
        super.onResume()
        try {
            bindService()
        } catch (ignore: Exception) {
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            unbindService(conn)
        } catch (ignore: Exception) {
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        // Runs before onCreate, so resources used later resolve strings in the locale the localize
        // manager sets; newBase must not be null.
        super.attachBaseContext(ShweGoalAgentApp.localizeManager
                .setLocale(newBase!!))
    }

    fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    inner class MyBroadCastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // Only logs the action, which must be non-null.
            Log.e("base", "action:${action!!}")


        }

    }
}
