/*
 * Lets the user browse official shops, with a horizontal row of product categories above a
 * vertical list of shops filtered by the chosen category and an optional shop-name search.
 * onCreate builds the toolbar, then setInitLayout creates both view models, attaches the two
 * adapters, wires the search key and requests the category list. Categories arrive in
 * showCategoryList. Tapping one stores its id in productCategoryId and fetches shops, whose list
 * arrives in showOfficialShopListByCategory. Each request opens the loading dialog and each view
 * callback closes it; a shop's go-to-shop tap opens OfficialShopProfileActivity for its supplier
 * id.
 */
package com.cyvelor.onlinestore.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.adapter.OfficialShopByCategoryItemAdapter
import com.cyvelor.onlinestore.adapter.OfficialShopCategoryAdapter
import com.cyvelor.onlinestore.delegate.OfficialShopCategoryDelegate
import com.cyvelor.onlinestore.delegate.OfficialShopCategoryItemDelegate
import com.cyvelor.onlinestore.delegate.OfficialShopCategorySubItemDetailDelegate
import com.cyvelor.onlinestore.models.CategoryVO
import com.cyvelor.onlinestore.models.OfficialShopProductVO
import com.cyvelor.onlinestore.models.OfficialShopVO
import com.cyvelor.onlinestore.network.request.OfficialShopListByCategoryRequest
import com.cyvelor.onlinestore.network.response.CategoryResponse
import com.cyvelor.onlinestore.network.response.OfficialShopListByCategoryResponse
import com.cyvelor.onlinestore.network.response.SubCategoryResponse
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.view.CategoryView
import com.cyvelor.onlinestore.view.OfficialShopListByCategoryView
import com.cyvelor.onlinestore.viewmodel.CategoryViewModel
import com.cyvelor.onlinestore.viewmodel.OfficialShopListByCategoryViewModel

class OfficialShopActivity : BaseActivity(),
    OfficialShopCategoryDelegate,
    OfficialShopCategoryItemDelegate,
    OfficialShopCategorySubItemDetailDelegate,
    CategoryView,
    OfficialShopListByCategoryView {

    private lateinit var mCategoryViewModel: CategoryViewModel
    private lateinit var mOfficialShopListByCategoryViewModel: OfficialShopListByCategoryViewModel
    private lateinit var mOfficialShopCategoryAdapter: OfficialShopCategoryAdapter
    private lateinit var mOfficialShopByCategoryItemAdapter: OfficialShopByCategoryItemAdapter
    private val progressBar = ProgressBarLoading()
    /**
     * This category id is sent with every shop query. It stays -1 until a category with a non-null
     * id is tapped, so a search run before that sends -1.
     */
    private var productCategoryId = -1

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, OfficialShopActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_official_shop)
        setToolbar()
        setInitLayout()
    }

    private fun setToolbar() {
        findViewById<AppCompatTextView>(R.id.tv_toolbarTitle).text =
            resources.getString(R.string.str_official_shop)
        findViewById<Toolbar>(R.id.toolbar_with_title).setOnClickListener {
            finish()
        }
    }

    private fun setInitLayout() {
        // This runs first because callGetCategoryListApi, at the end of this method, uses the
        // lateinit view models.
        initViewModel()
        // The activity is passed for each constructor argument; it implements the category and
        // item delegate interfaces declared on the class.
        mOfficialShopCategoryAdapter = OfficialShopCategoryAdapter(this, this)
        val rvCategoryList = findViewById<RecyclerView>(R.id.rv_home_official_shop_brand_title_list)
        rvCategoryList.adapter = mOfficialShopCategoryAdapter
        rvCategoryList.layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.HORIZONTAL, false
        )

        mOfficialShopByCategoryItemAdapter = OfficialShopByCategoryItemAdapter(this, this, this)
        val rvShopList = findViewById<RecyclerView>(R.id.rv_home_official_shop_brand_list)
        rvShopList.adapter = mOfficialShopByCategoryItemAdapter
        rvShopList.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        findViewById<AppCompatEditText>(R.id.et_search_text).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (findViewById<AppCompatEditText>(R.id.et_search_text).text.toString() != "") {
                    callGetOfficialShopListByCategoryApi()
                }
                return@setOnEditorActionListener true
            }
            false
        }

        callGetCategoryListApi()
    }

    private fun initViewModel() {
        mCategoryViewModel =
            ViewModelProvider(this).get(CategoryViewModel::class.java)
        mCategoryViewModel.setView(this)

        mOfficialShopListByCategoryViewModel =
            ViewModelProvider(this).get(OfficialShopListByCategoryViewModel::class.java)
        mOfficialShopListByCategoryViewModel.setView(this)
    }

    override fun onTapOfficialCategory(data: CategoryVO) {
        // A category without an id is ignored, leaving productCategoryId and the shop list as they
        // were.
        data.categoryId?.let {
            productCategoryId = it
            callGetOfficialShopListByCategoryApi()
        }
    }

    override fun onTapOfficialShopCategoryGoToShop(response: OfficialShopVO) {
        // Nothing opens when the shop has no supplier id.
        response.supplierId?.let {
            val intent = OfficialShopProfileActivity.newIntent(this, it)
            startActivity(intent)
        }
    }

    override fun onTapOfficialShopBrandItemDetail(response: OfficialShopProductVO) {

    }

    override fun onTapOfficialShopBrandItemGoToShop(response: OfficialShopProductVO) {

    }

    private fun callGetCategoryListApi() {
        showLoading()
        mCategoryViewModel.getCategories()
    }

    private fun callGetOfficialShopListByCategoryApi() {
        showLoading()
        val request = OfficialShopListByCategoryRequest()
        // Both filters are read at call time, so a category tap also applies whatever is in the
        // search field, and a search reuses the last tapped category. For example, tapping
        // category 5 with an empty field sends productCategoryId 5 with an empty shop name.
        request.productCategoryId = productCategoryId
        request.shopName = findViewById<AppCompatEditText>(R.id.et_search_text).text.toString()
        mOfficialShopListByCategoryViewModel.getOfficialShopListByCategory(request)
    }

    private fun hideLoading() {
        if (progressBar.dialog.isShowing)
            progressBar.dialog.dismiss()
    }

    private fun showLoading() {
        progressBar.show(this, getString(R.string.str_loading))
    }

    override fun showCategoryList(response: CategoryResponse) {
        hideLoading()
        // With null data only the dialog closes, and the category row keeps its previous contents.
        response.data?.let {
            val categoriesList = it.categoriesResponse
            mOfficialShopCategoryAdapter.setData(categoriesList)
        }
    }

    override fun showSubCategoryList(response: SubCategoryResponse) {
        // This screen does not show sub-categories; the callback only closes the loading dialog.
        hideLoading()
    }

    override fun showOfficialShopListByCategory(response: OfficialShopListByCategoryResponse) {
        hideLoading()
        response.data?.let {
            // If data or the shop list is null, the previous shops stay shown; otherwise
            // setNewData hands the new list to the adapter.
            it.officialShopList?.let { shopList ->
                mOfficialShopByCategoryItemAdapter.setNewData(shopList)
            }
        }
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

    /**
     * Fixed string resources are used here because a network failure carries no server message.
     */
    override fun showNetworkFailed() {
        hideLoading()
        val title = getString(R.string.str_network_error)
        val message = getString(R.string.no_internet_description)
        showErrorDialog(title, message)
    }
}
