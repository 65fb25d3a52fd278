/*
 * Shows an official shop's home page: on view creation it sets up two view models, a banner pager
 * with a dots indicator and three lists, then requests the home data for supplierId. The response
 * goes to showOfficialShopHome, which passes the shop details to the host activity and fills the
 * promotion row, hot items, new arrivals and banners, hiding any empty section. Add-to-cart taps
 * from the hot items and the recommended grid go through HomeViewModel, and showAddToCart updates
 * the stored cart count and the badge. One loading dialog is shown before each request and hidden
 * by every result or error callback. The host activity must implement OfficialShopHomeDelegate.
 */
package com.cyvelor.onlinestore.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.activity.MainActivity
import com.cyvelor.onlinestore.activity.ProductDetailActivity
import com.cyvelor.onlinestore.adapter.OfShopHomePageLatestAdditionSubItemAdapter
import com.cyvelor.onlinestore.adapter.OfficialShopBannerViewPagerAdapter
import com.cyvelor.onlinestore.adapter.OfficialShopHomePagePromotionAdapter
import com.cyvelor.onlinestore.adapter.OfficialShopHomePageRecommendedAdapter
import com.cyvelor.onlinestore.delegate.OfficialShopHomeDelegate
import com.cyvelor.onlinestore.delegate.OfficialShopHomePageItemDelegate
import com.cyvelor.onlinestore.delegate.OfficialShopHomePageRecommendedDelegate
import com.cyvelor.onlinestore.models.CategoryVO
import com.cyvelor.onlinestore.models.ProductVO
import com.cyvelor.onlinestore.network.request.AddToCartRequest
import com.cyvelor.onlinestore.network.request.OfficialShopHomeRequest
import com.cyvelor.onlinestore.network.response.AddToCartResponse
import com.cyvelor.onlinestore.network.response.HomeResponse
import com.cyvelor.onlinestore.network.response.OfficialShopHomeResponse
import com.cyvelor.onlinestore.utils.PreferenceUtil
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.utils.ScreenRedirectUtils
import com.cyvelor.onlinestore.view.HomeView
import com.cyvelor.onlinestore.view.OfficialShopHomeView
import com.cyvelor.onlinestore.viewmodel.HomeViewModel
import com.cyvelor.onlinestore.viewmodel.OfficialShopHomeViewModel
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator

/**
 * supplierId comes from the constructor, defaulting to 0. Android recreates fragments through the
 * no-argument constructor, so after recreation the id is only kept because onSaveInstanceState
 * stores it and onCreate reads it back.
 */
class OfficialShopHomePageFragment(private var supplierId: Int = 0) : BaseFragment(),
    OfficialShopHomePageItemDelegate, OfficialShopHomePageRecommendedDelegate,
    OfficialShopHomeView, HomeView {
    /**
     * Holds the index of the banner page last selected, written by the pager listener in
     * initViewPager.
     */
    private var page = 0
    private lateinit var mView: View
    private lateinit var mContext: Context
    private lateinit var mOfficialShopHomeDelegate: OfficialShopHomeDelegate
    private lateinit var mOfShopHomePageLatestAdditionSubItemAdapter: OfShopHomePageLatestAdditionSubItemAdapter
    private lateinit var mOfficialShopHomePagePromotionAdapter: OfficialShopHomePagePromotionAdapter
    private lateinit var mOfficialShopHomePageRecommendedAdapter: OfficialShopHomePageRecommendedAdapter
    private lateinit var mOfficialShopHomeViewModel: OfficialShopHomeViewModel
    private lateinit var mHomeViewModel: HomeViewModel
    /**
     * One dialog serves both the shop home request and the add-to-cart request, so a second
     * showLoading while one is open goes to the same object.
     */
    private val progressBar = ProgressBarLoading()
    private lateinit var mOfficialShopBannerViewPagerAdapter: OfficialShopBannerViewPagerAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        mView =
            inflater.inflate(R.layout.fragment_official_shop_home_page, container, false)
        // mView must be set before this call because initLayout finds every view through it, and
        // mContext is already set because onAttach runs before onCreateView.
        initLayout()
        return mView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        // The cast throws ClassCastException if the host activity does not implement
        // OfficialShopHomeDelegate; the delegate later receives the shop information from the home
        // response.
        mOfficialShopHomeDelegate = context as OfficialShopHomeDelegate

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the saved bundle has no "supplierId" key, the current value is passed as the
        // default, so the constructor value stays.
        savedInstanceState?.let { supplierId = it.getInt("supplierId", supplierId) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("supplierId", supplierId)
    }

    private fun initLayout() {
        // The view models must exist before callOfficialShopHomeApi uses
        // mOfficialShopHomeViewModel, and the banner adapter must exist before a response reaches
        // showOfficialShopHome.
        initViewModel()
        initViewPager()

        mOfficialShopHomePagePromotionAdapter =
            OfficialShopHomePagePromotionAdapter(requireActivity(), this)
        val rv = mView.findViewById<RecyclerView>(R.id.rv_official_shop_promotion)
        rv.adapter = mOfficialShopHomePagePromotionAdapter
        // Promotions scroll in one horizontal row.
        rv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)

        mOfShopHomePageLatestAdditionSubItemAdapter =
            OfShopHomePageLatestAdditionSubItemAdapter(
                requireActivity(),
                this
            )

        val rvLatestAddition =
            mView.findViewById<RecyclerView>(R.id.rv_official_shop_latest_addition_list)
        rvLatestAddition.adapter = mOfShopHomePageLatestAdditionSubItemAdapter
        rvLatestAddition.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)


        mOfficialShopHomePageRecommendedAdapter =
            OfficialShopHomePageRecommendedAdapter(
                requireActivity(),
                this
            )

        val rvRecommended = mView.findViewById<RecyclerView>(R.id.rv_official_shop_recommended)
        rvRecommended.adapter = mOfficialShopHomePageRecommendedAdapter
        // New arrivals are laid out two per row.
        rvRecommended.layoutManager =
            GridLayoutManager(requireContext(), 2)

        // The request goes out last so every adapter that showOfficialShopHome fills is already
        // created.
        callOfficialShopHomeApi()
    }

    private fun initViewPager() {
        mOfficialShopBannerViewPagerAdapter = OfficialShopBannerViewPagerAdapter(mContext)
        mView.findViewById<ViewPager>(R.id.vpBanner).adapter = mOfficialShopBannerViewPagerAdapter
        // The dots indicator is bound to the same pager, so it follows the pages the banner
        // adapter supplies.
        mView.findViewById<SpringDotsIndicator>(R.id.dots_indicator)
            .setViewPager(mView.findViewById<ViewPager>(R.id.vpBanner))

        mView.findViewById<ViewPager>(R.id.vpBanner)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    page = position
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
    }

    /**
     * Fills the fixed first-item layout from one product, loading its image with a logo
     * placeholder and error image. Each call sets new click listeners, replacing those of any
     * earlier item.
     */
    private fun bindingLatestAdditionFirstItem(data: ProductVO) {
        Glide.with(mContext)
            .load(data.imageUrl)
            .placeholder(R.drawable.shwenanoologo)
            .error(R.drawable.shwenanoologo)
            .into(mView.findViewById<AppCompatImageView>(R.id.iv_official_shop))
        mView.findViewById<AppCompatTextView>(R.id.tv_latest_addition_item_name).text = data.name
        mView.findViewById<AppCompatTextView>(R.id.tv_latest_addition_item_price).text =
            data.priceDesc
        // An original price of exactly 0.0 hides the normal-price text; any other value shows
        // originalPriceDesc.
        if (data.originalPrice != 0.0) {
            mView.findViewById<AppCompatTextView>(R.id.tv_promotion_normal_price).visibility =
                View.VISIBLE
            mView.findViewById<AppCompatTextView>(R.id.tv_promotion_normal_price).text =
                data.originalPriceDesc
        } else {
            mView.findViewById<AppCompatTextView>(R.id.tv_promotion_normal_price).visibility =
                View.GONE
        }
        // The discount label shows only when discountText differs from the empty string.
        if(data.discountText!=""){
            mView.findViewById<AppCompatTextView>(R.id.tv_discount_percent).text =
                data.discountText
            mView.findViewById<AppCompatTextView>(R.id.tv_discount_percent).visibility = View.VISIBLE
        }
        else{
            mView.findViewById<AppCompatTextView>(R.id.tv_discount_percent).visibility = View.GONE
        }

        mView.findViewById<MaterialButton>(R.id.btn_add_item).setOnClickListener {
            onTapAddToCart(data)
        }
        // The first hot item's image also opens that product.
        mView.findViewById<AppCompatImageView>(R.id.iv_official_shop).setOnClickListener {
            onTapItem(data)
        }
        mView.findViewById<ConstraintLayout>(R.id.cl_left_item).setOnClickListener {
            onTapItem(data)
        }
    }

    override fun onTapAddToCart(item: ProductVO) {
        // A user who is not logged in is sent to the login screen and no request is made.
        // Otherwise the request always carries a quantity of 1 at the item's current price.
        if (PreferenceUtil.isLoggedIn()) {
            showLoading()
            val request = AddToCartRequest()
            request.itemId = item.id
            request.totalQuantity = 1
            request.unitPrice = item.price
            // The answer arrives at showAddToCart, showError, showInvalidSession or
            // showNetworkFailed, and each one hides the loading dialog.
            mHomeViewModel.addToCart(request)
        } else {
            ScreenRedirectUtils.goToLogin(mContext)
        }
    }

    override fun onTapCategory(response: CategoryVO) {

    }

    override fun onTapItem(response: ProductVO) {
        // productId must not be null; the !! operator throws NullPointerException if it is.
        onTapProductDetail(response.productId!!)
    }

    /**
     * Taps from the recommended grid reuse the same add-to-cart and detail paths as the other
     * lists.
     */
    override fun onTapRecommendedAddToCart(item: ProductVO) {
        onTapAddToCart(item)
    }

    override fun onTapRecommendedCategory(response: CategoryVO) {

    }

    override fun onTapRecommendedItem(response: ProductVO) {
        onTapProductDetail(response.productId!!)
    }

    private fun callOfficialShopHomeApi() {
        showLoading()
        val mRequest = OfficialShopHomeRequest()
        mRequest.supplierId = supplierId
        mOfficialShopHomeViewModel.getOfficialShopHome(mRequest)
    }

    fun onTapProductDetail(pId: Int) {
        val intent = ProductDetailActivity.newIntent(mContext)
        // ProductDetailActivity receives the product id under the "product_id" extra.
        intent.putExtra("product_id", pId)
        startActivity(intent)
    }

    private fun hideLoading() {
        // The dialog is dismissed only if it is showing, so calling hideLoading when nothing is
        // open does nothing.
        if (progressBar.dialog.isShowing) {
            progressBar.dialog.dismiss()
        }

    }

    private fun showLoading() {
        progressBar.show(mContext, getString(R.string.str_loading))
    }

    private fun initViewModel() {
        mOfficialShopHomeViewModel =
            ViewModelProvider(this).get(OfficialShopHomeViewModel::class.java)
        mOfficialShopHomeViewModel.setView(this)
        // The home's view model sends the add-to-cart call; its answer comes to showAddToCart.
        mHomeViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        mHomeViewModel.setView(this)
    }

    override fun showOfficialShopHome(response: OfficialShopHomeResponse) {
        hideLoading()
        // With null data nothing is shown or hidden; the loading dialog is still dismissed.
        response.data?.let { responseData ->
            mOfficialShopHomeDelegate.updateShopInformation(responseData)
            try {
                // Each section has its own try block, so an exception while filling one section
                // still lets the later sections run.
                if (responseData.bestOfferList.size > 0) {
                    mOfficialShopHomePagePromotionAdapter.setNewData(responseData.bestOfferList)
                    mView.findViewById<MaterialCardView>(R.id.card_official_shop_promotion)
                        .visibility = View.VISIBLE
                } else {
                    mView.findViewById<MaterialCardView>(R.id.card_official_shop_promotion)
                        .visibility = View.GONE
                }
            } catch (e: Exception) {
            }

            try {
                if (responseData.hotItemList.size > 0) {
                    // The first hot item gets its own layout; the rest go to the list
                    val items = mutableListOf<ProductVO>()
                    // With three hot items, index 0 goes to bindingLatestAdditionFirstItem and
                    // indexes 1 and 2 go into items, so the list adapter receives two products.
                    // With a single hot item the adapter receives an empty list.
                    for (i in 0 until responseData.hotItemList.size) {
                        if (i == 0) {
                            bindingLatestAdditionFirstItem(responseData.hotItemList[i])
                        } else {
                            items.add(responseData.hotItemList[i])
                        }
                    }
                    mOfShopHomePageLatestAdditionSubItemAdapter.setNewData(items)
                    mView.findViewById<MaterialCardView>(R.id.card_official_shop_latest_addition)
                        .visibility = View.VISIBLE
                } else {
                    mView.findViewById<MaterialCardView>(R.id.card_official_shop_latest_addition)
                        .visibility = View.GONE
                }
            } catch (e: Exception) {
            }

            try {
                if (responseData.newArrivalList.size > 0) {
                    mOfficialShopHomePageRecommendedAdapter.setNewData(responseData.newArrivalList)
                    mView.findViewById<MaterialCardView>(R.id.card_official_shop_recommended).visibility =
                        View.VISIBLE
                } else {
                    mView.findViewById<MaterialCardView>(R.id.card_official_shop_recommended).visibility =
                        View.GONE
                }
            } catch (e: Exception) {
            }

            try {
                // The pager and its dots indicator are shown or hidden together, depending on
                // whether any banner images came back.
                if (responseData.supplierBannerImages.size > 0) {
                    mOfficialShopBannerViewPagerAdapter.setItem(responseData.supplierBannerImages)
                    mView.findViewById<ViewPager>(R.id.vpBanner).visibility = View.VISIBLE
                    mView.findViewById<SpringDotsIndicator>(R.id.dots_indicator).visibility =
                        View.VISIBLE
                } else {
                    mView.findViewById<ViewPager>(R.id.vpBanner).visibility = View.GONE
                    mView.findViewById<SpringDotsIndicator>(R.id.dots_indicator).visibility =
                        View.GONE
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * This fragment implements HomeView only so that HomeViewModel can deliver add-to-cart results
     * to it.
     */
    override fun showHomeScreenData(response: HomeResponse) {
        // This page never asks for the store's home data.
    }

    override fun showAddToCart(response: AddToCartResponse) {
        hideLoading()
        // The toast and the badge update happen only when data is present; with null data the
        // dialog is dismissed and nothing else happens.
        if (response.data != null) {
            Toast.makeText(mContext, response.responseMessage, Toast.LENGTH_SHORT).show()
            if (response.data?.totalCartQty != null) {
                // The badge takes the server's cart total.
                PreferenceUtil.setCartCount(response.data?.totalCartQty!!)
                MainActivity.setBadgeCount()
            }
        }
    }

    override fun showError(message: String, code: Int) {
        hideLoading()
        // All three error callbacks hide the loading dialog first, so it does not stay on screen
        // under the error dialog.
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
}
