/*
 * Shows a gift-card screen for one merchant. The merchant comes from a shared companion field and
 * fills the title, and its id goes with the stored agent's id and session to a GiftCardFragment
 * placed in the fl_giftcard container. The merchant is also saved to the instance state as JSON so
 * that a recreated activity restores it before the layout is built.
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
import es.welrera.fragments.GiftCardFragment
import es.welrera.util.PreferenceUtils

class GiftCardDetailActivity : BaseWithPrintActivity() {

    companion object {
        /**
         * The merchant is kept in the companion, not in the Intent, so this must be called before
         * the activity starts; initLayout reads whatever merchant is stored at that moment. A
         * recreated screen takes it back from its saved state.
         */
        fun newInstance(mContext: Context, merchantVO: MerchantVO): Intent {
            mMerchantVO  = merchantVO
            return Intent(mContext, GiftCardDetailActivity::class.java)
        }

        var mMerchantVO: MerchantVO? = null
    }

    /**
     * Read once when the activity object is constructed; initLayout dereferences it with !!
     * whenever a merchant is present, so a stored agent is a precondition.
     */
    val userAgent = PreferenceUtils.agentUser

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restoring before initLayout matters because the companion field is shared and may be
        // empty, or may hold a merchant set by a later newInstance call, when the activity is
        // recreated.
        if (savedInstanceState != null) {
            mMerchantVO = Gson().fromJson(savedInstanceState.getString("merchant"), MerchantVO::class.java)
        }
        setContentView(R.layout.activity_gift_card_detail)
        initLayout()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("merchant", Gson().toJson(mMerchantVO))
    }

    private fun initLayout() {
        findViewById<TextView>(R.id.tvTitle).text = mMerchantVO?.name
        findViewById<Toolbar>(R.id.tlbGiftCard).setNavigationOnClickListener {
            finish()
        }
        if (mMerchantVO != null) {
            swapFragment(GiftCardFragment.newInstanceForGiftCard(
                userAgent!!.agentId,
                userAgent.sessionId,
                false,
                mMerchantVO!!.id.toInt(),
                this
            ))
        }
    }

    private fun swapFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.fl_giftcard, fragment).commit()
    }
}
