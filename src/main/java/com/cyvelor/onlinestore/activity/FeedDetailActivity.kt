/*
 * Shows one feed article and lets the user like it, using an article that newIntent parks in the
 * companion's static feedVO instead of in the Intent. onCreate builds the FeedViewModel, registers
 * this activity as its FeedView and requests the article's detail if feedVO is set. The view model
 * answers through the FeedView callbacks, and each success goes through bindingData, which redraws
 * the screen and overwrites feedVO with the server's copy. Like taps send the current feedVO's
 * articleId and rebind from the reply, while comment and share taps only restyle the icon row.
 */
package com.cyvelor.onlinestore.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.models.FeedVO
import com.cyvelor.onlinestore.network.request.FeedLikeRequest
import com.cyvelor.onlinestore.network.response.FeedListResponse
import com.cyvelor.onlinestore.network.response.LikeFeedResponse
import com.cyvelor.onlinestore.utils.PreferenceUtil
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.utils.ScreenRedirectUtils
import com.cyvelor.onlinestore.view.FeedView
import com.cyvelor.onlinestore.viewmodel.FeedViewModel

class FeedDetailActivity : BaseActivity(), FeedView {
    /**
     * Assigned in initLayout; any use before onCreate runs would throw as an uninitialised
     * lateinit.
     */
    lateinit var mViewModel: FeedViewModel
    private val progressBar = ProgressBarLoading()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_detail)
        initLayout()
        onclick()
    }

    /**
     * Only wires click listeners; no request is sent until a control is tapped.
     */
    private fun onclick() {
        findViewById<ConstraintLayout>(R.id.constraint_like).setOnClickListener {
            // Taps are ignored while no article is held, so no like request can go out without an
            // articleId.
            feedVO?.let {
                callFeedLikeApi(it)
            }
        }

        findViewById<ConstraintLayout>(R.id.constraint_comment).setOnClickListener {
            // Greys the heart whatever the article's real like status is; the filled heart returns
            // only on the next bindingData.
            findViewById<AppCompatImageView>(R.id.iv_fav).setImageResource(R.drawable.ic_not_favorite)
            findViewById<AppCompatTextView>(R.id.tv_like).setTextColor(ContextCompat.getColor(this, R.color.colorGrey))

            findViewById<AppCompatImageView>(R.id.iv_comment)
                .setImageResource(R.drawable.ic_comment_selected)
            findViewById<AppCompatTextView>(R.id.tv_comment)
                .setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))

            findViewById<AppCompatImageView>(R.id.iv_share).setImageResource(R.drawable.ic_share)
            findViewById<AppCompatTextView>(R.id.tv_share).setTextColor(ContextCompat.getColor(this, R.color.colorGrey))
        }
        findViewById<ConstraintLayout>(R.id.constraint_share).setOnClickListener {
            findViewById<AppCompatImageView>(R.id.iv_fav).setImageResource(R.drawable.ic_not_favorite)
            findViewById<AppCompatTextView>(R.id.tv_like).setTextColor(ContextCompat.getColor(this, R.color.colorGrey))

            findViewById<AppCompatImageView>(R.id.iv_comment).setImageResource(R.drawable.ic_comment)
            findViewById<AppCompatTextView>(R.id.tv_comment).setTextColor(ContextCompat.getColor(this, R.color.colorGrey))

            findViewById<AppCompatImageView>(R.id.iv_share)
                .setImageResource(R.drawable.ic_share_selected)
            findViewById<AppCompatTextView>(R.id.tv_share)
                .setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        }

        findViewById<Toolbar>(R.id.toolbar_with_title).setNavigationOnClickListener {
            finish()
        }
        findViewById<MaterialButton>(R.id.btn_book_agent).setOnClickListener {
            cardListScreen()
        }
    }

    private fun initLayout() {
        // ViewModelProvider returns the same FeedViewModel across configuration changes, so
        // setView is called again on each new instance to point callbacks at it.
        mViewModel = ViewModelProvider(this).get(FeedViewModel::class.java)
        mViewModel.setView(this)
        findViewById<AppCompatTextView>(R.id.tv_toolbarTitle).text =
            resources.getString(R.string.title_feed_detail)
        // Runs last so that mViewModel and the toolbar exist before any callback can arrive.
        callFeedDetail()
    }

    /**
     * List results are not used on this screen; the override exists only to satisfy FeedView.
     */
    override fun showArticleListSuccess(response: FeedListResponse) {
    }

    /**
     * The like reply carries the updated article, so the counts and heart are redrawn from it
     * rather than toggled locally.
     */
    override fun showArticleLikeSuccess(response: LikeFeedResponse) {
        hideLoading()
        if (response.data != null) {
            response.data?.let { bindingData(it) }
        }
    }

    override fun showGetArticleDetailSuccess(response: LikeFeedResponse) {
        hideLoading()
        if (response.data != null) {
            bindingData(response.data!!)
        }
    }

    /**
     * Every error path closes the loader first so that the dialog is not drawn beneath it.
     */
    override fun showError(message: String, code: Int) {
        hideLoading()
        val title = this.getString(R.string.str_failed)
        showErrorDialog(title, message)
    }

    override fun showInvalidSession(message: String, code: Int) {
        hideLoading()
        val title = this.getString(R.string.str_invalid_session)
        showInvalidSessionDialog(title, message)
    }

    override fun showNetworkFailed() {
        hideLoading()
        val title = this.getString(R.string.str_network_error)
        val message = this.getString(R.string.no_internet_description)
        showErrorDialog(title, message)
    }

    private fun hideLoading() {
        // The isShowing check lets every callback call this, whether or not a dialog is open.
        if (progressBar.dialog.isShowing) {
            progressBar.dialog.dismiss()
        }
    }

    private fun showLoading() {
        progressBar.show(this, getString(R.string.str_loading))
    }

    private fun bindingData(data: FeedVO) {
        // Storing the reply here makes later like taps use the latest server copy.
        feedVO = data
        findViewById<AppCompatTextView>(R.id.tv_feed_item).text = data.articleTitle
        findViewById<AppCompatTextView>(R.id.tv_feed_description).text = data.articleContent

        // A zero like count shows the plain like label, rather than writing "0 ...".
        if (data.likeCount != 0) {
            findViewById<AppCompatTextView>(R.id.tv_like).text =
                "${data.likeCount} ${getString(R.string.str_like)}"
        } else {
            findViewById<AppCompatTextView>(R.id.tv_like).text = getString(R.string.str_like)
        }
        // Unlike the like label, a zero comment count leaves tv_comment with the text it already
        // had, such as the layout's default or a previous bind.
        if (data.commentCount != 0) {
            findViewById<AppCompatTextView>(R.id.tv_comment).text =
                "${data.commentCount} ${getString(R.string.str_comment)}"
        }

        // If the URL fails to load, the launcher icon is shown in its place.
        Glide.with(this).load(data.articleImageUrl).error(R.mipmap.ic_launcher)
            .into(findViewById<AppCompatImageView>(R.id.iv_feed_card))
        // The heart reflects this customer's own like; for example, likeCount 5 with
        // customerLikeStatus false shows "5 <like label>" with an outline heart.
        if (data.customerLikeStatus) {
            findViewById<AppCompatImageView>(R.id.iv_fav).setImageResource(R.drawable.ic_fav_selected)
        } else {
            findViewById<AppCompatImageView>(R.id.iv_fav).setImageResource(R.drawable.ic_not_favorite)
        }
    }

    private fun callFeedDetail() {
        // With no parked article the screen stays unfilled and no loader is shown.
        if (feedVO != null) {
            showLoading()
            // FeedLikeRequest is reused for both detail and like calls, carrying only articleId.
            val request = FeedLikeRequest()
            request.articleId = feedVO?.articleId
            mViewModel.getArticleDetail(request)
        }
    }

    private fun callFeedLikeApi(data: FeedVO) {
        showLoading()
        val request = FeedLikeRequest()
        request.articleId = data.articleId
        mViewModel.likeArticle(request)
    }

    private fun cardListScreen() {
        // Go To Cart List
        if (PreferenceUtil.isLoggedIn()) {
            // Opens the main screen on its cart tab, and finish drops this screen from the back
            // stack.
            startActivity(MainActivity.newFreshStartIntent(this, R.id.navigation_cart))
            finish()
        } else {
            // Guests are sent to login instead of to the cart.
            ScreenRedirectUtils.goToLogin(this)
        }
    }

    companion object {
        /**
         * This static is shared by every instance and lasts for the life of the process, so
         * opening a second detail screen replaces the article the first one will use.
         */
        var feedVO: FeedVO? = null
        fun newIntent(context: Context, data: FeedVO): Intent {
            feedVO = data
            return Intent(context, FeedDetailActivity::class.java)
        }
    }
}
