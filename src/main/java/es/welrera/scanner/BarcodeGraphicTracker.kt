package es.welrera.scanner

import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.Tracker
import com.google.android.gms.vision.barcode.Barcode

/**
 * Follows one detected barcode: while it is seen its graphic is on the overlay, and the listener
 * hears about it once, when it is first detected.
 */
class BarcodeGraphicTracker(
    private val mOverlay: GraphicOverlay<BarcodeGraphic>,
    private val mGraphic: BarcodeGraphic,
    private val listener: BarcodeGraphicTrackerListener
) : Tracker<Barcode>() {

    interface BarcodeGraphicTrackerListener {
        fun onScanned(barcode: Barcode)
    }

    override fun onNewItem(id: Int, item: Barcode) {
        mGraphic.id = id
        mGraphic.updateItem(item)
        mOverlay.add(mGraphic)
        listener.onScanned(item)
    }

    override fun onUpdate(detections: Detector.Detections<Barcode>, item: Barcode) {
        mGraphic.updateItem(item)
        mOverlay.add(mGraphic)
    }

    override fun onMissing(detections: Detector.Detections<Barcode>) {
        mOverlay.remove(mGraphic)
    }

    override fun onDone() {
        mOverlay.remove(mGraphic)
    }
}
