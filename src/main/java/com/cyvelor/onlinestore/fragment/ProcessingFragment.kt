/*
 * Shows the processing-order screen inside a MyOrderActivity: a vertical list of order items and a
 * Done button. onAttach casts the host to both DeliveryMainDelegate and MyOrderActivity. Button
 * taps are passed on to the activity through the delegate, so onCreateView relies on attach having
 * run first.
 */
package com.cyvelor.onlinestore.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.activity.MyOrderActivity
import com.cyvelor.onlinestore.adapter.OrderItemAdapter
import com.cyvelor.onlinestore.delegate.DeliveryMainDelegate
import com.cyvelor.onlinestore.viewmodel.CheckoutViewModel

class ProcessingFragment : BaseFragment() {
    lateinit var mView: View
    lateinit var mDelegate: DeliveryMainDelegate
    lateinit var mContext: MyOrderActivity
    lateinit var mViewModel: CheckoutViewModel
    lateinit var orderItemAdapter: OrderItemAdapter

    companion object {
        fun getInstance() = ProcessingFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_processing, container, false)
        // Got from the fragment itself, so each ProcessingFragment has its own CheckoutViewModel
        // rather than sharing the activity's.
        mViewModel = ViewModelProvider(this).get(CheckoutViewModel::class.java)
        orderItemAdapter = OrderItemAdapter(requireContext())
        mView.findViewById<RecyclerView>(R.id.rv_orderItems_myorder).apply {
            adapter = orderItemAdapter
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        }

        mView.findViewById<MaterialButton>(R.id.btn_orderDone).setOnClickListener {
            // mDelegate is set in onAttach, which runs before onCreateView, so it is initialized
            // by the time a tap arrives.
            mDelegate.onTapDoneOrder()
        }
        return mView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Each cast throws ClassCastException if the host does not implement DeliveryMainDelegate
        // or is not a MyOrderActivity.
        this.mDelegate = context as DeliveryMainDelegate
        this.mContext = context as MyOrderActivity
    }
}
