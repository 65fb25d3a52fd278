/*
 * Shows one product whose id comes from the intent extra "product_id", and lets the user add it to
 * the cart, toggle it in the wishlist or open related screens. onCreate registers this activity
 * with the view model and builds the lists, then requests the detail. The view model answers
 * through showProductDetail, showAddToCart, the wishlist success methods or the error methods, and
 * each of these closes the loading dialog that the request opened. The loaded body is kept in
 * productDetail, and selectedItem (the first item, or a tapped one) supplies the price, the name
 * and the cart request. A Handler-posted runnable turns the image pager every delay milliseconds;
 * it is restarted whenever setImageList installs new images and removed in onDestroy.
 */
package com.cyvelor.onlinestore.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.google.android.material.button.MaterialButton
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.adapter.ProductBannerViewPagerAdapter
import com.cyvelor.onlinestore.adapter.ProductImageAdapter
import com.cyvelor.onlinestore.adapter.RecommendProductAdapter
import com.cyvelor.onlinestore.delegate.FullScreenDelegate
import com.cyvelor.onlinestore.delegate.ProductImageDelegate
import com.cyvelor.onlinestore.delegate.RecommendedProductDelegate
import com.cyvelor.onlinestore.models.ItemVO
import com.cyvelor.onlinestore.models.RecommendedProductVO
import com.cyvelor.onlinestore.network.request.AddToCartRequest
import com.cyvelor.onlinestore.network.request.AddWishListRequest
import com.cyvelor.onlinestore.network.request.ProductDetailRequest
import com.cyvelor.onlinestore.network.request.RemoveWishListByProductRequest
import com.cyvelor.onlinestore.network.response.AddToCartResponse
import com.cyvelor.onlinestore.network.response.AddWishListResponse
import com.cyvelor.onlinestore.network.response.ProductDetailResponse
import com.cyvelor.onlinestore.network.response.ProductDetailResponseBody
import com.cyvelor.onlinestore.network.response.RemoveWishListByProductResponse
import com.cyvelor.onlinestore.utils.PreferenceUtil
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.utils.ScreenRedirectUtils
import com.cyvelor.onlinestore.view.ProductDetailView
import com.cyvelor.onlinestore.viewmodel.ProductDetailViewModel
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator

/**
 * Serves as the view for ProductDetailViewModel and as the delegate for its three adapters, so
 * taps on item images, banner images and recommended products all call back into this class.
 */
class ProductDetailActivity : BaseActivity(), ProductDetailView, ProductImageDelegate, FullScreenDelegate, RecommendedProductDelegate {
    /**
     * Current pager index, shared by the swipe listener and timerun, so auto-advance continues
     * from wherever the user swiped.
     */
    private var page = 0
    private lateinit var mProductImageAdapter: ProductImageAdapter
    private lateinit var mRecommendedProductAdapter: RecommendProductAdapter
    private lateinit var mViewModel: ProductDetailViewModel
    private var productDetail: ProductDetailResponseBody? = null
    private lateinit var mViewPagerAdapter: ProductBannerViewPagerAdapter
    /**
     * Created with no looper argument while the activity is constructed on the main thread, so
     * timerun runs on the UI thread and may touch views.
     */
    private val handler = Handler()
    /**
     * Milliseconds between automatic banner page turns.
     */
    private var delay: Long = 3000
    private val progressBar = ProgressBarLoading()
    /**
     * Defaults to 0 when the intent carries no "product_id"; it is sent as an Int for the detail
     * request and converted to Long for the wishlist requests.
     */
    private var mProductId: Int? = 0
    /**
     * Until the detail loads this is a fresh ItemVO, so a cart tap before then sends that object's
     * default fields.
     */
    private var selectedItem: ItemVO = ItemVO()
    /**
     * Images currently shown in the pager, kept so that the full-screen viewer receives the same
     * list the tapped index refers to.
     */
    private var imageList: List<String> = arrayListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_detail)
        findViewById<AppCompatTextView>(R.id.tv_toolbarTitle).text = resources.getString(R.string.str_product_details)
        findViewById<Toolbar>(R.id.toolbar_with_title).setOnClickListener {
            finish()
        }
        mProductId = intent.getIntExtra("product_id", 0)
        // setView must run before getProductDetail, or the view model would have no view to
        // deliver the response to.
        mViewModel = ViewModelProvider(this).get(ProductDetailViewModel::class.java)
        mViewModel.setView(this)
        // initLayout has to come before getProductDetail, because showProductDetail uses the
        // lateinit adapters it creates.
        initLayout()
        setClickEvent()
        getProductDetail()
    }

    private fun initLayout() {
        mRecommendedProductAdapter = RecommendProductAdapter(this, this)
        findViewById<RecyclerView>(R.id.rv_recommended_products).apply {
            adapter = mRecommendedProductAdapter
            layoutManager = LinearLayoutManager(this@ProductDetailActivity, LinearLayoutManager.HORIZONTAL, false)
        }

        // Both lists scroll horizontally; rv_items shows one entry per item of the product, and
        // tapping one calls onTapProductImage.
        findViewById<RecyclerView>(R.id.rv_items).apply {
            layoutManager = LinearLayoutManager(this@ProductDetailActivity, LinearLayoutManager.HORIZONTAL, false)
        }
        mProductImageAdapter = ProductImageAdapter(this, this)
        findViewById<RecyclerView>(R.id.rv_items).apply {
            adapter = mProductImageAdapter
        }
        // Only onPageSelected matters: it records manual swipes in page so the next timer tick
        // moves on from there.
        findViewById<ViewPager>(R.id.vpProduct).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                page = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
        })
    }

    companion object {
        /**
         * Returns a bare intent; callers must add "product_id" themselves, or the screen loads
         * product 0.
         */
        fun newIntent(context: Context) = Intent(context, ProductDetailActivity::class.java)
    }


    private fun setClickEvent() {
        // The login check here is repeated inside addToCart; buy now and the heart icon check
        // login inside their own methods.
        findViewById<MaterialButton>(R.id.btn_add_to_cart).setOnClickListener {
            if (PreferenceUtil.isLoggedIn()) {
                addToCart()
            } else {
                ScreenRedirectUtils.goToLogin(this)
            }

        }
        findViewById<MaterialButton>(R.id.btn_buy_now).setOnClickListener {
            checkOut()
        }
        findViewById<AppCompatImageView>(R.id.iv_product_fav).setOnClickListener {
            addToWishList()
        }

    }

    /**
     * Toggles the wishlist. It adds only when the detail is loaded and wished is exactly 0;
     * otherwise it sends a remove request, so with wished 1, wished null or no detail yet, a tap
     * removes.
     */
    private fun addToWishList() {
        if (PreferenceUtil.isLoggedIn()) {
            val isToFav = (productDetail != null && productDetail?.wished == 0)
            if (isToFav) {
                val request = AddWishListRequest()
                request.productId = mProductId?.toLong()
                showLoading()
                mViewModel.addWishList(request)
            } else {
                val request = RemoveWishListByProductRequest()
                request.productId = mProductId?.toLong()
                showLoading()
                mViewModel.removeWishList(request)
            }
        } else {
            ScreenRedirectUtils.goToLogin(this)
        }


    }

    /**
     * Always sends quantity 1 at the sell price of selectedItem, so the cart receives whichever
     * item variant is currently shown.
     */
    private fun addToCart() {
        if (PreferenceUtil.isLoggedIn()) {
            showLoading()
            val cartItems = AddToCartRequest()
            cartItems.itemId = selectedItem.itemId
            cartItems.totalQuantity = 1
            cartItems.unitPrice = selectedItem.itemSellPrice
            mViewModel.addToCart(cartItems)
        } else {
            ScreenRedirectUtils.goToLogin(this)
        }
    }

    /**
     * Sends no cart request for this product; it opens MainActivity on the cart tab and closes
     * this screen.
     */
    private fun checkOut() {
        if (PreferenceUtil.isLoggedIn()) {
            startActivity(MainActivity.newFreshStartIntent(this, R.id.navigation_cart))
            finish()

        } else {
            ScreenRedirectUtils.goToLogin(this)
        }
    }

    private fun getProductDetail() {
        val request = ProductDetailRequest()
        request.productId = mProductId
        showLoading()
        mViewModel.getProductDetail(request)
    }

    /**
     * A response with null data only closes the loading dialog and leaves the screen unchanged. An
     * overview or detail equal to "" hides its card; any other value is parsed as HTML, using
     * compact mode on API 24 and above and the single-argument legacy call below that.
     */
    override fun showProductDetail(response: ProductDetailResponse) {
        hideLoading()
        if (response.data != null) {
            productDetail = response.data
            if (response.data?.overview != "") {
                if (Build.VERSION.SDK_INT >= 24) {
                    findViewById<AppCompatTextView>(R.id.tv_specification).text = Html.fromHtml(response.data?.overview, Html.FROM_HTML_MODE_COMPACT)
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_specification).text = Html.fromHtml(response.data?.overview)
                }
            } else {
                findViewById<MaterialCardView>(R.id.cv_product_specification).visibility = View.GONE
            }
            if (response.data?.detail != "") {
                if (Build.VERSION.SDK_INT >= 24) {
                    findViewById<AppCompatTextView>(R.id.tv_description).text = Html.fromHtml(response.data?.detail, Html.FROM_HTML_MODE_COMPACT)
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_description).text = Html.fromHtml(response.data?.detail)
                }
            } else {
                findViewById<MaterialCardView>(R.id.cv_product_desc).visibility = View.GONE
            }
            // productDetail was assigned just above, so the helpers that dereference it with !!
            // run with a non-null value.
            setItemList()
            setFavoriteOrNot()
            setSupplierInfo()
            setRecommendationList()
        }
    }


    /**
     * Selects the first item. Name, price and discount labels are filled only when that item has
     * images; otherwise the pager falls back to product-level images and those labels keep their
     * layout text. The item adapter receives the whole list, even an empty one.
     */
    private fun setItemList() {
        if (productDetail != null && productDetail?.itemResponses != null) {
            if (productDetail?.itemResponses!!.size > 0) {
                selectedItem = productDetail?.itemResponses!![0]
                if (selectedItem.images != null && selectedItem.images!!.size > 0) {
                    setImageList(selectedItem.images!!)
                    imageList = selectedItem.images!!
                    findViewById<AppCompatTextView>(R.id.tv_price_normal).text = selectedItem.itemSellPriceDesc
                    findViewById<AppCompatTextView>(R.id.tv_product_name).text = selectedItem.itemName
                    // discount must be non-null here because of the !!. A positive value shows the
                    // original price and the discount text; zero or less makes them INVISIBLE,
                    // which keeps their space in the layout.
                    if (productDetail?.discount!! > 0) {
                        findViewById<AppCompatTextView>(R.id.tv_original_price).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.tv_discount_percent).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.tv_original_price).text = selectedItem.itemOriginalPrice.toString()
                        findViewById<AppCompatTextView>(R.id.tv_discount_percent).text = productDetail?.discountText
                    } else {
                        findViewById<AppCompatTextView>(R.id.tv_original_price).visibility = View.INVISIBLE
                        findViewById<AppCompatTextView>(R.id.tv_discount_percent).visibility = View.INVISIBLE
                    }
                } else {
                    if (productDetail?.productImages != null) {
                        setImageList(productDetail?.productImages!!)
                        imageList = productDetail?.productImages!!
                    }

                }
            }
            mProductImageAdapter.setNewData(productDetail?.itemResponses)
        }
    }

    /**
     * The recommendation card is shown only for a non-empty list and hidden for an empty one; a
     * null recommendation or product list leaves the card as the layout defines it.
     */
    private fun setRecommendationList() {
        if (productDetail?.recommendation != null && productDetail?.recommendation?.productList != null) {
            if (productDetail?.recommendation?.productList!!.size > 0) {
                findViewById<MaterialCardView>(R.id.cv_product_recommand_product).visibility = View.VISIBLE
                mRecommendedProductAdapter.setNewData(productDetail?.recommendation!!.productList)
            } else
                findViewById<MaterialCardView>(R.id.cv_product_recommand_product).visibility = View.GONE
        }

    }


    private fun setSupplierInfo() {
        if (productDetail!!.supplierProfile != null) {
            // Loads the supplier picture centre-cropped and falls back to logo_circle if the load
            // fails.
            Glide.with(this)
                    .load(productDetail!!.supplierProfile?.supplierImageUrl)
                    .centerCrop()
                    .error(R.drawable.logo_circle)
                    .into(findViewById<ImageView?>(R.id.iv_profile_supplier))
            findViewById<AppCompatTextView>(R.id.tv_supplier_name).text = productDetail!!.supplierProfile?.supplierName
        }

    }

    /**
     * Only wished == 1 shows the red heart; null, 0 or any other value shows the empty one.
     */
    private fun setFavoriteOrNot() {
        if (productDetail!!.wished != null && productDetail!!.wished == 1) {
            findViewById<AppCompatImageView>(R.id.iv_product_fav).setImageResource(R.drawable.ic_favorite_red)


        } else {
            findViewById<AppCompatImageView>(R.id.iv_product_fav).setImageResource(R.drawable.ic_not_favorite)
        }

    }


    private fun setImageList(imgList: List<String>) {
        // A new adapter is built on every call, so the dots indicator is attached again to follow
        // the new page count.
        mViewPagerAdapter = ProductBannerViewPagerAdapter(this, this, imgList)
        findViewById<ViewPager>(R.id.vpProduct).adapter = mViewPagerAdapter
        findViewById<SpringDotsIndicator>(R.id.dots_indicator).setViewPager(findViewById<ViewPager>(R.id.vpProduct))
        // Removing the pending callback before posting keeps a single timer chain; without it,
        // each item tap would add another chain and the banner would turn faster.
        handler.removeCallbacks(timerun)
        handler.postDelayed(timerun, delay)
    }

    override fun showAddToCart(response: AddToCartResponse) {
        hideLoading()
        // The toast and the badge update happen only when data is present; the new total cart
        // quantity is stored through PreferenceUtil.
        if (response.data != null) {
            Toast.makeText(this, response.responseMessage, Toast.LENGTH_SHORT).show()
            if (response.data?.totalCartQty != null) {
                setCartBadgeCount(response.data?.totalCartQty!!)
            }

        }
    }


    override fun addWishListSuccess(response: AddWishListResponse) {
        hideLoading()
        Toast.makeText(this, response.responseMessage, Toast.LENGTH_SHORT).show()
        // Updates the local flag instead of reloading the detail, so the next heart tap sends a
        // remove request.
        if (productDetail != null)
            productDetail!!.wished = 1
        setFavoriteOrNot()

    }

    override fun removeWishListSuccess(response: RemoveWishListByProductResponse) {
        hideLoading()
        Toast.makeText(this, response.responseMessage, Toast.LENGTH_SHORT).show()
        // Sets wished to 0 so that the next heart tap adds the product again, then redraws the
        // icon.
        if (productDetail != null) {
            productDetail!!.wished = 0
            setFavoriteOrNot()
        }
    }


    override fun showError(message: String, code: Int) {
        // Every error path closes the loading dialog before showing its own dialog.
        hideLoading()
        val title = this.getString(R.string.str_failed)
        this.showErrorDialog(title, message)
    }

    override fun showInvalidSession(message: String, code: Int) {
        hideLoading()
        val title = this.getString(R.string.str_invalid_session)
        this.showInvalidSessionDialog(title, message)
    }

    override fun showNetworkFailed() {
        hideLoading()
        val title = this.getString(R.string.str_network_error)
        val message = this.getString(R.string.no_internet_description)
        this.showErrorDialog(title, message)
    }

    private fun hideLoading() {
        // Dismisses only a dialog that is showing, so callbacks that reach this without an open
        // dialog do nothing.
        if (progressBar.dialog.isShowing) {
            progressBar.dialog.dismiss()
        }
    }

    private fun showLoading() {
        val message = this.getString(R.string.str_loading)
        progressBar.show(this, message)
    }

    /**
     * Makes the tapped item the one used by add to cart and refreshes the name, price and discount
     * labels. The pager images are replaced only when that item has images; otherwise the previous
     * images stay.
     */
    override fun onTapProductImage(position: Int, item: ItemVO) {
        selectedItem = item
        findViewById<AppCompatTextView>(R.id.tv_price_normal).text = item.itemSellPriceDesc
        findViewById<AppCompatTextView>(R.id.tv_product_name).text = item.itemName
        if (productDetail!!.discount!! > 0) {
            findViewById<AppCompatTextView>(R.id.tv_original_price).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_discount_percent).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_original_price).text = item.itemOriginalPrice.toString()
            findViewById<AppCompatTextView>(R.id.tv_discount_percent).text = productDetail!!.discountText
        } else {
            findViewById<AppCompatTextView>(R.id.tv_original_price).visibility = View.INVISIBLE
            findViewById<AppCompatTextView>(R.id.tv_discount_percent).visibility = View.INVISIBLE
        }
        if (item.images != null && item.images!!.size > 0) {
            setImageList(item.images!!)
            imageList = item.images!!
        }


    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the banner timer so the runnable no longer runs against this activity after it is
        // destroyed.
        handler.removeCallbacks(timerun)
    }

    // Auto-advances the image banner, wrapping back to the first page
    private val timerun = object : Runnable {
        override fun run() {
            // Wraps at the last page: with count 4, page 3 gives 3 <= 3 and goes back to 0, while
            // page 1 moves to 2. The runnable then posts itself again, so it loops until removed.
            if (mViewPagerAdapter.count - 1 <= page) {
                page = 0
            } else {
                page++
            }
            findViewById<ViewPager>(R.id.vpProduct).setCurrentItem(page, true)
            handler.postDelayed(this, delay)
        }
    }

    override fun goToFullScreen(imageID: Int) {
        // imageID is passed on as the index into imageList, the list currently shown in the pager.
        startActivity(FullScreenImageActivity.newIntent(this, imageList, imageID))
    }

    override fun onTapItem(response: RecommendedProductVO) {
        // Closes this screen before opening the recommended product, so moving between
        // recommendations does not deepen the back stack.
        finish()
        val intent = newIntent(this)
        intent.putExtra("product_id", response.productId)
        startActivity(intent)
    }

    /**
     * Sends no cart request; it opens the recommended product's detail screen on top of this one,
     * which stays open.
     */
    override fun onTapAddToCart(response: RecommendedProductVO) {
        val intent = newIntent(this)

        intent.putExtra("product_id", response.productId)
        startActivity(intent)
    }

    private fun setCartBadgeCount(cartTotalItem: Int) {
        // Stores the new count for the cart badge; any exception thrown here is caught and
        // ignored.
        try {
            PreferenceUtil.setCartCount(cartTotalItem!!)
        } catch (e: Exception) {
        }
    }


}
