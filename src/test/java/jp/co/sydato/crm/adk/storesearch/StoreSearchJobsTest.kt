/*
 * Drives the store search tab of the main screen under Robolectric, with the map and fused
 * location classes shadowed through MapHost, and checks the markers, refinement by conditions and
 * a store's detail screen. JUnit makes a new instance per test, so the init block resets MapHost,
 * grants fine location, turns location on and seeds two conditions and two stores before any
 * screen starts. searchTab taps the tab and waits until the marker titles match in order. refine
 * then walks the condition screen and hands its result back to the main activity with
 * receiveResult.
 */
package jp.co.sydato.crm.adk.storesearch

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.LocationManager
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import backend.Stores
import jp.co.sydato.crm.adk.AppTestRunner
import jp.co.sydato.crm.adk.AppTestSupport
import jp.co.sydato.crm.adk.AppTestSupport.backend
import jp.co.sydato.crm.adk.AppTestSupport.click
import jp.co.sydato.crm.adk.AppTestSupport.idleUntil
import jp.co.sydato.crm.adk.AppTestSupport.viewWithText
import jp.co.sydato.crm.adk.AppTestSupport.visibleTexts
import jp.co.sydato.crm.adk.MapHost
import jp.co.sydato.crm.adk.databinding.StoresConditionActivityBinding
import jp.co.sydato.crm.adk.databinding.StoresSearchFragmentBinding
import jp.co.sydato.crm.adk.ui.main.MainActivity
import jp.co.sydato.crm.adk.ui.storesearch.StoreConditionSettingActivity
import jp.co.sydato.crm.adk.ui.storesearch.StoreDetailActivity
import jp.co.sydato.crm.adk.ui.storesearch.StoreDetailIntents
import jp.co.sydato.crm.adk.ui.storesearch.StoreSearchConfig
import jp.co.tullys.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** H1-H3: stores on the map around the device's place, filtered by conditions, and a store's detail. */
@RunWith(AppTestRunner::class)
@Config(
    shadows = [MapHost.MapFragment::class, MapHost.Fused::class],
    instrumentedPackages = ["com.google.android.gms.maps", "com.google.android.gms.location"],
)
class StoreSearchJobsTest {

    /**
     * Every helper and test reaches the main activity through get() on this.
     */
    private val main = AppTestSupport.laterRun()

    /**
     * Runs before each test. The reset comes first so no marker or camera is left from an earlier
     * test. The permission and the enabled provider let the screen ask for the device's place.
     */
    init {
        MapHost.reset()
        shadowOf(AppTestSupport.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(AppTestSupport.app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        // Store 1 offers conditions 1 and 2, store 2 only condition 1, so refining by condition 2
        // should keep only store 1.
        backend.stores.condition(1, "Wi-Fi")
        backend.stores.condition(2, "電源")
        backend.stores.store(Stores.Store(1, "丸の内店", 35.682, 139.766, "07:00", "21:00", listOf(1, 2)))
        backend.stores.store(Stores.Store(2, "大手町店", 35.686, 139.765, "07:00", "21:00", listOf(1)))
    }

    /**
     * The root layout is the first child of the content frame. The !! throws if that layout was
     * not inflated with data binding.
     */
    private fun binding(activity: Activity): ViewDataBinding =
        DataBindingUtil.getBinding(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!

    /** Taps the store search tab and waits for the stores' markers. */
    private fun searchTab(vararg stores: String): StoreSearchConfig {
        click(main.get().findViewById(R.id.storeSearch))
        val search = main.get().supportFragmentManager.findFragmentByTag(StoreSearchConfig::class.java.name) as StoreSearchConfig
        // The titles must equal the given names in the same order. With failing = false a timeout
        // returns false, so the test can throw its own fuller message.
        if (!idleUntil(failing = false) { MapHost.markers.map { it.title } == stores.toList() })
            // Reads the view model by reflection through its lazy delegate field, so the message
            // tells whether the stores were loaded but not drawn as markers.
            throw AssertionError("markers ${MapHost.markers.map { it.title }}, shown ${search.isVisible}, camera ${MapHost.camera}, " +
                "stores ${search.javaClass.getDeclaredField("viewModel\$delegate").let { it.isAccessible = true; (it.get(search) as Lazy<*>).value.let { vm -> (vm as jp.co.sydato.crm.adk.ui.storesearch.StoreSearchViewModel).getStores().map { s -> s.name } } }}")
        return search
    }

    /** Refines the search by the conditions named, on the refine screen, and comes back with them. */
    private fun refine(search: StoreSearchConfig, vararg conditions: String) {
        // The search button starts the condition screen for a result. That request is taken from
        // the main activity and its intent started as a separate activity.
        click(DataBindingUtil.getBinding<StoresSearchFragmentBinding>(search.requireView())!!.searchButton)
        val started = shadowOf(main.get()).nextStartedActivityForResult
        val refine = AppTestSupport.start(started.intent).get() as StoreConditionSettingActivity
        val rows = (binding(refine) as StoresConditionActivityBinding).storeList
        // One row per seeded condition. Tapping before both rows arrive would find no match.
        idleUntil { rows.childCount == 2 }
        // Each name must be in the visible texts of exactly one row; single throws on none or
        // several.
        conditions.forEach { name -> click((0 until rows.childCount).map { rows.getChildAt(it) }.single { name in visibleTexts(it) }) }
        click(viewWithText(refine.window.decorView, refine.getString(R.string.store_condition_done)))
        val result = shadowOf(refine)
        // The request's intent goes back with the condition screen's result code and data, as the
        // system would return them.
        shadowOf(main.get()).receiveResult(started.intent, result.resultCode, result.resultIntent)
    }

    @Test
    fun h1_theStoresAroundTheDevicesPlaceAreOnTheMap() {
        // Both seeded stores lie near the device's place, so both markers appear, store 1 first.
        searchTab("丸の内店", "大手町店")

        // The camera must end centred on MapHost.here.
        idleUntil { MapHost.camera?.target == MapHost.here }
    }

    @Test
    fun h2_refiningByAConditionKeepsTheStoresThatOfferIt() {
        val search = searchTab("丸の内店", "大手町店")

        refine(search, "電源")

        // Of the two stores, only store 1 offers condition 2.
        idleUntil { MapHost.markers.map { it.title } == listOf("丸の内店") }
        // The chosen conditions show over the map.
        assertEquals(listOf("電源"), visibleTexts(DataBindingUtil.getBinding<StoresSearchFragmentBinding>(search.requireView())!!.storeList))
    }

    @Test
    fun h2_conditionsNoStoreOffersLeaveTheMapEmpty() {
        // Added before the screen starts and offered by neither store.
        backend.stores.condition(3, "テラス席")
        val search = searchTab("丸の内店", "大手町店")

        // These are the same steps as refine, but they wait for three rows, the two seeded
        // conditions and this one, where refine waits for two.
        click(DataBindingUtil.getBinding<StoresSearchFragmentBinding>(search.requireView())!!.searchButton)
        val started = shadowOf(main.get()).nextStartedActivityForResult
        val refine = AppTestSupport.start(started.intent).get() as StoreConditionSettingActivity
        val rows = (binding(refine) as StoresConditionActivityBinding).storeList
        idleUntil { rows.childCount == 3 }
        click((0 until rows.childCount).map { rows.getChildAt(it) }.single { "テラス席" in visibleTexts(it) })
        click(viewWithText(refine.window.decorView, refine.getString(R.string.store_condition_done)))
        shadowOf(main.get()).receiveResult(started.intent, shadowOf(refine).resultCode, shadowOf(refine).resultIntent)

        // No store offers the chosen condition, so every marker is removed.
        idleUntil { MapHost.markers.isEmpty() }
    }

    @Test
    fun h3_aMarkersInfoWindowOpensTheStoresDetail() {
        searchTab("丸の内店", "大手町店")
        // The map must have moved before a marker's info window is tapped.
        idleUntil { MapHost.camera != null }

        MapHost.tapInfoWindow("大手町店")

        val started: Intent = shadowOf(main.get()).nextStartedActivityForResult.intent
        // The detail request carries the device's place as "latitude,longitude".
        assertEquals("${MapHost.here.latitude},${MapHost.here.longitude}", started.getStringExtra(StoreDetailIntents.EXTRA_LOCATION))
        val detail = AppTestSupport.start(started).get() as StoreDetailActivity
        // The store's name shows once the detail has loaded. Otherwise the failure lists what is
        // on screen.
        if (!idleUntil(failing = false) { "大手町店" in visibleTexts(detail) })
            throw AssertionError("detail shows ${visibleTexts(detail)}")
        assertEquals(true, visibleTexts(detail).any { "丸の内2" in it }) // its address
    }
}
