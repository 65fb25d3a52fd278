// Stand-in for com.google.android.gms.vision.Detector of Google Play services Vision
// (play-services-vision, not served here). Only its Detections: the items found in one frame, as
// a tracker's onUpdate and onMissing receive them.
package com.google.android.gms.vision;

import android.util.SparseArray;

public class Detector<T> {

    private Detector() {
    }

    public static class Detections<T> {
        private final SparseArray<T> items;

        public Detections(SparseArray<T> items, Frame.Metadata metadata, boolean operational) {
            this.items = items;
        }
    }
}
