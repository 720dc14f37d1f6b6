/*
 * Lets the map's custom info window take touches: when the marker's info window is shown and the
 * map, marker and window view are all set, each touch is moved into the window's own coordinates
 * and sent to it first, and the layout's normal dispatch runs only if the window does not consume
 * it.
 */
package jp.co.sydato.crm.adk.ui.storesearch

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

internal class MapWrapperLayout(
    context: Context,
    attrs: AttributeSet,
) : RelativeLayout(context, attrs) {

    private var googleMap: GoogleMap? = null

    private var infoWindowOffsetY: Int = 0

    private var infoWindowView: View? = null

    private var marker: Marker? = null

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return marker?.takeIf { it.isInfoWindowShown }?.let { marker ->
            googleMap?.let { googleMap ->
                infoWindowView?.let { infoWindowView ->
                    val markerPosition = googleMap.projection.toScreenLocation(marker.position)
                    val event = MotionEvent.obtain(ev)
                    // Moves the marker's screen point to the window's horizontal middle and to its
                    // bottom plus infoWindowOffsetY. For a marker at (500, 800), a 200x100 window
                    // and offset 20, a touch at (450, 700) becomes (50, 20).
                    event.offsetLocation((-markerPosition.x + infoWindowView.width / 2).toFloat(), (-markerPosition.y + infoWindowView.height + infoWindowOffsetY).toFloat())
                    val result = infoWindowView.dispatchTouchEvent(event)
                    // The copy comes from obtain, so it is recycled here once the window's result
                    // is read.
                    event.recycle()
                    result
                }
            }
        } ?: false || super.dispatchTouchEvent(ev)
    }
}
