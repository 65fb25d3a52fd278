/*
 * Shows the signed-in customer's delivery addresses in a vertical list and lets the user edit one,
 * delete one, mark one as primary or pick one to hand back to the caller. Taps arrive from
 * MyAddressAdapter through the MyAddressDelegate methods, which store the chosen item in a field
 * and ask MyAddressViewModel for the matching request. The view model answers through the
 * MyAddressView callbacks, which dismiss the loading dialog and update the adapter or reload the
 * list. The list is fetched again on every onResume, so changes made in the add and edit screens
 * show up when the user returns.
 */
package com.cyvelor.onlinestore.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.adapter.MyAddressAdapter
import com.cyvelor.onlinestore.delegate.MyAddressDelegate
import com.cyvelor.onlinestore.dialogs.ConfirmationDialog
import com.cyvelor.onlinestore.models.DeliveryAddressVO
import com.cyvelor.onlinestore.network.request.AddressDeleteRequest
import com.cyvelor.onlinestore.network.request.GetDeliveryAddressRequest
import com.cyvelor.onlinestore.network.request.SetPrimaryAddressRequest
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.GetAllDeliveryAddressResponse
import com.cyvelor.onlinestore.network.response.SetPrimaryAddressResponse
import com.cyvelor.onlinestore.utils.PreferenceUtil
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.view.MyAddressView
import com.cyvelor.onlinestore.viewmodel.MyAddressViewModel

class MyAddressActivity : BaseActivity(), MyAddressDelegate, MyAddressView {

    /**
     * Read from the "isFromCheckout" extra and passed to the adapter's constructor, so it must be
     * set before initLayout runs; false when the extra is absent.
     */
    private var mIsFromCheckout: Boolean = false
    private var mPosition: Int = 0
    private lateinit var mViewModel: MyAddressViewModel
    private lateinit var myAddressAdapter: MyAddressAdapter
    /**
     * Starts empty, so the list shows nothing until the first fetch returns.
     */
    private var address=ArrayList<DeliveryAddressVO>()
    /**
     * Kept so deleteAddress can remove this same item from the adapter once the server replies.
     */
    private var mDeleteAddressVO: DeliveryAddressVO? = null
    /**
     * The address the user tapped to make primary; its id goes into the SetPrimaryAddressRequest.
     */
    private var mDeliveryAddressVO: DeliveryAddressVO? = null

    private val progressBar = ProgressBarLoading()

    companion object {
        const val REQUEST_CODE=1662
        fun newIntent(context: Context): Intent {
            return Intent(context, MyAddressActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myaddress)
        mViewModel = ViewModelProvider(this).get(MyAddressViewModel::class.java)
        // Registers this activity as the view, so results come back through the MyAddressView
        // callbacks below.
        mViewModel.setView(this)
        findViewById<AppCompatTextView>(R.id.tv_toolbarTitle).setText(resources.getString(R.string.str_my_address))
        findViewById<Toolbar>(R.id.toolbar_with_title).setOnClickListener {
            finish()
        }
        mIsFromCheckout = intent.getBooleanExtra("isFromCheckout",false)
        initLayout()
        findViewById<AppCompatTextView>(R.id.tv_add_new_address).setOnClickListener {
            startActivity(AddNewAddressActivity.newIntent(this))
        }
    }

    /**
     * Loading here rather than in onCreate also covers returning from AddNewAddressActivity or
     * EditAddressActivity.
     */
    override fun onResume() {
        super.onResume()
        getAddressList()
    }

    private fun initLayout() {
        myAddressAdapter = MyAddressAdapter(this, this, mIsFromCheckout)
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_myaddress).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rv_myaddress).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rv_myaddress).adapter = myAddressAdapter
        myAddressAdapter.setNewData(address)
    }

    override fun onTapEditAddress(item: DeliveryAddressVO) {
        val intent = EditAddressActivity.newIntent(this)
        intent.putExtra("data",item)
        startActivity(intent)

    }

    override fun onTapSetPrimaryAddress(position: Int, item: DeliveryAddressVO) {
        mPosition=position
        mDeliveryAddressVO = item
        setPrimaryAddress()
    }

    override fun onTapDeleteAddress(item: DeliveryAddressVO) {
        // The item is stored and the delete sent only on the positive button, so cancelling leaves
        // mDeleteAddressVO and the list unchanged.
        ConfirmationDialog(
            getString(R.string.str_confirmation),
            getString(R.string.str_delete_confirmation),
            onPositiveClicked = {
                mDeleteAddressVO=item
                deleteDeliveryAddress()

            }
        ).show(supportFragmentManager, "DeleteAddress")
    }

    /**
     * Returns the chosen address to the caller as the "address" extra with RESULT_OK, then closes
     * the screen.
     */
    override fun onTapSelectAddress(item: DeliveryAddressVO) {
        val intent = Intent().putExtra("address",item)
        setResult(Activity.RESULT_OK,intent)
        finish()
    }

    /**
     * Sends nothing and shows no loading dialog when no user is stored; the !! throws if the
     * stored user has no customerId.
     */
    private fun getAddressList() {
        val request = GetDeliveryAddressRequest()
        val user = PreferenceUtil.getUser()
        user?.let {
            showLoading()
            request.customerId = user.customerId!!
            mViewModel?.loadDeliveryAddressList(request)
        }
    }

    /**
     * Builds a list holding only the stored item's id, or an empty list if that item or its id is
     * null.
     */
    private fun deleteDeliveryAddress() {

        val request = AddressDeleteRequest()
        val addressIdList: MutableList<Long> = ArrayList()
        mDeleteAddressVO?.id?.let {
            addressIdList.add(it)
        }
        request.addressIdList = addressIdList

        mViewModel?.loadDeliveryAddressDelete(request)
    }

    private fun setPrimaryAddress() {

        val user = PreferenceUtil.getUser()
        user?.let {
            showLoading()
            val request = SetPrimaryAddressRequest(user.customerId, mDeliveryAddressVO?.id)
            mViewModel?.setPrimaryAddress(request)
        }

    }

    /**
     * A null data field leaves the current list on screen.
     */
    override fun deliveryAddressList(response: GetAllDeliveryAddressResponse) {
        hideLoading()
        response.data?.let {
            myAddressAdapter.setNewData(it)
        }
    }

    /**
     * Shows the server's message, then drops the stored item from the adapter without fetching the
     * list again.
     */
    override fun deleteAddress(response: BaseResponse) {
        hideLoading()
        Toast.makeText(this, response.responseMessage.toString(), Toast.LENGTH_SHORT).show()
        mDeleteAddressVO?.let {
            myAddressAdapter.removeData(it)
        }
    }

    /**
     * Reloads the whole list instead of editing the adapter locally, so the primary marking comes
     * from the server.
     */
    override fun setPrimaryAddressResponse(response: SetPrimaryAddressResponse) {
        hideLoading()
        Toast.makeText(this,response.responseMessage.toString(),Toast.LENGTH_SHORT).show()
        getAddressList()
    }


    /**
     * Each failure callback dismisses the loading dialog first, so it never stays over the error
     * dialog.
     */
    override fun showError(message: String, code: Int) {
        hideLoading()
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

    /**
     * Checks isShowing so callbacks can call this whether or not a loading dialog is open.
     */
    private fun hideLoading() {
        if (progressBar.dialog.isShowing) progressBar.dialog.dismiss()

    }

    private fun showLoading() {
        progressBar.show(this, getString(R.string.str_loading))
    }
}
