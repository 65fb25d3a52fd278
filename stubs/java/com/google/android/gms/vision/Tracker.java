// Stand-in for com.google.android.gms.vision.Tracker of Google Play services Vision
// (play-services-vision, not served here): follows one detected item. Only the callbacks the app's
// scanner uses: onNewItem when an item is first seen, onUpdate while it is seen again, onMissing
// for a frame without it, onDone when it is gone.
package com.google.android.gms.vision;

public class Tracker<T> {

    public void onNewItem(int id, T item) {
    }

    public void onUpdate(Detector.Detections<T> detections, T item) {
    }

    public void onMissing(Detector.Detections<T> detections) {
    }

    public void onDone() {
    }
}
