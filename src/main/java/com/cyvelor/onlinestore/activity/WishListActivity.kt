/*
 * Shows the wish list in a two-column grid, lets the user remove rows, and links the toolbar to
 * the cart. initLayout wires up an adapter, which reports taps back here as WishListDelegate, and
 * a WishListViewModel, which reports results back here as WishListView. Each load shows a progress
 * dialog, and every success, error or network callback dismisses it. A removal sends a request
 * and, once it succeeds, reloads the whole list rather than dropping the row locally.
 */
package com.cyvelor.onlinestore.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.adapter.WishListAdapter
import com.cyvelor.onlinestore.delegate.WishListDelegate
import com.cyvelor.onlinestore.models.WishListVO
import com.cyvelor.onlinestore.network.request.RemoveWishListRequest
import com.cyvelor.onlinestore.network.response.AddWishListResponse
import com.cyvelor.onlinestore.network.response.RemoveWishListResponse
import com.cyvelor.onlinestore.network.response.WishListResponse
import com.cyvelor.onlinestore.utils.PreferenceUtil
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.utils.ScreenRedirectUtils
import com.cyvelor.onlinestore.view.WishListView
import com.cyvelor.onlinestore.viewmodel.WishListViewModel

class WishListActivity : BaseActivity(), WishListView, WishListDelegate {

    lateinit var mViewModel: WishListViewModel
    lateinit var wishListAdapter: WishListAdapter
    private val progressBar = ProgressBarLoading()
    /**
     * Position of the row whose remove button was last tapped; it stays -1 until the first tap.
     */
    private var addPosition:Int =-1

    companion object {
        /**
         * Callers start this screen through this intent, which carries no extras.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, WishListActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wishlist)
        initLayout()
    }

    private fun initLayout() {
        findViewById<AppCompatTextView>(R.id.tv_toolbarTitle).text = resources.getString(R.string.str_wishlists)
        wishListAdapter = WishListAdapter(this,this)
        // The view model is bound and given this view before callWishListApi runs, so its
        // callbacks have a target and both lateinit fields are set by the time results arrive.
        mViewModel = ViewModelProvider(this).get(WishListViewModel::class.java)
        mViewModel.setView(this)
        val rvWishList = findViewById<RecyclerView>(R.id.rv_wishList)
        rvWishList.adapter = wishListAdapter
        // Two columns, so a list of 5 items lays out as rows of 2, 2 and 1.
        rvWishList.layoutManager = GridLayoutManager(this, 2)
        clickEvents()
        callWishListApi()
        setToolBarBadgeCount()
    }
    private fun clickEvents() {
        // A tap anywhere on the toolbar closes the screen.
        findViewById<Toolbar>(R.id.toolbar_with_title).setOnClickListener { finish() }
        findViewById<View>(R.id.tb_cart).setOnClickListener{cardListScreen()}
    }
    override fun showWishListSuccess(response: WishListResponse) {
        hideLoading()
        // If data or its item list is null, the adapter keeps the rows it already shows.
        response?.data?.wishItemList?.let { wishListAdapter.setNewData(it) }
    }

    override fun removeWishListSuccess(response: RemoveWishListResponse) {
        hideLoading()
        // After a removal the list is fetched again through getWishList, so the grid matches the
        // new result, and the loading dialog shows once more.
        callWishListApi()
    }

    override fun addWishListSuccess(response: AddWishListResponse) {

    }

    override fun showError(message: String, code: Int) {
        hideLoading()
        val title = getString(R.string.str_failed)
        showErrorDialog(title, message)
    }

    override fun showInvalidSession(message: String, code: Int) {
        hideLoading()
        val title = getString(R.string.str_invalid_session)
        showInvalidSessionDialog(title, message)
    }

    override fun showNetworkFailed() {
        hideLoading()
        val title = getString(R.string.str_network_error)
        val message = getString(R.string.no_internet_description)
        showErrorDialog(title, message)
    }

    private fun hideLoading() {
        // The check is needed because callbacks can arrive when no dialog is showing, as after a
        // removal, which opens none.
        if (progressBar.dialog.isShowing) {
            progressBar.dialog.dismiss()
        }
    }

    private fun showLoading() {
        progressBar.show(this, getString(R.string.str_loading))
    }

    private fun callWishListApi(){
        showLoading()
        mViewModel.getWishList()
    }

    private fun callRemoveWishListApi(response: WishListVO) {
        val removeWishListRequest = RemoveWishListRequest()
        removeWishListRequest.wishId = response.id
        mViewModel.removeWishList(removeWishListRequest)
    }

    override fun onTapRemoveWishList(response: WishListVO, position: Int) {
        addPosition = position
        callRemoveWishListApi(response)
    }
    override fun onTapAddWishList(response: WishListVO, position: Int) {

    }

    private fun setToolBarBadgeCount() {
        try {
            // A null count throws at !! and lands in the catch, which leaves the badge as the
            // layout defines it. For example, a count of 3 shows "3", and a count of 0 hides the
            // badge.
            val itemCount = PreferenceUtil.getCartCount()!!
            val cartBadge = findViewById<AppCompatTextView>(R.id.cart_badge)
            if (itemCount > 0) {
                cartBadge.visibility = View.VISIBLE
                cartBadge.text = "" + itemCount
            } else cartBadge.visibility = View.GONE
        } catch (e: Exception) {

        }
    }

    private fun cardListScreen() {
        if (PreferenceUtil.isLoggedIn()) {
            // When logged in, MainActivity restarts on the cart tab and this screen closes;
            // otherwise goToLogin runs and this screen stays open.
            startActivity(MainActivity.newFreshStartIntent(this, R.id.navigation_cart))
            finish()
        } else
            ScreenRedirectUtils.goToLogin(this)
    }


}
