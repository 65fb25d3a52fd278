/*
 * Runs a top-up and gift-card sale screen. It lists merchants, loads each merchant's categories
 * and products, lets the agent pick a product and an amount, then submits the sale and shows a
 * printable result. Requests go out through three view models that are given this fragment as
 * their view. Answers come back through the display callbacks, and each answer starts the next
 * step: merchant to first category, category to product grid, product to amounts and dynamic
 * fields. The chosen item sits in mProductItemId, where -1 means none, and agent, session and
 * merchant live in the companion object, so a factory method must run before the fragment is
 * shown.
 */
package es.welrera.fragments

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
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
import android.widget.ImageView
import android.widget.ProgressBar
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
import es.welrera.activities.GiftCardDetailActivity
import es.welrera.activities.UserGuideWebActivity
import es.welrera.adapter.NewOperatorAdapter
import es.welrera.adapter.ProductAdapter
import es.welrera.adapter.ProductTopupSpinnerAdapter
import es.welrera.adapter.TopUpAmtItemAdapter
import es.welrera.base.BaseAdapter
import es.welrera.base.BaseRV2Adapter
import es.welrera.base.BaseRV3Adapter
import es.welrera.data.vos.AgentProductItemSalesVO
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
import es.welrera.mvp.views.OperatorDetailView
import es.welrera.mvp.views.OperatorView
import es.welrera.network.EndPoints
import es.welrera.network.requests.GetAgentProductItemsSalesRequest
import es.welrera.network.requests.GetCategoryByMerchantIdRequest
import es.welrera.network.requests.GetProductItemsByProductIdRequest
import es.welrera.network.requests.GetProductListByProductCategoryIdRequest
import es.welrera.util.Constants
import es.welrera.util.GridSpacingItemDecoration
import es.welrera.util.PreferenceUtils
import es.welrera.viewmodel.HomeViewModel
import es.welrera.viewmodel.OperatorDetailViewModel
import es.welrera.viewmodel.OperatorViewModel

/**
 * Only a GiftCardDetailActivity can host this fragment, because onAttach casts the context to that
 * type. The optional delegate is handed to the print confirmation dialog. When it is null,
 * onAttach uses the host activity in its place.
 */
class GiftCardFragment(delegate: TopUpItemDelegate? = null) : Fragment(), OperatorDetailView,
    BaseRV3Adapter.OnViewHolderClickListener<ProductVO>,
    BaseAdapter.OnViewHolderClickListener<MerchantVO>, NewOperatorAdapter.ItemClickActions,
    ProductAdapter.ProductItemClickActions, BaseRV2Adapter.OnViewHolderClickListener<TopUpItemVO>,
    ConfirmTopUpDelegate, TopUpAmountDelegate, PhoneContactDelegate, HomeView, OperatorView {
    /**
     * Shown while a request runs. Every success and failure callback below hides it again.
     */
    private var progressLoading: ProgressBar? = null

    private lateinit var mOperatorAdapter: NewOperatorAdapter
    private lateinit var productAdapter: ProductAdapter
    private lateinit var topUpAmtItemAdapter: TopUpAmtItemAdapter
    private lateinit var topUpAmtSpinnerAdapter: ProductTopupSpinnerAdapter
    /**
     * Root view, kept so that isHasCategory and the category callback can reach views after
     * onCreateView returns.
     */
    lateinit var mView: View
    lateinit var mForceUpdateDialog: ForceUpdateDialog
    /**
     * Set in onAttach, which runs before onCreateView, so the adapters built there can already use
     * it.
     */
    lateinit var activity: GiftCardDetailActivity
    private lateinit var phoneNoEditText: EditText
    private lateinit var etCustomerId: EditText
    private lateinit var etInvoiceId: EditText
    private lateinit var mConfirmDialog: PrintConfirmationDialog
    private lateinit var mTopUpConfirmDialog: TopUpConfirmationDialog
    private lateinit var operatorDetailViewModel: OperatorDetailViewModel
    private lateinit var selectedProduct: TextView
    private lateinit var topUpAmount: TextView
    private lateinit var buttonTopUp: MaterialButton
    private lateinit var commissionAmount: TextView
    private lateinit var rTopUpAmount: RecyclerView
    private lateinit var homeViewModel: HomeViewModel
    private lateinit var operatorViewModel: OperatorViewModel
    private lateinit var rlPinNo: RelativeLayout
    private lateinit var rlCustomerId: RelativeLayout
    private lateinit var rlInvoiceId: RelativeLayout
    /**
     * Set by onClickAction from the tapped product's merchant name. The top-up button reads it
     * when building the confirmation, so a product must be tapped first.
     */
    private lateinit var mOperatorName: String
    private lateinit var tvUserGuide: TextView
    private lateinit var spAmount: AppCompatSpinner
    /**
     * Phone number and PIN are saved when the top-up button is tapped, and onTapConfirm sends
     * these saved values.
     */
    private var mPhoneNo: String = ""
    private var mPinCode: String = ""
    /**
     * Copied from the tapped product. A value of 1 marks a direct top-up, which shows the phone
     * field. The value is also sent with the sale request.
     */
    private var mDirectTopUp: Int? = 0
    private var rlSpinnerAmt: RelativeLayout? = null
    /**
     * Guide link and title of the tapped product. An empty link hides the guide label.
     */
    private var mUserGuideUrl: String? = ""
    private var mTitleUserGuide: String? = ""
    private var tvCommisionAmtLbl: TextView? = null
    private var tvPayAmtLbl: TextView? = null
    private var mDelegate: TopUpItemDelegate? = delegate
    /**
     * Rebuilt from the device contacts on every tap of the contact icon.
     */
    private var phoneContactList = mutableListOf<PhoneContactVO>()
    private var mContactListDialog: PhoneContactListDialog? = null

    /**
     * This placeholder is never shown. The first showErrorDialog call therefore sees isAdded as
     * false and replaces it with a real dialog.
     */
    var mDialog = AlertInformationDialog("Information", "")
    /**
     * Sent with each product-list request, together with the device type.
     */
    val versionCode = "2.8"
    val deviceType = Constants.DEVICE_TYPE_CONSTATNT
    /**
     * First category of the current merchant. It stays null until displaySuccessCategoryByMerchant
     * sets it, and onLoadingNew does nothing while it is null.
     */
    private var categoryId: Int? = null

    /**
     * Values here belong to the class, not to one instance, so every instance of this fragment
     * shares them. Each factory call overwrites agent and session, and mProductItemId and
     * mTopUpName carry the current selection.
     */
    companion object {
        val PAGE_NUM = "PAGE_NUM"
        var agent = 0
        var session = ""

        var categoryList: ArrayList<Int> = arrayListOf()
        var showOperator = true
        /**
         * -1 means no amount has been chosen. The top-up button check and the spinner placeholder
         * both depend on this value.
         */
        var mProductItemId: Int = -1
        var mTopUpName: String = ""
        /**
         * Merchant whose categories load next. The gift-card factory, the operator list or a tap
         * on an operator sets it.
         */
        private var merchantId = 0
        /**
         * The !! on both ids makes a null agent or session throw here, before any fragment exists.
         * The category list sets the limit for the shared index in onCreateView, and onLoading
         * reads entries from it.
         */
        fun newInstance(category: ArrayList<Int>, agentId: Int?, sessionId: String?): GiftCardFragment {
            agent = agentId!!
            session = sessionId!!
            categoryList = category

            return GiftCardFragment(null)
        }

        /**
         * Forces the operator row on, so onCreateView fills it with the built-in operator list
         * first. That list also chooses the merchant.
         */
        fun newInstanceWithoutCategory(agentId: Int?, sessionId: String?, delegate: TopUpItemDelegate): GiftCardFragment {
            agent = agentId!!
            session = sessionId!!
            showOperator = true

            return GiftCardFragment(delegate)
        }

        /**
         * When mShowOperator is false, onCreateView skips the operator row and loads the
         * categories of mMerchantId directly.
         */
        fun newInstanceForGiftCard(agentId: Int?, sessionId: String?, mShowOperator: Boolean = false, mMerchantId: Int, delegate: TopUpItemDelegate): GiftCardFragment {
            agent = agentId!!
            session = sessionId!!
            showOperator = mShowOperator
            merchantId = mMerchantId
            return GiftCardFragment(delegate)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.mpt_fragment_layout, container, false)
        mView = view

        // Each view model is given this fragment as its view. Its results therefore arrive through
        // the display callbacks below.
        operatorDetailViewModel =
            ViewModelProvider(this).get(OperatorDetailViewModel::class.java)
        operatorDetailViewModel.setOperatorDetailViewList(this)
        homeViewModel =
            ViewModelProvider(this).get(HomeViewModel::class.java)
        homeViewModel.setHomeViewList(this)


        // Horizontal row of merchants. Taps reach this fragment through its adapter interfaces,
        // including onCategoryClickAction.
        mOperatorAdapter = NewOperatorAdapter(activity, this, this)
        view.findViewById<RecyclerView>(R.id.rvOperator).layoutManager =
            LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        view.findViewById<RecyclerView>(R.id.rvOperator).adapter = mOperatorAdapter

        operatorViewModel =
            ViewModelProvider(this).get(OperatorViewModel::class.java)
        operatorViewModel.setOperatorViewList(this)

        // Created up front so that getContactList has an instance whose isAdded it can test.
        mContactListDialog = PhoneContactListDialog(phoneContactList, this)

        // Products appear in a three-column grid. A tap on a product reaches onClickAction.
        productAdapter = ProductAdapter(activity, this, this)
        view.findViewById<RecyclerView>(R.id.rvProduct).layoutManager =
            GridLayoutManager(activity, 3)
        view.findViewById<RecyclerView>(R.id.rvProduct).addItemDecoration(
            GridSpacingItemDecoration(
                3,
                10, false
            )
        )
        view.findViewById<RecyclerView>(R.id.rvProduct).adapter = productAdapter

        // Amounts use the same three-column grid. A tap on an amount reaches onTapAmount.
        topUpAmtItemAdapter = TopUpAmtItemAdapter(activity, this, this)
        view.findViewById<RecyclerView>(R.id.rvtopup_Amt).layoutManager =
            GridLayoutManager(activity, 3)
        view.findViewById<RecyclerView>(R.id.rvtopup_Amt).addItemDecoration(
            GridSpacingItemDecoration(
                3,
                10, false
            )
        )
        view.findViewById<RecyclerView>(R.id.rvtopup_Amt).adapter = topUpAmtItemAdapter

        tvCommisionAmtLbl = view.findViewById(R.id.tv_commission_amount)
        tvPayAmtLbl = view.findViewById(R.id.tv_payAmountLbl)
        rlPinNo = view.findViewById(R.id.rlPinNumber)
        rlCustomerId = view.findViewById(R.id.rlCustomerId)
        rlInvoiceId = view.findViewById(R.id.rlInvoiceId)
        rlSpinnerAmt = view.findViewById(R.id.rlAmountSpinner)
        spAmount = view.findViewById(R.id.sp_amount)
        rTopUpAmount = view.findViewById(R.id.rvtopup_Amt)
        progressLoading = view.findViewById(R.id.progress_loading)
        // The customer and invoice rows stay hidden until a product's dynamic fields ask for them.
        rlInvoiceId.visibility = View.GONE
        rlCustomerId.visibility = View.GONE
        tvUserGuide = view.findViewById(R.id.tvUserGuide)
        selectedProduct = view.findViewById(R.id.tv_Select_Product)
        topUpAmount = view.findViewById(R.id.tv_topUp_amount)
        buttonTopUp = view.findViewById(R.id.btnTopUp)
        commissionAmount = view.findViewById(R.id.tv_commission_amount_value)
        phoneNoEditText = view.findViewById(R.id.top_up_phone_number)
        etCustomerId = view.findViewById(R.id.top_up_customer_id)
        etInvoiceId = view.findViewById(R.id.top_up_invoice_id)
        // The commission value stays hidden at zero until an amount is picked.
        commissionAmount.visibility = View.GONE
        commissionAmount.text = "0 Ks"
        // With the operator row, the built-in merchant list fills it and its first entry becomes
        // the merchant. Without it, the spinner shows and the categories of the merchant from
        // newInstanceForGiftCard load at once.
        if (showOperator) {
            view.findViewById<TextView>(R.id.lblSelectOperator).visibility = View.VISIBLE
            view.findViewById<RecyclerView>(R.id.rvOperator).visibility = View.VISIBLE
            onLoadingHome()
        } else {
            view.findViewById<TextView>(R.id.lblSelectOperator).visibility = View.GONE
            view.findViewById<RecyclerView>(R.id.rvOperator).visibility = View.GONE
            progressLoading?.visibility = View.VISIBLE
            onLoadingOperatorList()
        }


        // Each clear icon is visible only while its field holds non-blank text. The customer id
        // and invoice id fields below follow the same rule.
        view.findViewById<TextInputEditText>(R.id.top_up_phone_number)
            .addTextChangedListener(
                object : TextWatcher {
                    override fun onTextChanged(
                        charSequence: CharSequence,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {

                        if (view.findViewById<TextInputEditText>(R.id.top_up_phone_number).text.isNullOrBlank()) {
                            view.findViewById<ImageView>(R.id.img_phone_no_clear).visibility =
                                View.GONE

                        } else {
                            view.findViewById<ImageView>(R.id.img_phone_no_clear).visibility =
                                View.VISIBLE
                        }
                    }

                    override fun beforeTextChanged(
                        s: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun afterTextChanged(s: Editable) {}
                }
            )
        view.findViewById<TextInputEditText>(R.id.top_up_customer_id)
            .addTextChangedListener(
                object : TextWatcher {
                    override fun onTextChanged(
                        charSequence: CharSequence,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {

                        if (view.findViewById<TextInputEditText>(R.id.top_up_customer_id).text.isNullOrBlank()) {
                            view.findViewById<ImageView>(R.id.img_cusId_clear).visibility =
                                View.GONE

                        } else {
                            view.findViewById<ImageView>(R.id.img_cusId_clear).visibility =
                                View.VISIBLE
                        }
                    }

                    override fun beforeTextChanged(
                        s: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun afterTextChanged(s: Editable) {}
                }
            )
        view.findViewById<TextInputEditText>(R.id.top_up_invoice_id)
            .addTextChangedListener(
                object : TextWatcher {
                    override fun onTextChanged(
                        charSequence: CharSequence,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {

                        if (view.findViewById<TextInputEditText>(R.id.top_up_invoice_id).text.isNullOrBlank()) {
                            view.findViewById<ImageView>(R.id.img_invoiceId_clear).visibility =
                                View.GONE

                        } else {
                            view.findViewById<ImageView>(R.id.img_invoiceId_clear).visibility =
                                View.VISIBLE
                        }
                    }

                    override fun beforeTextChanged(
                        s: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun afterTextChanged(s: Editable) {}
                }
            )
        // Setting empty text fires the watcher above, which hides the icon again.
        view.findViewById<ImageView>(R.id.img_phone_no_clear).setOnClickListener {
            view.findViewById<TextInputEditText>(R.id.top_up_phone_number).setText("")
        }
        view.findViewById<ImageView>(R.id.img_cusId_clear).setOnClickListener {
            view.findViewById<TextInputEditText>(R.id.top_up_customer_id).setText("")
        }
        view.findViewById<ImageView>(R.id.img_invoiceId_clear).setOnClickListener {
            view.findViewById<TextInputEditText>(R.id.top_up_invoice_id).setText("")
        }
        // Opens the device contact picker, or asks for contact permission first.
        view.findViewById<ImageView>(R.id.iv_contact_list).setOnClickListener {
            this.getContactList()
        }

        tvUserGuide.setOnClickListener {
            // Both values come from onClickAction. The label is visible only after a product with
            // a non-empty guide link is tapped, so both values are set on that path.
            startActivity(UserGuideWebActivity.newIntent(requireContext(), mUserGuideUrl!!, mTitleUserGuide!!))
        }
        // Moves the shared category index forward by one each time a view is created, but only
        // while it is below the last index. With three categories and a start of 0, the index goes
        // 0 to 1, then 1 to 2, and then stays at 2. This keeps
        // categoryList[Constants.operatorCount] in onLoading within range.
        if (categoryList.size - 1 > Constants.operatorCount) {
            Constants.operatorCount += 1
        }

        view.findViewById<MaterialButton>(R.id.btnTopUp).setOnClickListener {

            // A sale needs both a PIN and a chosen amount. If either is missing, the else branch
            // reports it. When both are missing, the PIN message is requested first and the PIN
            // field is marked as required.
            if (view.findViewById<TextInputEditText>(R.id.et_pin_number).text!!.isNotEmpty() && mProductItemId != -1) {
                    buttonTopUp.isEnabled = false
                    mPhoneNo = view.findViewById<TextInputEditText>(R.id.top_up_phone_number).text.toString()
                    mPinCode = view.findViewById<TextInputEditText>(R.id.et_pin_number).text.toString()
                    // Builds a new dialog from the current operator, item name, PIN and phone, but
                    // only when no confirmation is already on screen. The placeholder made later
                    // in onCreateView lets this check work before the first real dialog exists.
                    if (!mTopUpConfirmDialog.isAdded) {

                        val merchantDataVO = PrintingVO("Sample Mart",
                            "Ph:09000000000", "",
                            null,
                            "", null,
                            mOperatorName,
                            mTopUpName,
                            mPinCode,
                            mPhoneNo, "", ""
                        )
                        mTopUpConfirmDialog = TopUpConfirmationDialog(
                            this,
                            merchantDataVO,
                            getString(R.string.topup_confirmation)
                        )
                        mTopUpConfirmDialog.show(activity.supportFragmentManager, "Dialog")
                        // The dialog cannot be closed with back or an outside tap, so the user
                        // must answer it.
                        mTopUpConfirmDialog.isCancelable = false
                        buttonTopUp.isEnabled = true

                    }


            } else {
                if (view.findViewById<TextInputEditText>(R.id.et_pin_number).text!!.isEmpty()) {
                    showErrorDialog(getString(R.string.pin_code_is_required))
                    view.findViewById<TextInputEditText>(R.id.et_pin_number).error = getString(R.string.required)
                }
                if (mProductItemId == -1) {
                    showErrorDialog(getString(R.string.please_select_amount))
                }
            }

        }
        // Placeholder dialogs give the later isAdded checks an instance to test before any real
        // dialog exists. The delegate is the one given, or else the host activity.
        val merchantDataVO = PrintingVO()
        mConfirmDialog =
            PrintConfirmationDialog(
                mDelegate!!,
                merchantDataVO,
                "Print Confirmation", "", "", "", true
            )
        val merchantTopUpVo = PrintingVO()
        mTopUpConfirmDialog = TopUpConfirmationDialog(this, merchantTopUpVo, "Top Up Confirmation")
        // Attaches the spinner listener once. The listener stays on the spinner when the item
        // callback later swaps in new adapters.
        spinnerAmtSelect()
        return view
    }

    /**
     * Runs before onCreateView, so activity and mDelegate are ready when the adapters and the
     * placeholder print dialog use them. The cast throws if the host is not a
     * GiftCardDetailActivity. A delegate passed to the constructor takes priority over the
     * activity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as GiftCardDetailActivity
        mDelegate = mDelegate ?: activity
    }


    /**
     * Shows the tapped product's name in a short toast.
     */
    override fun onClickEvent(view: View, position: Int, item: ProductVO?) {
        Toast.makeText(context, item?.name, Toast.LENGTH_SHORT).show()
    }

    /**
     * Shows the tapped amount's name in a short toast.
     */
    override fun onItemClick(view: View, position: Int, item: TopUpItemVO?) {
        Toast.makeText(context, item?.name, Toast.LENGTH_SHORT).show()


    }

    /**
     * Starts loading the amounts for a product. It records the direct top-up flag, operator name
     * and guide link, resets the commission, and shows the phone row only for direct top-ups. It
     * then requests the product's items, and displaySuccessProductItemsByProductId completes the
     * setup.
     */
    override fun onClickAction(product: ProductVO) {

        mDirectTopUp = product!!.isDirectTopup
        progressLoading?.visibility = View.VISIBLE
        mOperatorName = product.merchantName.toString()
        commissionAmount.visibility = View.GONE
        commissionAmount.text = "0 Ks"
        mUserGuideUrl = product.productUserGuideDocumentURL
        mTitleUserGuide = product.name
        if (mUserGuideUrl!!.isNotEmpty()) {
            tvUserGuide.visibility = View.VISIBLE
        } else {
            tvUserGuide.visibility = View.GONE
        }

        if (product.isDirectTopup == 1) {
            requireView().findViewById<RelativeLayout>(R.id.rlPhoneNumber).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlPhoneNumber).visibility = View.GONE
        }

        val tmp = GetProductItemsByProductIdRequest(product.id)
        operatorDetailViewModel.getProductItemsByProductId(agent.toLong(), session, tmp)
    }


    /**
     * Loads products for the category at the shared index Constants.operatorCount. With an empty
     * category list no request is made, and any exception from the lookup or the request is
     * dropped.
     */
    private fun onLoading(view: View) {

        if (categoryList.size > 0) {
            try {
                val tmp = GetProductListByProductCategoryIdRequest(categoryList[Constants.operatorCount])
                operatorDetailViewModel.getProductListByProductCategoryId(
                    agent.toLong(),
                    session,
                    versionCode,
                    deviceType,
                    tmp
                )
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Requests the category list for merchantId. The answer comes back in
     * displaySuccessCategoryByMerchant or displayFailCategoryByMerchant.
     */
    private fun onLoadingOperatorList() {
        val param = GetCategoryByMerchantIdRequest(merchantId)
        if ("$agent".isNotEmpty()) {
            operatorViewModel.getCategoryByMerchantId(agent.toLong(), session, param)
        }
    }

    /**
     * Fills the operator row from the built-in list and starts with its first merchant, whose id
     * is 4.
     */
    private fun onLoadingHome() {
        mOperatorAdapter.setData(generateOperatorData().toMutableList())
        merchantId = generateOperatorData()[0].id.toInt()
        onLoadingOperatorList()

    }

    /**
     * Loads the product grid for categoryId. Nothing happens until a category has been received.
     */
    private fun onLoadingNew(view: View) {
        if (null != categoryId) {
            try {
                val tmp = GetProductListByProductCategoryIdRequest(categoryId!!)
                operatorDetailViewModel.getProductListByProductCategoryId(
                    agent.toLong(),
                    session,
                    versionCode,
                    deviceType,
                    tmp
                )
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Only the first category is used: its id becomes categoryId and its products load. Every
     * category is also written to the error log. An empty list leaves the product area unchanged
     * and only hides the spinner.
     */
    override fun displaySuccessCategoryByMerchant(
        message: String,
        dataList: ProductCategoryListDataVO
    ) {
        progressLoading?.visibility = View.GONE
        if (dataList != null && dataList.productCategoryList.size > 0) {
            categoryId = dataList.productCategoryList[0].id
            for(product in dataList.productCategoryList) {
                Log.e("PRODUCT_CATEGORY", "${product.id}====${product.name}====${product.code}")
            }
            onLoadingNew(mView)
        }

    }

    /**
     * Hides the product area first, then shows the server message.
     */
    override fun displayFailCategoryByMerchant(message: String, code: Int) {
        progressLoading?.visibility = View.GONE
        isHasCategory(false)

        showErrorDialog(message)
    }

    override fun getMyContext(): Context {
        return activity.applicationContext
    }

    /**
     * Groups 0 and 2 combined are shown in the operator row. Their first id becomes the merchant
     * whose categories load. The bus ticket entry uses merchantType 9000,
     * which onCategoryClickAction routes to the web view.
     */
    override fun displaySuccessHome(message: String, dataList: MerchantDataVO) {
        progressLoading?.visibility = View.GONE
        // At least three merchant groups are needed, because groups 0 and 2 are read and group 1
        // is skipped.
        if (dataList != null && dataList.merchantList.size > 0) {
            val merchantData = mutableListOf<MerchantVO>()
            val firstOperator = dataList.merchantList[0].merchants!!
            merchantData.addAll(firstOperator)

            val giftCard = dataList.merchantList[2].merchants!!
            merchantData.addAll(giftCard)
            // When showBusTicket is true, the bus ticket entry is added after the fetched
            // merchants, so it is last in the row.
            if (dataList.settingResponse?.showBusTicket == true) {
                merchantData.add(
                    MerchantVO(
                        id = 9000L,
                        name = "Bus Ticket",
                        imagePath = "",
                        localImagePath = R.drawable.mpt,
                        status = 1,
                        merchantType = 9000
                    )
                )
            }

            // Example: group 0 holds a and b, group 2 holds c, and the flag is on. The row becomes
            // a, b, c and the bus ticket, and the categories of a load. If nothing was collected,
            // the row is left unchanged.
            if (merchantData.size > 0) {
                mOperatorAdapter.setData(merchantData)
                merchantId = merchantData[0].id.toInt()
                onLoadingOperatorList()
            }
        }
    }

    /**
     * Re-enables the top-up button, since a request may have disabled it.
     */
    override fun displayFailSuccessHome(message: String, code: Int) {
        progressLoading?.visibility = View.GONE
        buttonTopUp.isEnabled = true

        showErrorDialog(message)
    }

    /**
     * A non-empty list shows the product area and fills the grid. An empty list hides the area and
     * clears the grid, so products of the previous merchant do not remain.
     */
    override fun displaySuccessProductListByProductCategoryId(
        message: String,
        dataList: ProductListDataVO
    ) {
        progressLoading?.visibility = View.GONE

        if (dataList != null) {
            if ((dataList.productList.size) > 0) {
                isHasCategory(true)
                productAdapter.setData(dataList.productList.toMutableList())
            } else {
                isHasCategory(false)
                productAdapter.setData(mutableListOf())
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

    /**
     * Sets up the amount choices for the tapped product. Resetting the selection to -1 stops an
     * amount from another product from being sold. dynamicFields must hold at least two entries:
     * index 0 describes the customer id and index 1 the invoice id.
     */
    override fun displaySuccessProductItemsByProductId(
        message: String,
        dataList: ProductItemListDataVO
    ) {
        progressLoading?.visibility = View.GONE
        if (dataList != null) {
            mProductItemId = -1
            val customerIdField = dataList.dynamicFields[0]
            val invoiceIdField  = dataList.dynamicFields[1]
            etCustomerId.setText("")
            etInvoiceId.setText("")

            // For a direct top-up whose customer id field has showFlag 1, the phone row is hidden
            // again and the customer id row takes its place.
            if (mDirectTopUp != null && mDirectTopUp == 1) {
                if (customerIdField.showFlag != null && customerIdField.showFlag == 1) {
                    requireView().findViewById<RelativeLayout>(R.id.rlPhoneNumber).visibility = View.GONE
                }
            }

            // A showFlag of 0 hides a field. A null flag or any other value shows it, with the
            // server's field name as the hint. Example: a customer flag of 1 and an invoice flag
            // of 0 show only the customer id row.
            if (customerIdField.showFlag == null || customerIdField.showFlag != 0) {
                rlCustomerId.visibility = View.VISIBLE
                etCustomerId.hint = customerIdField.fieldName
            } else {
                rlCustomerId.visibility = View.GONE
            }
            if (invoiceIdField.showFlag == null || invoiceIdField.showFlag != 0) {
                rlInvoiceId.visibility = View.VISIBLE
                etInvoiceId.hint = invoiceIdField.fieldName
            } else {
                rlInvoiceId.visibility = View.GONE
            }
            // The grid gets the items unchanged, while the spinner gets the same items after a
            // placeholder at position 0. Three items therefore give a spinner of four entries.
            if (dataList.productItemList.size > 0) {
                topUpAmtItemAdapter.setData(dataList.productItemList.toMutableList())


                // Id -1 marks the "select amount" placeholder entry
                val amount_item = mutableListOf<TopUpItemVO>()
                amount_item.add(
                    TopUpItemVO(
                        -1,
                        getString(R.string.string_select_amount),
                        "",
                        ""
                    )
                )
                for (amt in dataList.productItemList) {
                    amount_item.add(amt)
                }
                topUpAmtSpinnerAdapter =
                    ProductTopupSpinnerAdapter(activity, amount_item)
                spAmount.adapter = topUpAmtSpinnerAdapter
            } else {
                // With no items, the grid is emptied and the spinner holds only the placeholder.
                // No amount can be chosen, so the top-up button keeps refusing.
                val amount_item = mutableListOf<TopUpItemVO>()
                amount_item.add(TopUpItemVO(-1, "Select Amount", "", ""))
                topUpAmtItemAdapter.setData(mutableListOf())
                topUpAmtSpinnerAdapter =
                    ProductTopupSpinnerAdapter(activity, amount_item)
                spAmount.adapter = topUpAmtSpinnerAdapter
            }
        }

    }

    override fun displayFailProductItemsByProductId(message: String, code: Int) {
        progressLoading?.visibility = View.GONE
        showErrorDialog(message)
    }

    /**
     * Runs after a sale succeeds. The button is re-enabled and all four inputs are cleared first,
     * so they reset even if the steps below fail.
     */
    override fun displaySuccessAgentProductItemsSales(
        message: String,
        dataList: AgentProductItemSalesVO
    ) {
        progressLoading?.visibility = View.GONE
        buttonTopUp.isEnabled = true
        requireView().findViewById<TextInputEditText>(R.id.top_up_phone_number).setText("")
        requireView().findViewById<TextInputEditText>(R.id.et_pin_number).setText("")
        etCustomerId.setText("")
        etInvoiceId.setText("")
        if (dataList != null) {
            progressLoading?.visibility = View.GONE
            try {
                // Stores the new remaining balance on the saved agent. A missing balance value
                // makes !! throw. The catch swallows it, and setAgentUser is not reached, so the
                // saved agent stays as it was.
                val agentUser = PreferenceUtils.getAgentUser()
                if (agentUser != null) {
                    agentUser.remainingBalance = dataList.agentRemainingBalance!!
                    agentUser.remainingBalanceDesc = dataList.agentRemainingBalanceTextDesc!!
                    PreferenceUtils.setAgentUser(agentUser)
                }
            } catch (e: Exception) {
            }
            try {
                // Receipt data comes from the sale response: shop, transaction reference,
                // merchant, item, PIN, destination phone and two print messages.
                val merchantDataVO = PrintingVO("Sample Pay",
                    "Ph:09000000000", dataList.shopName,
                    null,
                    dataList.transactionRef, null,
                    dataList.merchantName,
                    dataList.productItemName,
                    dataList.pinCode,
                    dataList.destPhone, dataList.printMessage1, dataList.printMessage2
                )

                // Opens the print confirmation only when none is showing, using the delegate
                // chosen in onAttach. Back or an outside tap cannot close it.
                if (!mConfirmDialog.isAdded) {
                    mConfirmDialog =
                        PrintConfirmationDialog(
                            mDelegate!!,
                            merchantDataVO,
                            getString(R.string.str_information),
                            "${dataList.pinCode}", dataList.destPhone, dataList.transactionStatusDesc ?: "",
                            true
                        )
                    mConfirmDialog.show(activity.supportFragmentManager, "Dialog")
                    mConfirmDialog.isCancelable = false

                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Re-enables the button so the agent can try again, then shows the error.
     */
    override fun displayFailAgentProductItemsSales(message: String, code: Int) {
        progressLoading?.visibility = View.GONE
        buttonTopUp.isEnabled = true
        showErrorDialog(message)
    }

    /**
     * Shows or hides the product grid, PIN row, amount spinner, both labels and the top-up button
     * together. The amount label stays hidden in both cases.
     */
    private fun isHasCategory(isShow: Boolean) {
        if (isShow) {
            selectedProduct.visibility = View.VISIBLE
            topUpAmount.visibility = View.GONE
            buttonTopUp.visibility = View.VISIBLE
            tvCommisionAmtLbl!!.visibility = View.VISIBLE
            tvPayAmtLbl!!.visibility = View.VISIBLE
            rlPinNo.visibility = View.VISIBLE
            rlSpinnerAmt!!.visibility = View.VISIBLE
            mView.findViewById<RecyclerView>(R.id.rvProduct).visibility = View.VISIBLE
        } else {
            selectedProduct.visibility = View.GONE
            topUpAmount.visibility = View.GONE
            buttonTopUp.visibility = View.GONE
            tvCommisionAmtLbl!!.visibility = View.GONE
            tvPayAmtLbl!!.visibility = View.GONE
            rlPinNo.visibility = View.GONE
            rlSpinnerAmt!!.visibility = View.GONE
            mView.findViewById<RecyclerView>(R.id.rvProduct).visibility = View.GONE
        }
    }

    /**
     * Sends the sale. Customer and invoice ids are read only from visible rows, so a hidden field
     * sends an empty string even if it still holds old text. The button stays disabled until one
     * of the sale callbacks re-enables it.
     */
    override fun onTapConfirm() {
        buttonTopUp.isEnabled = false
        progressLoading?.visibility = View.VISIBLE
        var customerId = ""
        var invoiceId  = ""
        if (rlCustomerId.visibility == View.VISIBLE) {
            customerId  = etCustomerId.text.toString()
        }
        if (rlInvoiceId.visibility == View.VISIBLE) {
            invoiceId   = etInvoiceId.text.toString()
        }
        val param = GetAgentProductItemsSalesRequest(
            mPhoneNo, mDirectTopUp, mProductItemId, agent,
            mPinCode, customerId, invoiceId
        )
        operatorDetailViewModel.getAgentProductItemsSales(agent.toLong(), session, param)


    }

    /**
     * A tap on a grid amount chooses the sale item, as the spinner does, and shows its commission.
     */
    override fun onTapAmount(item: TopUpItemVO) {
        commissionAmount.visibility = View.VISIBLE
        commissionAmount.text = item.commissionAmount
        // The grid lists only real items and never the -1 placeholder, so a tap always selects a
        // sellable item.
        mProductItemId = item.id!!
        mTopUpName = item.name.toString()
    }

    /**
     * Keeps mProductItemId in step with the spinner. Example: with the entries placeholder and
     * item 12, position 1 sets mProductItemId to 12 and shows item 12's commission. Position 0
     * sets it back to -1, so the top-up button asks for an amount again.
     */
    private fun spinnerAmtSelect() {

        spAmount.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                val item = topUpAmtSpinnerAdapter.getItem(position)!!
                if (null==item.id || item.id != -1) {
                    commissionAmount.visibility = View.VISIBLE

                    commissionAmount.text = item.commissionAmount
                    mProductItemId = item.id!!
                    mTopUpName  = item.name.toString()
                }else{
                    mProductItemId = item.id!!
                    mTopUpName  = item.name.toString()
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
        }

    }

    /**
     * With contact permission, it reads every phone entry into a new list, sorted by display name
     * ascending. It then opens a new contact dialog with that list unless one is already showing.
     * Without permission it requests it. Any failure while reading is dropped, and no dialog
     * opens.
     */
    private fun getContactList() {
        try {
            if (ContextCompat.checkSelfPermission(
                    activity.applicationContext,
                    Manifest.permission.READ_CONTACTS
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                phoneContactList = mutableListOf()
                val cursor = activity.contentResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null,
                    "${ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME} ASC"
                )

                // Each row gives a name, a number and a photo URI. Because the query reads phone
                // entries, a contact with several numbers appears once per number.
                while (cursor!!.moveToNext()) {
                    val contact = PhoneContactVO(
                        cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)),
                        cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)),
                        cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI))
                    )
                    phoneContactList.add(contact)
                }
                cursor.close()
                if (mContactListDialog != null) {
                    if (!mContactListDialog!!.isAdded) {
                        mContactListDialog = PhoneContactListDialog(
                            phoneContactList,
                            this
                        )
                        mContactListDialog!!.show(childFragmentManager, "Dialog")
                    }
                }

            } else {
                this.requestPermissions(
                    arrayOf(Manifest.permission.READ_CONTACTS), BaseActivity.PERMISSIONS_REQUEST_READ_CONTACT
                )
            }
        } catch (exp: Exception) {
        }
    }

    /**
     * Copies the tapped contact's number into the phone field and ignores any failure.
     */
    override fun onTapContact(item: PhoneContactVO) {
        try {
            phoneNoEditText.setText(item.phoneNumber.toString())
        } catch (e: Exception) {

        }
    }

    /**
     * Reacts only to the contact request code and opens no list itself. After a grant, the next
     * tap of the contact icon reads the contacts through getContactList.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == BaseActivity.PERMISSIONS_REQUEST_READ_CONTACT) {
            if (requestCode == BaseActivity.PERMISSIONS_REQUEST_READ_CONTACT) {
                try {
                    ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.READ_CONTACTS
                    )
                } catch (exp: Exception) {
                }
            }
        }
    }

    /**
     * Shows one warning at a time. While a warning is on screen, new messages are dropped, and
     * exceptions raised while showing are swallowed.
     */
    private fun showErrorDialog(msg: String) {
        try {

            if (!mDialog.isAdded) {
                mDialog = AlertInformationDialog(getString(R.string.str_warning), msg)
                mDialog.show(childFragmentManager, "Dialog")
                mDialog.isCancelable = false

            }
        } catch (e: Exception) {
        }
    }

    /**
     * The first call creates the dialog so that isAdded can be tested. While a dialog is showing,
     * later errors are ignored. Otherwise a new dialog that cannot be cancelled is shown with the
     * new error.
     */
    private fun showForceUpdateDialog(errorVO: ErrorVO) {
        if (!this::mForceUpdateDialog.isInitialized) mForceUpdateDialog = ForceUpdateDialog("Version Update", errorVO)
        try {
            if (!mForceUpdateDialog.isAdded) {
                mForceUpdateDialog = ForceUpdateDialog("Version Update", errorVO)
                mForceUpdateDialog.show(childFragmentManager, "Dialog")
                mForceUpdateDialog.isCancelable = false
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Passes session expiry, with the host activity, to the shared handler in Constants.
     */
    override fun mInvalidSession(message: String, code: Int) {
        Constants.switchInvalidSession(activity, message)
    }

    override fun showForceUpdate(errorVO: ErrorVO, code: Int) {
        showForceUpdateDialog(errorVO)
    }

    /**
     * Clears the product selection and the chosen amount and hides the product area before
     * anything loads, so nothing from the previous merchant can be sold. merchantType 9000 opens
     * the bus ticket page. Every other merchant loads its categories.
     */
    override fun onCategoryClickAction(categoryItem: MerchantVO) {

        productAdapter.mSelectedPosition = -1
        mProductItemId = -1
        isHasCategory(false)
        if (categoryItem!!.merchantType == 9000) {
            goToBusTicket()
        } else {
            progressLoading?.visibility = View.VISIBLE
            merchantId = categoryItem.id.toInt()
            onLoadingOperatorList()
        }
    }

    /**
     * Built-in list of five operators with fixed ids and local images, all of merchantType 1. The
     * first, id 4, becomes the default merchant in onLoadingHome.
     */
    private fun generateOperatorData(): List<MerchantVO> {
        val operatorList = arrayListOf<MerchantVO>()
        operatorList.add(
            MerchantVO(
                id = 4,
                name = "MPT",
                imagePath = "",
                localImagePath = R.drawable.mpt_operator,
                status = 1,
                merchantType = 1
            )
        )
        operatorList.add(
            MerchantVO(
                id = 6,
                name = "Ooredoo",
                imagePath = "",
                localImagePath = R.drawable.ooredoo_operator,
                status = 1,
                merchantType = 1
            )
        )

        operatorList.add(
            MerchantVO(
                id = 5,
                name = "ATOM",
                imagePath = "",
                localImagePath = R.drawable.atom_operator,
                status = 1,
                merchantType = 1
            )
        )

        operatorList.add(
            MerchantVO(
                id = 7,
                name = "MyTel",
                imagePath = "",
                localImagePath = R.drawable.mytel_operator,
                status = 1,
                merchantType = 1
            )
        )

        operatorList.add(
            MerchantVO(
                id = 9,
                name = "MECTel",
                imagePath = "",
                localImagePath = R.drawable.mec_operator,
                status = 1,
                merchantType = 1
            )
        )
        return operatorList
    }

    /**
     * Opens the bus ticket web view. The agent id is added as the saleAgentId query parameter to
     * the address returned by EndPoints.hostOverride.
     */
    private fun goToBusTicket() {
        if ("$agent" != "") {

            val webPageActivity = Intent(activity, BusTicketWebviewActivity::class.java)
            webPageActivity.putExtra(
                "url",
                EndPoints.hostOverride("https://ticket.example/b2b_mobile_web/home.html") + "?saleAgentId=$agent&saleAgentUserId=1"
            )
            startActivity(webPageActivity)
        } else {
            Toast.makeText(
                activity,
                "Please check agent data ",
                Toast.LENGTH_SHORT
            ).show()
        }

    }

    override fun onClick(view: View, position: Int, item: MerchantVO?) {
    }

}
