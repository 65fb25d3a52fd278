/*
 * Hosts V2AgentLocationMapFragment under a toolbar whose title comes from a static field. Callers
 * build the launch Intent with newInstance, which stores the title in the companion object rather
 * than in Intent extras. The title is therefore shared by every instance and stays set until the
 * next newInstance call overwrites it.
 */
package es.welrera.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.centerm.smartpos.aidl.sys.AidlDeviceManager

import es.welrera.R
import es.welrera.fragments.V2AgentLocationMapFragment

class AgentLocationMapActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_location)

        // A null title leaves the layout's own text in place.
        if (mTitle!=null){
            findViewById<TextView>(R.id.tv_webtitle).text = mTitle
        }

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        swapFragment(V2AgentLocationMapFragment.newInstance())

    }

    private fun swapFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fl_agent_location, fragment)
        transaction.commit()
    }

    override fun onDeviceConnected(deviceManager: AidlDeviceManager?) {

    }

    /**
     * The activity finishes after the default back handling runs.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    companion object {
        var mTitle: String? = null

        fun newInstance
                    (mContext: Context, title: String? = null
        )
                :
                Intent {
            // A call without a title resets mTitle to null, so an earlier title does not carry
            // over.
            mTitle = title
            return Intent(mContext, AgentLocationMapActivity::class.java)
        }

    }

}
