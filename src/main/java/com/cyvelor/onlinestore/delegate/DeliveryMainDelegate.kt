/*
 * Callbacks for the two done actions, one for an order and one for on-delivery.
 */
package com.cyvelor.onlinestore.delegate

interface DeliveryMainDelegate {
    fun onTapDoneOrder()
    fun onTapDoneOnDelivery()
}
