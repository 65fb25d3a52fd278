/*
 * Runs a top-up sale screen. It steps from operator to category to product to amount, then
 * confirms and submits the sale and shows a receipt. Each server request goes through a view model
 * that calls back into one of this fragment's display methods. Each successful callback starts the
 * next request: the merchant list, then the categories of the first or tapped merchant, then the
 * products of the first category, then the items of a tapped product. The chosen item, phone
 * number and PIN stay in fields until the confirmation dialog calls onTapConfirm, which sends the
 * sale. Agent, session, merchant id and the show-operator flag live in the companion object, so
 * every instance shares them.
 */
package es.welrera.fragments

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

import es.welrera.R
import es.welrera.activities.BaseActivity
import es.welrera.activities.BusTicketWebviewActivity
import es.welrera.activities.TopUpActivity
import es.welrera.activities.UserGuideWebActivity
import es.welrera.adapter.NewOperatorAdapter
import es.welrera.adapter.ProductAdapter
import es.welrera.adapter.ProductTopupSpinnerAdapter
import es.welrera.adapter.TopUpAmtItemAdapter
import es.welrera.base.BaseAdapter
import es.welrera.base.BaseRV2Adapter
import es.welrera.base.BaseRV3Adapter
import es.welrera.data.vos.AgentProductItemSalesVO
import es.welrera.data.vos.DynaminFieldVO
import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.MerchantDataVO
import es.welrera.data.vos.MerchantVO
import es.welrera.data.vos.PhoneContactVO
import es.welrera.data.vos.PrintingVO
import es.welrera.data.vos.ProductCategoryListDataVO
import es.welrera.data.vos.ProductItemListDataVO
import es.welrera.data.vos.ProductListDataVO
import es.welrera.data.vos.ProductVO
import es.welrera.data.vos.TopUpItemVO
import es.welrera.delegates.ConfirmTopUpDelegate
import es.welrera.delegates.PhoneContactDelegate
import es.welrera.delegates.TopUpAmountDelegate
import es.welrera.delegates.TopUpItemDelegate
import es.welrera.dialog.AlertInformationDialog
import es.welrera.dialog.ForceUpdateDialog
import es.welrera.dialog.PhoneContactListDialog
import es.welrera.dialog.PrintConfirmationDialog
import es.welrera.dialog.TopUpConfirmationDialog
import es.welrera.mvp.views.HomeView
import es.welrera.mvp.views.MerchantByTypeView
import es.welrera.mvp.views.OperatorDetailView
import es.welrera.mvp.views.OperatorView
import es.welrera.network.EndPoints
import es.welrera.network.requests.GetAgentProductItemsSalesRequest
import es.welrera.network.requests.GetCategoryByMerchantIdRequest
import es.welrera.network.requests.GetProductItemsByProductIdRequest
import es.welrera.network.requests.GetProductListByProductCategoryIdRequest
import es.welrera.network.requests.MerchantByTypeRequest
import es.welrera.network.responses.MerchantByTypeResponse
import es.welrera.util.Constants
import es.welrera.util.GridSpacingItemDecoration
import es.welrera.util.PreferenceUtils
import es.welrera.viewmodel.HomeViewModel
import es.welrera.viewmodel.MerchantByTypeViewModel
import es.welrera.viewmodel.OperatorDetailViewModel
import es.welrera.viewmodel.OperatorViewModel

import kotlinx.android.synthetic.main.mpt_fragment_layout.view.*

class V2OperatorDetailFragment(delegate: TopUpItemDelegate? = null) : Fragment(),
    OperatorDetailView,
    BaseRV3Adapter.OnViewHolderClickListener<ProductVO>,
    BaseAdapter.OnViewHolderClickListener<MerchantVO>,
    NewOperatorAdapter.ItemClickActions,
    ProductAdapter.ProductItemClickActions,
    BaseRV2Adapter.OnViewHolderClickListener<TopUpItemVO>, ConfirmTopUpDelegate,
    TopUpAmountDelegate, PhoneContactDelegate,
    HomeView,
    OperatorView,
    MerchantByTypeView {

    private var homeViewModel: HomeViewModel? = null
    private var categoryId: Int? = null
    private var operatorViewModel: OperatorViewModel? = null
    // Set from the last product tapped in onClickAction and opened by the user-guide link. The !!
    // in that click handler depends on these staying non-null.
    private var mUserGuideUrl: String? = ""
    private var mTitleUserGuide: String? = ""
    // Replaced with a fresh list on each getContactList call, so contacts are never appended twice
    // across calls.
    private var phoneContactList: MutableList<PhoneContactVO> = mutableListOf()
    private var mContactListDialog: PhoneContactListDialog? = null
    private var mMerchantTypeViewModel: MerchantByTypeViewModel? = null

    private lateinit var rlSpinnerAmt: RelativeLayout

    private lateinit var tvCommisionAmtLbl: TextView
    private lateinit var etCustomerId: EditText
    private lateinit var etInvoiceId: EditText

    private lateinit var phoneNoEditText: EditText

    private lateinit var tvPayAmtLbl: TextView

    lateinit var topUpActivity: TopUpActivity
    private lateinit var mOperatorAdapter: NewOperatorAdapter

    private lateinit var tvUserGuide: TextView
    lateinit var mView: View

    private lateinit var topUpAmtSpinnerAdapter: ProductTopupSpinnerAdapter
    private lateinit var spAmount: AppCompatSpinner
    private lateinit var rTopUpAmount: RecyclerView

    private lateinit var productAdapter: ProductAdapter
    private lateinit var operatorDetailViewModel: OperatorDetailViewModel
    private lateinit var topUpAmtItemAdapter: TopUpAmtItemAdapter

    private lateinit var buttonTopUp: MaterialButton
    private lateinit var rlPinNo: RelativeLayout
    private lateinit var rlCustomerId: RelativeLayout
    private lateinit var rlInvoiceId: RelativeLayout
    private lateinit var commissionAmount: TextView
    private lateinit var selectedProduct: TextView
    private lateinit var topUpAmount: TextView
    // Nullable and read with ?. everywhere, so callbacks can hide the spinner without checking
    // whether the view was inflated.
    private var progressLoading: View? = null

    // Snapshots of the phone and PIN fields taken when the top-up button passes its checks.
    // onTapConfirm sends these, so edits made while the confirmation dialog is open are not sent.
    private var mPhoneNo: String = ""
    private var mPinCode: String = ""
    // Copied from the tapped product's isDirectTopup and sent as directTopup with the sale. A
    // value of 1 also decides whether the phone number row shows.
    private var mDirectTopUp: Int? = 0
    private var mDelegate: TopUpItemDelegate? = null
    // -1 means no amount is chosen. The top-up button refuses to continue while it is -1. It is
    // reset when a product's items arrive and when an operator is tapped, and set by a grid tap or
    // a spinner selection.
    private var mProductItemId = -1
    // The chosen amount's name. It is shown as the product name on the confirmation dialog.
    private var mTopUpName = ""


    // Starts as an empty placeholder so showErrorDialog can read isAdded before any warning has
    // been shown. Each real warning replaces it.
    var mDialog: AlertInformationDialog = AlertInformationDialog("Information", "")
    private var mConfirmTopUpDelegate: ConfirmTopUpDelegate? = null
    private lateinit var mTopUpConfirmDialog: TopUpConfirmationDialog
    lateinit var mForceUpdateDialog: ForceUpdateDialog

    // The delegate is kept only to build the print dialogs. A null delegate means no print dialog
    // is created in onCreateView.
    init {
        mDelegate = delegate
    }

    // Companion state is shared by every instance of this fragment. Each factory writes it before
    // constructing, so a later factory call changes what an earlier fragment sends. Values a
    // factory does not set keep whatever an earlier call left.
    companion object {
        /**
         * Sent as the agent id, and as a Long, with every request that takes one.
         */
        var agent: Int = 0
        var session: String = ""
        val PAGE_NUM = "PAGE_NUM"
        /**
         * Read only by onLoading. It also sets the bound for the shared operatorCount step in
         * onCreateView.
         */
        var categoryList: ArrayList<Int> = arrayListOf()
        private var merchantId: Int? = 0
        /**
         * Checked once in onCreateView. True starts at the merchant list; false goes straight to
         * the categories of merchantId.
         */
        var showOperator: Boolean = true


        /**
         * Passes a null delegate, so the print dialog is never built. It also leaves showOperator
         * and merchantId at their last values.
         */
        fun newInstance(
            category: ArrayList<Int>,
            agentId: Int?, mSession: String?
        ): V2OperatorDetailFragment {
            // agentId and mSession must be non-null, because !! throws before any state is
            // written.
            agent = agentId!!
            session = mSession!!
            categoryList = category
            return V2OperatorDetailFragment(null)
        }

        /**
         * Forces the operator row to show, which starts the screen from the merchant list.
         * categoryList and merchantId are left as they were.
         */
        fun newInstanceWithoutCategory(
            agentId: Int?, mSession: String?,
            delegate: TopUpItemDelegate
        ): V2OperatorDetailFragment {
            agent = agentId!!
            session = mSession!!
            showOperator = true
            return V2OperatorDetailFragment(delegate)
        }

        /**
         * Hides the operator row by default. The categories of mMerchantId are then loaded
         * directly.
         */
        fun newInstanceForBillPayment(
            agentId: Int?,
            mSession: String?,
            mShowOperator: Boolean = false,
            mMerchantId: Int,
            delegate: TopUpItemDelegate
        ): V2OperatorDetailFragment {
            agent = agentId!!
            session = mSession!!
            showOperator = mShowOperator
            merchantId = mMerchantId
            return V2OperatorDetailFragment(delegate)
        }
    }

    // Both are sent with each product-list-by-category request.
    val versionCode: String = "2.8"
    val deviceType: Int = Constants.DEVICE_TYPE_CONSTATNT
    // Builds the whole screen and wires its adapters, view models and listeners. It then starts
    // the first request, chosen by showOperator. topUpActivity must already be set by onAttach,
    // because the adapters and layout managers are built with it.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView: ViewGroup =
            inflater.inflate(R.layout.mpt_fragment_layout, container, false) as ViewGroup


        mView = rootView
        // Each view model is scoped to this fragment and given this fragment as its callback view.
        // The display methods below are therefore where every response lands.
        operatorDetailViewModel =
            ViewModelProvider(this).get(OperatorDetailViewModel::class.java)
        operatorDetailViewModel.setOperatorDetailViewList(this)

        homeViewModel =
            ViewModelProvider(this).get(HomeViewModel::class.java)
        homeViewModel!!.setHomeViewList(this)

        // Operators appear in a horizontal list. A tap there reaches onCategoryClickAction.
        mOperatorAdapter = NewOperatorAdapter(topUpActivity, this, this)
        rootView.rvOperator.layoutManager =
            LinearLayoutManager(
                topUpActivity,
                LinearLayoutManager.HORIZONTAL,
                false
            )

        rootView.rvOperator.adapter = mOperatorAdapter

        operatorViewModel =
            ViewModelProvider(this).get(OperatorViewModel::class.java)
        operatorViewModel!!.setOperatorViewList(this)

        mMerchantTypeViewModel =
            ViewModelProvider(this).get(MerchantByTypeViewModel::class.java)
        mMerchantTypeViewModel?.setView(this)


        mContactListDialog = PhoneContactListDialog(phoneContactList, this)
        // Products appear in a three-column grid. A tap there reaches onClickAction, which loads
        // that product's amounts.
        productAdapter = ProductAdapter(topUpActivity, this, this)
        rootView.rvProduct.layoutManager =
            GridLayoutManager(
                topUpActivity,
                3
            )

        rootView.rvProduct.addItemDecoration(
            GridSpacingItemDecoration
                (3, 10, false)
        )
        rootView.rvProduct.adapter = productAdapter

        // Amounts appear both in this grid and in the spinner. Grid taps reach onTapAmount.
        topUpAmtItemAdapter = TopUpAmtItemAdapter(topUpActivity, this, this)
        rootView.rvtopup_Amt.layoutManager =
            GridLayoutManager(
                topUpActivity,
                3
            )
        rootView.rvtopup_Amt.addItemDecoration(
            GridSpacingItemDecoration
                (3, 10, false)
        )
        rootView.rvtopup_Amt.adapter = topUpAmtItemAdapter
        tvCommisionAmtLbl = rootView.findViewById(R.id.tv_commission_amount)
        tvPayAmtLbl = rootView.findViewById(R.id.tv_payAmountLbl)
        rlPinNo = rootView.findViewById(R.id.rlPinNumber)
        rlCustomerId = rootView.findViewById(R.id.rlCustomerId)
        rlInvoiceId = rootView.findViewById(R.id.rlInvoiceId)
        rlSpinnerAmt = rootView.findViewById(R.id.rlAmountSpinner)
        spAmount = rootView.findViewById(R.id.sp_amount)
        rTopUpAmount = rootView.findViewById(R.id.rvtopup_Amt)

        progressLoading = rootView.findViewById(R.id.ly_progress_bar)
        // The customer and invoice rows stay hidden until a product's dynamic fields arrive.
        rlInvoiceId.visibility = View.GONE
        rlCustomerId.visibility = View.GONE
        tvUserGuide = rootView.findViewById(R.id.tvUserGuide)
        selectedProduct = rootView.findViewById(R.id.tv_Select_Product)
        topUpAmount = rootView.findViewById(R.id.tv_topUp_amount)
        buttonTopUp = rootView.findViewById(R.id.btnTopUp)
        commissionAmount = rootView.findViewById(R.id.tv_commission_amount_value)
        etCustomerId = rootView.findViewById(R.id.top_up_customer_id)
        etInvoiceId = rootView.findViewById(R.id.top_up_invoice_id)
        phoneNoEditText = rootView.findViewById(R.id.top_up_phone_number)
        // The commission stays hidden and reads 0 Ks until an amount is picked.
        commissionAmount.visibility = View.GONE
        commissionAmount.text = "0".plus(" Ks")

        // The operator path first loads the merchant list and shows a progress spinner. The other
        // path asks for the categories of the companion merchantId at once.
        if (showOperator) {
            rootView.findViewById<TextView>(R.id.lblSelectOperator).visibility = View.VISIBLE
            rootView.findViewById<RecyclerView>(R.id.rvOperator).visibility = View.VISIBLE
            onLoadingHome()
        } else {
            rootView.findViewById<TextView>(R.id.lblSelectOperator).visibility = View.GONE
            rootView.findViewById<RecyclerView>(R.id.rvOperator).visibility = View.GONE
            onLoadingOperatorList()
        }

        // Each clear icon is shown only while its field has text
        rootView.top_up_phone_number.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                rootView.img_phone_no_clear.visibility =
                    if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        })
        rootView.top_up_customer_id.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                rootView.img_cusId_clear.visibility =
                    if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        })
        rootView.top_up_invoice_id.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                rootView.img_invoiceId_clear.visibility =
                    if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        })
        // Clearing a field through setText also fires its watcher, which then hides the clear icon
        // again.
        rootView.img_phone_no_clear.setOnClickListener {
            rootView.top_up_phone_number.setText("")
        }
        rootView.img_cusId_clear.setOnClickListener {
            rootView.top_up_customer_id.setText("")
        }
        rootView.img_invoiceId_clear.setOnClickListener {
            rootView.top_up_invoice_id.setText("")
        }
        rootView.iv_contact_list.setOnClickListener {
            getContactList()
        }
        // Opens the guide of the last tapped product. The link is only made visible when that
        // product's guide URL is non-empty.
        tvUserGuide.setOnClickListener {
            startActivity(
                UserGuideWebActivity.newIntent(
                    requireContext(),
                    mUserGuideUrl!!,
                    mTitleUserGuide!!
                )
            )
        }
        // Moves the shared Constants.operatorCount forward by one on each view creation while a
        // later index exists in categoryList. For example, with three categories a count of 0
        // becomes 1, and a count of 2 stays 2. onLoading uses it as the index into categoryList.
        if (categoryList.size - 1 > Constants.operatorCount)
            Constants.operatorCount++
        rootView.btnTopUp.setOnClickListener {
            val pinCodeLength = rootView.et_pin_number.text?.length!!
            // Both a PIN and a chosen amount are needed. mOperatorName is initialized by then,
            // because an item id other than -1 is only possible after onClickAction has set it.
            if (pinCodeLength > 0 && mProductItemId != -1) {
                buttonTopUp.isEnabled = false
                mPhoneNo = rootView.top_up_phone_number.text.toString()
                mPinCode = rootView.et_pin_number.text.toString()
                // isAdded stops a second tap from stacking another confirmation dialog. The dialog
                // is rebuilt each time so it carries the current phone number, PIN and names.
                if (!mTopUpConfirmDialog.isAdded) {
                    val vo = PrintingVO(
                        title = "Northwind Shop",
                        subTitle = "Ph:" + "09123456789",
                        shopName = "",
                        saleReferenceNo = "",
                        merchantName = mOperatorName,
                        productName = mTopUpName,
                        pinCode = mPinCode,
                        phoneNo = mPhoneNo,
                        printMessage1 = "",
                        printMessage2 = ""
                    )

                    mTopUpConfirmDialog = TopUpConfirmationDialog(
                        this,
                        vo,
                        getString(R.string.topup_confirmation)
                    )
                    mTopUpConfirmDialog.show(
                        topUpActivity.supportFragmentManager,
                        "Dialog"
                    )
                    mTopUpConfirmDialog.isCancelable = false
                    buttonTopUp.isEnabled = true
                }
            } else {
                // Each missing input makes its own showErrorDialog call. That method shows a
                // warning only when none is currently added.
                val length = rootView.et_pin_number.text?.length!!
                if (length == 0) {
                    showErrorDialog(getString(R.string.pin_code_is_required))
                    rootView.et_pin_number.error = getString(R.string.required)
                }
                if (mProductItemId == -1) {
                    showErrorDialog(getString(R.string.please_select_amount))
                }
            }
        }

        // Built only with a non-null delegate. newInstance passes null, so only the other two
        // factories build it. The empty placeholder lets the isAdded check before the receipt
        // dialog run before any sale has completed.
        if (mDelegate != null) {
            mConfirmDialog = PrintConfirmationDialog(
                mDelegate!!, PrintingVO(), "Print Confirmation", "", "", "",
                true
            )
        }
        // A placeholder so the isAdded check in the button handler has an initialized dialog to
        // read.
        mTopUpConfirmDialog = TopUpConfirmationDialog(
            this,
            PrintingVO(),
            "Top Up Confirmation"
        )
        // The listener is installed once. Spinner adapters set later by
        // displaySuccessProductItemsByProductId deliver their selections through it.
        spinnerAmtSelect()

        return rootView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a TopUpActivity, or this cast throws. Every later use of topUpActivity
        // depends on it.
        topUpActivity = context as TopUpActivity
    }

    override fun onClickEvent(view: View, position: Int, item: ProductVO?) {
        Toast.makeText(context, item?.name, Toast.LENGTH_SHORT).show()
    }

    override fun onItemClick(view: View, position: Int, item: TopUpItemVO?) {
        Toast.makeText(context, item?.name, Toast.LENGTH_SHORT).show()
    }

    private lateinit var mConfirmDialog: PrintConfirmationDialog


    // Called by ProductAdapter when a product is tapped. It records the product's direct-top-up
    // flag, operator name and guide, resets the commission, and then asks for the product's items.
    // The reply goes to displaySuccessProductItemsByProductId.
    override fun onClickAction(product: ProductVO) {
        mDirectTopUp = product!!.isDirectTopup
        progressLoading?.visibility = View.VISIBLE
        mOperatorName = product.merchantName.toString()
        commissionAmount.visibility = View.GONE
        commissionAmount.text = "0".plus(" Ks")
        mUserGuideUrl = product.productUserGuideDocumentURL
        mTitleUserGuide = product.name
        if (mUserGuideUrl!!.isNotEmpty()) {
            tvUserGuide.visibility = View.VISIBLE
        } else {
            tvUserGuide.visibility = View.GONE
        }

        // The phone number row shows only for direct top-up products, so a null or 0 flag hides
        // it.
        if (product.isDirectTopup != null && product.isDirectTopup == 1
        ) {
            view!!.findViewById<RelativeLayout>(R.id.rlPhoneNumber).visibility = View.VISIBLE
        } else {
            view!!.findViewById<RelativeLayout>(R.id.rlPhoneNumber).visibility = View.GONE
        }
        val requestData = GetProductItemsByProductIdRequest(productId = product.id)
        operatorDetailViewModel.getProductItemsByProductId(
            agent.toLong(),
            session,
            requestData
        )
    }

    private lateinit var mOperatorName: String

    // Requests products for the category at the shared operatorCount index. Any exception, such as
    // an out-of-range index, is swallowed, so no request is made.
    private fun onLoading(view: View?) {
        if (categoryList.size > 0) {
            try {
                val requestData =
                    GetProductListByProductCategoryIdRequest(categoryId = categoryList[Constants.operatorCount])
                operatorDetailViewModel.getProductListByProductCategoryId(
                    agent.toLong(),
                    session,
                    versionCode,
                    deviceType,
                    requestData
                )
            } catch (e: Exception) {
            }

        }
    }

    // Sends the companion merchantId. The reply arrives in displaySuccessCategoryByMerchant or
    // displayFailCategoryByMerchant.
    private fun onLoadingOperatorList() {
        val requestData = GetCategoryByMerchantIdRequest(merchantId)
        if (agent.toString().isNotEmpty())
            operatorViewModel!!.getCategoryByMerchantId(
                agent.toLong(),
                session, requestData
            )

    }

    private fun onLoadingHome() {
        progressLoading?.visibility = View.VISIBLE
        // Asks for the merchant list with type 1. The reply arrives in showMerchantTypeList.
        val requestHome = MerchantByTypeRequest(1)
        mMerchantTypeViewModel?.getMerchantTypeList(requestHome)
    }

    // Requests products for categoryId, which displaySuccessCategoryByMerchant sets just before
    // calling this. If categoryId were null, !! would throw inside the try, so no request would be
    // sent.
    private fun onLoadingNew(view: View?) {
        try {
            val requestData =
                GetProductListByProductCategoryIdRequest(categoryId = categoryId!!)
            operatorDetailViewModel.getProductListByProductCategoryId(
                agent.toLong(),
                session,
                versionCode,
                deviceType,
                requestData
            )
        } catch (e: Exception) {
        }
    }

    override fun displaySuccessCategoryByMerchant(
        message: String,
        dataList: ProductCategoryListDataVO
    ) {
        if (dataList != null) {
            if (dataList.productCategoryList.size > 0) {
                // Only the first category's products are loaded. The other categories are logged
                // and nothing more.
                categoryId = dataList.productCategoryList[0].id
                for (item in dataList.productCategoryList) {
                    Log.e("PRODUCT_CATEGORY", item.id.toString() + "====" + item.name + "====" + item.code)
                }

                onLoadingNew(mView)
            } else {
                // With no categories there is nothing to sell, so the sale controls are hidden.
                progressLoading?.visibility = View.GONE
                isHasCategory(false)
            }
        }
    }

    override fun displayFailCategoryByMerchant(message: String, code: Int) {
        progressLoading?.visibility = View.GONE
        isHasCategory(false)
        showErrorDialog(message)
    }

    override fun getMyContext(): Context {
        return topUpActivity.applicationContext
    }

    override fun displaySuccessProductListByProductCategoryId(
        message: String,
        dataList: ProductListDataVO
    ) {
        progressLoading?.visibility = View.GONE
        if (dataList != null) {
            // A new product list clears the highlighted product, so no earlier selection appears
            // chosen.
            productAdapter.mSelectedPosition = -1
            // An empty list hides the sale controls and empties the grid. A non-empty list shows
            // them.
            if (dataList.productList.size > 0) {
                isHasCategory(true)
                productAdapter.setData(dataList.productList.toMutableList())
            } else {
                isHasCategory(false)
                productAdapter.setData(arrayListOf())
            }
        } else {
            isHasCategory(false)
        }
    }

    override fun displayFailProductListByProductCategoryId(message: String, code: Int) {
        progressLoading?.visibility = View.GONE
        isHasCategory(false)
        showErrorDialog(message)
    }

    override fun displaySuccessProductItemsByProductId(
        message: String,
        dataList: ProductItemListDataVO
    ) {
        progressLoading?.visibility = View.GONE
        if (dataList != null) {

            // Reset so an amount picked for the previous product can't be sold with this product.
            // The new spinner adapter then reselects the placeholder; the grid unchecks its row.
            mProductItemId = -1
            topUpAmtItemAdapter.mSelectedPosition = -1
            // Expects at least two dynamic fields. Index 0 sets up the customer id row and index 1
            // the invoice row.
            val customer: DynaminFieldVO = dataList.dynamicFields[0]
            val invoice: DynaminFieldVO = dataList.dynamicFields[1]

            // Clears the customer and invoice fields, so values typed for the previous product are
            // not reused.
            etCustomerId.setText("")
            etInvoiceId.setText("")
            // For a direct top-up whose customer field is on, the phone number row that
            // onClickAction showed is hidden again.
            if (mDirectTopUp == 1 && customer.showFlag == 1
            ) {
                view!!.findViewById<RelativeLayout>(R.id.rlPhoneNumber).visibility = View.GONE
            }
            // Only a showFlag of exactly 0 hides the row. Null or any other value shows it, with
            // the field name as the hint. For example, a null showFlag shows the row.
            if (customer.showFlag == null || customer.showFlag != 0
            ) {
                rlCustomerId.visibility = View.VISIBLE
                etCustomerId.hint = customer.fieldName
            } else {
                rlCustomerId.visibility = View.GONE
            }


            if (invoice.showFlag == null || invoice.showFlag != 0
            ) {
                rlInvoiceId.visibility = View.VISIBLE
                etInvoiceId.hint = invoice.fieldName
            } else {
                rlInvoiceId.visibility = View.GONE
            }


            if (dataList.productItemList.size > 0) {
                //RecyclerView
                topUpAmtItemAdapter.setData(dataList.productItemList.toMutableList())
                //Spinner
                val spinnerList: MutableList<TopUpItemVO> = mutableListOf()
                // The placeholder with id -1 sits at position 0, so the new adapter's first
                // selection passes -1 through onItemSelected. Real items follow in server order.
                // For example, with three items the spinner has four rows, and position 2 is
                // productItemList[1].
                spinnerList.add(
                    TopUpItemVO(
                        -1,
                        getString(R.string.string_select_amount), "", ""
                    )
                )
                for (item in dataList.productItemList) {
                    spinnerList.add(item)
                }
                topUpAmtSpinnerAdapter =
                    ProductTopupSpinnerAdapter(topUpActivity, spinnerList)
                spAmount.adapter = topUpAmtSpinnerAdapter
            } else {
                //Spinner
                val spinnerList: MutableList<TopUpItemVO> = mutableListOf()
                // With no items only the placeholder remains, so mProductItemId stays -1 and the
                // top-up button asks for an amount.
                spinnerList.add(
                    TopUpItemVO(
                        -1,
                        "Select Amount", "", ""
                    )
                )
                topUpAmtItemAdapter.setData(arrayListOf())

                topUpAmtSpinnerAdapter =
                    ProductTopupSpinnerAdapter(topUpActivity, spinnerList)
                spAmount.adapter = topUpAmtSpinnerAdapter
            }
        }
    }

    override fun displayFailProductItemsByProductId(message: String, code: Int) {
        progressLoading?.visibility = View.GONE
        showErrorDialog(message)
    }

    // Called after a successful sale. It re-enables the button and clears all four input fields.
    // It then stores the new balance and opens the print dialog with the sale's details.
    override fun displaySuccessAgentProductItemsSales(
        message: String,
        dataList: AgentProductItemSalesVO
    ) {
        progressLoading?.visibility = View.GONE
        buttonTopUp.isEnabled = true
        view!!.findViewById<TextInputEditText>(R.id.top_up_phone_number).setText("")
        view!!.findViewById<TextInputEditText>(R.id.et_pin_number).setText("")
        etCustomerId.setText("")
        etInvoiceId.setText("")

        if (dataList != null) {
            progressLoading?.visibility = View.GONE
            // A null balance or balance text throws before the write back, so
            // the stored agent user keeps its old values.
            try {
                val mUserDetailVO = PreferenceUtils.getAgentUser()
                if (mUserDetailVO != null) {
                    mUserDetailVO.remainingBalance = dataList.agentRemainingBalance!!
                    mUserDetailVO.remainingBalanceDesc = dataList.agentRemainingBalanceTextDesc!!
                    PreferenceUtils.setAgentUser(mUserDetailVO)
                }
            } catch (e: Exception) {
            }

            try {
                val vo = PrintingVO(
                    title = "Acme Pay",
                    subTitle = "Ph:" + "09123456789",
                    shopName = dataList.shopName,
                    saleReferenceNo = dataList.transactionRef,
                    merchantName = dataList.merchantName,
                    productName = dataList.productItemName,
                    pinCode = dataList.pinCode,
                    phoneNo = dataList.destPhone,
                    printMessage1 = dataList.printMessage1,
                    printMessage2 = dataList.printMessage2
                )
                // When the fragment was built without a delegate, mConfirmDialog was never
                // initialized. Reading it throws, the catch swallows the error, and no print
                // dialog appears. Otherwise the isAdded check keeps a second print dialog from
                // stacking.
                if (!mConfirmDialog.isAdded) {
                    mConfirmDialog = PrintConfirmationDialog(
                        mDelegate!!, vo, getString(R.string.str_information),
                        dataList.pinCode.toString(),
                        dataList.destPhone, dataList.transactionStatusDesc ?: "", true
                    )
                    mConfirmDialog.show(
                        topUpActivity.supportFragmentManager,
                        "Dialog"
                    )
                    mConfirmDialog.isCancelable = false
                }
            } catch (e: java.lang.Exception) {
            }
        }
    }

    // On failure the button comes back and the user's inputs are kept for a retry.
    override fun displayFailAgentProductItemsSales(message: String, code: Int) {
        progressLoading?.visibility = View.GONE
        buttonTopUp.isEnabled = true
        showErrorDialog(message)
    }

    // Shows or hides all sale controls together. topUpAmount stays hidden in both states.
    private fun isHasCategory(isShow: Boolean) {
        if (isShow) {
            selectedProduct.visibility = View.VISIBLE
            topUpAmount.visibility = View.GONE
            buttonTopUp.visibility = View.VISIBLE
            tvCommisionAmtLbl.visibility = View.VISIBLE
            tvPayAmtLbl.visibility = View.VISIBLE
            rlPinNo.visibility = View.VISIBLE
            rlSpinnerAmt.visibility = View.VISIBLE
            mView.findViewById<RecyclerView>(R.id.rvProduct).visibility = View.VISIBLE

        } else {
            selectedProduct.visibility = View.GONE
            topUpAmount.visibility = View.GONE
            buttonTopUp.visibility = View.GONE
            tvCommisionAmtLbl.visibility = View.GONE
            tvPayAmtLbl.visibility = View.GONE
            rlPinNo.visibility = View.GONE
            rlSpinnerAmt.visibility = View.GONE
            mView.findViewById<RecyclerView>(R.id.rvProduct).visibility = View.GONE
        }
    }

    // Called by the top-up confirmation dialog. It disables the button until a sale callback
    // re-enables it, and then sends the sale using the phone number and PIN captured when the
    // button was tapped.
    override fun onTapConfirm() {
        buttonTopUp.isEnabled = false
        progressLoading?.visibility = View.VISIBLE
        // A hidden row sends an empty customer id, whatever text the field holds. The invoice id
        // follows the same rule.
        val customerId = if (rlCustomerId.visibility == View.VISIBLE) {
            (etCustomerId.text.toString())
        } else {
            ""
        }
        val invoiceId = if (rlInvoiceId.visibility == View.VISIBLE) {
            (etInvoiceId.text.toString())
        } else {
            ""
        }
        val requestData = GetAgentProductItemsSalesRequest(
            destPhone = mPhoneNo,
            directTopup = mDirectTopUp,
            productItemId = mProductItemId,
            pinCode = mPinCode,
            agentId = agent,
            accountCode = customerId,
            invoiceId = invoiceId
        )
        operatorDetailViewModel.getAgentProductItemsSales(
            agent.toLong(),
            session,
            requestData
        )
    }

    // Builds the operator list from merchant groups 0 and 2, adding a bus-ticket entry when the
    // settings allow it. It then selects the first operator and loads its categories, as
    // showMerchantTypeList does.
    override fun displaySuccessHome(message: String, dataList: MerchantDataVO) {
        progressLoading?.visibility = View.GONE
        if (dataList != null && dataList.merchantList.size > 0) {
            val mList: MutableList<MerchantVO> = mutableListOf()
            mList.addAll(dataList.merchantList[0].merchants!!)
            mList.addAll(dataList.merchantList[2].merchants!!)
            if(dataList.settingResponse?.showBusTicket==true)
            {
                // Merchant type 9000 marks the bus ticket entry
                mList.add(MerchantVO(9000, "Bus Ticket", "", R.drawable.mpt, 1, 9000))
            }
            if (mList.size > 0) {
                mOperatorAdapter.setData(mList)
                // The first operator becomes the current merchant before its categories are
                // requested.
                merchantId = mList[0].id.toInt()
                onLoadingOperatorList()
            }
        }
    }


    override fun displayFailSuccessHome(message: String, code: Int) {
        progressLoading?.visibility = View.GONE
        buttonTopUp.isEnabled = true
        showErrorDialog(message)
    }

    // Handles the reply to onLoadingHome. It fills the operator list and loads the first
    // operator's categories. The progress spinner stays up until a later callback hides it.
    override fun showMerchantTypeList(response: MerchantByTypeResponse) {
        val data = response.data
        if (data != null) {
            val merchantList = data.merchantList

            if (merchantList != null && merchantList.isNotEmpty()) {
                mOperatorAdapter.setNewData(merchantList)
                // The id is converted to Int, because the companion merchantId is an Int.
                merchantId = merchantList[0].id.toInt()
                onLoadingOperatorList()
            }
        }
    }

    override fun showMerchantTypeListFailed(message: String, code: Int) {
        progressLoading?.visibility = View.GONE
        showErrorDialog(message)
    }


    // An expired session is passed to Constants.switchInvalidSession with the host activity.
    override fun mInvalidSession(message: String, code: Int) {
        Constants.switchInvalidSession(topUpActivity, message)
    }

    override fun showForceUpdate(errorVO: ErrorVO, code: Int) {
        showForceUpdateDialog(errorVO)
    }

    // A grid tap chooses the product item sold, as the spinner does, and shows its commission.
    override fun onTapAmount(item: TopUpItemVO) {
        commissionAmount.visibility = View.VISIBLE
        commissionAmount.text = item.commissionAmount
        mProductItemId = item.id!!
        mTopUpName = item.name.toString()
    }

    private fun spinnerAmtSelect() {
        spAmount.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Reads from whichever spinner adapter was set most recently. The placeholder row
                // puts -1 back into mProductItemId, which keeps the button blocked. A real row
                // also shows its commission.
                val item:TopUpItemVO = topUpAmtSpinnerAdapter.getItem(position)!!
                if(item.id != -1) {
                    commissionAmount.visibility = View.VISIBLE
                    commissionAmount.text = item.commissionAmount
                    mProductItemId = item.id!!
                    mTopUpName = item.name.toString()
                }else{
                    mProductItemId = item.id!!
                    mTopUpName = item.name.toString()
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    // Reads every phone entry from the contacts provider, sorted by display name. It then opens
    // the picker over them, and a pick reaches onTapContact. Without READ_CONTACTS it asks for the
    // permission and opens nothing. Any exception along the way, including a null cursor hitting
    // !!, is swallowed.
    private fun getContactList() {
        try {
            if (ContextCompat.checkSelfPermission(
                    topUpActivity.applicationContext,
                    Manifest.permission.READ_CONTACTS
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                phoneContactList = ArrayList()
                val cursor: Cursor = topUpActivity.contentResolver
                    .query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        null,
                        null,
                        "display_name ASC"
                    )!!
                while (cursor.moveToNext()) {
                    val name =
                        cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                    val phoneNumber =
                        cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    val photoUri =
                        cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI))
                    val phoneContact =
                        PhoneContactVO(
                            name = name,
                            phoneNumber = phoneNumber,
                            imagePath = photoUri
                        )
                    phoneContactList.add(phoneContact)
                }
                cursor.close()
                // The picker is rebuilt with the new list each time. The isAdded check keeps a
                // second one from stacking.
                if (mContactListDialog != null && !mContactListDialog!!.isAdded) {
                    mContactListDialog =
                        PhoneContactListDialog(phoneContactList, this)
                    mContactListDialog!!.show(
                        childFragmentManager,
                        "Dialog"
                    )
                }
            } else {
                requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), BaseActivity.PERMISSIONS_REQUEST_READ_CONTACT)
            }
        } catch (e: java.lang.Exception) {
        }
    }

    // A picked contact's number replaces whatever is in the phone field.
    override fun onTapContact(item: PhoneContactVO) {
        try {
            phoneNoEditText.setText(item.phoneNumber.toString())
        } catch (e: java.lang.Exception) {
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            BaseActivity.PERMISSIONS_REQUEST_READ_CONTACT -> {
                when (requestCode) {
                    BaseActivity.PERMISSIONS_REQUEST_READ_CONTACT -> try {
                        if (ContextCompat.checkSelfPermission(
                                topUpActivity,
                                Manifest.permission.READ_CONTACTS
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                        }
                    } catch (ex: java.lang.Exception) {
                    }
                }
            }
            else -> {
            }
        }
    }

    // Shows at most one warning at a time. The dialog is rebuilt with the new message and cannot
    // be dismissed by tapping outside. Any exception while showing it is swallowed.
    private fun showErrorDialog(message: String) {
        try {
            if (!mDialog.isAdded) {
                mDialog = AlertInformationDialog(getString(R.string.str_warning), message)
                mDialog.show(
                    childFragmentManager,
                    "Dialog"
                )
                mDialog.isCancelable = false
            }
        } catch (e: java.lang.Exception) {
        }
    }

    private fun showForceUpdateDialog(errorVO: ErrorVO) {
        // Initializing first lets isAdded be read on the first call. The dialog is then rebuilt
        // with the latest error unless one is already showing.
        if (!this::mForceUpdateDialog.isInitialized)
            mForceUpdateDialog = ForceUpdateDialog("Version Update", errorVO)
        try {
            if (!mForceUpdateDialog.isAdded) {
                mForceUpdateDialog = ForceUpdateDialog("Version Update", errorVO)

                mForceUpdateDialog.show(
                    childFragmentManager,
                    "Dialog"
                )
                mForceUpdateDialog.isCancelable = false
            }
        } catch (e: java.lang.Exception) {
        }
    }

    // Called when an operator is tapped. It clears the product and amount choices and hides the
    // sale controls, because the following category load replaces the products.
    override fun onCategoryClickAction(categoryItem: MerchantVO) {
        productAdapter.mSelectedPosition = -1
        mProductItemId = -1
        isHasCategory(false)
        // Matches the merchant type given to the bus-ticket entry in displaySuccessHome. That
        // entry opens a web page instead of loading categories.
        if(categoryItem!!.merchantType == 9000)
        {
            goToBusTicket()
        }else{
            progressLoading?.visibility = View.VISIBLE
            merchantId = categoryItem.id.toInt()
            onLoadingOperatorList()
        }

    }

    // Opens BusTicketWebviewActivity. The agent id is appended to the page address as query
    // parameters and passed under the "url" extra.
    private fun goToBusTicket() {
        if (agent.toString() != "") {
            val intent = Intent(topUpActivity, BusTicketWebviewActivity::class.java)
            val url =
                EndPoints.hostOverride("https://ticket.busline.example/b2b_mobile_web/home.html") + "?saleAgentId=" + agent + "&saleAgentUserId=" + 1
            intent.putExtra("url", url)
            startActivity(intent)
        } else {
            Toast.makeText(topUpActivity, "Please check agent data ", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onClick(view: View, position: Int, item: MerchantVO?) {

    }
}
