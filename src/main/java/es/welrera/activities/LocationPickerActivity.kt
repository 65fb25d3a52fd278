/*
 * Lets the user pick a location on a Google map and returns its coordinates to the caller. Startup
 * first checks that the GPS provider is on, either offering the system location settings or
 * requesting fine-location permission through Dexter. Both paths end in goToCurrentLocation, which
 * creates the fused location client, tries the last known GPS fix and loads the map
 * asynchronously. Once the map is ready, the view model's current location places the single
 * marker, map taps move it, and the verify button sends LAT and LNG back with RESULT_OK.
 */
package es.welrera.activities

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider

import com.centerm.smartpos.aidl.sys.AidlDeviceManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.button.MaterialButton
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

import es.welrera.R
import es.welrera.util.Constants
import es.welrera.viewmodel.LocationViewModel

class LocationPickerActivity : BaseActivity(), OnMapReadyCallback {

    /**
     * Null until onMapReady runs, so updateMarker does nothing before the map exists.
     */
    private var mMap: GoogleMap? = null
    /**
     * The location that will be returned. It is set by the first accepted location and then
     * changed only by map taps.
     */
    private var mPickupLocation: LatLng? = null
    private var marker: Marker? = null
    /**
     * Assigned in goToCurrentLocation. The observer and onMapReady read it, which only happens
     * after that call, so the lateinit is initialized by then.
     */
    private lateinit var locationProvider: FusedLocationProviderClient
    private lateinit var locationViewModel: LocationViewModel

    companion object{
        const val LOCATION_PICK_UP = 9001

        fun newIntent(context: Context): Intent {
            return Intent(context, LocationPickerActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_picker)
        // Starts the GPS and permission chain. Map loading begins only when that chain reaches
        // goToCurrentLocation.
        checkLocationGPSPermission()
        setupActionBar()
        setListeners()
        setObservers()
    }
    override fun onDeviceConnected(deviceManager: AidlDeviceManager?) {

    }
    private fun checkLocationGPSPermission() {
        val manager = getSystemService(LOCATION_SERVICE) as LocationManager
        // Only the GPS provider is checked here. A device using only network location still gets
        // the enable-GPS dialog.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps()
        }else{
            requestLocationPermission()
        }
    }
    private fun buildAlertMessageNoGps() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
            .setCancelable(false)
            .setPositiveButton(
                "Yes"
            ) { _, _ -> resultLocationLauncher.launch(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
            .setNegativeButton(
                "No"
            ) { dialogInterface, _ ->
                dialogInterface.cancel()
                // Declining leaves the picker without setting a result.
                finish()
            }
        val alert = builder.create()
        alert.show()
    }
    private fun setupActionBar() {
        findViewById<Toolbar>(R.id.tlbLocationPicker).setNavigationOnClickListener {
            finish()
        }
    }
    private fun setObservers() {
        locationViewModel = ViewModelProvider(this)[LocationViewModel::class.java]
        // The callback is removed after the first delivered location, so the marker is placed from
        // one fix and is not moved by later updates.
        locationViewModel.currentLocation.observe(this) { location ->
            updateMarker(LatLng(location.latitude, location.longitude))
            locationViewModel.removeCallback(locationProvider)
        }
    }
    private fun updateMarker(latLng: LatLng) {
        // Runs only once a map exists and before any location is stored. Later calls are ignored,
        // so the first location wins and user taps are not overwritten.
        if (mPickupLocation == null && mMap != null) {
            mPickupLocation = latLng
            val markerOptions = MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_marker))
            marker = mMap?.addMarker(markerOptions)
            mMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(
                latLng,
                Constants.MAP_ZOOM_SIZE
            ))
        }
    }
    private fun setListeners() {
        findViewById<MaterialButton>(R.id.btnVerify).setOnClickListener {
            // The location stays null while neither the last known fix nor the view model has
            // produced one. In that case the user is told and permission is requested again, which
            // restarts goToCurrentLocation on grant.
            if (mPickupLocation != null) {
                val intent = Intent()
                intent.putExtra("LAT", mPickupLocation!!.latitude)
                intent.putExtra("LNG", mPickupLocation!!.longitude)
                setResult(RESULT_OK, intent)
                finish()
            } else {
                Toast.makeText(
                    applicationContext,
                    "We can't access your location",
                    Toast.LENGTH_SHORT
                ).show()
                requestLocationPermission()
            }
        }
    }
    /**
     * Registered as a property initializer, so registration happens during construction, before
     * the activity is started, as the Activity Result API requires.
     */
    private val resultLocationLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    )
    {
        try {
            val manager = getSystemService(LOCATION_SERVICE) as LocationManager
            // The user may come back from settings without enabling GPS. That case only shows a
            // toast and leaves the map unloaded.
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Toast.makeText(
                    this, "You won't be able to get the location " +
                            "unless gps is enabled.", Toast.LENGTH_SHORT
                ).show()
            }else{
                goToCurrentLocation()
            }
        } catch (e: Exception) {
            Toast.makeText(this, e.message.toString(), Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Each call creates a new client and calls getMapAsync again.
     */
    private fun goToCurrentLocation() {
        locationProvider = LocationServices.getFusedLocationProviderClient(applicationContext)
        // This runs before getMapAsync completes, so mMap is usually still null here and the last
        // known fix is dropped by updateMarker. The view model fetch in onMapReady supplies the
        // marker instead.
        getGpsLocation()
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }
    private fun requestLocationPermission() {
        Dexter.withContext(this)
            .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse) {
                    goToCurrentLocation()
                }
                override fun onPermissionDenied(response: PermissionDeniedResponse) {
                    Toast.makeText(this@LocationPickerActivity, "You won't be able to get the location " +
                            "unless gps is enabled.", Toast.LENGTH_SHORT).show()
                }
                override fun onPermissionRationaleShouldBeShown(
                    permission: PermissionRequest,
                    token: PermissionToken
                ) {
                    token.continuePermissionRequest()
                }
            }).check()
    }
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        googleMap?.isMyLocationEnabled = true

        // The result arrives through the currentLocation observer set up in setObservers.
        locationViewModel.fetchCurrentLocation(locationProvider)
        mMap?.setOnMapClickListener { latLng: LatLng ->
            if (marker != null) {
                marker!!.position = latLng
                mPickupLocation = latLng
            }
        }
    }
    /**
     * The last known location can be null, for example when GPS has never produced a fix. In that
     * case nothing happens, and any exception is swallowed.
     */
    private fun getGpsLocation() {
        try {
            val manager = applicationContext.getSystemService(LOCATION_SERVICE) as LocationManager
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) ==
                PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                val location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                if (location != null) {
                    updateMarker(LatLng(location.latitude, location.longitude))
                }
            }
        } catch (_: Exception) {
        }
    }
}
