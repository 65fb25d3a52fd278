/*
 * Shows the shop list twice: as swipeable cards in a pager and as pins on a map. It also offers
 * directions to a chosen shop. onCreate asks for the map asynchronously and starts the shop list
 * load through the view model, and these two results can arrive in either order. For that reason,
 * showShopList and onMapReady each draw the markers and move the camera from the shared
 * shopLocationList when the other has already run. Swiping a card moves the camera to that shop,
 * and tapping a marker selects the matching card.
 */
package com.cyvelor.onlinestore.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.button.MaterialButton
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.adapter.ShopListAdapter
import com.cyvelor.onlinestore.delegate.ShopDelegate
import com.cyvelor.onlinestore.models.ShopVO
import com.cyvelor.onlinestore.network.request.ShopListRequest
import com.cyvelor.onlinestore.network.response.ShopListResponse
import com.cyvelor.onlinestore.utils.DialogUtil
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.view.ShopListView
import com.cyvelor.onlinestore.viewmodel.ShopListViewModel

import java.util.Locale

class ShopAddressActivity : BaseActivity(), OnMapReadyCallback, ShopListView, ShopDelegate {

    companion object {
        fun newIntent(context: Context): Intent =
            Intent(context, ShopAddressActivity::class.java)
    }

    private lateinit var adapter: ShopListAdapter
    private lateinit var mViewModel: ShopListViewModel
    private val progressBar = ProgressBarLoading()
    /**
     * Stays null until onMapReady runs, so every map call before then goes through a safe call and
     * does nothing.
     */
    private var mMap: GoogleMap? = null
    /**
     * The shop that the directions dialog will use. It is set to the first shop on load and
     * replaced by onTapGetDirection.
     */
    private var mCurrentShopVo: ShopVO? = null
    /**
     * Starts empty and is replaced whole by showShopList. Its indices match the pager positions
     * and the results of getPositionByID.
     */
    var shopLocationList: List<ShopVO> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_address)
        initMap()
        // initLayout must run before callShopListApi, because mViewModel is lateinit and reading
        // it first throws UninitializedPropertyAccessException.
        initLayout()
        initToolbar()
        onClickEvents()
        callShopListApi()
    }

    private fun initLayout() {
        mViewModel = ViewModelProvider(this).get(ShopListViewModel::class.java)
        mViewModel.setView(this)
    }

    private fun callShopListApi() {
        showLoading()
        val shoRequest = ShopListRequest()
        shoRequest.stateId = 0
        mViewModel.loadShopList(shoRequest)
    }

    private fun initToolbar() {
        val tvTitle: AppCompatTextView = findViewById(R.id.tv_toolbarTitle)
        tvTitle.text = resources.getString(R.string.str_shop_address)
        val toolbar: Toolbar = findViewById(R.id.toolbar_with_title)

        // A click anywhere on the toolbar closes the screen, not only a click on a navigation
        // icon.
        toolbar.setOnClickListener { finish() }

    }

    private fun initMap() {
        val mapFragment: SupportMapFragment =
            supportFragmentManager.findFragmentById(R.id.map_shop_address) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    private fun onClickEvents() {
        val viewPager2: ViewPager2 = findViewById(R.id.vp_shop_location)
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // getItemAt may return null, and then the camera stays where it is.
                val currentShop = adapter.getItemAt(position)
                currentShop?.let {
                    zoomCurrentShop(it.latitude, it.longitude)
                }
            }
        })
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        googleMap!!.uiSettings.isZoomControlsEnabled = true
        mMap!!.uiSettings.isMapToolbarEnabled = false
        // The later line wins, so zoom controls end up disabled.
        mMap!!.uiSettings.isZoomControlsEnabled = false
        // Returning true consumes the click, which suppresses the map's default marker behaviour.
        // The camera then moves only through the pager callback, which fires only when currentItem
        // actually changes.
        mMap!!.setOnMarkerClickListener { marker ->
            if (marker.tag != null) {
                // The tag holds the ShopVO that createMarkerData attached to the marker.
                val currentShopVo = marker.tag as ShopVO
                val currentPosition = getPositionByID(currentShopVo.id)
                val viewPager2: ViewPager2 = findViewById(R.id.vp_shop_location)
                viewPager2.currentItem = currentPosition
            }
            true
        }
        // A list that arrived before the map was ready is drawn now.
        if (shopLocationList.isNotEmpty()) {
            mMap!!.clear()
            val viewPager2: ViewPager2 = findViewById(R.id.vp_shop_location)
            // getOrNull falls back to the first shop if the pager's position is outside the list.
            val shownShop = shopLocationList.getOrNull(viewPager2.currentItem) ?: shopLocationList[0]
            zoomCurrentShop(shownShop.latitude, shownShop.longitude)
            for (shop in shopLocationList) {
                createMarkerData(shop)
            }
        }
    }

    /**
     * Draws the vector at its intrinsic size onto an ARGB_8888 bitmap and returns null when the
     * drawable cannot be loaded.
     */
    private fun bitmapDescriptorFromVector(context: Context, vectorResId: Int): BitmapDescriptor? {
        val vectorDrawable: Drawable? = ContextCompat.getDrawable(context, vectorResId)
        return if (vectorDrawable != null) {
            vectorDrawable.setBounds(
                0, 0, vectorDrawable.intrinsicWidth,
                vectorDrawable.intrinsicHeight
            )
            val bitmap: Bitmap = Bitmap.createBitmap(
                vectorDrawable.intrinsicWidth,
                vectorDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            vectorDrawable.draw(canvas)
            BitmapDescriptorFactory.fromBitmap(bitmap)
        } else null
    }

    private fun getDirection(lat: Double, long: Double, address: String) {
        val uri: String =
            String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f (%s)", lat, long, address)

        try {
            if (uri != "") {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                // The first attempt targets the Google Maps app only. If that app is missing, the
                // unrestricted intent lets any app that handles the URI open it, and a toast is
                // shown if none can.
                intent.setPackage("com.google.android.apps.maps")

                try {
                    startActivity(intent)
                } catch (ex: ActivityNotFoundException) {
                    try {
                        val unrestrictedIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                        startActivity(unrestrictedIntent)
                    } catch (innerEx: ActivityNotFoundException) {
                        Toast.makeText(this, "Please install a maps application", Toast.LENGTH_LONG).show()
                    }
                }
            }
        } catch (e: Exception) {
            // Any other failure is ignored
        }
    }

    private fun dialogConfirmation() {
        val mDialogUtil = DialogUtil(this)
        val dialog: AlertDialog =
            mDialogUtil.showConfirmationDialog(this.getString(R.string.str_map_confirmation))
        // The views are looked up inside the dialog, and the safe calls skip any view the layout
        // lacks.
        val dialogHeading: TextView? = dialog.findViewById(R.id.tv_confirm_title)
        dialogHeading?.text = this.getString(R.string.google_map)
        val ok: MaterialButton? = dialog.findViewById(R.id.btn_ok)
        ok?.setOnClickListener {
            dialog.dismiss()
            mCurrentShopVo?.let {
                // Throws if the selected shop has no latitude or longitude.
                getDirection(it.latitude!!, it.longitude!!, mCurrentShopVo?.name.toString())
            }
        }
        val cancel: Button? = dialog.findViewById(R.id.btn_cancel)
        cancel?.setOnClickListener { dialog.dismiss() }
    }


    /**
     * A null or empty list leaves the pager and map unchanged. If the map is not ready yet, mMap
     * is null, so onMapReady adds the markers and moves the camera later.
     */
    override fun showShopList(response: ShopListResponse) {
        hideLoading()
        val mData = response.data
        // A missing data object or missing list leaves the previous list, pager and markers in
        // place.
        if (mData?.shopLocationList != null) {
            mData.shopLocationList?.let {
                shopLocationList = it

                if (shopLocationList.size > 0) {
                    mCurrentShopVo = shopLocationList[0]
                    mMap?.clear()
                    // Each successful load builds a new adapter and replaces the one on the pager.
                    adapter = ShopListAdapter(this, this)
                    val viewPager2: ViewPager2 = findViewById(R.id.vp_shop_location)
                    viewPager2.adapter = adapter
                    adapter.setNewData(shopLocationList)
                    // Moves the camera to the first shop and adds one marker per shop. Without a
                    // map, both steps do nothing until onMapReady redraws from shopLocationList.
                    for (i in shopLocationList.indices) {
                        if (i == 0) {
                            zoomCurrentShop(shopLocationList[i].latitude, shopLocationList[i].longitude)
                        }
                        createMarkerData(shopLocationList[i])
                    }
                }
            }
        }
    }


    override fun showError(message: String, code: Int) {
        // Each failure callback dismisses the loading dialog before showing its own dialog.
        hideLoading()
        val error = this.getString(R.string.str_failed)
        this.showErrorDialog(error, message)
    }

    override fun showInvalidSession(message: String, code: Int) {
        hideLoading()
        val error = this.getString(R.string.str_invalid_session)
        this.showInvalidSessionDialog(error, message)
    }

    override fun showNetworkFailed() {
        hideLoading()
        val error = this.getString(R.string.str_network_error)
        val message = this.getString(R.string.no_internet_description)
        this.showErrorDialog(error, message)
    }

    private fun hideLoading() {
        // Dismissing only while the dialog is showing makes repeated calls harmless.
        if (progressBar.dialog.isShowing) {
            progressBar.dialog.dismiss()
        }
    }

    private fun showLoading() {
        progressBar.show(this, getString(R.string.str_loading))
    }

    override fun onTapGetDirection(response: ShopVO) {
        mCurrentShopVo = response
        dialogConfirmation()
    }

    private fun zoomCurrentShop(lat: Double?, lng: Double?) {
        // Null coordinates throw at the !!. The zoom is always 17, and without a map the camera
        // update is built and then dropped.
        val cameraPosition = CameraPosition.Builder()
            .target(LatLng(lat!!, lng!!))
            .zoom(17F)
            .build()

        mMap?.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))

    }

    /**
     * A linear search by shop id that returns 0 when nothing matches. For ids [5, 9, 12], id 9
     * gives 1, while id 7 gives 0 and selects the first card. A shop with a null id throws during
     * the search.
     */
    private fun getPositionByID(mData_id: Long?): Int {
        var position: Int = 0
        for (i in shopLocationList.indices) {
            if (shopLocationList[i].id!! == mData_id) {
                position = i
                break
            }
        }
        return position
    }

    private fun createMarkerData(shopVO: ShopVO): Marker? {
        mMap?.let {
            // Anchoring at 0.5, 0.5 centres the icon on the shop's coordinate. The tag lets the
            // marker click listener map the marker back to its shop.
            val currentMarker = it.addMarker(
                MarkerOptions()
                    .position(LatLng(shopVO.latitude!!, shopVO.longitude!!))
                    .anchor(0.5f, 0.5f)
                    .icon(
                        bitmapDescriptorFromVector(this, R.drawable.ic_map_pin)
                    )
            )
            currentMarker?.tag = shopVO
            return currentMarker
        }
        // Reached only when the map is not ready yet, so no marker exists.
        return null
    }
}
