/*
 * Feed screen contract. It receives the article list, one article's detail and the result of
 * liking it; the detail and the like both arrive as LikeFeedResponse.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.FeedListResponse
import com.cyvelor.onlinestore.network.response.LikeFeedResponse

interface FeedView: BaseView {
    fun showArticleListSuccess(response: FeedListResponse)
    fun showGetArticleDetailSuccess(response: LikeFeedResponse)
    fun showArticleLikeSuccess(response: LikeFeedResponse)
}
