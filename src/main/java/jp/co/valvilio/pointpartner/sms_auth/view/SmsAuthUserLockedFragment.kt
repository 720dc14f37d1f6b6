/*
 * Shows a static screen for a locked user. It inflates the layout, checks that the user-locked
 * text exists and wraps the root in a ConstraintLayoutBinding. It has no listener or click
 * handling, so unlike the other SMS auth fragments it makes no demand on its host activity.
 */
package jp.co.valvilio.pointpartner.sms_auth.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import jp.co.valvilio.pointpartner.partnersdk.R
import jp.co.valvilio.pointpartner.partnersdk.databinding.ConstraintLayoutBinding

class SmsAuthUserLockedFragment : Fragment() {

    private var binding: ConstraintLayoutBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // If the text view is missing, NullPointerException is thrown with its resource name. The
        // view is checked only and not kept in the binding.
        val view =
            inflater.inflate(R.layout.rpcsdk_sms_auth_fragment_user_locked, container, false)

        // binding text user locked
        ViewBindings.findChildViewById<TextView>(view, R.id.sms_auth_txt_user_locked)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.sms_auth_txt_user_locked))

        // The layout's root must be a ConstraintLayout, or this cast throws ClassCastException.
        binding = ConstraintLayoutBinding(view as ConstraintLayout)

        return binding!!.rootView

    }

}
