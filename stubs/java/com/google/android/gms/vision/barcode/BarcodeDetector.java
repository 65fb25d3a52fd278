// Stand-in for com.google.android.gms.vision.barcode.BarcodeDetector of Google Play services
// Vision (play-services-vision, not served here). Only the members the app calls:
// BarcodeDetector.Builder(context).setBarcodeFormats(flags).build(), detect(frame) and release().
// Decoding is handed on to ZXing core (com.google.zxing): the frame's Bitmap becomes an
// RGBLuminanceSource, binarized with HybridBinarizer, and read with QRCodeReader (QR only) or
// MultiFormatReader (any other choice of formats).
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Reader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BarcodeDetector {

    private static final int[] FLAGS = {
            Barcode.CODE_128, Barcode.CODE_39, Barcode.CODE_93, Barcode.CODABAR, Barcode.DATA_MATRIX,
            Barcode.EAN_13, Barcode.EAN_8, Barcode.ITF, Barcode.QR_CODE, Barcode.UPC_A, Barcode.UPC_E,
            Barcode.PDF417, Barcode.AZTEC};
    private static final BarcodeFormat[] ZXING_FORMATS = {
            BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODABAR,
            BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.ITF,
            BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.PDF_417,
            BarcodeFormat.AZTEC};

    private final int formats;

    private BarcodeDetector(int formats) {
        this.formats = formats;
    }

    /**
     * Decodes the barcode in the frame's bitmap. The result holds one Barcode under key 0, or
     * nothing when no barcode of the chosen formats is found.
     */
    public SparseArray<Barcode> detect(Frame frame) {
        SparseArray<Barcode> found = new SparseArray<>();
        Bitmap bitmap = frame.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        Reader reader;
        if (formats == Barcode.QR_CODE) {
            reader = new QRCodeReader();
        } else {
            reader = new MultiFormatReader();
            if (formats != Barcode.ALL_FORMATS) {
                hints.put(DecodeHintType.POSSIBLE_FORMATS, toZxing(formats));
            }
        }

        Result result = decode(reader, source, hints);
        if (result == null && source.isRotateSupported()) {
            // A code printed upside down or sideways: one more try on the turned image.
            result = decode(reader, source.rotateCounterClockwise(), hints);
        }
        if (result != null) {
            String text = result.getText();
            found.put(0, new Barcode(fromZxing(result.getBarcodeFormat()), text, text, toPoints(result.getResultPoints())));
        }
        return found;
    }

    /** Nothing to free: decoding holds no native resources here. */
    public void release() {
    }

    private static Result decode(Reader reader, LuminanceSource source, Map<DecodeHintType, Object> hints) {
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private static List<BarcodeFormat> toZxing(int flags) {
        List<BarcodeFormat> list = new ArrayList<>();
        for (int i = 0; i < FLAGS.length; i++) {
            if ((flags & FLAGS[i]) != 0) {
                list.add(ZXING_FORMATS[i]);
            }
        }
        return list;
    }

    private static int fromZxing(BarcodeFormat format) {
        for (int i = 0; i < ZXING_FORMATS.length; i++) {
            if (ZXING_FORMATS[i] == format) {
                return FLAGS[i];
            }
        }
        return Barcode.ALL_FORMATS;
    }

    private static Point[] toPoints(ResultPoint[] resultPoints) {
        if (resultPoints == null) {
            return new Point[0];
        }
        List<Point> points = new ArrayList<>();
        for (ResultPoint p : resultPoints) {
            if (p != null) {
                points.add(new Point(Math.round(p.getX()), Math.round(p.getY())));
            }
        }
        return points.toArray(new Point[0]);
    }

    public static class Builder {
        private int formats = Barcode.ALL_FORMATS;

        public Builder(Context context) {
        }

        /** Or-ed Barcode format flags; Barcode.ALL_FORMATS (the default) reads every format. */
        public Builder setBarcodeFormats(int formats) {
            this.formats = formats;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(formats);
        }
    }
}
