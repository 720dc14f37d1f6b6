/*
 * Shows the first card-guide step as a transparent dialog that can't be cancelled, and reports how
 * it was left: dismissWithCallback for the layout's tap, the key listener for back.
 */
package jp.co.sydato.crm.adk.ui.card

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import jp.co.sydato.crm.adk.databinding.CardGuideDialogBinding
import jp.co.sydato.crm.adk.ui.BaseDialogFragment
import jp.co.tullys.app.R

/**
 * First step of the card tab guide. onNextClick runs when the title is tapped, onCloseClick when
 * back is pressed; the dialog cannot be cancelled otherwise.
 */
class CardGuideDialog(
    private val onNextClick: () -> Unit = {},
    private val onCloseClick: () -> Unit = {}
) : BaseDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.card_guide_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears the window background so only the layout's own drawing shows. The !! calls
        // require the dialog to exist by this point.
        dialog!!.window!!.decorView.setBackgroundColor(Color.TRANSPARENT)
        // With cancelling off, back and outside taps no longer close the dialog on their own; the
        // key listener below handles back itself.
        isCancelable = false
        dialog!!.setCanceledOnTouchOutside(false)
        // Returning true consumes back so the default handling never sees it; other keys return
        // false and pass on.
        dialog!!.setOnKeyListener { _: DialogInterface, i: Int, _: KeyEvent ->
            when (i) {
                KeyEvent.KEYCODE_BACK -> {
                    dismiss()
                    onCloseClick()
                    return@setOnKeyListener true
                }

                else -> return@setOnKeyListener false
            }
        }

        // Hands the dialog itself to the layout as card, which is how the layout's tap reaches
        // dismissWithCallback.
        val binding = DataBindingUtil.bind<CardGuideDialogBinding>(view)!!
        binding.card = this
    }

    /**
     * Called by the binding's click handler. Dismisses before notifying, so the next guide step
     * starts with this dialog already closing.
     */
    fun dismissWithCallback() {
        dismiss()
        onNextClick()
    }
}
