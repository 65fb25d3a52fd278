/*
 * Drives a bill-payment and top-up screen: the user picks a merchant, then a product of its first
 * category, then an amount, enters a PIN and any dynamic fields, confirms, and gets a printable
 * receipt. Control runs as a chain of asynchronous view-model callbacks: onLoadingOperatorList
 * asks for categories, displaySuccessCategoryByMerchant requests that category's products, a
 * product tap in onClickAction requests its items, and the item list fills both the amount grid
 * and the spinner. The top-up button opens TopUpConfirmationDialog, whose onTapConfirm sends the
 * sale; displaySuccessAgentProductItemsSales then shows PrintConfirmationDialog wired to
 * mDelegate. Agent id, session, merchantId and the chosen item id and name live in the companion
 * object, so a factory method must run before the fragment is shown, and every instance shares
 * them.
 */
package es.welrera.fragments

import android.Manifest
import android.annotation.SuppressLint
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
import es.welrera.activities.BillPaymentDetailActivity
import es.welrera.activities.BusTicketWebviewActivity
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

import java.util.ArrayList

/**
 * Creating the view dereferences the delegate when the print dialog is built. Without one given,
 * the host activity is the delegate.
 */
class BillPaymentFragment(delegate: TopUpItemDelegate? = null) : Fragment(), OperatorDetailView, BaseRV3Adapter.OnViewHolderClickListener<ProductVO>, BaseAdapter.OnViewHolderClickListener<MerchantVO>
    , NewOperatorAdapter.ItemClickActions, ProductAdapter.ProductItemClickActions, BaseRV2Adapter.OnViewHolderClickListener<TopUpItemVO>
    , ConfirmTopUpDelegate, TopUpAmountDelegate, PhoneContactDelegate, HomeView, OperatorView {
    /**
     * Set in onAttach by casting the host; a host of any other activity type throws
     * ClassCastException there. Used as the Context for adapters and layout managers and as the
     * owner of the dialogs' fragment manager.
     */
    lateinit var billActivity: BillPaymentDetailActivity
    private lateinit var topUpAmtItemAdapter: TopUpAmtItemAdapter
    private lateinit var topUpAmtSpinnerAdapter: ProductTopupSpinnerAdapter
    /**
     * Copied from the tapped product's isDirectTopup and sent with the sale request; a value of 1
     * shows the phone row in onClickAction.
     */
    private var mDirectTopUp: Int? = 0
    /**
     * First category id of the chosen merchant, filled by displaySuccessCategoryByMerchant; while
     * it is null, onLoadingNew sends no product request.
     */
    private var categoryId: Int? = null
    /**
     * Starts as an instance that was never shown, so showErrorDialog can read isAdded before the
     * first error.
     */
    var mDialog: AlertInformationDialog = AlertInformationDialog("Information", "")
    /**
     * Holds a placeholder from onCreateView until the first top-up press replaces it with a filled
     * instance; the click handler dereferences it with !!.
     */
    private var mTopUpConfirmDialog: TopUpConfirmationDialog? = null
    private var mContactListDialog: PhoneContactListDialog? = null
    private lateinit var operatorDetailViewModel: OperatorDetailViewModel
    private lateinit var homeViewModel: HomeViewModel
    private lateinit var operatorViewModel: OperatorViewModel

    //view group
    private lateinit var rlPinNo: RelativeLayout
    private lateinit var rlCustomerId: RelativeLayout
    private lateinit var rlInvoiceId: RelativeLayout
    private lateinit var rlSpinnerAmt: RelativeLayout

    /**
     * Placeholder from onCreateView; displaySuccessAgentProductItemsSales swaps in a receipt
     * instance only when the previous one is not added.
     */
    private var mConfirmDialog: PrintConfirmationDialog? = null
    private var mConfirmTopUpDelegate: ConfirmTopUpDelegate? = null
    private var mDelegate: TopUpItemDelegate? = null
    private lateinit var rTopUpAmount: RecyclerView
    private var progressLoading: ProgressBar? = null
    //TextView
    private lateinit var tvPayAmtLbl: TextView
    private lateinit var tvCommisionAmtLbl: TextView
    private lateinit var tvUserGuide: TextView
    private lateinit var topUpAmount: TextView
    private lateinit var commissionAmount: TextView
    private lateinit var selectedProduct: TextView

    //amount spinner
    private lateinit var spAmount: AppCompatSpinner

    //edit text
    private lateinit var phoneNoEditText: EditText
    private lateinit var etCustomerId: EditText
    private lateinit var etInvoiceId: EditText

    /**
     * Captured from the phone field when the top-up button is pressed, not at confirm time, so
     * edits made while the confirmation dialog is open do not reach the request.
     */
    private var mPhoneNo: String? = ""
    private lateinit var mOperatorName: String
    /**
     * Captured at the same moment as mPhoneNo and sent by onTapConfirm.
     */
    private var mPinCode: String = ""
    /**
     * Set from the tapped product; the user guide link is only visible when this is non-empty, and
     * its click dereferences this and mTitleUserGuide with !!.
     */
    private var mUserGuideUrl: String? = ""
    private var mTitleUserGuide: String? = ""
    lateinit var mView: View

    //button
    private lateinit var buttonTopUp: MaterialButton
    private lateinit var mOperatorAdapter: NewOperatorAdapter
    private lateinit var productAdapter: ProductAdapter

    /**
     * Rebuilt from scratch on each contact read, so the dialog never shows entries from an earlier
     * read twice.
     */
    private var phoneContactList: MutableList<PhoneContactVO> = mutableListOf()
    lateinit var mForceUpdateDialog: ForceUpdateDialog
    /**
     * Sent with each product list request together with deviceType.
     */
    val versionCode = "2.8"
    val deviceType = Constants.DEVICE_TYPE_CONSTATNT

    /**
     * Runs before onCreateView, so billActivity and the fallback delegate are ready when the view
     * builds adapters and the print dialog.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        billActivity = context as BillPaymentDetailActivity
        mDelegate = mDelegate ?: billActivity
    }

    override fun onClick(view: View, position: Int, item: MerchantVO?) {

    }

    /**
     * Only toasts the product's name.
     */
    override fun onClickEvent(view: View, position: Int, item: ProductVO?) {
        Toast.makeText(context, item?.name, Toast.LENGTH_SHORT).show()
    }

    override fun onItemClick(view: View, position: Int, item: TopUpItemVO?) {
        Toast.makeText(context, item?.name, Toast.LENGTH_SHORT).show()
    }

    /**
     * Builds the three view models with this fragment as their callback view, wires the operator,
     * product and amount lists, and starts the first load. Which load runs depends on the shared
     * showOperator flag: with it, the fixed operator row is shown and its first entry chosen;
     * without it, the merchantId given to newInstanceForBillPayment is loaded directly with the
     * progress bar showing.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.mpt_fragment_layout, container, false)
        mView = view
        operatorDetailViewModel = ViewModelProvider(this).get(OperatorDetailViewModel::class.java)
        operatorDetailViewModel.setOperatorDetailViewList(this)

        homeViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        homeViewModel.setHomeViewList(this)

        mOperatorAdapter = NewOperatorAdapter(billActivity, this, this)
        val rvOperator = view.findViewById<RecyclerView>(R.id.rvOperator)
        rvOperator.layoutManager = LinearLayoutManager(billActivity, LinearLayoutManager.HORIZONTAL, false)
        rvOperator.adapter = mOperatorAdapter
        //OperatorViewModel
        operatorViewModel = ViewModelProvider(this).get(OperatorViewModel::class.java)
        operatorViewModel.setOperatorViewList(this)

        mContactListDialog = PhoneContactListDialog(phoneContactList, this)
        productAdapter = ProductAdapter(billActivity, this, this)
        val rvProduct = view.findViewById<RecyclerView>(R.id.rvProduct)
        // Products and amounts both sit in three-column grids with the same spacing decoration.
        rvProduct.layoutManager = GridLayoutManager(billActivity, 3)
        view.findViewById<RecyclerView>(R.id.rvProduct).addItemDecoration(
            GridSpacingItemDecoration(
                3,
                10,
                false
            )
        )
        rvProduct.adapter = productAdapter
        //TopUp amount list
        topUpAmtItemAdapter = TopUpAmtItemAdapter(billActivity, this, this)
        val rvTopUp = view.findViewById<RecyclerView>(R.id.rvtopup_Amt)
        rvTopUp.layoutManager = GridLayoutManager(billActivity, 3)
        view.findViewById<RecyclerView>(R.id.rvtopup_Amt).addItemDecoration(
            GridSpacingItemDecoration(
                3,
                10,
                false
            )
        )
        rvTopUp.adapter = topUpAmtItemAdapter


        tvCommisionAmtLbl = view.findViewById(R.id.tv_commission_amount)
        tvPayAmtLbl = view.findViewById(R.id.tv_payAmountLbl)

        rlPinNo = view.findViewById(R.id.rlPinNumber)
        rlCustomerId = view.findViewById(R.id.rlCustomerId)
        rlInvoiceId = view.findViewById(R.id.rlInvoiceId)
        rlSpinnerAmt = view.findViewById(R.id.rlAmountSpinner)
        spAmount = view.findViewById(R.id.sp_amount)

        rTopUpAmount = view.findViewById(R.id.rvtopup_Amt)
        progressLoading = view.findViewById(R.id.progress_loading)
        // The dynamic field rows stay hidden until displaySuccessProductItemsByProductId reads the
        // product's showFlag values.
        rlInvoiceId.visibility = View.GONE
        rlCustomerId.visibility = View.GONE

        tvUserGuide = view.findViewById<TextView>(R.id.tvUserGuide)
        selectedProduct = view.findViewById<TextView>(R.id.tv_Select_Product)
        topUpAmount = view.findViewById<TextView>(R.id.tv_topUp_amount)
        buttonTopUp = view.findViewById<MaterialButton>(R.id.btnTopUp)
        commissionAmount = view.findViewById<TextView>(R.id.tv_commission_amount_value)
        phoneNoEditText = view.findViewById<TextInputEditText>(R.id.top_up_phone_number)
        etCustomerId = view.findViewById<TextInputEditText>(R.id.top_up_customer_id)
        etInvoiceId = view.findViewById<TextInputEditText>(R.id.top_up_invoice_id)
        // Commission stays hidden at 0 Ks until an amount is picked from the grid or the spinner.
        commissionAmount.visibility = View.GONE
        commissionAmount.text = "0 Ks"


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

        // Each input shows its clear icon only while it holds non-blank text; the three watchers
        // differ only in field and icon ids.
        view.findViewById<TextInputEditText>(R.id.top_up_phone_number)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {

                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (view.findViewById<TextInputEditText>(R.id.top_up_phone_number).text.isNullOrBlank()) {
                        view.findViewById<ImageView>(R.id.img_phone_no_clear).visibility =
                            View.GONE
                    } else {
                        view.findViewById<ImageView>(R.id.img_phone_no_clear).visibility =
                            View.VISIBLE
                    }
                }
            })

        view.findViewById<TextInputEditText>(R.id.top_up_customer_id)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {

                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (view.findViewById<TextInputEditText>(R.id.top_up_customer_id).text.isNullOrBlank()) {
                        view.findViewById<ImageView>(R.id.img_cusId_clear).visibility = View.GONE
                    } else {
                        view.findViewById<ImageView>(R.id.img_cusId_clear).visibility = View.VISIBLE
                    }
                }

            })

        view.findViewById<TextInputEditText>(R.id.top_up_invoice_id)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {

                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (view.findViewById<TextInputEditText>(R.id.top_up_invoice_id).text.isNullOrBlank()) {
                        view.findViewById<ImageView>(R.id.img_invoiceId_clear).visibility = View.GONE
                    } else {
                        view.findViewById<ImageView>(R.id.img_invoiceId_clear).visibility =
                            View.VISIBLE
                    }
                }
            })

        view.findViewById<ImageView>(R.id.img_phone_no_clear).setOnClickListener {
            view.findViewById<TextInputEditText>(R.id.top_up_phone_number).setText("")
        }

        view.findViewById<ImageView>(R.id.img_cusId_clear).setOnClickListener {
            view.findViewById<TextInputEditText>(R.id.top_up_customer_id).setText("")
        }

        view.findViewById<ImageView>(R.id.img_invoiceId_clear).setOnClickListener {
            view.findViewById<TextInputEditText>(R.id.top_up_invoice_id).setText("")
        }

        // Reads device contacts, or asks for READ_CONTACTS first.
        view.findViewById<ImageView>(R.id.iv_contact_list).setOnClickListener {
            getContactList()
        }

        // Only reachable while the link is visible, which onClickAction allows only for a
        // non-empty guide URL.
        tvUserGuide.setOnClickListener {
            val mIntent = UserGuideWebActivity.newIntent(requireContext(), mUserGuideUrl!!, mTitleUserGuide!!)
            startActivity(mIntent)
        }
        // Advances the shared index by at most one per view creation and never past the last
        // category index. With three categories it goes 0 to 1 to 2, then stays at 2 because 2 > 2
        // is false.
        if (categoryList.size - 1 > Constants.operatorCount) {
            Constants.operatorCount += 1
        }

        view.findViewById<MaterialButton>(R.id.btnTopUp).setOnClickListener {
            // A sale can only be confirmed with a non-empty PIN and a real amount. mProductItemId
            // is -1 until the grid or the spinner selects an item.
            if (view.findViewById<TextInputEditText>(R.id.et_pin_number).text!!.isNotEmpty() && mProductItemId != -1) {
                // The button is re-enabled right after the dialog is shown, but only on that path;
                // if a confirmation dialog is already added it stays disabled until a sale or home
                // callback re-enables it.
                buttonTopUp.isEnabled = false
                mPhoneNo =
                    view.findViewById<TextInputEditText>(R.id.top_up_phone_number).text.toString()
                mPinCode =
                    view.findViewById<TextInputEditText>(R.id.et_pin_number).text.toString()

                // Never null here: onCreateView assigns a placeholder before any click can happen.
                if (!mTopUpConfirmDialog!!.isAdded) {
                    // This preview has no transaction reference yet. mTopUpName comes from the
                    // last grid or spinner selection.
                    val printingVO = PrintingVO("Acme Store", "Ph:09123456789", "", null,
                        "", null, mOperatorName, mTopUpName, mPinCode, mPhoneNo, "", "")

                    mTopUpConfirmDialog =
                        TopUpConfirmationDialog(this, printingVO, getString(R.string.topup_confirmation))
                    mTopUpConfirmDialog!!.show(billActivity.supportFragmentManager, "Dialog")
                    mTopUpConfirmDialog!!.isCancelable = false
                    buttonTopUp.isEnabled = true
                }
            } else if (view.findViewById<TextInputEditText>(R.id.et_pin_number).text.isNullOrEmpty()) {
                // Reported both as a dialog and as the field's inline error.
                showErrorDialog(getString(R.string.pin_code_is_required))
                view.findViewById<TextInputEditText>(R.id.et_pin_number)
                    .error = getString(R.string.required)
            }
            // Checked apart from the PIN branch, so a missing amount is reported even when the PIN
            // is also empty.
            if (mProductItemId == -1) {
                showErrorDialog(getString(R.string.please_select_amount))
            }
        }

        //Print Confirmation Dialog
        mConfirmDialog = PrintConfirmationDialog(mDelegate!!, PrintingVO(), "Print Confirmation", "", "", "", true)

        //Top Up Confirmation Dialog
        mTopUpConfirmDialog = TopUpConfirmationDialog(this, PrintingVO(), "Top Up Confirmation")

        // Installs the spinner listener; the spinner's adapter is only set later, when product
        // items arrive.
        spinnerAmtSelect()
        return view
    }

    private fun onLoading(view: View) {
        if (categoryList.size > 0) {
            try {
                val request = GetProductListByProductCategoryIdRequest(categoryList[Constants.operatorCount])
                operatorDetailViewModel.getProductListByProductCategoryId(agent.toLong(), session, versionCode, deviceType, request)
            } catch (ex: Exception) {
            }
        }
    }

    /**
     * Asks for the categories of the current shared merchantId; the answer arrives in
     * displaySuccessCategoryByMerchant or displayFailCategoryByMerchant.
     */
    private fun onLoadingOperatorList() {

        val request = GetCategoryByMerchantIdRequest(merchantId)
        if (agent.toString().isNotEmpty()) {
            operatorViewModel.getCategoryByMerchantId(agent.toLong(), session, request)
        }
    }

    /**
     * Fills the operator row from the fixed list and loads the first entry's categories;
     * generateOperatorData builds a new list on each call, and its first id is 4.
     */
    private fun onLoadingHome() {
        mOperatorAdapter.setData(generateOperatorData().toMutableList())
        merchantId = generateOperatorData()[0].id!!.toInt()
        onLoadingOperatorList()
    }


    /**
     * Requests the product list for categoryId; any exception from the call is swallowed, leaving
     * the product block as it was.
     */
    private fun onLoadingNew(view: View) {
        try {
            if (categoryId != null) {
                val request = GetProductListByProductCategoryIdRequest(categoryId!!)
                operatorDetailViewModel.getProductListByProductCategoryId(agent.toLong(), session, versionCode, deviceType, request)
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Only the first category is used; the rest are just logged. An empty or null list ends the
     * chain with the progress bar hidden and the product block unchanged.
     */
    override fun displaySuccessCategoryByMerchant(
        message: String,
        dataList: ProductCategoryListDataVO
    ) {
        progressLoading?.visibility = View.GONE
        if (dataList?.productCategoryList != null && dataList.productCategoryList.isNotEmpty()) {
            categoryId = dataList.productCategoryList[0]!!.id
            dataList.productCategoryList.forEach {
                Log.e("PRODUCT_CATEGORY", it?.id.toString() + "====" + it?.name + "====" + it?.code)
            }
            onLoadingNew(mView)
        }
    }

    override fun displayFailCategoryByMerchant(message: String, code: Int) {
        progressLoading?.visibility = View.GONE
        isHasCategory(false)
        showErrorDialog(message)
    }

    override fun getMyContext(): Context {
        return billActivity.applicationContext
    }

    /**
     * Toggles the whole PIN, amount and button block through isHasCategory: an empty or null
     * product list hides it, and an empty list also clears the product grid.
     */
    override fun displaySuccessProductListByProductCategoryId(
        message: String,
        dataList: ProductListDataVO
    ) {
        progressLoading?.visibility = View.GONE
        if (dataList != null) {
            //RV Product

            if (dataList.productList.size > 0) {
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
     * Resets the chosen item so an amount from the previous product cannot be sold, then sets up
     * the two dynamic input rows and rebuilds both amount pickers. The first two entries of
     * dynamicFields are read as customer id and invoice id; fewer than two entries throws
     * IndexOutOfBoundsException, which is not caught.
     */
    override fun displaySuccessProductItemsByProductId(
        message: String,
        dataList: ProductItemListDataVO
    ) {
        progressLoading?.visibility = View.GONE
        if (dataList != null) {
            mProductItemId = -1
            val dynaminFieldVOCustomerId = dataList.dynamicFields[0]
            val dynaminFieldVOInvoiceId = dataList.dynamicFields[1]

            // Old values are cleared so a row cannot carry text over from a previous product.
            etCustomerId.setText("")
            etInvoiceId.setText("")

            //Direct TopUp Field Visibility
            if (mDirectTopUp != null) {
                if (mDirectTopUp == 1) {
                    if (dynaminFieldVOCustomerId.showFlag != null) {
                        if (dynaminFieldVOCustomerId.showFlag == 1) {
                            requireView().findViewById<RelativeLayout>(R.id.rlPhoneNumber).visibility = View.GONE
                        }
                    }
                }
            }

            //TopUp Field Information View Data
            if (dynaminFieldVOCustomerId.showFlag == 0) {
                rlCustomerId.visibility = View.GONE
            } else {
                rlCustomerId.visibility = View.VISIBLE
                etCustomerId.hint = dynaminFieldVOCustomerId.fieldName
            }

            if (dynaminFieldVOInvoiceId.showFlag == 0) {
                rlInvoiceId.visibility = View.GONE
            } else {
                rlInvoiceId.visibility = View.VISIBLE
                etInvoiceId.hint = dynaminFieldVOInvoiceId.fieldName
            }


            // The spinner always starts with a placeholder entry of id -1, followed by the items
            // in order; with three items it holds four entries and position 0 is the placeholder.
            // Choosing the placeholder sets mProductItemId to -1, which blocks the top-up button.
            if (dataList.productItemList.size > 0) {
                topUpAmtItemAdapter.setData(dataList.productItemList.toMutableList())

                //SpinnerAdapter
                val spinnerList: MutableList<TopUpItemVO> = mutableListOf(
                    TopUpItemVO(
                        -1,
                        getString(R.string.string_select_amount),
                        "",
                        ""
                    )
                )

                dataList.productItemList.forEach {
                    spinnerList.add(it)
                }

                topUpAmtSpinnerAdapter =
                    ProductTopupSpinnerAdapter(billActivity, spinnerList)
                spAmount.adapter = topUpAmtSpinnerAdapter
            } else {
                val spinnerList: MutableList<TopUpItemVO> = mutableListOf(
                    TopUpItemVO(
                        -1,
                        "Select Amount",
                        "",
                        ""
                    )
                )
                topUpAmtItemAdapter.setData(mutableListOf())
                topUpAmtSpinnerAdapter =
                    ProductTopupSpinnerAdapter(billActivity, spinnerList)
                spAmount.adapter = topUpAmtSpinnerAdapter
            }
        }
    }

    override fun displayFailProductItemsByProductId(message: String, code: Int) {
        progressLoading?.visibility = View.GONE
        showErrorDialog(message)
    }

    /**
     * Runs after the sale request from onTapConfirm. The button is re-enabled and all inputs
     * cleared before the reply is read, so the form is ready for another sale even if later steps
     * throw.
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
                // Stores the new balance on the saved agent user. A null balance or description
                // throws inside the try, leaving the stored user unchanged.
                val user = PreferenceUtils.getAgentUser()
                if (user != null) {
                    user.remainingBalance = dataList.agentRemainingBalance!!
                    user.remainingBalanceDesc = dataList.agentRemainingBalanceTextDesc!!
                    PreferenceUtils.setAgentUser(user)
                }
            } catch (exp: Exception) {
            }

            // Builds the receipt from the server's reply, including its transaction reference, and
            // hands it to PrintConfirmationDialog with mDelegate as the receiver of its actions.
            // While an earlier print dialog is still added, no new one is shown for this sale.
            try {
                val printingVO = PrintingVO("Acme Pay", "Ph:09123456789", dataList.shopName, null,
                    dataList.transactionRef, null, dataList.merchantName, dataList.productItemName, dataList.pinCode, dataList.destPhone,
                    dataList.printMessage1, dataList.printMessage2)
                if (!mConfirmDialog!!.isAdded) {
                    mConfirmDialog = PrintConfirmationDialog(mDelegate!!, printingVO, getString(R.string.str_information), dataList.pinCode.toString(), dataList.destPhone,
                        dataList.transactionStatusDesc ?: "", true)
                    mConfirmDialog!!.show(billActivity.supportFragmentManager, "Dialog")
                    mConfirmDialog!!.isCancelable = false
                }
            } catch (e: Exception) {

            }
        }
    }

    override fun displayFailAgentProductItemsSales(message: String, code: Int) {
        progressLoading?.visibility = View.GONE
        buttonTopUp.isEnabled = true
        showErrorDialog(message)
    }

    /**
     * Shows or hides the sale block as one unit: product label, button, commission and pay labels,
     * PIN row, amount spinner row and product grid. The top-up amount label is hidden in both
     * cases.
     */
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

    /**
     * Called through ConfirmTopUpDelegate by the TopUpConfirmationDialog built with this fragment.
     * Sends the sale with the phone and PIN captured at button press, the shared mProductItemId
     * and the agent id; the result arrives in displaySuccessAgentProductItemsSales or
     * displayFailAgentProductItemsSales.
     */
    override fun onTapConfirm() {
        buttonTopUp.isEnabled = false
        progressLoading?.visibility = View.VISIBLE
        var dynamicField1Value = ""
        var dynamicField2Value = ""

        // Dynamic values are taken only from visible rows; a hidden row sends an empty string.
        if (rlCustomerId.visibility == View.VISIBLE) {
            dynamicField1Value = etCustomerId.text.toString()
        }
        if (rlInvoiceId.visibility == View.VISIBLE) {
            dynamicField2Value = etInvoiceId.text.toString()
        }

        val request = GetAgentProductItemsSalesRequest(
            mPhoneNo,
            mDirectTopUp,
            mProductItemId,
            agent,
            mPinCode,
            dynamicField1Value,
            dynamicField2Value
        )

        operatorDetailViewModel.getAgentProductItemsSales(
            agent.toLong(),
            session,
            request
        )
    }

    /**
     * Builds the operator row from merchant groups 0 and 2 of the reply; group 1 is skipped, and
     * fewer than three groups throws. When the settings flag is true, a bus ticket entry built
     * with 9000 as its id and last argument is appended, which onCategoryClickAction routes to
     * goToBusTicket. The first entry then becomes the shared merchantId and its categories are
     * loaded.
     */
    override fun displaySuccessHome(message: String, dataList: MerchantDataVO) {
        progressLoading?.visibility = View.GONE
        if (dataList?.merchantList != null && dataList.merchantList
                .isNotEmpty()
        ) {
            val mutableMerHotCardList = mutableListOf<MerchantVO>()
            val merchantHotCardList =
                dataList.merchantList[0].merchants
            mutableMerHotCardList.addAll(merchantHotCardList!!)
            val merchantHotList = dataList.merchantList[2].merchants
            mutableMerHotCardList.addAll(merchantHotList!!)

            if (dataList.settingResponse != null && dataList.settingResponse!!.showBusTicket != null && dataList.settingResponse!!.showBusTicket!!) {
                mutableMerHotCardList.add(
                    MerchantVO(
                        9000,
                        "Bus Ticket",
                        "",
                        R.drawable.mpt,
                        1,
                        9000
                    )
                )
            }


            if (mutableMerHotCardList.isNotEmpty()) {
                mOperatorAdapter.setData(mutableMerHotCardList)

                merchantId = mutableMerHotCardList[0].id!!.toInt()
                onLoadingOperatorList()
            }
        }
    }

    override fun displayFailSuccessHome(message: String, code: Int) {
        progressLoading?.visibility = View.GONE
        buttonTopUp.isEnabled = true
        showErrorDialog(message)
    }

    /**
     * Passes invalid-session handling to Constants.switchInvalidSession with the host activity.
     */
    override fun mInvalidSession(message: String, code: Int) {
        Constants.switchInvalidSession(billActivity, message)
    }

    override fun showForceUpdate(errorVO: ErrorVO, code: Int) {
        showForceUpdateDialog(errorVO)
    }

    /**
     * A grid tap chooses the product item sold, as the spinner does, and shows its commission.
     */
    override fun onTapAmount(item: TopUpItemVO) {
        commissionAmount.visibility = View.VISIBLE
        commissionAmount.text = item.commissionAmount
        mProductItemId = item.id!!
        mTopUpName = item.name.toString()
    }

    /**
     * Spinner picks mirror onTapAmount. The placeholder (id -1) resets the chosen item and name
     * without touching the commission label, so a commission from an earlier pick stays visible.
     */
    private fun spinnerAmtSelect() {
        spAmount.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                val item = topUpAmtSpinnerAdapter.getItem(position)!!
                when (item.id) {
                    -1 -> {
                        mProductItemId = item.id!!
                        mTopUpName = item.name.toString()
                    }
                    else -> {
                        commissionAmount.visibility = View.VISIBLE
                        commissionAmount.text = item.commissionAmount
                        mProductItemId = item.id!!
                        mTopUpName = item.name.toString()

                    }
                }

            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }

        }
    }
    /**
     * The Range suppression covers getColumnIndex, which can return -1 for a missing column. Reads
     * every phone entry, sorted by display name ascending, into a new list and shows it in a
     * PhoneContactListDialog on the child fragment manager. Without READ_CONTACTS it only asks for
     * the permission, and the list is read on a later tap.
     */
    @SuppressLint("Range")
    private fun getContactList() {
        try {
            val hasReadContactPermission = ContextCompat.checkSelfPermission(billActivity.applicationContext, Manifest.permission.READ_CONTACTS)
            if (hasReadContactPermission == PackageManager.PERMISSION_GRANTED) {
                phoneContactList = mutableListOf()
                val phones =
                    billActivity.contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")
                // A null cursor throws here, and the outer catch ends the read with no dialog.
                while (phones!!.moveToNext()) {
                    val contactName =
                        phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                    val phoneNumber =
                        phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    val contactImagePath =
                        phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI))


                    val vo = PhoneContactVO(
                            contactName,
                            phoneNumber,
                            contactImagePath
                    )
                    phoneContactList.add(vo)
                }
                phones.close()
                if (mContactListDialog != null) {
                    // A dialog that is still added is left as is, so a second tap does not open
                    // another.
                    if (!mContactListDialog!!.isAdded) {
                        mContactListDialog =
                            PhoneContactListDialog(phoneContactList, this)
                        mContactListDialog!!.show(childFragmentManager, "Dialog")
                    }
                }
            } else {
                requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), BaseActivity.PERMISSIONS_REQUEST_READ_CONTACT)
            }
        } catch (exp: Exception) {
        }
    }

    /**
     * Puts the chosen contact's number into the phone field as it stands, with no reformatting.
     */
    override fun onTapContact(item: PhoneContactVO) {
        try {
            phoneNoEditText.setText("${item.phoneNumber}")
        } catch (exp: Exception) {
        }
    }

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
                        billActivity,
                        Manifest.permission.READ_CONTACTS
                    )
                } catch (exp: Exception) {
                }
            }
        }
    }
    /**
     * Shows one warning at a time: while the current dialog is added, a new message is dropped.
     */
    private fun showErrorDialog(message: String) {
        try {
            if (!mDialog.isAdded) {
                mDialog = AlertInformationDialog(getString(R.string.str_warning), message)
                mDialog.show(childFragmentManager, "Dialog")
                mDialog.isCancelable = false
            }
        } catch (exp: Exception) {
        }

    }
    /**
     * The lateinit guard gives isAdded an instance to read on the first call; as in
     * showErrorDialog, a dialog still added blocks a new one.
     */
    private fun showForceUpdateDialog(mErrorVO: ErrorVO) {
        if (!this::mForceUpdateDialog.isInitialized) mForceUpdateDialog = ForceUpdateDialog("Version Update", mErrorVO)
        try {
            if (!mForceUpdateDialog.isAdded) {
                mForceUpdateDialog = ForceUpdateDialog("Version Update", mErrorVO)
                mForceUpdateDialog.show(childFragmentManager, "Dialog")
                mForceUpdateDialog.isCancelable = false
            }
        } catch (exp: java.lang.Exception) {
        }
    }

    /**
     * Fixed operator list for the showOperator path; order matters because onLoadingHome takes the
     * first entry, id 4, as the starting merchant.
     */
    private fun generateOperatorData(): List<MerchantVO> {
        val list: MutableList<MerchantVO> = mutableListOf()
        list.add(
            MerchantVO(
                id = 4,
                name = "MPT",
                "",
                localImagePath = R.drawable.mpt_operator,
                1,
                1
            )
        )
        list.add(
            MerchantVO(
                id = 6,
                name = "Ooredoo",
                "",
                localImagePath = R.drawable.ooredoo_operator,
                1,
                1
            )
        )
        list.add(
            MerchantVO(
                id = 5,
                name = "ATOM",
                "",
                localImagePath = R.drawable.atom_operator,
                1,
                1
            )
        )
        list.add(
            MerchantVO(
                id = 7,
                name = "MyTel",
                "",
                localImagePath = R.drawable.mytel_operator,
                1,
                1
            )
        )
        list.add(
            MerchantVO(
                id = 9,
                name = "MECTel",
                "",
                localImagePath = R.drawable.mec_operator,
                1,
                1
            )
        )
        return list
    }

    /**
     * Operator tap: clears the product highlight and the chosen item and hides the sale block
     * before loading, so nothing picked under the previous operator can be submitted.
     */
    override fun onCategoryClickAction(categoryItem: MerchantVO) {
        productAdapter.mSelectedPosition = -1
        mProductItemId = -1
        isHasCategory(false)
        if (categoryItem!!.merchantType == 9000){
            goToBusTicket()
        }else{
            progressLoading?.visibility = View.VISIBLE
            merchantId = categoryItem.id!!.toInt()
            onLoadingOperatorList()
        }

    }

    /**
     * Opens the ticket web page under the url extra, with the agent id as saleAgentId and a fixed
     * saleAgentUserId of 1.
     */
    private fun goToBusTicket() {
        if (agent.toString() != "") {
            val intent = Intent(billActivity, BusTicketWebviewActivity::class.java)
            intent.putExtra("url", EndPoints.hostOverride("https://ticket.example/b2b_mobile_web/home.html") + "?saleAgentId=${agent}&saleAgentUserId=1")
            startActivity(intent)
        } else {
            Toast.makeText(billActivity, "Please check agent data ", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Product tap: records direct top-up mode, operator name and user guide, resets the
     * commission, sets phone row visibility and requests the product's items. A null
     * productUserGuideDocumentURL throws at the isNotEmpty check.
     */
    override fun onClickAction(product: ProductVO) {
        mDirectTopUp = product!!.isDirectTopup
        progressLoading?.visibility = View.VISIBLE
        mOperatorName = product.merchantName.toString()

        commissionAmount.visibility = View.GONE
        commissionAmount.text = "0 Ks"

        mUserGuideUrl = product.productUserGuideDocumentURL
        mTitleUserGuide = product.name

        if (mUserGuideUrl!!.isNotEmpty()){
            tvUserGuide.visibility = View.VISIBLE
        } else {
            tvUserGuide.visibility = View.GONE
        }

        // the phone number field is only shown for direct top-up products
        if (product.isDirectTopup == 1) {
            requireView().findViewById<RelativeLayout>(R.id.rlPhoneNumber).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlPhoneNumber).visibility = View.GONE
        }

        val mItemByProduct = GetProductItemsByProductIdRequest(product.id)
        operatorDetailViewModel.getProductItemsByProductId(
            agent.toLong(),
            session,
            mItemByProduct
        )
    }

    /**
     * Shared by every instance: the factories write agent, session and the merchant context here,
     * and the chosen item id and name stay set until a product load or operator tap resets them.
     */
    companion object {
        val PAGE_NUM = "PAGE_NUM"
        var agent = 0
        var session = ""
        var categoryList: ArrayList<Int> = ArrayList()
        /**
         * -1 means no amount chosen; reset on product load and operator tap, set by grid or
         * spinner picks.
         */
        var mProductItemId = -1
        var mTopUpName = ""
        private var merchantId: Int? = 0
        var showOperator = true

        /**
         * agentId and sessionId must be non-null, since !! throws otherwise. Sets the category
         * list and leaves showOperator and merchantId as earlier calls left them.
         */
        fun newInstance(category: ArrayList<Int>, agentId: Int?, sessionId: String?): BillPaymentFragment {
            agent = agentId!!
            session = sessionId!!
            categoryList = category

            return BillPaymentFragment(null)
        }

        /**
         * Forces the operator row on and leaves merchantId as it was.
         */
        fun newInstanceWithoutCategory(
            agentId: Int?, sessionId: String?, delegate: TopUpItemDelegate
        ): BillPaymentFragment {
            agent = agentId!!
            session = sessionId!!
            showOperator = true
            return BillPaymentFragment(delegate)
        }

        /**
         * showOperator defaults to false here, so the fragment loads mMerchantId's categories
         * directly.
         */
        fun newInstanceForBillPayment(
            agentId: Int?, sessionId: String?, mShowOperator: Boolean = false, mMerchantId: Int,
            delegate: TopUpItemDelegate): BillPaymentFragment {
            agent = agentId!!
            session = sessionId!!
            showOperator = mShowOperator
            merchantId = mMerchantId
            return BillPaymentFragment(delegate)
        }
    }

    /**
     * Property initializers and init blocks run in source order, so this block, placed last, sets
     * mDelegate after its null initializer; placed above that field, the delegate would be
     * overwritten with null.
     */
    init {
        mDelegate = delegate
    }

}
