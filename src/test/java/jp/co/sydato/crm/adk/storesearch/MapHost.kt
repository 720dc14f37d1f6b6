package jp.co.sydato.crm.adk.storesearch

import android.app.Activity
import android.location.Location
import android.os.Handler
import android.os.Looper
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
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.zzad
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stands in for the map view and the fused location provider, which need Google Play services'
 * maps module and location service (not here): the map fragment hands its callback a map that
 * keeps the markers and the camera the app sets, and the fused location client answers a request
 * for updates with [location]. Tests that use it run with
 * `@Config(shadows = [MapHost.MapFragment::class, MapHost.Fused::class],
 * instrumentedPackages = ["com.google.android.gms.maps", "com.google.android.gms.location"])`.
 */
object MapHost {

    /** The device's place that the location requests answer. */
    var location = LatLng(35.681, 139.767)

    /** The markers on the map now, and its camera target. */
    val markers = mutableListOf<Marker>()
    var camera: CameraPosition? = null
    private var infoWindowClick: zzad? = null

    fun reset() {
        markers.clear()
        camera = null
        infoWindowClick = null
        // The factories the map's descriptors and camera updates come from (set by the maps module).
        BitmapDescriptorFactory.zza(proxy(zzi::class.java) { _, args -> ObjectWrapper.wrap(args?.firstOrNull() ?: "") })
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate::class.java) { method, args ->
            if (method == "newLatLngZoom") ObjectWrapper.wrap(CameraPosition(args!![0] as LatLng, args[1] as Float, 0f, 0f)) else null
        })
    }

    /** Taps the info window of the marker with that title, as a user does. */
    fun tapInfoWindow(title: String) {
        val marker = markers.first { it.title == title }
        infoWindowClick!!.zzb(markerDelegate(marker))
    }

    private val delegates = mutableMapOf<Marker, zzah>()
    private fun markerDelegate(marker: Marker) = delegates.getValue(marker)

    private val map: IGoogleMapDelegate = proxy(IGoogleMapDelegate::class.java) { method, args ->
        when (method) {
            "addMarker" -> {
                val options = args!![0] as MarkerOptions
                var tag: IObjectWrapper? = null
                val delegate = proxy(zzah::class.java) { name, values ->
                    when (name) {
                        "zzz" -> { tag = values!![0] as IObjectWrapper; null }
                        "zzi" -> tag
                        "zzm" -> options.title
                        else -> null
                    }
                }
                delegates[Marker(delegate).also { markers += it }] = delegate
                delegate
            }
            "clear" -> { markers.clear(); delegates.clear(); null }
            "moveCamera" -> { camera = ObjectWrapper.unwrap(args!![0] as IObjectWrapper) as CameraPosition; null }
            "getCameraPosition" -> camera
            "setOnInfoWindowClickListener" -> { infoWindowClick = args!![0] as zzad?; null }
            else -> null
        }
    }

    @Implements(SupportMapFragment::class)
    class MapFragment {
        @Implementation
        fun getMapAsync(callback: OnMapReadyCallback) {
            Handler(Looper.getMainLooper()).post { callback.onMapReady(GoogleMap(map)) }
        }
    }

    @Implements(LocationServices::class)
    class Fused {
        companion object {
            @JvmStatic
            @Implementation
            fun getFusedLocationProviderClient(activity: Activity): FusedLocationProviderClient = client
        }
    }

    private val client: FusedLocationProviderClient = proxy(FusedLocationProviderClient::class.java) { method, args ->
        if (method == "requestLocationUpdates" && args!!.size == 3 && args[1] is LocationCallback) {
            val callback = args[1] as LocationCallback
            Handler(args[2] as Looper? ?: Looper.getMainLooper()).post {
                val fix = Location("fused").apply { latitude = location.latitude; longitude = location.longitude }
                callback.onLocationResult(LocationResult.create(listOf(fix)))
            }
        }
        Tasks.forResult<Void>(null)
    }

    /** An interface whose calls go to [answer] (by method name); other answers are empty. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> proxy(type: Class<T>, answer: (String, Array<out Any?>?) -> Any?): T =
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { self, method, args ->
            when (method.name) {
                "equals" -> self === args!![0]
                "hashCode" -> System.identityHashCode(self)
                "toString" -> type.simpleName
                else -> answer(method.name, args).let { result ->
                    when {
                        result != null && method.returnType.isInstance(result) -> result
                        result is Task<*> || method.returnType == Task::class.java -> Tasks.forResult<Any>(null)
                        method.returnType == Void.TYPE -> null
                        method.returnType.isPrimitive -> java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(method.returnType, 1), 0)
                        method.returnType.isInterface && method.returnType.name.startsWith("com.google.android.gms") ->
                            proxy(method.returnType) { _, _ -> null }
                        else -> null
                    }
                }
            }
        } as T
}
