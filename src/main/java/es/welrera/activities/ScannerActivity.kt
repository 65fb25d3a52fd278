/*
 * Hosts the QRBarcodeReader fragment from the layout, acts as its listener, and returns the first
 * scanned value to the caller as the "scan_result" extra with RESULT_OK. Only single scans and
 * camera permission denial are handled; the other callbacks are empty.
 */
package es.welrera.activities

import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector

import es.welrera.R
import es.welrera.scanner.QRBarcodeReader

import kotlinx.android.synthetic.main.activity_scanner.*

class ScannerActivity : AppCompatActivity(), QRBarcodeReader.BarcodeReaderListener  {

    private var barcodeReader: QRBarcodeReader? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scanner)
        // Nullable cast, so a missing fragment gives null rather than a crash. The BarcodeDetector
        // after it is built for all formats and released at once, with no reference kept.
        barcodeReader = supportFragmentManager.findFragmentById(R.id.barcode_fragment) as QRBarcodeReader?
        BarcodeDetector.Builder(this)
            .setBarcodeFormats(Barcode.ALL_FORMATS)
            .build()
            .release()

        cv_back.setOnClickListener {
            finish()
        }
    }

    // The first scan ends the activity, so later scans are never delivered; displayValue is
    // converted to a string before it is stored.
    override fun onScanned(barcode: Barcode) {
        val intent = Intent()
        intent.putExtra("scan_result", barcode.displayValue.toString())
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onBitmapScanned(sparseArray: SparseArray<Barcode>) {
    }

    override fun onScanError(errorMessage: String) {
    }

    override fun onCameraPermissionDenied() {
        // Only a toast is shown; the activity stays open without scanning.
        Toast.makeText(this, "Camera permission denied!", Toast.LENGTH_LONG).show()
    }

    override fun onScannedMultiple(barcodes: List<Barcode>) {
    }
}
