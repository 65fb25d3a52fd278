/*
 * Callbacks for an image-down tap and for reporting whether scrolling is currently allowed.
 */
package com.cyvelor.onlinestore.delegate

interface ImageDownDelegate {
    fun onTapImageDown()
    fun checkScrollStatus(isCanScroll: Boolean)
}
