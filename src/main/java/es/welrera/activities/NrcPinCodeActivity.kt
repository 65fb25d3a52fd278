/*
 * Collects a PIN code plus an NRC region, township, type and number from the signed-in agent and
 * submits them through NRCPinCodeViewModel, which answers through the NRCPinCodeView callbacks
 * below. onCreate asks for regions; showSuccessNRCRegion fills the region and type spinners and
 * asks for the first region's townships, and each later region pick asks again. The chosen IDs
 * live in fields that the spinner listeners update and the save button reads. Every request calls
 * showProgress and every callback calls hideProgress, so the form stays hidden while a call is
 * pending.
 */
package es.welrera.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatSpinner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.centerm.smartpos.aidl.sys.AidlDeviceManager

import es.welrera.R
import es.welrera.adapter.NrcRegionSpinnerAdapter
import es.welrera.adapter.NrcTownshipSpinnerAdapter
import es.welrera.adapter.NrcTypeSpinnerAdapter
import es.welrera.data.vos.NRCRegionVO
import es.welrera.data.vos.NRCRegionsRefVO
import es.welrera.data.vos.NRCStatusVO
import es.welrera.data.vos.NRCTownshipByRegionVO
import es.welrera.data.vos.NRCTownshipRefVO
import es.welrera.data.vos.UserAgentDataVO
import es.welrera.dialog.AlertInformationDialog
import es.welrera.mvp.views.NRCPinCodeView
import es.welrera.network.requests.NRCSetPinCodeRequest
import es.welrera.network.requests.NRCTownshipByRegionRequest
import es.welrera.network.responses.BaseResponse
import es.welrera.network.responses.NRCRegionResponse
import es.welrera.network.responses.NRCTownshipResponse
import es.welrera.util.Constants
import es.welrera.util.PreferenceUtils
import es.welrera.viewmodel.NRCPinCodeViewModel

import kotlinx.android.synthetic.main.activity_nrc_pin_code.*

class NrcPinCodeActivity : BaseActivity(), NRCPinCodeView {
    // Assigned in onCreate before any listener or callback can run; any use before that throws
    // UninitializedPropertyAccessException.
    private lateinit var mViewModel: NRCPinCodeViewModel
    // Placeholder instance that only gives showErrorDialog an isAdded check on the first error; it
    // is replaced each time a new dialog is shown.
    var mDialog: AlertInformationDialog =
        AlertInformationDialog("Information", "")
    // All three selections stay 0 until the region response or a spinner pick sets them, so a save
    // before data arrives sends 0s.
    private var selectedRegionID: Long = 0
    // Holds the NRC status code, not an id (see showSuccessNRCRegion), and is sent as
    // nrcStatusCode.
    private var selectedTypeID: Long = 0
    private var selectedTownshipID: Long = 0
    private var mNrcRegionSpinnerAdapter: NrcRegionSpinnerAdapter? = null
    private var mNrcTownshipSpinnerAdapter: NrcTownshipSpinnerAdapter? = null
    private var mNrcTypeSpinnerAdapter: NrcTypeSpinnerAdapter? = null
    // These lists are cleared and refilled in place, and the same list instance is handed to each
    // newly built adapter.
    private val mTypeList = mutableListOf<NRCStatusVO>()
    private val mRegionList = mutableListOf<NRCRegionsRefVO>()
    private val mNRCTownshipRefVO = mutableListOf<NRCTownshipRefVO>()
    // Read once from preferences; while null, no township or save request is sent and the loading
    // view is not shown for them.
    private var mUserAgentDataVO: UserAgentDataVO? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nrc_pin_code)

        //ViewModel
        mViewModel = ViewModelProvider(this).get(NRCPinCodeViewModel::class.java)
        // Registers this activity as the callback target, so results arrive in the show... methods
        // below.
        mViewModel.setViewNRCPinCode(this)
        //User Data
        mUserAgentDataVO = PreferenceUtils.getAgentUser()
        val myUser = mUserAgentDataVO
        // Without a stored user, the profile fields stay empty; with one, Glide falls back to
        // ic_profile while loading and on failure.
        if (myUser != null) {
            Glide.with(this)
                .load(myUser.profileImage)
                .placeholder(R.drawable.ic_profile)
                .error(R.drawable.ic_profile)
                .into(imgProfile)
            profile_name_edt.setText(myUser.name)
            profile_phone_edt.setText(myUser.phoneNo)
        }
        //NRC Regions
        mViewModel.getNrcRegion()
        showProgress()
        spNrcState.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The !! throws if the region adapter is null, which cannot happen here because
                // the spinner only gets an adapter in showSuccessNRCRegion. Setting that adapter
                // also fires this listener for position 0, so the first region's townships are
                // requested a second time.
                selectedRegionID = mNrcRegionSpinnerAdapter?.getRegionID(position)!!
                //Township
                val nrcByRegion = NRCTownshipByRegionRequest()
                nrcByRegion.region_id = selectedRegionID
                if (mUserAgentDataVO != null) {
                    val agentId = mUserAgentDataVO!!.agentId.toLong()
                    val token = mUserAgentDataVO!!.sessionId
                    mViewModel.getNrcByTownship(agentId, token, nrcByRegion)
                    showProgress()
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }
        spNrcTownship.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Township IDs come only from the adapter built in showSuccessNRCTownship.
                selectedTownshipID = mNrcTownshipSpinnerAdapter?.getTownshipID(position)!!
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }
        spNrcType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                selectedTypeID = mNrcTypeSpinnerAdapter?.getNRCTypeID(position)!!
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }
        // Builds the request from whatever the fields hold now, with no checks on the PIN or NRC
        // number in this method.
        btn_save.setOnClickListener {
            val setPin = NRCSetPinCodeRequest()
            setPin.pinCode = profile_pin_code_edt.text.toString()
            setPin.nrcRegionId = selectedRegionID
            setPin.nrcTownshipId = selectedTownshipID
            setPin.nrcStatusCode = selectedTypeID
            setPin.nrcNumber = nrc_number_edt.text.toString()
            setPin.pinCode = profile_pin_code_edt.text.toString()

            if (mUserAgentDataVO != null) {
                val agentId = mUserAgentDataVO!!.agentId.toLong()
                val token = mUserAgentDataVO!!.sessionId
                mViewModel.setPinCode(agentId, token, setPin)
                showProgress()
            }
        }
    }

    // Back does nothing, so the only exit shown here is finish after a successful save.
    override fun onBackPressed() {
        //Ignore
    }

    override fun onDeviceConnected(deviceManager: AidlDeviceManager?) {
    }

    // Safe calls and the catch keep a missing layout view from crashing; any exception is
    // discarded.
    private fun showProgress() {
        try {
            val main = findViewById<ConstraintLayout>(R.id.main_container)
            main?.visibility = View.GONE
            val loading = findViewById<View>(R.id.vp_nrc_Loading)
            loading?.visibility = View.VISIBLE

        } catch (e: Exception) {

        }
    }

    private fun hideProgress() {
        try {
            val main = findViewById<ConstraintLayout>(R.id.main_container)
            main?.visibility = View.VISIBLE
            val loading = findViewById<View>(R.id.vp_nrc_Loading)
            loading?.visibility = View.GONE
        } catch (e: Exception) {

        }
    }

    // Both lists are cleared first so a repeated response does not duplicate entries. Example:
    // regions [id 7, id 9] set selectedRegionID to 7, request townships for 7 and keep the form
    // hidden until that reply.
    override fun showSuccessNRCRegion(response: NRCRegionResponse) {
        hideProgress()
        mTypeList.clear()
        mRegionList.clear()
        if (response.data != null) {
            // Unchecked cast: data of another type throws ClassCastException.
            val mRegionVO = response.data as NRCRegionVO
            //Region
            if (mRegionVO.nrcRegionsRef != null) {
                for (i in 0 until mRegionVO.nrcRegionsRef!!.size) {
                    mRegionList.add(mRegionVO.nrcRegionsRef!![i])
                    if (i == 0) {
                        selectedRegionID = mRegionVO.nrcRegionsRef!![i].id

                        //Township
                        val nrcByRegion = NRCTownshipByRegionRequest()
                        nrcByRegion.region_id = selectedRegionID
                        if (mUserAgentDataVO != null) {
                            val agentId = mUserAgentDataVO!!.agentId.toLong()
                            val token = mUserAgentDataVO!!.sessionId
                            mViewModel.getNrcByTownship(agentId, token, nrcByRegion)
                            showProgress()
                        }
                    }
                }
                mNrcRegionSpinnerAdapter =
                    NrcRegionSpinnerAdapter(
                        this,
                        mRegionList
                    )
                val spinnerCountries = findViewById<AppCompatSpinner>(R.id.spNrcState)
                spinnerCountries?.adapter = mNrcRegionSpinnerAdapter
            }
            //Type
            if (mRegionVO.nrcStatus != null) {
                for (i in 0 until mRegionVO.nrcStatus!!.size) {
                    mTypeList.add(mRegionVO.nrcStatus!![i])
                    if (i == 0) {
                        // The first type's code becomes the default, matching the spinner's
                        // initial position 0.
                        selectedTypeID = mRegionVO.nrcStatus!![i].code
                    }
                }

                mNrcTypeSpinnerAdapter =
                    NrcTypeSpinnerAdapter(
                        this,
                        mTypeList
                    )
                val spinnerCountries = findViewById<AppCompatSpinner>(R.id.spNrcType)
                spinnerCountries?.adapter = mNrcTypeSpinnerAdapter
            }

        }
    }

    override fun showFailNRCRegion(message: String, code: Int) {
        hideProgress()
        showErrorDialog(message)
    }

    // The old townships are dropped even if the new data is null, but selectedTownshipID keeps its
    // old value until the spinner listener fires for the new adapter.
    override fun showSuccessNRCTownship(response: NRCTownshipResponse) {
        hideProgress()
        mNRCTownshipRefVO.clear()
        if (response.data != null) {
            //Township
            val mTownshipVO = response.data as NRCTownshipByRegionVO
            if (mTownshipVO.nrcTownshipsRef != null) {
                for (i in 0 until mTownshipVO.nrcTownshipsRef!!.size) {
                    mNRCTownshipRefVO.add(mTownshipVO.nrcTownshipsRef!![i])
                }

                mNrcTownshipSpinnerAdapter =
                    NrcTownshipSpinnerAdapter(
                        this,
                        mNRCTownshipRefVO
                    )
                val spinnerCountries = findViewById<AppCompatSpinner>(R.id.spNrcTownship)
                spinnerCountries?.adapter = mNrcTownshipSpinnerAdapter
            }
        }
    }

    override fun mInvalidSession(message: String, code: Int) {
        hideProgress()
        // Session expiry handling is delegated to Constants.switchInvalidSession.
        Constants.switchInvalidSession(this, message)
    }

    override fun showFailNRCTownship(message: String, code: Int) {
        hideProgress()
        showErrorDialog(message)
    }

    override fun showSuccessSetPinCode(response: BaseResponse) {
        hideProgress()
        Toast.makeText(this, response.message.toString(), Toast.LENGTH_SHORT).show()
        // Closing the screen is the only way out, since onBackPressed is ignored.
        this.finish()
    }

    override fun showFailSetPinCode(message: String, code: Int) {
        hideProgress()
        showErrorDialog(message)
    }

    override fun getMyContext(): Context {
        // Returns the application context, not the activity, so it cannot host dialogs or themed
        // views.
        return this.applicationContext
    }

    // Shows at most one dialog at a time: while the current one is added, later messages are
    // dropped. Any exception from showing it is discarded.
    private fun showErrorDialog(message: String) {
        try {
            if (!mDialog.isAdded ) {
                val warning = getString(R.string.str_warning)
                mDialog =
                    AlertInformationDialog(warning, message)
                mDialog.show(supportFragmentManager, "Dialog")
                // isCancelable is set after show, so back and outside taps cannot dismiss the
                // warning.
                mDialog.isCancelable = false
            }

        } catch (e: Exception) {

        }
    }

    companion object {
        fun newIntent(context: Context) = Intent(context, NrcPinCodeActivity::class.java)
    }
}
