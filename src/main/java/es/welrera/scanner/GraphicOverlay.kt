package es.welrera.scanner

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

/**
 * A view drawn over the camera preview that shows one Graphic per detected item. Graphics give
 * their positions in camera-image pixels; setCameraInfo tells the overlay the image size so that
 * scaleX/scaleY/translateX/translateY map them onto the view.
 */
class GraphicOverlay<T : GraphicOverlay.Graphic>(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val lock = Any()
    private val graphics = LinkedHashSet<T>()
    private var previewWidth = 0
    private var previewHeight = 0
    private var widthScale = 1f
    private var heightScale = 1f

    /** Something drawn on the overlay, positioned in camera-image pixels. */
    abstract class Graphic(private val overlay: GraphicOverlay<*>) {
        abstract fun draw(canvas: Canvas)

        fun scaleX(horizontal: Float): Float = horizontal * overlay.widthScale

        fun scaleY(vertical: Float): Float = vertical * overlay.heightScale

        fun translateX(x: Float): Float = scaleX(x)

        fun translateY(y: Float): Float = scaleY(y)

        fun postInvalidate() {
            overlay.postInvalidate()
        }
    }

    fun clear() {
        synchronized(lock) { graphics.clear() }
        postInvalidate()
    }

    fun add(graphic: T) {
        synchronized(lock) { graphics.add(graphic) }
        postInvalidate()
    }

    fun remove(graphic: T) {
        synchronized(lock) { graphics.remove(graphic) }
        postInvalidate()
    }

    /** The size of the camera images the graphics are positioned in. */
    fun setCameraInfo(previewWidth: Int, previewHeight: Int) {
        synchronized(lock) {
            this.previewWidth = previewWidth
            this.previewHeight = previewHeight
        }
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        synchronized(lock) {
            if (previewWidth != 0 && previewHeight != 0) {
                widthScale = width.toFloat() / previewWidth
                heightScale = height.toFloat() / previewHeight
            }
            for (graphic in graphics) {
                graphic.draw(canvas)
            }
        }
    }
}
