/*
 * Shows product search results in a two-column grid, filtered by keyword, category, sub-category,
 * brand and price range. The keyword arrives through a companion field that newIntent sets, not
 * through intent extras. The three view models report back through the BrandView, CategoryView and
 * SearchFilterView callbacks, and a filter request runs as soon as the screen is built. The filter
 * dialog loads the brand and category lists, each headed by an "All" entry with id 0. Spinner
 * picks update the id and name fields, and Apply reads the prices, rebuilds the chips and sends
 * the request again.
 */
package com.cyvelor.onlinestore.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.adapter.ProductItemAdapter
import com.cyvelor.onlinestore.adapter.SpinnerBrandAdapter
import com.cyvelor.onlinestore.adapter.SpinnerCategoryAdapter
import com.cyvelor.onlinestore.adapter.SpinnerSubCategoryAdapter
import com.cyvelor.onlinestore.delegate.ProductItemDelegate
import com.cyvelor.onlinestore.models.BrandVO
import com.cyvelor.onlinestore.models.CategoryVO
import com.cyvelor.onlinestore.models.ProductItemVO
import com.cyvelor.onlinestore.models.SubCategoryVO
import com.cyvelor.onlinestore.network.request.ProductFilterRequest
import com.cyvelor.onlinestore.network.request.SubCategoryRequest
import com.cyvelor.onlinestore.network.response.BrandResponse
import com.cyvelor.onlinestore.network.response.CategoryResponse
import com.cyvelor.onlinestore.network.response.SearchFilterResponse
import com.cyvelor.onlinestore.network.response.SubCategoryResponse
import com.cyvelor.onlinestore.utils.DialogUtil
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.view.BrandView
import com.cyvelor.onlinestore.view.CategoryView
import com.cyvelor.onlinestore.view.SearchFilterView
import com.cyvelor.onlinestore.viewmodel.BrandViewModel
import com.cyvelor.onlinestore.viewmodel.CategoryViewModel
import com.cyvelor.onlinestore.viewmodel.SearchFilterViewModel

/**
 * Acts as the view for all three view models and as the delegate for taps on product grid items,
 * so every network result and tap comes back into this class.
 */
class GeneralSearchActivity : BaseActivity(), BrandView, CategoryView, SearchFilterView,
    ProductItemDelegate {

    /**
     * These spinners belong to the filter dialog and are assigned again each time it opens; they
     * stay null until then, so the safe calls in the callbacks do nothing.
     */
    private var spinnerBrand: Spinner? = null
    private var spinnerCategory: Spinner? = null
    private var spinnerSubCategory: Spinner? = null
    /**
     * Assigned only when a response carries a list; each callback reads them inside a try block
     * whose catch swallows whatever is thrown.
     */
    private lateinit var spinnerBrandAdapter: SpinnerBrandAdapter
    private lateinit var spinnerCategoryAdapter: SpinnerCategoryAdapter
    private lateinit var spinnerSubCategoryAdapter: SpinnerSubCategoryAdapter

    private lateinit var mBrandViewModel: BrandViewModel
    private lateinit var mSearchFilterViewModel: SearchFilterViewModel
    private lateinit var mCategoryViewModel: CategoryViewModel

    private val progressBar = ProgressBarLoading()

    /**
     * Index 0 always holds the "All" entry with id 0 and the server items follow it, so a spinner
     * position indexes straight into these lists.
     */
    private var mBrandList = ArrayList<BrandVO>()
    private var mCategoryList = ArrayList<CategoryVO>()
    private var mSubCategoryList = ArrayList<SubCategoryVO>()
    lateinit var mProductItemAdapter: ProductItemAdapter

    /**
     * An id of 0 means "All" and is sent as-is in the filter request.
     */
    private var mBrandID : Int = 0
    private var mCategoryID : Int = 0
    private var mSubCategoryID : Int = 0
    private var mMinPrice : Int = 0
    private var mMaxPrice : Int = 0

    /**
     * Used only as chip labels; an empty name means no chip is shown.
     */
    private var mCateGoryName = ""
    private var mSubCateGoryName = ""
    private var mBrandName = ""

    companion object {
        /**
         * Lives in the companion object, so it is shared by every instance and outlives the
         * activity; Apply overwrites it with the dialog's keyword.
         */
        var mKeyword : String = ""
        /**
         * Stores the keyword before building the intent, so it must be called before the activity
         * starts to search with that keyword.
         */
        fun newIntent(context: Context, searchValue: String): Intent {
            mKeyword = searchValue
            return Intent(context, GeneralSearchActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_general_search)

        // initLayout registers the view models and sends the first filter request before the
        // toolbar is styled.
        initLayout()
        toolBarStyle()
        onClickEvents()

    }

    private fun onClickEvents() {
        // Sets the custom toolbar title, and the navigation icon closes the screen.
        findViewById<AppCompatTextView>(R.id.tv_toolbarTitle).text = resources.getString(R.string.str_search)
        findViewById<Toolbar>(R.id.toolbar_with_title).setNavigationOnClickListener { finish() }
    }

    private fun initLayout() {

        // Each view model gets this activity as its view before any request is made, so every
        // response can reach the callbacks below.
        mBrandViewModel = ViewModelProvider(this).get(BrandViewModel::class.java)
        mBrandViewModel.setView(this)

        mCategoryViewModel = ViewModelProvider(this).get(CategoryViewModel::class.java)
        mCategoryViewModel.setView(this)

        mSearchFilterViewModel = ViewModelProvider(this).get(SearchFilterViewModel::class.java)
        mSearchFilterViewModel.setView(this)

        // Shows the incoming keyword as the first chip; an empty keyword adds nothing.
        if (mKeyword != "") {
            addFilterChipToGroup(mKeyword)
        }

        val mGridLayoutManager : GridLayoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rv_products).layoutManager = mGridLayoutManager
        findViewById<RecyclerView>(R.id.rv_products).setHasFixedSize(true)
        mProductItemAdapter = ProductItemAdapter(this@GeneralSearchActivity,
            this@GeneralSearchActivity
        )
        findViewById<RecyclerView>(R.id.rv_products).adapter = mProductItemAdapter

        // The first request has every id and price at 0, so only the keyword narrows it.
        callFilterApi()
    }


    private fun toolBarStyle() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_with_title))
        // The default title is hidden because the toolbar uses its own title view.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_filter, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_filter) {
            showFilterDialog()
        }
        // The filter item is handled, yet the result of the superclass method is still returned.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Builds a new dialog each time and points the spinner fields at its views; the preload at the
     * end fills the brand and category spinners.
     */
    private fun showFilterDialog() {
        val dialog = DialogUtil(this).showFilterDialog()

        val tvMinPrice = dialog.findViewById<TextView>(R.id.tv_min_price)
        val tvMaxPrice = dialog.findViewById<TextView>(R.id.tv_max_price)
        val edtKeword = dialog.findViewById<EditText>(R.id.edt_search_keyword)
        val btnApply = dialog.findViewById<Button>(R.id.btn_apply)
        val tvReset = dialog.findViewById<TextView>(R.id.tv_reset)
        spinnerCategory = dialog.findViewById<Spinner>(R.id.spn_category)
        spinnerSubCategory = dialog.findViewById<Spinner>(R.id.spn_sub_category)

        spinnerBrand = dialog.findViewById<Spinner>(R.id.spn_brand)
        dialog.show()

        tvReset.setOnClickListener {
            // Reset reloads both lists, which puts fresh adapters with "All" first into the
            // spinners.
            callPreloadAPI()
        }

        // The spinner listeners have already set the ids and names, so Apply only reads the
        // keyword and prices, rebuilds the chips, then sends the request.
        btnApply.setOnClickListener {

            dialog.dismiss()
            mKeyword = edtKeword.text.toString()

            // A blank price field becomes 0, and 0 is treated as "no bound". No chip is added for
            // it. A price too large for an Int is capped at Int.MAX_VALUE.
            mMinPrice = if(tvMinPrice.text.toString() != "") tvMinPrice.text.toString().toIntOrNull() ?: Int.MAX_VALUE else 0
            // The same rule holds for the maximum; any non-numeric text also gives Int.MAX_VALUE,
            // since toIntOrNull returns null for it just as for overflow.
            mMaxPrice = if(tvMaxPrice.text.toString() != "") tvMaxPrice.text.toString().toIntOrNull() ?: Int.MAX_VALUE else 0

            setFilterData()
            callFilterApi()
        }

        callPreloadAPI()
    }

    private fun callFilterApi() {
        // Built again from the current fields on every call; the result arrives in
        // showFilterProductList.
        val request : ProductFilterRequest  = ProductFilterRequest()

        request.mainCategoryId = mCategoryID
        request.subCategoryId = mSubCategoryID
        request.keyword = mKeyword
        request.brandId = mBrandID
        request.startPriceValue = mMinPrice
        request.endPriceValue = mMaxPrice
        showLoading()
        mSearchFilterViewModel.getProductFilterList(request)
    }

    /**
     * The lists are reset to their "All" entry first, so each response appends after index 0; one
     * loading dialog covers both requests, and whichever response comes first hides it.
     */
    private fun callPreloadAPI() {
        showLoading()
        setAddAllData()
        mBrandViewModel.getBrandList()
        mCategoryViewModel.getCategories()

    }

    /**
     * Seeds each list with a single "All" entry whose id of 0 means no filter for that field.
     */
    private fun setAddAllData() {
        mBrandList = ArrayList()
        val tVO = BrandVO()
        tVO.brandId = 0
        tVO.brandName = "All"
        mBrandList.add(tVO)

        mCategoryList = ArrayList()
        val caVO = CategoryVO()
        caVO.categoryId = 0
        caVO.categoryName = "All"
        mCategoryList.add(caVO)

        mSubCategoryList = ArrayList()
        val suVO = SubCategoryVO()
        suVO.id = 0
        suVO.name = "All"
        mSubCategoryList.add(suVO)


    }
    /**
     * Resets only the sub-category list, so the spinner keeps its old adapter until the
     * sub-category response replaces it.
     */
    private fun setAddAllSubCategoryData() {
        mSubCategoryList = ArrayList()

        val suVO = SubCategoryVO()
        suVO.id = 0
        suVO.name = "All"
        mSubCategoryList.add(suVO)


    }

    /**
     * Used when the category is "All": no request is made, and the sub-category spinner gets an
     * adapter holding only "All".
     */
    private fun setPreloadSubCategoryData() {
        mSubCategoryList = ArrayList()

        val suVO = SubCategoryVO()
        suVO.id = 0
        suVO.name = "All"
        mSubCategoryList.add(suVO)

        spinnerSubCategoryAdapter = SpinnerSubCategoryAdapter(this,mSubCategoryList)
        spinnerSubCategory?.adapter = spinnerSubCategoryAdapter

    }

    /**
     * No loading dialog is shown here, but the response still calls hideLoading, which does
     * nothing when no dialog is showing.
     */
    private fun subCategoryApiCall() {
        setAddAllSubCategoryData()
        val request : SubCategoryRequest = SubCategoryRequest()
        request.mainCategoryId = mCategoryID
        mCategoryViewModel.getSubCategories(request)
    }

    override fun showBrandList(response: BrandResponse) {
        hideLoading()
        val data = response.data
        data?.let { response ->

            response.brandResponses?.let {
                // take(1) keeps only the "All" entry before appending, so reloads never duplicate;
                // for example [All, A, B] plus a response of [A, B, C] gives [All, A, B, C].
                mBrandList = ArrayList(mBrandList.take(1))
                mBrandList.addAll(it)
                spinnerBrandAdapter = SpinnerBrandAdapter(this@GeneralSearchActivity,mBrandList)
            }

            try {

                spinnerBrand?.adapter = spinnerBrandAdapter
                spinnerBrand?.onItemSelectedListener= object: AdapterView.OnItemSelectedListener {

                    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, pos: Int, id: Long) {

                        if (mBrandList.isNotEmpty()) {
                            // Position 0 gives id 0, which clears the name so setFilterData adds
                            // no brand chip.
                            mBrandID = mBrandList[pos].brandId!!
                            if(mBrandID != 0){
                                mBrandName = mBrandList[pos].brandName.toString()
                            }else{
                                mBrandName = ""
                            }
                        }
                    }

                    override fun onNothingSelected(adapterView: AdapterView<*>?) {
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun showCategoryList(response: CategoryResponse) {
        hideLoading()
        val data = response.data
        data?.let { response ->

            response.categoriesResponse?.let {
                // As with brands, the list keeps only "All" before the new categories are
                // appended.
                mCategoryList = ArrayList(mCategoryList.take(1))
                mCategoryList.addAll(it)
                spinnerCategoryAdapter = SpinnerCategoryAdapter(this@GeneralSearchActivity,mCategoryList)
            }

            try {

                spinnerCategory?.adapter = spinnerCategoryAdapter
                spinnerCategory?.onItemSelectedListener= object: AdapterView.OnItemSelectedListener {

                    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, pos: Int, id: Long) {

                            mCategoryID = mCategoryList[pos].categoryId!!
                            // A real category fetches its sub-categories; "All" resets the
                            // sub-category spinner and clears both names so neither gets a chip.
                            if (mCategoryID != 0) {
                                subCategoryApiCall()
                                mCateGoryName = mCategoryList[pos].categoryName.toString()
                            }else{
                                setPreloadSubCategoryData()
                                mCateGoryName = ""
                                mSubCateGoryName = ""
                            }
                    }

                    override fun onNothingSelected(adapterView: AdapterView<*>?) {
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun showSubCategoryList(response: SubCategoryResponse) {
        hideLoading()
        val data = response.data
        data?.let { response ->

            response.subCategoryList?.let {
                // Keeps the "All" entry that subCategoryApiCall set and appends the sub-categories
                // of the selected category.
                mSubCategoryList = ArrayList(mSubCategoryList.take(1))
                mSubCategoryList.addAll(it)
                spinnerSubCategoryAdapter = SpinnerSubCategoryAdapter(this@GeneralSearchActivity,mSubCategoryList)
            }

            try {

                spinnerSubCategory?.adapter = spinnerSubCategoryAdapter
                spinnerSubCategory?.onItemSelectedListener= object: AdapterView.OnItemSelectedListener {

                    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, pos: Int, id: Long) {

                        // Position 0 gives id 0, meaning no sub-category filter, and clears the
                        // name.
                        mSubCategoryID = mSubCategoryList[pos].id!!
                        if(mSubCategoryID != 0) {
                            mSubCateGoryName = mSubCategoryList[pos].name.toString()
                        }else{
                            mSubCateGoryName = ""
                        }
                    }

                    override fun onNothingSelected(adapterView: AdapterView<*>?) {
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun showFilterProductList(response: SearchFilterResponse) {
        hideLoading()
        val data = response.data
        data?.let { searchFilterVO ->

            val productList = searchFilterVO.productList
            // Replaces the grid's contents with the new result instead of adding to them.
            mProductItemAdapter.setNewData(productList)

        }
    }


    override fun showError(message: String, code: Int) {
        hideLoading()
        // Failures hide the loading dialog first, so it never stays over the error dialog.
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

    // ProgressBar loading
    private fun hideLoading() {
        // Checks isShowing, so the extra hide calls from the second preload response or a
        // sub-category response do nothing.
        if (progressBar.dialog.isShowing)
            progressBar.dialog.dismiss()
    }


    private fun showLoading() {
        progressBar.show(this, getString(R.string.str_loading))
    }

    override fun onTapProduct(item: ProductItemVO?) {
        val intent = ProductDetailActivity.newIntent(this)
        if (item != null) {
            // A null item is ignored; otherwise the detail screen gets the product id under the
            // "product_id" extra.
            intent.putExtra("product_id", item.productId)
            startActivity(intent)

        }
    }

    /**
     * Opens the detail screen with the product id, just as tapping the item does.
     */
    override fun onTapAddToCart(response: ProductItemVO) {
        val intent = ProductDetailActivity.newIntent(this)
        intent.putExtra("product_id", response.productId)
        startActivity(intent)
    }

    private fun addFilterChipToGroup(filterValue : String) {

        // Built in code, white text on the primary colour, and appended after any chips already in
        // the group.
        var chip = Chip(this)
        chip.text = filterValue
        chip.elevation = 4f
        chip.setChipStrokeColorResource(R.color.colorPrimary)
        chip.chipStrokeWidth = 1f
        chip.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
        chip.chipBackgroundColor = ContextCompat.getColorStateList(this, R.color.colorPrimary)
        findViewById<ChipGroup>(R.id.chipGroup_search_data).addView(chip)
    }

    private fun clearFilterChipGroup() {
        try {
            // Any exception while clearing is ignored.
            findViewById<ChipGroup>(R.id.chipGroup_search_data).removeAllViews()
        } catch (e: Exception) {
        }
    }

    private fun setFilterData() {
        // Starts from an empty group, so the chips always match the values being sent; for example
        // category "Shoes", brand "All", keyword "run", min 100 and max 0 give chips "Shoes",
        // "run" and "100".
        clearFilterChipGroup()

        if (mCateGoryName != "") {
            addFilterChipToGroup(mCateGoryName)
        }
        if (mSubCateGoryName != "") {
            addFilterChipToGroup(mSubCateGoryName)
        }
        if (mBrandName != "") {
            addFilterChipToGroup(mBrandName)
        }
        if (mKeyword != "") {
            addFilterChipToGroup(mKeyword)
        }
        if (mMinPrice != 0) {
            addFilterChipToGroup(mMinPrice.toString())
        }
        if (mMaxPrice != 0) {
            addFilterChipToGroup(mMaxPrice.toString())
        }

    }
}
