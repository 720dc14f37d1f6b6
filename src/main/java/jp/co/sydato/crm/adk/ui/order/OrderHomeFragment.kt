/*
 * Runs the order tab. It binds the cart view model to the layout, lets the user pick eat-in or
 * take-out, opens store search, order history or the menu, and reacts to CartViewModel and
 * RakutenPointViewModel events. onViewCreated wires the handlers and observers, then checks
 * whether a store is set and refreshes the linkage state. onHiddenChanged repeats those last steps
 * each time the tab is shown again and drops the serviceMismatch subscription when it is hidden.
 */
package jp.co.sydato.crm.adk.ui.order

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import io.reactivex.disposables.CompositeDisposable
import jp.co.sydato.crm.adk.data.service.OrderType
import jp.co.sydato.crm.adk.databinding.FragmentOrderHomeBinding
import jp.co.sydato.crm.adk.ui.BaseFragment
import jp.co.sydato.crm.adk.ui.cart.CartViewModel
import jp.co.sydato.crm.adk.ui.databinding.observeBoolean
import jp.co.sydato.crm.adk.ui.databinding.observeHandledValues
import jp.co.sydato.crm.adk.ui.lifecycle.LifecycleDisposables
import jp.co.sydato.crm.adk.ui.ordermenu.OrderMenuActivity
import jp.co.sydato.crm.adk.ui.rakuten.RakutenPointViewModel
import jp.co.sydato.crm.adk.ui.rakuten.RakutenTosActivity
import jp.co.sydato.crm.adk.ui.rakuten.TwoButtonErrorDialog
import jp.co.sydato.crm.adk.util.bindLoading
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.sydato.crm.adk.util.subscribeWithErrorHandling
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

/**
 * オーダーホーム画面 (オーダータブ)
 */
class OrderHomeFragment() : BaseFragment() {

    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentOrderHomeBinding

    private val orderViewModel by instance<OrderViewModel>()
    private val rpcViewModel by instance<RakutenPointViewModel>()
    private val cartViewModel by instance<CartViewModel>()

    /**
     * Holds only the serviceMismatch subscription, so hiding the tab can end it without touching
     * the observers bound through LifecycleDisposables.
     */
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_order_home, container, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            showStoreDialogIfNeeded()
            observeRakutenPointConnect()
            refreshRakutenState()
        } else {
            // clear disposes the current subscriptions but keeps the container usable for the next
            // re-show.
            disposables.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = DataBindingUtil.bind<FragmentOrderHomeBinding>(view)!!
        binding.cart = cartViewModel
        observeViewModels()

        // 店内
        binding.btnEatIn.orderType = OrderType.EatIn

        // 持ち出し
        binding.btnTakeOut.orderType = OrderType.TakeOut

        // 店舗検索
        binding.btnStore.setDebouncedClickListener {
            analytics.track("mo_tab_store_search")
            // The explicit component resolves only when the app's application id equals the
            // hard-coded package name.
            startActivity(Intent().setClassName("jp.co.tullys.app", StoreSelectActivity::class.java.name))
        }

        // 店内
        binding.btnEatIn.root.setDebouncedClickListener {
            analytics.track("mo_tab_eat_in")
            cartViewModel.orderType.set(OrderType.EatIn)
        }

        // 持ち帰り
        binding.btnTakeOut.root.setDebouncedClickListener {
            analytics.track("mo_tab_take_out")
            cartViewModel.orderType.set(OrderType.TakeOut)
        }

        // メニューを見る
        binding.btnMenu.setDebouncedClickListener {
            analytics.track("mo_tab_open_menu")
            // This handler starts no activity; OrderMenuActivity is started only by the
            // showCartEmpty observer.
            cartViewModel.validateCart()
        }

        // 購入履歴ボタン
        binding.btnHistory.setDebouncedClickListener {
            analytics.track("mo_tab_order_history")
            startActivity(Intent().setClassName("jp.co.tullys.app", OrderHistoryActivity::class.java.name))
        }

        showStoreDialogIfNeeded()
        observeRakutenPointConnect()
        refreshRakutenState()
    }

    /**
     * 利用可能店舗案内ダイアログ
     */
    private fun showStoreDialogIfNeeded() {
        // Posting defers the fragment transaction until after the current pass. If the view is
        // already gone, view is null and nothing is shown.
        if (cartViewModel.currentStore.get() == null) {
            view?.post {
                val dialog = AvailableStoreDialog()
                parentFragmentManager.beginTransaction()
                    .add(dialog, "AvailableStoreDialog")
                    .commit()
            }
        }
    }

    private fun showRakutenLinkageError() {
        // Both callbacks reset serviceMismatch to false, so a later true value shows this dialog
        // again. Relink also opens RakutenTosActivity.
        view?.post {
            val dialog = TwoButtonErrorDialog(
                R.string.rakuten_linkage_error_title,
                R.string.rakuten_linkage_error_content,
                R.string.link_rakuten,
                R.string.cancel,
                okayActionCallBack = {
                    analytics.track("mo_rakuten_point_relink")
                    startActivity(Intent().setClassName("jp.co.tullys.app", RakutenTosActivity::class.java.name))
                    rpcViewModel.serviceMismatch.set(false)
                },
                cancelActionCallBack = {
                    analytics.track("mo_rakuten_point_relink_cancel")
                    rpcViewModel.serviceMismatch.set(false)
                }
            )
            dialog.show(parentFragmentManager, "")
        }
    }

    private fun showCouldNotFindOrderDialog() {
        // The dialog cannot be cancelled, so the only way out is OK, which opens store selection.
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.order_could_not_find_order_dialog)
            .setPositiveButton(R.string.ok) { _, _ ->
                startActivity(Intent().setClassName("jp.co.tullys.app", StoreSelectActivity::class.java.name))
            }
            .setCancelable(false)
            .create()
            .show()
    }

    /**
     * ViewModelの各イベントを処理する
     */
    private fun observeViewModels() {
        bindLoading(orderViewModel)
        subscribeWithErrorHandling(orderViewModel)

        bindLoading(cartViewModel)
        subscribeWithErrorHandling(cartViewModel)

        // showCartEmpty is set back to false first, and any false emission this causes is dropped
        // by the filter, so the menu opens once per true value.
        cartViewModel.showCartEmpty.observeBoolean()
            .filter { it }
            .subscribe {
                cartViewModel.showCartEmpty.set(false)
                // editingOrder, hasNoCups and cupCount are reset to null, false and 0 before the
                // menu opens.
                cartViewModel.editingOrder.set(null)
                cartViewModel.hasNoCups.set(false)
                cartViewModel.cupCount.set(0)
                startActivity(Intent().setClassName("jp.co.tullys.app", OrderMenuActivity::class.java.name))
            }
            .also { LifecycleDisposables.bindToLifecycle(it, this) }

        cartViewModel.notFoundEvent.observeHandledValues()
            .subscribe { showCouldNotFindOrderDialog() }
            .also { LifecycleDisposables.bindToLifecycle(it, this) }
    }

    private fun observeRakutenPointConnect() {
        // The subscription is registered twice. LifecycleDisposables ends it with the fragment,
        // and disposables lets onHiddenChanged end it earlier, because each re-show subscribes
        // again.
        rpcViewModel.serviceMismatch.observeBoolean()
            .subscribe { if (it) showRakutenLinkageError() }
            .also { LifecycleDisposables.bindToLifecycle(it, this) }
            .also { disposables.add(it) }
    }

    private fun refreshRakutenState() {
        rpcViewModel.refreshLoginState()
        // linked is read right after refreshLoginState returns, so confirmRakutenLinkage runs only
        // if it is true at that moment.
        if (rpcViewModel.linked.get()) {
            rpcViewModel.confirmRakutenLinkage()
        }
    }
}
