/*
 * Callback that asks to show an image, given by its integer id, full screen.
 */
package com.cyvelor.onlinestore.delegate

interface FullScreenDelegate {
    fun goToFullScreen(imageID:Int)
}
