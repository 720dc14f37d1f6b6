/*
 * Inflates a layout as an activity's content through DataBindingUtil and returns the generated
 * binding; T is inferred at the call site, and a wrong T fails there with ClassCastException.
 */
package jp.co.sydato.crm.adk.ui.databinding

import android.app.Activity
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/**
 * Sets [layoutId] as this activity's content and returns its binding.
 */
fun <T : ViewDataBinding> Activity.setContentViewBinding(@LayoutRes layoutId: Int): T =
    DataBindingUtil.setContentView(this, layoutId)

/**
 * JvmName is needed because this function and the extension above would otherwise compile to the
 * same static signature.
 */
@JvmName("setContentViewBindingOf")
fun <T : ViewDataBinding> setContentViewBinding(activity: Activity, @LayoutRes layoutId: Int): T =
    activity.setContentViewBinding(layoutId)

fun <T : ViewDataBinding> Activity.withBinding(@LayoutRes layoutId: Int): T = setContentViewBinding(layoutId)
