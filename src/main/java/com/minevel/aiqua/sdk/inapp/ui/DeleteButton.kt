/*
 * Defines an image view that draws the inapp_delete_button drawable, sized from InAppDimens. It
 * places itself at the bottom centre of a RelativeLayout parent, above the configured bottom
 * margin. It starts GONE, and nothing in this class makes it visible.
 */
package com.minevel.aiqua.sdk.inapp.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.syleza.qg.R

@SuppressLint("ViewConstructor")
class DeleteButton(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    init {
        val inAppDimens = InAppDimens(context)
        val layoutParams = RelativeLayout.LayoutParams(
            inAppDimens.deleteButtonSize.toInt(),
            inAppDimens.deleteButtonSize.toInt()
        ).apply {
            // These rules only apply when the parent is a RelativeLayout.
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            bottomMargin = inAppDimens.deleteButtonBottomMargin.toInt()
        }
        setImageDrawable(ContextCompat.getDrawable(context, R.drawable.inapp_delete_button))
        setLayoutParams(layoutParams)
        visibility = GONE
    }

}
