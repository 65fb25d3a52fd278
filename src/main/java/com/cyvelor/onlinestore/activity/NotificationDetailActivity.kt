/*
 * Loads one notification from the backend and shows its image, title, date and description.
 * newIntent stores the id in the shared companion field. onCreate builds the toolbar, then
 * getNotiDetail sends a request with that id through NotificationDetailViewModel and opens a
 * loading dialog. The view model answers through the NotificationDetailView callbacks below; each
 * one closes the dialog first, then either binds the data or shows an error dialog.
 */
package com.cyvelor.onlinestore.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.network.request.NotiDetailRequest
import com.cyvelor.onlinestore.network.response.NotiDetailResponse
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.view.NotificationDetailView
import com.cyvelor.onlinestore.viewmodel.NotificationDetailViewModel

class NotificationDetailActivity : BaseActivity(), NotificationDetailView {

    private lateinit var mViewModel: NotificationDetailViewModel
    private val progressBar = ProgressBarLoading()

    companion object {
        // This field is shared by every instance and is not put into the Intent, so the screen
        // requests whichever id the latest newIntent call stored; it is 0 until then.
        var notificationID = 0
        fun newIntent(context: Context, noti_ID: Int): Intent {
            notificationID = noti_ID
            return Intent(context, NotificationDetailActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before toolBarStyle and the result callbacks, because they look up views
        // in this layout.
        setContentView(R.layout.activity_notification_detail)
        toolBarStyle()
        getNotiDetail()
    }

    private fun getNotiDetail() {
        mViewModel =
            ViewModelProvider(this).get(NotificationDetailViewModel::class.java)
        mViewModel.setView(this)
        val request = NotiDetailRequest()
        request.notiId = notificationID
        mViewModel.loadNotificationDetail(request)
        showLoading() //show Loading

    }

    private fun toolBarStyle() {
        findViewById<AppCompatTextView>(R.id.tv_toolbarTitle).text =
            resources.getString(R.string.str_notification_detail)
        findViewById<Toolbar>(R.id.toolbar_with_title).setOnClickListener() {
            finish()
        }
    }

    private fun hideLoading() {
        // The isShowing check makes this a no-op when no dialog is up, so each of the four
        // callbacks can call it.
        if (progressBar.dialog.isShowing)
            progressBar.dialog.dismiss()
    }

    private fun showLoading() {
        progressBar.show(this, getString(R.string.str_loading))
    }

    override fun getNotificationDetail(response: NotiDetailResponse) {
        hideLoading()
        val data = response.data
        // Requires response.data to be non-null, since the !! throws otherwise; the placeholder
        // drawable shows until the image arrives, and centerCrop fills the ImageView.
        Glide.with(this)
            .load(data!!.notiImage)
            .placeholder(R.drawable.notifi_image)
            .centerCrop().into(findViewById<ImageView>(R.id.iv_item))
        findViewById<AppCompatTextView>(R.id.tv_notification_name).text = data.title
        findViewById<AppCompatTextView>(R.id.tv_noti_date).text = data.notiDateTime
        findViewById<AppCompatTextView>(R.id.tv_notification_description).text = data.description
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
}
