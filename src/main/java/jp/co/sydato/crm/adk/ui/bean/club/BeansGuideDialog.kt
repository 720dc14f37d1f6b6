/*
 * Shows a non-cancelable three-page guide in a dialog: a ViewPager of indicator images tied to a
 * tab strip, with body text that follows the selected page. onViewCreated sets up the window and
 * keys, binds the fragment into the layout, builds the pager, then adds the page listener. Next
 * logs an event and runs sheetCloseListener before dismissing; back dismisses, then runs
 * onBackKeyClicked.
 */
package jp.co.sydato.crm.adk.ui.bean.club

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.ViewPager
import jp.co.sydato.crm.adk.databinding.BeansGuideDialogBinding
import jp.co.sydato.crm.adk.ui.BaseDialogFragment
import jp.co.tullys.app.R

class BeansGuideDialog(
    private var sheetCloseListener: (BeansGuideDialog) -> Unit = {},
    private val onBackKeyClicked: (() -> Unit)? = null
) : BaseDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.beans_guide_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog!!.window!!.decorView.setBackgroundColor(Color.parseColor("#00000000"))
        // Since the fragment is non-cancelable, back does not close the dialog by itself; the key
        // listener below handles it.
        isCancelable = false
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setOnKeyListener { _: DialogInterface, i: Int, _: KeyEvent ->
            when (i) {
                KeyEvent.KEYCODE_BACK -> {
                    dismiss()
                    onBackKeyClicked?.invoke()
                    // Returning true consumes the back key; other keys return false and keep their
                    // normal handling.
                    return@setOnKeyListener true
                }

                else -> return@setOnKeyListener false
            }
        }

        // Throws if the layout root carries no data binding for BeansGuideDialogBinding.
        val binding = DataBindingUtil.bind<BeansGuideDialogBinding>(view)!!
        // Lets layout expressions call into this fragment, e.g. onNextClicked.
        binding.club = this
        setupPager(binding)
        bindPageListener(binding)
    }

    private fun setupPager(binding: BeansGuideDialogBinding) {
        val list = arrayListOf(
            R.drawable.onboard_indicator_1,
            R.drawable.onboard_indicator_2,
            R.drawable.onboard_indicator_3
        )

        val adapter = GuidePagerAdapter(requireContext(), list)
        binding.pager.adapter = adapter
        // Tabs come from the adapter's page count: three drawables give three tabs.
        binding.tabLayout.setupWithViewPager(binding.pager)

        // Ensure the first page is selected
        binding.pager.currentItem = 0
    }

    private fun bindPageListener(binding: BeansGuideDialogBinding) {
        binding.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Positions beyond 2 leave the text as it is. This listener is added after setupPager,
            // so it misses the selection made there.
            override fun onPageSelected(position: Int) {
                when(position) {
                    0 ->  binding.bodyText.text = getString(R.string.beans_club_dialog_view_text_1)
                    1 ->  binding.bodyText.text = getString(R.string.beans_club_dialog_view_text_2)
                    2 ->  binding.bodyText.text = getString(R.string.beans_club_dialog_view_text_3)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    fun onNextClicked() {
        analytics.logEvent("tullys_point_guide_dialog_next")
        // Runs while the dialog is still attached, before dismiss.
        sheetCloseListener(this)
        dismiss()
    }
}
