/*
 * Shows the top-up screen by placing an operator-detail fragment in the fl_topup container, with a
 * toolbar whose back arrow closes the activity. The agent user is read from preferences when the
 * activity is constructed, and its agent and session ids are passed to the fragment.
 */
package es.welrera.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import es.welrera.R
import es.welrera.data.vos.UserAgentDataVO
import es.welrera.fragments.V2OperatorDetailFragment
import es.welrera.util.PreferenceUtils

class TopUpActivity : BaseWithPrintActivity() {
    /**
     * initLayout reads this with !!, so an agent user must already be stored before this screen is
     * opened.
     */
    val userAgent: UserAgentDataVO? = PreferenceUtils.getAgentUser()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_top_up)
        initLayout()
    }

    private fun initLayout(){
        findViewById<Toolbar>(R.id.tlbTopup).setNavigationOnClickListener{
            finish()
        }
        swapFragment(V2OperatorDetailFragment.newInstanceWithoutCategory(userAgent!!.agentId,userAgent.sessionId,this@TopUpActivity))
    }

    private fun swapFragment(fragment: Fragment){
        // replace removes any fragment already in fl_topup, so a second call swaps the fragment
        // instead of stacking it.
        val ft = supportFragmentManager.beginTransaction().replace(R.id.fl_topup,fragment)
        ft.commit()
    }
    companion object{
        fun newInstance(mContext : Context): Intent {
            return Intent(mContext,TopUpActivity::class.java)
        }
    }
}
