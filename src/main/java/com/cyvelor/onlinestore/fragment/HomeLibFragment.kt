/*
 * Builds the store's home screen: it inflates the layout, creates one adapter per section
 * (banners, categories, promotions, top items, best sellers, new arrivals, official shops) and
 * wires the "more" links to view-all screens. On each resume it starts the banner auto-scroll
 * loop, binds itself to the HomeViewModel as its HomeView and asks it for the home data while a
 * loading dialog shows. The view model answers through showHomeScreenData, showAddToCart or one of
 * the error callbacks, and each of these hides the dialog. The adapters call back into the
 * delegate methods to open products, categories or shops, or to add to the cart. The page field is
 * shared by the swipe listener and the timer runnable.
 */
package com.cyvelor.onlinestore.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.activity.AllCategoryActivity
import com.cyvelor.onlinestore.activity.BestSellingViewAllActivity
import com.cyvelor.onlinestore.activity.MainActivity
import com.cyvelor.onlinestore.activity.NewArrivalViewAllActivity
import com.cyvelor.onlinestore.activity.OfficialShopActivity
import com.cyvelor.onlinestore.activity.OfficialShopProfileActivity
import com.cyvelor.onlinestore.activity.ProductDetailActivity
import com.cyvelor.onlinestore.activity.PromotionViewAllActivity
import com.cyvelor.onlinestore.adapter.BannerViewPagerAdapter
import com.cyvelor.onlinestore.adapter.HomeCategoryAdapter
import com.cyvelor.onlinestore.adapter.HomeOfficialShopBrandAdapter
import com.cyvelor.onlinestore.adapter.HomeOfficialShopCardAdapter
import com.cyvelor.onlinestore.adapter.HomePromotionAdapter
import com.cyvelor.onlinestore.adapter.HomeTopItemAdapter
import com.cyvelor.onlinestore.adapter.ProductListHorizontalAdapter
import com.cyvelor.onlinestore.adapter.PromotionProductAdapter
import com.cyvelor.onlinestore.delegate.HomeItemDelegate
import com.cyvelor.onlinestore.delegate.HomeOfficialShopBrandDelegate
import com.cyvelor.onlinestore.models.CategoryVO
import com.cyvelor.onlinestore.models.OfficialShopVO
import com.cyvelor.onlinestore.models.ProductVO
import com.cyvelor.onlinestore.network.request.AddToCartRequest
import com.cyvelor.onlinestore.network.response.AddToCartResponse
import com.cyvelor.onlinestore.network.response.HomeResponse
import com.cyvelor.onlinestore.utils.PreferenceUtil
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.utils.ScreenRedirectUtils
import com.cyvelor.onlinestore.view.HomeView
import com.cyvelor.onlinestore.viewmodel.HomeViewModel

import kotlinx.android.synthetic.main.fragment_home_lib.view.*

class HomeLibFragment : BaseFragment(), HomeItemDelegate, HomeView, HomeOfficialShopBrandDelegate {

    // Inflated in onCreateView; every view access in this class goes through it.
    private lateinit var root: View
    // Set in onAttach, which runs before onCreateView, so initLayout can pass it to the adapters;
    // the cast fails with ClassCastException if the host is not MainActivity.
    private lateinit var mContext: MainActivity
    // Obtained on each resume; ViewModelProvider(this) returns the same instance for this
    // fragment, and setView rebinds the fragment as its view.
    private lateinit var mViewModel: HomeViewModel
    private lateinit var mCategoryAdapter: HomeCategoryAdapter
    private lateinit var mPromotionAdapter: HomePromotionAdapter
    private lateinit var mTopItemAdapter: HomeTopItemAdapter
    private lateinit var mBestSellingItemAdapter: PromotionProductAdapter
    private lateinit var mNewArrival: ProductListHorizontalAdapter
    private lateinit var mBannerAdapter: BannerViewPagerAdapter
    private lateinit var mHomeOfficialShopCardAdapter: HomeOfficialShopCardAdapter
    private lateinit var mHomeOfficialShopBrandAdapter: HomeOfficialShopBrandAdapter
    // Created without a looper argument, so it posts to the looper of the thread that built the
    // fragment.
    private var handler = Handler()
    // Milliseconds between banner advances, and also the wait before the first advance after a
    // resume.
    private var delay = 3000L
    // Index of the current banner, written by both the swipe listener and timerun, so after a
    // manual swipe the timer continues from the swiped page.
    private var page = 0
    // One dialog instance is shared by showLoading and hideLoading.
    private val progressBar: ProgressBarLoading = ProgressBarLoading()
    var drawerState: Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        root = inflater.inflate(R.layout.fragment_home_lib, container, false)
        initLayout()
        setClickEvent()
        return root
    }

    private fun setClickEvent() {
        // Each link opens a view-all screen and passes the section title as the screen's label.
        root.tv_more_promotion.setOnClickListener {
            startActivity(PromotionViewAllActivity.newIntent(
                    mContext, getString(R.string.str_promotion)))
        }

        root.tv_more_best_selling.setOnClickListener {
            startActivity(BestSellingViewAllActivity.newIntent(
                    mContext, getString(R.string.str_best_selling)))
        }

        root.tv_more_new_arrival.setOnClickListener {
            startActivity(NewArrivalViewAllActivity.newIntent(
                    mContext, getString(R.string.str_new_arrival)))
        }

        root.tv_more_official_shop.setOnClickListener {
            startActivity(OfficialShopActivity.newIntent(mContext))
        }
    }

    private fun initLayout() {
        // Adapters that get this as a delegate report taps back here; the top-item and banner
        // adapters get no delegate, so their taps never reach this fragment.
        mCategoryAdapter = HomeCategoryAdapter(mContext, this)
        mPromotionAdapter = HomePromotionAdapter(mContext, this)
        mTopItemAdapter = HomeTopItemAdapter(mContext)
        mBestSellingItemAdapter = PromotionProductAdapter(mContext, this)
        mNewArrival = ProductListHorizontalAdapter(mContext, this)
        mBannerAdapter = BannerViewPagerAdapter(mContext)
        mHomeOfficialShopBrandAdapter = HomeOfficialShopBrandAdapter(mContext,this)
        mHomeOfficialShopCardAdapter = HomeOfficialShopCardAdapter(mContext,this)

        root.vpPromotions.adapter = mBannerAdapter
        // The dots follow the pages of vpPromotions.
        root.dots_indicator.setViewPager(root.vpPromotions)

        root.vpPromotions.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Keeps page in step with user swipes so the next timed advance starts from the shown
            // banner.
            override fun onPageSelected(i: Int) {
                page = i
            }

            override fun onPageScrollStateChanged(status: Int) {
            }

            override fun onPageScrolled(postion: Int, position2: Float, position3: Int) {}
        })

        root.rv_category.apply {
            adapter = mCategoryAdapter
            // Five columns fit the at most five entries showHomeScreenData gives (four categories
            // plus "more") in a single row.
            layoutManager = GridLayoutManager(mContext, 5)
            setHasFixedSize(true)
        }

        root.rv_home_promotion.apply {
            adapter = mPromotionAdapter
            layoutManager = LinearLayoutManager(requireContext(),  LinearLayoutManager.HORIZONTAL, false)
        }

        root.rv_home_topItem.apply {
            adapter = mTopItemAdapter
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        }

        root.rv_home_bestSelling.apply {
            adapter = mBestSellingItemAdapter
            layoutManager = GridLayoutManager(requireContext(), 2)
        }

        root.rv_home_new_arrival.apply {
            adapter = mNewArrival
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        }

        root.rv_home_official_shop_card.apply {
            adapter = mHomeOfficialShopCardAdapter
            // Two columns match the two shops that setOfficialShopData puts on cards.
            layoutManager = GridLayoutManager(requireContext(), 2)
        }

        root.rv_home_official_shop_brand.apply {
            adapter = mHomeOfficialShopBrandAdapter
            // The shops after the first two are laid out four per row.
            layoutManager = GridLayoutManager(requireContext(), 4)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context as MainActivity
    }

    override fun onResume() {
        super.onResume()
        // Posts the first advance; timerun then reposts itself, and onPause removes it, so each
        // resume starts exactly one loop.
        handler.postDelayed(timerun, delay.toLong())
        mViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        mViewModel.setView(this)
        // Runs on every resume, so coming back from another screen reloads all sections.
        getHomeScreenData()
    }

    private fun getHomeScreenData() {
        // Shown before the request; whichever view callback answers hides it.
        showLoading()
        mViewModel.loadHomeScreen()
    }

    private fun addToCart(item: ProductVO) {
        if (PreferenceUtil.isLoggedIn()) {
            showLoading()
            val request = AddToCartRequest()
            request.itemId  = item.id
            // Always adds one unit at the item's current price; the request uses item.id, while
            // opening details uses productId.
            request.totalQuantity = 1
            request.unitPrice = item.price
            mViewModel.addToCart(request)
        }
    }

    // Example with 3 banners: count - 1 is 2, so page goes 0, 1, 2, 0; with no banners count - 1
    // is -1, so page stays 0.
    private var timerun: Runnable = object : Runnable {
        override fun run() {
            // Advance the banner pager, wrapping back to the first page
            if (page >= mBannerAdapter.count - 1) {
                page = 0
            } else {
                page++
            }
            view!!.findViewById<ViewPager>(R.id.vpPromotions).setCurrentItem(page, true)
            // Reschedules itself, which keeps the loop running until removeCallbacks in onPause.
            handler.postDelayed(this, delay.toLong())
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the banner loop while the fragment is not resumed.
        handler.removeCallbacks(timerun)
    }

    override fun onTapItem(response: ProductVO) {
        val intent: Intent = ProductDetailActivity.newIntent(mContext)
        // Passes productId under the key "product_id".
        intent.putExtra("product_id", response.productId)
        startActivity(intent)
    }

    override fun onTapCategory(response: CategoryVO) {
        val intent: Intent = AllCategoryActivity.newIntent(mContext)
        // Passes categoryId under the key "category_id".
        intent.putExtra("category_id", response.categoryId)
        startActivity(intent)
    }

    override fun onTapAddToCart(item: ProductVO) {
        // Guests are sent to login; signed-in users go through addToCart, which checks the login
        // again.
        if (PreferenceUtil.isLoggedIn()) {
            addToCart(item)
        } else {
            ScreenRedirectUtils.goToLogin(mContext)
        }
    }

    override fun showHomeScreenData(response: HomeResponse) {
        hideLoading()
        // Each list is applied only when it is non-null, so a missing list leaves that adapter's
        // earlier data in place.
        if (response.data != null) {

            if (response.data?.bannerList != null) {
                response.data?.bannerList?.let { mBannerAdapter.setItem(it) }
            }

            if (response.data?.categoryList != null) {
                // At most four categories, followed by a "more" entry
                val categoryListSmData: MutableList<CategoryVO> = mutableListOf()
                // An empty category list leaves the adapter unchanged and adds no "more" entry.
                if (response.data?.categoryList?.isNotEmpty() == true) {
                    var count = response.data?.categoryList?.size
                    // Example: 7 categories cap count at 4, so indexes 0 to 3 are copied and
                    // "more" makes 5 items; 3 categories give 3 plus "more".
                    if (count!! > 4) {
                        count = 4
                    }

                    for (i in 0 until count) {
                        categoryListSmData.add(response.data?.categoryList!![i])
                    }

                    val categoryVO = CategoryVO()
                    // The answer may come after another tab replaced this fragment: read from the host.
                    categoryVO.categoryName = mContext.getString(R.string.str_more)
                    // This entry has no categoryId; the isMore flag is what tells it apart from
                    // real categories.
                    categoryVO.isMore = true

                    categoryListSmData.add(categoryVO)
                    mCategoryAdapter.setNewData(categoryListSmData)
                }
            }

            if (response.data?.bestOfferList != null) {
                response.data?.bestOfferList?.let { mPromotionAdapter.setNewData(it) }
            }

            if (response.data?.hotItemList != null) {
                response.data?.hotItemList?.let { mBestSellingItemAdapter.setNewData(it) }
            }

            if (response.data?.newArrivalList != null) {
                response.data?.newArrivalList?.let { mNewArrival.setNewData(it) }
            }

            // The official shop card is hidden only when the list is null; an empty list keeps it
            // visible with both adapters emptied.
            if (response.data?.officialShopList!= null) {
                response.data?.officialShopList?.let {
                    showHideOfficeShop(true)
                    setOfficialShopData(it)

                }
            }else{
                showHideOfficeShop(false)
            }

        }
    }

    override fun showAddToCart(response: AddToCartResponse) {
        hideLoading()
        // The toast and the badge update happen only when the response carries data.
        if (response.data != null) {
            Toast.makeText(mContext, response.responseMessage, Toast.LENGTH_SHORT).show()
            if (response.data?.totalCartQty != null) {
                // Stores the new cart total and refreshes the badge on MainActivity.
                setCartBadgeCount(response.data?.totalCartQty!!)
            }
        }
    }

    override fun showError(message: String, code: Int) {
        hideLoading()
        // The dialogs themselves come from BaseFragment.
        showErrorDialog(getString(R.string.str_failed), message)
    }

    override fun showInvalidSession(message: String, code: Int) {
        hideLoading()
        showInvalidSessionDialog(getString(R.string.str_invalid_session), message)
    }

    override fun showNetworkFailed() {
        hideLoading()
        showErrorDialog(getString(R.string.str_network_error), getString(R.string.no_internet_description))
    }

    private fun hideLoading() {
        // Dismisses only when showing, so a callback that arrives after the dialog is already
        // closed does nothing.
        if(progressBar.dialog.isShowing) {
            progressBar.dialog.dismiss()
        }
    }

    private fun showLoading() {
        progressBar.show(mContext, getString(R.string.str_loading))
    }

    private fun setCartBadgeCount(cartTotalItem: Int) {
        // Any exception from storing the count or updating the badge is swallowed, so the toast
        // already shown stands.
        try {
            PreferenceUtil.setCartCount(cartTotalItem)
            MainActivity.setBadgeCount()
        } catch (e: Exception) {
        }
    }

    private fun setOfficialShopData(mOfficialBrandList: List<OfficialShopVO>) {
        // The first two shops are shown as cards, the rest as brands
        val mOfficialCardList = ArrayList<OfficialShopVO>()
        val mOfficialBrandListCustom = ArrayList<OfficialShopVO>()
        // Example: 5 shops put indexes 0 and 1 on cards and 2 to 4 among the brands; a single shop
        // gives one card and no brands.
        for (i in mOfficialBrandList.indices){
            if (i <= 1){
                mOfficialCardList.add(mOfficialBrandList[i])
            }else{
                mOfficialBrandListCustom.add(mOfficialBrandList[i])
            }
        }
        mHomeOfficialShopCardAdapter.setNewData(mOfficialCardList)
        mHomeOfficialShopBrandAdapter.setNewData(mOfficialBrandListCustom)
    }

    override fun onTapOfficialShopBrand(response: OfficialShopVO) {
        // A tap on a shop with no supplierId is ignored.
        if (response.supplierId!=null){
            response.supplierId?.let {
                startActivity(OfficialShopProfileActivity.newIntent(mContext,it))
            }
        }
    }

    override fun onTapOfficialShopCard(response: OfficialShopVO) {
        if (response.supplierId!=null){
            response.supplierId?.let {
                startActivity(OfficialShopProfileActivity.newIntent(mContext,it))
            }
        }
    }

    private fun showHideOfficeShop(isShow: Boolean){
        // Any exception while changing visibility is swallowed and the card keeps its current
        // state.
        try {
            if (isShow){
                root.card_official_shop.visibility = View.VISIBLE
            }else{
                root.card_official_shop.visibility = View.GONE
            }
        } catch (e: Exception) {
        }


    }
}
