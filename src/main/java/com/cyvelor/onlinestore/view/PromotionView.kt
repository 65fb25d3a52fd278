/*
 * Screen contract that receives the promotion list or a BaseView failure.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.PromotionListResponse

interface PromotionView: BaseView {
    fun showPromotionData(response: PromotionListResponse)
}
