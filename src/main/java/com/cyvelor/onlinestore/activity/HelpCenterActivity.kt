/*
 * Shows help-center contact details and lets the user call a support number or open a messenger
 * link. On creation it attaches a HelpCenterViewModel with this activity as its view, shows a
 * loading dialog, asks the model to load data, and sets up the phone and top-question lists. The
 * model replies through the HelpCenterView callbacks. showHelpCenter fills the phone list and
 * stores the messenger URL that the messenger row opens, while the error callbacks close the
 * loading dialog and show a dialog. A tapped number comes back through onTapPhoneCall, which opens
 * a PhoneCallDialog at once or after CALL_PHONE is granted.
 */
package com.cyvelor.onlinestore.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.adapter.PhoneAdapter
import com.cyvelor.onlinestore.adapter.SocialLinkAdapter
import com.cyvelor.onlinestore.adapter.TopQuestionAdapter
import com.cyvelor.onlinestore.delegate.PhoneCallDelegate
import com.cyvelor.onlinestore.dialogs.PhoneCallDialog
import com.cyvelor.onlinestore.models.PhoneVO
import com.cyvelor.onlinestore.models.SocialLinkVO
import com.cyvelor.onlinestore.network.response.HelpCenterResponse
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.view.HelpCenterView
import com.cyvelor.onlinestore.viewmodel.HelpCenterViewModel

class HelpCenterActivity : BaseActivity(), PhoneCallDelegate, HelpCenterView {
    companion object {
        /**
         * Builds the explicit intent that callers use to open this screen; it needs no extras.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, HelpCenterActivity::class.java)
        }
    }

    private lateinit var mViewModel: HelpCenterViewModel
    lateinit var phoneAdapter: PhoneAdapter
    lateinit var socialLinkAdapter: SocialLinkAdapter
    lateinit var topQuestionAdapter: TopQuestionAdapter
    private var socialVO: ArrayList<SocialLinkVO> = arrayListOf()
    private var phoneVO: ArrayList<PhoneVO> = arrayListOf()
    /**
     * Holds the number from the latest tap so the permission callback, which receives no number,
     * can still open the dialog for it.
     */
    private var mPhoneNo: String = ""
    private val progressBar = ProgressBarLoading()
    /**
     * Set only by showHelpCenter when the response carries a messenger URL; otherwise it keeps its
     * earlier value.
     */
    private var facebookMessengerUrl = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_helpcenter)
        findViewById<AppCompatTextView>(R.id.tv_toolbarTitle).text = resources.getString(R.string.str_help_center)
        findViewById<Toolbar>(R.id.toolbar_with_title).setNavigationOnClickListener {
            finish()
        }
        // setView runs before getHelpCenter so the model has a view to report the load result to.
        mViewModel = ViewModelProvider(this).get(HelpCenterViewModel::class.java)
        mViewModel.setView(this)
        getHelpCenter()
        initLayout()
        setClickEvent()
    }

    private fun setClickEvent() {
        findViewById<ConstraintLayout>(R.id.cl_messenger).setOnClickListener {
            openMessenger(facebookMessengerUrl)
        }
    }

    /**
     * Any exception from parsing the link or starting the view intent, such as no installed app
     * able to handle it, is caught and shown as a short toast instead of ending the screen.
     */
    private fun openMessenger(facebookMessengerUrl: String) {
        try {
            val i = Intent(Intent.ACTION_VIEW, Uri.parse(facebookMessengerUrl))
            startActivity(i)

        }catch (e:Exception){
            Toast.makeText(this, "Please check url ", Toast.LENGTH_SHORT).show()

        }
    }


    /**
     * The loading dialog is shown before the request; every result callback hides it again.
     */
    private fun getHelpCenter() {
        showLoading()
        mViewModel.loadHelpCenter()

    }

    private fun initLayout() {
        phoneAdapter = PhoneAdapter(this, this)
        findViewById<RecyclerView>(R.id.rv_phone_helpcenter).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_phone_helpcenter).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rv_phone_helpcenter).adapter = phoneAdapter

        topQuestionAdapter = TopQuestionAdapter(this)
        findViewById<RecyclerView>(R.id.rv_topQuestion).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_topQuestion).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rv_topQuestion).adapter = topQuestionAdapter

    }

    /**
     * Called through PhoneCallDelegate when a number is tapped; the number is stored first because
     * both branches below read it later.
     */
    override fun onTapPhoneCall(phoneNo: String) {
        mPhoneNo = phoneNo
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CALL_PHONE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // 334 is the request code, and onRequestPermissionsResult matches on the same value,
            // so the two must change together.
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.CALL_PHONE),
                334
            )
        } else {
            dialogPhone()
        }
    }

    private fun dialogPhone() {
        PhoneCallDialog(mPhoneNo).show(supportFragmentManager, "Dialog")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            334 -> {
                // An empty result array, which Android delivers when the request is interrupted,
                // is ignored without any message.
                if (grantResults.isNotEmpty()) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        PhoneCallDialog(mPhoneNo)
                            .show(supportFragmentManager, "Dialog")
                    } else {
                        Toast.makeText(
                            this,
                            "Phone Call Permission is denied", Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    override fun showHelpCenter(response: HelpCenterResponse) {
        hideLoading()
        // Each level is null-checked, so a missing data block, contact block, URL or phone list
        // leaves the earlier URL and list unchanged.
        response.data?.let { it ->
            it.contactUsResponse?.let { model ->
                model.messengerUrl?.let { url -> facebookMessengerUrl = url }
                model.phones?.let { it1 -> phoneAdapter.setNewData(it1) }
            }
        }
    }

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
        val message = getString(R.string.no_internet_description)
        showErrorDialog(title, message)
    }

    private fun hideLoading() {
        // Dismissing only while the dialog is showing makes repeated hide calls harmless.
        if (progressBar.dialog.isShowing) {
            progressBar.dialog.dismiss()
        }
    }

    private fun showLoading() {
        progressBar.show(this, getString(R.string.str_loading))

    }

}
