/*
 * Lets the user pick a delivery point by panning a Google Map, then returns that point to the
 * caller. onCreate loads the map asynchronously. onMapReady makes sure fine-location permission is
 * granted, requesting it if needed. It then checks device location settings, showing a resolution
 * dialog if required, and animates the camera to the last known fix. Each camera move disables
 * Done, and each stop geocodes the new target on a worker thread. Results and the Done button are
 * applied only if currentLatLng still equals the target that started the lookup, which is the
 * shared state that keeps stale lookups out.
 */
package com.cyvelor.onlinestore.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.material.button.MaterialButton
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.models.DeliveryAddressVO
import java.io.IOException
import java.util.Locale

/**
 * Map picker: the point under the fixed screen centre is geocoded whenever the camera stops, and
 * Done returns it as "lat", "long" and "address" extras.
 */
class GetLocationActivity : BaseActivity(), OnMapReadyCallback, GoogleMap.OnCameraMoveStartedListener,
    GoogleMap.OnCameraMoveListener,
    GoogleMap.OnCameraMoveCanceledListener, GoogleMap.OnCameraIdleListener   {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, GetLocationActivity::class.java)
        }

        const val REQUEST_CODE = 1661


    }



    private val REQUEST_CHECK_SETTINGS = 101

    private var PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION =101
    private lateinit var mMap: GoogleMap
    /**
     * Records the target of the latest camera stop. Geocoding results compare against it to tell
     * whether they are still current. It is also the source of the lat/long extras.
     */
    private var currentLatLng: LatLng?=LatLng(0.0,0.0)
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private var lastLocation: Location? = null
    /**
     * Stays null until the first successful geocode, and Done ignores taps until then. Once it is
     * set, fetchCurrentLocation animates back to its saved point instead of the device fix.
     */
    private var locationDataVO:DeliveryAddressVO?=null
    private lateinit var locationRequest: LocationRequest

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_address)
        toolBarStyle()
        var mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        // onMapReady runs later. mMap is lateinit, so nothing that touches it may run before that
        // callback.
        mapFragment.getMapAsync(this)


        fusedLocationClient =
            LocationServices.getFusedLocationProviderClient(this)



        findViewById<MaterialButton>(R.id.btn_choose_location).setOnClickListener {
            // The coordinates come from currentLatLng, while the address comes from the last
            // geocode that succeeded.
            if (locationDataVO != null){
                setResult(
                    Activity.RESULT_OK,
                  Intent().putExtra("lat",currentLatLng?.latitude ?: 0.0).putExtra("long",currentLatLng?.longitude ?: 0.0).putExtra("address",locationDataVO?.address)
                )
                finish()
            }
        }

        setClickEvent()

    }

    private fun setClickEvent() {
        findViewById<Toolbar>(R.id.toolbar_with_title).setNavigationOnClickListener {
            finish()
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap!!

        // Below API 23 location permission is granted at install, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < 23) {
            mMap.isMyLocationEnabled = true
            mMap.uiSettings.isMapToolbarEnabled = true
            mMap.uiSettings.isMyLocationButtonEnabled = true
            checkLocationService()

        } else {
            if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            ) {
                mMap.isMyLocationEnabled = true
                mMap.uiSettings.isMapToolbarEnabled = true
                mMap.uiSettings.isMyLocationButtonEnabled = true
                checkLocationService()
            } else {
                // The answer arrives in onRequestPermissionsResult, which repeats the granted
                // branch above.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION
                )
            }
        }
        // The listeners are registered whether or not permission was granted. Picking by panning
        // therefore works even without the user's location.
        mMap.setOnCameraMoveStartedListener(this);

        mMap.setOnCameraIdleListener(this);
        mMap.setOnCameraMoveListener(this);



    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This checks the actual permission state rather than requestCode or grantResults. mMap is
        // already set here because the request is only made from onMapReady.
        if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            mMap.isMyLocationEnabled = true
            mMap.uiSettings.isMapToolbarEnabled = true
            mMap.uiSettings.isMyLocationButtonEnabled = true
            checkLocationService()
        }
    }

    private fun fetchCurrentLocation() {
        // If neither fine nor coarse permission is held, it returns without moving the camera.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
        return
        }
        // lastLocation can be null when the device has no recent fix, and then the camera stays
        // put. Otherwise it animates to zoom 17 over 3000 ms, which fires the move-start and idle
        // callbacks so the new centre gets geocoded.
        fusedLocationClient.lastLocation
            .addOnSuccessListener(this) { location : Location? ->
                lastLocation = location
                location?.also {
                    if (locationDataVO!=null){
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(locationDataVO!!.latitude, locationDataVO!!.longitude), 17f), 3000, null);
                    }else{
                    currentLatLng=LatLng(location.latitude, location.longitude)
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng!!, 17f), 3000, null);
                    }
                }
            }
    }

    private fun checkLocationService() {
        // This request is used only for the settings check: high accuracy, a 10000 ms interval and
        // a 2000 ms fastest interval. No location updates are requested from it.
        locationRequest = LocationRequest.create()
        locationRequest?.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest?.interval = 10000
        locationRequest?.fastestInterval = 2000

        val builder: LocationSettingsRequest.Builder = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest!!)


        val task: Task<LocationSettingsResponse> =
            LocationServices.getSettingsClient(this).checkLocationSettings(builder.build())


        // If the settings are satisfied, it centres on the device. A resolvable failure shows the
        // system dialog, answered in onActivityResult. Any other failure leaves the map uncentred.
        task.addOnSuccessListener(this,
            OnSuccessListener<LocationSettingsResponse> {
                it.locationSettingsStates
                fetchCurrentLocation()

            }).addOnFailureListener(this) { ex ->
            if (ex is ResolvableApiException) {
                // Location settings are not satisfied, but this can be fixed
                // by showing the user a dialog.
                try {
                    // Show the dialog by calling startResolutionForResult(),
                    // and check the result in onActivityResult().
                    ex.startResolutionForResult(
                        this,
                        REQUEST_CHECK_SETTINGS
                    )
                } catch (sendEx: IntentSender.SendIntentException) {
                    // Ignore the error.
                }
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK for the settings dialog leads to a location fetch. Cancelling leaves the
        // camera where it is.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            if (resultCode === RESULT_OK) {
                data!!.getStringExtra("result")
                fetchCurrentLocation()
            }
        }
    }

    override fun onCameraMoveStarted(p0: Int) {
        // p0 is the map's move-reason code, which is logged only.
        Log.e("Onmove start","Onmove "+p0)
        // It hides the label and disables Done with loading text. Done stays disabled until the
        // lookup started by the matching idle has finished.
        findViewById<TextView>(R.id.locationMarkertext).visibility = View.GONE
        findViewById<MaterialButton>(R.id.btn_choose_location).isEnabled = false
        findViewById<MaterialButton>(R.id.btn_choose_location).text = getString(R.string.str_loading)
        mMap.clear()
    }

    override fun onCameraMove() {
        Log.e("Onmove ","Onmove ")
    }

    override fun onCameraMoveCanceled() {
        Log.e("Onmove cancel","Onmove ")
    }

    override fun onCameraIdle() {
        Log.e("Onmove Idle", "Onmove ")


        // The target is the screen centre, where the fixed marker sits. Storing it before starting
        // the thread makes it the token that later results are checked against.
        val midLatLng = mMap.cameraPosition.target
        currentLatLng = midLatLng

        // Geocoder.getFromLocation blocks, so it runs off the UI thread. One result is requested.
        Thread {
        try {
            val geoCoder: Geocoder = Geocoder(this, Locale.getDefault())
            val addressList: List<Address>? = geoCoder.getFromLocation(midLatLng!!.latitude, midLatLng.longitude,1)
            runOnUiThread {
            // A stale result is dropped. For example, if the camera stops at A, then at B, and A's
            // lookup returns after B's idle set currentLatLng to B, then A does not equal B and
            // A's result is discarded.
            if (currentLatLng != midLatLng) return@runOnUiThread
            // A null or empty list leaves the label text and locationDataVO unchanged.
            if(addressList!=null){
                addressList.firstOrNull()?.let {
                    val streetAddress =it.getAddressLine(0)
                    findViewById<TextView>(R.id.locationMarkertext).text = streetAddress
                    if (locationDataVO!=null){
                        locationDataVO!!.latitude=midLatLng.latitude
                        locationDataVO!!.longitude=midLatLng.longitude
                        locationDataVO!!.address= streetAddress
                    }else{
                        // The first successful lookup creates the value object, which is what
                        // makes Done return a result.
                        locationDataVO= DeliveryAddressVO().apply {
                            latitude=midLatLng.latitude
                            longitude=midLatLng.longitude
                            address= streetAddress
                        }
                    }
            }
            }
            }
        } catch (e: IOException) {
            // Errors are shown as a toast on the UI thread. The block below still runs after any
            // caught exception, so Done is enabled again.
            runOnUiThread { Toast.makeText(this,e.message.toString(),Toast.LENGTH_SHORT).show() }
        } catch (e: IllegalArgumentException) {
           runOnUiThread { Toast.makeText(this,e.message.toString(),Toast.LENGTH_SHORT).show() }
        }
        catch (e: Exception) {
            e.printStackTrace()
           runOnUiThread { Toast.makeText(this,e.message.toString(),Toast.LENGTH_SHORT).show() }
        }
        // Done is enabled again only once this stop's lookup has finished, as it was while the
        // lookup ran on the UI thread.
        runOnUiThread {
            // The same equality check ensures that only the lookup for the latest stop re-enables
            // Done.
            if (currentLatLng == midLatLng) {
                findViewById<MaterialButton>(R.id.btn_choose_location).isEnabled = true
                findViewById<MaterialButton>(R.id.btn_choose_location).text = getString(R.string.str_done)
            }
        }
        }.start()

    }

    private fun toolBarStyle() {
        // It sets the title text on the toolbar included in the layout.
        findViewById<AppCompatTextView>(R.id.tv_toolbarTitle).text = resources.getString(R.string.str_get_address)
    }
}
