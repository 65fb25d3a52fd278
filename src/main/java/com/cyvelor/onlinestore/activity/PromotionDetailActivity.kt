/*
 * Shows one promotion's details and its items in a grid, and lets the user add an item to the
 * cart. The promotion comes from the companion field set by newIntent, and its id is sent to the
 * view model. Results come back through the PromotionDetailView callbacks, each of which first
 * closes the loading dialog. Item taps arrive through PromotionItemDelegate: a plain tap opens the
 * product screen, while add-to-cart sends a one-unit request when logged in and opens login
 * otherwise.
 */
package com.cyvelor.onlinestore.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.adapter.PromotionDetailItemAdapter
import com.cyvelor.onlinestore.delegate.PromotionItemDelegate
import com.cyvelor.onlinestore.models.PromotionDataVO
import com.cyvelor.onlinestore.models.PromotionItemVO
import com.cyvelor.onlinestore.network.request.AddToCartRequest
import com.cyvelor.onlinestore.network.request.PromotionDetailRequest
import com.cyvelor.onlinestore.network.response.AddToCartResponse
import com.cyvelor.onlinestore.network.response.PromotionResponse
import com.cyvelor.onlinestore.utils.PreferenceUtil
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.utils.ScreenRedirectUtils
import com.cyvelor.onlinestore.view.PromotionDetailView
import com.cyvelor.onlinestore.viewmodel.PromotionDetailViewModel

class PromotionDetailActivity : BaseActivity(), PromotionDetailView,
    PromotionItemDelegate {

    private lateinit var mPromotionItemAdapter: PromotionDetailItemAdapter
    lateinit var mViewModel: PromotionDetailViewModel
    private val progressBar = ProgressBarLoading()

    companion object {
        // Promotion to show, handed over by newIntent before the activity starts
        var mPromotionDataVO: PromotionDataVO? = null
        // The promotion is kept in a static field instead of an intent extra, so each call
        // replaces the one stored before, and every instance of this screen reads that same value.
        fun newIntent(context: Context, data: PromotionDataVO): Intent {
            mPromotionDataVO = data
            return Intent(context, PromotionDetailActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promotion_detail)
        findViewById<AppCompatTextView>(R.id.tv_toolbarTitle).text =
            resources.getString(R.string.title_promo_detail)
        findViewById<Toolbar>(R.id.toolbar_with_title).setOnClickListener { finish() }
        initLayout()
    }

    fun initLayout() {
        // The view is attached before any request is sent from this method.
        mViewModel = ViewModelProvider(this).get(PromotionDetailViewModel::class.java)
        mViewModel.setView(this)
        // When no promotion was stored, no request is made and the screen stays empty without a
        // loading dialog.
        mPromotionDataVO?.let {
            callPromotionDetailApi(it)
        }
        mPromotionItemAdapter = PromotionDetailItemAdapter(this, this)
        findViewById<RecyclerView>(R.id.rv_promotion_item).apply {
            this.adapter = mPromotionItemAdapter
            // Items are laid out two per row.
            this.layoutManager = GridLayoutManager(this@PromotionDetailActivity, 2)
            this.setHasFixedSize(true)
        }
    }

    /**
     * Date text is built by string templates, so start "A" and end "B" show as "A to B", and a
     * null date shows as the word null. Any exception is swallowed, which leaves the views not yet
     * set as they were.
     */
    private fun bindingData(data: PromotionResponse) {
        try {
            findViewById<AppCompatTextView>(R.id.tv_up_promo).text =
                data.data?.promotionTitle
            findViewById<AppCompatTextView>(R.id.tv_promote_date).text =
                "${data.data?.startDate} to ${data.data?.endDate}"
            findViewById<AppCompatTextView>(R.id.tv_promote_description).text =
                data.data?.longDesc
            Glide.with(this)
                .load(data.data?.promotionImage)
                .error(R.mipmap.ic_launcher)
                .into(findViewById<AppCompatImageView>(R.id.iv_promo))
            // A null item list leaves the adapter's current items unchanged.
            if (data.data?.promotionItemList != null) {
                mPromotionItemAdapter.setNewData(data.data?.promotionItemList!!)
            }
        } catch (e: Exception) {
        }
    }

    override fun showPromotionDetailData(response: PromotionResponse) {
        hideLoading()
        bindingData(response)
    }

    override fun showAddToCart(response: AddToCartResponse) {
        hideLoading()
        // The toast and badge update happen only when the response carries data. A null
        // totalCartQty leaves the stored cart count as it was.
        if (response.data != null) {
            Toast.makeText(this, response.responseMessage, Toast.LENGTH_SHORT).show()
            if (response.data?.totalCartQty != null) {
                setCartBadgeCount(response.data?.totalCartQty!!)
            }
        }
    }

    override fun showError(message: String, code: Int) {
        hideLoading()
        showErrorDialog(getString(R.string.str_failed), message)
    }

    override fun showInvalidSession(message: String, code: Int) {
        hideLoading()
        showInvalidSessionDialog(getString(R.string.str_invalid_session), message)
    }

    override fun showNetworkFailed() {
        hideLoading()
        showErrorDialog(
            getString(R.string.str_network_error),
            getString(R.string.no_internet_description)
        )
    }

    /**
     * The isShowing check means calling this when no dialog is open does nothing, so every
     * callback can call it.
     */
    private fun hideLoading() {
        if (progressBar.dialog.isShowing) progressBar.dialog.dismiss()
    }

    private fun showLoading() {
        progressBar.show(this, getString(R.string.str_loading))
    }

    private fun callPromotionDetailApi(promotionVO: PromotionDataVO) {
        showLoading()
        val request = PromotionDetailRequest()
        request.promotionId = promotionVO.id
        mViewModel.getPromotionDetail(request)
    }

    override fun onTapItem(response: PromotionItemVO) {
        // The product is identified to the next screen by the "product_id" extra.
        val intent = ProductDetailActivity.newIntent(this)
        intent.putExtra("product_id", response.productId)
        startActivity(intent)
    }

    private fun addToCart(item: PromotionItemVO?) {
        // Login is checked again here, so this method sends nothing when the user is logged out.
        // The item must be non-null, and the quantity is always one.
        if (PreferenceUtil.isLoggedIn()) {
            showLoading()
            val request = AddToCartRequest()
            request.itemId = item!!.itemId
            request.totalQuantity = 1
            mViewModel.addToCart(request)
        }
    }

    override fun onTapAddToCart(item: PromotionItemVO) {
        if (PreferenceUtil.isLoggedIn()) {
            addToCart(item)
        } else {
            ScreenRedirectUtils.goToLogin(this)
        }
    }

    /**
     * Only the stored count is updated here, and any exception from storing it is ignored.
     */
    private fun setCartBadgeCount(cartTotalItem: Int) {
        try {
            PreferenceUtil.setCartCount(cartTotalItem)
        } catch (e: Exception) {
        }
    }
}
