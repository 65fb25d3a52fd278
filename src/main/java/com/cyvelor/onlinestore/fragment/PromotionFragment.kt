/*
 * Shows a vertical list of promotions and opens a detail screen for a tapped one. onAttach stores
 * the MainActivity host, and onCreateView builds the RecyclerView around a PromotionAdapter.
 * onActivityCreated then registers this fragment as the PromotionView of an activity-scoped
 * PromotionViewModel and requests the list behind a loading dialog. Each result callback dismisses
 * that dialog first, then either fills the adapter or shows a dialog.
 */
package com.cyvelor.onlinestore.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.activity.MainActivity
import com.cyvelor.onlinestore.activity.PromotionDetailActivity
import com.cyvelor.onlinestore.adapter.PromotionAdapter
import com.cyvelor.onlinestore.delegate.PromotionDelegate
import com.cyvelor.onlinestore.models.PromotionDataVO
import com.cyvelor.onlinestore.network.response.PromotionListResponse
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.view.PromotionView
import com.cyvelor.onlinestore.viewmodel.PromotionViewModel

class PromotionFragment : BaseFragment(), PromotionDelegate, PromotionView {

    /**
     * Set in onAttach, which runs before onCreateView, so the adapter and view model lookups there
     * can use it.
     */
    lateinit var mContext: MainActivity
    lateinit var mView: View

    lateinit var mViewModel: PromotionViewModel
    lateinit var promotionAdapter: PromotionAdapter
    private val progressBar = ProgressBarLoading()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_promotion, container, false)
        // Scoped to the host activity, so the same instance is shared by anything else that uses
        // that activity as its owner.
        mViewModel = ViewModelProvider(mContext).get(PromotionViewModel::class.java)
        promotionAdapter = PromotionAdapter(mContext, this)
        mView.findViewById<RecyclerView>(R.id.rv_promotion).apply {
            adapter = promotionAdapter
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        }
        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so promotionAdapter already exists before any data reaches
        // showPromotionData.
        initLayout()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is any activity other than MainActivity.
        mContext = context as MainActivity
    }

    private fun initLayout() {
        // Returns the same activity-scoped instance as onCreateView did. setView comes before the
        // request so the view is registered when the request starts.
        mViewModel = ViewModelProvider(mContext).get(PromotionViewModel::class.java)
        mViewModel.setView(this)
        callPromotionListApi()
    }

    override fun onTapPromotionList(response: PromotionDataVO) {
        startActivity(PromotionDetailActivity.newIntent(mContext, response))
    }

    override fun showPromotionData(response: PromotionListResponse) {
        hideLoading()
        // A null data list leaves the adapter's current items unchanged.
        response.data?.let {
            promotionAdapter.setNewData(it)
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
        val description = getString(R.string.no_internet_description)
        showErrorDialog(title, description)
    }

    private fun hideLoading() {
        // The check skips the dismiss when no dialog is showing, because every callback calls this
        // whatever the current state.
        if (progressBar.dialog.isShowing) {
            progressBar.dialog.dismiss()
        }
    }

    private fun showLoading() {
        progressBar.show(mContext, getString(R.string.str_loading))
    }

    private fun callPromotionListApi() {
        // The dialog stays up until a result callback hides it.
        showLoading()
        mViewModel.getPromotionList()
    }
}
