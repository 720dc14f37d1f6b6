/*
 * Shows a loading screen while the account is checked, then moves on to another screen based on
 * the result. When the view is created it starts watching two flags on the shared OrderViewModel
 * and then calls verifyAccount. If authRequired becomes true, the flag is set back to false and
 * LoginFragment is shown. If verified becomes true, that flag is set back to false and
 * OrderHomeFragment is shown. The watchers are set up before verification starts so they can catch
 * the flag changes it makes.
 */
package jp.co.sydato.crm.adk.ui.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.sydato.crm.adk.ui.BaseFragment
import jp.co.sydato.crm.adk.ui.databinding.observeBoolean
import jp.co.sydato.crm.adk.ui.lifecycle.LifecycleDisposables
import jp.co.sydato.crm.adk.ui.main.MainActivity
import jp.co.sydato.crm.adk.util.subscribeWithErrorHandling
import jp.co.sydato.crm.adk.util.bindLoading
import jp.co.sydato.crm.adk.util.bindProcessing
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

class OrderLoadingFragment : BaseFragment() {

    private val orderViewModel: OrderViewModel by instance()

    /**
     * Ties the loading, error and processing helpers to the view model. It then adds two
     * subscriptions bound to this fragment's lifecycle, and each one only reacts to true values.
     */
    private fun observeNavigation() {
        bindLoading(orderViewModel)
        subscribeWithErrorHandling(orderViewModel)
        bindProcessing(orderViewModel)
        LifecycleDisposables.bindToLifecycle(
            orderViewModel.authRequired
                .observeBoolean()
                .filter { it }
                .subscribe { b: Boolean -> onLoadingDone(b) },
            this
        )
        LifecycleDisposables.bindToLifecycle(
            orderViewModel.verified
                .observeBoolean()
                .filter { it }
                .subscribe { b: Boolean -> onErrorNavigate(b) },
            this
        )
    }

    private fun onLoadingDone(b: Boolean) {
        // b is always true here because of the filter, so this stores false and a later true
        // counts as a new change.
        orderViewModel.authRequired.set(!b)
        // Navigation is queued on the view and runs after the current callback returns; if the
        // view is already gone, nothing is posted.
        view?.post(this::navigateToLogin)
    }

    private fun navigateToLogin() {
        (activity as MainActivity).showFragment(LoginFragment::class.java)
    }

    private fun onErrorNavigate(b: Boolean) {
        // Sets the flag back to false, the same way as onLoadingDone, but navigates right away
        // instead of posting.
        orderViewModel.verified.set(!b)
        (activity as MainActivity).showFragment(OrderHomeFragment::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_order_loading, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeNavigation()
        orderViewModel.verifyAccount()
    }

}
