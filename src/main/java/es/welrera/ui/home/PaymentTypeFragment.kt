/*
 * Shows a list of MerchantVO items in a three-column grid through PaymentAdapter, and shows a
 * Toast with an item's name when it is tapped. The list reaches the fragment through newInstance,
 * which stores it in the companion. That makes it shared by every instance and not saved with the
 * fragment.
 */
package es.welrera.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import es.welrera.R
import es.welrera.adapter.PaymentAdapter
import es.welrera.base.BaseFragment
import es.welrera.base.BaseRV2Adapter
import es.welrera.data.vos.MerchantVO

class PaymentTypeFragment : BaseFragment(), BaseRV2Adapter.OnViewHolderClickListener<MerchantVO> {

    companion object {

        /**
         * Holds whatever list the last newInstance call set. A recreated fragment shows that list,
         * or this empty list if none was set since the process started.
         */
        var merchantVOList: List<MerchantVO> = ArrayList()

        fun newInstance(merchantVO: List<MerchantVO> ): PaymentTypeFragment {
            merchantVOList = merchantVO
            return PaymentTypeFragment()
        }

    }

    override fun onItemClick(view: View, position: Int, item: MerchantVO?) {
        // Shows the tapped item's name. A null item throws NullPointerException.
        Toast.makeText(activity!!.applicationContext, item!!.name.toString(), Toast.LENGTH_LONG).show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_payment_type, container, false)
        val paymentAdapter = PaymentAdapter(activity!!,this)
        // Hands the adapter a mutable copy, so the adapter does not modify the shared companion
        // list.
        paymentAdapter.setData(merchantVOList.toMutableList())
        view.findViewById<RecyclerView>(R.id.rvPaymentType).layoutManager = GridLayoutManager(activity!!,3)
        view.findViewById<RecyclerView>(R.id.rvPaymentType).adapter = paymentAdapter
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

}
