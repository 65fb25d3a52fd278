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
        return 2
    }

    /**
     * There are only two titles. Every position above 0 is titled "Individual", and the page
     * count is two.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        if (position == 0) {
            return "Group"
        }
        return "Individual"
    }

    /**
     * The old list is cleared, then a copy of the passed list is kept.
     */
    fun setData(merchantVO: List<MerchantVO>){

        mItems.clear()
        mItems = ArrayList(merchantVO)

        notifyDataSetChanged()
    }
}
