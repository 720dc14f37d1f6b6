/*
 * Supplies the content of a store marker's info window on the map.
 */
package jp.co.sydato.crm.adk.ui.storesearch

import android.content.Context
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

/** The marker's info window: the store name, which opens the store detail when tapped. */
class StoreInfoWindowAdapter(private val context: Context) : GoogleMap.InfoWindowAdapter {

    /**
     * Returning null keeps the map's default window frame, which then asks getInfoContents for its
     * content.
     */
    override fun getInfoWindow(marker: Marker): View? = null

    override fun getInfoContents(marker: Marker): View =
        TextView(context).apply { text = marker.title }
}
