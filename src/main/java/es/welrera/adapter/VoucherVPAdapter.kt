package es.welrera.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import es.welrera.data.vos.MerchantVO
import es.welrera.ui.home.VoucherListFragment

class VoucherVPAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager) {

    private var mItems = ArrayList<MerchantVO>()
    override fun getItem(position: Int): Fragment {

        // Every position returns a list fragment over the same full merchant list.
        if(position== 1){
            return VoucherListFragment.newInstance(mItems)
        }

        if(position == 1){
            return VoucherListFragment.newInstance(mItems)
        }
        return VoucherListFragment.newInstance(mItems)
    }

    override fun getCount(): Int {
        return mItems.size
    }

    /**
     * There are only two titles. Every position above 0 is titled "Individual", while the page
     * count equals the merchant count.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        if (position == 0) {
            return "Group"
        }
        return "Individual"
    }

    /**
     * The old list is cleared, then the passed list is cast to ArrayList and kept by reference.
     * The argument must therefore be an ArrayList.
     */
    fun setData(merchantVO: List<MerchantVO>){

        mItems.clear()
        mItems = merchantVO as ArrayList<MerchantVO>

        notifyDataSetChanged()
    }
}
