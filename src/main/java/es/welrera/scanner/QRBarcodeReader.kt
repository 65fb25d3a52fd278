/*
 * Runs a barcode detector on the back camera inside a fragment and turns its per-frame results
 * into per-code tracker callbacks. startCamera builds one CameraSource per view, and that source's
 * detector callback is posted to the main thread, so onDetections and the trackers map are touched
 * only there. onDetections keys trackers by raw value. A new value gets a tracker and onNewItem
 * with the next id, a known one gets onUpdate, and any tracked value absent from the frame gets
 * onMissing. onPause ends every tracker and empties the map, and onDestroyView releases the
 * preview and drops the source, so the next view builds a fresh one.
 */
package es.welrera.scanner

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.Tracker
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector

import es.welrera.R

/**
 * Live QR/barcode reader: a fragment showing the back camera with the detected codes framed on
 * an overlay. It reports to its host activity (or parent fragment), which implements
 * BarcodeReaderListener: each new code once through onScanned, several codes seen in one frame
 * through onScannedMultiple, camera failures through onScanError, and a refused camera
 * permission through onCameraPermissionDenied.
 */
class QRBarcodeReader : Fragment(), BarcodeGraphicTracker.BarcodeGraphicTrackerListener {

    /**
     * Implemented by the parent fragment or, failing that, by the host activity (see onAttach);
     * calls reach it only while the fragment is attached, since onDetach drops the reference.
     */
    interface BarcodeReaderListener {
        fun onScanned(barcode: Barcode)
        fun onScannedMultiple(barcodes: List<Barcode>)
        fun onBitmapScanned(sparseArray: SparseArray<Barcode>)
        fun onScanError(errorMessage: String)
        fun onCameraPermissionDenied()
    }

    private var listener: BarcodeReaderListener? = null
    private var mPreview: CameraSourcePreview? = null
    private var mGraphicOverlay: GraphicOverlay<BarcodeGraphic>? = null
    private var mCameraSource: CameraSource? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Trackers of the codes seen since the camera started, by code value. */
    private val trackers = LinkedHashMap<String, Tracker<Barcode>>()
    /**
     * Id handed to each new tracker; it keeps counting across pauses even though the trackers map
     * is cleared there.
     */
    private var nextId = 0

    /**
     * Registered as a property initializer, so it exists before the fragment is created, as the
     * Activity Result API requires. If the grant arrives while the fragment is not resumed, the
     * camera is left for onResume to start.
     */
    private val cameraPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (!granted) listener?.onCameraPermissionDenied()
            else if (isResumed) startCamera()
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment that implements the listener wins over the activity; if neither does,
        // listener stays null and every report is dropped.
        listener = parentFragment as? BarcodeReaderListener ?: context as? BarcodeReaderListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_qr_barcode_reader, container, false)
        mPreview = view.findViewById(R.id.preview)
        mGraphicOverlay = view.findViewById(R.id.graphicOverlay)
        mPreview?.onError = { message -> listener?.onScanError(message) }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asked once per screen; the camera starts in onResume (or in the answer) once it is granted.
        if (savedInstanceState == null && !hasCameraPermission()) {
            cameraPermission.launch(Manifest.permission.CAMERA)
        }
    }

    override fun onResume() {
        super.onResume()
        if (hasCameraPermission()) startCamera()
    }

    private fun hasCameraPermission(): Boolean =
        ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    override fun onPause() {
        super.onPause()
        mPreview?.stop()
        // Ends each tracker so its framing can go, then empties the map, so after resume every
        // code, even one seen before, gets a new tracker and a new id.
        for (tracker in trackers.values) tracker.onDone()
        trackers.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPreview?.release()
        // Dropping the source along with the views makes startCamera build a new CameraSource and
        // detector for the next view.
        mCameraSource = null
        mPreview = null
        mGraphicOverlay = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    private fun startCamera() {
        val preview = mPreview ?: return
        val overlay = mGraphicOverlay ?: return
        // Reused across pause and resume while the view lives; posting to the main handler makes
        // onDetections run on the main thread whatever thread the detector answers on.
        val source = mCameraSource ?: CameraSource(
            BarcodeDetector.Builder(requireContext()).setBarcodeFormats(Barcode.ALL_FORMATS).build()
        ) { barcodes -> mainHandler.post { onDetections(barcodes) } }
        mCameraSource = source
        preview.start(source, overlay)
    }

    /** On the main thread: new codes get a tracker (which frames them and reports them once). */
    private fun onDetections(barcodes: SparseArray<Barcode>) {
        val overlay = mGraphicOverlay ?: return
        // Example: a frame holds codes A and B, and A is already tracked. onScannedMultiple gets
        // [A, B], on every such frame and not only once. A's tracker gets onUpdate, B gets a new
        // tracker with the next id, and any other tracked code gets onMissing.
        val found = (0 until barcodes.size()).map { barcodes.valueAt(it) }
        if (found.size > 1) listener?.onScannedMultiple(found)
        val factory = BarcodeTrackerFactory(overlay, this)
        val detections = Detector.Detections(barcodes, Frame.Metadata(), true)
        val seen = HashSet<String>()
        for (barcode in found) {
            // A code without a raw value is neither tracked nor counted as seen.
            val key = barcode.rawValue ?: continue
            seen.add(key)
            val known = trackers[key]
            if (known != null) {
                known.onUpdate(detections, barcode)
                continue
            }
            val tracker = factory.create(barcode)
            trackers[key] = tracker
            tracker.onNewItem(nextId++, barcode)
        }
        // Trackers of codes gone from the frame stay in the map, so the same value coming back
        // later reaches onUpdate rather than onNewItem.
        for ((key, tracker) in trackers) if (key !in seen) tracker.onMissing(detections)
    }

    /**
     * Called back by a tracker when it reports its code; forwarded to the listener only if one is
     * attached.
     */
    override fun onScanned(barcode: Barcode) {
        listener?.onScanned(barcode)
    }
}
