/*
 * Callback fired when a promotion list entry is tapped, receiving its data.
 */
package com.cyvelor.onlinestore.delegate

import com.cyvelor.onlinestore.models.PromotionDataVO

interface PromotionDelegate{
    fun onTapPromotionList(response : PromotionDataVO)
}
