/*
 * End-to-end Robolectric tests of the prepaid card screens, run from the main screen's card tab
 * against BackendServer. Every test calls start first. start builds a new main-screen run, finds
 * the device's account on the server, signs it in as a member unless told otherwise, and runs a
 * seed that puts cards on the server. cardTab then selects the tab and waits until the member's
 * cards have loaded. Screens the app starts are taken from the application shadow's start queue
 * (nextStarted, pageOpened, nextOf) and built with open. Payment pages are fetched over HTTP from
 * the server with asWebView and pay. Assertions cover both the visible texts and the server's
 * records.
 */
package jp.co.sydato.crm.adk.card

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.Accounts
import backend.BackendServer
import backend.Cards
import java.net.HttpURLConnection
import java.net.URL
import jp.co.sydato.crm.adk.AppTestRunner
import jp.co.sydato.crm.adk.AppTestSupport
import jp.co.sydato.crm.adk.databinding.CardChargeBottomSheetBinding
import jp.co.sydato.crm.adk.databinding.CardFragmentBinding
import jp.co.sydato.crm.adk.databinding.CardHistoryItemBinding
import jp.co.sydato.crm.adk.databinding.CardIssueActivityBinding
import jp.co.sydato.crm.adk.databinding.CardListActivityBinding
import jp.co.sydato.crm.adk.databinding.CardListItemBinding
import jp.co.sydato.crm.adk.databinding.CardMainItemBinding
import jp.co.sydato.crm.adk.databinding.CardMainActivityBinding
import jp.co.sydato.crm.adk.databinding.CardPinInputDialogBinding
import jp.co.sydato.crm.adk.databinding.CardRegisterActivityBinding
import jp.co.sydato.crm.adk.databinding.CardSettingActivityBinding
import jp.co.sydato.crm.adk.databinding.CardAutoChargeActivityBinding
import jp.co.sydato.crm.adk.databinding.CardAutoChargeSettingActivityBinding
import jp.co.sydato.crm.adk.ui.card.CardFragment
import jp.co.sydato.crm.adk.ui.card.CardGuideDialog
import jp.co.sydato.crm.adk.ui.card.auto_charge.CardAutoChargeActivity
import jp.co.sydato.crm.adk.ui.card.auto_charge.setting.CardAutoChargeSettingActivity
import jp.co.sydato.crm.adk.ui.card.charge.CardChargeBottomSheet
import jp.co.sydato.crm.adk.ui.card.history.CardHistoryActivity
import jp.co.sydato.crm.adk.ui.card.issue.CardIssueActivity
import jp.co.sydato.crm.adk.ui.card.list.CardListActivity
import jp.co.sydato.crm.adk.ui.card.main_setting.CardMainActivity
import jp.co.sydato.crm.adk.ui.card.pin_input.CardPinInputDialog
import jp.co.sydato.crm.adk.ui.card.register.CardRegisterActivity
import jp.co.sydato.crm.adk.ui.card.setting.CardSettingActivity
import jp.co.sydato.crm.adk.ui.main.MainActivity
import jp.co.sydato.crm.adk.ui.web.WebViewActivity
import jp.co.tullys.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The prepaid card (jobs F1-F12) as a user runs it from the main screen's card tab, against the
 * backend stand-in: what the screens show and what the stand-in recorded.
 */
@RunWith(AppTestRunner::class)
class CardJobsTest {

    /**
     * These three are set by start, so every test calls start before touching them.
     */
    private lateinit var server: BackendServer
    private lateinit var account: Accounts.Account
    private lateinit var main: ActivityController<MainActivity>

    // --- F1 the card tab -------------------------------------------------------------------

    @Test
    fun cardTabShowsTheMainCardsBalanceAndBarcode() {
        // The tab is expected to show the first card given, NUMBER with 1,500, and not OTHER's
        // 300.
        start { give(Cards.Card(NUMBER, PIN, 1500)); give(Cards.Card(OTHER, "5678", 300)) }
        val tab = cardTab()
        val shown = texts(tab.root)
        assertTrue(shown.toString(), NUMBER in shown && "¥1,500" in shown)
        assertEquals(View.VISIBLE, tab.ivBarcode.visibility)
        assertNotNull(tab.ivBarcode.drawable)
        // The PIN button shows only for a card without a PIN.
        assertFalse(tab.pinBtn.isShown)
    }

    @Test
    fun guideShowsOnceToAUserWithoutACard() {
        start()
        cardTab()
        // A user with no card gets the guide dialog on first opening the tab.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(dialogFragments().any { it is CardGuideDialog })
        dialogFragments().forEach { it.dismiss() }
        toTab(R.id.home)
        toTab(R.id.card)
        // After leaving the tab and coming back, the guide does not show again.
        assertTrue(dialogFragments().none { it is CardGuideDialog })
    }

    // --- F2 issue a digital card -----------------------------------------------------------

    @Test
    fun issuesANewCardAfterConsentAndOpensItsSettings() {
        start()
        val tab = cardTab()
        dialogFragments().forEach { it.dismiss() }
        assertFalse(tab.priceView.isEnabled) // no consent yet
        // The footer tap is the consent, which enables the issue button tapped next.
        click(tab.footerLayout)
        click(tab.priceView)
        val issue = open<CardIssueActivity>(nextStarted())
        // single() also checks that issuing created exactly one card for the account.
        val card = server.cards.of(account).single()
        assertEquals(card.number, issue.get().card?.number)
        click(binding<CardIssueActivityBinding>(issue.get()).bannerImage)
        val settings = open<CardSettingActivity>(nextStarted())
        assertTrue(texts(settings.get()).toString(), card.number in texts(settings.get()))
    }

    // --- F3 register a plastic card ---------------------------------------------------------

    @Test
    fun registersAPlasticCardByNumberAndPin() {
        // The plastic card exists on the server but belongs to no account until it is registered.
        start { server.cards.plastic(NUMBER, PIN, 2000) }
        val tab = cardTab()
        dialogFragments().forEach { it.dismiss() }
        click(tab.btnHoldCardLogin)
        val register = open<CardRegisterActivity>(nextStarted())
        val form = binding<CardRegisterActivityBinding>(register.get())
        form.cardNumberInput.setText(NUMBER)
        // The PIN goes into the field bound as expiryInput.
        form.expiryInput.setText(PIN)
        // Lets the main-looper work triggered by the text changes run before the button is tapped.
        idle()
        click(AppTestSupport.viewWithText(form.root, register.get().getString(R.string.card_register))) // the register button
        idleUntil { register.get().isFinishing }
        assertEquals(listOf(NUMBER), server.cards.of(account).map { it.number })
        // The register screen is torn down and the main screen paused and resumed, so the tab
        // loads the cards again.
        register.pause().stop().destroy()
        main.pause().resume()
        idleUntil { "¥2,000" in texts(cardTab().root) }
    }

    @Test
    fun aWrongPinIsRefusedWithTheServersMessage() {
        start { server.cards.plastic(NUMBER, PIN, 2000) }
        cardTab()
        dialogFragments().forEach { it.dismiss() }
        click(cardTab().btnHoldCardLogin)
        val register = open<CardRegisterActivity>(nextStarted())
        val form = binding<CardRegisterActivityBinding>(register.get())
        form.cardNumberInput.setText(NUMBER)
        // A PIN that does not match the plastic card's.
        form.expiryInput.setText("0000")
        idle()
        click(AppTestSupport.viewWithText(form.root, register.get().getString(R.string.card_register))) // the register button
        idleUntil { ShadowToast.getTextOfLatestToast()?.contains("PINが正しくありません") == true }
        // A refused PIN leaves the form open and registers nothing.
        assertFalse(register.get().isFinishing)
        assertTrue(server.cards.of(account).isEmpty())
    }

    // --- F4 a card without a PIN --------------------------------------------------------------

    @Test
    fun entersThePinOfACardWithoutOne() {
        // The card belongs to the account but has no PIN recorded, which shows the tab's PIN
        // button.
        start { server.cards.giveWithoutPin(account, Cards.Card(NUMBER, PIN, 800)) }
        val tab = cardTab()
        click(tab.pinBtn)
        val dialog = shownDialog<CardPinInputDialog>()
        val form = DataBindingUtil.getBinding<CardPinInputDialogBinding>(dialog.requireView())!!
        form.inputField.setText(PIN)
        idle()
        click(form.tertiaryText) // register
        // The sheet closes once the card is registered.
        idleUntil { dialog.dialog?.isShowing != true }
        // Leaving the tab and coming back makes cardTab select the card tab again and wait for it
        // to reload.
        toTab(R.id.home)
        val shown = cardTab()
        idleUntil { shown.ivBarcode.isShown }
        assertFalse(shown.pinBtn.isShown)
    }

    @Test
    fun aCardWithoutAPinCanNeitherChargeNorOpenItsSettings() {
        start { server.cards.giveWithoutPin(account, Cards.Card(NUMBER, PIN, 800)) }
        val tab = cardTab()
        assertTrue(tab.pinBtn.isShown)
        assertFalse(view(tab, "pointTextView").isShown) // the charge button
        assertFalse(tab.ivBarcode.isShown)
        // performClick, not click, so the tap happens without click's shown and enabled checks.
        // The assertion is only that nothing starts.
        tab.cardRounded.performClick() // the card image opens the settings of a card with a PIN only
        idle()
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    // --- F5 card list and balance refresh -------------------------------------------------------

    @Test
    @Config(qualifiers = "h800dp") // a screen both cards' rows fit on
    fun listsTheCardsAndRefreshesABalance() {
        start { give(Cards.Card(NUMBER, PIN, 1000)); give(Cards.Card(OTHER, "5678", 300)) }
        click(view(cardTab(), "statusView")) // card list
        val list = open<CardListActivity>(nextStarted())
        val rows = binding<CardListActivityBinding>(list.get()).recyclerView
        // Waits until both cards' rows are laid out.
        idleUntil { rows.childCount == 2 }
        val other = row<CardListItemBinding>(rows) { it.card?.number == OTHER }
        assertTrue(texts(other.root).toString(), texts(other.root).any { "300" in it })
        // After a 2,000 charge made outside the app, a refresh should move OTHER from 300 to
        // 2,300.
        pay(OTHER, "5678", 2000) // a charge made elsewhere
        click(other.refreshBtn)
        // The row is looked up again because the refresh may rebind the list's rows.
        idleUntil { texts(row<CardListItemBinding>(rows) { it.card?.number == OTHER }.root).any { "2,300" in it } }
    }

    @Test
    fun aCardWithoutAPinShowsOnceInTheListAfterItIsResumed() {
        start { give(Cards.Card(NUMBER, PIN, 1000)); server.cards.giveWithoutPin(account, Cards.Card(OTHER, "5678", 300)) }
        click(view(cardTab(), "statusView")) // card list
        val list = open<CardListActivity>(nextStarted())
        val withoutPin = binding<CardListActivityBinding>(list.get()).frameLayout
        // The card without a PIN shows in frameLayout, outside the list.
        idleUntil { withoutPin.childCount == 1 }
        list.pause().resume() // each resume loads the cards again
        // Waits up to 3 s for a second copy that must not appear, and does not fail the test when
        // the wait times out.
        idleUntil(seconds = 3, failing = false) { withoutPin.childCount > 1 }
        assertEquals(1, withoutPin.childCount)
    }

    // --- F6 charge ---------------------------------------------------------------------------------

    @Test
    fun chargesThroughThePaymentPage() {
        start { give(Cards.Card(NUMBER, PIN, 1000)) }
        val tab = cardTab()
        click(view(tab, "pointTextView")) // charge
        val sheet = shownDialog<CardChargeBottomSheet>().binding
        click(sheet.tv3000)
        // The sheet's four rows are the payment methods, and the first is the credit card.
        idleUntil { sheet.historyList.childCount == 4 }
        click(sheet.historyList.getChildAt(0)) // credit card
        click(sheet.saveCheckBox) // the terms
        click(sheet.balanceText) // charge
        val page = asWebView(pageOpened())
        assertEquals(200, page.first)
        val payment = server.webPages.payments().single()
        // The server recorded the charge with the 3,000 picked and the credit card method.
        assertEquals(3000, payment.amount)
        assertEquals("credit3d2", payment.method)
        // The charge is not paid until the payment page is completed, which markPaid does below.
        assertFalse(payment.paid())
        server.webPages.markPaid(payment.id)
        click(view(tab, "cardImageView")) // refresh
        // 1,000 + 3,000 = 4,000 after the refresh.
        idleUntil { "¥4,000" in texts(tab.root) }
    }

    // --- F7 auto charge -------------------------------------------------------------------------

    @Test
    fun autoChargeIsSetUpThenShown() {
        start { give(Cards.Card(NUMBER, PIN, 1000)) }
        val card = server.cards.of(account).single()
        pay(NUMBER, PIN, 0) // the credit card registered on its page
        click(cardTab().cardRounded)
        val settings = open<CardSettingActivity>(nextStarted())
        click(binding<CardSettingActivityBinding>(settings.get()).pointsView) // auto charge
        // none set (404): the setting screen opens
        val setup = open<CardAutoChargeSettingActivity>(nextStarted())
        // Nothing else was started, so the auto-charge tap opened only the setting screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        val form = binding<CardAutoChargeSettingActivityBinding>(setup.get())
        // The spinner offers these five amounts in this order. Index 2 is 3,000 and index 3 is
        // 5,000.
        assertEquals(listOf("1,000", "2,000", "3,000", "5,000", "10,000"), (0 until form.chargeSpinner.count).map { form.chargeSpinner.getItemAtPosition(it) })
        form.chargeSpinner.setSelection(2) // charge 3,000
        form.amountSpinner.setSelection(3) // when below 5,000
        // Waits until the spinner picks have reached the view model as integers.
        idleUntil { form.viewModel!!.let { listOf(it.chargeAmount.get(), it.executionAmount.get()) } == listOf(3000, 5000) }
        click(form.chargeContainer) // save
        idleUntil { setup.get().isFinishing }
        // The saved amounts are read from the server's record of the card.
        assertEquals(listOf(3000, 5000), listOf(card.autoChargeAmount(), card.autoChargeExecutionAmount()))
        // The setting screen is torn down and the settings screen resumed, so it loads the auto
        // charge it now has.
        setup.pause().stop().destroy()
        settings.resume()
        click(binding<CardSettingActivityBinding>(settings.get()).pointsView)
        val shown = open<CardAutoChargeActivity>(nextStarted())
        idleUntil { texts(shown.get()).any { "3,000" in it } }
        // changing it opens the setting screen with the saved amounts picked
        click(binding<CardAutoChargeActivityBinding>(shown.get()).statusText)
        val change = binding<CardAutoChargeSettingActivityBinding>(open<CardAutoChargeSettingActivity>(nextStarted()).get())
        // The saved 3,000 and 5,000 come back as spinner positions 2 and 3.
        idleUntil { listOf(change.chargeSpinner.selectedItemPosition, change.amountSpinner.selectedItemPosition) == listOf(2, 3) }
    }

    @Test
    fun autoChargeFromTheChargeSheetOpensTheSetupOnceWhenNoneIsSet() {
        start { give(Cards.Card(NUMBER, PIN, 1000)) }
        click(view(cardTab(), "pointTextView"))
        click(shownDialog<CardChargeBottomSheet>().binding.autoChargeBtn)
        // The first start is the setting screen.
        assertEquals(CardAutoChargeSettingActivity::class.java.name, nextStarted().component?.className)
        idle()
        // After idling no second start is queued, so the screen opened exactly once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    // --- F8 main card -----------------------------------------------------------------------------

    @Test
    fun choosesTheMainCard() {
        start { give(Cards.Card(NUMBER, PIN, 1000)); give(Cards.Card(OTHER, "5678", 300)) }
        click(view(cardTab(), "countView")) // main card setting
        val screen = open<CardMainActivity>(nextStarted())
        val rows = binding<CardMainActivityBinding>(screen.get()).recyclerView
        idleUntil { rows.childCount == 2 }
        click(row<CardMainItemBinding>(rows) { it.card?.number == OTHER }.root)
        // The main card changes on the server, not only on the screen.
        idleUntil { server.cards.main(account).number == OTHER }
        screen.pause().stop().destroy()
        main.pause().resume()
        // After the reload, the tab shows the new main card's 300.
        idleUntil { "¥300" in texts(cardTab().root) }
    }

    @Test
    fun thePinSheetOfTheMainCardScreenRegistersOnceTheMemberIsBackFromTheLoginPage() {
        start { give(Cards.Card(NUMBER, PIN, 1000)); server.cards.giveWithoutPin(account, Cards.Card(OTHER, "5678", 300)) }
        cardTab()
        // Built straight from an intent for this screen, not opened from the tab.
        val screen = open<CardMainActivity>(Intent().setClassName(main.get(), CardMainActivity::class.java.name))
        val rows = binding<CardMainActivityBinding>(screen.get()).recyclerView
        idleUntil { rows.childCount == 2 }
        click(row<CardMainItemBinding>(rows) { it.card?.number == OTHER }.root)
        val sheet = screen.get().supportFragmentManager.fragments.filterIsInstance<CardPinInputDialog>().single()
        val form = DataBindingUtil.getBinding<CardPinInputDialogBinding>(sheet.requireView())!!
        form.inputField.setText("5678")
        idle()
        // Ends the member session on the server, so the PIN registration must go through the login
        // page first.
        account.signIn(null) // the member session ended meanwhile
        click(form.tertiaryText)
        var login: Intent? = null // the login page
        // Each call pops one started-for-result intent. Starts that are not the web view are
        // dropped until the login page appears.
        idleUntil { login = shadowOf(screen.get()).nextStartedActivityForResult?.intent?.takeIf { it.component?.className == WebViewActivity::class.java.name }; login != null }
        account.signIn("member-1")
        // Delivers the login page's result to the screen. Its launcher then resumes the PIN
        // sheet's login.
        shadowOf(screen.get()).receiveResult(login, Activity.RESULT_OK, null)
        idleUntil { sheet.dialog?.isShowing != true }
        // The row shows the PIN only after the screen has reloaded the cards.
        idleUntil { row<CardMainItemBinding>(rows) { it.card?.number == OTHER }.card?.pin == "5678" }
    }

    // --- F9 card settings and unregister -------------------------------------------------------

    @Test
    fun cardSettingsShowTheCardAndUnregisterIt() {
        start { give(Cards.Card(NUMBER, PIN, 1000)); give(Cards.Card(OTHER, "5678", 300)) }
        click(cardTab().cardRounded)
        val settings = open<CardSettingActivity>(nextStarted())
        // The settings screen shows the card's number and its 1,000 balance.
        idleUntil { texts(settings.get()).containsAll(listOf(NUMBER, "¥1,000")) }
        click(binding<CardSettingActivityBinding>(settings.get()).titleView) // unregister
        val question = settings.get().getString(R.string.are_you_sure_you_want_to_remove_this_card_from_the_app)
        var confirm: AlertDialog? = null
        idleUntil {
            // Only a showing AlertDialog whose texts include the removal question counts as the
            // confirmation.
            confirm = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing && question in texts(it.window!!.decorView) }
            confirm?.getButton(AlertDialog.BUTTON_POSITIVE)?.isShown == true
        }
        click(confirm!!.getButton(AlertDialog.BUTTON_POSITIVE))
        idleUntil { settings.get().isFinishing }
        // Only the other card remains on the account.
        assertEquals(listOf(OTHER), server.cards.of(account).map { it.number })
    }

    // --- F10 usage history ------------------------------------------------------------------------

    @Test
    @Config(qualifiers = "w320dp-h240dp") // a screen the first page overfills, so the list scrolls
    fun historyShowsTenEntriesAPageAndLoadsMore() {
        start { give(Cards.Card(NUMBER, PIN, 0)) }
        repeat(12) { pay(NUMBER, PIN, 1000) }
        // A 480 debit after twelve 1,000 charges makes 13 entries, newest first: the debit, then
        // the charges.
        server.cards.debit(server.cards.of(account).single(), 480, "渋谷店") // an order paid from the card
        click(cardTab().cardRounded)
        val settings = open<CardSettingActivity>(nextStarted())
        click(binding<CardSettingActivityBinding>(settings.get()).cardNoView) // history
        val history = open<CardHistoryActivity>(nextStarted())
        val rows = history.get().findViewById<RecyclerView>(R.id.recyclerView)
        // 11 = the card's header row plus the newest 10 entries.
        idleUntil { rows.adapter!!.itemCount == 11 } // the card's header and the newest ten
        // the payment is a deduction, a charge an addition
        val amounts = (1..2).map { position ->
            idleUntil { rows.scrollToPosition(position); idle(); rows.findViewHolderForAdapterPosition(position) != null }
            DataBindingUtil.getBinding<CardHistoryItemBinding>(rows.findViewHolderForAdapterPosition(position)!!.itemView)!!.titleView.text.toString()
        }
        // The debit is shown with a minus sign and a charge with a plus sign.
        assertEquals(listOf("-¥480", "+¥1,000"), amounts)
        rows.smoothScrollBy(0, 100_000)
        // Scrolling far past the end loads the next page: the header plus all 13 entries is 14.
        idleUntil { rows.adapter!!.itemCount == 14 }
    }

    // --- F11 credit card, F12 contact -------------------------------------------------------------

    @Test
    fun creditCardPageOpensForTheShownCard() {
        start { give(Cards.Card(NUMBER, PIN, 1000)) }
        click(view(cardTab(), "nameView")) // register a credit card
        val page = asWebView(pageOpened())
        assertEquals(200, page.first)
        val payment = server.webPages.payments().single()
        // The payment page recorded the card the tab showed.
        assertEquals(NUMBER, payment.card.number)
        server.webPages.markPaid(payment.id)
        // Completing the page gives the card a credit card.
        assertTrue(payment.card.hasCreditCard())
    }

    @Test
    fun contactPageOpensFromTheCardTab() {
        start { give(Cards.Card(NUMBER, PIN, 1000)) }
        click(cardTab().helpBtn)
        val page = asWebView(pageOpened())
        assertEquals(200, page.first)
        // The contact page body contains the contact heading's text.
        assertTrue(page.second, "お問い合わせ" in page.second)
    }

    // --- rules: login before a pending action ------------------------------------------------

    @Test
    fun aPendingCardActionWaitsForTheMemberLogin() {
        // The account is not signed in as a member, and the seed adds no cards.
        start(signedIn = false) { }
        val tab = cardTab()
        dialogFragments().forEach { it.dismiss() }
        click(tab.btnHoldCardLogin)
        // Runs the main looper for 2 s, with no condition to meet, so anything the tap would start
        // has time to start.
        idleUntil(2, failing = false) { false }
        // Only the login web view may have been started, not the register screen.
        assertNull(startedOtherThanWeb())
        // The tab handed over to the login entry; the member signs in on the login page, comes back
        // to the card tab, and the register screen opens when the app is next resumed.
        account.signIn("member-1")
        toTab(R.id.card)
        main.pause().resume()
        // nextOf pops one intent at a time, so the wait continues until the register screen's
        // intent comes up.
        idleUntil { nextOf(CardRegisterActivity::class.java) != null }
    }

    // --- helpers ---------------------------------------------------------------------------

    /** A view of a binding that the binding keeps private (bound by the layout's tag, without an id). */
    private fun view(binding: ViewDataBinding, name: String): View {
        // getDeclaredField sees only one class's own fields, so the walk climbs from the generated
        // binding class through its superclasses.
        var type: Class<*>? = binding.javaClass
        while (type != null) {
            runCatching { type!!.getDeclaredField(name) }.getOrNull()?.let { it.isAccessible = true; return it.get(binding) as View }
            type = type.superclass
        }
        // Reached only when no class in the chain declares the field.
        throw AssertionError("no $name in $binding")
    }

    /**
     * Only rows currently laid out are searched. fail throws, and the cast to Nothing only gives
     * the elvis branch a type.
     */
    private fun <T : ViewDataBinding> row(list: RecyclerView, which: (T) -> Boolean): T =
        (0 until list.childCount).map { DataBindingUtil.getBinding<T>(list.getChildAt(it))!! }.firstOrNull(which)
            ?: fail("no such row") as Nothing

    @Suppress("UNCHECKED_CAST")
    private inline fun <reified T : DialogFragment> shownDialog(): T {
        var found: T? = null
        // found is set inside the loop. A fragment counts only when its dialog is showing and its
        // view exists.
        idleUntil { found = dialogFragments().filterIsInstance<T>().firstOrNull { it.dialog?.isShowing == true && it.view != null }; found != null }
        return found!!
    }

    /** The page a screen opened (in the app's web view or the browser). */
    private fun pageOpened(): String {
        var url: String? = null
        idleUntil {
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            // The app's web view carries the page in the "url" extra, and a browser intent carries
            // it as its data.
            url = next?.getStringExtra("url") ?: next?.dataString
            url != null
        }
        return url!!
    }

    /** Loads [url] as the web view or browser does, from the stand-in (its host stands in for the page's). */
    private fun asWebView(url: String): Pair<Int, String> {
        val uri = android.net.Uri.parse(url)
        // Only the path and query are kept, rebuilt on the server's host, so the app's page
        // address is served locally.
        val local = server.host() + uri.encodedPath + (uri.encodedQuery?.let { "?$it" } ?: "")
        val connection = URL(local).openConnection() as HttpURLConnection
        // Sends the device account's token as the "token" header.
        connection.setRequestProperty("token", token())
        val status = connection.responseCode
        // An HttpURLConnection gives a status of 400 or more only through errorStream, so that
        // stream supplies the body then.
        val body = (if (status < 400) connection.inputStream else connection.errorStream)?.bufferedReader()?.readText() ?: ""
        return status to body
    }

    /** Pays [amount] onto the card on the charge page (0: registers its credit card), as the member does. */
    private fun pay(number: String, pin: String, amount: Int) {
        // The amount picks the page: 0 opens the credit card registration, and anything else opens
        // a charge of that amount by credit card.
        val path = if (amount == 0) "/toppan/credit_cards/new?number=$number&pin=$pin"
            else "/toppan/charges/new?number=$number&pin=$pin&charge_amount=$amount&pay_method=credit3d2"
        assertEquals(200, asWebView("https://web.example$path").first)
        // The page just opened added the newest payment, which is marked paid.
        server.webPages.markPaid(server.webPages.payments().last().id)
    }

    private fun give(card: Cards.Card) = server.cards.give(account, card)

    /**
     * A later run of the app, from the launcher to the main screen against the stand-ins; the device's
     * account signed in as a member (as the member login page leaves it) unless [signedIn] is false;
     * [seed] shapes the stand-in's cards before the card tab is opened.
     */
    private fun start(signedIn: Boolean = true, seed: () -> Unit = {}) {
        // The app run comes first, since the server and the device account are read from it.
        main = AppTestSupport.laterRun()
        server = AppTestSupport.backend
        val token = AppTestSupport.accountManager().token
        account = server.accounts.all().first { it.token() == token }
        // Signing in and seeding come before any card tab opens, so the tab's first load already
        // sees them.
        if (signedIn) AppTestSupport.signInMember()
        seed()
    }

    private fun token(): String = AppTestSupport.accountManager().token!!

    private fun toTab(id: Int) {
        click(main.get().findViewById(id))
    }

    /** Taps the card tab and waits until it has loaded the member's cards. */
    private fun cardTab(): CardFragmentBinding {
        // Taps the tab only when it is not already selected.
        if (main.get().binding.content.bottomNavigation.selectedItemId != R.id.card) toTab(R.id.card)
        var fragment: CardFragment? = null
        idleUntil {
            // The resumed, visible CardFragment is the one in use.
            fragment = main.get().supportFragmentManager.fragments.filterIsInstance<CardFragment>().firstOrNull { it.isResumed && !it.isHidden }
            fragment?.view != null
        }
        val binding = DataBindingUtil.getBinding<CardFragmentBinding>(fragment!!.requireView())!!
        // loaded: the main card is shown (when the member has cards) and nothing is loading
        idleUntil { (!account.memberId().isNullOrEmpty() && server.cards.of(account).isNotEmpty()) == (binding.vm?.selectedCard?.get() != null) && !loading() }
        return binding
    }

    /**
     * A showing dialog counts as loading only when it is neither an AlertDialog nor the dialog of
     * a DialogFragment.
     */
    private fun loading() = ShadowDialog.getLatestDialog()?.let { it.isShowing && it !is AlertDialog && dialogFragments().none { f -> f.dialog === it } } == true

    private fun dialogFragments(): List<DialogFragment> =
        main.get().supportFragmentManager.fragments.filterIsInstance<DialogFragment>()

    private fun nextStarted(): Intent {
        var next: Intent? = null
        idleUntil { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
        return next!!
    }

    private fun nextOf(type: Class<*>): Intent? {
        // Pops one intent, even one for another screen, which is then lost.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
        return if (next.component?.className == type.name) next else null
    }

    private fun startedOtherThanWeb(): Intent? {
        // Web view starts are skipped. The first other start is returned, or null once the queue
        // is empty.
        while (true) {
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
            if (next.component?.className != WebViewActivity::class.java.name) return next
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(intent: Intent): ActivityController<T> {
        // The screen's class comes from the intent's component. setup runs it through create,
        // start and resume.
        val type = Class.forName(intent.component?.className ?: fail("no screen in $intent") as Nothing) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().also { idle() }
    }

    private fun <T : ViewDataBinding> binding(activity: Activity): T =
        DataBindingUtil.getBinding((activity.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0))!!

    private fun click(view: View) {
        // A hidden or disabled view fails the test instead of being clicked.
        assertTrue("not shown: $view", view.isShown)
        assertTrue("not enabled: $view", view.isEnabled)
        view.performClick()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun idleUntil(seconds: Long = 10, failing: Boolean = true, done: () -> Boolean): Boolean {
        // The deadline is wall-clock time, while idle only runs work already due on the main
        // looper.
        val deadline = System.nanoTime() + seconds * 1_000_000_000
        while (true) {
            idle()
            if (done()) return true
            if (System.nanoTime() > deadline) {
                // fail throws, so the return below is reached only when failing is false.
                if (failing) fail("condition not reached in $seconds s")
                return false
            }
            // A 5 ms pause lets background threads, such as network calls, make progress between
            // checks.
            Thread.sleep(5)
        }
    }

    private fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    private fun texts(view: View): List<String> {
        // Hidden views and their whole subtrees add nothing.
        if (!view.isShown) return emptyList()
        // A view's own text is trimmed and kept only when non-empty, and it comes before its
        // children's texts in depth-first order.
        val own = (view as? TextView)?.text?.toString()?.trim()?.takeIf { it.isNotEmpty() }
        val children = (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }
        return listOfNotNull(own) + children.orEmpty()
    }

    companion object {
        /**
         * NUMBER with PIN is the first card in most tests, and OTHER is paired with "5678"
         * wherever it is given.
         */
        const val NUMBER = "1234567812345678"
        const val PIN = "1234"
        const val OTHER = "8765432187654321"
    }
}
