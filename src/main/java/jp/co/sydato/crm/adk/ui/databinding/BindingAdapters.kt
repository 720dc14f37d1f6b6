/*
 * Plain functions for layouts: visibility, click actions and Glide image loading, compiled into
 * the JVM class BindingAdaptersKt, whose static methods Java and generated binding code call.
 * Several names forward to one implementation each, and the two objects repeat some of them as
 * @JvmStatic members.
 */
@file:JvmName("BindingAdaptersKt")

package jp.co.sydato.crm.adk.ui.databinding

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Shown when [visible], else gone (takes no space).
 */
fun setVisibleOrGone(view: View, visible: Boolean) {
    view.visibility = if (visible) View.VISIBLE else View.GONE
}

fun visibleOrGone(view: View, visible: Boolean) = setVisibleOrGone(view, visible)

fun setVisible(view: View, visible: Boolean) = setVisibleOrGone(view, visible)

/**
 * Shown when [visible], else invisible (keeps its space).
 */
fun setVisibleOrInvisible(view: View, visible: Boolean) {
    view.visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

fun visibleOrInvisible(view: View, visible: Boolean) = setVisibleOrInvisible(view, visible)

/**
 * A click runs [action]; a null action removes the listener.
 */
fun setOnClickAction(view: View, action: (() -> Unit)?) {
    // let returns null for a null action, so setOnClickListener(null) clears the listener;
    // otherwise the nested lambda wraps the action in a View listener that ignores the view.
    view.setOnClickListener(action?.let { { _: View -> it() } })
}

fun setOnClick(view: View, action: (() -> Unit)?) = setOnClickAction(view, action)

fun setClickAction(view: View, action: (() -> Unit)?) = setOnClickAction(view, action)

/**
 * Loads [url] into the view, showing [placeholder] until it arrives (and where there is no url).
 */
fun loadImageUrlWithPlaceholder(view: ImageView, url: String?, placeholder: Drawable?) {
    // Glide.with(view) ties the request to the view's lifecycle, and into(view) cancels any
    // earlier load into the same view, so a reused row shows its own image.
    Glide.with(view).load(url).placeholder(placeholder).into(view)
}

fun loadImageUrl(view: ImageView, url: String?) = loadImageUrlWithPlaceholder(view, url, null)

fun loadImage(view: ImageView, url: String?) = loadImageUrl(view, url)

object BindingAdapters {
    @JvmStatic
    fun setOnClick(view: View, action: (() -> Unit)?) = setOnClickAction(view, action)

    @JvmStatic
    fun loadImage(view: ImageView, url: String?) = loadImageUrl(view, url)
}

object ViewBindingAdapters {
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) = setVisibleOrGone(view, visible)
}
