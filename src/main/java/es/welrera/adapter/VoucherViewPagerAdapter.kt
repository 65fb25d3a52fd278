/*
 * Splits a merchant list into pages of Constants.voucherCount items for a ViewPager, each page a
 * two-column grid with its own VoucherAdapter that reports taps to mListener. setData and
 * setCategoryId replace the list, and getItemPosition makes every page rebuild from the new
 * slices.
 */
package es.welrera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import es.welrera.R
import es.welrera.base.BaseRV3Adapter
import es.welrera.data.vos.MerchantVO
import es.welrera.util.Constants

class VoucherViewPagerAdapter(private val mContext: Context,var mListener: BaseRV3Adapter.OnViewHolderClickListener<MerchantVO>) : PagerAdapter() {
    private var mData: List<MerchantVO> = ArrayList()
    private var mSelectedCategoryId = 1
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(mContext).inflate(R.layout.view_pager_item_voucher, container, false)
        view.findViewById<RecyclerView>(R.id.rvVoucher).layoutManager = GridLayoutManager(mContext, 2)
        // each page shows up to four merchants
        val data: MutableList<MerchantVO> = ArrayList()
        // Page 0 takes the first voucherCount items, or all of them when fewer exist.
        if (position == 0) {
            if (mData.size < Constants.voucherCount) {
                data.addAll(mData.subList(0, mData.size))
            } else {
                data.addAll(mData.subList(0, Constants.voucherCount))
            }
        } else {
            // Later pages run from position * voucherCount up to the next page boundary, clamped
            // to the list size: with 10 merchants and a page size of 4, position 2 gets maximum
            // 12, which is clamped to 10, giving indices 8 and 9.
            val maximum = (position + 1) * Constants.voucherCount
            if (maximum >= mData.size) data.addAll(mData.subList(position * Constants.voucherCount, mData.size)) else data.addAll(mData.subList(position * Constants.voucherCount, maximum))
        }

        val voucherAdapter = VoucherAdapter(mContext,mListener)
        view.findViewById<RecyclerView>(R.id.rvVoucher).adapter = voucherAdapter
        voucherAdapter.setData(data)

        // The view itself is the page key that isViewFromObject and destroyItem expect.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        // Ceiling division, so 10 items in pages of 4 give 3 pages, and an empty list gives 0
        // pages.
        return if (mData.size % Constants.voucherCount == 0) {
            mData.size / Constants.voucherCount
        } else {
            mData.size / Constants.voucherCount + 1
        }
    }

    fun setData(categories: List<MerchantVO>) {
        mData = categories
        notifyDataSetChanged()
    }

    fun setCategoryId(categoryId: Int, categories: List<MerchantVO>) {
        mData = categories
        mSelectedCategoryId = categoryId
        notifyDataSetChanged()
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }
}
