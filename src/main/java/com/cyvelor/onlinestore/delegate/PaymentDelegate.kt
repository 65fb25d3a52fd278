/*
 * Callback fired when a payment type entry is tapped, receiving its PyamentTypeVO.
 */
package com.cyvelor.onlinestore.delegate

import com.cyvelor.onlinestore.models.PyamentTypeVO

interface PaymentDelegate {
    fun onTapPayment(data: PyamentTypeVO)
}
