/*
 * Gson-mapped feed article carrying author details, content, images, like and comment counts, a
 * share URL and a nested list of sub-articles.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class FeedVO {
    @SerializedName("articleId")
    var articleId: Long = 0

    @SerializedName("createdById")
    var createdById: Long = 0

    @SerializedName("customerLikeStatus")
    var customerLikeStatus: Boolean = false

    @SerializedName("createdByName")
    var createdByName: String = ""

    @SerializedName("createdByImageUrl")
    var createdByImageUrl: String? = ""

    @SerializedName("title")
    var title: String? = ""

    @SerializedName("content")
    var content: String? = ""

    @SerializedName("articleImageUrl")
    var articleImageUrl: String? = ""

    @SerializedName("likeCount")
    var likeCount: Int? = 0

    @SerializedName("commentCount")
    var commentCount: Int? = 0

    @SerializedName("timeAgo")
    var timeAgo: String? = ""

    @SerializedName("facebookShareUrl")
    var facebookShareUrl: String? = ""

    @SerializedName("titleImageUrl")
    var titleImageUrl: String? = ""

    /**
     * articleTitle and articleContent use their own JSON keys, apart from title and content above;
     * Gson fills each only from its own key.
     */
    @SerializedName("articleTitle")
    var articleTitle: String? = ""

    @SerializedName("articleContent")
    var articleContent: String? = ""

    /**
     * Starts as an empty ArrayList, so a missing key leaves an empty list, while an explicit JSON
     * null sets it to null.
     */
    @SerializedName("subArticleList")
    var subArticleList: List<SubArticleVO>? = ArrayList()

}
