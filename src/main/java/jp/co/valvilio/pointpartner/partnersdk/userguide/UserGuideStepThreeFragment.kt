/*
 * Shows the last user guide page and wires its buttons to RPCUserGuideActivity. When RPCManager
 * reports the barcode ready, only the login-only button is shown and listened to. Otherwise the
 * register and login buttons get the listener. Each click passes a button code to the host
 * activity.
 */
package jp.co.valvilio.pointpartner.partnersdk.userguide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.valvilio.pointpartner.partnersdk.R
import jp.co.valvilio.pointpartner.partnersdk.RPCManager

class UserGuideStepThreeFragment : UserGuideFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater
            .inflate(
                R.layout.rpcsdk_fragment_user_guide_3, container, false
            )

        // The early return leaves the register and login buttons hidden and without listeners.
        if (RPCManager.INSTANCE.isBarcodeReady()) {
            view.findViewById<View>(R.id.rpcsdk_btn_user_guide_register_id).visibility = View.GONE
            view.findViewById<View>(R.id.rpcsdk_btn_user_guide_login_id).visibility = View.GONE
            view.findViewById<View>(R.id.rpcsdk_btn_user_guide_login_only_id).let {
                it.visibility = View.VISIBLE
                it.setOnClickListener(this@UserGuideStepThreeFragment)
            }

            return view
        }

        with(view.findViewById<View>(R.id.rpcsdk_btn_user_guide_register_id)) {
            setOnClickListener(this@UserGuideStepThreeFragment)
        }

        with(view.findViewById<View>(R.id.rpcsdk_btn_user_guide_login_id)) {
            setOnClickListener(this@UserGuideStepThreeFragment)
        }
        return view
    }

    override fun onClick(view: View?) {
        // Register sends 2 and both login buttons send 3. The listener must be an
        // RPCUserGuideActivity, or the cast throws.
        when (view?.id) {
            R.id.rpcsdk_btn_user_guide_register_id -> {
                (listener as RPCUserGuideActivity).handleButtonClick(2)
            }

            R.id.rpcsdk_btn_user_guide_login_only_id, R.id.rpcsdk_btn_user_guide_login_id -> {
                (listener as RPCUserGuideActivity).handleButtonClick(3)
            }
        }
    }
}
