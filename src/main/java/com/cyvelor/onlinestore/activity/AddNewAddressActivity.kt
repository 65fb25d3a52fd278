/*
 * Lets the user enter a new delivery address and submit it. On creation it binds the view model,
 * asks it for the states, and wires up the buttons. The returned states fill a spinner. Picking a
 * state stores its id and asks for that state's townships, which fill a second spinner whose
 * selection stores the township id. A location picker started for a result supplies latitude and
 * longitude. Save packs the text fields, the stored ids and the coordinates into one request, and
 * the view callbacks hide the loading dialog before showing the outcome.
 */
package com.cyvelor.onlinestore.activity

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
import com.cyvelor.onlinestore.models.StateVO
import com.cyvelor.onlinestore.models.TownshipVO
import com.cyvelor.onlinestore.network.request.AddDeliveryAddressRequest
import com.cyvelor.onlinestore.network.request.TownshipRequest
import com.cyvelor.onlinestore.network.response.AddDeliveryAddressResponse
import com.cyvelor.onlinestore.network.response.StatesResponse
import com.cyvelor.onlinestore.network.response.TownshipResponse
import com.cyvelor.onlinestore.utils.PreferenceUtil
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.view.AddNewAddressView
import com.cyvelor.onlinestore.viewmodel.AddNewAddressViewModel

class AddNewAddressActivity : BaseActivity(), AddNewAddressView {

    private lateinit var mViewModel: AddNewAddressViewModel
    private val progressBar = ProgressBarLoading()
    /**
     * Both ids stay 0 until a spinner reports a selection, and callAddDeliveryAddress sends
     * whatever value they hold at that moment.
     */
    private var stateId: Long = 0
    private var townshipId: Long = 0
    private lateinit var spnTownshipAdapter: SpinnerTownshipAdapter
    private lateinit var spnStateAdapter: SpinnerStateAdapter
    /**
     * Replaced by the server list in showStateList; the state listener looks up the picked state
     * here by spinner position.
     */
    private var mStateList: List<StateVO>? = ArrayList()
    /**
     * Both coordinates remain 0.0 until the location picker returns, and they are sent as they
     * are.
     */
    private var mLatitude = 0.0
    private var mLongitude = 0.0

    companion object {

        /**
         * Builds a plain explicit intent; the screen needs no extras to start.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, AddNewAddressActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_address)
        // This must run before loadStateList, because mViewModel is lateinit and reading it
        // earlier throws.
        initLayout()

        findViewById<AppCompatTextView>(R.id.tv_toolbarTitle).text =
            resources.getString(R.string.str_add_new_address)

        loadStateList()
        clickEvents()
    }

    private fun loadStateList() {
        showLoading()
        mViewModel.loadAllState()
    }

    private fun callAddDeliveryAddress() {
        val mUser = PreferenceUtil.getUser()

        // With no stored customer, save returns silently: no loading dialog is shown and no
        // request is sent.
        if (mUser?.customerId == null) return

        showLoading()
        val request = AddDeliveryAddressRequest()
        request.title = findViewById<AppCompatEditText>(R.id.et_address_title).text.toString()
        request.address = findViewById<AppCompatEditText>(R.id.et_profile_address).text.toString()
        request.townshipId = townshipId
        request.stateId = stateId
        // customerId was checked for null just above, so the !! here repeats that check rather
        // than adding a new one.
        request.customerId = mUser.customerId!!
        request.latitude = mLatitude
        request.longitude = mLongitude
        request.contactNo = findViewById<AppCompatEditText>(R.id.et_contact_no).text.toString()

        mViewModel.addNewAddress(request)
    }

    private fun initLayout() {
        mViewModel = ViewModelProvider(this)[AddNewAddressViewModel::class.java]
        mViewModel.setView(this)
    }

    private fun clickEvents() {
        findViewById<MaterialTextView>(R.id.btn_close).setOnClickListener {
            finish()
        }
        findViewById<Toolbar>(R.id.toolbar_with_title).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.linear_location).setOnClickListener {
            // The request code 1661 must match the one tested in onActivityResult, or the picked
            // location is ignored.
            startActivityForResult(
                GetLocationActivity.newIntent(this@AddNewAddressActivity),
                1661
            )
        }
        findViewById<MaterialButton>(R.id.btn_save).setOnClickListener {
            callAddDeliveryAddress()
        }
    }

    override fun showStateList(response: StatesResponse) {
        hideLoading()

        // If the list is null, the state spinner stays empty and no townships are ever requested.
        if (response.data?.stateList != null) {
            mStateList = response.data!!.stateList
            spnStateAdapter =
                SpinnerStateAdapter(this@AddNewAddressActivity, mStateList!!)
            findViewById<AppCompatSpinner>(R.id.sp_state).adapter = spnStateAdapter
            findViewById<AppCompatSpinner>(R.id.sp_state).onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {

                    override fun onItemSelected(
                        adapterView: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Android reports the first item as selected once an adapter is set, so
                        // the first state's townships load without any user input.
                        stateId = mStateList!![position].id!!
                        getTownshipByState(stateId)
                    }

                    override fun onNothingSelected(p0: AdapterView<*>?) {

                    }
                }
        }
    }

    override fun addDeliveryAddressResponse(response: AddDeliveryAddressResponse) {
        hideLoading()
        // The screen closes after any success callback, whatever message the server returned.
        Toast.makeText(this, response.responseMessage.toString(), Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * No loading dialog is shown here. showTownshipList still calls hideLoading, which does
     * nothing when the dialog is already closed.
     */
    private fun getTownshipByState(stateId: Long) {
        val request = TownshipRequest()
        request.stateId = stateId

        mViewModel.loadTownship(request)
    }

    override fun showTownshipList(response: TownshipResponse) {
        hideLoading()
        if (response.data != null) {
            val mTownshipList: List<TownshipVO>? = response.data?.townshipList
            // The listener below captures this local list, so each new response replaces the
            // adapter and the lookup list together.
            spnTownshipAdapter = SpinnerTownshipAdapter(this, mTownshipList!!)
            findViewById<AppCompatSpinner>(R.id.sp_township).adapter = spnTownshipAdapter
            findViewById<AppCompatSpinner>(R.id.sp_township).onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {

                    override fun onItemSelected(
                        adapterView: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Only updated by a selection. After a state change it holds the previous
                        // township's id until the new adapter reports its first item.
                        townshipId = mTownshipList[position].id!!
                    }

                    override fun onNothingSelected(p0: AdapterView<*>?) {

                    }
                }
        }
    }

    /**
     * The loading dialog is hidden first so that the error dialog is not covered. The screen stays
     * open, so the user can press save again.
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

    private fun hideLoading() {
        // The isShowing check lets several callbacks call this without dismissing an already
        // closed dialog.
        if (progressBar.dialog.isShowing) progressBar.dialog.dismiss()
    }

    private fun showLoading() {
        progressBar.show(this@AddNewAddressActivity, getString(R.string.str_loading))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or a result with no data leaves the earlier coordinates in place.
        if (requestCode == 1661 && resultCode == RESULT_OK && data != null) {
            // If an extra is missing, getDoubleExtra returns the 0.0 default instead of throwing.
            mLatitude = data.getDoubleExtra("lat", 0.0)
            mLongitude = data.getDoubleExtra("long", 0.0)
            data.getStringExtra("address")

            // Update UI with location data
            val latText = String.format("%.6f", mLatitude)
            val longText = String.format("%.6f", mLongitude)

            findViewById<AppCompatEditText>(R.id.et_latitude).setText(latText)
            findViewById<AppCompatEditText>(R.id.et_longitude).setText(longText)
        }
    }
}
