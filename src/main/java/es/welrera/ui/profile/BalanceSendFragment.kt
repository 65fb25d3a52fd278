/*
 * Shows a paged list of balance transfer history for one agent, fetching pages through
 * BalanceSendViewModel and receiving results through the BalanceSendHistoryView callbacks. Paging,
 * filter and identity state live in the companion object, so newInstance and
 * dateFilterForBalanceTransferHistory set them before or while a fragment is shown, and every
 * instance reads the same values. onCreateView registers the view model, wires the list, refresh
 * and scroll listeners, then loads the current page. Success callbacks replace or append rows and
 * advance pageNo, while failures show a warning dialog and the empty view with a retry button.
 */
package es.welrera.ui.profile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.button.MaterialButton

import es.welrera.R
import es.welrera.adapter.BalanceTransferHistoryAdapter
import es.welrera.base.BaseAdapter
import es.welrera.base.BaseFragment
import es.welrera.data.vos.BalanceSendHistoryVO
import es.welrera.data.vos.CreditTopUpVO
import es.welrera.dialog.AlertInformationDialog
import es.welrera.mvp.views.BalanceSendHistoryView
import es.welrera.network.requests.BalanceSendRequest
import es.welrera.util.Constants
import es.welrera.viewmodel.BalanceSendViewModel

import kotlinx.android.synthetic.main.fragment_balance_transfer.view.*

import java.io.IOException

class BalanceSendFragment:BaseFragment(), BalanceSendHistoryView,
    BaseAdapter.OnViewHolderClickListener<CreditTopUpVO> {

    companion object {
        /**
         * Holds the view model of the live fragment, cleared when it is destroyed;
         * dateFilterForBalanceTransferHistory throws while none exists.
         */
        var mBalanceSendViewModel: BalanceSendViewModel? = null
        /**
         * prePageNo guards the scroll listener: a new page is requested only when it equals
         * pageNo, and the listener bumps it at once, so each page is requested at most once.
         * Starting at 1 and 2, the first load succeeds and makes pageNo 2; reaching the bottom
         * then finds 2 == 2, sets prePageNo to 3 and loads page 2, after which pageNo becomes 3.
         */
        var prePageNo = 2
        var pageNo = 1
        var agent = ""
        var session = ""
        var selectedDate = Constants.chooseDate
        var fromDate = ""
        var toDate = ""
        /**
         * Shared by every instance and kept across view recreation, so rows loaded earlier remain
         * until the next page-1 result replaces them.
         */
        var mBalanceTransferHistoryAdapter = BalanceTransferHistoryAdapter(ArrayList())

        @JvmStatic
        fun newInstance(agentId: String?, sessionId: String?, chooseDate:String, mPageNo:Int, mPrepageNo:Int) :BalanceSendFragment {
            pageNo = mPageNo
            prePageNo = mPrepageNo
            // Both ids are required; a null agentId or sessionId throws here.
            agent = agentId!!
            session = sessionId!!
            selectedDate = chooseDate
            fromDate = ""
            toDate = ""
            return BalanceSendFragment()
        }

        fun dateFilterForBalanceTransferHistory(
            date: String,
            fromDate: String,
            toDate: String,
            mPageNo: Int,
            mPrepageNo: Int
        ) {
            pageNo = mPageNo
            prePageNo = mPrepageNo
            selectedDate = date
            BalanceSendFragment.fromDate = fromDate
            BalanceSendFragment.toDate = toDate

            val request: BalanceSendRequest = BalanceSendRequest(
                agent,
                selectedDate,
                fromDate,
                toDate,
                pageNo
            )

            // agent must parse as a Long, so an empty or non-numeric agent makes toLong throw
            // before any request is sent.
            mBalanceSendViewModel!!.getBalanceSendHistory(agent.toLong(), session, request)
        }
    }

    lateinit var mContext: Context
    lateinit var mPagingLoading: ProgressBar
    private lateinit var swipeLayout: SwipeRefreshLayout
    private var mViewModel: BalanceSendViewModel? = null

    var mDialog: AlertInformationDialog =
        AlertInformationDialog("Information", "")

    var mCurrentPage: Int = 1
    var mTotalPage: Int = 1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.fragment_balance_transfer, container, false)

        // Restores the companion values only when they were lost, shown by an empty agent, so live
        // values set by newInstance or a filter are not overwritten by older saved state.
        if (savedInstanceState != null && agent.isEmpty()) {
            agent = savedInstanceState.getString("agent", agent)
            session = savedInstanceState.getString("session", session)
            selectedDate = savedInstanceState.getString("selectedDate", selectedDate)
            fromDate = savedInstanceState.getString("fromDate", fromDate)
            toDate = savedInstanceState.getString("toDate", toDate)
        }

        // The fragment-scoped view model is published to the companion so the static filter call
        // can reach it, and kept in mViewModel so onDestroy can recognise it.
        mBalanceSendViewModel = ViewModelProvider(this).get(BalanceSendViewModel::class.java)
        mBalanceSendViewModel!!.setViewBalanceSendHistory(this)
        mViewModel = mBalanceSendViewModel

        with(view) {
            rvTransferHistory.layoutManager = LinearLayoutManager(this@BalanceSendFragment.context)
            rvTransferHistory.adapter = mBalanceTransferHistoryAdapter
            mPagingLoading = findViewById(R.id.paging_loading)
            mPagingLoading.visibility = View.GONE
            btnTryAgain.setOnClickListener { onLoading() }

            swipeLayout = findViewById(R.id.swipe_refresh_layout)
            // Pull-to-refresh goes back to page 1 with the guard one ahead, so the result replaces
            // the list rather than appending to it.
            swipe_refresh_layout.setOnRefreshListener {
                pageNo = 1
                prePageNo = 2
                onLoading()
            }
            swipe_refresh_layout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
            )

            // Request the next page once the last item is fully visible
            rvTransferHistory.addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Adding one turns the last fully visible position into a count that equals
                    // itemCount only when the final row is fully shown. With no rows the position
                    // is -1, giving 0, which matches an empty list.
                    val visibleItemCount =
                        (rvTransferHistory.layoutManager as LinearLayoutManager)
                            .findLastCompletelyVisibleItemPosition() + 1
                    if (visibleItemCount == (rvTransferHistory.layoutManager as LinearLayoutManager).itemCount) {
                        // A further page loads only while the server's current page is below its
                        // total page count.
                        if (prePageNo == pageNo) {
                            prePageNo++
                            if (mCurrentPage < mTotalPage) {
                                onLoading()
                                mPagingLoading.visibility = View.VISIBLE
                            }
                        }
                    }
                    super.onScrolled(recyclerView, dx, dy)
                }
            })

        }
        onLoading()
        return view
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("agent", agent)
        outState.putString("session", session)
        outState.putString("selectedDate", selectedDate)
        outState.putString("fromDate", fromDate)
        outState.putString("toDate", toDate)
    }

    override fun onDestroyView() {
        // The companion adapter outlives this view, so it is detached from the RecyclerView before
        // the view goes away.
        view?.rvTransferHistory?.adapter = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Clears the shared holder only if it still points at this fragment's view model, so a
        // newer instance that already replaced it keeps working.
        if (mBalanceSendViewModel === mViewModel) mBalanceSendViewModel = null
        mViewModel = null
        super.onDestroy()
    }

    fun onLoading() {
        val request = BalanceSendRequest(agent, selectedDate, fromDate, toDate, pageNo)
        mBalanceSendViewModel!!.getBalanceSendHistory(agent.toLong(), session, request)
    }


    /**************** CallBack Functions  ***********************/
    override fun displaySuccessBalanceSendHistory(message: String, datalists: BalanceSendHistoryVO) {
        mPagingLoading.visibility = View.GONE
        // These server counters are what the scroll listener compares to decide whether more pages
        // exist.
        mCurrentPage = datalists.currentPage
        mTotalPage = datalists.totalPages

        if (datalists.agentDepositInfoList.size > 0) {
            // pageNo is still the page just requested: page 1 replaces the shared list, later
            // pages append to it.
            if (pageNo == 1) {
                mBalanceTransferHistoryAdapter.setData(datalists.agentDepositInfoList)
            } else {
                mBalanceTransferHistoryAdapter.appendData(datalists.agentDepositInfoList)
            }
            // pageNo advances only on a non-empty page, so an empty reply leaves it unchanged.
            pageNo++

            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
            showEmpty(false, true)
        } else {
            // An empty page clears the shared list and shows the empty view without the retry
            // button.
            mBalanceTransferHistoryAdapter.setData(listOf())
            swipeLayout.isRefreshing = false
            showEmpty(true, false)
        }
    }

    override fun displayFailBalanceSendHistory(message: String, code: Int) {
        mPagingLoading.visibility = View.GONE
        swipeLayout.isRefreshing = false
        // An IOException or NullPointerException raised while showing the dialog or empty view is
        // printed rather than propagated.
        try {
            showErrorDialog(message)
            showEmpty(true, true)
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }


    override fun mInvalidSession(message: String, code: Int) {
        mPagingLoading.visibility = View.GONE
        Constants.switchInvalidSession(requireActivity(), message)
    }

    override fun getMyContext(): Context {
        return requireActivity().applicationContext
    }

    override fun onClick(view: View, position: Int, item: CreditTopUpVO?) {
        Toast.makeText(requireActivity().applicationContext, item!!.paymentTypeName, Toast.LENGTH_SHORT).show()
    }

    /**
     * Hides both loaders, then toggles the empty view and the retry button; each view is looked up
     * and null-checked before use.
     */
    private fun showEmpty(isShow: Boolean, isShowTryAgain: Boolean) {
        mPagingLoading.visibility = View.GONE
        if (requireView().findViewById<View>(R.id.svpLoading) != null) {
            requireView().findViewById<View>(R.id.svpLoading).visibility = View.GONE
        }

        if (isShow) {
            if (requireView().findViewById<View>(R.id.svpEmpty) != null) {
                requireView().findViewById<View>(R.id.svpEmpty).visibility = View.VISIBLE
            }
        } else {
            if (requireView().findViewById<View>(R.id.svpEmpty) != null) {
                requireView().findViewById<View>(R.id.svpEmpty).visibility = View.GONE
            }
        }

        if (isShowTryAgain) {
            if (requireView().findViewById<MaterialButton>(R.id.btnTryAgain) != null) {
                requireView().findViewById<MaterialButton>(R.id.btnTryAgain).visibility =
                    View.VISIBLE
            }
        } else {
            if (requireView().findViewById<MaterialButton>(R.id.btnTryAgain) != null) {
                requireView().findViewById<MaterialButton>(R.id.btnTryAgain).visibility =
                    View.GONE
            }
        }
    }

    private fun showErrorDialog(message: String) {
        try {
            // Only one warning dialog is shown at a time; while one is attached, later messages
            // are dropped. Any exception from creating or showing it is ignored.
            if (!mDialog.isAdded) {
                mDialog = AlertInformationDialog(getString(R.string.str_warning), message)
                mDialog.show(childFragmentManager, "Dialog")
                mDialog.isCancelable = false
            }
        }catch (e:Exception){}
    }


}
