/*
 * Runs a barcode scanner in a fragment and gathers one location fix alongside it. onResume drives
 * the flow: without the camera permission it asks for it, and onRequestPermissionsResult takes the
 * answer, starts capture and goes on to fine location; with the permission it creates the
 * CaptureManager once and forwards lifecycle calls to it. Location runs from permission, to the
 * location services check, to FusedLocationProviderClient updates, detouring through app settings
 * or location settings via the two launchers registered in onCreate. The denial flags skip one
 * re-prompt, because onResume runs again when a permission dialog closes.
 */
package jp.co.sydato.crm.adk.ui.settings.custom

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import jp.co.sydato.crm.adk.databinding.CustomScanFragmentBinding
import jp.co.sydato.crm.adk.ui.BaseFragment
import jp.co.sydato.crm.adk.util.LocationSettingsUtil
import jp.co.sydato.crm.adk.util.PermissionUtils
import jp.co.sydato.crm.adk.util.createLocationDialog
import jp.co.sydato.crm.adk.util.createPermissionDialog
import jp.co.tullys.app.R

/**
 * Scanner fragment. It asks for the camera permission, then for fine location, starts capture, and
 * takes location updates until the first result arrives.
 */
class CustomScanFragment : BaseFragment(), DecoratedBarcodeView.TorchListener {
    lateinit var binding: CustomScanFragmentBinding

    companion object CustomScanFragmentCompanion {
        /**
         * Location is wanted only once: the first result stops further updates.
         */
        private fun onLocationReceived(item: CustomScanFragment) {
            // Every result lands here and updates are removed at the first, so the first fix ends
            // the updates; the fix itself is not read anywhere in this class.
            item.stopLocationUpdates()
        }

        /**
         * Runs on return from app settings. The result code is ignored and the permission is
         * checked again directly.
         */
        private fun onLocationPermissionResult(item: CustomScanFragment, result: ActivityResult) {
            // now check if we have the location permission yet...
            // if we do and the location settings are enabled, start location updates
            if (PermissionUtils.hasAllPermissions(
                    item.requireContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                // ensureLocationEnabled starts updates if location services are on, or else shows
                // the dialog that leads to location settings.
                item.ensureLocationEnabled()
            }
        }

        private fun onLocationSettingsResult(item: CustomScanFragment, result: ActivityResult) {
            // this result only doesn't really matter.
            // Just start location updates if location has been enabled.
            if (LocationSettingsUtil.isLocationEnabled(item.requireContext())) {
                // Reached only from the dialog shown by ensureLocationEnabled, which runs only
                // while the permission is held.
                item.startLocationUpdates()
            }
        }

        private fun openAppSettings(
            item: CustomScanFragment,
            @Suppress("UNUSED_PARAMETER") dlg: DialogInterface,
            @Suppress("UNUSED_PARAMETER") which: Int
        ) {
            // Opens this app's system details page in a new task and finishes the host activity
            // without waiting for a result.
            Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.fromParts("package", item.requireContext().packageName, null)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }.also {
                item.startActivity(it)
                item.requireActivity().finish()
            }
        }

        private fun finishOnDeny(
            item: CustomScanFragment,
            @Suppress("UNUSED_PARAMETER") dlg: DialogInterface,
            @Suppress("UNUSED_PARAMETER") which: Int
        ) {
            // Reached from the negative button of the camera dialog; without the camera permission
            // onResume starts nothing, so the host activity is closed.
            item.requireActivity().finish()
        }

        /**
         * Unlike openAppSettings, this goes through appSettingsLauncher, so
         * onLocationPermissionResult runs on return.
         */
        private fun openAppSettingsFromRationale(item: CustomScanFragment) {
            item.appSettingsLauncher.launch(
                LocationSettingsUtil.createAppSettingsIntent(item.requireContext())
            )
        }

        /**
         * Negative choice of the location permission dialog: scanning goes on without location.
         */
        private fun doNothing() {
        }

        private fun launchLocationSettings(item: CustomScanFragment) {
            // On return, onLocationSettingsResult checks whether location was switched on.
            item.locationSettingsLauncher.launch(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }

        /**
         * Negative choice of the location services dialog; updates stay off until
         * ensureLocationEnabled runs again.
         */
        private fun ignoreLocationSettings() {}

        /**
         * Request codes that tell camera and location answers apart in onRequestPermissionsResult;
         * 10001 is used for the camera request.
         */
        private const val PERMISSIONS_REQUEST_CAMERA = 10001
        private const val LOCATION_PERMISSION_REQUEST = 1
    }


    /**
     * Null until the first startCapture; onResume, onPause, onDestroy and onSaveInstanceState
     * forward to it only once it exists.
     */
    private var capture: CaptureManager? = null
    /**
     * The Bundle from onCreate, handed to every CaptureManager so it restores the scanner's saved
     * state; it is null on a fresh start.
     */
    private var savedState: Bundle? = null
    /**
     * Set when the camera prompt ends in a permanent denial, so the next pass through onResume skips one
     * camera request.
     */
    private var cameraPermissionDenied = false
    /**
     * Set on a location denial so the next onResume does not run the location flow again; that
     * onResume then resets it.
     */
    private var locationPermissionDenied = false
    private var locationRationaleShown = false

    /**
     * All three are set in onViewCreated; onDestroy checks locationCallback, which is assigned
     * after fusedLocationClient, before stopping updates.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var locationRequest: LocationRequest
    private lateinit var locationCallback: LocationCallback
    /**
     * context!! throws if the fragment is not attached, so call this only while attached.
     */
    private fun hasCameraPermission() = PermissionUtils.hasAllPermissions(
        context!!,
        Manifest.permission.CAMERA
    )

    private fun hasLocationPermission() = PermissionUtils.hasAllPermissions(
        context!!,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    /**
     * Every path to this call in the class passes a check or a grant of the fine-location
     * permission first.
     */
    @SuppressLint("MissingPermission")
    private fun startLocationUpdates() {
        // Updates are delivered on the calling thread's Looper, so this must be called from a
        // thread that has one.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper())
    }

    private fun stopLocationUpdates() {
        // Called on the first location result and from onDestroy; removing with the same callback
        // object ends that request.
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }
    /**
     * With the permission already held, this goes on to check that location services are switched
     * on.
     */
    private fun ensureLocationPermission() {
        // A missing permission leads to the system prompt unless locationRationaleShown is set;
        // the answer arrives in onRequestPermissionsResult.
        if (!hasLocationPermission()) {
            if (!locationRationaleShown) {
                requestLocationPermission()
            }
        } else {

            // we have location permission... now check that the location services are enabled
            ensureLocationEnabled()
        }
    }

    /**
     * Each call builds a new manager and replaces capture; it is restored from the state saved at
     * creation.
     */
    private fun startCapture() {
        // initializeFromIntent reads scan options from the host activity's intent, and decode()
        // starts decoding.
        CaptureManager(requireActivity(), binding.barcodeView).also {
            capture = it
            it.initializeFromIntent(requireActivity().intent, savedState)
            it.decode()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only inflates; the binding and location objects are set up in onViewCreated.
        return inflater.inflate(R.layout.custom_scan_fragment, container, false)
    }

    private lateinit var appSettingsLauncher: ActivityResultLauncher<Intent>
    private lateinit var locationSettingsLauncher: ActivityResultLauncher<Intent>
    /**
     * Both launchers are registered here; registerForActivityResult throws if called once the
     * fragment is already started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.savedState = savedInstanceState
        this.appSettingsLauncher = registerForActivityResult(StartActivityForResult()) { result ->
            onLocationPermissionResult(this, result)
        }

        this.locationSettingsLauncher = registerForActivityResult(StartActivityForResult()) { result ->
            onLocationSettingsResult(this, result)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The callback exists only if onViewCreated ran; without this check the lateinit access
        // would throw.
        if (::locationCallback.isInitialized) {
            stopLocationUpdates()
        }
        // Releases the capture manager if one was ever created.
        capture?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Lets the capture manager pause the camera while the fragment is not in front.
        capture?.onPause()
    }

    /**
     * If location is off, the dialog offers the location settings screen. Declining leaves
     * location updates off.
     */
    private fun ensureLocationEnabled() {
        if (LocationSettingsUtil.isLocationEnabled(context!!)) {
            startLocationUpdates()
            return
        }

        // Location settings are disabled.  Need to show a dialog.
        context!!.createLocationDialog({ launchLocationSettings(this) }, { ignoreLocationSettings() })
    }

    private fun requestCameraPermission() {
        // The answer returns to onRequestPermissionsResult under PERMISSIONS_REQUEST_CAMERA.
        PermissionUtils.requestPermissions(
            this,
            arrayOf(Manifest.permission.CAMERA),
            PERMISSIONS_REQUEST_CAMERA
        )
    }
    private fun requestLocationPermission() {
        // The answer returns under LOCATION_PERMISSION_REQUEST; the system dialog pauses this
        // fragment, and onResume follows once it closes.
        PermissionUtils.requestPermissions(
            this,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            LOCATION_PERMISSION_REQUEST
        )
    }

    /**
     * The two request codes are checked with separate ifs; they differ, so at most one branch
     * runs, and any other code is ignored.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        @Suppress("UNUSED_PARAMETER") permissions: Array<String>,
        grantResults: IntArray
    ) {

        // A camera grant leads into the location permission flow and starts capture right away.
        if (requestCode == PERMISSIONS_REQUEST_CAMERA) {
            // An empty grantResults, as from an interrupted request, counts as a denial.
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // ensureLocationPermission may put up the location prompt; startCapture then sets
                // capture, so the onResume that follows skips both startCapture and the location
                // flow and only resumes the manager.
                ensureLocationPermission()
                // The permission was granted, so start the capture.
                startCapture()
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.CAMERA)) {
                    // The permission was denied and the "never ask again" checkbox was
                    // *not* checked, so finish this activity.
                    requireActivity().finish()
                } else {
                    // The permission was denied and the never ask again checkbox was checked.
                    // The normal android permission request dialog won't be shown again for this
                    // permission so we need to explain and send the user to the settings.
                    cameraPermissionDenied = true
                    // Both buttons end the host activity: one after opening app settings, the
                    // other directly.
                    AlertDialog.Builder(requireContext()).apply {
                        setTitle(R.string.qr_search_get_permissions_title)
                        setMessage(R.string.qr_search_get_permissions_message)
                        setPositiveButton(R.string.qr_search_get_permissions_positive_button) { dlg, which ->
                            openAppSettings(this@CustomScanFragment, dlg, which)
                        }
                        setNegativeButton(R.string.qr_search_get_permissions_negative_button) { dlg, which ->
                            finishOnDeny(this@CustomScanFragment, dlg, which)
                        }
                    }.show()
                }
            }
        }
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            // Capture starts whether or not location was granted.
            if (capture == null) {
                startCapture()
            }
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates()
            } else {
                // Keeps the next pass through onResume from asking for location again right after this
                // denial.
                this.locationPermissionDenied = true
                // False right after this request means the system will not prompt again, which is
                // the case that gets the settings dialog below.
                val shouldShow =
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        activity!!,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )

                // the permission has been denied and we can't ask again because the
                // "Never ask again" box has been checked.
                if (!shouldShow) {
                    // One choice opens app settings through appSettingsLauncher, and
                    // onLocationPermissionResult checks again on return; the other does nothing
                    // and scanning runs on without location.
                    context!!.createPermissionDialog(
                        { openAppSettingsFromRationale(this) }, { doNothing() })
                }
            }

        }
    }

    /**
     * The camera permission gates everything here. Without it nothing starts. With it, capture is
     * created once, and the location flow runs only on that first creation.
     */
    override fun onResume() {
        super.onResume()

        // if we don't have the camera permission that we need, request it.
        if (!hasCameraPermission()) {
            if (!cameraPermissionDenied) {
                // Skipped for the one pass that follows a permanent camera denial, while the
                // settings dialog is up.
                requestCameraPermission()
            }
        } else {
            // we have the camera permission that we need
            if (capture == null) {
                startCapture()
                if (!locationPermissionDenied) {
                    ensureLocationPermission()
                }
            }
            // capture is non-null here, because startCapture assigned it if it was null.
            capture!!.onResume()
        }

        // reset the permissionDenied state (in case it was denied).
        this.cameraPermissionDenied = false
        // The denial flags suppress only one pass; after this, the next pass may prompt again.
        this.locationPermissionDenied = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The manager writes its state into outState, which comes back as savedState in onCreate
        // when the fragment is recreated.
        capture?.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The non-null assertion throws if no binding is produced for this view.
        binding = DataBindingUtil.bind(view)!!
        this.fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity!!)

        // Create the location request to start receiving updates
        this.locationRequest = LocationRequest().apply {
            // Interval values are in milliseconds: an update about every 10 s, never faster than
            // every 5 s. Since the first result stops updates, they matter only until that fix.
            interval = 10000

            fastestInterval = 5000

            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

        this.locationCallback = object : LocationCallback() {
            // The result's locations are not read; only the arrival of a result matters.
            override fun onLocationResult(locationResult: LocationResult) {
                onLocationReceived(this@CustomScanFragment)
            }
        }
        registerTorchListener()
    }

    private fun registerTorchListener() {
        binding.barcodeView.setTorchListener(this)
    }

    /**
     * Torch changes need no reaction here; both callbacks are empty.
     */
    override fun onTorchOn() {

    }

    override fun onTorchOff() {

    }
}
