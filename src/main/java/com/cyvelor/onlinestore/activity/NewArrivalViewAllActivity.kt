/*
 * Shows new-arrival products in a two-column grid, fetched page by page through
 * NewArrivalViewAllViewModel, which answers through the show* callbacks here. initLayout sets the
 * title, wires the grid and scroll listener, then requests page 1. The scroll listener asks for
 * the next page only when the last item is fully visible, more pages are expected and no request
 * is pending. mPageNo and isPageLoading are shared by the request path and the callbacks: a result
 * either replaces or appends the list, and each failure callback rolls the page number back so the
 * same page is asked for again.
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
import com.cyvelor.onlinestore.view.NewArrivalViewAllView
import com.cyvelor.onlinestore.viewmodel.NewArrivalViewAllViewModel

import kotlinx.android.synthetic.main.activity_promotion_view_all.*

import java.io.Serializable

class NewArrivalViewAllActivity : BaseActivity(), NewArrivalViewAllView,
		HomeItemDelegate {

	/**
	 * Page number of the next or pending request; reset to 1 in initLayout.
	 */
	private var mPageNo: Int = 1
	/**
	 * Written by setLoadMoreState after each non-null page; getLoadMoreState casts it to Boolean,
	 * so it has to be non-null when the scroll listener reads it.
	 */
	private var hasMore: Boolean? = false
	/**
	 * True from a page request until its result or a failure; it stops repeated page requests
	 * while scrolling and tells rollBackPage whether an increment must be undone.
	 */
	private var isPageLoading: Boolean = false
	private lateinit var mViewModel: NewArrivalViewAllViewModel
	private lateinit var mAdapter: PromotionProductAdapter
	private val progressBar = ProgressBarLoading()
	private lateinit var recyclerViewPositionHelper: RecyclerViewPositionHelper

	companion object {

		/**
		 * Held in the companion and also in the intent, so a restored screen reads it back from
		 * the intent. initLayout shows the default listing title while it is still empty.
		 */
		var mTitle: String = ""

		fun newIntent(context: Context, title: String): Intent {
			mTitle = title
			return Intent(context, NewArrivalViewAllActivity::class.java).putExtra("title", title)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_promotion_view_all)

		mViewModel =
				ViewModelProvider(this).get(NewArrivalViewAllViewModel::class.java)
		// Registers this activity as the target of the show* callbacks; this has to happen before
		// any load call.
		mViewModel.setView(this)
		mAdapter = PromotionProductAdapter(this, this)

		toolbar_with_title.setOnClickListener { finish() }

		initLayout()
	}

	private fun getNewArrivalProductList() {
		showLoading()
		isPageLoading = true
		mViewModel.loadNewArrivalViewAll(mPageNo)
	}

	/**
	 * Always requests one unit at the product's current price; non-logged-in users are sent to
	 * login earlier, by onTapAddToCart.
	 */
	private fun addToCart(item: ProductVO) {
		if (PreferenceUtil.isLoggedIn) {
			showLoading()
			val addToCartRequest = AddToCartRequest()
			addToCartRequest.itemId = item.id
			addToCartRequest.totalQuantity = 1
			addToCartRequest.unitPrice = item.price
			mViewModel.addToCart(addToCartRequest)
		}
	}

	private fun initLayout() {
		// A restored screen gets its title back from the Intent.
		intent.getStringExtra("title")?.let { mTitle = it }
		if (mTitle == "") {
			tv_toolbarTitle.text =
					resources.getString(R.string.str_product_listing)
		} else {
			tv_toolbarTitle.text = mTitle
		}
		val gridLayoutManager = GridLayoutManager(this, 2)
		rv_product.adapter = mAdapter
		rv_product.layoutManager = gridLayoutManager
		rv_product.setHasFixedSize(true)
		rv_product.addOnScrollListener(mRecyclerViewOnScrollListener)
		recyclerViewPositionHelper = RecyclerViewPositionHelper(
				rv_product, gridLayoutManager
		).createHelper(rv_product)

		mPageNo = 1
		getNewArrivalProductList()
	}

	private val mRecyclerViewOnScrollListener: RecyclerView.OnScrollListener =
			object : RecyclerView.OnScrollListener() {

				override fun onScrollStateChanged(
						recyclerView: RecyclerView, newState: Int
				) {
					super.onScrollStateChanged(recyclerView, newState)
				}

				override fun onScrolled(
						recyclerView: RecyclerView, dx: Int, dy: Int
				) {
					super.onScrolled(recyclerView, dx, dy)

					val firstVisibleItemPosition: Int =
							recyclerViewPositionHelper.findFirstVisibleItemPosition()
					val firstCompletelyVisibleItemPosition: Int =
							recyclerViewPositionHelper.findFirstCompletelyVisibleItemPosition()

					// False while the grid sits at its top. If a short first page fits on screen
					// (first=0, firstCompletely=0), no further page is requested.
					val canScrollUp =
							(firstVisibleItemPosition != 0 || firstCompletelyVisibleItemPosition != 0)

					val lastCompletelyVisibleItemPosition: Int =
							recyclerViewPositionHelper.findLastCompletelyVisibleItemPosition()
					val lastVisibleItemPosition: Int =
							recyclerViewPositionHelper.findLastVisibleItemPosition()

					val adapter: RecyclerView.Adapter<*>? = rv_product.adapter
					// Index of the last adapter item: with 20 items size is 19, so the check below
					// fires only when item 19 is both the last visible and fully visible.
					val size: Int = adapter!!.itemCount - 1

					// Request the next page once the last item is fully shown after scrolling
					if (lastVisibleItemPosition == size && lastCompletelyVisibleItemPosition == size && canScrollUp) {
						// Without the isPageLoading check, every scroll event during a pending
						// request would raise mPageNo again.
						if (getLoadMoreState() && !isPageLoading) {
							mPageNo += 1
							getNewArrivalProductList()
						}
					}
				}
			}

	override fun showNewArrivalViewAll(response: PromoAllResponse) {
		hideLoading()
		isPageLoading = false
		if (response.data != null) {
			// A null itemList counts as an empty page.
			val productListSize: Int = response.data?.itemList?.size ?: 0
			if (productListSize > 0) {
				// mPageNo still holds the page just requested, so page 1 replaces the list and
				// later pages append to it.
				if (mPageNo == 1) {
					response.data?.itemList?.let { productList ->
						mAdapter.setNewData(productList)
					}
				} else {
					response.data?.itemList?.let { productList ->
						mAdapter.addListData(productList)
					}
				}
				// A non-empty page keeps paging on even if it was the last one, so one more
				// request that returns an empty page ends paging.
				setLoadMoreState(true)
			} else {
				setLoadMoreState(false)
			}
		}
	}

	override fun showAddToCart(response: AddToCartResponse) {
		hideLoading()
		if (response.data != null) {
			Toast.makeText(
					this, response.responseMessage, Toast.LENGTH_SHORT
			).show()
			if (response.data?.totalCartQty != null) {
				// Stores the count only when the response carries a total; setCartBadgeCount
				// swallows any exception from storing it.
				setCartBadgeCount(cartTotalItem = response.data?.totalCartQty!!)
			}
		}
	}

	override fun showError(message: String, code: Int) {
		hideLoading()
		rollBackPage()
		val str_failed = getString(R.string.str_failed)
		showErrorDialog(str_failed, message)
	}

	override fun showInvalidSession(message: String, code: Int) {
		hideLoading()
		rollBackPage()
		val str_invalid_session = getString(R.string.str_invalid_session)
		showInvalidSessionDialog(str_invalid_session, message)
	}

	override fun showNetworkFailed() {
		hideLoading()
		rollBackPage()
		val str_network_error = getString(R.string.str_network_error)
		val description = getString(R.string.no_internet_description)
		showErrorDialog(str_network_error, description)
	}

	/**
	 * Undoes the increment only when a page request was in flight, so a failed add-to-cart leaves
	 * the page alone. Example: loading page 3 fails, mPageNo goes back to 2, and the next scroll
	 * requests 3 again.
	 */
	private fun rollBackPage() {
		if (isPageLoading) {
			isPageLoading = false
			if (mPageNo > 1) mPageNo -= 1
		}
	}

	private fun hideLoading() {
		// Page loads and cart requests share this one dialog; the isShowing check means dismissing
		// twice does nothing.
		if (progressBar.dialog.isShowing) progressBar.dialog.dismiss()
	}

	private fun showLoading() {
		progressBar.show(this, getString(R.string.str_loading))
	}

	override fun onTapCategory(response: CategoryVO) {

	}

	override fun onTapItem(response: ProductVO) {
		val intent =
				ProductDetailActivity.newIntent(this)
		// Sends productId, not the id field that addToCart uses, as the "product_id" extra.
		intent.putExtra("product_id", response.productId as Serializable?)
		startActivity(intent)
	}

	override fun onTapAddToCart(item: ProductVO) {
		if (PreferenceUtil.isLoggedIn) {
			addToCart(item)
		} else {
			ScreenRedirectUtils.goToLogin(this)
		}
	}

	private fun setCartBadgeCount(cartTotalItem: Int) {
		try {
			PreferenceUtil.setCartCount(cartTotalItem)
		} catch (e: Exception) {
		}
	}

	override fun setLoadMoreState(loadMoreState: Boolean?) {
		hasMore = loadMoreState
	}

	override fun getLoadMoreState(): Boolean {
		return hasMore as Boolean
	}
}
