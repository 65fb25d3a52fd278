/*
 * Serves as the language choice entry screen. A user who is not logged in gets a two-column grid
 * of four languages and an OK button leading to the login/sign-up screen. A logged-in user is sent
 * straight to MainActivity with the stored agent's details as extras. Taps in the grid reach
 * onTapLauguage through LanguageDelegate, which sets a locale by position.
 */
package es.welrera.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.centerm.smartpos.aidl.sys.AidlDeviceManager
import com.google.android.material.button.MaterialButton

import es.welrera.R
import es.welrera.adapter.LangaugeAdapter
import es.welrera.delegates.LanguageDelegate
import es.welrera.localization.LocalizeManager
import es.welrera.model.LanguageVO
import es.welrera.util.Constants
import es.welrera.util.PreferenceUtils

import java.util.ArrayList

class LanguageChooseActivity : BaseActivity(), LanguageDelegate  {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language_choose)

        findViewById<RecyclerView>(R.id.rv_language).layoutManager = GridLayoutManager(this, 2)

        findViewById<MaterialButton>(R.id.bt_ok).setOnClickListener({
            startActivity(LogInSignUpActivity.newIntent(this))

        })

        // The logged-in flag decides the whole screen; the else branch assumes
        // PreferenceUtils.agentUser is set and forces it with !!.
        if (!PreferenceUtils.isLoggedIn) {
            // The list order matters: onTapLauguage maps positions 0 to 3 to locale codes in
            // exactly this order, so adding or reordering entries means changing that mapping too.
            val data = ArrayList<LanguageVO>()
            data.add(LanguageVO("Myanmar(ZG)", R.drawable.ic_myanmar))
            data.add(LanguageVO("Myanmar(UN)", R.drawable.ic_myanmar))
            data.add(LanguageVO("English", R.drawable.ic_united_kingdom))
            data.add(LanguageVO("Chinese", R.drawable.ic_china))

            val adapter = LangaugeAdapter(this, this)
            adapter.setData(data)

            findViewById<RecyclerView>(R.id.rv_language).adapter = adapter

        } else {
            val intent = Intent(this, MainActivity::class.java)
            val bundle = Bundle()
            val agentUser = PreferenceUtils.agentUser!!
            agentUser.apply {
                bundle.putString("agentId", this.agentId.toString())
                bundle.putString("usessionId", this.sessionId)
                bundle.putString("name", this.name)
                bundle.putString("phone", this.phoneNo)
                bundle.putString("userimage", this.profileImage)
                bundle.putString("balance", this.remainingBalance.toString())
                bundle.putString("balancedesc", this.remainingBalanceDesc)
            }
            intent.putExtras(bundle)
            // Besides the extras, the agent's id, session and phone are also written into the
            // shared Constants fields.
            Constants.agentId = agentUser.agentId.toString()
            Constants.session = agentUser.sessionId
            Constants.agentPhoneNo = agentUser.phoneNo
            if (this.applicationContext != null) {
                intent.putExtras(bundle)
                // NEW_TASK with CLEAR_TASK starts MainActivity in a fresh task and removes this
                // screen, so going back from MainActivity does not return here.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
                this.startActivity(intent)
                finish()
            }
        }
    }


    companion object {
        fun newIntent(context: Context) : Intent {
            val intent = Intent(context, LanguageChooseActivity::class.java)
            // These are the same flags as the logged-in redirect: the screen opens in a fresh task
            // with no animation.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
            return intent
        }
    }

    override fun onTapLauguage(position: Int) {
        when(position) {
            // Each tap builds a new LocalizeManager and applies its code at once; a position
            // outside 0 to 3 does nothing.
            0 -> LocalizeManager(this).setNewLocale(this, "zu")
            1 -> LocalizeManager(this).setNewLocale(this, "my")
            2 -> LocalizeManager(this).setNewLocale(this, "en")
            3 -> LocalizeManager(this).setNewLocale(this, "zh")
        }
    }

    override fun onDeviceConnected(deviceManager: AidlDeviceManager?) {

    }

}
