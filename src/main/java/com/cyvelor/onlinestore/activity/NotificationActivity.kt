/*
 * Shows the user's notifications in a vertical list and opens a detail screen for a tapped one.
 * onCreate registers the activity with NotificationViewModel, builds the adapter, then loads the
 * list once behind a loading dialog. The view model answers through showNotificationList or one of
 * the three error callbacks, and each of them dismisses the dialog first. There is no paging: each
 * successful response replaces the whole list.
 */
package com.cyvelor.onlinestore.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.adapter.NotificationAdapter
import com.cyvelor.onlinestore.delegate.NotificationDelegate
import com.cyvelor.onlinestore.models.NotificationVO
import com.cyvelor.onlinestore.network.response.NotificationResponse
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.view.NotificationView
import com.cyvelor.onlinestore.viewmodel.NotificationViewModel

import kotlinx.android.synthetic.main.activity_notification.*

class NotificationActivity : BaseActivity(), NotificationView,
		NotificationDelegate {

	private lateinit var mViewModel: NotificationViewModel
	private lateinit var notiAdapter: NotificationAdapter
	// One dialog shared by showLoading and hideLoading; hideLoading dismisses only when it is
	// showing.
	private val progressBar = ProgressBarLoading()

	companion object {

		fun newIntent(context: Context): Intent {
			return Intent(context, NotificationActivity::class.java)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_notification)
		mViewModel = ViewModelProvider(this).get(NotificationViewModel::class.java)
		mViewModel.setView(this)
		tv_toolbarTitle.text = resources.getString(R.string.str_noti)
		toolbar_with_title.setOnClickListener{finish()}
		// notiAdapter is created in initLayout, so that call comes before the load whose result
		// fills the adapter.
		initLayout()
		getNotificationList()
	}

	private fun getNotificationList() {
		showLoading()
		mViewModel.loadNotificationList()
	}

	private fun initLayout() {
		notiAdapter = NotificationAdapter(this, this)
		val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
		rv_notification.layoutManager = layoutManager
		rv_notification.setHasFixedSize(true)
		rv_notification.adapter = notiAdapter
	}

	override fun showNotificationList(response: NotificationResponse) {
		hideLoading()
		// A null data or a null notiResponses leaves the current list unchanged, while an empty
		// list clears it.
		if (response.data != null) {
			response.data?.notiResponses?.let { data->
				notiAdapter.setNewData(data)
			}
		}
	}

	override fun showError(message: String, code: Int) {
		hideLoading()
		val str_failed = getString(R.string.str_failed)
		showErrorDialog(str_failed, message)
	}

	override fun showInvalidSession(message: String, code: Int) {
		hideLoading()
		val str_invalid_session = getString(R.string.str_invalid_session)
		showInvalidSessionDialog(str_invalid_session, message)
	}

	override fun showNetworkFailed() {
		hideLoading()
		val str_network_error = getString(R.string.str_network_error)
		val description = getString(R.string.no_internet_description)
		showErrorDialog(str_network_error, description)
	}

	private fun hideLoading() {
		if (progressBar.dialog.isShowing) progressBar.dialog.dismiss()
	}

	private fun showLoading() {
		progressBar.show(this, getString(R.string.str_loading))
	}

	override fun onTapNotification(item: NotificationVO?) {
		val notiId = item?.notiId
		// Nothing opens when the item or its notiId is null; otherwise the id goes to
		// NotificationDetailActivity.newIntent.
		if (item != null && notiId != null) {
			startActivity(NotificationDetailActivity.newIntent(this, notiId))
		}
	}
}
