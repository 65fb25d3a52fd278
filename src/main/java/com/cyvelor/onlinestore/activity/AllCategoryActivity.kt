/*
 * Shows the store's category screen: a vertical list of main categories, a two-column grid of
 * sub-categories and a two-column best-selling grid. Each resume binds the view model to this
 * activity and asks for the categories. The view model answers through the CategoryView callbacks,
 * and the list then highlights the category named by the launch intent. Tapping a category asks
 * for its sub-categories, which fill the grid and enable "View all". Tapping a sub-category or
 * "View all" opens ProductListActivity with the chosen ids. One loading dialog is shown before
 * each request and hidden in every callback, including the error ones.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.adapter.CategoryBestSellingAdapter
import com.cyvelor.onlinestore.adapter.MainCategoryAdapter
import com.cyvelor.onlinestore.adapter.SubCategoryAdapter
import com.cyvelor.onlinestore.delegate.CategoryDelegate
import com.cyvelor.onlinestore.delegate.SubCategoryDelegate
import com.cyvelor.onlinestore.models.CategoryVO
import com.cyvelor.onlinestore.models.SubCategoryVO
import com.cyvelor.onlinestore.network.request.SubCategoryRequest
import com.cyvelor.onlinestore.network.response.CategoryResponse
import com.cyvelor.onlinestore.network.response.SubCategoryResponse
import com.cyvelor.onlinestore.utils.PreferenceUtil
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.utils.ScreenRedirectUtils
import com.cyvelor.onlinestore.view.CategoryView
import com.cyvelor.onlinestore.viewmodel.CategoryViewModel

class AllCategoryActivity : BaseActivity(), SubCategoryDelegate, CategoryView, CategoryDelegate {

    /**
     * One dialog shared by all requests; showLoading opens it before each call and every view
     * callback closes it.
     */
    private val progressBar = ProgressBarLoading()
    private lateinit var mViewModel: CategoryViewModel
    private lateinit var mainCategoryAdapter: MainCategoryAdapter
    /**
     * Starts as the "category_id" extra, or 0 if the extra is missing, and is replaced each time a
     * category is tapped. It is sent on to ProductListActivity.
     */
    private var mCategoryId: Int? = 0
    private lateinit var categorySellerAdapter: CategoryBestSellingAdapter
    private lateinit var subCategoryAdapter: SubCategoryAdapter
    /**
     * Size of the last sub-category list received. It stays 0 until the first response arrives, so
     * "View all" does nothing before then.
     */
    private var mSubCategoryCount: Int = 0

    companion object {
        /**
         * The intent carries no extras, so callers must add "category_id" themselves or the screen
         * starts with category 0.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, AllCategoryActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category)
        mCategoryId = intent.getIntExtra("category_id", 0)
        // The adapters are built before initLayout because initLayout attaches them to the
        // RecyclerViews.
        mainCategoryAdapter = MainCategoryAdapter(this, this@AllCategoryActivity)
        categorySellerAdapter = CategoryBestSellingAdapter(this)
        subCategoryAdapter = SubCategoryAdapter(this, this)
        initLayout()
        initToolbar()
        setClickEvent()

    }

    private fun setClickEvent() {
        findViewById<MaterialButton>(R.id.btn_view_all).setOnClickListener {
            if (mSubCategoryCount > 0) {
                val intent: Intent =  ProductListActivity.newIntent(this)
                // Only the category id is sent, with no sub-category id, so the product list
                // covers the whole category.
                intent.putExtra("category_id", mCategoryId)
                startActivity(intent)
            }
        }
        findViewById<Toolbar>(R.id.toolbar_with_search_title).setNavigationOnClickListener { finish() }
        findViewById<View>(R.id.tb_cart).setOnClickListener {
            cardListScreen()
        }
    }

    private fun initToolbar() {
        findViewById<AppCompatTextView>(R.id.tv_toolbarTitle).text = resources.getString(R.string.str_category)
        setToolBarBadgeCount()
    }

    private fun initLayout() {
        mViewModel = ViewModelProvider(this).get(CategoryViewModel::class.java)
        findViewById<RecyclerView>(R.id.rv_main_category).apply {
            adapter = mainCategoryAdapter
            layoutManager = LinearLayoutManager(this@AllCategoryActivity, RecyclerView.VERTICAL, false)
        }
        findViewById<RecyclerView>(R.id.rv_best_selling).apply {
            adapter = categorySellerAdapter
            layoutManager = GridLayoutManager(this@AllCategoryActivity, 2)
        }
        findViewById<RecyclerView>(R.id.rv_sub_category).apply {
            adapter = subCategoryAdapter
            layoutManager = GridLayoutManager(this@AllCategoryActivity, 2)
        }
    }

    override fun onResume() {
        super.onResume()
        mViewModel = ViewModelProvider(this).get(CategoryViewModel::class.java)
        // The view is set before the request so the callbacks reach this activity. Categories are
        // fetched again on every resume, for example when coming back from the product list.
        mViewModel.setView(this)
        getCategoryList()
    }

    private fun getCategoryList() {
        showLoading()
        mViewModel.getCategories()
    }

    private fun getSubCategoryList(categoryId: Int) {
        val req = SubCategoryRequest()
        req.mainCategoryId = categoryId
        showLoading()
        mViewModel.getSubCategories(req)
    }

    override fun onTapSubCategory(item: SubCategoryVO) {
        val intent: Intent =  ProductListActivity.newIntent(this)
        intent.putExtra("subcategory_id", item.id)
        intent.putExtra("category_id", mCategoryId)
        startActivity(intent)
    }

    override fun showCategoryList(response: CategoryResponse) {
        hideLoading()
        // If the data or the list is null, nothing changes on screen, but the loading dialog has
        // already been closed.
        response.data?.let {
            it.categoriesResponse?.let {
                mainCategoryAdapter.setNewData(it)
                // The current mCategoryId is applied again, so after a tap and a return from
                // another screen the tapped category stays highlighted.
                mainCategoryAdapter.setSelectedCategory(mCategoryId!!)
            }
        }
    }

    override fun showSubCategoryList(response: SubCategoryResponse) {
        hideLoading()
        response.data?.let {
            it.subCategoryList?.let {
                subCategoryAdapter.setNewData(it)
                // For example, an empty list gives 0, which disables the button, and the click
                // guard in setClickEvent also skips it.
                mSubCategoryCount = it.size
                findViewById<MaterialButton>(R.id.btn_view_all).isEnabled = mSubCategoryCount > 0
            }
        }
    }

    override fun showError(message: String, code: Int) {
        hideLoading()
        showErrorDialog(getString(R.string.str_failed), message)
    }

    override fun showInvalidSession(message: String, code: Int) {
        hideLoading()
        // The dialog's OK button logs the user out and restarts MainActivity (see BaseActivity).
        showInvalidSessionDialog(getString(R.string.str_invalid_session), message)
    }

    override fun showNetworkFailed() {
        hideLoading()
        showErrorDialog(getString(R.string.str_network_error), getString(R.string.no_internet_description))
    }

    private fun hideLoading() {
        if (progressBar.dialog.isShowing) {
            progressBar.dialog.dismiss()
        }
    }

    private fun showLoading() {
        progressBar.show(this, getString(R.string.str_loading))
    }

    /**
     * Null items are ignored. mCategoryId is updated before the request, so "View all" and
     * sub-category taps use the new category even before the response arrives. A null categoryId
     * throws.
     */
    override fun onTapCategory(item: CategoryVO?, position: Int) {
        if (item != null) {
            mCategoryId = item.categoryId
            getSubCategoryList(item.categoryId!!)
        }
    }

    private fun setToolBarBadgeCount() {
        // Any exception is swallowed and the badge is left as it was. The count is read once from
        // initToolbar during onCreate and is not refreshed on resume.
        try {
            val cartCount = PreferenceUtil.getCartCount()
            if (cartCount > 0) {
                findViewById<AppCompatTextView>(R.id.cart_badge).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.cart_badge).text = cartCount.toString()
            } else {
                findViewById<AppCompatTextView>(R.id.cart_badge).visibility = View.GONE
            }
        } catch (e: Exception) {
        }
    }

    private fun cardListScreen() {
        // A logged-in user goes to MainActivity on the cart tab and this screen closes. Anyone
        // else is sent to login.
        if (PreferenceUtil.isLoggedIn()){
            val intent = MainActivity.newFreshStartIntent(this, R.id.navigation_cart)
            startActivity(intent)
            finish()
        } else {
            ScreenRedirectUtils.goToLogin(this)
        }
    }
}
