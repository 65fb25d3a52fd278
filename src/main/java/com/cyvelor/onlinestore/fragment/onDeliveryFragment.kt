/*
 * Displays the on-delivery layout and forwards its button tap to the host activity, which must
 * implement DeliveryMainDelegate. mDelegate is set in onAttach, before onCreateView attaches the
 * listener, so the click handler has a delegate.
 */
package com.cyvelor.onlinestore.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.button.MaterialButton
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.DeliveryMainDelegate

class onDeliveryFragment : BaseFragment() {

    companion object {
        /**
         * Creates a fresh instance with no arguments.
         */
        fun getInstance() = onDeliveryFragment()
    }

    lateinit var mDelegate: DeliveryMainDelegate
    lateinit var mView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_ondelivery, container, false)
        mView.findViewById<MaterialButton>(R.id.btn_ondelivery)
            .setOnClickListener {
                mDelegate.onTapDoneOnDelivery()
            }
        return mView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException when the host does not implement
        // DeliveryMainDelegate.
        mDelegate = context as DeliveryMainDelegate
    }
}
