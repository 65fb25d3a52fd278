/*
 * Runs one page of a top-up sales screen: it loads the products of one category, lets the agent
 * pick a product and an amount, confirms, and sends the sale. A tapped product asks the view model
 * for its items. The OperatorDetailView callbacks then fill the amount grid and spinner and decide
 * which input rows show. The top-up button validates the input, stores the phone and PIN, and
 * opens a confirmation dialog whose onTapConfirm sends the sale request. A successful sale updates
 * the stored agent balance and opens a print dialog. Session, agent, category list and the shared
 * Constants.operatorCount live in static state that every page reads.
 */
package es.welrera.ui.home

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton

import es.welrera.R
import es.welrera.activities.MainActivity
import es.welrera.activities.UserGuideWebActivity
import es.welrera.adapter.ProductAdapter
import es.welrera.adapter.ProductTopupSpinnerAdapter
import es.welrera.adapter.TopUpAmtItemAdapter
import es.welrera.base.BaseRV2Adapter
import es.welrera.base.BaseRV3Adapter
import es.welrera.data.vos.AgentProductItemSalesVO
import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.PhoneContactVO
import es.welrera.data.vos.PrintingVO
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
import es.welrera.mvp.views.OperatorDetailView
import es.welrera.network.requests.GetAgentProductItemsSalesRequest
import es.welrera.network.requests.GetProductItemsByProductIdRequest
import es.welrera.network.requests.GetProductListByProductCategoryIdRequest
import es.welrera.util.Constants
import es.welrera.util.GridSpacingItemDecoration
import es.welrera.util.PreferenceUtils
import es.welrera.viewmodel.OperatorDetailViewModel

import kotlinx.android.synthetic.main.mpt_fragment_layout.view.*

class OperatorDetailFragment : Fragment(),
    OperatorDetailView,
    BaseRV3Adapter.OnViewHolderClickListener<ProductVO>,
    ProductAdapter.ProductItemClickActions,
    BaseRV2Adapter.OnViewHolderClickListener<TopUpItemVO>, ConfirmTopUpDelegate,
    TopUpAmountDelegate,
    PhoneContactDelegate {

    // Set in onAttach from the host activity and handed to every PrintConfirmationDialog, so the
    // activity must implement TopUpItemDelegate.
    private lateinit var mDelegate: TopUpItemDelegate
    // A placeholder is built at the end of onCreateView so the button handler can call isAdded on
    // it; each valid tap replaces it with a dialog carrying the real sale details.
    private lateinit var mTopUpConfirmDialog: TopUpConfirmationDialog
    // Starts as an empty placeholder and is replaced after each successful sale by a dialog built
    // from the sale response.
    private lateinit var mConfirmDialog: PrintConfirmationDialog
    private var mConfirmTopUpDelegate: ConfirmTopUpDelegate? = null
    private lateinit var productAdapter: ProductAdapter
    private lateinit var topUpAmtSpinnerAdapter: ProductTopupSpinnerAdapter
    private lateinit var topUpAmtItemAdapter: TopUpAmtItemAdapter
    private lateinit var operatorDetailViewModel: OperatorDetailViewModel
    private lateinit var rlSpinnerAmt : RelativeLayout
    private lateinit var rTopUpAmount : RecyclerView
    private lateinit var spAmount  : AppCompatSpinner

    // Shown while a product-item or sale request is running and hidden by the matching success or
    // fail callback.
    private var progressLoading: ProgressBar? = null
    // Built with the still-empty contact list so the non-null check in getContactList passes; each
    // read of the contacts replaces it.
    private var mContactListDialog: PhoneContactListDialog? = null

    // Assigned in onAttach, so the host must be a MainActivity; onCreateView relies on onAttach
    // having run first.
    lateinit var activity: MainActivity
    private lateinit var tvPayAmtLbl : TextView
    private lateinit var tvCommisionAmtLbl : TextView
    private lateinit var topUpAmount : TextView
    // Set only in onClickAction. The top-up button needs a chosen amount first, and amounts exist
    // only after a product was tapped, so the name is set before the confirmation dialog reads it.
    private lateinit var mOperatorName : String
    private lateinit var commissionAmount : TextView
    private lateinit var phoneNoEditText : EditText
    private lateinit var etCustomerId : EditText
    private lateinit var etInvoiceId : EditText
    private lateinit var buttonTopUp : MaterialButton
    private lateinit var rlPinNo : RelativeLayout
    private lateinit var rlCustomerId : RelativeLayout
    private lateinit var rlInvoiceId : RelativeLayout

    private lateinit var tvUserGuide : TextView

    // The tapped product's isDirectTopup value. 1 shows the phone number row, and the value is
    // sent as directTopup with the sale.
    private var mDirectTopUp: Int? = 0
    // Index into categoryList for this page; -1 means no index has been assigned yet.
    private var mCategoryIndex = -1
    // Product item that will be sold; -1 means none. The grid tap and the spinner both write it,
    // and a new product load resets it.
    private var mSelectedItemId = -1
    // Shown as the product name in the top-up confirmation dialog.
    private var mSelectedTopUpName: String = ""
    // Taken from the tapped product; the user guide link is shown only when the URL is non-empty,
    // and the click handler opens it with this title.
    private var mUserGuideUrl: String? = ""
    private var mTitleUserGuide: String? = ""
    private lateinit var selectedProduct : TextView

    // Rebuilt from the contacts provider on every tap of the contact icon.
    private var phoneContactList: MutableList<PhoneContactVO> = ArrayList()

    // Both values go with the product list request only.
    val versionCode = "2.8"
    val deviceType = Constants.DEVICE_TYPE_CONSTATNT

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.mpt_fragment_layout, container, false)
        // The view model is scoped to this fragment and is given the fragment as its
        // OperatorDetailView, so the display callbacks below arrive here.
        operatorDetailViewModel = ViewModelProvider(this).get(OperatorDetailViewModel::class.java)
        operatorDetailViewModel.setOperatorDetailViewList(this)
        mContactListDialog = PhoneContactListDialog(phoneContactList,this)
        productAdapter =
            ProductAdapter(activity,this, this)
        val rvProduct: RecyclerView = root.rvProduct
        // Three-column grid; the spacing decoration is given the same span count of 3, and the
        // amount grid below uses the same layout.
        rvProduct.layoutManager = GridLayoutManager(activity, 3)
        root.rvProduct.addItemDecoration(GridSpacingItemDecoration(3,10,false))

        rvProduct.adapter = productAdapter

        // Top Up Amount Item
        topUpAmtItemAdapter =
            TopUpAmtItemAdapter(activity,this, this)
        val rvTopUpAmt: RecyclerView = root.rvtopup_Amt
        rvTopUpAmt.layoutManager = GridLayoutManager(activity, 3)
        root.rvtopup_Amt.addItemDecoration(GridSpacingItemDecoration(3,10,false))

        rvTopUpAmt.adapter = topUpAmtItemAdapter

        tvCommisionAmtLbl = root.tv_commission_amount
        tvPayAmtLbl = root.tv_payAmountLbl
        rlPinNo = root.rlPinNumber
        rlCustomerId  = root.rlCustomerId
        rlInvoiceId = root.rlInvoiceId
        rlSpinnerAmt = root.rlAmountSpinner
        spAmount = root.sp_amount
        rTopUpAmount = root.rvtopup_Amt
        progressLoading = root.progress_loading

        // Customer and invoice rows stay hidden until a product's dynamic fields ask for them.
        rlInvoiceId.visibility = View.GONE
        rlCustomerId.visibility = View.GONE

        tvUserGuide = root.tvUserGuide

        selectedProduct = root.tv_Select_Product
        topUpAmount = root.tv_topUp_amount
        buttonTopUp = root.btnTopUp
        commissionAmount = root.tv_commission_amount_value
        phoneNoEditText = root.top_up_phone_number
        etCustomerId = root.top_up_customer_id
        etInvoiceId = root.top_up_invoice_id
        // Commission stays hidden and reset until an amount is picked in the grid or the spinner.
        commissionAmount.visibility = View.GONE
        commissionAmount.text = "0 Ks"


        // An index already set means the same instance is building its view again and keeps its
        // category. Otherwise a value saved by onSaveInstanceState is restored, and only when
        // neither exists is the page new.
        if (mCategoryIndex == -1) {
            mCategoryIndex = savedInstanceState?.getInt(PAGE_NUM, -1) ?: -1
        }
        // A new page takes the shared counter as its index. For example, if two pages were created
        // before, the counter is 2 and this page shows categoryList[2].
        val isNewPage = mCategoryIndex == -1
        if (isNewPage) {
            mCategoryIndex = Constants.operatorCount
        }
        // Must run after the index is settled, because it requests the product list for
        // categoryList[mCategoryIndex].
        onLoading(root)
        // Each watcher shows its field's clear icon only while the text is not blank, so "  "
        // hides it as an empty field does.
        root.top_up_phone_number.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val phoneNumber = root.top_up_phone_number.text
                if (phoneNumber == null || phoneNumber.isBlank()) {
                    root.img_phone_no_clear.visibility = View.GONE
                } else {
                    root.img_phone_no_clear.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        root.top_up_customer_id.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val phoneNumber = root.top_up_customer_id.text
                if (phoneNumber == null || phoneNumber.isBlank()) {
                    root.img_cusId_clear.visibility = View.GONE
                } else {
                    root.img_cusId_clear.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        root.top_up_invoice_id.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val phoneNumber = root.top_up_invoice_id.text
                if (phoneNumber == null || phoneNumber.isBlank()) {
                    root.img_invoiceId_clear.visibility = View.GONE
                } else {
                    root.img_invoiceId_clear.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        // Clearing the text fires the watcher above, which hides the icon again.
        root.img_phone_no_clear.setOnClickListener {
            root.top_up_phone_number.setText("")
        }
        root.img_cusId_clear.setOnClickListener {
            root.top_up_customer_id.setText("")
        }
        root.img_invoiceId_clear.setOnClickListener {
            root.top_up_invoice_id.setText("")
        }

        root.iv_contact_list.setOnClickListener {
            getContactList()
        }

        // Both values must be non-null here; they start as "" and are replaced when a product is
        // tapped.
        tvUserGuide.setOnClickListener {
            startActivity(UserGuideWebActivity.newIntent(requireContext(), mUserGuideUrl!!, mTitleUserGuide!!))
        }

        // Runs after onLoading has already used the current index, so a newly created page takes one
        // category and moves the shared counter on for the next page. A recreated view keeps its own
        // index. The counter stops at the last index.
        // For example, with 3 categories and a count of 0, index 0 is loaded and the count becomes
        // 1. With a count of 2 it stays at 2.
        if(isNewPage && categoryList.size - 1 > Constants.operatorCount)
        {
            Constants.operatorCount += 1
        }

        // PIN and amount are checked separately, so both messages can be asked for.
        // showErrorDialog skips the second one while the first dialog is still attached.
        root.btnTopUp.setOnClickListener {
            val pinCode = root.et_pin_number
            val pinCodeLength = pinCode.text!!.length
            if (pinCodeLength <= 0 || mSelectedItemId == -1) {

                if(root.et_pin_number.text!!.isEmpty()) {
                    val pinCodeRequired = getString(R.string.pin_code_is_required)
                    showErrorDialog(pinCodeRequired)
                    root.et_pin_number.error = getString(R.string.required)
                }
                if(mSelectedItemId == -1){
                    val selectAmount = getString(R.string.please_select_amount)
                    showErrorDialog(selectAmount)
                }
            } else {
                // The button is disabled while the dialog is built and enabled again once it is
                // shown.
                buttonTopUp.isEnabled = false
                // Phone and PIN are copied now; onTapConfirm sends these copies, not whatever the
                // fields hold when the dialog is confirmed.
                mPhoneNo = root.top_up_phone_number.text.toString()
                mPinCode = root.et_pin_number.text.toString()

                if (!mTopUpConfirmDialog.isAdded) {
                    // Only merchant, product, PIN and phone come from this page; the header
                    // strings are fixed and reference and shop stay empty before a sale.
                    val vo = PrintingVO(
                        title = "Shwe Goal",
                        subTitle = "Ph:09123456789",
                        shopName = "",
                        saleReferenceNo = "",
                        merchantName = mOperatorName,
                        productName = mSelectedTopUpName,
                        pinCode = mPinCode,
                        phoneNo = mPhoneNo,
                        printMessage1 = "",
                        printMessage2 = ""
                    )
                    // The dialog receives this fragment as its ConfirmTopUpDelegate, whose
                    // onTapConfirm sends the sale request.
                    mTopUpConfirmDialog =
                        TopUpConfirmationDialog(this,vo,getString(R.string.topup_confirmation))
                    mTopUpConfirmDialog.show(activity.supportFragmentManager, "Dialog")
                    mTopUpConfirmDialog.isCancelable = false
                    buttonTopUp.isEnabled = true
                }

            }
        }
        // Confirmation Dialog
        mConfirmDialog = PrintConfirmationDialog(mDelegate, PrintingVO(), "Print Confirmation", "", "","",true)
        // Together with the print dialog above, these are placeholder instances so later isAdded
        // checks have an object to test. mDelegate is already set because onAttach runs before
        // onCreateView.
        mTopUpConfirmDialog = TopUpConfirmationDialog(
            this,
            PrintingVO(),
            "Top Up Confirmation"
        )

        // Installs the listener only; the spinner gets its adapter once product items arrive.
        spinnerAmtSelect()
        return root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The cast fails for any other host. Because the cast also makes context a MainActivity,
        // the next line compiles only while MainActivity implements TopUpItemDelegate.
        activity = context as MainActivity
        mDelegate = context

    }

    // Saving the index lets a recreated page reload its own category instead of taking a new one
    // from Constants.operatorCount.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(PAGE_NUM, mCategoryIndex)
    }


    // These two clicks only toast the item name; product choice is handled in onClickAction and
    // amount choice in onTapAmount.
    override fun onClickEvent(view: View, position: Int, item: ProductVO?) {
        Toast.makeText(context, item?.name, Toast.LENGTH_SHORT).show()
    }

    override fun onItemClick(view: View, position: Int, item: TopUpItemVO?) {
        Toast.makeText(context, item?.name, Toast.LENGTH_SHORT).show()
    }

    // Starts a product change: records the direct top-up flag, resets commission and the user
    // guide link, and asks for the product's items. The spinner shows until
    // displaySuccessProductItemsByProductId or displayFailProductItemsByProductId hides it.
    override fun onClickAction(product: ProductVO) {
        mDirectTopUp = product!!.isDirectTopup
        progressLoading?.visibility = View.VISIBLE
        mOperatorName = "${product.merchantName}"
        commissionAmount.visibility = View.GONE
        commissionAmount.text = "0 Ks"
        mUserGuideUrl = product.productUserGuideDocumentURL
        mTitleUserGuide = product.name
        // A product with an empty URL hides the link, so the click handler never opens an empty
        // page from this product.
        if(mUserGuideUrl!!.isNotEmpty()){
            tvUserGuide.visibility = View.VISIBLE
        }else{
            tvUserGuide.visibility = View.GONE
        }

        // Only direct top-up products ask for a phone number; the items callback may hide the row
        // again when a customer id is needed instead.
        if (product.isDirectTopup == 1) {
            requireView().rlPhoneNumber.visibility = View.VISIBLE
        } else {
            requireView().rlPhoneNumber.visibility = View.GONE
        }

        // Uses the shared agent and session set by newInstance.
        val productById = GetProductItemsByProductIdRequest(productId = product.id)
        operatorDetailViewModel.getProductItemsByProductId(
            agentId = agent.toLong(),
            sessionId = session,
            request = productById
        )

    }

    // With no categories nothing is requested. The root argument is not read.
    private fun onLoading(root: View) {
        // Operators List
        if (categoryList.isNotEmpty()) {
            // An index past the end of categoryList throws inside this try and is dropped, so no
            // request is sent for that page.
            try {
                val productListByCategoryId =
                    GetProductListByProductCategoryIdRequest(categoryId = categoryList[mCategoryIndex])
                operatorDetailViewModel.getProductListByProductCategoryId(
                    agentId = agent.toLong(),
                    sessionId = session,
                    versionCode = versionCode,
                    deviceType = deviceType,
                    request = productListByCategoryId
                )

            } catch (e: Exception) {
            }
        }
    }

    // Returns the application context, not the activity.
    override fun getMyContext(): Context {
        return activity.applicationContext
    }

    // A non-empty list shows the purchase controls and fills the product grid. An empty list hides
    // them and clears the grid.
    override fun displaySuccessProductListByProductCategoryId(
        message: String,
        productListDataVO: ProductListDataVO
    ) {
        productListDataVO?.let { dataList ->
            if (dataList.productList.isNotEmpty()) {
                isHasCategory(true)
                productAdapter.setData(dataList.productList.toMutableList())
            }else{
                isHasCategory(false)
                productAdapter.setData(ArrayList())
            }
        }?: kotlin.run {
            isHasCategory(false)
        }
    }

    // Hides the purchase controls and shows the server message in a warning dialog.
    override fun displayFailProductListByProductCategoryId(
        message: String,
        code: Int
    ) {
        isHasCategory(false)

        showErrorDialog(message)
    }

    // Builds the amount choices and input rows for the tapped product and clears any earlier
    // selection, so an amount from the previous product cannot be sold.
    override fun displaySuccessProductItemsByProductId(
        message: String,
        productItemListDataVO: ProductItemListDataVO
    ) {
        progressLoading?.visibility = View.GONE
        productItemListDataVO?.let { dataList ->
            mSelectedItemId = -1
            // The grid's highlighted position is reset together with the selection id so the two
            // stay in step.
            topUpAmtItemAdapter.mSelectedPosition = -1
            // The first dynamic field is treated as the customer id and the second as the invoice
            // id, so the list must hold at least two entries.
            val customerIdField = dataList.dynamicFields[0]
            val invoiceIdField = dataList.dynamicFields[1]

            etCustomerId.setText("")
            etInvoiceId.setText("")

            // For a direct top-up product that also shows a customer id, the customer id row
            // replaces the phone row.
            if (mDirectTopUp == 1) {
                if (customerIdField.showFlag == 1) {
                    requireView().rlPhoneNumber.visibility = View.GONE
                }
            }
            // A showFlag of 0 hides the row; any other value shows it, with the field name as its
            // hint.
            if (customerIdField.showFlag == 0) {
                rlCustomerId.visibility = View.GONE
            } else {
                rlCustomerId.visibility = View.VISIBLE
                etCustomerId.hint = customerIdField.fieldName
            }
            if (invoiceIdField.showFlag == 0) {
                rlInvoiceId.visibility = View.GONE
            } else {
                rlInvoiceId.visibility = View.VISIBLE

                etInvoiceId.hint = invoiceIdField.fieldName
            }
                     // The grid gets the items as they are. The spinner gets the same items behind
                     // a leading entry with id -1, which the spinner listener treats as no amount
                     // chosen.
                     if (dataList.productItemList.isNotEmpty()) {
                // TopUp Amount
                         topUpAmtItemAdapter.setData(dataList.productItemList.toMutableList())

                         val topUpItemList: MutableList<TopUpItemVO> = mutableListOf()
                         topUpItemList.add(TopUpItemVO(-1,getString(R.string.string_select_amount),"",""))
                         for (items in dataList.productItemList){
                             topUpItemList.add(items)
                         }

                         topUpAmtSpinnerAdapter = ProductTopupSpinnerAdapter(activity,topUpItemList)
                         spAmount.adapter = topUpAmtSpinnerAdapter

            } else
            {
                     // With no items, the spinner holds only the id -1 entry and the grid is
                     // emptied.
                     val topUpItemList: MutableList<TopUpItemVO> = mutableListOf()
                     topUpItemList.add(TopUpItemVO(-1,"Select Amount","",""))
                     topUpAmtItemAdapter.setData(ArrayList())
                     topUpAmtSpinnerAdapter = ProductTopupSpinnerAdapter(activity,topUpItemList)
                     spAmount.adapter = topUpAmtSpinnerAdapter
            }
        }

    }

    // Leaves the previous amounts and selection in place and only shows the message.
    override fun displayFailProductItemsByProductId(
        message: String,
        code: Int
    ) {
        progressLoading?.visibility = View.GONE
        showErrorDialog(message)
    }

    // TopUp Now
    override fun displaySuccessAgentProductItemsSales(
        message: String,
        agentProductItemsSalesVO: AgentProductItemSalesVO
    ) {
        // The sale is finished, so the button comes back and every input is cleared for the next
        // sale.
        progressLoading?.visibility = View.GONE
        buttonTopUp.isEnabled = true

        requireView().top_up_phone_number.setText("")
        requireView().et_pin_number.setText("")
        etCustomerId.setText("")
        etInvoiceId.setText("")

        agentProductItemsSalesVO?.let { dataList ->
            progressLoading?.visibility = View.GONE
            try {
                // The stored agent copy gets the new balance. If either balance value is null, the
                // exception is dropped and the stored balance stays as it was.
                var agentUser = PreferenceUtils.getAgentUser()
                if (agentUser != null) {
                    agentUser.remainingBalance = dataList.agentRemainingBalance!!
                    agentUser.remainingBalanceDesc = dataList.agentRemainingBalanceTextDesc!!
                    PreferenceUtils.setAgentUser(agentUser)
                }
            } catch (e: java.lang.Exception) {
            }
            if (dataList.pinCode != "") {
                dataList.transactionStatusDesc
                dataList.pinCode
            } else {
                "${dataList.transactionStatusDesc}"
            }
            try {
                // Every printed value comes from the sale response; only the header strings are
                // fixed.
                val printData =  PrintingVO(
                    title = "Shwe Bill",
                    subTitle = "Ph:09123456789",
                    shopName = dataList.shopName,
                    saleReferenceNo = dataList.transactionRef,
                    merchantName = dataList.merchantName,
                    productName = dataList.productItemName,
                    pinCode = dataList.pinCode,
                    phoneNo = dataList.destPhone,
                    printMessage1 = dataList.printMessage1,
                    printMessage2 = dataList.printMessage2
                )
                // The print dialog gets the activity's TopUpItemDelegate, the PIN, destination
                // phone and status text. A null status becomes "". It is not cancelable, so it
                // must be closed through its own actions.
                if (!mConfirmDialog.isAdded) {
                    mConfirmDialog = PrintConfirmationDialog(mDelegate, printData, getString(R.string.str_information),
                        "${dataList.pinCode}",dataList.destPhone,dataList.transactionStatusDesc ?: "",true)
                    mConfirmDialog.show(activity.supportFragmentManager, "Dialog")
                     mConfirmDialog.isCancelable = false
                }

            } catch (e: java.lang.Exception) {
                showErrorDialog(message)
            }
        }
    }

    // Only re-enables the button and shows the message; the inputs stay filled so the agent can
    // try again.
    override fun displayFailAgentProductItemsSales(
        message: String,
        code: Int
    ) {
        progressLoading?.visibility = View.GONE
        buttonTopUp.isEnabled = true
        showErrorDialog(message)
    }

    // Shows or hides the purchase controls as one group. The top-up amount label stays hidden in
    // both cases.
    private fun isHasCategory(isShow : Boolean){

        if(isShow){
            selectedProduct.visibility = View.VISIBLE
            topUpAmount.visibility = View.GONE
            buttonTopUp.visibility = View.VISIBLE
            tvCommisionAmtLbl.visibility = View.VISIBLE
            tvPayAmtLbl.visibility = View.VISIBLE
            rlPinNo.visibility = View.VISIBLE
            rlSpinnerAmt.visibility = View.VISIBLE
        }else{
            selectedProduct.visibility = View.GONE
            topUpAmount.visibility = View.GONE
            buttonTopUp.visibility = View.GONE
            tvCommisionAmtLbl.visibility = View.GONE
            tvPayAmtLbl.visibility = View.GONE
            rlPinNo.visibility = View.GONE
            rlSpinnerAmt.visibility = View.GONE

        }
    }

    companion object {

        /**
         * Companion values are shared by every page. newInstance overwrites them, so all pages use
         * the agent, session and category list from the last call.
         */
        var session: String = ""
        var agent: Int = 0
        var categoryList: ArrayList<Int> = ArrayList()
        /**
         * -1 means no amount is chosen yet. Each page also keeps its own copy, which the top-up
         * button checks.
         */
        var mProductItemId = -1
        /**
         * Last name picked in the spinner; the page copies it into its own selection.
         */
        var mTopUpName : String = ""

        /**
         * Bundle key for the saved category index.
         */
        val PAGE_NUM = "PAGE_NUM"
        /**
         * The apply block writes the shared companion values, not fields of the new page. A null
         * agent or session id throws here.
         */
        fun newInstance(category: ArrayList<Int>, agentId :Int?,sessionId: String?): OperatorDetailFragment =
            OperatorDetailFragment().apply {
                agent = agentId!!
                session = sessionId!!
                categoryList = category
            }
    }

    // Phone number copied by the top-up button and sent by onTapConfirm.
    private var mPhoneNo: String = ""
    // Called by the confirmation dialog. It disables the button and shows progress until a sale
    // callback restores them, then builds the sale from the values stored at tap time.
    override fun onTapConfirm() {
        buttonTopUp.isEnabled = false
        progressLoading?.visibility = View.VISIBLE

        var customerId: String = ""
        var invoiceId: String = " "

        // Customer and invoice ids are sent only while their rows are shown; a hidden row sends ""
        // even if its field still holds text.
        if (rlCustomerId.visibility == View.VISIBLE)
            customerId = etCustomerId.text.toString()
        else
            customerId = ""

        if (rlInvoiceId.visibility == View.VISIBLE)
            invoiceId = etInvoiceId.text.toString()
        else invoiceId = ""

        // For example, after picking item 42 in the grid, productItemId is 42. If the spinner was
        // used after the grid, its pick is sent instead, since the last pick wins.
        val productList =
            GetAgentProductItemsSalesRequest(
                destPhone = mPhoneNo,
                directTopup = mDirectTopUp,
                productItemId = mSelectedItemId,
                agentId = agent,
                pinCode = mPinCode,
                accountCode = customerId,
                invoiceId = invoiceId
            )
        operatorDetailViewModel.getAgentProductItemsSales(
            agentId = agent.toLong(),
            sessionId = session,
            request = productList
        )
    }

    // Passes the activity and message to Constants.switchInvalidSession.
    override fun mInvalidSession(
        message: String,
        code: Int
    ) {
        Constants.switchInvalidSession(activity, message)
    }
    // Shows the update dialog with the error details from the server.
    override fun showForceUpdate(
        errorVO: ErrorVO,
        code: Int
    ) {
        showForceUpdateDialog(errorVO)
    }

    // Commission
    private var mPinCode: String = ""
    // A tap in the amount grid chooses the item sold, as the spinner does, and shows its commission.
    override fun onTapAmount(item: TopUpItemVO) {
        commissionAmount.visibility = View.VISIBLE
        commissionAmount.text = item.commissionAmount
        // Writes only the page's own selection. The spinner and the companion mProductItemId keep
        // their values, so the grid and the spinner can disagree on what they show.
        mSelectedItemId = item.id!!
        mSelectedTopUpName = item.name.toString()
    }

    // Shows the commission only for a real amount. The -1 entry clears the selection but leaves
    // the commission text from the last pick on screen.
    private fun spinnerAmtSelect(){
        spAmount.onItemSelectedListener = object:AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                rowId: Long
            ) {
                val item = topUpAmtSpinnerAdapter.getItem(position)!!

                // Both branches store the picked id and name in the companion values before the
                // page copies them.
                if(item.id == -1) {
                    mProductItemId = item.id!!
                    mTopUpName = item.name.toString()
                }else {
                    commissionAmount.visibility = View.VISIBLE
                    commissionAmount.text = item.commissionAmount
                    mProductItemId = item.id!!
                    mTopUpName = item.name.toString()
                }
                // Picking the leading entry sets the selection to -1, so the top-up button asks
                // for an amount again.
                mSelectedItemId = mProductItemId
                mSelectedTopUpName = mTopUpName
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

    }

    // Contact Get
    private fun getContactList() {
        // Request code 102 must match the value checked in onRequestPermissionsResult. Any
        // exception, including a null cursor, is dropped and no list is shown.
        try {
            val PERMISSIONS_REQUEST_READ_CONTACTS = 102
            if (ContextCompat.checkSelfPermission(
                    activity.applicationContext,
                    Manifest.permission.READ_CONTACTS
                )
                == PackageManager.PERMISSION_GRANTED
            ) {
                phoneContactList = ArrayList()
                // Reads every phone row sorted by display name, so a contact with several numbers
                // gives one entry per number.
                val phones = activity.contentResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC"
                )
                while (phones!!.moveToNext()) {

                    val name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                    val phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    val image = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI))
                    val contactListInput = PhoneContactVO(name, phoneNumber, image)
                    phoneContactList.add(contactListInput)

                }

                phones.close()
                // A fresh dialog with the new list is shown on the child fragment manager, and
                // only when the previous one is not attached.
                if (mContactListDialog != null && !mContactListDialog!!.isAdded) {
                    mContactListDialog = PhoneContactListDialog(phoneContactList,this)
                    mContactListDialog!!.show(childFragmentManager, "Dialog")
                }

            } else {
                // The list is not opened from the permission result, so after a grant the agent
                // taps the contact icon again.
                requestPermissions(
                    arrayOf(Manifest.permission.READ_CONTACTS),
                    PERMISSIONS_REQUEST_READ_CONTACTS
                )

            }
        } catch (e: java.lang.Exception) {

        }
    }

    // Setting the text fires the phone watcher, which shows the clear icon.
    override fun onTapContact(item: PhoneContactVO) {
        try {
            phoneNoEditText.setText("${item.phoneNumber}")
        } catch (e: Exception) {

        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Same request code as in getContactList.
        val PERMISSIONS_REQUEST_READ_CONTACTS = 102
        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {
            if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {
                try {
                    if (ContextCompat.checkSelfPermission(
                            activity,
                            Manifest.permission.READ_CONTACTS
                        )
                        == PackageManager.PERMISSION_GRANTED
                    ) {
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    // Placeholder so the first isAdded check in showErrorDialog has an instance; each shown
    // warning replaces it.
    var mDialog: AlertInformationDialog = AlertInformationDialog("Information", "")

    // Shows a warning that can't be cancelled, only while no earlier one is attached. An exception
    // from show is dropped, and that message is simply not shown.
    private fun showErrorDialog(alertMessage: String) {

        try {
            if (!mDialog.isAdded) {
                mDialog = AlertInformationDialog(getString(R.string.str_warning), alertMessage)
                mDialog.show(childFragmentManager, "Dialog")
                mDialog.isCancelable = false
            }
        }catch (e : Exception)
        {

        }
    }

    lateinit var mForceUpdateDialog: ForceUpdateDialog

    // Created on first use. Later calls build a new dialog with the latest error whenever none is
    // attached, and exceptions from show are dropped.
    private fun showForceUpdateDialog(errorVO: ErrorVO) {
        if (!::mForceUpdateDialog.isInitialized) mForceUpdateDialog = ForceUpdateDialog("Version Update", errorVO)
        try {
            if (!mForceUpdateDialog.isAdded) {
                mForceUpdateDialog = ForceUpdateDialog("Version Update", errorVO)
                mForceUpdateDialog.show(childFragmentManager, "Dialog")
                mForceUpdateDialog.isCancelable = false
            }
        }catch (e : Exception)
        {

        }

    }

}
