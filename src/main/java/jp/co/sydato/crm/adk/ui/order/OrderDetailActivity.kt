/*
 * Shows the detail of one order. It reads an order id from the launching intent and asks
 * OrderViewModel to fetch that order. Each change to orderDetail then fills the footer, shows or
 * hides the summary card, refreshes remaining points and the coupon count, and pins the store on a
 * map. The map arrives asynchronously, so updateMap runs from both onMapReady and each order
 * update, and draws only once both the map and the order exist. The cancel flag, message events,
 * loading and errors are observed and bound to the activity lifecycle. bindButtons is open so that
 * subclasses can replace the button and order wiring.
 */
package jp.co.sydato.crm.adk.ui.order

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.databinding.ViewDataBinding
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import jp.co.sydato.crm.adk.data.service.Order
import jp.co.sydato.crm.adk.databinding.OrderDetailActivityBinding
import jp.co.sydato.crm.adk.databinding.LayoutOrderDetailItemBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.databinding.observeBoolean
import jp.co.sydato.crm.adk.ui.databinding.observeHandledStates
import jp.co.sydato.crm.adk.ui.databinding.observeNullableValue
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.sydato.crm.adk.ui.lifecycle.bindToLifecycle
import jp.co.sydato.crm.adk.ui.rakuten.RakutenPointViewModel
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.sydato.crm.adk.util.setVisible
import jp.co.sydato.crm.adk.util.subscribeLoading
import jp.co.sydato.crm.adk.util.subscribeWithErrorDialog
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

open class OrderDetailActivity : BaseActivity(), OnMapReadyCallback {
    lateinit var binding: OrderDetailActivityBinding
    /**
     * Set once the marker and camera are placed, so later order updates do not add duplicate pins.
     */
    private var mapInitialized = false
    private var map: GoogleMap? = null
    /**
     * Lazy, so the icon is created on first use, which happens inside updateMap after the map is
     * ready.
     */
    private val markerIcon by lazy { createMarkerIcon() }
    val viewModel: OrderViewModel by instance()
    private val rpcViewModel: RakutenPointViewModel by instance()

    private fun createMarkerIcon(): BitmapDescriptor {
        return BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = setContentViewBinding<OrderDetailActivityBinding>(R.layout.order_detail_activity).apply {
            activity = this@OrderDetailActivity
            orderViewModel = viewModel
            rakutenViewModel = rpcViewModel
        }

        // ViewModelの監視をまとめる
        observeViewModel()

        // 表示対象のオーダー情報取得
        val orderDetailId = intent.getIntExtra("EXTRA_COMPLETE_ORDER_ID", -1)
        // A missing extra yields the -1 default, which is passed on as null. For example,
        // launching without EXTRA_COMPLETE_ORDER_ID calls fetchOrderDetail(null).
        viewModel.fetchOrderDetail(if(orderDetailId != -1) orderDetailId else null)

        // 注文詳細 戻るボタン
        binding.ivBack.setDebouncedClickListener { onBackPressed() }

        // MapのFragmentを追加
        SupportMapFragment.newInstance().also {
            // Map loading is asynchronous, so onMapReady runs later and may run before or after
            // the order arrives.
            it.getMapAsync(this@OrderDetailActivity)
            it.view?.isClickable = false
            supportFragmentManager.beginTransaction()
                .add(R.id.map_detail, it)
                .commit()
        }

        binding.footerView.flag = true

        binding.headerLayout.visibility = View.GONE
        binding.contentLayout.visibility = View.GONE

        // Runs after the binding exists, because bindButtons writes to binding and subscribes to
        // orderDetail.
        bindButtons()

        // 画面初期化
        rpcViewModel.initialize()
    }

    private fun observeViewModel() {
        // 注文キャンセル時
        viewModel.orderCancelled.observeBoolean().filter { it }.subscribe {
            // The flag is reset before navigating, so the same cancellation cannot open
            // OrderCancelActivity a second time.
            viewModel.orderCancelled.set(false)
            // The target is named by package string and class name, so a different application id
            // would not resolve it.
            val intent = Intent().setClassName("jp.co.tullys.app", OrderCancelActivity::class.java.name)
            startActivity(intent)
        }.bindToLifecycle(this)

        // 注文履歴 注文詳細 エラーダイアログ表示
        viewModel.messageEvent.observeHandledStates().subscribe {
            showErrorDialog(it)
        }.bindToLifecycle(this)

        // 注文履歴 注文詳細 Loading表示
        subscribeLoading(viewModel)

        // 注文履歴 注文詳細 Error表示
        subscribeWithErrorDialog(viewModel)
    }

    private fun showErrorDialog(message: String) {
        // A blank message falls back to the cancel-failure title, so the dialog never shows an empty
        // message.
        val title = message.ifBlank { getString(R.string.order_cancel_failed_dialog_title) }
        AlertDialog.Builder(this, R.style.AlertDialogTheme).run {
            setMessage(title)
            // The empty handler still closes the dialog, because AlertDialog buttons dismiss by
            // default.
            setPositiveButton(R.string.ok) { _, _ ->
            }
        }.create().show()
    }

    override fun onMapReady(map: GoogleMap) {
        // The map is stored before the draw attempt. If the order has not loaded yet,
        // bindOrderDetail retries later.
        this.map = map
        updateMap()
    }

    private fun updateMap() {
        if (!mapInitialized && map != null) {
            // Returns without setting mapInitialized, so the next call after the order arrives can
            // still draw.
            val order = viewModel.orderDetail.get() ?: return
            val latLng = LatLng(order.appStoreLatitude, order.appStoreLongitude)
            map!!.also {
                it.addMarker(MarkerOptions().position(latLng).icon(markerIcon))
                // Centres on the store at zoom level 15.
                it.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
                // Gestures and the toolbar are off, so the map acts as a fixed preview of the
                // store location.
                it.uiSettings.setAllGesturesEnabled(false)
                it.uiSettings.isMapToolbarEnabled = false
            }
            mapInitialized = true
        }
    }

    /**
     * Sets binding.flag, wires the back button and starts two independent subscriptions to
     * orderDetail.
     */
    open fun bindButtons() {
        binding.flag = true
        // 注文詳細 戻るをタップ
        binding.btnBack.setDebouncedClickListener {
            analytics.logEvent("mo_history_detail_back")
            onBackPressed()
        }
        // 注文詳細の表示
        viewModel.orderDetail.observeNullableValue(true).subscribe {
            // An empty cancel label hides the card, and any non-empty label shows it. For example,
            // "" gives GONE.
            binding.summaryCard.visibility = if (it.orderDetailCancelLabel.isEmpty()) View.GONE else View.VISIBLE
            // Remaining points are recomputed from each new order's amount and usedPoint.
            viewModel.updateRemainingPoints(it.amount, it.usedPoint)
            bindOrderDetail(it)
        }.bindToLifecycle(this)

        // A separate subscription on the same field, so the coupon count updates from every order
        // emission.
        viewModel.orderDetail.observeNullableValue(true).subscribe {
            // 楽天情報表示処理
            rpcViewModel.updateCouponCount(it.amount)
        }.bindToLifecycle(this)
    }

    /**
     * Safe to call on every update, because updateMap does nothing once the map has been drawn.
     */
    fun bindOrderDetail(order: Order) {
        // 地図が未表示なら表示する
        updateMap()
        binding.footerView.order = order
        // orderTypeRes maps the order type to a string resource that is resolved here.
        binding.footerView.orderTypeText.text = getString(order.orderTypeRes.textRes)
    }

    /**
     * Item binder for the detail rows. Position 0 hides its divider, so dividers appear only
     * between rows. The cast requires LayoutOrderDetailItemBinding.
     */
    fun bindDivider(dataBinding: ViewDataBinding, any: Any, position: Int) {
        (dataBinding as LayoutOrderDetailItemBinding).apply {
            this.divider.setVisible(position != 0)
        }
    }

    /**
     * Both back controls route here, and the activity just finishes.
     */
    override fun onBackPressed() {
        finish()
    }

    companion object
}
