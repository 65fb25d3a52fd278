/*
 * Hosts CreditTopUpFragment for a balance transfer, passing it the agent id as a string, the
 * session id, the phone number and the agent name. newIntent saves these four values in
 * companion-object fields instead of Intent extras, and onCreate reads them back. If the activity
 * is started any other way, it gets the defaults 0 and empty strings, or whatever an earlier
 * newIntent call left.
 */
package es.welrera.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.centerm.smartpos.aidl.sys.AidlDeviceManager

import es.welrera.R
import es.welrera.ui.profile.CreditTopUpFragment

class BalanceTransferActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_balance_transfer)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        swapFragment(CreditTopUpFragment.newInstance(mAgentId.toString(), mSessionId, mPhoneNo, mAgentName))

    }

    private fun swapFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // replace removes any fragment already in the container before adding the new one.
        transaction.replace(R.id.fl_balanceTransfer, fragment)
        transaction.commit()
    }

    override fun onDeviceConnected(deviceManager: AidlDeviceManager?) {

    }

    companion object {
        var mAgentId: Int = 0
        var mSessionId: String = ""
        var mPhoneNo: String = ""
        var mAgentName: String = ""

        fun newIntent(
            context: Context,
            agentId: Int,
            sessionId: String,
            phoneNo: String,
            agentName: String
        )
                : Intent {
            mAgentId = agentId
            mSessionId = sessionId
            mPhoneNo = phoneNo
            mAgentName = agentName
            return Intent(context, BalanceTransferActivity::class.java)
        }
    }
}
