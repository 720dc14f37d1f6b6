/*
 * Click listener that runs its action only if more than 500 ms have passed since the last accepted
 * click, keeping that time as a tag on the activity's decor view.
 */
package jp.co.sydato.crm.adk.util

import android.view.View
import java.util.Calendar
import jp.co.tullys.app.R

class DebouncedClickListener(
    private val action: () -> Unit
) : View.OnClickListener {
    private val debounceMillis = 500L

    override fun onClick(view: View?) {
        // The tag sits on the decor view, so all debounced views in one window share one timer;
        // the clicked view itself is used only when no window or decor view exists.
        val hostView = view?.activity?.window?.decorView ?: view
        val lastClick = hostView?.getTag(R.id.single_click_tag_last_single_click_millis) as? Long ?: 0L
        val now = Calendar.getInstance().timeInMillis

        // Strictly greater: with last at 1000, a click at 1500 is dropped and one at 1501 runs.
        if (now - lastClick > debounceMillis) {
            hostView?.setTag(R.id.single_click_tag_last_single_click_millis, now)
            action()
        }
    }
}
