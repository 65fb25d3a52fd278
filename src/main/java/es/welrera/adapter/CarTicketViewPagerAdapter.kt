/*
 * Splits a merchant list into pages of Constants.carTicketCount items and shows each page as a
 * two-column grid with its own CarTicketAdapter. getCount rounds up so that a partly filled last
 * page still appears. instantiateItem cuts the slice for a position. setData and setCategoryId
 * swap the list and notify the pager. Because getItemPosition reports POSITION_NONE, every page is
 * rebuilt after such a change.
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
import es.welrera.base.BaseRV4Adapter
import es.welrera.data.vos.MerchantVO
import es.welrera.util.Constants

class CarTicketViewPagerAdapter(
    private val mContext: Context,
    listener: BaseRV4Adapter.OnViewHolderClickListener<MerchantVO>
) : PagerAdapter() {

    private var mData: List<MerchantVO>
    /**
     * Starts at 1 and changes only through setCategoryId.
     */
    private var mSelectedCategoryId: Int
    /**
     * Shared by the grid adapter of every page, so taps on any page reach the same listener.
     */
    var mListener: BaseRV4Adapter.OnViewHolderClickListener<MerchantVO>

    init {
        mData = mutableListOf()
        mSelectedCategoryId = 1
        mListener = listener
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(mContext)
        val view = inflater.inflate(R.layout.view_pager_item_voucher, container, false)
        val rvVoucher = view.findViewById<View>(R.id.rvVoucher) as RecyclerView
        // Two columns per row, so a full page of six fills three rows.
        val gridLayoutManager = GridLayoutManager(mContext, 2)
        rvVoucher.layoutManager = gridLayoutManager
        val picList = mutableListOf<MerchantVO>()

        // Each page shows up to six items
        if (position == 0) {
            // Page 0 takes the whole list when it is shorter than one page. For example, with a
            // page size of 6, a list of 4 items gives subList(0, 4).
            if (mData.size < Constants.carTicketCount)
                picList.addAll(mData.subList(0, mData.size))
            else
                picList.addAll(mData.subList(0, Constants.carTicketCount))
        } else {
            // The last page is cut at the list end. With a page size of 6 and 14 items, page 1
            // takes 6 to 12; page 2 finds 18 >= 14 and takes 12 to 14.
            if (((position + 1) * Constants.carTicketCount) >= mData.size) {

                picList.addAll(mData.subList(position * Constants.carTicketCount, mData.size))
            } else picList.addAll(mData.subList(position * Constants.carTicketCount, ((position + 1) * Constants.carTicketCount)))
        }

        // Each instantiated page gets a fresh grid adapter holding only its own slice.
        val voucherAdapter = CarTicketAdapter(mContext, mListener)

        rvVoucher.adapter = voucherAdapter
        voucherAdapter.setData(picList)
        // The pager expects the page view to be added here. The returned view is the key that
        // isViewFromObject and destroyItem later receive.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The key is the page view itself, so removing it undoes the addView in instantiateItem.
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        // Ceiling division: with a page size of 6, 12 items give 2 pages, 13 items give 3, and an
        // empty list gives 0.
        return if (mData.size % Constants.carTicketCount == 0)
            mData.size / Constants.carTicketCount
        else
            (mData.size / Constants.carTicketCount) + 1
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }


    /**
     * The given list is kept by reference, not copied.
     */
    fun setData(categories: MutableList<MerchantVO>) {
        mData = categories
        notifyDataSetChanged()
    }

    fun setCategoryId(categoryId: Int, categories: MutableList<MerchantVO>) {
        mData = categories
        mSelectedCategoryId = categoryId
        notifyDataSetChanged()
    }

    // This is used to refresh the views when data get changed.
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

}
