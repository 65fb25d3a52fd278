/*
 * Shows MerchantVO items as vouchers in a three-column grid through VoucherAdapter, and shows a
 * Toast with the item's name on a click. newInstance stores the list in the companion before
 * creating the fragment. Every instance therefore reads the most recently passed list, and nothing
 * is kept in arguments or saved state.
 */
package es.welrera.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import es.welrera.R
import es.welrera.adapter.VoucherAdapter
import es.welrera.base.BaseRV3Adapter
import es.welrera.data.vos.MerchantVO

class VoucherListFragment : Fragment(), BaseRV3Adapter.OnViewHolderClickListener<MerchantVO> {

    companion object {

        /**
         * Shared by every instance and overwritten on each newInstance call. It starts as an empty
         * list.
         */
        var merchantVOList: List<MerchantVO> = ArrayList()

        fun newInstance(merchantVO: List<MerchantVO> ): VoucherListFragment {
            merchantVOList = merchantVO
            return VoucherListFragment()
        }

    }

    override fun onClickEvent(view: View, position: Int, item: MerchantVO?) {
        // Requires a non-null item and an attached activity. Otherwise the !! throws.
        Toast.makeText(activity!!.applicationContext, item!!.name.toString(), Toast.LENGTH_LONG).show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_voucher_list, container, false)
        val voucherAdapter = VoucherAdapter(activity!!,this)
        // Passes a mutable copy of the shared list, leaving the companion list untouched.
        voucherAdapter.setData(merchantVOList.toMutableList())
        view.findViewById<RecyclerView>(R.id.rvVoucher).layoutManager = GridLayoutManager(activity!!,3)
        view.findViewById<RecyclerView>(R.id.rvVoucher).adapter = voucherAdapter
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

}
