/*
 * Hosts the five bottom tabs and the settings drawer, and turns incoming action intents into a tab
 * switch or a started screen. Each tab is a fragment in frameLayout, tagged with its class name
 * and shown or hidden by showFragment; the order tab is instead rebuilt on each selection. Two
 * result launchers lead out of the screen. Returning from the login page makes the login view
 * model check the session. The QR scanner's code is posted through the main view model, and the
 * answer is shown in a detail dialog. handleAction runs on a fresh start and on every new intent.
 */
package jp.co.sydato.crm.adk.ui.main

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import com.google.zxing.client.android.Intents
import jp.co.sydato.crm.adk.data.service.TullysQRResponse
import jp.co.sydato.crm.adk.databinding.MainActivityBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.bean.benefit.BenefitActivity
import jp.co.sydato.crm.adk.ui.bean.club.BeansClubActivity
import jp.co.sydato.crm.adk.ui.bean.roulette.RouletteActivity
import jp.co.sydato.crm.adk.ui.card.CardFragment
import jp.co.sydato.crm.adk.ui.coupons.CouponsFragment
import jp.co.sydato.crm.adk.ui.databinding.observeHandledValues
import jp.co.sydato.crm.adk.ui.databinding.observeNullableValue
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.sydato.crm.adk.ui.lifecycle.addTo
import jp.co.sydato.crm.adk.ui.login.LoginViewModel
import jp.co.sydato.crm.adk.ui.menu.MenuActivity
import jp.co.sydato.crm.adk.ui.order.LoginFragment
import jp.co.sydato.crm.adk.ui.order.OrderHistoryActivity
import jp.co.sydato.crm.adk.ui.order.OrderHomeFragment
import jp.co.sydato.crm.adk.ui.order.OrderLoadingFragment
import jp.co.sydato.crm.adk.ui.rakuten.RakutenPointConnectActivity
import jp.co.sydato.crm.adk.ui.settings.HelpActivity
import jp.co.sydato.crm.adk.ui.settings.PaymentInfoActivity
import jp.co.sydato.crm.adk.ui.settings.PrivacyPolicyActivity
import jp.co.sydato.crm.adk.ui.settings.ProfileActivity
import jp.co.sydato.crm.adk.ui.settings.TermsOfServiceActivity
import jp.co.sydato.crm.adk.ui.settings.custom.CustomScanActivity
import jp.co.sydato.crm.adk.ui.settings.custom.QrCodeDialogFragment
import jp.co.sydato.crm.adk.ui.storesearch.StoreSearchConfig
import jp.co.sydato.crm.adk.ui.web.WebViewActivity
import jp.co.sydato.crm.adk.util.observeDialog
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

/**
 * The main screen: five tabs in the bottom navigation (home, coupons, store search, order, card)
 * shown in frameLayout, and the settings drawer. It also takes the action intents
 * (jp.co.sydato.crm.adk.action.*) of deep links, pushes and feed rows.
 */
class MainActivity : BaseActivity() {
    private val mainViewModel: MainViewModel by instance()

    private val loginViewModel: LoginViewModel by instance()

    /**
     * Set in onCreate. Every other member reads it, so none may run before setContentViewBinding.
     */
    lateinit var binding: MainActivityBinding

    /**
     * The member login web page, which sets no result (the user leaves it with back): on its return the
     * login view model verifies the session, and a verified login starts the tab again (see onCreate).
     */
    private val authLauncher = registerForActivityResult(StartActivityForResult()) {
        // The result code is ignored: every return from the page triggers login().
        loginViewModel.login()
    }

    /** The QR scan answers with the scanned code (the scanner's SCAN_RESULT), which is posted to the server. */
    private val qrScanLauncher = registerForActivityResult(StartActivityForResult()) { result ->
        onQrScanned(result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = setContentViewBinding(R.layout.main_activity)
        binding.setActivity(this)
        binding.setMainViewModel(mainViewModel)
        binding.setLoginViewModel(loginViewModel)

        // Returning true keeps the tapped item selected. selectTab and showCouponsTab also reach
        // onTabSelected through this listener when they set selectedItemId.
        binding.content.bottomNavigation.setOnItemSelectedListener { item ->
            onTabSelected(item.itemId)
            true
        }
        // Skipped on recreation, when the fragment manager restores the tabs, so the launch
        // intent's action is not handled a second time.
        if (savedInstanceState == null) {
            onTabSelected(R.id.home)
            handleAction(intent)
        }
        // The action waiting on the login: the tab the user is on starts again (the order tab past its gate).
        loginViewModel.loggedIn.observeHandledValues().subscribe { reload() }.addTo(this)
        // The server's reply to a posted QR code opens its detail dialog; a refusal or network failure shows
        // the app's error message (its text, or a retry dialog when offline).
        mainViewModel.qrResponse.observeNullableValue().subscribe(::showQrDetail).addTo(this)
        // Only the main view model's dialog events are observed here.
        observeDialog(mainViewModel)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleAction(intent)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, including after the login page or the scanner
        // closes.
        mainViewModel.refresh()
    }

    /**
     * Shows the fragment of [fragmentClass] in frameLayout (added the first time), the others are
     * hidden.
     */
    fun showFragment(fragmentClass: Class<out Fragment>) {
        val manager = supportFragmentManager
        // The class name is the tag, so each tab class has at most one instance in frameLayout.
        val tag = fragmentClass.name
        val transaction = manager.beginTransaction()
        // Every other tab is hidden, also one still hidden whose show is pending (it would show after this).
        manager.fragments.filter { it.id == R.id.frameLayout && it.tag != tag }
            .forEach { transaction.hide(it) }
        // The tabs load what they show when shown (onHiddenChanged): a new one is added hidden, then shown.
        val fragment = manager.findFragmentByTag(tag) ?: fragmentClass.newInstance().also {
            // Committed at once and apart from the outer transaction, so the fragment is already
            // added when the show below runs.
            manager.beginTransaction().add(R.id.frameLayout, it, tag).hide(it).commitNowAllowingStateLoss()
        }
        transaction.show(fragment)
        // Allowing state loss lets a tab switch from a result callback or new intent run even
        // after the state was saved; such a change is then not kept.
        transaction.commitAllowingStateLoss()
    }

    /** Starts the selected tab again from its first fragment. */
    fun reload() {
        // Re-runs the current tab's handler. For the order tab this removes and re-adds its
        // fragments; for the others it only shows the existing fragment again.
        onTabSelected(binding.content.bottomNavigation.selectedItemId)
    }

    /** Selects the second tab of the bottom navigation (coupons). */
    fun showCouponsTab() {
        // Goes through the item listener, which shows the coupons fragment.
        binding.content.bottomNavigation.selectedItemId = R.id.coupon
    }

    /** The member login web page (login button of the order tab). */
    fun startLogin() {
        launchAuthentication()
    }

    fun launchAuthentication() {
        authLauncher.launch(WebViewActivity.createAuthIntent(this))
    }

    /** The QR dialog was closed: its answer is done with. */
    fun closeQrCodeDialog() {
        // Clears the held answer; the dialog itself is not dismissed from here.
        mainViewModel.qrResponse.set(null)
    }

    override fun onBackPressed() {
        // Back first closes an open drawer; only a closed drawer lets the activity handle back.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    fun onMenuButtonClicked() {
        // Refreshed each time the drawer opens, as in onResume.
        mainViewModel.refresh()
        binding.drawerLayout.openDrawer(GravityCompat.START)
    }

    /** The drawer's close button. */
    fun onImageButtonClick() {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
    }

    /** The point toggle opens the point-linkage screen, where the card is linked or unlinked. */
    fun onPointToggleClick() {
        // Opens the same screen as onRakutenPointConnectClick.
        openFromDrawer(RakutenPointConnectActivity::class.java.name)
    }

    fun onRakutenCardHelperToggleClick() {
        mainViewModel.toggleRakutenCardHelper()
    }

    fun onProfileClick() = openFromDrawer(ProfileActivity::class.java.name)

    fun onHelpClick() = openFromDrawer(HelpActivity::class.java.name)

    fun onTermsOfServiceClick() = openFromDrawer(TermsOfServiceActivity::class.java.name)

    fun onPrivacyPolicyClick() = openFromDrawer(PrivacyPolicyActivity::class.java.name)

    fun onPaymentInfoClick() = openFromDrawer(PaymentInfoActivity::class.java.name)

    fun onQrScanClick() {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        // The scanner is started by explicit component inside the app's own package. Its result
        // goes to onQrScanned.
        qrScanLauncher.launch(Intent().setClassName("jp.co.tullys.app", CustomScanActivity::class.java.name))
    }

    fun onRakutenPointConnectClick() = openFromDrawer(RakutenPointConnectActivity::class.java.name)

    // The rows below name no screen in the code (their layout has no text and no caller says where
    // they lead): they close the drawer.
    fun onEighthMenuItemClick() = onImageButtonClick()

    fun onNinthMenuItemClick() = onImageButtonClick()

    fun onTenthMenuItemClick() = onImageButtonClick()

    fun onEleventhMenuItemClick() = onImageButtonClick()

    fun onTwelfthMenuItemClick() = onImageButtonClick()

    fun onThirteenthMenuItemClick() = onImageButtonClick()

    fun onFourteenthMenuItemClick() = onImageButtonClick()

    fun onFifteenthMenuItemClick() = onImageButtonClick()

    fun onSixteenthMenuItemClick() = onImageButtonClick()

    /** Pause and resume swap places: the binding shows the one the login view model allows. */
    fun onPauseMenuItemClick() {
        // Only the flag changes; no request is made from here.
        loginViewModel.pauseButtonClickable.set(false)
    }

    fun onResumeMenuItemClick() {
        loginViewModel.pauseButtonClickable.set(true)
    }

    private fun openFromDrawer(className: String) {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        // The drawer is closed first, so it is shut when the user comes back.
        startActivity(Intent().setClassName("jp.co.tullys.app", className))
    }

    private fun onTabSelected(itemId: Int) {
        when (itemId) {
            R.id.home -> showFragment(HomeFragment::class.java)
            R.id.coupon -> showFragment(CouponsFragment::class.java)
            R.id.storeSearch -> showFragment(StoreSearchConfig::class.java)
            R.id.order -> {
                // The order tab checks the login each time: its loading fragment starts afresh and
                // shows the login or the order home.
                removeFragments(OrderLoadingFragment::class.java, LoginFragment::class.java, OrderHomeFragment::class.java)
                showFragment(OrderLoadingFragment::class.java)
            }
            R.id.card -> showFragment(CardFragment::class.java)
        }
    }

    private fun removeFragments(vararg fragmentClasses: Class<out Fragment>) {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        // Classes without a fragment are skipped.
        fragmentClasses.mapNotNull { manager.findFragmentByTag(it.name) }.forEach { transaction.remove(it) }
        transaction.commitNowAllowingStateLoss()
    }

    private fun selectTab(itemId: Int) {
        // An already selected tab is restarted by calling onTabSelected directly. Any other tab is
        // selected through the navigation, whose listener then calls onTabSelected.
        if (binding.content.bottomNavigation.selectedItemId == itemId) {
            onTabSelected(itemId)
        } else {
            binding.content.bottomNavigation.selectedItemId = itemId
        }
    }

    private fun startScreen(className: String) {
        startActivity(Intent().setClassName("jp.co.tullys.app", className))
    }

    /** The action intents (DeepLinkHandler, feed rows, other screens) that lead here. */
    private fun handleAction(intent: Intent?) {
        // A null intent or an unknown action does nothing. For the survey action, nothing opens
        // without an open_url extra.
        when (intent?.action) {
            "jp.co.sydato.crm.adk.action.VIEW_HOME" -> selectTab(R.id.home)
            "jp.co.sydato.crm.adk.action.VIEW_GIFT" -> selectTab(R.id.coupon)
            "jp.co.sydato.crm.adk.action.SEARCH" -> selectTab(R.id.storeSearch)
            "jp.co.sydato.crm.adk.action.VIEW_ORDER" -> selectTab(R.id.order)
            "jp.co.sydato.crm.adk.action.VIEW_CARD" -> selectTab(R.id.card)
            "jp.co.sydato.crm.adk.action.VIEW_MENU" -> startScreen(MenuActivity::class.java.name)
            "jp.co.sydato.crm.adk.action.VIEW_BEANS" -> startScreen(BeansClubActivity::class.java.name)
            "jp.co.sydato.crm.adk.action.VIEW_ROULETE" -> startScreen(RouletteActivity::class.java.name)
            "jp.co.sydato.crm.adk.action.VIEW_BENIFIT" -> startScreen(BenefitActivity::class.java.name)
            "jp.co.sydato.crm.adk.action.ACTION_VIEW_ORDER_HISTORY" -> {
                // The order tab is rebuilt first, so the history screen opens over it and back
                // leads to the order tab.
                selectTab(R.id.order)
                startScreen(OrderHistoryActivity::class.java.name)
            }
            "jp.co.sydato.crm.adk.action.ACTION_VIEW_ANKETO" ->
                intent.getStringExtra("open_url")?.let { WebViewActivity.openUrl(this, it) }
        }
    }

    private fun onQrScanned(result: ActivityResult) {
        // A cancelled scan or a result without a code posts nothing.
        if (result.resultCode != RESULT_OK) return
        val code = result.data?.getStringExtra(Intents.Scan.RESULT) ?: return
        mainViewModel.postQrCode(code)
    }

    private fun showQrDetail(detail: TullysQRResponse) {
        QrCodeDialogFragment().apply {
            // The dialog gets the answer from its arguments under the QrCodeDetail key. bundleOf
            // accepts only types a Bundle can hold, so the response must be one of them.
            arguments = bundleOf("QrCodeDetail" to detail)
            show(supportFragmentManager, "QrCodeDetail")
        }
    }
}
