/*
 * Shows the chosen merchant's name as the title and hosts a bill-payment fragment built for the
 * logged-in agent and that merchant. The merchant comes from the companion's static field. That
 * field is saved as JSON in onSaveInstanceState and parsed back in onCreate before the layout uses
 * it.
 */
package es.welrera.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.google.gson.Gson

import es.welrera.R
import es.welrera.data.vos.MerchantVO
import es.welrera.data.vos.UserAgentDataVO
import es.welrera.fragments.BillPaymentFragment
import es.welrera.util.PreferenceUtils

class BillPaymentDetailActivity : BaseWithPrintActivity() {
    /**
     * Read once, when the activity object is built.
     */
    val userAgent: UserAgentDataVO? = PreferenceUtils.getAgentUser()

    companion object {
        // The merchant is kept here, not in the Intent, so the most recent newInstance call
        // decides what the next screen shows. A recreated screen takes it back from its saved
        // state.
        var mMerchantVO: MerchantVO? = null

        fun newInstance(mContext: Context, merchantVO: MerchantVO): Intent {
            mMerchantVO = merchantVO
            return Intent(mContext, BillPaymentDetailActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Restores before setContentView and initLayout, so the title and the fragment use the
            // saved merchant, not whatever the static field holds now.
            mMerchantVO = Gson().fromJson(savedInstanceState.getString("merchant"), MerchantVO::class.java)
        }
        setContentView(R.layout.activity_bill_payment_detail)
        initLayout()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Gson writes a null merchant as "null", which parses back to null.
        outState.putString("merchant", Gson().toJson(mMerchantVO))
    }


    private fun initLayout() {
        this.findViewById<TextView>(R.id.tvTitle).text = mMerchantVO?.name
        this.findViewById<Toolbar>(R.id.tlbBillPayment).setNavigationOnClickListener { finish() }
        // Copied to a local so that the null check holds; the shared var could change between
        // reads.
        val merchantVO = mMerchantVO
        if (merchantVO != null) {
            // A stored agent user is required whenever a merchant is set. The Long id is cut to
            // Int with toInt, which keeps its low 32 bits, so 15L becomes 15.
            swapFragment(
                BillPaymentFragment.newInstanceForBillPayment(
                    userAgent!!.agentId,
                    userAgent.sessionId,
                    false,
                    merchantVO.id.toInt(),
                    this
                )
            )
        }
    }


    private fun swapFragment(fragment: Fragment) {
        // Replace leaves a single fragment in the container, also when initLayout runs again after
        // recreation.
        val ft = supportFragmentManager.beginTransaction()
            .replace(R.id.fl_billpayment, fragment)
        ft.commit()
    }

}
