/*
 * Shows a two-column grid of products for one subcategory, with spinners to change the subcategory
 * and the sort order. Requests go through ProductListViewModel, which reports back through the
 * ProductListView callbacks implemented here. On start it loads the sorting types and
 * subcategories. Picking a spinner entry resets to page 1 and reloads, and scrolling to the bottom
 * asks for the next page. The fields mPageNo, isLoadingPage and hasMore carry the paging state
 * between the scroll listener, the response handler and the error handlers. The cart badge is read
 * from PreferenceUtil.
 */
package com.cyvelor.onlinestore.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.adapter.ProductItemAdapter
import com.cyvelor.onlinestore.adapter.SpinnerSortingTypeAdapter
import com.cyvelor.onlinestore.adapter.SpinnerSubCategoryAdapter
import com.cyvelor.onlinestore.delegate.ProductItemDelegate
import com.cyvelor.onlinestore.models.ProductItemVO
import com.cyvelor.onlinestore.models.SortingTypeVO
import com.cyvelor.onlinestore.models.SubCategoryVO
import com.cyvelor.onlinestore.network.request.GetProductBySubcategoryRequest
import com.cyvelor.onlinestore.network.request.SubCategoryRequest
import com.cyvelor.onlinestore.network.response.AddToCartResponse
import com.cyvelor.onlinestore.network.response.GetProductBySubcategoryResponse
import com.cyvelor.onlinestore.network.response.GetProductSortingTypeListResponse
import com.cyvelor.onlinestore.network.response.SubCategoryResponse
import com.cyvelor.onlinestore.utils.PreferenceUtil
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.utils.RecyclerViewPositionHelper
import com.cyvelor.onlinestore.utils.ScreenRedirectUtils
import com.cyvelor.onlinestore.view.ProductListView
import com.cyvelor.onlinestore.viewmodel.ProductListViewModel

import java.util.ArrayList

class ProductListActivity : BaseActivity(), ProductListView, ProductItemDelegate {
    private lateinit var mSpinnerSortingTypeAdapter: SpinnerSortingTypeAdapter
    private lateinit var mSpinnerSubCategoryAdapter: SpinnerSubCategoryAdapter
    lateinit var mViewModel: ProductListViewModel
    lateinit var mAdapter: ProductItemAdapter
    private lateinit var recyclerViewPositionHelper: RecyclerViewPositionHelper
    private val progressBar = ProgressBarLoading()


    /**
     * Filled from the intent extra in onCreate, or 0 when the extra is absent, and changed by the
     * subcategory spinner. It is sent with every product request.
     */
    private var mSubCategoryId: Int? = 0
    private var mCategoryId: Int? = 0
    private var mSubCategoryList: List<SubCategoryVO> = ArrayList()
    private var mSortingTypeList: List<SortingTypeVO> = ArrayList()

    //pagination variable
    private var mPageNo = 1
    /**
     * Starts false, so no later page is asked for until a page-1 response returns a non-empty
     * list.
     */
    private var hasMore: Boolean? = false
    /**
     * True while a next-page request started by the scroll listener is in flight. This stops
     * repeated scroll events from sending duplicate requests. A response or an error handler
     * clears it.
     */
    private var isLoadingPage = false

    /**
     * Sent as the sort order with every product request. It stays 1 until the user picks an entry
     * in the sorting spinner.
     */
    private var mSortingTypeCode: Long? = 1

    /**
     * Lets the sorting spinner's listener skip its first callback after a new adapter is attached.
     */
    private var isFirstTimeCall = true

    companion object{
        fun newIntent(context: Context): Intent {
            return Intent(context, ProductListActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_list)
        mSubCategoryId = intent.getIntExtra("subcategory_id", 0)
        mCategoryId = intent.getIntExtra("category_id", 0)
        initToolbar()
        initLayout()
    }

    private fun initToolbar() {
        findViewById<AppCompatTextView>(R.id.tv_toolbarTitle).text = resources.getString(R.string.str_product_listing)
        findViewById<Toolbar>(R.id.toolbar_with_search_title).setNavigationOnClickListener { finish() }
        findViewById<View>(R.id.tb_cart).setOnClickListener{cardListScreen()}

        // The view is registered before callPreLoadAPi, because every result comes back through
        // this activity's ProductListView methods.
        mViewModel = ViewModelProvider(this).get(ProductListViewModel::class.java)
        mViewModel.setView(this@ProductListActivity)
        callPreLoadAPi()
        setToolBarBadgeCount()
    }

    private fun callPreLoadAPi() {
        getSortingTypeList()
        getSubCategoryList(mCategoryId!!)
    }

    /**
     * Only this preload shows the progress dialog, and showSubCategoryList hides it. The
     * sorting-type request shows none.
     */
    private fun getSubCategoryList(categoryId: Int) {
        val request = SubCategoryRequest()
        request.mainCategoryId = categoryId
        showLoading()
        mViewModel.getSubCategories(request)
    }

    private fun getSortingTypeList() {
        mViewModel.getSortingTypeList()
    }

    /**
     * Builds the request from the current field values. Callers must update mSubCategoryId,
     * mSortingTypeCode and mPageNo before calling.
     */
    private fun getProductListBySubCategory() {
        val request = GetProductBySubcategoryRequest()
        request.subCategoryId = mSubCategoryId
        request.sortingType = mSortingTypeCode
        request.pageNo = mPageNo
        showLoading()
        mViewModel.getProductListBySubCategory(request)
    }

    private fun initLayout() {
        val layoutManager = GridLayoutManager(this@ProductListActivity, 2)
        val rvSubProduct = findViewById<RecyclerView>(R.id.rv_sub_product)
        rvSubProduct.layoutManager = layoutManager
        rvSubProduct.setHasFixedSize(true)
        mAdapter = ProductItemAdapter(this@ProductListActivity, this)
        rvSubProduct.adapter = mAdapter
        rvSubProduct.addOnScrollListener(mRecyclerViewOnScrollListener)
        // The helper reports the visible item positions that the scroll listener uses to detect
        // the bottom of the list.
        recyclerViewPositionHelper = RecyclerViewPositionHelper(rvSubProduct, layoutManager)
                .createHelper(rvSubProduct)!!
        mPageNo = 1
    }

    /**
     * Requests the next page only when the last item is both visible and fully visible, and the
     * list is not resting at its top. For example, four items that fit on screen give first=0 and
     * firstComplete=0, so no load is triggered.
     */
    private val mRecyclerViewOnScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val firstVisibleItemPosition = recyclerViewPositionHelper.findFirstVisibleItemPosition()
            val firstCompletelyVisibleItemPosition = recyclerViewPositionHelper.findFirstCompletelyVisibleItemPosition()
            val isVisibleRecyclerViewHeight = when {
                firstVisibleItemPosition == 0 && firstCompletelyVisibleItemPosition == 0 -> false
                else -> true
            }
            val lastCompletelyVisibleItemPosition = recyclerViewPositionHelper.findLastCompletelyVisibleItemPosition()
            val lastVisibleItemPosition = recyclerViewPositionHelper.findLastVisibleItemPosition()

            // An empty adapter gives -1 here, which no visible position matches.
            val lastItemPosition: Int = findViewById<RecyclerView>(R.id.rv_sub_product).adapter!!.itemCount - 1
            if (lastVisibleItemPosition == lastItemPosition && lastCompletelyVisibleItemPosition == lastItemPosition && isVisibleRecyclerViewHeight) {
                if (getLoadMoreState() && !isLoadingPage) {
                    isLoadingPage = true
                    // The page number moves forward before the request. cancelPageLoad moves it
                    // back if the request fails.
                    mPageNo++
                    getProductListBySubCategory()
                }
            }
        }
    }

    override fun showGetProductsBySubCategory(response: GetProductBySubcategoryResponse) {
        hideLoading()
        // Cleared even when the response has no data, so paging can try again on the next scroll.
        isLoadingPage = false
        if (response.data != null) {
            val productResponses = response.data!!.productResponses
            if (productResponses != null) {
                // Page 1 replaces the list and later pages are appended; an empty page ends paging.
                if (mPageNo == 1) mAdapter.setNewData(productResponses) else mAdapter.addListData(productResponses)
                // A non-empty page allows one more page to be requested, and an empty page stops
                // paging. Example: page 3 returns 0 items, so hasMore becomes false.
                setLoadMoreState(productResponses.isNotEmpty())
            }
        }
    }

    /**
     * No product request is sent directly here. The first page is loaded by onItemSelected when
     * the spinner reports its selection.
     */
    override fun showSubCategoryList(response: SubCategoryResponse) {
        hideLoading()
        if (response.data != null) {
            mSubCategoryList = response.data!!.subCategoryList!!
            mSpinnerSubCategoryAdapter = SpinnerSubCategoryAdapter(this, mSubCategoryList)
            findViewById<AppCompatSpinner>(R.id.spn_subcategory).adapter = mSpinnerSubCategoryAdapter
            // Preselects the subcategory passed in the intent, using the adapter's lookup by id.
            findViewById<AppCompatSpinner>(R.id.spn_subcategory).setSelection(mSpinnerSubCategoryAdapter.getPositionById(mSubCategoryId))
            findViewById<AppCompatSpinner>(R.id.spn_subcategory).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Switching subcategory starts again from page 1, so the response replaces the
                    // grid instead of appending to it.
                    mSubCategoryId = mSubCategoryList[position].id
                    mPageNo = 1
                    getProductListBySubCategory()
                }
            }
        }
    }

    override fun setLoadMoreState(loadMoreState: Boolean?) {
        hasMore = loadMoreState
    }

    override fun getLoadMoreState(): Boolean {
        return hasMore!!
    }

    /**
     * The badge is updated only when the response carries a total cart quantity.
     */
    override fun showAddToCart(response: AddToCartResponse) {
        hideLoading()
        if (response.data != null) {
            Toast.makeText(this@ProductListActivity, response.responseMessage, Toast.LENGTH_SHORT).show()
            if(response.data?.totalCartQty != null){
                setCartBadgeCount(response.data?.totalCartQty!!)
            }
        }
    }

    /**
     * No progress dialog is hidden here, because getSortingTypeList never shows one.
     */
    override fun showSortingTypeList(response: GetProductSortingTypeListResponse) {
        if (response.data != null) {
            mSortingTypeList = response.data!!.sortTypeList!!
            mSpinnerSortingTypeAdapter = SpinnerSortingTypeAdapter(this, mSortingTypeList)
            findViewById<AppCompatSpinner>(R.id.spn_sorting_type).adapter = mSpinnerSortingTypeAdapter
            // Reset each time a new adapter is attached, so the callback caused by attaching it
            // does not send a second product request.
            isFirstTimeCall = true
            findViewById<AppCompatSpinner>(R.id.spn_sorting_type).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // the first selection comes from setting the adapter, not from the user
                    if(!isFirstTimeCall){
                        // A user's pick replaces the sort code and reloads from page 1.
                        mSortingTypeCode = mSortingTypeList[position].code
                        mPageNo = 1
                        getProductListBySubCategory()
                    }
                    isFirstTimeCall = false
                }
            }
        }
    }

    /**
     * Each failure handler hides the dialog, rolls back any in-flight page, and then shows a
     * dialog with the message.
     */
    override fun showError(message: String, code: Int) {
        hideLoading()
        cancelPageLoad()
        showErrorDialog(getString(R.string.str_failed), message)
    }

    override fun showInvalidSession(message: String, code: Int) {
        hideLoading()
        cancelPageLoad()
        showInvalidSessionDialog(getString(R.string.str_invalid_session), message)
    }

    override fun showNetworkFailed() {
        hideLoading()
        cancelPageLoad()
        showErrorDialog(getString(R.string.str_network_error), getString(R.string.no_internet_description))
    }

    /**
     * This only has an effect for requests started by the scroll listener. Page-1 reloads leave
     * mPageNo unchanged.
     */
    private fun cancelPageLoad() {
        // A failed page keeps its number so the next scroll to the bottom asks for it again.
        if (isLoadingPage) {
            isLoadingPage = false
            mPageNo--
        }
    }

    private fun hideLoading() {
        // The dialog is dismissed only when it is showing, so calling this more than once does
        // nothing.
        if (this.progressBar.dialog.isShowing) {
            this.progressBar.dialog.dismiss()
        }
    }

    private fun showLoading() {
        progressBar.show(this@ProductListActivity, getString(R.string.str_loading))
    }

    /**
     * A null item builds the intent but starts nothing.
     */
    override fun onTapProduct(item: ProductItemVO?) {
        val intent = ProductDetailActivity.newIntent(this)
        if (item != null) {
            intent.putExtra("product_id", item.productId)
            startActivity(intent)
        }
    }

    /**
     * Does not add to the cart; it opens the product detail screen for the item, the same way a
     * tap on the product does.
     */
    override fun onTapAddToCart(response: ProductItemVO) {
        val intent = ProductDetailActivity.newIntent(this)
        intent.putExtra("product_id", response.productId)
        startActivity(intent)
    }

    /**
     * Stores the count in PreferenceUtil before redrawing the badge, so other screens read the
     * same value. Any exception is ignored and leaves the badge as it was.
     */
    private fun setCartBadgeCount(cartTotalItem:Int) {
        try {
            PreferenceUtil.cartCount = cartTotalItem
            setToolBarBadgeCount()
        } catch (e: Exception) {
            // Nothing to do
        }
    }

    private fun setToolBarBadgeCount() {
        try {
            val cartCount = PreferenceUtil.cartCount
            // A count of zero or less hides the badge. A positive count shows it with the number.
            if (cartCount > 0) {
                findViewById<AppCompatTextView>(R.id.cart_badge).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.cart_badge).text = cartCount.toString()
            } else {
                findViewById<AppCompatTextView>(R.id.cart_badge).visibility = View.GONE
            }
        } catch (e: Exception) {
            // Nothing to do
        }
    }


    /**
     * A logged-in user is sent to MainActivity on the cart tab, and this screen closes. Otherwise
     * the login screen opens and this activity stays on the back stack.
     */
    private fun cardListScreen() {
        if(PreferenceUtil.isLoggedIn()){
            startActivity(MainActivity.newFreshStartIntent(this, R.id.navigation_cart))
            finish()
        }else{
            ScreenRedirectUtils.goToLogin(this)
        }

    }
}
