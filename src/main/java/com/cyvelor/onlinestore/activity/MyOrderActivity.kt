/*
 * Tracks an order through three stages, processing, on delivery and delivered, showing one stage
 * fragment at a time in the fl_myorder container and starting with processing. The stage fragments
 * report progress through DeliveryMainDelegate. Each callback colors the step indicator for the
 * stage just reached and then swaps in the next stage's fragment.
 */
package com.cyvelor.onlinestore.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.DeliveryMainDelegate
import com.cyvelor.onlinestore.fragment.DeliveredFragment
import com.cyvelor.onlinestore.fragment.ProcessingFragment
import com.cyvelor.onlinestore.fragment.onDeliveryFragment

class MyOrderActivity : BaseActivity(), DeliveryMainDelegate {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myorder)
        findViewById<AppCompatTextView>(R.id.tv_toolbarTitle).setText(resources.getString(R.string.str_myorder))
        findViewById<Toolbar>(R.id.toolbar_with_title).setOnClickListener {
            finish()
        }
        swapFragment(ProcessingFragment.getInstance())
    }


    /**
     * replace removes whatever fragment is in the container, and nothing is added to the back
     * stack, so Back closes the activity instead of going to the previous stage.
     */
    private fun swapFragment(fg: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_myorder, fg)
            .commit()
    }

    /**
     * Moves from processing to on delivery: colors the connector and the on-delivery icon and
     * label, then shows onDeliveryFragment.
     */
    override fun onTapDoneOrder() {
        findViewById<AppCompatImageView>(R.id.iv_order_prcessing).setImageResource(R.drawable.ic_processing)
        findViewById<AppCompatImageView>(R.id.iv_order_ondelivery).setImageResource(R.drawable.ic_ondelivery_organge)
        findViewById<View>(R.id.v_processing).setBackgroundColor(ContextCompat.getColor(this,R.color.colorPrimary))
        findViewById<AppCompatTextView>(R.id.tv_ondelivery).setTextColor(ContextCompat.getColor(this,R.color.colorPrimary))
        swapFragment(onDeliveryFragment.getInstance())

    }

    /**
     * Moves from on delivery to delivered in the same way, then shows DeliveredFragment.
     */
    override fun onTapDoneOnDelivery() {
        findViewById<AppCompatImageView>(R.id.iv_order_ondelivery).setImageResource(R.drawable.ic_ondelivery_organge)
        findViewById<AppCompatImageView>(R.id.iv_order_delivered).setImageResource(R.drawable.ic_delivered_orange)
        findViewById<View>(R.id.v_ondelivery).setBackgroundColor(ContextCompat.getColor(this,R.color.colorPrimary))
        findViewById<AppCompatTextView>(R.id.tv_delivered).setTextColor(ContextCompat.getColor(this,R.color.colorPrimary))
        swapFragment(DeliveredFragment.getInstance())
    }
}
