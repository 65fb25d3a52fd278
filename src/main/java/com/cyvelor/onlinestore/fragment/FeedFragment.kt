/*
 * Shows a vertical list of feed articles and handles taps on them through a FeedViewModel, which
 * reports results back through the FeedView callbacks. When the view is created, the fragment gets
 * the view model scoped to the host activity and registers itself as its view. It then attaches
 * the adapter to the RecyclerView and requests the article list behind a loading dialog. Adapter
 * taps, received through FeedDelegate, open the detail screen, show a toast, or send a like
 * request. Each result or failure callback first dismisses the loading dialog.
 */
package com.cyvelor.onlinestore.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.activity.FeedDetailActivity
import com.cyvelor.onlinestore.activity.MainActivity
import com.cyvelor.onlinestore.adapter.FeedAdapter
import com.cyvelor.onlinestore.delegate.FeedDelegate
import com.cyvelor.onlinestore.models.FeedVO
import com.cyvelor.onlinestore.network.request.FeedLikeRequest
import com.cyvelor.onlinestore.network.response.FeedListResponse
import com.cyvelor.onlinestore.network.response.LikeFeedResponse
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.view.FeedView
import com.cyvelor.onlinestore.viewmodel.FeedViewModel

class FeedFragment : BaseFragment(), FeedDelegate, FeedView {

    lateinit var mView: View
    lateinit var feedAdapter: FeedAdapter
    /**
     * Set in onAttach. Because of the cast there, the fragment works only inside MainActivity.
     */
    lateinit var mContext: MainActivity
    lateinit var mViewModel: FeedViewModel
    // Feed item and its list position while a like request is pending
    private var oldFeed = null as FeedVO?
    private val progressBar = ProgressBarLoading()
    /**
     * Stays -1 until the first like tap, and showArticleLikeSuccess skips its update while it is
     * -1.
     */
    private var likePosition: Int = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        mView = inflater.inflate(R.layout.fragment_feed, container, false)
        initLayout()
        return mView
    }

    private fun initLayout() {
        // Scoping to the activity lets the view model outlive this fragment's view. setView then
        // points it at the current fragment instance, so callbacks reach the live view.
        mViewModel = ViewModelProvider(mContext).get(FeedViewModel::class.java)
        mViewModel.setView(this)
        feedAdapter = FeedAdapter(mContext, this)
        mView.findViewById<RecyclerView>(R.id.rv_feed).also {
            it.adapter = feedAdapter
            // requireContext is valid here because onCreateView always runs after onAttach.
            it.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        }
        // The list is fetched on each view creation, so a recreated view reloads it.
        callFeedListApi()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that is not MainActivity throws ClassCastException here.
        mContext = context as MainActivity
    }

    override fun onTapFeedList(data: FeedVO) {
        val intent = FeedDetailActivity
            .newIntent(mContext, data)
        startActivity(intent)
    }

    /**
     * Only the most recently tapped item is remembered. If a second tap comes before the first
     * reply, every reply is applied to the later item.
     */
    override fun onTapLikeFeed(data: FeedVO, position: Int) {
        likePosition = position
        oldFeed = data
        callFeedLikeApi(data)
    }

    override fun onTapCommentFeed(data: FeedVO, position: Int) {
        Toast.makeText(requireContext(), data.articleTitle.toString(), Toast.LENGTH_SHORT).show()
    }

    override fun onTapShareFeed(data: FeedVO, position: Int) {
        Toast.makeText(requireContext(), data.articleTitle.toString(), Toast.LENGTH_SHORT).show()
    }

    override fun showArticleListSuccess(response: FeedListResponse) {
        hideLoading()
        // If data or articleResponses is null, the adapter keeps its previous rows. The dialog is
        // still hidden.
        response.data?.let {
            it.articleResponses?.let { feedList -> feedAdapter.setNewData(feedList) }
        }
    }

    override fun showGetArticleDetailSuccess(response: LikeFeedResponse) {
        //Nothing To Do
    }

    override fun showArticleLikeSuccess(response: LikeFeedResponse) {
        hideLoading()
        response.data?.let {
            // Only the like status and like count are copied into the existing item, and then that
            // single row is redrawn. For example, a reply with a likeCount of 5 for position 3
            // updates row 3 without reloading the list.
            if (likePosition != -1 && oldFeed != null) {
                oldFeed!!.also { old ->
                    old.customerLikeStatus = it.customerLikeStatus
                    old.likeCount = it.likeCount
                }
                feedAdapter.updateItem(likePosition, oldFeed!!)
            }
        }
    }

    override fun showError(message: String, code: Int) {
        hideLoading()
        showErrorDialog(getString(R.string.str_failed), message)
    }

    override fun showInvalidSession(message: String, code: Int) {
        hideLoading()
        showInvalidSessionDialog(getString(R.string.str_invalid_session), message)
    }

    override fun showNetworkFailed() {
        hideLoading()
        showErrorDialog(
            getString(R.string.str_network_error),
            getString(R.string.no_internet_description),
        )
    }

    private fun hideLoading() {
        // Dismisses only while the dialog is showing, so repeated calls from several callbacks
        // have no further effect.
        if (progressBar.dialog.isShowing) {
            progressBar.dialog.dismiss()
        }
    }

    private fun showLoading() {
        progressBar.show(mContext, getString(R.string.str_loading))
    }

    private fun callFeedListApi() {
        showLoading()
        mViewModel.getArticleList()
    }

    private fun callFeedLikeApi(data: FeedVO) {
        showLoading()
        // The like request carries only the article id.
        val request = FeedLikeRequest()
        request.articleId = data.articleId
        mViewModel.likeArticle(request)
    }


}
