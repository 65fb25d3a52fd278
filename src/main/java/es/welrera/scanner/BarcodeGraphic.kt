/*
 * Keeps the latest barcode from its tracker and draws it as a green 4 px frame, with its value in
 * green 36 px text under the frame.
 */
package es.welrera.scanner

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

import com.google.android.gms.vision.barcode.Barcode

/**
 * Draws a detected barcode on the overlay: a frame around it and its value below.
 */
class BarcodeGraphic(overlay: GraphicOverlay<*>) : GraphicOverlay.Graphic(overlay) {
    var id = 0

    /**
     * Volatile because updateItem and draw can run on different threads; each draw then reads the
     * newest barcode.
     */
    @Volatile
    var barcode: Barcode? = null
        private set

    private val rectPaint = Paint().apply {
        color = Color.GREEN
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }
    private val textPaint = Paint().apply {
        color = Color.GREEN
        textSize = 36f
    }

    /** Shows this barcode from now on. */
    fun updateItem(barcode: Barcode) {
        this.barcode = barcode
        postInvalidate()
    }

    override fun draw(canvas: Canvas) {
        // Nothing is drawn until updateItem has run once.
        val item = barcode ?: return
        val box = item.boundingBox
        val rect = RectF(
            translateX(box.left.toFloat()), translateY(box.top.toFloat()),
            translateX(box.right.toFloat()), translateY(box.bottom.toFloat())
        )
        canvas.drawRect(rect, rectPaint)
        // The text baseline sits one text size below the frame, e.g. a frame bottom at 200 puts it
        // at 236; a null value draws an empty string.
        canvas.drawText(item.displayValue ?: "", rect.left, rect.bottom + textPaint.textSize, textPaint)
    }
}
