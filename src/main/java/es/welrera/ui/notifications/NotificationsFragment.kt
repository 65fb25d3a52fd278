/*
 * Shows the signed-in agent's notification list, fetched through NotificationViewModel, and opens
 * NotificationDetailActivity for a tapped item or for a type passed in advance. onCreateView
 * builds the list, registers the fragment as the view model's callback target and wires
 * swipe-to-refresh and Try Again to the same loader. Every resume triggers a fresh request.
 * Results return through displaySuccessNotiMsg, displayFailNotiMsg or mInvalidSession, which set
 * the adapter, the refresh spinner and the empty and Try Again views.
 */
package es.welrera.ui.notifications

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.button.MaterialButton
import es.welrera.R
import es.welrera.activities.NotificationDetailActivity
import es.welrera.adapter.NotificationAdapter
import es.welrera.data.vos.NotificationListVO
import es.welrera.data.vos.NotificatonVO
import es.welrera.data.vos.UserAgentDataVO
import es.welrera.delegates.NotificationListDelegate
import es.welrera.dialog.AlertInformationDialog
import es.welrera.mvp.views.NotificationView
import es.welrera.network.requests.NotificationRequest
import es.welrera.util.Constants
import es.welrera.util.PreferenceUtils
import es.welrera.viewmodel.NotificationViewModel
import java.io.IOException

class  NotificationsFragment : Fragment(), NotificationView, NotificationListDelegate {
    companion object {
        /**
         * Lives in the companion, so it is shared by every instance; newInstanceDetail sets it and
         * initCheck clears it after one use.
         */
        var notiType: String = ""

        fun newInstance(): NotificationsFragment {
            return NotificationsFragment()
        }

        fun newInstanceDetail(types: String? = ""): NotificationsFragment {
            // The default "" means no detail screen is opened; an explicit null argument throws
            // here because of the !! operator.
            notiType = types!!
            return NotificationsFragment()
        }

    }

    private  var notiViewModel: NotificationViewModel? = null
    lateinit var notiAdapter: NotificationAdapter
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Created up front so showErrorDialog can test isAdded before any error has occurred; it is
     * replaced each time a new warning is shown.
     */
    var mDialog = AlertInformationDialog("Information", "")
    lateinit var mView: View
    lateinit var mContext: Context


    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View? {

        val root = inflater.inflate(R.layout.fragment_notifications, container, false)
        mView = root
        // The view model is scoped to this fragment; setNotiViewList makes this fragment the
        // receiver of its success, failure and invalid-session callbacks.
        notiViewModel = ViewModelProvider(this).get(NotificationViewModel::class.java)
        notiViewModel!!.setNotiViewList(this)
        notiAdapter = NotificationAdapter(java.util.ArrayList(), this)

        root.findViewById<RecyclerView>(R.id.rv_notifications).layoutManager = LinearLayoutManager(context)
        // This assignment replaces the one above, so the vertical manager built from the activity
        // is the one in use.
        root.findViewById<RecyclerView>(R.id.rv_notifications).layoutManager = LinearLayoutManager(this.activity!!, RecyclerView.VERTICAL, false)
        root.findViewById<RecyclerView>(R.id.rv_notifications).adapter = notiAdapter

        // Must run after mView is assigned, because initCheck reads mView.context.
        initCheck()

        swipeRefreshLayout = root.findViewById(R.id.swipeLayout)
        root.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener {
            onLoadingNotiData()
        }
        root.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
        )

        root.findViewById<MaterialButton>(R.id.btnTryAgain).setOnClickListener {
            onLoadingNotiData()
        }

        return root
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including a return from the detail screen, so the list is reloaded
        // each time.
        onLoadingNotiData()
    }

    private fun initCheck() {
        // A non-empty value must parse as an Int or toInt throws; for example, "5" builds a
        // NotificatonVO with 5 as its first field and empty strings for the rest.
        if (notiType != "") {
            val data = NotificatonVO(
                notiType.toInt(),
                "",
                "",
                "",
                ""
            )
            // Cleared before the activity starts, so a later onCreateView does not open the same
            // detail again.
            notiType = ""
            requireContext().startActivity(NotificationDetailActivity.newInstance(mView.context, data))
        }
    }

    private fun onLoadingNotiData() {
        val user: UserAgentDataVO? = PreferenceUtils.getAgentUser()
        val request = NotificationRequest("2")
        // The !! operator throws if PreferenceUtils holds no agent user.
        notiViewModel!!.getNotificationList(user!!.agentId.toLong(), user.sessionId, request)
    }

    /**
     * Both branches stop the refresh spinner and hide Try Again. An empty result clears the
     * adapter and shows the empty view.
     */
    override fun displaySuccessNotiMsg(message: String, notiLists: NotificationListVO) {
        if (notiLists.notificationList.count() > 0) {
            notiAdapter.setData(notiLists.notificationList)
            swipeRefreshLayout.isRefreshing = false
            showEmpty(false, false)
        } else {
            notiAdapter.setData(arrayListOf())
            swipeRefreshLayout.isRefreshing = false
            showEmpty(true, false)
        }
    }
    private fun showEmpty(isShow: Boolean, isShowTryAgain: Boolean) {
        // The loading view is hidden whatever flags are passed. view!! requires the fragment's
        // view to exist, and ?. skips any id the layout lacks.
        view!!.findViewById<View>(R.id.notivpLoading)?.visibility = View.GONE

        if (isShow) {
            view!!.findViewById<View>(R.id.notivpEmpty)?.visibility = View.VISIBLE
        } else {
            view!!.findViewById<View>(R.id.notivpEmpty)?.visibility = View.GONE
        }

        if (isShowTryAgain) {
            view!!.findViewById<MaterialButton>(R.id.btnTryAgain)?.visibility = View.VISIBLE
        } else {
            view!!.findViewById<MaterialButton>(R.id.btnTryAgain)?.visibility = View.GONE
        }
    }

    override fun displayFailNotiMsg(message: String, code: Int) {
        try {
            // On failure, showEmpty(false, true) hides the empty view and shows Try Again. Only
            // IOException and NullPointerException are caught here; other exceptions propagate.
            showErrorDialog(message)
            swipeRefreshLayout.isRefreshing = false
            showEmpty(false, true)

        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    override fun mInvalidSession(message: String, code: Int) {
        // activity!! throws if the fragment is no longer attached when this callback arrives.
        Constants.switchInvalidSession(this.activity!!, message)
    }

    override fun getMyContext(): Context {
        // Returns the application context rather than the activity itself.
        return this.activity!!.applicationContext
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    private fun showErrorDialog(message: String) {
        try {
            // No new dialog is created while one is still attached, so repeated failures show only
            // one warning at a time.
            if (!mDialog.isAdded) {
                mDialog = AlertInformationDialog(getString(R.string.str_warning), message)
                mDialog.show(childFragmentManager, "Dialog")
                // When set false, the dialog does not close on a back press or a tap outside it.
                mDialog.isCancelable = false
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTapNotification(position: Int, data: NotificatonVO) {
        startActivity(NotificationDetailActivity.newInstance(mView.context, data))
    }
}
