/*
 * Splits a merchant list into pages of Constants.paymentCount items, each page a three-column grid
 * RecyclerView with its own PaymentAdapter sharing the one click listener. getCount rounds the
 * page count up, instantiateItem cuts the slice for one page, and setData or setCategoryId replace
 * the list and notify the pager, which then rebuilds every page because getItemPosition returns
 * POSITION_NONE.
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
import es.welrera.base.BaseRV2Adapter
import es.welrera.data.vos.MerchantVO
import es.welrera.util.Constants

import java.util.ArrayList

class PaymentViewPagerAdapter(
    context: Context, listener: BaseRV2Adapter.OnViewHolderClickListener<MerchantVO>
) : PagerAdapter() {


    var mListener: BaseRV2Adapter.OnViewHolderClickListener<MerchantVO> = listener
    private val mContext: Context = context
    private var mData: List<MerchantVO> = ArrayList()
    private var mSelectedCategoryId = 1

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view =
            LayoutInflater.from(mContext)
                .inflate(R.layout.view_pager_item_payment_type, container, false)
        view.findViewById<RecyclerView>(R.id.rvPaymentType).layoutManager =
            GridLayoutManager(mContext, 3)

        val dataList = ArrayList<MerchantVO>()

        // Page 0 takes up to paymentCount items; later pages start at position * paymentCount and
        // stop at the next page boundary or at the list end, so with a page size of 6 and 14
        // items, page 2 takes indices 12 and 13.
        if (position == 0) {
            if (mData.size < Constants.paymentCount) {
                dataList.addAll(mData.subList(0, mData.size))
            } else {
                dataList.addAll(mData.subList(0, Constants.paymentCount))
            }
        } else {
            val newListSize = (position + 1) * Constants.paymentCount

            if (newListSize >= mData.size) {
                dataList.addAll(mData.subList(position * Constants.paymentCount, mData.size))
            } else {
                dataList.addAll(mData.subList(position * Constants.paymentCount, newListSize))
            }
        }

        val adapter = PaymentAdapter(mContext, mListener)
        view.findViewById<RecyclerView>(R.id.rvPaymentType).adapter = adapter
        adapter.setData(dataList)

        // Add the newly created View to the ViewPager
        container.addView(view)

        // Return the View
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)

    }

    override fun getCount(): Int {

        val cnt: Int

        // Rounds up so a partly filled last page still counts: 14 items at 6 per page gives 2 + 1
        // = 3 pages, and an empty list gives 0.
        if (mData.size % Constants.paymentCount == 0) {
            cnt = mData.size / Constants.paymentCount
        } else {
            cnt = mData.size / Constants.paymentCount + 1
        }
        return cnt

    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the inflated view itself as the page key, so identity decides
        // the match.
        return view === `object`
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
}
