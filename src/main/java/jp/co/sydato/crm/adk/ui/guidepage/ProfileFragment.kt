/*
 * Runs a profile-entry screen that binds ProfileViewModel to a data-bound layout, offers popup
 * pickers for birthday and gender, checks the postal code, and asks for confirmation before
 * submitting. onViewCreated binds the view, calls loadAccount and then subscribes to view-model
 * fields, each subscription tied to the fragment with destroyBy. When saved becomes true, a
 * completion dialog appears, and closing it either hands control to GuidePageActivity or finishes
 * the host activity. Popups and the error dialog are built on first use and reused after that, and
 * the gender popup's width follows captionText through the layout-change listener.
 */
package jp.co.sydato.crm.adk.ui.guidepage

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.DatePicker
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.rxkotlin.subscribeBy

import java.util.Calendar

import jp.co.sydato.crm.adk.data.service.NetworkError
import jp.co.sydato.crm.adk.data.service.converter.Gender
import jp.co.sydato.crm.adk.databinding.GenderSelectItemBinding
import jp.co.sydato.crm.adk.databinding.ProfileFragmentBinding
import jp.co.sydato.crm.adk.ui.BaseFragment
import jp.co.sydato.crm.adk.ui.LoadingDialogConsumer
import jp.co.sydato.crm.adk.ui.adapter.BindingItemViewBinder
import jp.co.sydato.crm.adk.ui.databinding.observeBoolean
import jp.co.sydato.crm.adk.ui.databinding.observeNetworkErrors
import jp.co.sydato.crm.adk.ui.lifecycle.destroyBy
import jp.co.sydato.crm.adk.ui.settings.ProfileActivity
import jp.co.sydato.crm.adk.ui.showNetworkError
import jp.co.sydato.crm.adk.widget.CompleteDialog
import jp.co.tullys.app.R

import me.drakeet.multitype.MultiTypeAdapter

import org.kodein.di.generic.instance


class ProfileFragment : BaseFragment(), View.OnLayoutChangeListener {

    private lateinit var binding: ProfileFragmentBinding

    val viewModel: ProfileViewModel by instance()

    /**
     * Popups and the error dialog are created only on first access through the delegated
     * properties below, because building them inflates layouts and needs a non-null context.
     */
    private val genderPopupLazy = lazy {
        createGenderPopup()
    }

    private val datePopupLazy = lazy {
        createDatePopup()
    }

    /**
     * This list order is the row order in the gender popup.
     */
    private val genders = listOf(Gender.Male, Gender.Female, Gender.Other, Gender.UnAnswered)

    private val errorDialogLazy = lazy {
        createErrorDialog()
    }

    /**
     * The message depends on registered: true gives profile_update_complete, false gives
     * store_register_success_message. Resetting saved to false afterwards means a later save that
     * sets it true again is a change that passes the saved filter.
     */
    private fun showCompleteDialog(saved: Boolean) {
        val message =
            if (viewModel.registered.get()) {
                R.string.profile_update_complete
            } else {
                R.string.store_register_success_message
            }
        val dialog = CompleteDialog(requireContext(), message)
        dialog.setOnDismissListener { onCompleteDialogDismissed(it) }
        dialog.show()

        viewModel.completed.set(true)
        viewModel.saved.set(false)
    }

    /**
     * Setting registered to true makes later confirm and completion dialogs use the "change" and
     * "update" texts.
     */
    private fun onCompleteDialogDismissed(dialog: DialogInterface) {
        analytics.logEvent("profile_complete_close")
        viewModel.registered.set(true)
        if (activity is GuidePageActivity) {
            viewModel.clearFlag()
            (activity as GuidePageActivity).onProfileCompleted()
        } else {
            requireActivity().finish()
        }
    }

    /**
     * Only exactly seven characters count as complete: "1234567" gives true, "123" gives false,
     * and null counts as length 0.
     */
    private fun isPostalCodeComplete(): Boolean =
        (viewModel.postalCode.get()?.length ?: 0) == 7

    private fun isPostalCodeBlank(): Boolean {
        return viewModel.postalCode.get().isNullOrEmpty()
    }

    /**
     * The picker opens at 1990-01-01 and is limited to 1900-01-01 through the current moment. It
     * has no change listener, so its value is read only when finish is tapped.
     */
    private fun createDatePickerView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.date_picker_window, null, false)
        val picker = view.findViewById<DatePicker>(R.id.datePicker)

        picker.init(1990, Calendar.JANUARY, 1, null)
        picker.maxDate = Calendar.getInstance().time.time

        val calendar = Calendar.getInstance()
        calendar.set(1900, Calendar.JANUARY, 1)
        picker.minDate = calendar.time.time

        view.findViewById<TextView>(R.id.cancel).setOnClickListener(this::onDateCancel)

        view.findViewById<TextView>(R.id.finish).setOnClickListener { clicked ->
            onDateSet(picker, clicked)
        }

        return view
    }

    private fun onDateCancel(view: View) {
        analytics.logEvent("profile_select_date_cancel")
        datePopup.dismiss()
    }

    /**
     * Calendar.getInstance starts from the current time and only the year, month and day are
     * replaced, so the stored Date keeps the current time of day. For example, picking 1985-05-03
     * at 14:20 stores 1985-05-03 14:20.
     */
    private fun onDateSet(picker: DatePicker, view: View) {
        analytics.logEvent("profile_select_date_set")
        val calendar = Calendar.getInstance()
        calendar.set(picker.year, picker.month, picker.dayOfMonth)
        val date = calendar.time
        viewModel.birthday.set(date)
        datePopup.dismiss()
    }

    private fun createGenderPickerView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.gender_select_window, null, false)
        val rv = view.findViewById<RecyclerView>(R.id.rv);
        val adapter = MultiTypeAdapter()
        // Each Gender item is inflated from gender_select_item and wired through onBindItem.
        adapter.register(Gender::class.java, BindingItemViewBinder(R.layout.gender_select_item, this::onBindItem))
        adapter.items = genders

        rv.adapter = adapter
        return view
    }

    /**
     * Focusable and outside-touchable so that a touch outside the window can dismiss it.
     */
    private fun createPopupWindow(
        contentView: View,
        width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
        height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    ): PopupWindow {
        return PopupWindow(contentView, width, height).also {
            it.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            it.isFocusable = true
            it.isOutsideTouchable = true
            it.update()
        }
    }

    private fun createDatePopup(): PopupWindow {
        // The date popup spans the full width and wraps its height.
        return createPopupWindow(createDatePickerView(), WindowManager.LayoutParams.MATCH_PARENT).also {
            it.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        }
    }

    private fun createGenderPopup(): PopupWindow {
        return createPopupWindow(createGenderPickerView())
    }

    private val datePopup: PopupWindow by datePopupLazy

    private val genderPopup: PopupWindow by genderPopupLazy

    private val errorDialog: AlertDialog by errorDialogLazy

    /**
     * The positive button has no listener and only closes the dialog; showErrorDialog sets the
     * message on each use.
     */
    private fun createErrorDialog(): AlertDialog {
        return AlertDialog.Builder(context!!)
            .setTitle(R.string.error_dialog_title)
            .setPositiveButton(R.string.ok, null)
            .create()
    }

    /**
     * A tap on a row selects that row's gender.
     */
    private fun onBindItem(binding: GenderSelectItemBinding, item: Gender, position: Int) {
        binding.viewModel = viewModel
        binding.gender = item
        binding.root.setOnClickListener {
            onGenderSelected(item, it)
        }
    }

    private fun onGenderSelected(gender: Gender, view: View) {
        analytics.logEvent("profile_select_gender")
        viewModel.gender.set(gender)
        if (genderPopup.isShowing) {
            genderPopup.dismiss()
        }
    }

    /**
     * An unregistered user sees dialog_login_message and a registered one sees
     * profile_change_confirm. Yes runs confirm and No runs cancel, which is a no-op by default,
     * each after logging an event.
     */
    private fun showConfirm(confirm: () -> Unit, cancel: () -> Unit = {}) {
        val message = if (!viewModel.registered.get()) {
            getString(R.string.dialog_login_message)
        } else {
            getString(R.string.profile_change_confirm)
        }

        AlertDialog.Builder(context!!, R.style.AlertDialogTheme)
                .setTitle(R.string.confirm)
                .setMessage(message)
                .setPositiveButton(getString(R.string.yes)) { _, _ -> onConfirmYes(confirm) }
                .setNegativeButton(getString(R.string.no)) { _, _ -> onConfirmNo(cancel) }
                .show()
    }

    private fun onConfirmYes(action: () -> Unit) {
        analytics.logEvent("profile_confirm_dialog_yes")
        action()
    }

    private fun onConfirmNo(action: () -> Unit) {
        analytics.logEvent("profile_confirm_dialog_no")
        action()
    }

    /**
     * One dialog instance is shared, so each call replaces both the message and the dismiss
     * listener, and only the latest onDismiss runs.
     */
    private fun showErrorDialog(msg: String, onDismiss: () -> Unit) {
        errorDialog.setMessage(msg)
        errorDialog.setOnDismissListener {
            onDismiss()
        }
        errorDialog.show()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.profile_fragment, container, false)
    }

    /**
     * Removes the listener added in observeViewModel, so the released view no longer calls back
     * into this fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.captionText.removeOnLayoutChangeListener(this)
    }

    /**
     * If the context is gone, clipboard is null and nothing is copied, but the event is still
     * logged.
     */
    fun copyCustomerId() {
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?

        val clip = ClipData.newPlainText("customer id", viewModel.customerId.get())

        clipboard?.setPrimaryClip(clip)
        analytics.logEvent("profile_copy")

        // Only up to API 32 does copied become true, which relabels nextButton through
        // updateCopyButtonText. On later versions the label is not changed.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2)
            viewModel.copied.set(true)
    }

    /**
     * Used as the dismiss callback of the postal-code error, so the user lands back in inputField
     * with the keyboard open.
     */
    private fun showSoftInput() {
        val v = binding.inputField
        v.requestFocus()
        val inputManager = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(v, 0)
    }

    /**
     * Must run after binding is assigned, because it reads captionText and the subscriptions write
     * to bound views.
     */
    private fun observeViewModel() {
        binding.captionText.addOnLayoutChangeListener(this)
        viewModel.copied.observeBoolean()
                .subscribe(this::updateCopyButtonText)
                .destroyBy(this)

        // Only true values reach showCompleteDialog.
        viewModel.saved.observeBoolean()
                .filter(::isTrue)
                .subscribe(this::showCompleteDialog)
                .destroyBy(this)

        viewModel.errorEvent.observeNetworkErrors()
                .subscribeBy(onNext = this::onNetworkError)
                .destroyBy(this)

        // The loading dialog follows the processing flag.
        viewModel.processing.observeBoolean()
                .subscribe(LoadingDialogConsumer(context!!, false))
                .destroyBy(this)
    }

    private fun onNetworkError(it: NetworkError) {
        context!!.showNetworkError(it, this::onRetrySignIn)
    }

    /**
     * Retrying from the network error dialog submits the profile again.
     */
    private fun onRetrySignIn() {
        viewModel.submitProfile()
    }

    private fun updateCopyButtonText(b: Boolean) {
        if(b) {
            binding.nextButton.text = "コピーしました！"
        } else {
            binding.nextButton.text = "コピー"
        }
    }

    private fun isTrue(it: Boolean) = it

    /**
     * The open event is logged only when the popup is not already showing. The popup sits at the
     * bottom centre of titleText's window.
     */
    fun showDatePicker() {
        if (!datePopup.isShowing) {
            analytics.logEvent("profile_click_date")
        }
        datePopup.showAtLocation(binding.titleText, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    }

    /**
     * Opens as a dropdown below captionText and does nothing if the popup is already showing.
     */
    fun showGenderPicker() {
        if (!genderPopup.isShowing) {
            analytics.logEvent("profile_click_gender")
            genderPopup.showAsDropDown(binding.captionText)
        }
    }

    /**
     * A postal code passes when it is blank or exactly seven characters. For example, "123" shows
     * the error and then refocuses inputField, while "" or "1234567" goes to the confirm dialog,
     * and submitProfile runs only on Yes.
     */
    fun onSaveClicked() {
        analytics.logEvent("tutorial_2_6_profile")
        if (!isPostalCodeComplete() && !isPostalCodeBlank()) {
            val msg = resources.getString(R.string.postal_code_error_message)
            showErrorDialog(msg, this::showSoftInput)
        } else {
            showConfirm(viewModel::submitProfile)
        }
    }

    companion object {
        @JvmStatic
        fun genderLabel(gender: Gender?): String {
            return when (gender) {
                Gender.Male -> "男性"
                Gender.Female -> "女性"
                Gender.Other -> "その他"
                Gender.UnAnswered -> "回答しない"
                else -> ""
            }
        }
    }

    /**
     * binding is assigned here, and every other member that uses it depends on this having run.
     * Under ProfileActivity the layout's toolbar becomes the action bar.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = DataBindingUtil.bind(view)!!
        binding.guidePage = viewModel
        binding.guideHandler = this
        if (activity is ProfileActivity)
            (activity as AppCompatActivity).setSupportActionBar(binding.toolbar)

        viewModel.loadAccount()
        observeViewModel()
    }

    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int,
                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Reading genderPopup here creates the popup on the first layout pass. The width falls
        // back to right minus left when v is null: left 16 and right 1064 give 1048.
        genderPopup.width = v?.width ?: (right - left)
    }

}
