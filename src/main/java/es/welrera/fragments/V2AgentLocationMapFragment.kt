/*
 * Shows the agent's current position and nearby merchants as clustered markers on a Google map,
 * with a card that shows the details of a tapped merchant. Lifecycle callbacks drive the flow:
 * onCreate sets up the fused location client and asks for permissions, onResume and onPause start
 * and stop periodic updates, and every fix goes through onLocationRetrieved into moveCamera. Once
 * the map is ready, onMapReady asks the shared view model for merchants, and the
 * NearByMerchantView callbacks return the result. A successful result rebuilds the cluster
 * manager, and its click callbacks fill the card or zoom the camera. The fields updateLatLng,
 * isFirstLocationMove and mMap link the location path to the map path, so a fix that arrives
 * before the map exists still positions the camera later.
 */
package es.welrera.fragments

import android.Manifest
import android.annotation.SuppressLint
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
import es.welrera.activities.AgentLocationMapActivity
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

open class V2AgentLocationMapFragment : Fragment(), OnMapReadyCallback,
    ClusterManager.OnClusterClickListener<MarkerItem>,
    ClusterManager.OnClusterItemClickListener<MarkerItem>,
    ClusterManager.OnClusterItemInfoWindowClickListener<MarkerItem>, NearByMerchantView {

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var geofencingClient: GeofencingClient
    private lateinit var locationCallback: LocationCallback
    private lateinit var locationManager: LocationManager
    private lateinit var mRenderer: MarkerRenderer
    /**
     * True until the first fix has been handled; moveCamera and onLocationRetrieved both clear it,
     * so only the first move uses Constants.MAP_ZOOM_IN_SIZE.
     */
    private var isFirstLocationMove = true
    private var locationRequest: LocationRequest? = null
    private var mClusterManager: ClusterManager<MarkerItem>? = null
    private var mMap: GoogleMap? = null
    private var requestingLocationUpdates = true


    /**
     * Latest known position, kept so that onMapReady can centre a map that became ready after the
     * first fix.
     */
    private var updateLatLng: LatLng? = null
    lateinit var mNearByMerchantViewModel: NearByMerchantViewModel

    /**
     * Request code passed to requestPermissions for the location permission prompt.
     */
    private val permissionsRequestAccessCoarseLocation = 101

    var mclist: List<NearByMerchantVO> = ArrayList()

    private fun createLocationRequest() {
        // Asks for high-accuracy fixes about every 10000 ms (10 s), but accepts them as often as
        // every 5000 ms when another client already receives them.
        locationRequest = LocationRequest.create()?.apply {
            interval = 10000
            fastestInterval = 5000
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
    }

    /**
     * Subscribes only when both fine and coarse location are granted; otherwise it silently does
     * nothing, and the next onResume tries again. Needs onStartGoogleMapFeature to have run first,
     * because locationRequest is asserted non-null.
     */
    private fun startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            fusedLocationClient.requestLocationUpdates(
                locationRequest!!,
                locationCallback,
                null
            )
        }
    }

    /**
     * Uses the same callback instance that was registered, which is how the fused client knows
     * which subscription to remove.
     */
    private fun stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    companion object {
        @JvmStatic
        fun newInstance() = V2AgentLocationMapFragment()

        /**
         * Argument keys for a fixed target position; a nonzero LAT makes moveCamera ignore the
         * device location.
         */
        private const val LAT = "LAT"
        private const val LNG = "LNG"
    }


    /**
     * Shows the system prompt for both permissions if either one is missing; the grant result does
     * not come back through this method. On API levels below 24 it also opens the location
     * settings screen when the GPS provider is off.
     */
    private fun getLastLocation() {
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                (requireActivity()),
                arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ), permissionsRequestAccessCoarseLocation
            )
        }
        if (Build.VERSION.SDK_INT < 24) {
            if (!getGpsStatus()) {
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
        }

    }


    @SuppressLint("MissingPermission")
    private fun checkPermission() {
        // Reads the cached last location without checking permissions here; anything it throws is
        // caught in onResume. A null location, for example when no fix exists yet, is ignored.
        fusedLocationClient.lastLocation
            .addOnSuccessListener { location: Location? ->
                // Got last known location. In some rare situations this can be null.
                if (location != null) {
                    onLocationRetrieved(LatLng(location.latitude, location.longitude))
                }
            }
    }

    /**
     * Fetches the LocationManager again on each call and reports only whether the GPS provider is
     * enabled, not network providers.
     */
    private fun getGpsStatus(): Boolean {
        locationManager = (requireActivity().getSystemService(Context.LOCATION_SERVICE))
                as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Open so that subclasses can react to fixes. Both the last-location read and each periodic
     * fix land here. Only the first one moves the camera; later ones just update updateLatLng.
     */
    protected open fun onLocationRetrieved(latLng: LatLng) {
        updateLatLng = latLng
        if (isFirstLocationMove) {
            moveCamera(latLng)
            isFirstLocationMove = false
        }
    }

    /**
     * Has to run before onResume because startLocationUpdates and stopLocationUpdates use these
     * lateinit fields.
     */
    private fun onStartGoogleMapFeature() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
        geofencingClient = LocationServices.getGeofencingClient((requireActivity()))

        createLocationRequest()

        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                locationResult ?: return
                // A single result can hold several batched fixes; each one is passed on in order,
                // so the last one ends up in updateLatLng.
                for (location in locationResult.locations) {
                    onLocationRetrieved(
                        LatLng(
                            location.latitude,
                            location.longitude
                        )
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            checkPermission()
        } catch (ex: Exception) {
        }
        // requestingLocationUpdates is only set at its declaration, so each resume subscribes
        // again, provided the permissions are granted.
        if (requestingLocationUpdates) startLocationUpdates()
    }

    override fun onPause() {
        super.onPause()
        // Periodic updates stop while paused and start again on the next onResume.
        stopLocationUpdates()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to any other activity throws ClassCastException; the view model, cluster
        // manager and dialogs all use this typed reference.
        activity = context as AgentLocationMapActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onStartGoogleMapFeature()
        getLastLocation()
    }


    lateinit var activity: AgentLocationMapActivity
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_agent_location_map, container, false)
        val mapFragment = childFragmentManager.findFragmentById(R.id.mapFragment) as SupportMapFragment
        mapFragment.getMapAsync(this)

        // Scoped to the activity, so the view model is shared with it and survives this fragment's
        // view; registering this fragment routes the load results to the callbacks below.
        mNearByMerchantViewModel =
            ViewModelProvider(activity).get(NearByMerchantViewModel::class.java)
        mNearByMerchantViewModel.setViewNearByMerchant(this)
        cvLocationInfo = view.findViewById(R.id.cv_location_info)
        tvMerchantName = view.findViewById(R.id.tv_merchant_name)
        tvMerchantPhoneNo = view.findViewById(R.id.tvPhone)
        tvMerchantShopName = view.findViewById(R.id.tv_shop_name)
        return view
    }

    lateinit var cvLocationInfo: CardView
    lateinit var tvMerchantName: TextView
    lateinit var tvMerchantPhoneNo: TextView
    lateinit var tvMerchantShopName: TextView


    /**
     * Loads the same merchant data as onMapReady on demand; throws if no agent user is stored.
     */
    fun loadAgents() {
        val user = PreferenceUtils.getAgentUser()
        mNearByMerchantViewModel.loadNearByMerchantData((user)!!.agentId.toLong(), (user).sessionId)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // Covers a fix that arrived while mMap was null; at that point isFirstLocationMove is
        // already false, so this move zooms to 19.
        updateLatLng?.let { moveCamera(it) }
        val user = PreferenceUtils.getAgentUser()
        mMap?.let {
            // Tapping empty map space hides the merchant card that onClusterItemClick shows.
            mMap!!.setOnMapClickListener {
                cvLocationInfo.visibility = View.GONE
            }
        }

        mNearByMerchantViewModel.loadNearByMerchantData((user)!!.agentId.toLong(), (user).sessionId)

        // The blue my-location layer is turned on only when both permissions are already granted
        // at the time the map becomes ready.
        if (ContextCompat.checkSelfPermission(
                activity,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            ) === PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                activity,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            ) === PackageManager.PERMISSION_GRANTED
        ) {
            mMap!!.isMyLocationEnabled = true
        }
    }

    private fun moveCamera(latLng: LatLng) {
        val bundle: Bundle? = arguments
        // A nonzero LAT argument always wins: the camera goes to (LAT, LNG) at zoom 19 and latLng
        // is ignored. A latitude of exactly 0.0 counts as no argument.
        if (bundle != null && bundle.getDouble(LAT) != 0.0) {
            val latLng = LatLng(bundle.getDouble(LAT), bundle.getDouble(LNG))
            mMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 19F), 100, null)
        } else {
            // Trace: the first fix arrives with the flag true, so it uses MAP_ZOOM_IN_SIZE and
            // clears the flag; a later merchant tap then uses zoom 19. If mMap is still null, the
            // flag is cleared anyway and nothing animates.
            if (isFirstLocationMove) {
                isFirstLocationMove = false
                mMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, Constants.MAP_ZOOM_IN_SIZE), 100, null)
            } else {
                mMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 19F), 100, null)
            }
        }
    }

    private fun setupClusterManager(merchants: List<NearByMerchantVO>, id: Int) {
        // Each successful load builds a new manager and renderer; the map listeners below are
        // switched to the new instance.
        mClusterManager = ClusterManager<MarkerItem>(activity, mMap)
        mRenderer = MarkerRenderer(activity, mMap!!, mClusterManager!!)
        mClusterManager!!.renderer = mRenderer
        mClusterManager!!.setAnimation(true)


        // The camera-idle hook makes the manager re-cluster after zooms, and marker clicks go
        // through it to onClusterClick or onClusterItemClick.
        mMap?.setOnCameraIdleListener(mClusterManager)
        mMap?.setOnMarkerClickListener(mClusterManager)
        mClusterManager?.setOnClusterClickListener(this)
        mClusterManager?.setOnClusterItemClickListener(this)

        addMarkerItems(merchants, id)

        // Items only appear after cluster() runs, so it must follow addMarkerItems.
        mClusterManager?.cluster()

    }

    private fun addMarkerItems(merchants: List<NearByMerchantVO>, id: Int) {
        // Removes the markers drawn by the previous manager before the new items are added.
        mMap?.clear()

        merchants.forEach {
            val latLng = LatLng(it.latitude, it.longitude)
            val markerItem = MarkerItem(latLng, it)
            mClusterManager?.addItem(markerItem)
        }
    }

    override fun onClusterClick(p0: Cluster<MarkerItem>?): Boolean {
        val builder = LatLngBounds.builder()
        for (item in p0!!.items) {
            builder.include(item.position)
        }

        // The bounds span every item in the tapped cluster; for a 1080-px-wide screen the padding
        // is (1080 * 0.2).toInt() = 216 px.
        val bounds: LatLngBounds = builder.build()
        val width = resources.displayMetrics.widthPixels
        val height = resources.displayMetrics.heightPixels
        val padding = (width * 0.2).toInt() // offset from edges of the map, 20% of screen width
        // Exceptions from the bounds camera update are only printed, so a failed zoom leaves the
        // camera where it was.
        try {
            mMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Returning true consumes the click, so the map's default marker behaviour does not run.
        return true
    }

    override fun onClusterItemClick(p0: MarkerItem?): Boolean {
        // Fills the card from the item's merchant, which is asserted non-null here, before the
        // null check below.
        cvLocationInfo.visibility = View.VISIBLE
        tvMerchantName.text = p0!!.merchant!!.name
        tvMerchantPhoneNo.text = p0.merchant!!.phoneNo
        tvMerchantShopName.text = p0.merchant!!.shopName

        if (p0.merchant != null) {
            // A latitude of 0.0 is treated as a missing position, and the camera stays where it
            // is.
            if (p0.merchant!!.latitude != 0.0) {
                moveCamera(LatLng(p0.merchant!!.latitude, p0.merchant!!.longitude))
            }
        }
        return true
    }

    override fun onClusterItemInfoWindowClick(p0: MarkerItem?) {
        // Looks up the marker that the current renderer drew for this item and closes its info
        // window.
        mRenderer.getMarker(p0).hideInfoWindow()
    }

    override fun showNearByMerchantsSuccess(response: NearByMerchantResponse) {
        // Throws if the response has no data or no list; the list is kept in mclist and drawn at
        // once.
        mclist = response.data!!.nearAgentList!!
        setupClusterManager(mclist, 1)
    }

    /**
     * A placeholder that is never shown, so that showErrorDialog can test isAdded before any real
     * dialog exists.
     */
    var mDialog: AlertInformationDialog = AlertInformationDialog("Information", "")
    override fun showNearByMerchantsFailed(message: String, code: Int) {
        showErrorDialog(message)
    }

    override fun getMyContext(): Context {
        // Returns the application context rather than the activity, so the view model does not
        // hold on to the activity.
        return this.activity.applicationContext
    }

    override fun showInvalidSession(message: String, code: Int) {
        // An invalid session is handed to Constants.switchInvalidSession with the hosting
        // activity.
        Constants.switchInvalidSession(activity, message)
    }

    // / Customize Dialogs Go At This Line.

    private fun showErrorDialog(message: String) {
        try {
            // While one error dialog is showing, any further messages are dropped instead of
            // stacking dialogs.
            if (!mDialog.isAdded) {
                val title = getString(R.string.str_warning)
                mDialog = AlertInformationDialog(title, message)
                mDialog.show(childFragmentManager, "Dialog")
                // Once shown, the dialog cannot be dismissed with the back button or by tapping
                // outside it.
                mDialog.isCancelable = false
            }
        } catch (ex: Exception) {
        }
    }

}
