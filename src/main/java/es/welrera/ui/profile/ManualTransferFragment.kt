/*
 * Runs a manual transfer screen where the user enters a phone number, picks one from
 * ContactListActivity or picks one from a device-contacts dialog, then checks it through
 * QrCheckViewModel. Tapping transfer sends a QrCheckRequest built from the field text and the
 * agent and session ids held in ScanFragment, and shows the loading view. The view model answers
 * through showQRSuccess or showQRFailed: both hide the loading view, and success opens
 * BalanceTransferActivity while failure shows a warning dialog. onAttach must run before
 * onCreateView, because the click handlers and callbacks use the activity field it sets.
 */
package es.welrera.ui.profile

import android.Manifest
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import es.welrera.R
import es.welrera.activities.BalanceTransferActivity
import es.welrera.activities.BaseActivity
import es.welrera.activities.ContactListActivity
import es.welrera.activities.MainActivity
import es.welrera.data.vos.PhoneContactVO
import es.welrera.delegates.PhoneContactDelegate
import es.welrera.dialog.AlertInformationDialog
import es.welrera.dialog.PhoneContactListDialog
import es.welrera.mvp.views.QrCheckView
import es.welrera.network.requests.QrCheckRequest
import es.welrera.network.responses.QrCheckResponse
import es.welrera.viewmodel.QrCheckViewModel

import kotlinx.android.synthetic.main.fragment_manual_transfer.view.*

class ManualTransferFragment : Fragment(), QrCheckView,PhoneContactDelegate {

    lateinit var activity: MainActivity
    // showErrorDialog swaps this for a new dialog only when the current one is not added, so a
    // second error that arrives while a dialog is showing is dropped.
    var mDialog = AlertInformationDialog("Information", "")
    private var mContactListDialog: PhoneContactListDialog?=null
    private var phoneContactList : MutableList<PhoneContactVO> = mutableListOf()

    // The transfer tap sets this from the field text, and a successful check then overwrites it
    // with the phone number returned by the server.
    var mPhoneNo = ""
    private lateinit var mView: View
    private var qrCheckViewModel : QrCheckViewModel? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any host that is not a MainActivity makes this cast throw a ClassCastException.
        activity = context as MainActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_manual_transfer, container, false)
        mContactListDialog = PhoneContactListDialog(phoneContactList,this)

        // Scoped to this fragment, and it registers the fragment as the callback view. Both must
        // happen before onClicks, because the transfer handler dereferences the model with !!.
        qrCheckViewModel = ViewModelProvider(this).get(QrCheckViewModel::class.java)
        qrCheckViewModel!!.setViewQRCheck(this)

        // Tapping the end drawable empties the field and hides the clear image; the watcher below
        // would hide it anyway once the text is empty.
        mView.edittxtPhoneNo.onDrawableEndClick {
            mView.edittxtPhoneNo.setText("")
            mView.clearImg.visibility = View.GONE
        }
        mView.vpLoading.visibility = View.GONE

        onClicks()
        mView.edittxtPhoneNo.addTextChangedListener(object : TextWatcher {
            // The clear image is visible only while the field holds at least one character, so
            // every setText("") elsewhere also hides it.
            override fun onTextChanged(phoneno: CharSequence, start: Int, before: Int, count: Int) {

                if (phoneno.length > 0) {
                    mView.clearImg.visibility = View.VISIBLE
                } else {
                    mView.clearImg.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(phoneno: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        return mView
    }

    private fun onClicks(){
        mView.bt_transfer.setOnClickListener {
            mPhoneNo = mView.edittxtPhoneNo.text.toString()
            // The agent id is widened to Long, and the request carries the raw field text with a
            // fixed second value of 1. The loading view stays visible until showQRSuccess or
            // showQRFailed hides it.
            qrCheckViewModel!!.checkingQRRresulst(ScanFragment.mAgentId.toLong(), ScanFragment.mSessionId,
                QrCheckRequest(mView.edittxtPhoneNo.text.toString(), 1))
            mView.vpLoading.visibility = View.VISIBLE
        }
        mView.clearImg.setOnClickListener {
            mView.edittxtPhoneNo.setText("")
        }
        mView.iv_contact_list.setOnClickListener{
            // The picked number comes back through onActivityResult, matched on
            // CONTACT_REQUEST_CODE.
            startActivityForResult(ContactListActivity.newIntent(activity,1),
                CONTACT_REQUEST_CODE
            )
        }
    }

    override fun showQRSuccess(response: QrCheckResponse) {
        try{
            // A null data, phoneNo or agentName throws into the catch below. Then the loading
            // view is hidden and an error dialog is shown instead of the transfer screen.
            mPhoneNo = response.data!!.phoneNo!!
            val mAgentName = response.data!!.agentName!!
            mView.vpLoading.visibility = View.GONE
            // The field is cleared before BalanceTransferActivity opens, so the screen is empty
            // when the user returns.
            mView.edittxtPhoneNo.setText("")
            startActivity(BalanceTransferActivity.newIntent(activity,ScanFragment.mAgentId,ScanFragment.mSessionId,
                mPhoneNo,mAgentName))
        }catch (e : Exception){
            mView.vpLoading.visibility = View.GONE
            // A null exception message becomes an empty dialog body.
            showErrorDialog(e.message ?: "")
        }
    }

    override fun showQRFailed(message: String) {
        mView.vpLoading.visibility = View.GONE
        showErrorDialog(message)
    }

    // This returns the application context rather than the activity, so the view model's callers
    // get no activity-bound resources from it.
    override fun getMyContext(): Context {
        return activity.applicationContext
    }

    // Only the read-contacts request is handled. If the permission was granted it reloads the
    // contacts and shows the dialog, a denial does nothing, and any exception is swallowed.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if(requestCode == BaseActivity.PERMISSIONS_REQUEST_READ_CONTACT){
            if(requestCode == BaseActivity.PERMISSIONS_REQUEST_READ_CONTACT){
                try{
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                        getContactList()
                    }
                }catch (e : Exception){

                }
            }
        }
    }

    // resultCode is not checked. Any result for this request that carries data fills the field,
    // and a null data intent clears it.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(requestCode == CONTACT_REQUEST_CODE){
            if(data != null){
                val phoneNumber = data.getStringExtra("phoneNumber")
                mView.edittxtPhoneNo.setText(phoneNumber)
            }else{
                mView.edittxtPhoneNo.setText("")
            }
        }
    }

    // The touch listener replaces any earlier one on this EditText. Only ACTION_UP on the drawable
    // is consumed; every other event returns false, so normal focus and cursor handling continue.
    private fun EditText.onDrawableEndClick(action: () -> Unit) {
        this.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Check if the touch event is within the bounds of the "END" drawable
                val isRtl = this.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
                // In LTR, a tap counts as on the end drawable when x is at or beyond width
                // minus compoundPaddingEnd (width 1000 and padding 80 give x >= 920). In RTL it
                // must be at or before compoundPaddingEnd.
                val drawableEdgeX = if (isRtl) {
                    compoundPaddingEnd
                } else {
                    width - compoundPaddingEnd
                }
                val onDrawable = if (isRtl) event.x <= drawableEdgeX else event.x >= drawableEdgeX

                if (onDrawable) {
                    action() // Execute the lambda expression
                    return@setOnTouchListener true
                }
            }
            return@setOnTouchListener false
        }
    }
    private fun showErrorDialog(message: String) {
        try {
            if (!mDialog.isAdded) {
                mDialog = AlertInformationDialog(getString(R.string.str_warning), message)
                mDialog.show(childFragmentManager, "Dialog")
                // The user cannot dismiss the dialog by tapping outside it or pressing back.
                // Exceptions from show, such as one raised after the state is saved, are
                // swallowed.
                mDialog.isCancelable = false
            }
        } catch (e: Exception) {
        }
    }

    // With the permission granted, this reads every phone row sorted by display name ascending, so
    // a contact with several numbers gives several entries. Without it, it requests the
    // permission, and onRequestPermissionsResult calls back here once it is granted.
    private fun getContactList(){
        try{
            if (ContextCompat.checkSelfPermission(activity.applicationContext, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                // A fresh list is built on each call, and a new dialog is created around it at the
                // show step. The dialog built in onCreateView keeps the older list.
                phoneContactList = mutableListOf()
                val cr: ContentResolver = activity.contentResolver
                val cur: Cursor? = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")

                // A null cursor throws here and lands in the silent catch, so no dialog appears.
                while (cur!!.moveToNext()) {
                    val name = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                    val phone = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    val photoUri = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI))
                    val contact = PhoneContactVO(name, phone, photoUri)
                    phoneContactList.add(contact)
                }
                cur.close()
                // The dialog is shown only when the field was set in onCreateView and no dialog is
                // currently added, which stops a second copy from stacking.
                if(mContactListDialog != null){
                    if(!mContactListDialog!!.isAdded){
                        mContactListDialog = PhoneContactListDialog(phoneContactList,this)
                        mContactListDialog!!.show(childFragmentManager, "Dialog")
                    }
                }
            } else {
                requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), BaseActivity.PERMISSIONS_REQUEST_READ_CONTACT)
            }
        }catch (e : Exception){

        }
    }

    // The static fields are shared by every instance. newInstance writes its arguments into them
    // and returns a fresh fragment with no arguments bundle.
    companion object {
        var mAgentId = 0

        var mSessionId = ""
        val CONTACT_REQUEST_CODE = 3030
        fun newInstance(agentId: Int, sessionId: String): Fragment {
            mAgentId = agentId
            mSessionId = sessionId
            return ManualTransferFragment()
        }
    }

    // Called by PhoneContactListDialog when a contact is tapped. Filling the field also makes the
    // clear image visible through the watcher.
    override fun onTapContact(item: PhoneContactVO) {
        try{
            mView.edittxtPhoneNo.setText("${item.phoneNumber}")
        }catch (e : Exception){

        }
    }
}
