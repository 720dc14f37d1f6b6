/*
 * Shows the locked-audit screen of the SMS auth flow, whose link opens the notice URL from
 * SmsAuthConfig. onCreateView inflates the layout, checks that each required child exists, and
 * keeps only the group and link in the binding. onViewCreated wires the link click and shows the
 * group. Every pause hides the group and sets locked. The next resume then asks the host activity
 * to restart authentication and shows the group again. So coming back from the opened link
 * restarts the flow.
 */
package jp.co.valvilio.pointpartner.sms_auth.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import jp.co.valvilio.pointpartner.partnersdk.R
import jp.co.valvilio.pointpartner.partnersdk.databinding.GroupLayoutBinding
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthConfig

class SmsAuthAuditLockedFragment : Fragment(), View.OnClickListener {

    /**
     * True only between an onPause and the following onResume. It starts false so the first resume
     * after creation does not restart authentication.
     */
    private var locked: Boolean = false
    /**
     * Built in onCreateView. The !! accesses in the later callbacks depend on it being set by
     * then.
     */
    private var binding: GroupLayoutBinding? = null
    private var listener: SmsAuthMarker? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement SmsAuthMarker, or attaching throws IllegalArgumentException
        // naming both classes.
        if (context is SmsAuthMarker) {
            listener = context
        } else {
            throw IllegalArgumentException(context.javaClass.name + " does not implement " + SmsAuthMarker::class.java.name)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Each lookup below throws NullPointerException with the resource name if the view is
        // missing. The image and text views are only checked, not kept.
        val view =
            inflater.inflate(R.layout.rpcsdk_sms_auth_fragment_user_audit_locked, container, false)

        // binding image info
        ViewBindings.findChildViewById<ImageView>(view, R.id.img_info)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.img_info))
        // binding group
        val group: Group = ViewBindings.findChildViewById<Group>(view, R.id.rpcsdk_sms_auth_fragment_user_audit_locked_group)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.rpcsdk_sms_auth_fragment_user_audit_locked_group))
        // binding linear layout
        val linearLayout : LinearLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.sms_auth_image_audit_locked_link)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.sms_auth_image_audit_locked_link))
        // binding image audit locked link text
        ViewBindings.findChildViewById<TextView>(view, R.id.sms_auth_image_audit_locked_link_text)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.sms_auth_image_audit_locked_link_text))
        // binding text user audit locked
        ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.sms_auth_txt_user_audit_locked)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.sms_auth_txt_user_audit_locked))
        // binding text user audit locked sub
        ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.sms_auth_txt_user_audit_locked_sub)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.sms_auth_txt_user_audit_locked_sub))
        // The layout's root must be a ConstraintLayout, or this cast throws ClassCastException.
        binding = GroupLayoutBinding(view as ConstraintLayout, group, linearLayout)

        return binding!!.rootView
    }

    override fun onResume() {
        super.onResume()
        if (locked) {
            // The host must also be an SmsAuthActivity for this cast. The check in onAttach only
            // ensures SmsAuthMarker.
            listener?.let { (it as SmsAuthActivity).restartAuth() }
            binding?.group!!.visibility = View.VISIBLE
            locked = false
        }

    }

    override fun onPause() {
        super.onPause()
        // Example: the user taps the link, the viewer opens, and this sets locked. On return,
        // onResume calls restartAuth and clears the flag.
        locked = true
        binding?.group!!.visibility = View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the link layout is clickable; its clicks go to onClick below.
        binding?.linearLayout!!.setOnClickListener(this)
        binding?.group!!.visibility = View.VISIBLE
    }

    override fun onClick(view: View)  {
        // The notice URL is read from the SmsAuthConfig singleton at tap time. It is opened with
        // an ACTION_VIEW intent started from the host activity.
        listener?.let {
            (it as SmsAuthActivity).startActivity(
                Intent(Intent.ACTION_VIEW).setData(
                    Uri.parse(
                        SmsAuthConfig.getInstance().noticeUrl
                    )
                )
            )
        }

    }

}
