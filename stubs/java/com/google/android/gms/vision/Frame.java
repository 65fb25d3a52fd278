// Stand-in for com.google.android.gms.vision.Frame of Google Play services Vision
// (play-services-vision, not served here): an image handed to a detector. Only the members the
// app calls: Frame.Builder().setBitmap(bitmap).build(), getBitmap() for the detector, and an empty
// Metadata for the detections that trackers receive.
package com.google.android.gms.vision;

import android.graphics.Bitmap;

public class Frame {
    private Bitmap bitmap;

    private Frame() {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static class Metadata {
    }

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setBitmap(Bitmap bitmap) {
            frame.bitmap = bitmap;
            return this;
        }

        public Frame build() {
            if (frame.bitmap == null) {
                throw new IllegalStateException("Missing image data.  Call setBitmap to specify the image");
            }
            return frame;
        }
    }
}
