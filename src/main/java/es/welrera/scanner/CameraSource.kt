/*
 * Runs the back camera's preview on a surface and feeds its frames to a barcode detector on a
 * separate thread. start sets up the camera and starts the worker; each preview callback puts its
 * frame in a single slot under the lock and wakes the worker, which takes the frame, builds a grey
 * bitmap and calls the detector outside the lock. stop clears the camera and the slot, then wakes
 * and interrupts the worker so it ends.
 */
package es.welrera.scanner

import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.hardware.Camera
import android.util.Log
import android.util.SparseArray
import android.view.SurfaceHolder

import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector

import java.io.IOException

/**
 * Runs the back camera's preview and hands its frames to a barcode detector. Detection runs on a
 * worker thread, always on the newest frame (older ones are dropped); each non-empty result goes
 * to onDetected on that thread.
 */
@Suppress("DEPRECATION")
class CameraSource(
    private val detector: BarcodeDetector,
    private val onDetected: (SparseArray<Barcode>) -> Unit
) {
    private val lock = Object()
    private var camera: Camera? = null
    private var worker: Thread? = null
    private var pendingFrame: ByteArray? = null

    /** Size of the camera images, known once the camera runs. */
    var previewWidth = 0
        private set
    var previewHeight = 0
        private set

    /** Opens the camera and starts its preview on the holder's surface, and starts detection. */
    @Throws(IOException::class)
    fun start(holder: SurfaceHolder): CameraSource {
        synchronized(lock) {
            // A second start while the camera runs does nothing and keeps the first surface.
            if (camera != null) return this
            val cam = openBackCamera() ?: throw IOException("Could not open the camera")
            try {
                val parameters = cam.parameters
                parameters.previewFormat = ImageFormat.NV21
                // Picks the largest supported size within 1280x960 by area: from 1920x1080,
                // 1280x720 and 640x480 it takes 1280x720. If none fits, the camera keeps its own
                // size.
                val size = parameters.supportedPreviewSizes
                    ?.filter { it.width <= 1280 && it.height <= 960 }
                    ?.maxByOrNull { it.width * it.height }
                if (size != null) parameters.setPreviewSize(size.width, size.height)
                if (parameters.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == true) {
                    parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                }
                cam.parameters = parameters
                // Read back after applying, since this is the size the frames will have; the
                // requested size is only the fallback.
                val used = cam.parameters.previewSize
                previewWidth = used?.width ?: size?.width ?: 0
                previewHeight = used?.height ?: size?.height ?: 0
                cam.setPreviewDisplay(holder)
                cam.setPreviewCallback { data, _ -> offer(data) }
                cam.startPreview()
            } catch (e: RuntimeException) {
                cam.release()
                throw IOException("Could not start the camera preview", e)
            } catch (e: IOException) {
                cam.release()
                throw e
            }
            camera = cam
            worker = Thread({ detectLoop() }, "barcode-detector").apply { start() }
        }
        return this
    }

    /** Stops the preview and detection and frees the camera; start may be called again later. */
    fun stop() {
        val thread: Thread?
        synchronized(lock) {
            camera?.let {
                // The callback is cleared first, so no frame arrives while the camera is being
                // released.
                it.setPreviewCallback(null)
                it.stopPreview()
                it.release()
            }
            camera = null
            pendingFrame = null
            thread = worker
            worker = null
            // Wakes a worker waiting for a frame; it then sees the camera is null and returns. The
            // interrupt after the lock also ends a wait.
            lock.notifyAll()
        }
        thread?.interrupt()
    }

    fun release() {
        stop()
    }

    private fun openBackCamera(): Camera? {
        val info = Camera.CameraInfo()
        for (i in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(i, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) return Camera.open(i)
        }
        // With no back-facing camera the first camera is used; with no camera at all, null makes
        // start throw.
        return if (Camera.getNumberOfCameras() > 0) Camera.open(0) else null
    }

    private fun offer(data: ByteArray?) {
        if (data == null) return
        synchronized(lock) {
            pendingFrame = data
            lock.notifyAll()
        }
    }

    private fun detectLoop() {
        while (true) {
            val data: ByteArray
            val width: Int
            val height: Int
            synchronized(lock) {
                // Waits until a frame arrives or stop clears the camera; an interrupt ends the
                // thread.
                while (camera != null && pendingFrame == null) {
                    try {
                        lock.wait()
                    } catch (e: InterruptedException) {
                        return
                    }
                }
                if (camera == null) return
                data = pendingFrame!!
                pendingFrame = null
                width = previewWidth
                height = previewHeight
            }
            // Skips frames smaller than a full luminance plane, e.g. a 640x480 preview needs at
            // least 307200 bytes.
            if (width <= 0 || height <= 0 || data.size < width * height) continue
            try {
                val frame = Frame.Builder().setBitmap(luminanceBitmap(data, width, height)).build()
                val barcodes = detector.detect(frame)
                if (barcodes.size() > 0) onDetected(barcodes)
            } catch (e: RuntimeException) {
                Log.w("CameraSource", "Detection failed", e)
            }
        }
    }

    /** The grey image of an NV21 frame: its first width*height bytes are the luminance plane. */
    private fun luminanceBitmap(nv21: ByteArray, width: Int, height: Int): Bitmap {
        val pixels = IntArray(width * height)
        for (i in pixels.indices) {
            val y = nv21[i].toInt() and 0xFF
            // Each luminance byte becomes an opaque grey pixel: y = 0x80 gives 0xFF808080.
            pixels[i] = (0xFF shl 24) or (y shl 16) or (y shl 8) or y
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }
}
