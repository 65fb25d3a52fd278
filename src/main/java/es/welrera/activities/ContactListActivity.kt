/*
 * Shows the agent's contacts in a list and lets the user search, add, edit and delete them, or
 * pick one when the screen is opened for selection. Contacts are loaded through
 * ContactListViewModel using the stored agent id and session. The activity registers itself as the
 * view, the adapter listener and the delegate. View-model results therefore come back through the
 * show… callbacks, and row taps come back through onTapDetail, onTapEdit and onTapDelete. Each
 * request is sent together with showProgress, which hides the list until a callback calls
 * hideProgress. The list reloads on every onResume, whenever the search box becomes blank, and
 * after a successful delete.
 */
package es.welrera.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.centerm.smartpos.aidl.sys.AidlDeviceManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

import es.welrera.R
import es.welrera.adapter.MyContactListAdapter
import es.welrera.base.BaseAdapter
import es.welrera.data.vos.ContactListVO
import es.welrera.data.vos.MyContactVO
import es.welrera.delegates.DeleteContactDelegate
import es.welrera.delegates.MyContactDelegate
import es.welrera.dialog.AlertInformationDialog
import es.welrera.dialog.DeleteContactConfirmDialog
import es.welrera.mvp.views.ContactListView
import es.welrera.network.requests.ContactIdRequest
import es.welrera.network.requests.ContactListRequest
import es.welrera.network.responses.BaseResponse
import es.welrera.network.responses.ContactListResponse
import es.welrera.util.Constants
import es.welrera.util.PreferenceUtils
import es.welrera.viewmodel.ContactListViewModel

class ContactListActivity : BaseActivity(), BaseAdapter.OnViewHolderClickListener<MyContactVO>,
    ContactListView, MyContactDelegate, DeleteContactDelegate {
    lateinit var mContactAdapter: MyContactListAdapter
    lateinit var mViewModel: ContactListViewModel
    /**
     * Read once when the activity is constructed; every request below dereferences it with !!, so
     * a stored agent user is required before any load.
     */
    val userAgent = PreferenceUtils.getAgentUser()
    /**
     * These initial instances let the isAdded checks in showErrorDialog and onTapDelete run before
     * the first dialog; each is replaced by a new instance whenever a dialog is shown.
     */
    var mDialog:AlertInformationDialog=AlertInformationDialog("Information","")
    var mDeleteConfirmDialog:DeleteContactConfirmDialog= DeleteContactConfirmDialog(this,0,"Information","")
    /**
     * Holds the layout's own tvNoContact text, so the empty-state message can return to it after a
     * no-match search has replaced it.
     */
    private var mDefaultNoContactText: CharSequence? = null

    companion object {

        // 1 when the list is opened to pick a contact and return its phone number
        var mToSelect: Int = 0

        /**
         * Stores toSelect in the companion, so it applies to every instance until the next call;
         * onTapDetail returns a contact only when it is 1.
         */
        fun newIntent(context: Context, toSelect: Int): Intent {
            mToSelect = toSelect
            return Intent(context, ContactListActivity::class.java)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_list)
        // Read before any result can change the text, so it captures the layout default.
        mDefaultNoContactText = findViewById<AppCompatTextView>(R.id.tvNoContact).text
        mViewModel = ViewModelProvider(this).get(ContactListViewModel::class.java)
        mViewModel.setViewContactList(this)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        this.mContactAdapter = MyContactListAdapter(
            this,
            this,
            this
        )
        findViewById<RecyclerView>(R.id.rv_contact_list).layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_contact_list).adapter = this.mContactAdapter
        clickEvent()
        searchTextListener()
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in onCreate also refreshes the list when the user returns from
        // the add or edit screens.
        this.loadContacts()
    }

    /**
     * Requests the unfiltered list with an empty search string, whereas the search button sends
     * the typed text.
     */
    private fun loadContacts() {
        mViewModel.loadContactList(
            userAgent!!.agentId.toLong(),
            userAgent.sessionId,
            ContactListRequest("")
        )
        showProgress()
    }

    private fun clickEvent() {
        findViewById<MaterialButton>(R.id.bt_add_new_contact).setOnClickListener {
            startActivity(Intent(this, AddNewContactActivity::class.java))
        }
        // Searching happens only on this button; typing by itself only toggles the clear icon.
        findViewById<MaterialButton>(R.id.btSearch).setOnClickListener {
            mViewModel.loadContactList(
                userAgent!!.agentId.toLong(),
                userAgent.sessionId,
                ContactListRequest(this@ContactListActivity.findViewById<TextInputEditText>(R.id.et_search).text.toString())
            )
            showProgress()
        }
        findViewById<ImageView>(R.id.img_clear).setOnClickListener {
            // Setting empty text fires onTextChanged, which hides this icon and reloads the full
            // list.
            findViewById<TextInputEditText>(R.id.et_search).setText("")
        }
    }

    private fun searchTextListener() {
        findViewById<TextInputEditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Example: deleting the last character of "ann" leaves blank text, so the icon is
                // hidden and the unfiltered list is requested; any non-blank text only shows the
                // icon.
                if (this@ContactListActivity.findViewById<TextInputEditText>(R.id.et_search).text.isNullOrBlank()) {
                    this@ContactListActivity.findViewById<ImageView>(R.id.img_clear).visibility = View.GONE
                    this@ContactListActivity.loadContacts()
                } else {
                    this@ContactListActivity.findViewById<ImageView>(R.id.img_clear).visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }

    override fun onDeviceConnected(deviceManager: AidlDeviceManager?) {

    }

    /**
     * Hides the list while a request runs; hideProgress reverses both views, and the result
     * callbacks then choose between the list and the empty-state text.
     */
    private fun showProgress() {
        findViewById<RecyclerView>(R.id.rv_contact_list).visibility = View.GONE
        findViewById<View>(R.id.vp_Loading).visibility = View.VISIBLE
    }

    private fun hideProgress() {
        findViewById<RecyclerView>(R.id.rv_contact_list).visibility = View.VISIBLE
        findViewById<View>(R.id.vp_Loading).visibility = View.GONE
    }

    override fun showContactListSuccess(response: ContactListResponse) {
        hideProgress()
        // The data is cast to ContactListVO; a non-empty list replaces the adapter data, and an
        // empty one shows tvNoContact instead.
        if ((response.data as ContactListVO).contactList.isNotEmpty()) {
            this.mContactAdapter.setData((response.data as ContactListVO).contactList.toMutableList())
            findViewById<RecyclerView>(R.id.rv_contact_list).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tvNoContact).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rv_contact_list).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tvNoContact).visibility = View.VISIBLE
            // The empty-state text depends on the search field: a search for "xyz" with no match
            // shows the not-found string, while an empty unfiltered list restores the layout
            // default.
            if ((findViewById<TextInputEditText>(R.id.et_search).text)!!.isNotEmpty())
            {
                findViewById<AppCompatTextView>(R.id.tvNoContact).text = getString(R.string.str_no_contact_found)
            }
            else
            {
                findViewById<AppCompatTextView>(R.id.tvNoContact).text = mDefaultNoContactText
            }
        }
    }

    override fun showContactListFailed(message: String, code: Int) {
        hideProgress()
        showErrorDialog(message)
    }

    /**
     * Hands the session-expired message to Constants.switchInvalidSession with this activity.
     */
    override fun mInvalidSession(message: String, code: Int) {
        hideProgress()
        Constants.switchInvalidSession(this,message)
    }

    override fun getMyContext(): Context {
        return applicationContext
    }

    override fun showContactDeleteSuccess(response: BaseResponse) {
        hideProgress()
        Toast.makeText(applicationContext,response.message,Toast.LENGTH_SHORT).show()
        // Reloads so the deleted contact disappears; this request shows progress again.
        loadContacts()
    }

    override fun showContactDeleteFailed(message: String, code: Int) {
        hideProgress()
        showErrorDialog(message)
    }

    override fun onClick(view: View, position: Int, item: MyContactVO?) {

    }

    override fun onTapDetail(myContactVO: MyContactVO) {
        // Outside selection mode, a tap on the detail does nothing.
        if (mToSelect == 1) {
            val intent = Intent()
            // The caller reads the number from the phoneNumber extra of the RESULT_OK intent.
            intent.putExtra("phoneNumber", myContactVO.contactPhone)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onTapDelete(myContactVO: MyContactVO) {
        // Skips a second confirmation while one is already showing; otherwise it builds a new
        // dialog for this contact's id, which must be non-null.
        if (!mDeleteConfirmDialog.isAdded)
        {
            mDeleteConfirmDialog= DeleteContactConfirmDialog(this, (myContactVO.id!!),getString(R.string.str_confirmation),getString(R.string.str_sure_to_delete))
            mDeleteConfirmDialog.show(supportFragmentManager,"Dialog")
            mDeleteConfirmDialog.isCancelable=true
        }
    }

    override fun onTapEdit(myContactVO: MyContactVO) {
        startActivity(UpdateContactActivity.newIntent(this, (myContactVO.id!!)))
    }

    /**
     * Sends the delete for the confirmed id with the agent's session and shows progress until a
     * result callback hides it.
     */
    override fun onTapDeleteConfirm(contactId: Int) {
        mViewModel.deleteContact(
            userAgent!!.agentId.toLong(),
            userAgent.sessionId,
            ContactIdRequest(contactId)
        )
        showProgress()
    }

    private fun showErrorDialog(message:String)
    {
        try {

            // Only one error dialog shows at a time, so messages that arrive while one is added
            // are dropped; any exception from showing is ignored, and no dialog appears.
            if (!mDialog.isAdded)
            {
                mDialog= AlertInformationDialog(getString(R.string.str_warning),message)
                mDialog.show(supportFragmentManager,"Dialog")
                mDialog.isCancelable=false
            }
        }
        catch (e:Exception){}
    }

}
