/*
 * Shows a map centred on the device's location, with clustered markers for nearby merchants loaded
 * through a view model. onCreate builds the fused location client and callback and asks for
 * location permissions. Each resume reads the last known location and starts periodic updates, and
 * each pause stops them. Every fix passes through onLocationRetrieved, which moves the camera
 * once, unless LAT and LNG arguments point it elsewhere. onMapReady asks for merchant data, and
 * the success callback builds a cluster manager whose item clicks fill an info card.
 */
package es.welrera.ui.profile

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager

import es.welrera.R
import es.welrera.activities.MainActivity
import es.welrera.components.MarkerItem
import es.welrera.data.vos.NearByMerchantData
import es.welrera.data.vos.NearByMerchantVO
import es.welrera.dialog.AlertInformationDialog
import es.welrera.mvp.views.NearByMerchantView
import es.welrera.network.responses.NearByMerchantResponse
import es.welrera.util.Constants
import es.welrera.util.MarkerRenderer
import es.welrera.util.PreferenceUtils
import es.welrera.viewmodel.NearByMerchantViewModel

open class AgentLocationMapFragment : Fragment(), OnMapReadyCallback, ClusterManager.OnClusterClickListener<MarkerItem>,
    ClusterManager.OnClusterItemClickListener<MarkerItem>,
    ClusterManager.OnClusterItemInfoWindowClickListener<MarkerItem>, NearByMerchantView {

    /**
     * Both onLocationRetrieved and moveCamera read and clear this flag, so only the first camera
     * move uses Constants.MAP_ZOOM_IN_SIZE and later moves zoom to 19.
     */
    private var isFirstLocationMove: Boolean = true
    private var mMap: GoogleMap? = null
    private var mClusterManager: ClusterManager<MarkerItem>? = null
    private lateinit var locationCallback: LocationCallback

    /**
     * Latest fix, kept so onMapReady can centre the map on a location that arrived before the map
     * was ready.
     */
    private var updateLatLng: LatLng? = null
    private var locationRequest: LocationRequest? = null
    /**
     * Checked by onResume before it starts continuous updates.
     */
    private var requestingLocationUpdates = true
    private lateinit var locationManager: LocationManager
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var geofencingClient: GeofencingClient
    lateinit var cvLocationInfo: CardView
    lateinit var tvMerchantName: TextView
    lateinit var tvMerchantPhoneNo: TextView
    lateinit var tvMerchantShopName: TextView

    lateinit var activity: MainActivity
    private val permissionsRequestAccessCoarseLocation = 101

    lateinit var mNearByMerchantViewModel: NearByMerchantViewModel

    private lateinit var mRenderer: MarkerRenderer

    /**
     * Asks for updates every 10 s, never faster than every 5 s, at high accuracy. Must run before
     * startLocationUpdates, which dereferences locationRequest with !!.
     */
    private fun createLocationRequest() {
        locationRequest = LocationRequest.create()?.apply {
            interval = 10000
            fastestInterval = 5000
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
    }

    /**
     * Starts only when both fine and coarse permission are already granted. Otherwise it silently
     * does nothing, and updates begin on a later resume after the user grants them.
     */
    private fun startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            fusedLocationClient.requestLocationUpdates(
                locationRequest!!,
                locationCallback,
                null /* Looper */
            )
        }
    }

    private fun stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    /**
     * Requests both permissions if either is missing. The request is asynchronous, so the GPS
     * check below runs whatever the answer. Below API 24 it opens the location source settings
     * when the GPS provider is off.
     */
    private fun getLastLocation() {
        if (ContextCompat.checkSelfPermission(
                requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
                requireContext(), Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // When permission is not granted
            // Request permission
            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ),
                permissionsRequestAccessCoarseLocation
            )
        }
        if (Build.VERSION.SDK_INT < 24) {
            if (!getGpsStatus()) {
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
        }
    }

    /**
     * Reads the cached last location asynchronously. A null result, meaning no fix yet, is
     * ignored.
     */
    private fun checkPermission() {
        fusedLocationClient.lastLocation.addOnSuccessListener { location: Location? ->
            location?.apply {
                val latLonNow = LatLng(latitude, longitude)
                onLocationRetrieved(latLonNow)
            }
        }
    }

    /**
     * Also stores the LocationManager in the field before querying the GPS provider.
     */
    private fun getGpsStatus(): Boolean {
        locationManager = requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }


    /**
     * Called for the last known location and for every update. Before the map is ready, moveCamera
     * does nothing because mMap is null, yet the flag is still cleared. onMapReady then re-centres
     * on updateLatLng at zoom 19.
     */
    protected open fun onLocationRetrieved(latLng: LatLng) {
        updateLatLng = latLng
        if (isFirstLocationMove) {
            moveCamera(latLng)
            isFirstLocationMove = false
        }
    }

    /**
     * Must run before onResume, which uses the lateinit fusedLocationClient and locationCallback;
     * onCreate calls it first.
     */
    private fun onStartGoogleMapFeature() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
        geofencingClient = LocationServices.getGeofencingClient(requireActivity())
        createLocationRequest()
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                locationResult ?: return
                // A batch may hold several fixes. They are handled in order, so updateLatLng ends
                // on the newest.
                for (location in locationResult.locations) {
                    val lng = LatLng(location.latitude, location.longitude)
                    onLocationRetrieved(lng)
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Errors from reading the last location, such as a SecurityException when permission is
        // missing, are ignored, so resume continues to start updates.
        try {
            checkPermission()
        } catch (e: Exception) {
        }
        if (requestingLocationUpdates) {
            startLocationUpdates()
        }
    }


    override fun onPause() {
        super.onPause()
        // Continuous updates stop while paused and start again on the next onResume.
        stopLocationUpdates()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be MainActivity, or this cast throws ClassCastException.
        activity = context as MainActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onStartGoogleMapFeature()
        getLastLocation()

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The map loads asynchronously and onMapReady runs later.
        val root = inflater.inflate(R.layout.fragment_agent_location_map, container, false)
        (childFragmentManager.findFragmentById(R.id.mapFragment) as SupportMapFragment).getMapAsync(
            this
        )
        // The view model is scoped to the host activity, and this fragment registers itself as its
        // view to receive the merchant callbacks.
        mNearByMerchantViewModel = ViewModelProvider(activity).get(
            NearByMerchantViewModel::class.java
        )
        mNearByMerchantViewModel.setViewNearByMerchant(this)
        cvLocationInfo = root.findViewById(R.id.cv_location_info)
        tvMerchantName = root.findViewById(R.id.tv_merchant_name)
        tvMerchantPhoneNo = root.findViewById(R.id.tvPhone)
        tvMerchantShopName = root.findViewById(R.id.tv_shop_name)
        return root
    }

    /**
     * Sends the same request as onMapReady. The stored agent user and its agentId must be
     * non-null, or the !! throws.
     */
    fun loadAgents() {
        val agentUser = PreferenceUtils
            .getAgentUser()

        mNearByMerchantViewModel.loadNearByMerchantData(
            agentUser?.agentId!!.toLong(),
            agentUser.sessionId
        )
    }

    override fun onMapReady(map: GoogleMap) {
        mMap = map
        updateLatLng?.apply {
            moveCamera(this)
        }
        // Tapping empty map hides the merchant card.
        mMap?.setOnMapClickListener {
            cvLocationInfo.visibility = View.GONE
        }
        val agentUser = PreferenceUtils
            .getAgentUser()

        mNearByMerchantViewModel.loadNearByMerchantData(
            agentUser?.agentId!!.toLong(),
            agentUser.sessionId
        )
        // The my-location layer is turned on only when both permissions are granted.
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            mMap!!.isMyLocationEnabled = true
        }


    }

    /**
     * A non-zero LAT argument overrides latLng and centres on the argument position at zoom 19. A
     * latitude of exactly 0.0 counts as no argument. Every move animates over 100 ms.
     */
    private fun moveCamera(latLng: LatLng) {
        val arg = arguments
        if (arg != null && arg.getDouble("LAT") != 0.0) {
            val lat = arg.getDouble("LAT")
            val lng = arg.getDouble("LNG")
            val markerPosition = LatLng(lat, lng)
            mMap?.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    markerPosition, 19f
                ), 100, null
            )
        } else {
            // The first move uses Constants.MAP_ZOOM_IN_SIZE and clears the flag; any later move,
            // such as a marker tap, zooms to 19.
            if (isFirstLocationMove) {
                isFirstLocationMove = false
                mMap?.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        latLng, Constants.MAP_ZOOM_IN_SIZE
                    ), 100, null
                )
            } else {
                mMap?.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        latLng, 19f
                    ), 100, null
                )
            }

        }

    }

    /**
     * Builds a new cluster manager on each successful load. Camera-idle and marker-click events
     * from the map are routed to it, so it can re-cluster and dispatch cluster and item clicks
     * back here. cluster() runs after all items are added so the renderer draws them.
     */
    private fun setupClusterManager(mMarkerList: List<NearByMerchantVO>, isOrigin: Int) {
        mClusterManager = ClusterManager(activity, this.mMap)
        mRenderer = MarkerRenderer(activity, this.mMap!!, mClusterManager!!)
        mClusterManager!!.renderer = mRenderer
        mClusterManager!!.setAnimation(true)

        mMap?.setOnCameraIdleListener(mClusterManager)
        mMap?.setOnMarkerClickListener(mClusterManager)
        this.mClusterManager?.setOnClusterClickListener(this)
        this.mClusterManager?.setOnClusterItemClickListener(this)
        addMarkerItems(mMarkerList, isOrigin)
        this.mClusterManager?.cluster()
    }

    private fun addMarkerItems(mMarkerList: List<NearByMerchantVO>, isOrigin: Int) {
        // Clears every marker already on the map before the new manager's items are added.
        mMap?.clear()
        mMarkerList.forEach {
            val lng = LatLng(it.latitude, it.longitude)
            val markerItem = MarkerItem(lng, it)
            this.mClusterManager?.addItem(markerItem)
        }
    }

    /**
     * Fits the camera to the bounds of every item in the cluster. Padding is a fifth of the screen
     * width, so a 1080 px wide screen leaves 216 px around the markers. Errors from the bounds
     * update are printed and skipped. Returning true consumes the click.
     */
    override fun onClusterClick(cluster: Cluster<MarkerItem>?): Boolean {
        val builder = LatLngBounds.builder()
        cluster!!.items.forEach {
            builder.include(it.getPosition())
        }
        val bounds = builder.build()
        // Screen size, padding is a fifth of the width
        val width = resources.displayMetrics.widthPixels
        val height = resources.displayMetrics.heightPixels
        val padding: Int = (width * 0.20).toInt()
        // Move camera to show all markers and ensure a padding around edges
        try {
            this.mMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    /**
     * Fills and shows the card from the item's merchant, which must be non-null. A merchant with
     * latitude 0.0 leaves the camera where it is. When a LAT argument is set, moveCamera goes to
     * that argument instead of the merchant.
     */
    override fun onClusterItemClick(item: MarkerItem?): Boolean {
        cvLocationInfo.visibility = View.VISIBLE
        val merchantVO = item!!.merchant!!
        tvMerchantName.text = merchantVO.name
        tvMerchantPhoneNo.text = merchantVO.phoneNo
        tvMerchantShopName.text = merchantVO.shopName
        if (merchantVO.latitude != 0.0) {
            val markerPosition = LatLng(merchantVO.latitude, merchantVO.longitude)
            moveCamera(markerPosition)
        }

        return true
    }

    /**
     * Hides the info window of the marker the renderer drew for this item.
     */
    override fun onClusterItemInfoWindowClick(item: MarkerItem?) {
        mRenderer.getMarker(item).hideInfoWindow()
    }


    override fun showNearByMerchantsSuccess(response: NearByMerchantResponse) {
        // The response data must be a NearByMerchantData with a non-null nearAgentList. The list
        // is kept in mclist and then drawn.
        val mclist = (response.data as NearByMerchantData).nearAgentList!!
        this.mclist = mclist
        setupClusterManager(mclist, 1)
    }


    override fun showNearByMerchantsFailed(message: String, code: Int) {
        showErrorDialog(message)
    }

    override fun showInvalidSession(message: String, code: Int) {
        Constants.switchInvalidSession(activity, message)
    }

    override fun getMyContext(): Context {
        return activity.applicationContext
    }

    /**
     * A new dialog is shown only when the current one is not added, so at most one error dialog is
     * on screen; it cannot be cancelled by the user. Any error while showing it is ignored.
     */
    private fun showErrorDialog(message: String) {
        try {
            if (!mDialog.isAdded) {
                mDialog = AlertInformationDialog(getString(R.string.str_warning), message)
                mDialog.show(childFragmentManager, "Dialog")
                mDialog.isCancelable = false
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Starts as an unshown dialog so the isAdded check in showErrorDialog works on the first
     * error.
     */
    var mDialog: AlertInformationDialog = AlertInformationDialog("Information", "")

    var mclist: List<NearByMerchantVO> = arrayListOf()

    companion object {
        // Argument keys; moveCamera reads the same strings.
        private const val LAT = "LAT"
        private const val LNG = "LNG"

        @JvmStatic
        fun newInstance() = AgentLocationMapFragment()

    }
}
