/*
 * Wraps one Activity, support or framework Fragment, or WebView so callers can get its Context and
 * hosting Window, and, for a WebView, the view itself. Equality follows the wrapped object.
 */
package com.minevel.internal.aideal

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.Window
import android.webkit.WebView
import androidx.fragment.app.Fragment

/**
 * The private constructor accepts any object, while the public constructors limit targets to the
 * four supported kinds.
 */
internal class TrackTarget private constructor(private val target: Any) {
    constructor(activity: Activity) : this(activity as Any)

    constructor(fragment: Fragment) : this(fragment as Any)

    constructor(fragment: android.app.Fragment) : this(fragment as Any)

    constructor(webView: WebView) : this(webView as Any)

    /**
     * Fragments resolve to their host activity, so call this only while the fragment is attached.
     * Otherwise the support branch throws IllegalStateException and the framework branch a
     * NullPointerException.
     */
    fun resolveContext(): Context {
        return when (target) {
            is Application -> target
            is Activity -> target
            is Fragment -> target.requireActivity()
            is android.app.Fragment -> target.activity!!
            is WebView -> target.context
            else -> throw IllegalArgumentException("Invalid target: $target")
        }
    }

    val webView: WebView?
        get() = if (target is WebView) target else null

    /**
     * Null when no window can be reached, such as for a detached fragment or a WebView whose
     * context is not itself an Activity.
     */
    val window: Window?
        get() = when (target) {
            is Application -> null
            is Activity -> target.window
            is Fragment -> target.activity?.window
            is android.app.Fragment -> target.activity?.window
            is WebView -> (target.context as? Activity)?.window
            else -> null
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TrackTarget

        return target == other.target
    }

    override fun hashCode(): Int {
        return toString().hashCode()
    }

    /**
     * hashCode is built from this text, for example TrackTarget<android.webkit.WebView>[123], so
     * two wrappers of the same object hash alike.
     */
    override fun toString(): String {
        return "TrackTarget<${target.javaClass.name}>[${target.hashCode()}]"
    }
}
