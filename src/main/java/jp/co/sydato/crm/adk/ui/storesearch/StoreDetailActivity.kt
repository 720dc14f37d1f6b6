/*
 * Shows one store. The store from the intent goes to StoreDetailViewModel, and the click handlers
 * use the store the view model holds to open the dialer, a Google Maps route or a geo map.
 */
package jp.co.sydato.crm.adk.ui.storesearch

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import jp.co.sydato.crm.adk.data.service.Store
import jp.co.sydato.crm.adk.databinding.StoreDetailActivityBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

/** 店舗詳細 */
class StoreDetailActivity : BaseActivity() {

    private val viewModel: StoreDetailViewModel by instance()

    private lateinit var binding: StoreDetailActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = setContentViewBinding(R.layout.store_detail_activity)
        binding.setActivity(this)
        binding.setViewModel(viewModel)

        (intent.getSerializableExtra(StoreDetailIntents.EXTRA_STORE) as Store?)?.let(viewModel::loadStore)
    }

    override fun onResume() {
        super.onResume()

        analytics.trackScreenView("602")
    }

    /** The hours as the server sends them; null while no store is shown. */
    fun formatHours(hour: String?): String? = hour

    fun onPhoneClick() {
        // Every handler returns early while no store is loaded, as when the intent carried none.
        val store = viewModel.getStore().get() ?: return
        // ACTION_DIAL only fills the dialer with the number; placing the call is left to the user.
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${store.tel}")))
    }

    /** The route from the user's place (when known) to the store. */
    fun onStoreImageClick() {
        val store = viewModel.getStore().get() ?: return
        val origin = intent.getStringExtra(StoreDetailIntents.EXTRA_LOCATION).orEmpty()
        // Uri.encode escapes the origin, so "35.6,139.7" becomes "35.6%2C139.7"; with no location
        // extra the origin is empty.
        val uri = Uri.parse("https://www.google.com/maps/dir/?api=1&origin=${Uri.encode(origin)}&destination=${store.lat},${store.lon}")
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    /** The store on a map. */
    fun onHoursClick() {
        val store = viewModel.getStore().get() ?: return
        // The q=lat,lon(name) form of the geo URI puts a labelled pin at the store; the name is
        // encoded, so a space becomes %20.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:${store.lat},${store.lon}?q=${store.lat},${store.lon}(${Uri.encode(store.name)})")))
    }
}
