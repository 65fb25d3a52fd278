/*
 * Shows one supplier's products in a two-column grid, with horizontal category chips above it and
 * a sorting spinner. After the layout is inflated, it wires two fragment-scoped view models that
 * call back into this fragment through the view interfaces. It then requests the categories and
 * the sorting types. The sorting-type response binds the spinner and starts the first product
 * load. Category taps and later spinner choices update the shared filter fields (sorting code,
 * category id, page, supplier) and rebuild the request. Every response or failure callback
 * dismisses the one loading dialog.
 */
package com.cyvelor.onlinestore.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.appcompat.widget.AppCompatSpinner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.activity.ProductDetailActivity
import com.cyvelor.onlinestore.adapter.OfficialShopProductNewCategoryAdapter
import com.cyvelor.onlinestore.adapter.OfficialShopProductsRecommendedAdapter
import com.cyvelor.onlinestore.adapter.SpinnerSortingTypeAdapter
import com.cyvelor.onlinestore.delegate.CategoryDelegate
import com.cyvelor.onlinestore.delegate.OfficialShopProductRecommendedDelegate
import com.cyvelor.onlinestore.models.CategoryVO
import com.cyvelor.onlinestore.models.OfficialShopProductVO
import com.cyvelor.onlinestore.models.SortingTypeVO
import com.cyvelor.onlinestore.network.request.OfficialShopProductRequest
import com.cyvelor.onlinestore.network.response.CategoryResponse
import com.cyvelor.onlinestore.network.response.GetProductSortingTypeListResponse
import com.cyvelor.onlinestore.network.response.OfficialShopProductsResponse
import com.cyvelor.onlinestore.network.response.SubCategoryResponse
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.view.CategoryView
import com.cyvelor.onlinestore.view.OfficialShopProductsView
import com.cyvelor.onlinestore.viewmodel.CategoryViewModel
import com.cyvelor.onlinestore.viewmodel.OfficialShopProductsViewModel

/**
 * supplierId defaults to 0; when the system recreates the fragment without arguments, onCreate
 * restores it from the saved bundle.
 */
class OfficialShopProductFragment(private var supplierId:Int = 0) : BaseFragment(), CategoryDelegate,
    CategoryView, OfficialShopProductsView,
    OfficialShopProductRecommendedDelegate {

    private lateinit var mView: View
    private lateinit var mContext: Context
    private lateinit var mCategoryViewModel: CategoryViewModel
    private lateinit var mOfficialShopProductCategoryAdapter: OfficialShopProductNewCategoryAdapter
    private lateinit var mOfficialShopProductsRecommendedAdapter: OfficialShopProductsRecommendedAdapter
    private lateinit var mSpinnerSortingTypeAdapter: SpinnerSortingTypeAdapter
    /**
     * One dialog instance is shared by every request, so overlapping requests are all covered by a
     * single dismiss.
     */
    private val progressBar: ProgressBarLoading = ProgressBarLoading()
    private lateinit var mOfficialShopProductsViewModel: OfficialShopProductsViewModel
    /**
     * Sent as pageNo with each product request.
     */
    private var mPageNo: Int = 1
    private var hasMore: Boolean? = false
    /**
     * Sorting code used until the user picks another spinner entry; it is narrowed to Int when the
     * request is built.
     */
    private var mSortingTypeCode: Long = 1
    /**
     * -1 is sent as the category filter until a category is tapped.
     */
    private var productCategoryId: Int = -1
    /**
     * Lets the spinner listener ignore the selection fired when its adapter is first bound.
     */
    private var isFirstTimeCall: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_official_shop_product, container, false)
        // initLayout calls findViewById on mView, so mView must be assigned first.
        initLayout()
        return mView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs before onCreateView, so mContext is set before initLayout and showLoading
        // use it.
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the key is missing, the constructor value is kept.
        savedInstanceState?.let { supplierId = it.getInt("supplierId", supplierId) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("supplierId", supplierId)
    }

    private fun initLayout() {
        initViewModel()

        mOfficialShopProductsRecommendedAdapter =
            OfficialShopProductsRecommendedAdapter(requireActivity(), this)
        mView.findViewById<RecyclerView>(R.id.rv_product_list).apply {
            adapter = mOfficialShopProductsRecommendedAdapter
            layoutManager = GridLayoutManager(requireContext(), 2)
        }

        mOfficialShopProductCategoryAdapter =
            OfficialShopProductNewCategoryAdapter(requireActivity(), this)
        mView.findViewById<RecyclerView>(R.id.rv_product_category).apply {
            adapter = mOfficialShopProductCategoryAdapter
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        }

        // Only the category call shows the dialog; the sorting call relies on it and on
        // hideLoading's isShowing check.
        callGetCategoryListApi()
        callGetSortingListApi()
    }

    private fun initViewModel() {
        // Scoping to this fragment keeps the same instances across recreation, so setView
        // re-points them at the current fragment each time.
        mCategoryViewModel = ViewModelProvider(this).get(CategoryViewModel::class.java)
        mCategoryViewModel.setView(this)
        mOfficialShopProductsViewModel = ViewModelProvider(this).get(OfficialShopProductsViewModel::class.java)
        mOfficialShopProductsViewModel.setView(this)
    }

    private fun callGetCategoryListApi() {
        showLoading()
        mCategoryViewModel.getCategories()
    }

    private fun callGetSortingListApi() {
        mOfficialShopProductsViewModel.getSortingTypeList()
    }

    private fun bindingSortingType(sortingTypeList: List<SortingTypeVO>) {
        mSpinnerSortingTypeAdapter =
            SpinnerSortingTypeAdapter(mContext, sortingTypeList)

        mView.findViewById<AppCompatSpinner>(R.id.spn_sorting_type).adapter =
            mSpinnerSortingTypeAdapter

        mView.findViewById<AppCompatSpinner>(R.id.spn_sorting_type).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The first selection comes from binding the adapter, not from the user
                    if (isFirstTimeCall.not()) {
                        // position indexes the same list that was handed to the adapter, e.g.
                        // position 2 takes sortingTypeList[2].code.
                        mSortingTypeCode = sortingTypeList[position].code
                        callGetRecommendedApi()
                    }
                    isFirstTimeCall = false
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    private fun callGetRecommendedApi() {
        showLoading()
        val request = OfficialShopProductRequest().apply {
            // For example, a stored code of 3L is sent as sortingType 3.
            sortingType = mSortingTypeCode.toInt()
            this.supplierId = this@OfficialShopProductFragment.supplierId
            pageNo = mPageNo
            // Remains -1 unless onTapCategory has set a real id.
            productCategoryId = this@OfficialShopProductFragment.productCategoryId
        }

        mOfficialShopProductsViewModel.getOfficialShopProductList(request)
    }

    override fun onTapCategory(item: CategoryVO?, position: Int) {
        item?.let {
            // A tapped item must carry a categoryId; a null id throws here instead of reloading.
            productCategoryId = it.categoryId!!
            callGetRecommendedApi()
        }
    }

    private fun hideLoading() {
        // Guarded so that callbacks for requests that never showed the dialog can still call this.
        if (progressBar.dialog.isShowing) {
            progressBar.dialog.dismiss()
        }
    }

    private fun showLoading() {
        progressBar.show(mContext, getString(R.string.str_loading))
    }

    override fun showCategoryList(response: CategoryResponse) {
        hideLoading()
        response.data?.run {
            // If data is null, the chips keep what they already had.
            mOfficialShopProductCategoryAdapter.setData(categoriesResponse)
        }
    }

    override fun showSubCategoryList(response: SubCategoryResponse) {
        // Only hides the loading dialog; the sub-category data is not shown here.
        hideLoading()
    }

    override fun showOfficialShopProducts(response: OfficialShopProductsResponse) {
        hideLoading()

        // This replaces the shown list; with no data or productList the list is left empty.
        mOfficialShopProductsRecommendedAdapter.setNewData(response.data?.productList)
    }

    override fun showSortingTypeList(response: GetProductSortingTypeListResponse) {
        hideLoading()
        // If data or sortTypeList is null, the spinner stays unbound and no product load starts.
        response.data?.let {
            it.sortTypeList?.run {
                bindingSortingType(this)
                // The tab's own first product load; the chip list's first selection sends another.
                // The spinner's first selection callback is skipped, so this request uses the
                // default sorting code and no category filter.
                callGetRecommendedApi()
            }
        }
    }

    override fun showError(message: String, code: Int) {
        hideLoading()

        // Loading is hidden first so the error dialog is not covered by the progress dialog.
        showErrorDialog(getString(R.string.str_failed), message)
    }

    override fun showInvalidSession(message: String, code: Int) {
        hideLoading()

        // The same hide-then-dialog order applies, with the invalid-session dialog.
        showInvalidSessionDialog(getString(R.string.str_invalid_session), message)
    }

    override fun showNetworkFailed() {
        hideLoading()

        // Network failures use fixed strings instead of a server message.
        showErrorDialog(getString(R.string.str_network_error), getString(R.string.no_internet_description))
    }

    override fun onTapRecommendedItem(response: OfficialShopProductVO) {
        // The detail screen receives only the product id, under the key "product_id".
        startActivity(ProductDetailActivity.newIntent(mContext).apply {
            putExtra("product_id", response.productId)
        })
    }

    override fun onTapRecommendedAddToCart(item: OfficialShopProductVO) {
        // The card names no item or price to add, so Add opens the product's detail, where one is
        // chosen.
        onTapRecommendedItem(item)
    }
}
