/*
 * Shows best-selling products in a two-column grid, loading them page by page as the user scrolls,
 * with add-to-cart and a tap that opens product detail. onCreate wires the view model to this
 * screen, then initLayout sets the title and list and requests page 1. The view model answers
 * through the BestSellingView callbacks, which update the adapter or show dialogs. mPageNo,
 * hasMore and isPageLoading are shared by the scroll listener, the success callback and
 * restorePageOnFailure to decide when the next page may be requested.
 */
package com.cyvelor.onlinestore.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.adapter.PromotionProductAdapter
import com.cyvelor.onlinestore.delegate.HomeItemDelegate
import com.cyvelor.onlinestore.models.CategoryVO
import com.cyvelor.onlinestore.models.ProductVO
import com.cyvelor.onlinestore.network.request.AddToCartRequest
import com.cyvelor.onlinestore.network.response.AddToCartResponse
import com.cyvelor.onlinestore.network.response.BestSellingResponse
import com.cyvelor.onlinestore.utils.PreferenceUtil
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.utils.RecyclerViewPositionHelper
import com.cyvelor.onlinestore.utils.ScreenRedirectUtils
import com.cyvelor.onlinestore.view.BestSellingView
import com.cyvelor.onlinestore.viewmodel.BestSellingViewModel
import kotlinx.android.synthetic.main.activity_best_selling_view_all.*
import java.io.Serializable

class BestSellingViewAllActivity : BaseActivity(), HomeItemDelegate, BestSellingView {


    private lateinit var mAdapter: PromotionProductAdapter
    private lateinit var mViewModel: BestSellingViewModel

    private lateinit var recyclerViewPositionHelper: RecyclerViewPositionHelper
    private val progressBar = ProgressBarLoading()


    /**
     * Page 1 replaces the adapter data and higher pages are appended; restorePageOnFailure steps
     * this back when a page request fails.
     */
    private var mPageNo: Int = 1
    /**
     * Starts false, becomes true after a non-empty page and false after an empty one, so scrolling
     * stops asking for more once the server returns no items.
     */
    private var hasMore: Boolean? = false

    /**
     * Set while a page request is in flight so the scroll listener cannot fire a duplicate
     * request; cleared by showBestSelling or restorePageOnFailure.
     */
    private var isPageLoading = false

    companion object {
        /**
         * Kept in the companion object, so it is shared by every instance and outlives the
         * activity; initLayout overwrites it from the Intent extra when one is present.
         */
        var mTitle: String = ""


        fun newIntent(context: Context, title: String): Intent {
            mTitle = title
            return Intent(context, BestSellingViewAllActivity::class.java).putExtra("title", title)
        }
    }


    override fun setLoadMoreState(loadMoreState: Boolean?) {
        hasMore = loadMoreState
    }

    override fun getLoadMoreState(): Boolean {
        return hasMore!!
    }

    /**
     * setView must run before initLayout, because initLayout sends the first request and the view
     * model reports its result back through this view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_best_selling_view_all)


        mViewModel = ViewModelProvider(this@BestSellingViewAllActivity).get(
            BestSellingViewModel::class.java
        )
        mViewModel.setView(this)
        mAdapter = PromotionProductAdapter(this, this)
        findViewById<Toolbar>(R.id.toolbar_with_title).setOnClickListener {
            finish()
        }

        initLayout()

    }


    /**
     * The loading dialog and the in-flight flag are set before the request so that every success
     * or failure callback has something to clear.
     */
    private fun getBestSellingProductList() {
        showLoading()
        isPageLoading = true
        mViewModel.loadBestSelling(mPageNo)
    }


    private val mRecyclerViewOnScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(
            recyclerView: RecyclerView,
            newState: Int
        ) {
            super.onScrollStateChanged(recyclerView, newState)
        }


        override fun onScrolled(
            recyclerView: RecyclerView,
            dx: Int,
            dy: Int
        ) {
            super.onScrolled(recyclerView, dx, dy)
            val firstItemPosition = recyclerViewPositionHelper.findFirstVisibleItemPosition()
            val firstItemCompletelyPosition = recyclerViewPositionHelper.findFirstCompletelyVisibleItemPosition()
            var isTopItemView: Boolean = true
            // Only counts as "at the top" when item 0 is both first visible and fully visible;
            // with three items that all fit on screen this stays false, so no further page is
            // requested even though the last item is fully visible.
            if (firstItemPosition == 0 && firstItemCompletelyPosition == 0) {
                isTopItemView = false
            } else {
                isTopItemView = true
            }
            val lastItemCompletelyPosition: Int = recyclerViewPositionHelper.findLastCompletelyVisibleItemPosition()
            val lastItemPosition: Int = recyclerViewPositionHelper.findLastVisibleItemPosition()
            val totalItemCount: Int = rv_product?.adapter!!.itemCount
            // Load the next page once the last item is fully visible and the list is scrolled past the top
            if (lastItemPosition == totalItemCount - 1 && lastItemCompletelyPosition == totalItemCount - 1 && isTopItemView && getLoadMoreState() && !isPageLoading) {
                // For example, with page 2 loaded and 20 items, index 19 fully visible, hasMore
                // true and nothing loading, the page becomes 3 and a request is sent.
                mPageNo = mPageNo + 1
                getBestSellingProductList()
            }
        }
    }

    /**
     * Adds one unit at the item's listed price; when not logged in it does nothing at all.
     */
    private fun addToCart(item: ProductVO) {
        if (PreferenceUtil.isLoggedIn()) {
            showLoading()
            val mAddToCartRequest = AddToCartRequest()
            mAddToCartRequest.itemId = item.id
            mAddToCartRequest.totalQuantity = 1
            mAddToCartRequest.unitPrice = item.price
            mViewModel.addToCart(mAddToCartRequest)
        }
    }

    private fun initLayout() {
        // A restored screen gets its title back from the Intent.
        intent.getStringExtra("title")?.let { mTitle = it }
        // An empty title falls back to the generic product-listing string.
        if (mTitle.equals("")) {
            tv_toolbarTitle!!.text = resources.getString(R.string.str_product_listing)
        } else {
            tv_toolbarTitle!!.text = mTitle
        }

        val mLayoutManager = GridLayoutManager(this, 2)
        rv_product!!.adapter = mAdapter
        rv_product!!.layoutManager = mLayoutManager
        rv_product!!.setHasFixedSize(true)


        rv_product!!.addOnScrollListener(mRecyclerViewOnScrollListener)
        // Built after the layout manager is attached, since the scroll listener reads positions
        // through this helper.
        recyclerViewPositionHelper = RecyclerViewPositionHelper(rv_product!!, mLayoutManager).createHelper(rv_product)



        /**
         * Load Data On Recyclerview
         */
        mPageNo = 1
        getBestSellingProductList()
    }

    override fun showBestSelling(response: BestSellingResponse) {
        hideLoading()
        isPageLoading = false

        // When data is null, hasMore is left unchanged and only the loading state is cleared.
        if (response.data != null) {
            val mBestSellingResponse = response.data
            val mDataList = mBestSellingResponse!!.itemList
            if (mDataList != null && mDataList.size > 0) {
                if (mPageNo == 1) {
                    mAdapter.setNewData(mDataList)
                } else {
                    mAdapter.addListData(mDataList)
                }

                setLoadMoreState(true)
            } else {
                setLoadMoreState(false)
            }


        }

    }

    override fun showAddToCart(response: AddToCartResponse) {
        hideLoading()
        // The toast and badge update only happen when the response carries data, and the badge
        // only when a total quantity is present.
        if (response.data != null) {
            Toast.makeText(this, response.responseMessage, Toast.LENGTH_SHORT).show()
            val mResponse = response.data
            if (mResponse != null) {
                val totalCartQty = mResponse.totalCartQty
                if (totalCartQty != null) {
                    setCartBadgeCount(totalCartQty)
                }
            }
        }
    }

    override fun showError(message: String, code: Int) {
        hideLoading()
        restorePageOnFailure()
        var title = getString(R.string.str_failed)
        showErrorDialog(title, message)
    }

    override fun showInvalidSession(message: String, code: Int) {
        hideLoading()
        restorePageOnFailure()
        val title = getString(R.string.str_invalid_session)
        showInvalidSessionDialog(title, message)
    }

    override fun showNetworkFailed() {
        hideLoading()
        restorePageOnFailure()
        val title = getString(R.string.str_network_error)
        val subtitle = getString(R.string.no_internet_description)
        showErrorDialog(title, subtitle)
    }


    private fun hideLoading() {
        if (progressBar.dialog.isShowing) {
            progressBar.dialog.dismiss()
        }
    }

    private fun showLoading() {
        progressBar.show(this, getString(R.string.str_loading))
    }

    private fun restorePageOnFailure() {
        // Only undoes a page request, so add-to-cart failures leave paging alone; for example, a
        // failed page 3 sets the page back to 2 and re-enables load-more so the next scroll asks
        // for page 3 again, while a failed page 1 keeps the page at 1.
        if (isPageLoading) {
            isPageLoading = false
            if (mPageNo > 1) {
                mPageNo = mPageNo - 1
                setLoadMoreState(true)
            }
        }
    }

    override fun onTapItem(response: ProductVO) {
        val intent = ProductDetailActivity.newIntent(this@BestSellingViewAllActivity)
        // The product id is passed under "product_id" as a Serializable extra.
        intent.putExtra("product_id",response.productId as Serializable?)
        startActivity(intent)
    }

    override fun onTapAddToCart(item: ProductVO) {
        if (PreferenceUtil.isLoggedIn()) {
            addToCart(item)
        } else {
            ScreenRedirectUtils.goToLogin(this)
        }
    }

    private fun setCartBadgeCount(cartTotalItem: Int) {
        // Any exception thrown while storing the count is caught and ignored, so the add-to-cart
        // flow continues.
        try {
            PreferenceUtil.setCartCount(cartTotalItem)

        } catch (e: java.lang.Exception) {

        }

    }

    override fun onTapCategory(response: CategoryVO) {

    }
}
