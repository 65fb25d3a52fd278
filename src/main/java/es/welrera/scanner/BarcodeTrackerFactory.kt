/*
 * For each barcode the vision multi-processor starts tracking, builds a new graphic on the shared
 * overlay and a tracker holding that graphic, the overlay and the one shared listener.
 */
package es.welrera.scanner

import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.Tracker
import com.google.android.gms.vision.barcode.Barcode

internal class BarcodeTrackerFactory(private val mGraphicOverlay: GraphicOverlay<BarcodeGraphic>, private val listener: BarcodeGraphicTracker.BarcodeGraphicTrackerListener) : MultiProcessor.Factory<Barcode>{

    override fun create(barcode: Barcode): Tracker<Barcode>{
        val graphic = BarcodeGraphic(mGraphicOverlay)
        return BarcodeGraphicTracker(mGraphicOverlay, graphic,listener)
    }
}
