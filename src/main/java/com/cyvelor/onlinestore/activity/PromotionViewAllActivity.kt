/*
 * Shows promoted products in a two-column grid and loads more pages as the user scrolls.
 * initLayout sets the title, wires the RecyclerView and scroll listener, and asks the view model
 * for page 1. The scroll listener then raises mPageNo and asks for the next page, and
 * showPromotionViewAll either replaces or appends the adapter data. mPageNo, mIsLoading and
 * hasMore are shared between the listener and the callbacks: mIsLoading blocks a second request
 * while one is pending, and hasMore stops paging once a page comes back empty. Tapping a product
 * opens its details, and adding to cart requires a login.
 */
package com.cyvelor.onlinestore.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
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
import com.cyvelor.onlinestore.network.response.PromoAllResponse
import com.cyvelor.onlinestore.utils.PreferenceUtil
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.utils.RecyclerViewPositionHelper
import com.cyvelor.onlinestore.utils.ScreenRedirectUtils
import com.cyvelor.onlinestore.view.PromotionViewAllView
import com.cyvelor.onlinestore.viewmodel.PromotionViewAllViewModel
import kotlinx.android.synthetic.main.activity_promotion_view_all.*

class PromotionViewAllActivity : BaseActivity(), PromotionViewAllView, HomeItemDelegate {

    private lateinit var mViewModel: PromotionViewAllViewModel
    private val progressBar = ProgressBarLoading()
    private lateinit var mAdapter: PromotionProductAdapter
    private lateinit var recyclerViewPositionHelper: RecyclerViewPositionHelper
    // 1-based page number sent to the view model; while it is 1, a response replaces the adapter
    // data instead of appending to it.
    private var mPageNo = 1
    // True only while a scroll-triggered page request is pending; the error callbacks check it to
    // decide whether to roll mPageNo back.
    private var mIsLoading = false

    // Requests the next page once the list is scrolled so the last item is fully visible
    private val mRecyclerViewOnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val firstVisibleItem = recyclerViewPositionHelper.findFirstVisibleItemPosition()
            val completelyFirstVisibleItemCount =
                recyclerViewPositionHelper.findFirstCompletelyVisibleItemPosition()
            // False only when both the first visible and the first fully visible positions are 0,
            // meaning the list sits at its top; so a list that fits on one screen never asks for
            // more pages.
            val isTop = !(firstVisibleItem == 0 && completelyFirstVisibleItemCount == 0)
            val lastCompletelyVisibleItemPosition =
                recyclerViewPositionHelper.findLastCompletelyVisibleItemPosition()
            val lastVisibleItemPosition = recyclerViewPositionHelper.findLastVisibleItemPosition()
            // Index of the last adapter item; for example, 10 items give 9, so a page loads when
            // position 9 is both the last visible and the last fully visible item.
            val itemCount = rv_product.adapter!!.itemCount - 1
            if (lastVisibleItemPosition == itemCount && lastCompletelyVisibleItemPosition == itemCount) {
                if (isTop) {
                    // Both checks are needed: hasMore stops paging after an empty page, and
                    // mIsLoading stops a duplicate request while one is in flight.
                    if (getLoadMoreState() && !mIsLoading) {
                        mIsLoading = true
                        mPageNo += 1
                        getPromotionProductList()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promotion_view_all)
        mViewModel = ViewModelProvider(this).get(PromotionViewAllViewModel::class.java)
        mViewModel.setView(this)
        mAdapter = PromotionProductAdapter(this, this)
        toolbar_with_title.setOnClickListener {
            finish()
        }

        initLayout()
    }

    private fun getPromotionProductList() {
        showLoading()
        mViewModel.loadPromotionViewAll(mPageNo)
    }

    private fun addToCart(item: ProductVO) {
        if (PreferenceUtil.isLoggedIn()) {
            showLoading()
            val request = AddToCartRequest()
            request.itemId = item.id
            // Each tap adds a single unit at the product's current price, keyed by item.id.
            request.totalQuantity = 1
            request.unitPrice = item.price
            mViewModel.addToCart(request)
        }
    }

    override fun showPromotionViewAll(response: PromoAllResponse) {
        hideLoading()
        mIsLoading = false
        // A null data block leaves hasMore unchanged, while an empty or null item list sets it
        // false, which stops further scroll requests.
        if (response.data != null) {
            if ((response.data!!.itemList?.size ?: 0) > 0) {
                if (mPageNo == 1) {
                    response.data!!.itemList?.let {
                        mAdapter.setNewData(it)
                    }
                } else {
                    response.data!!.itemList?.let {
                        mAdapter.addListData(it)
                    }
                }
                setLoadMoreState(true)
            } else {
                setLoadMoreState(false)
            }
        }
    }

    override fun showAddToCart(response: AddToCartResponse) {
        hideLoading()
        if (response.data != null) {
            Toast.makeText(this, response.responseMessage, Toast.LENGTH_SHORT).show()
            // The cart count is stored only when the response carries a total.
            if (response.data?.totalCartQty != null) {
                response.data?.totalCartQty?.let { setCartBadgeCount(it) }
            }
        }
    }

    override fun showError(message: String, code: Int) {
        hideLoading()
        // A failed page is asked for again on the next scroll to the bottom.
        if (mIsLoading) mPageNo -= 1
        mIsLoading = false
        showErrorDialog(getString(R.string.str_failed), message)
    }

    override fun showInvalidSession(message: String, code: Int) {
        hideLoading()
        if (mIsLoading) mPageNo -= 1
        mIsLoading = false
        showInvalidSessionDialog(getString(R.string.str_invalid_session), message)
    }

    override fun showNetworkFailed() {
        hideLoading()
        if (mIsLoading) mPageNo -= 1
        mIsLoading = false
        showErrorDialog(
            getString(R.string.str_network_error),
            getString(R.string.no_internet_description)
        )
    }

    private fun initLayout() {
        // A restored screen gets its title back from the Intent.
        intent.getStringExtra("title")?.let { mTitle = it }
        if (mTitle == "") {
            tv_toolbarTitle.text = resources.getString(R.string.str_product_listing)
        } else {
            tv_toolbarTitle.text = mTitle
        }
        // The scroll listener compares adapter positions, not rows, so with two columns a page
        // loads only when the very last item is fully shown.
        val gridLayoutManager = GridLayoutManager(this, 2)
        rv_product.adapter = mAdapter
        rv_product.layoutManager = gridLayoutManager
        rv_product.setHasFixedSize(true)
        rv_product.addOnScrollListener(mRecyclerViewOnScrollListener)
        // The scroll listener reads every position through this helper.
        recyclerViewPositionHelper =
            RecyclerViewPositionHelper(rv_product, gridLayoutManager)
                .createHelper(rv_product)
        // Resetting to 1 makes the first response replace the adapter data.
        mPageNo = 1
        getPromotionProductList()
    }

    // Category taps do nothing on this screen.
    override fun onTapCategory(response: CategoryVO) {

    }

    private fun hideLoading() {
        if (progressBar.dialog.isShowing) {
            progressBar.dialog.dismiss()
        }
    }

    private fun showLoading() {
        progressBar.show(this, getString(R.string.str_loading))
    }


    companion object {
        fun newIntent(context: Context, title: String): Intent {
            // The title is kept in the companion object and also in the intent, which a restored
            // screen reads it back from.
            mTitle = title
            return Intent(context, PromotionViewAllActivity::class.java).putExtra("title", title)
        }

        // Toolbar title; the product listing title is used when empty
        var mTitle: String = ""
    }

    // The detail screen receives productId under "product_id", while add-to-cart sends item.id.
    override fun onTapItem(response: ProductVO) {
        val intent = ProductDetailActivity.newIntent(this)
        intent.putExtra("product_id", response.productId)
        startActivity(intent)
    }


    override fun onTapAddToCart(item: ProductVO) {
        if (PreferenceUtil.isLoggedIn()) {
            addToCart(item)
        } else {
            ScreenRedirectUtils.goToLogin(this)
        }
    }

    // Any exception while storing the count is swallowed.
    private fun setCartBadgeCount(cartTotalItem: Int) {
        try {
            PreferenceUtil.setCartCount(cartTotalItem)
        } catch (e: Exception) {
        }
    }

    // Starts false, which keeps the scroll listener from paging until the first non-empty page
    // arrives.
    private var hasMore: Boolean? = false
    override fun getLoadMoreState(): Boolean {
        return hasMore!!
    }

    override fun setLoadMoreState(loadMoreState: Boolean?) {
        this.hasMore = loadMoreState
    }

}
