/*
 * Holds one SurfaceView that fills the view and starts a CameraSource on its surface. start
 * records the source and the overlay and sets a request flag; the surface callback records whether
 * the surface exists; startIfReady runs from both and starts the camera only when both hold, so
 * start may come before or after the surface is created. Failures go to onError instead of being
 * thrown.
 */
package es.welrera.scanner

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewGroup

import java.io.IOException

/**
 * Shows the camera preview of a CameraSource on a SurfaceView filling this view, and starts the
 * camera once the surface exists. A GraphicOverlay given to start learns the camera image size.
 */
class CameraSourcePreview(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {
    private val surfaceView = SurfaceView(context)
    private var startRequested = false
    private var surfaceAvailable = false
    private var cameraSource: CameraSource? = null
    private var overlay: GraphicOverlay<*>? = null

    /** Called with the reason when the camera cannot be started. */
    var onError: ((String) -> Unit)? = null

    init {
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                surfaceAvailable = true
                startIfReady()
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                // Only the flag is cleared; the camera keeps running until stop or release is
                // called.
                surfaceAvailable = false
            }
        })
        addView(surfaceView)
    }

    fun start(cameraSource: CameraSource, overlay: GraphicOverlay<*>?) {
        this.overlay = overlay
        this.cameraSource = cameraSource
        startRequested = true
        startIfReady()
    }

    fun stop() {
        cameraSource?.stop()
    }

    fun release() {
        cameraSource?.release()
        cameraSource = null
    }

    private fun startIfReady() {
        val source = cameraSource ?: return
        if (!startRequested || !surfaceAvailable) return
        try {
            source.start(surfaceView.holder)
            // Done after start, since the preview size is known only once the camera runs.
            overlay?.setCameraInfo(source.previewWidth, source.previewHeight)
            overlay?.clear()
        } catch (e: IOException) {
            Log.e("CameraSourcePreview", "Could not start camera source.", e)
            onError?.invoke(e.message ?: "Could not start the camera")
        } catch (e: SecurityException) {
            Log.e("CameraSourcePreview", "No camera permission.", e)
            onError?.invoke(e.message ?: "No camera permission")
        }
        // Cleared after each attempt, success or failure, so a surface recreated later does not
        // restart the camera; start must be called again.
        startRequested = false
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        for (i in 0 until childCount) {
            // Every child gets the whole area of this view.
            getChildAt(i).layout(0, 0, right - left, bottom - top)
        }
    }
}
