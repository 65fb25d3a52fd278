/*
 * Shows one notification's details. The notification is handed in through a companion-object field
 * that newInstance sets, and its id is sent to the view model. The view model then calls back into
 * one of three display methods on this activity. While the request is pending, the content layout
 * is hidden and a loading view is shown, and each callback reverses that. The id is kept in the
 * saved instance state so that a recreated activity reloads the same notification.
 */
package es.welrera.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.centerm.smartpos.aidl.sys.AidlDeviceManager
import com.google.gson.Gson
import es.welrera.R
import es.welrera.data.vos.NotificationDetailVO
import es.welrera.data.vos.NotificatonVO
import es.welrera.data.vos.UserAgentDataVO
import es.welrera.dialog.AlertInformationDialog
import es.welrera.mvp.views.NotificationDetailView
import es.welrera.network.requests.NotificationDetailRequest
import es.welrera.util.Constants
import es.welrera.util.PreferenceUtils
import es.welrera.viewmodel.NotificationDetailViewModel

class NotificationDetailActivity : BaseActivity(),
    NotificationDetailView {

    lateinit var mViewModel : NotificationDetailViewModel
    private var mNotiId : String = ""
    val userAgent : UserAgentDataVO? = PreferenceUtils.getAgentUser()
    companion object{
        // Shared by every instance of the activity. newInstance must run before the activity
        // starts, or onCreate will have no id to read from it.
        var mNotiListVO: NotificatonVO? = null
        fun newInstance(mContext: Context,mNotiVO: NotificatonVO) : Intent{
            mNotiListVO = mNotiVO
            return Intent(mContext, NotificationDetailActivity::class.java)
        }
    }

    /**
     * This first instance lets showErrorDialog check isAdded before any error has happened; that
     * method replaces it with the dialog it actually shows.
     */
    var mDialog : AlertInformationDialog =
        AlertInformationDialog("Information", "")

    override fun onDeviceConnected(deviceManager: AidlDeviceManager?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved id takes precedence because the companion field may have changed or been reset
        // since the activity was first created. If both are null, the string template yields the
        // text "null".
        mNotiId = savedInstanceState?.getString("noti_id") ?: "${mNotiListVO?.id}"

        setContentView(R.layout.activity_notification_detail)

        mViewModel = ViewModelProvider(this)[NotificationDetailViewModel::class.java]
        // This must be registered before loadNotiDetailApi runs so that the result callbacks reach
        // this activity.
        mViewModel.setNotiDetailView(this)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { view ->
            finish()
        }
        loadNotiDetailApi()
    }

    private fun loadNotiDetailApi(){
        // userAgent is read once, when the activity is constructed, and !! throws if no agent is
        // stored in preferences.
        mViewModel.getNotificationDetail(userAgent!!.agentId.toLong(),
            userAgent.sessionId, NotificationDetailRequest(mNotiId))
        showProgress()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("noti_id", mNotiId)
    }

    override fun displaySuccessNotiMsg(message: String, notiLists: NotificationDetailVO) {
        hideProgress()
        Glide.with(this)
            .load(notiLists.imagePath)
            .placeholder(R.drawable.ic_noti)
            .into(findViewById<AppCompatImageView>(R.id.iv_noti_detail))

        findViewById<AppCompatTextView>(R.id.tv_noti_detail_title).text = notiLists.title
        findViewById<AppCompatTextView>(R.id.tv_noti_detail_desc).text = notiLists.message
        findViewById<AppCompatTextView>(R.id.tv_noti_detail_date).text = notiLists.createdTime
        Log.e("NOTI_DETAIL", Gson().toJson(notiLists))

    }

    override fun displayFailNotiMsg(message: String, code: Int) {
        hideProgress()
        showErrorDialog(message)
    }

    override fun mInvalidSession(message: String, code: Int) {
        hideProgress()
        Constants.switchInvalidSession(this, message)
    }

    /**
     * Returns the application context, which outlives this activity.
     */
    override fun getMyContext(): Context {
        return applicationContext
    }

    private fun showProgress(){
        findViewById<ConstraintLayout>(R.id.ly_noti_detail).visibility = View.GONE
        findViewById<View>(R.id.vp_Loading).visibility = View.VISIBLE
    }
    private fun hideProgress(){
        findViewById<ConstraintLayout>(R.id.ly_noti_detail).visibility = View.VISIBLE
        findViewById<View>(R.id.vp_Loading).visibility = View.GONE
    }

    private fun showErrorDialog(message : String){
        try {
            // The isAdded check keeps a second dialog from being shown while one is already
            // attached.
            if (!mDialog.isAdded){
                val mTitle = getString(R.string.str_warning)
                mDialog = AlertInformationDialog(mTitle,message)
                mDialog.show(supportFragmentManager, "Dialog")
                // Once shown, the dialog cannot be dismissed by back press or outside touch.
                mDialog.isCancelable = false
            }

        }catch (e: Exception){}
    }

}
