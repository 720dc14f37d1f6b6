/*
 * Shows orderable stores as markers on a map and in a list, and confirms one of them as the order
 * store through the shared CartViewModel. Once the map is ready, location permission is checked.
 * With permission, location settings are checked and a single location fix is requested. That fix
 * moves the camera. Every time the camera goes idle, stores are fetched for the visible bounds,
 * and the resulting list redraws the markers. Tapping a marker or a list row selects a store,
 * which swaps marker icons and updates the list and button. Confirming finishes the activity once
 * the view model reports the cart loaded.
 */
package jp.co.sydato.crm.adk.ui.order

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.Looper
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.databinding.ViewDataBinding
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import jp.co.sydato.crm.adk.data.service.Store
import jp.co.sydato.crm.adk.databinding.LayoutStoreItemBinding
import jp.co.sydato.crm.adk.databinding.ActivityStoreSelectBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.cart.CartViewModel
import jp.co.sydato.crm.adk.ui.databinding.observeBoolean
import jp.co.sydato.crm.adk.ui.databinding.observeList
import jp.co.sydato.crm.adk.ui.databinding.observeNullableValue
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.sydato.crm.adk.ui.lifecycle.addTo
import jp.co.sydato.crm.adk.util.LocationSettingsUtil
import jp.co.sydato.crm.adk.util.PermissionUtils
import jp.co.sydato.crm.adk.util.createLocationDialog
import jp.co.sydato.crm.adk.util.createPermissionDialog
import jp.co.sydato.crm.adk.util.observeDialog
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.sydato.crm.adk.util.subscribeLoading
import jp.co.sydato.crm.adk.util.subscribeWithErrorDialog
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

class StoreSelectActivity : BaseActivity(), OnMapReadyCallback {
    private val viewModel: CartViewModel by instance()
    /**
     * Markers currently on the map, rebuilt by showStoreMarkers. Each tag holds its store code for
     * click handling and icon swaps.
     */
    private val markers: MutableList<Marker> = ArrayList()
    private var googleMap: GoogleMap? = null
    /**
     * Each icon is built once on first use and shared by every marker.
     */
    private val selectedMarkerIcon: BitmapDescriptor by lazy {
        createSelectedMarkerIcon()
    }
    private val defaultMarkerIcon: BitmapDescriptor by lazy {
        createDefaultMarkerIcon()
    }
    private lateinit var binding: ActivityStoreSelectBinding

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var locationRequest: LocationRequest
    private lateinit var locationCallback: LocationCallback
    /**
     * Latest device fix. While it is null, distances show "0m" and store fetches get no location.
     */
    private var lastLocation: Location? = null

    /**
     * Visible map region from the last camera idle. onResume fills it from the current projection
     * if no idle event has happened yet.
     */
    private var mapBounds: LatLngBounds? = null

    /**
     * The result code is ignored. Updates start only if location is actually on after the user
     * comes back from the settings screen.
     */
    private val settingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
            if (LocationSettingsUtil.isLocationEnabled(this)) {
                startLocationUpdates()
            }
        }

    /**
     * The user comes back from the app settings screen, so the permission is checked again rather
     * than trusting the result.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
            if (PermissionUtils.hasAllPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ensureLocationSettings()
                enableMyLocation()
            }
        }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result means the request was interrupted, so there is nothing to act on.
        if (grantResults.isEmpty()) {
            return
        }
        // Only the first entry is read because requestLocationPermission asks for exactly one
        // permission.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates()
            enableMyLocation()
        } else {
            // After a denial, a false rationale flag means the system will no longer show its own
            // prompt. In that case the dialog offers the app settings screen instead, and
            // cancelling does nothing.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                createPermissionDialog(
                    {
                        permissionLauncher.launch(
                            LocationSettingsUtil.createAppSettingsIntent(
                                this
                            )
                        )
                    },
                    {})
            }
        }
    }

    override fun onDestroy() {
        // The store list is cleared so it does not outlive this screen in the view model.
        viewModel.clearStores()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Updates are stopped here and not restarted by onResume. Only the permission and settings
        // paths start them again.
        stopLocationUpdates()
    }

    override fun onResume() {
        super.onResume()
        if (PermissionUtils.hasAllPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // If stores are already loaded, nothing is refetched and the existing markers stay.
            if (!viewModel.orderableStores.isNullOrEmpty()) {
                return
            }

            if (!viewModel.orderableStores.isNullOrEmpty()) {
                showStoreMarkers(viewModel.orderableStores)
                return
            }

            // Before onMapReady the map is null and nothing is fetched. The camera idle listener
            // set up there fetches instead.
            googleMap?.run {
                if (mapBounds == null) {
                    mapBounds = projection.visibleRegion.latLngBounds
                }
                viewModel.fetchOrderStores(
                    mapBounds!!.northeast,
                    mapBounds!!.southwest,
                    lastLocation
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = setContentViewBinding(this, R.layout.activity_store_select)
        val map = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // onMapReady arrives asynchronously. Until then every googleMap?.run block is skipped.
        map.getMapAsync(this)

        binding.setActivity(this)
        binding.setCart(viewModel)

        val fab = binding.btnLocation
        fab.setDebouncedClickListener {
            onCurrentLocationClicked()
        }

        val confirmButton = binding.btnConfirm
        confirmButton.setDebouncedClickListener {
            val store = viewModel.selectedStore.get()
            // An empty code is tracked when no store is selected.
            val code = store?.code ?: ""
            analytics.trackEvent("mo_store_search_confirm", Pair("store_id", code))
            viewModel.confirmStoreSelection()
        }

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // The request asks for high accuracy every 5 to 10 seconds. Because the callback stops
        // updates on its first result, each start yields one fix.
        locationRequest = LocationRequest().apply {
            interval = 10000

            fastestInterval = 5000

            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

        locationCallback =
            object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    // Updates stop first, so each start moves the camera only once.
                    stopLocationUpdates()
                    lastLocation = locationResult.lastLocation
                    googleMap?.run {
                        val currentLatLng =
                            if (viewModel.currentStore.get() != null && !viewModel.menuLoading.get()) {
                                LatLng(
                                    viewModel.currentStore.get()!!.lat,
                                    viewModel.currentStore.get()!!.lon
                                )
                            } else {
                                viewModel.menuLoading.set(false)
                                LatLng(lastLocation!!.latitude, lastLocation!!.longitude)
                            }
                        // Zoom 15. The move ends in a camera idle, which refetches stores for the
                        // new bounds with this location.
                        moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 15f))
                    }
                }
            }

        // Monitor selected store change
        viewModel.selectedStore.observeNullableValue(true).subscribe { store ->
            updateSelectedStore(store)
        }.addTo(this)

        // Monitor store list change
        viewModel.orderableStores.observeList().subscribe { list ->
            showStoreMarkers(list)
        }.addTo(this)

        // Monitor cart
        viewModel.cartLoaded.observeBoolean()
            .filter { it }
            .subscribe {
                // The flag is reset before finishing so a later observer of the shared view model
                // does not react to a stale true.
                viewModel.cartLoaded.set(false)
                finish()
            }
            .addTo(this)

        subscribeLoading(viewModel)
        subscribeWithErrorDialog(viewModel)

        observeDialog(viewModel)
    }

    override fun onMapReady(map: GoogleMap) {
        this.googleMap = map
        // Permission is requested only now, so enableMyLocation has a map to act on.
        requestLocationPermission()

        val uiSettings = map.uiSettings
        uiSettings.isMapToolbarEnabled = false

        map.setOnMarkerClickListener { marker ->
            analytics.trackEvent("mo_store_search_store_tap", Pair("store_id", marker.tag.toString()))
            viewModel.selectStoreByCode(marker.tag.toString())
            // Returning true consumes the click, so the map's default marker behaviour does not
            // run.
            true
        }

        map.setOnCameraIdleListener {
            // Every pan or zoom ends here, replacing the bounds and fetching stores for the new
            // visible area.
            mapBounds = map.projection.visibleRegion.latLngBounds
            viewModel.fetchOrderStores(
                mapBounds!!.northeast,
                mapBounds!!.southwest,
                lastLocation
            )
        }
    }

    private fun createSelectedMarkerIcon(): BitmapDescriptor {
        return BitmapDescriptorFactory.fromResource(R.drawable.ic_store_marker_active)
    }

    private fun createDefaultMarkerIcon(): BitmapDescriptor {
        return BitmapDescriptorFactory.fromResource(R.drawable.ic_store_marker_default)
    }

    private fun updateSelectedStore(store: Store) {
        // Both indices are taken before storeDraft is overwritten at the end. indexOf gives -1 for
        // a store not in the list.
        val indexOldSelected = viewModel.orderableStores.indexOf(viewModel.storeDraft.get())

        val indexNewSelected = viewModel.orderableStores.indexOf(store)

        // The previously highlighted store's marker goes back to the default icon.
        markers.find { marker ->
            marker.tag.toString() == viewModel.storeDraft.get()?.code
        }
            ?.also { marker ->
                marker.setIcon(defaultMarkerIcon)
            }

        markers.find { marker ->
            marker.tag == store.code
        }
            ?.also { marker ->
                marker.setIcon(selectedMarkerIcon)
            }

        // A closed store shows its status text on the button instead of the select label.
        binding.setSelected(store.isOpen)
        binding.btnConfirm.text =
            if (store.isOpen) getString(R.string.order_select_store_button) else store.statusText

        // Both rows are redrawn so the highlight moves, and the list scrolls to the new row.
        binding.recyclerView.adapter?.notifyItemChanged(indexOldSelected)
        binding.recyclerView.adapter?.notifyItemChanged(indexNewSelected)
        binding.recyclerView.layoutManager?.scrollToPosition(indexNewSelected)

        // This must stay last: the next call uses storeDraft to find the marker and row to
        // un-highlight.
        viewModel.storeDraft.set(store)
    }

    private fun showStoreMarkers(stores: List<Store>) {
        googleMap?.run {
            // clear removes every marker from the map, so the tracked list is emptied to match
            // before rebuilding.
            clear()
            markers.clear()
            binding.recyclerView.layoutManager?.scrollToPosition(0)

            stores.forEach { store ->
                val markerIcon =
                    if (viewModel.selectedStore.get()?.code == store.code) selectedMarkerIcon else defaultMarkerIcon

                val storeMarker = addMarker(
                    MarkerOptions()
                        .position(LatLng(store.lat, store.lon))
                        .icon(markerIcon)
                )

                storeMarker?.tag = store.code
                storeMarker?.let {
                    markers.add(it)
                }
            }
        }
    }

    private fun onCurrentLocationClicked() {
        analytics.trackEvent("mo_store_search_current_location")
        viewModel.menuLoading.set(true)
        requestLocationPermission()
    }

    /**
     * Binds one store row. The casts require a Store item and a LayoutStoreItemBinding.
     */
    fun bindStoreItem(binding: ViewDataBinding, any: Any, position: Int) {
        val store = any as Store
        val itemBinding = binding as LayoutStoreItemBinding
        itemBinding.subtitleText.text = formatDistance(store)
        // Only the row whose code matches the selected store is flagged.
        itemBinding.setVisibleFlag(viewModel.selectedStore.get()?.code == store.code)
        itemBinding.root.setDebouncedClickListener {
            analytics.trackEvent("mo_store_search_store_tap", Pair("store_id", store.code))
            viewModel.selectStoreByCode(store.code)
        }
    }

    private fun formatDistance(store: Store): String {
        lastLocation ?: return "0m"
        val storeLocation = Location("").apply {
            latitude = store.lat
            longitude = store.lon
        }

        val distanceMeter = lastLocation!!.distanceTo(storeLocation)
        // Under 1 km the distance is rounded to whole metres, otherwise shown in km to two places.
        // For example, 850.4 becomes "850m" and 1234 becomes "1.23km".
        return if (distanceMeter < 1000) {
            "%.0fm".format(distanceMeter)
        } else {
            "%.2fkm".format(distanceMeter / 1000)
        }
    }

    private fun requestLocationPermission() {
        // When permission is missing, the system prompt is shown and its answer arrives in
        // onRequestPermissionsResult.
        if (PermissionUtils.hasAllPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            ensureLocationSettings()
            enableMyLocation()
        } else {
            requestPermissions(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                1
            )
        }
    }

    private fun ensureLocationSettings() {
        if (LocationSettingsUtil.isLocationEnabled(this)) {
            startLocationUpdates()
        } else {
            createLocationDialog({
                // The system location settings screen opens, and its return is handled by
                // settingsLauncher.
                settingsLauncher.launch(Intent("android.settings.LOCATION_SOURCE_SETTINGS"))
            }, {})
        }
    }

    private fun enableMyLocation() {
        googleMap?.run {
            try {
                // Enabling the location layer throws SecurityException without permission; that is
                // caught and logged. The map's own button is hidden because btnLocation provides
                // it.
                isMyLocationEnabled = true
                uiSettings.isMyLocationButtonEnabled = false
                showStoreMarkers(viewModel.orderableStores)
            } catch (e: SecurityException) {
                e.printStackTrace()
            }
        }
    }

    private fun stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    /**
     * Every path here comes after the fine location permission was seen as granted. Callbacks run
     * on the calling thread's looper.
     */
    @SuppressLint("MissingPermission")
    private fun startLocationUpdates() {
        fusedLocationClient.requestLocationUpdates(
            locationRequest,
            locationCallback,
            Looper.myLooper()
        )
    }
}
