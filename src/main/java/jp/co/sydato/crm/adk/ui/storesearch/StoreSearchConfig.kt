/*
 * Shows stores as pins on a Google map, moves the camera to the user's position, and opens store
 * detail and refine screens. onViewCreated binds the layout, builds the location request and
 * callback, and subscribes to viewModel.stores; once getMapAsync calls onMapReady, the map is
 * kept, its listeners are wired and the stores are published again so onStoresLoaded draws the
 * markers. The location path runs checkLocationPermission, then either the permission prompt or
 * ensureLocationEnabled, then requestLocationUpdates, whose callback stops updates after the first
 * fix and centers the camera. map, selectedMarker and currentLatLng are shared state between these
 * callbacks, and a refine or detail result replaces the search conditions and republishes the
 * stores.
 */
package jp.co.sydato.crm.adk.ui.storesearch

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DividerItemDecoration
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import jp.co.sydato.crm.adk.data.service.SearchCondition
import jp.co.sydato.crm.adk.data.service.Store
import jp.co.sydato.crm.adk.databinding.StoresSearchFragmentBinding
import jp.co.sydato.crm.adk.ui.BaseFragment
import jp.co.sydato.crm.adk.ui.showNetworkError
import jp.co.sydato.crm.adk.ui.databinding.observeHandledValues
import jp.co.sydato.crm.adk.ui.databinding.observeNullableValue
import jp.co.sydato.crm.adk.ui.databinding.replaceAllItems
import jp.co.sydato.crm.adk.ui.databinding.setReferenceValue
import jp.co.sydato.crm.adk.ui.lifecycle.bindToLifecycle
import jp.co.sydato.crm.adk.util.PermissionUtils
import jp.co.sydato.crm.adk.util.LocationSettingsUtil
import jp.co.sydato.crm.adk.util.bindLoading
import jp.co.sydato.crm.adk.util.bindProcessing
import jp.co.sydato.crm.adk.util.createLocationDialog
import jp.co.sydato.crm.adk.util.createPermissionDialog
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

/**
 * Registers itself as the map-ready callback and as the marker-click listener.
 */
class StoreSearchConfig : BaseFragment(), OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    private val viewModel: StoreSearchViewModel by instance()

    /**
     * Null until onViewCreated binds the view, so later uses assert it with !!.
     */
    private var binding: StoresSearchFragmentBinding? = null

    /**
     * Null until onMapReady, so methods that touch it use ?. or return early.
     */
    private var map: GoogleMap? = null

    /**
     * The marker that shows the selected icon; it is reset to null whenever markers are redrawn,
     * because clear() removes every marker.
     */
    private var selectedMarker: Marker? = null

    /**
     * Holds the last location fix or a saved camera target; it is sent to the detail screen as
     * "lat,lon", or as an empty string while it is null.
     */
    private var currentLatLng: LatLng? = null

    /**
     * Created in onViewCreated; requestLocationUpdates asserts it with !!, so location requests
     * must come after that point.
     */
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private lateinit var locationRequest: LocationRequest
    private lateinit var locationCallback: LocationCallback

    /**
     * Launchers are created as property initializers because AndroidX requires registration before
     * the fragment is created.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        onPermissionRequestResult(isGranted)
    }

    private val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { onPermissionSettingsResult() }

    private val locationSettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { onLocationSettingsResult() }

    /**
     * Passed as the second callback of the location dialog; it keeps the current map center as the
     * position sent to store detail.
     */
    private fun saveCameraPosition() {
        currentLatLng = map?.cameraPosition?.target
    }

    /**
     * This action string is the value of Settings.ACTION_LOCATION_SOURCE_SETTINGS.
     */
    private fun openLocationSettings() {
        locationSettingsLauncher.launch(Intent("android.settings.LOCATION_SOURCE_SETTINGS"))
    }

    private fun openAppPermissionSettings() {
        settingsLauncher.launch(LocationSettingsUtil.createAppSettingsIntent(requireContext()))
    }

    /**
     * The result code from the settings screen is ignored; only the permission state on return
     * decides whether location starts.
     */
    private fun onPermissionSettingsResult() {
        if (PermissionUtils.hasAllPermissions(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            ensureLocationEnabled()
            enableMyLocationLayer()
        }
    }

    /**
     * Only the icon is reset here; selectedMarker keeps its reference, and the next marker click
     * resets that same icon again.
     */
    private fun onMapClick(latLng: LatLng) {
        selectedMarker?.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin))
    }

    /**
     * The tag is the store code set in onStoresLoaded, and the !! requires that code to match a
     * store from getStores(). The detail result returns through startForResultRefine, so any
     * condition list it returns is applied the same way as a refine result.
     */
    private fun onMarkerInfoClick(marker: Marker) {
        val storeId = marker.tag.toString()
        val store = viewModel.getStores().firstOrNull { it.code == storeId }!!
        analytics.trackEvent("search_select_store_detail", "store_id" to storeId)
        viewModel.selectedStoreEvent.setReferenceValue(marker)
        startForResultRefine.launch(StoreDetailIntents.createIntent(store, currentLatLng?.let { "${it.latitude},${it.longitude}" } ?: ""))
    }

    private fun onRationaleDismissed() {}

    /**
     * With permission, location services are checked and the my-location layer is turned on;
     * without it, the system prompt opens and its answer goes to onPermissionRequestResult.
     */
    private fun checkLocationPermission() {
        if (PermissionUtils.hasAllPermissions(context!!, Manifest.permission.ACCESS_FINE_LOCATION)) {
            ensureLocationEnabled()
            enableMyLocationLayer()
        } else {
            permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    /**
     * On grant, updates are requested without checking whether location services are on. After a
     * denial, a false rationale flag means the system will not prompt again, so the dialog offers
     * the app settings screen instead.
     */
    private fun onPermissionRequestResult(isGranted: Boolean) {
        if (isGranted) {
            requestLocationUpdates()
            enableMyLocationLayer()
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                requireContext().createPermissionDialog(::openAppPermissionSettings, ::onRationaleDismissed)
            }
        }
    }

    /**
     * Called on return from the system location settings; updates start only if location was
     * turned on there.
     */
    private fun onLocationSettingsResult() {
        if (LocationSettingsUtil.isLocationEnabled(requireContext())) {
            requestLocationUpdates()
        }
    }

    /**
     * If location is off, the dialog either opens location settings or saves the camera position.
     */
    private fun ensureLocationEnabled() {
        if (LocationSettingsUtil.isLocationEnabled(context!!)) {
            requestLocationUpdates()
        } else {
            context!!.createLocationDialog(::openLocationSettings, ::saveCameraPosition)
        }
    }

    /**
     * Callers reach this method only after checking or receiving the location permission. Results
     * are delivered on the calling thread's looper, which is the main looper for these lifecycle
     * and result callbacks.
     */
    @SuppressLint("MissingPermission")
    private fun requestLocationUpdates() {
        fusedLocationClient!!.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper())
    }

    /**
     * Setting isMyLocationEnabled throws SecurityException without permission, and that is caught
     * here. The built-in locate button is hidden.
     */
    private fun enableMyLocationLayer() {
        val map = map ?: return

        try {
            map.isMyLocationEnabled = true
            map.uiSettings.isMyLocationButtonEnabled = false
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    private fun stopLocationUpdates() {
        fusedLocationClient?.removeLocationUpdates(locationCallback)
    }

    /**
     * Handles results from both the refine and the detail screens. API 33 and up uses the typed
     * getSerializableExtra; older versions cast the untyped result. filterIsInstance drops any
     * element that is not a SearchCondition, and setting stores again makes the observer redraw
     * the markers.
     */
    private val startForResultRefine = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            val data = result.data!!
            val selectedCondition = if (Build.VERSION.SDK_INT >= 33) {
                data.getSerializableExtra("jp.co.sydato.crm.adk.extras.SelectedCondition", ArrayList::class.java)
            } else {
                data.getSerializableExtra("jp.co.sydato.crm.adk.extras.SelectedCondition") as? ArrayList<*>
            }
            if (selectedCondition != null) {
                viewModel.getConditions().replaceAllItems(selectedCondition.filterIsInstance<SearchCondition>())
                viewModel.stores.set(viewModel.getStores())
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.stores_search_fragment, container, false)
    }

    /**
     * Showing the fragment logs the screen, reloads stores and checks location. Hiding it stops
     * updates only while the fragment is attached and permission is held.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            analytics.trackScreenView("601")
            viewModel.onLocationRequested()
            checkLocationPermission()
        } else {
            if (context != null && PermissionUtils.hasAllPermissions(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                stopLocationUpdates()
            }
        }
    }

    /**
     * Stops updates so location requests do not continue while the fragment is paused.
     */
    override fun onPause() {
        super.onPause()
        stopLocationUpdates()
    }

    override fun onResume() {
        super.onResume()
        if (PermissionUtils.hasAllPermissions(context!!, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Reload only while no stores are shown yet
            if (viewModel.stores.get().isNullOrEmpty()) {
                viewModel.onLocationRequested()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds the view inflated in onCreateView instead of inflating a new one.
        binding = DataBindingUtil.bind(view)

        // The fragment and the view model are handed to the layout as two separate binding
        // variables.
        binding!!.setStoreSearchViewModel(this)
        binding!!.setMapViewModel(viewModel)

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity!!)

        // Asks for a 10 s interval, 5 s at the fastest, with high accuracy. Because the callback
        // stops updates after the first result, each request in practice yields a single fix.
        locationRequest = LocationRequest().apply {
            interval = 10000
            fastestInterval = 5000
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
        locationCallback = object : LocationCallback() {
            // If the map is not ready yet, the fix is dropped and updates are still stopped.
            // Otherwise the camera moves at zoom 15 and the fix is saved for the detail screen.
            override fun onLocationResult(locationResult: LocationResult) {
                locationResult.lastLocation?.let { lastLocation ->
                    stopLocationUpdates()
                    val map: GoogleMap? = this@StoreSearchConfig.map
                    if (map != null) {
                        this@StoreSearchConfig.currentLatLng = LatLng(lastLocation.latitude, lastLocation.longitude)
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(this@StoreSearchConfig.currentLatLng!!, 15f))
                    }
                }
            }
        }
        // Flexbox lays out the store list items in wrapping rows.
        binding!!.storeList.layoutManager = FlexboxLayoutManager(context)

        val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // If the divider drawable cannot be found, the decoration keeps its default divider.
        val drawable = ContextCompat.getDrawable(context!!, R.drawable.shape_divider_line_8dp)
        if (drawable != null) {
            divider.setDrawable(drawable)
        }
        binding!!.storeList.addItemDecoration(divider)

        // The !! requires that every value emitted to this subscriber is non-null.
        viewModel.stores
            .observeNullableValue(true)
            .subscribe { stores -> onStoresLoaded(stores!!) }
            .bindToLifecycle(this)
        // A failed load offers a retry that loads the stores again.
        viewModel.errorEvent.observeHandledValues()
            .subscribe { context!!.showNetworkError(it, viewModel::onLocationRequested) }
            .bindToLifecycle(this)
        bindLoading(viewModel)
        bindProcessing(viewModel)

        (childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
    }

    /**
     * Returning true consumes the click, so the map's default camera move and info window do not
     * run; the info window is shown here instead. The earlier selection reverts to the normal pin
     * before the new marker is highlighted.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        analytics.trackEvent("search_select_store", "store_id" to marker.tag.toString())
        selectedMarker?.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin))
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_selected))
        marker.showInfoWindow()
        selectedMarker = marker
        return true
    }

    /**
     * The map can become ready after onHiddenChanged has already run, so a visible fragment checks
     * location here as well. notifyChange forces observers to run even when set receives the same
     * list, so markers are drawn now that a map exists.
     */
    override fun onMapReady(map: GoogleMap) {
        this.map = map
        if (isHidden.not()) {
            checkLocationPermission()
        }
        map.uiSettings?.setMapToolbarEnabled(false)
        map.setInfoWindowAdapter(StoreInfoWindowAdapter(context!!))
        map.setOnMarkerClickListener(this)
        map.setOnInfoWindowClickListener(this::onMarkerInfoClick)
        map.setOnMapClickListener(this::onMapClick)
        viewModel.stores.set(viewModel.getStores())
        viewModel.stores.notifyChange()
    }

    /**
     * Does nothing while the map is null. Otherwise it removes all markers and adds one pin per
     * store, tagged with the store code that the click handlers read.
     */
    private fun onStoresLoaded(stores: List<Store>) {
        map?.apply {
            clear()
            selectedMarker = null
            for (store in stores) {
                addMarker(MarkerOptions().position(LatLng(store.lat, store.lon))
                    .title(store.name)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin)))?.tag = store.code
            }
        }
    }

    /**
     * The refine result comes back through startForResultRefine, which applies the chosen
     * conditions.
     */
    fun openRefine() {
        analytics.trackEvent("search_refine")
        startForResultRefine.launch(RefineIntents.createIntent(viewModel.getCategories(), viewModel.getConditions()))
    }

    /**
     * Runs the same permission and location-settings path as showing the fragment, but does not
     * reload stores.
     */
    fun onLocateRequested() {
        analytics.trackEvent("search_location_request")
        checkLocationPermission()
    }

    companion object
}
