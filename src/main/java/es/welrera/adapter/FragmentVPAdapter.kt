/*
 * Builds a two-page fragment pager titled "Group" and "Individual". Each page is a
 * PaymentTypeFragment made from the merchant list that setData stores. setData replaces that list
 * and asks the pager to refresh, so a page shows whatever mItems held when the pager called
 * getItem for it.
 */
package es.welrera.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import es.welrera.data.vos.MerchantVO
import es.welrera.ui.home.PaymentTypeFragment

class FragmentVPAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {

    private var mItems : ArrayList<MerchantVO> = ArrayList()
    private var mfristItems : ArrayList<MerchantVO> = ArrayList()
    private var mmoreItems : ArrayList<MerchantVO> = ArrayList()

    /**
     * Every branch builds its page from the same current mItems, so position changes only the
     * title.
     */
    override fun getItem(position: Int): Fragment {
       if (position == 0) {
           return PaymentTypeFragment.newInstance(mItems)
       } else if (position == 1){
           return PaymentTypeFragment.newInstance(mItems)
       } else {
           return PaymentTypeFragment.newInstance(mItems)
       }

    }

    override fun getCount(): Int {
        return 2
    }

    /**
     * Any position other than 0 gets the "Individual" title.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        if (position == 0){
            return "Group"
        } else {
            return "Individual"
        }

    }

    fun setData(merchantVO: List<MerchantVO>) {
        mItems.clear()
        // The adapter keeps its own copy of the list.
        mItems = ArrayList(merchantVO)
        notifyDataSetChanged()
    }

}
