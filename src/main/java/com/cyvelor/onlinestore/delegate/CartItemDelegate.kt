/*
 * Callback for a checkout click, which passes along a checkout string.
 */
package com.cyvelor.onlinestore.delegate

interface CartItemDelegate {
    fun clickCheckOut(checkout :String)
}
