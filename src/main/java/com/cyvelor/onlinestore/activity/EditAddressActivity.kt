/*
 * An activity screen for editing one saved delivery address. onCreate binds the view model with
 * this activity as its callback view, fills the form from the address passed in the intent under
 * "data", and then requests the states. The view model answers through showStateList,
 * showTownshipList, editDeliveryAddressResponse or one of the error callbacks. Choosing a state
 * fetches that state's townships, and the save request combines the text fields with the selected
 * state and township ids and the coordinates held in fields. A loading dialog is shown before the
 * state and save requests and dismissed in every callback.
 */
package com.cyvelor.onlinestore.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.adapter.SpinnerStateAdapter
import com.cyvelor.onlinestore.adapter.SpinnerTownshipAdapter
import com.cyvelor.onlinestore.models.DeliveryAddressVO
import com.cyvelor.onlinestore.models.StateVO
import com.cyvelor.onlinestore.models.TownshipVO
import com.cyvelor.onlinestore.network.request.EditAddressRequest
import com.cyvelor.onlinestore.network.request.TownshipRequest
import com.cyvelor.onlinestore.network.response.EditAddressResponse
import com.cyvelor.onlinestore.network.response.StatesResponse
import com.cyvelor.onlinestore.network.response.TownshipResponse
import com.cyvelor.onlinestore.utils.PreferenceUtil
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.view.EditAddressView
import com.cyvelor.onlinestore.viewmodel.EditAddressViewModel

class EditAddressActivity : BaseActivity(), EditAddressView {

    /**
     * One dialog instance serves every request. hideLoading dismisses it only if it is showing, so
     * callbacks that had no matching showLoading, such as the township reply, can still call it.
     */
    private val progressBar: ProgressBarLoading = ProgressBarLoading()

    private lateinit var mViewModel: EditAddressViewModel

    private var mStateList: MutableList<StateVO> = mutableListOf()

    /**
     * -1 means no id is known yet, and the spinner callbacks then skip preselecting. The value
     * comes from the passed address and is later overwritten by spinner selections.
     */
    private var mStateId:Long=-1L
    private var mTownshipId:Long=-1L

    private lateinit var spnStateAdapter: SpinnerStateAdapter
    private lateinit var spnTownshipAdapter: SpinnerTownshipAdapter

    /**
     * The save request reads these, not the latitude and longitude text fields. They start as
     * the passed address's position, and onActivityResult replaces them with a picked one.
     */
    private var mLatitude: Double = 0.0
    private var mLongitude: Double = 0.0

    /**
     * Stays 0 when no address is passed, and is sent unchanged as the request id.
     */
    private var mAddressId: Long = 0

    companion object {
        /**
         * No "data" extra is added here, so the caller must put the DeliveryAddressVO under that
         * key itself. Without it the form stays empty, the ids stay at -1, and the address id
         * stays 0.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, EditAddressActivity::class.java)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_address)
        // initLayout must run first because mViewModel is lateinit, and loadStateList would
        // otherwise throw UninitializedPropertyAccessException. fillAddressData also runs before
        // loadStateList, so the stored state and township ids are ready to preselect when the
        // lists arrive.
        initLayout()
        fillAddressData()
        findViewById<AppCompatTextView>(R.id.tv_toolbarTitle).text = this.resources.getString(R.string.str_edit_address)
        loadStateList()
        clickEvents()
    }

    private fun fillAddressData() {
        val data = intent.getSerializableExtra("data") as DeliveryAddressVO?
        if(data!=null) {
            findViewById<AppCompatEditText>(R.id.et_address_title).setText(data.title)
            findViewById<AppCompatEditText>(R.id.et_profile_address).setText(data.address)
            findViewById<AppCompatEditText>(R.id.et_contact_no).setText(data.contactNo)
            findViewById<AppCompatEditText>(R.id.et_latitude).setText(data.latitude.toString())
            findViewById<AppCompatEditText>(R.id.et_longitude).setText(data.longitude.toString())
            // The !! operators throw NullPointerException if the passed address lacks a stateId,
            // townshipId or id.
            mStateId=data.stateId!!
            mTownshipId=data.townshipId!!
            mAddressId=data.id!!
            // Saving without picking a new position keeps the stored one.
            mLatitude=data.latitude
            mLongitude=data.longitude
        }
    }

    private fun loadStateList() {
        showLoading()
        mViewModel.loadAllState()
    }

    /**
     * When no user or no customer id is stored, nothing is sent and no message appears, so tapping
     * save does nothing. The latitude and longitude text fields are never read here.
     */
    private fun callEditAddressApi() {
        val user = PreferenceUtil.getUser()
        val customerId = user?.customerId
        if (user != null && customerId != null) {
            showLoading()
            val editAddressRequest = EditAddressRequest()
            editAddressRequest.id = mAddressId
            editAddressRequest.title = findViewById<AppCompatEditText>(R.id.et_address_title).text.toString()
            editAddressRequest.address = findViewById<AppCompatEditText>(R.id.et_profile_address).text.toString()
            editAddressRequest.townshipId=mTownshipId
            editAddressRequest.stateId=mStateId
            editAddressRequest.customerId=customerId
            editAddressRequest.latitude=mLatitude
            editAddressRequest.longitude=mLongitude
            editAddressRequest.contactNo=findViewById<AppCompatEditText>(R.id.et_contact_no).text.toString()
            mViewModel.editAddress(editAddressRequest)
        }

    }

    private fun initLayout() {
        mViewModel = ViewModelProvider(this).get(EditAddressViewModel::class.java)
        mViewModel.setView(this)
    }

    private fun clickEvents() {
        findViewById<MaterialTextView>(R.id.btn_close).setOnClickListener {
            finish()
        }
        findViewById<Toolbar>(R.id.toolbar_with_title).setOnClickListener {
            finish()
        }

        // The picked location comes back in onActivityResult
        findViewById<LinearLayout>(R.id.linear_location).setOnClickListener {
            startActivityForResult(GetLocationActivity.newIntent(this), 1661)
        }
        findViewById<MaterialButton>(R.id.btn_save).setOnClickListener {
            callEditAddressApi()
        }
    }

    override fun showStateList(response: StatesResponse) {
        hideLoading()
        if (response.data?.stateList != null) {
            mStateList = response.data!!.stateList!!
            spnStateAdapter = SpinnerStateAdapter(this, mStateList)

            findViewById<AppCompatSpinner>(R.id.sp_state).adapter = spnStateAdapter
            // getPositionById maps the stored id to an adapter index. For example, if it returns
            // 3, the fourth state is shown.
            if(mStateId!=-1L) {
                findViewById<AppCompatSpinner>(R.id.sp_state).setSelection(spnStateAdapter.getPositionById(mStateId))
            }
            // The listener is attached after preselecting. The spinner reports its current
            // selection once it is laid out, and that report calls getTownshipByState for the
            // preselected state, or for the first state when no id is known. This is how townships
            // load without a tap.
            findViewById<AppCompatSpinner>(R.id.sp_state).onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Picking another state replaces mStateId but leaves mTownshipId holding
                        // the previous township. showTownshipList then tries to preselect that id
                        // in the new list.
                        mStateId = mStateList[position].id!!
                        getTownshipByState(mStateId)
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {

                    }

                }
        }
    }

    override fun editDeliveryAddressResponse(response: EditAddressResponse) {
        hideLoading()
        // The screen closes after any success response, and no result is passed back to the
        // caller.
        Toast.makeText(this, response.responseMessage.toString(), Toast.LENGTH_SHORT).show()
        finish()
    }


    /**
     * No showLoading is called here, so the township request runs without the dialog.
     */
    private fun getTownshipByState(stateId: Long) {
        val townshipRequest = TownshipRequest()
        townshipRequest.stateId=stateId
        mViewModel.loadTownship(townshipRequest)
    }

    override fun showTownshipList(response: TownshipResponse) {
        hideLoading()
        if (response.data != null) {
            // Unlike the state reply, only data is null-checked here. A reply with data but no
            // township list throws NullPointerException.
            val townshipList: List<TownshipVO> = response.data!!.townshipList!!
            spnTownshipAdapter = SpinnerTownshipAdapter(this, townshipList)
            findViewById<AppCompatSpinner>(R.id.sp_township).adapter=spnTownshipAdapter
            // The township spinner reports its selection once it is laid out, as the state spinner
            // does. That callback sets mTownshipId to the shown township even when the stored id
            // was not found.
            if(mTownshipId!=-1L) {
                findViewById<AppCompatSpinner>(R.id.sp_township).setSelection(spnTownshipAdapter.getPositionById(mTownshipId))
            }
            findViewById<AppCompatSpinner>(R.id.sp_township).onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Reads from the list captured by this closure, so the ids always match
                        // the adapter that the spinner currently holds.
                        mTownshipId = townshipList[position].id!!
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {

                    }

                }
        }
    }

    /**
     * The error callbacks dismiss the dialog and keep the screen open, so the user can retry
     * saving.
     */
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

    override fun showNetworkFailed() {
        hideLoading()
        val title = getString(R.string.str_network_error)
        val description = getString(R.string.no_internet_description)
        showErrorDialog(title, description)
    }

    private fun hideLoading() {
        if (progressBar.dialog.isShowing)
            progressBar.dialog.dismiss()
    }

    private fun showLoading() {
        progressBar.show(this, getString(R.string.str_loading))
    }


    /**
     * 1661 matches the request code used for GetLocationActivity in clickEvents. Missing "lat" or
     * "long" extras fall back to 0.0.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1661 && resultCode == Activity.RESULT_OK && data != null) {
            val latitude = data.getDoubleExtra("lat", 0.0)
            val longitude = data.getDoubleExtra("long", 0.0)
            mLatitude = latitude
            mLongitude= longitude

            // The fields display six decimals, for example 16.8661 shows as 16.866100. mLatitude
            // and mLongitude keep the full value that the save request uses.
            findViewById<AppCompatEditText>(R.id.et_latitude).setText(String.format("%.6f",mLatitude))
            findViewById<AppCompatEditText>(R.id.et_longitude).setText(String.format("%.6f",mLongitude))

        }

    }
}
