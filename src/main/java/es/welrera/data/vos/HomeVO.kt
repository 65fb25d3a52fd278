/*
 * Holds an optional agent and a mutable banner list that starts empty.
 */
package es.welrera.data.vos

data class HomeVO(
    var agent: HomeAgentVO? = null,
    var bannerList: MutableList<HomeBannerVO> = arrayListOf(),
)
