/*
 * Publishes the device location through LiveData. It first reads the last known location. If none
 * exists, it starts high-accuracy updates that post into the same LiveData. An isRequested flag
 * limits each instance to a single update stream. removeCallback unregisters that stream.
 */
package es.welrera.viewmodel

import android.location.Location
import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult

class LocationViewModel: ViewModel() {
    private val _currentLocation = MutableLiveData<Location>()
    val currentLocation: LiveData<Location> = _currentLocation

    /**
     * Never reset in this class, so makeLocationRequest registers at most one callback per
     * ViewModel instance.
     */
    private var isRequested = false

    fun fetchCurrentLocation(locationProviderClient: FusedLocationProviderClient) {
        val task = locationProviderClient.lastLocation

        // A null last location, such as when none is cached yet, falls through to live updates.
        task.addOnSuccessListener { location: Location? ->
            if (location != null) {
                _currentLocation.postValue(location)
            } else makeLocationRequest(locationProviderClient)
        }
    }

    private var locationCallback: LocationCallback? = null

    private fun makeLocationRequest(fusedLocationProviderClient: FusedLocationProviderClient) {
        if (isRequested) return
        isRequested = true
        val request = LocationRequest.create().apply {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            // Interval is in milliseconds, so 20000 asks for an update about every 20 seconds.
            interval = 20000;
        }

        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                locationResult ?: return
                // Each non-null location is posted in order. Several postValue calls made before
                // the main thread runs deliver only the last value to observers.
                for (location in locationResult.locations) {
                    if (null != location)
                        _currentLocation.postValue(location)
                }
            }
        }
        fusedLocationProviderClient.requestLocationUpdates(request, locationCallback!!, Looper.getMainLooper())
    }

    fun removeCallback(locationProviderClient: FusedLocationProviderClient) {
        // Does nothing if makeLocationRequest never registered a callback.
        if (locationCallback != null) locationProviderClient.removeLocationUpdates(locationCallback!!)
    }
}
