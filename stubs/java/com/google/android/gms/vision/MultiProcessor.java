// Stand-in for com.google.android.gms.vision.MultiProcessor of Google Play services Vision
// (play-services-vision, not served here). Only its Factory, which makes one Tracker per newly
// detected item.
package com.google.android.gms.vision;

public class MultiProcessor<T> {

    private MultiProcessor() {
    }

    public interface Factory<T> {
        Tracker<T> create(T item);
    }
}
