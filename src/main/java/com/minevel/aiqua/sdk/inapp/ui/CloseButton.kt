/*
 * Builds the circular close-button image. setDrawable picks the shadowed or plain bitmap resource,
 * wraps it in a CircleImageDrawable sized from InAppDimens.closeButtonSize, and sets it as the
 * view's image, so the view has no image until setDrawable is called.
 */
package com.minevel.aiqua.sdk.inapp.ui

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.syleza.qg.R

internal class CloseButton : AppCompatImageView {

    constructor(context: Context) : super(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setDrawable(hasShadow: Boolean) {

        val dimens = InAppDimens(context)
        val drawableId = if (hasShadow) {
            R.drawable.inapp_close_button
        } else {
            R.drawable.inapp_close_button_no_shadow
        }
        var drawable: Drawable? = ContextCompat.getDrawable(context, drawableId)
        // The cast requires the chosen resource to load as a BitmapDrawable, since its bitmap is
        // reused for the circular drawable.
        val bitmap = (drawable as BitmapDrawable).bitmap
        drawable = CircleImageDrawable(
            context, bitmap, dimens.closeButtonSize.toInt(), hasShadow
        )
        setImageDrawable(drawable)
    }
}
