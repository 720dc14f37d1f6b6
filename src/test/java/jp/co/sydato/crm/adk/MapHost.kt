/*
 * Replaces Google Maps and fused location in Robolectric tests with state held in this one object.
 * reset installs the factory proxies that marker icons and camera updates go through, so it runs
 * before the app makes either. The MapFragment shadow answers each map request with a GoogleMap
 * built on a dynamic proxy, whose calls read or write region, camera, markers and the info-window
 * listener. The Fused shadow hands out a proxy client that posts one location at here per update
 * request. All proxies share one helper, which answers Object's methods itself and returns zero
 * values for primitives left unanswered.
 */
package jp.co.sydato.crm.adk

import android.app.Activity
import android.content.Context
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.maps.zzah
import com.google.android.gms.internal.maps.zzi
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.zzad
import com.google.android.gms.maps.internal.zzp
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.IProjectionDelegate
import com.google.android.gms.maps.internal.IUiSettingsDelegate
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.VisibleRegion
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stands in for the map view (Google Maps' SupportMapFragment, which needs the maps module of Play services) and for
 * fused location (Play services' FusedLocationProviderClient): a map whose camera shows [region] and is at [camera], on
 * which markers are kept in [markers] and their info windows tapped, and a location client that answers each request
 * for updates with [here].
 * Tests that use it run with `@Config(shadows = [MapHost.MapFragment::class, MapHost.Fused::class],
 * instrumentedPackages = ["com.google.android.gms.maps", "com.google.android.gms.location"])`.
 */
object MapHost {

    /** What the map's camera shows. */
    var region = LatLngBounds(LatLng(35.60, 139.70), LatLng(35.75, 139.85))

    /** The device's position the location client reports. */
    var here = LatLng(35.681, 139.767)

    /** The markers on the map now (the map's clear() empties it). */
    val markers = mutableListOf<MarkerOptions>()

    /** Where the camera was last moved to a place and zoom; null before. */
    var camera: CameraPosition? = null
    /**
     * The info-window listener the app last set on a map. tapInfoWindow calls it.
     */
    private var infoWindowClick: zzad? = null
    /**
     * The marker proxy addMarker returned for each options object, so a tap reaches the listener
     * with that same proxy.
     */
    private val delegates = mutableMapOf<MarkerOptions, zzah>()

    /**
     * Called per test. It empties the map state, restores the default region and device position,
     * and installs fresh factory proxies.
     */
    fun reset() {
        markers.clear()
        delegates.clear()
        camera = null
        infoWindowClick = null
        region = LatLngBounds(LatLng(35.60, 139.70), LatLng(35.75, 139.85))
        here = LatLng(35.681, 139.767)
        // Marker icons and camera moves are made by the maps module; here each is its plain wrapped arguments, a move to
        // a place and zoom its camera position.
        BitmapDescriptorFactory.zza(proxy(zzi::class.java) { _, args -> ObjectWrapper.wrap<Any>(args?.toList().orEmpty()) })
        // Only newLatLngZoom becomes a CameraPosition, with tilt and bearing 0. Every other update
        // is a wrapped argument list, which moveCamera below does not store. For example,
        // newLatLngZoom(p, 15f) makes getCameraPosition return target p at zoom 15.
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate::class.java) { name, args ->
            if (name == "newLatLngZoom") ObjectWrapper.wrap(CameraPosition(args!![0] as LatLng, args[1] as Float, 0f, 0f))
            else ObjectWrapper.wrap<Any>(args?.toList().orEmpty())
        })
    }

    /** Taps the info window of the marker with that title, as a user does. */
    fun tapInfoWindow(title: String) {
        // Taps the first marker with that title. It throws if no info-window listener was set or
        // no marker has the title.
        infoWindowClick!!.zzb(delegates.getValue(markers.first { it.title == title }))
    }

    /**
     * Builds a dynamic proxy for the interface. asBinder gives null, and hashCode, equals and
     * toString go by identity and type name. Every other call goes to answer, and a null result
     * becomes the return type's default.
     */
    private fun <T> proxy(type: Class<T>, answer: (String, Array<out Any?>?) -> Any?): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { self, method, args ->
            when (method.name) {
                "asBinder" -> null
                "hashCode" -> System.identityHashCode(self)
                "equals" -> self === args?.get(0)
                "toString" -> type.simpleName
                else -> answer(method.name, args) ?: defaultOf(method.returnType)
            }
        })

    /**
     * A proxy that returns null for a primitive return type throws NullPointerException on
     * unboxing, so primitives get zero or false. Object types get null.
     */
    private fun defaultOf(type: Class<*>): Any? = when (type) {
        java.lang.Boolean.TYPE -> false
        java.lang.Float.TYPE -> 0f
        java.lang.Integer.TYPE -> 0
        java.lang.Double.TYPE -> 0.0
        java.lang.Long.TYPE -> 0L
        else -> null
    }

    /**
     * Each call builds a new map with its own camera-idle listener. All maps share MapHost's
     * camera, markers and info-window listener.
     */
    private fun map(): GoogleMap {
        val uiSettings = proxy(IUiSettingsDelegate::class.java) { _, _ -> null }
        // The four corners are read from region on each call, so a change to region after the map
        // is made shows in later calls. The near side is the south edge and the far side the
        // north.
        val projection = proxy(IProjectionDelegate::class.java) { name, _ ->
            if (name == "getVisibleRegion") VisibleRegion(
                LatLng(region.southwest.latitude, region.southwest.longitude),
                LatLng(region.southwest.latitude, region.northeast.longitude),
                LatLng(region.northeast.latitude, region.southwest.longitude),
                LatLng(region.northeast.latitude, region.northeast.longitude), region
            ) else null
        }
        // Per map, and replaced whenever the app sets a new listener.
        var cameraIdle: zzp? = null
        return GoogleMap(proxy(IGoogleMapDelegate::class.java) { name, args ->
            when (name) {
                // The camera settles after each move, and the map says so (OnCameraIdleListener).
                "setOnCameraIdleListener" -> { cameraIdle = args!![0] as zzp?; null }
                "moveCamera", "animateCamera" -> {
                    (ObjectWrapper.unwrap(args!![0] as IObjectWrapper) as? CameraPosition)?.let { camera = it }
                    // The listener is posted rather than called, so it hears the move only when
                    // the main looper runs after moveCamera returns. It is read when the post
                    // runs, so a listener set right after the move still hears it.
                    Handler(Looper.getMainLooper()).post { cameraIdle?.zzb() }
                    null
                }
                "getCameraPosition" -> camera
                "setOnInfoWindowClickListener" -> { infoWindowClick = args!![0] as zzad?; null }
                "getUiSettings" -> uiSettings
                "getProjection" -> projection
                "clear" -> { markers.clear(); delegates.clear(); null }
                "addMarker" -> {
                    // The options are kept as given, and the marker proxy made below is what
                    // addMarker returns to the app.
                    val options = args!![0] as MarkerOptions
                    markers += options
                    // Each marker's tag lives in its own closure, so markers never share tags.
                    var tag: Any? = null
                    // A marker keeps its tag and has its title (Marker.setTag/getTag/getTitle call zzz/zzi/zzm).
                    proxy(zzah::class.java) { markerMethod, markerArgs ->
                        when (markerMethod) {
                            "zzz" -> { tag = ObjectWrapper.unwrap(markerArgs!![0] as IObjectWrapper); null }
                            "zzi" -> tag?.let { ObjectWrapper.wrap(it) }
                            "zzm" -> options.title
                            else -> null
                        }
                    }.also { delegates[options] = it }
                }
                else -> null
            }
        })
    }

    /**
     * Only these two methods are shadowed. The view is an empty frame, so nothing is drawn.
     */
    @Implements(SupportMapFragment::class)
    class MapFragment {
        @Implementation
        fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context)

        @Implementation
        fun getMapAsync(callback: OnMapReadyCallback) {
            // As the map view does, once the map is made: later, on the main thread.
            Handler(Looper.getMainLooper()).post { callback.onMapReady(map()) }
        }
    }

    @Implements(LocationServices::class)
    class Fused {
        companion object {
            /**
             * Both overloads hand out a new client proxy. Clients share nothing but here.
             */
            @JvmStatic
            @Implementation
            fun getFusedLocationProviderClient(activity: Activity): FusedLocationProviderClient = client()

            @JvmStatic
            @Implementation
            fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient = client()
        }
    }

    /** A location client that answers each request for updates with one fix at [here], on the caller's looper. */
    private fun client(): FusedLocationProviderClient = proxy(FusedLocationProviderClient::class.java) { name, args ->
        if (name == "requestLocationUpdates" && args != null) {
            // The callback and looper are picked out by type, so any overload carrying them is
            // answered. A request without a callback gets no location, and one without a looper is
            // answered on the main looper.
            val callback = args.firstOrNull { it is LocationCallback } as LocationCallback?
            val looper = args.firstOrNull { it is Looper } as Looper? ?: Looper.getMainLooper()
            if (callback != null) Handler(looper).post {
                callback.onLocationResult(LocationResult.create(listOf(Location("fused").apply {
                    latitude = here.latitude
                    longitude = here.longitude
                })))
            }
        }
        // Every call, update request or not, returns an already completed task with a null result.
        Tasks.forResult<Void>(null)
    }
}
