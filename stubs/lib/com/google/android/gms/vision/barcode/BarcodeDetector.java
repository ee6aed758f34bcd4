/*
 * Stand-in for com.google.android.gms.vision.barcode.BarcodeDetector (Google Play services
 * vision). Finds a QR code in a camera frame by handing the frame's luminance plane to the ZXing
 * QR reader (com.google.zxing:core); the app only asks for QR codes (QR_CODE or ALL_FORMATS).
 */
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public final class BarcodeDetector extends Detector<Barcode> {
    private final int formats;
    private final QRCodeReader reader = new QRCodeReader();

    private BarcodeDetector(int formats) {
        this.formats = formats;
    }

    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        SparseArray<Barcode> found = new SparseArray<>();
        if (formats != Barcode.ALL_FORMATS && (formats & Barcode.QR_CODE) == 0) {
            return found;
        }
        byte[] data = frame.getGrayscaleImageData();
        if (data == null) {
            return found;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, frame.getWidth(), frame.getHeight(),
                0, 0, frame.getWidth(), frame.getHeight(), false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            Result result;
            synchronized (reader) {
                result = reader.decode(bitmap);
            }
            found.put(0, new Barcode(Barcode.QR_CODE, result.getText()));
        } catch (NotFoundException e) {
            // no QR code in this frame
        } catch (ReaderException e) {
            // a QR code was seen but could not be read; the next frame is tried
        } finally {
            synchronized (reader) {
                reader.reset();
            }
        }
        return found;
    }

    public static class Builder {
        private int formats = Barcode.ALL_FORMATS;

        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int formats) {
            this.formats = formats;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(formats);
        }
    }
}
