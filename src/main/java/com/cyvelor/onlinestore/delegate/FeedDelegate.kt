/*
 * Callbacks for comment, like and share taps on a feed entry, each with its list position, plus a
 * tap on the entry itself.
 */
package com.cyvelor.onlinestore.delegate

import com.cyvelor.onlinestore.models.FeedVO

interface FeedDelegate {
    fun onTapCommentFeed(data: FeedVO,position: Int)
    fun onTapLikeFeed(data:FeedVO,position: Int)
    fun onTapShareFeed(data: FeedVO,position: Int)
    fun onTapFeedList(data: FeedVO)
}
