/*
 * Shows the final screen of SMS authentication. It inflates the completed layout, checks that its
 * button and first text view exist, and makes the button call finishAuthFlow on the host. The host
 * must implement SmsAuthCallback, which onAttach enforces, and must also be an SmsAuthActivity for
 * that call to succeed.
 */
package jp.co.valvilio.pointpartner.sms_auth.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import jp.co.valvilio.pointpartner.partnersdk.R
import jp.co.valvilio.pointpartner.partnersdk.databinding.ButtonLayoutBinding
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity

class SmsAuthCompletedFragment : Fragment() {

    /**
     * Wraps the root and the complete button. It is set in onCreateView, before onViewCreated
     * reads it.
     */
    private var binding: ButtonLayoutBinding? = null
    private var listener: SmsAuthCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host makes attaching throw IllegalArgumentException naming both classes.
        if (context is SmsAuthCallback) {
            listener = context
        } else {
            throw IllegalArgumentException(context.javaClass.name + " does not implement " + SmsAuthCallback::class.java.name)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A missing button or text view throws NullPointerException with its resource name. The
        // text view is checked but not kept.
        val view =
            inflater.inflate(R.layout.rpcsdk_sms_auth_fragment_completed, container, false)

        // binding button complete
        val btnComplete: Button = ViewBindings.findChildViewById<Button>(view, R.id.sms_auth_btn_complete)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.sms_auth_btn_complete))
        // binding txt complete 1
        ViewBindings.findChildViewById<TextView>(view, R.id.sms_auth_txt_complete_1)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.sms_auth_txt_complete_1))

        // The root must be a ConstraintLayout, or the cast throws ClassCastException.
        binding = ButtonLayoutBinding(view as ConstraintLayout, btnComplete)

        return binding!!.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.button?.setOnClickListener { view ->
            onCompleteClicked(view)
        }
    }

    /**
     * The clicked view is not used. The listener is cast to SmsAuthActivity, and finishing the
     * flow is left to that activity.
     */
    private fun onCompleteClicked(view: View?) {
        (listener!! as SmsAuthActivity).finishAuthFlow()
    }
}
