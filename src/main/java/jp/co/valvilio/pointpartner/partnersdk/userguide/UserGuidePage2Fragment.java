/*
 * Second guide page offering register and login choices, each reported to the host activity as a
 * button code. When RPCManager reports the barcode ready, the register and login buttons are
 * hidden and a single login-only button takes their place.
 */
package jp.co.valvilio.pointpartner.partnersdk.userguide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.RPCManager;

/**
 * Second user guide page with the register and login buttons.
 */
public class UserGuidePage2Fragment extends UserGuideFragment {

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.rpcsdk_fragment_user_guide_2, container, false);

        // Checked only when the view is created, so a later change in barcode readiness shows only
        // once the page is rebuilt.
        if(RPCManager.INSTANCE.isBarcodeReady()){

            root.findViewById(R.id.rpcsdk_btn_user_guide_register).setVisibility(View.GONE);
            root.findViewById(R.id.rpcsdk_btn_user_guide_login).setVisibility(View.GONE);

            root.findViewById(R.id.rpcsdk_btn_user_guide_login_only).setVisibility(View.VISIBLE);
            root.findViewById(R.id.rpcsdk_btn_user_guide_login_only).setOnClickListener(this);

        }else{
            // In this branch no click listener is set on the login-only button, so only register
            // and login respond.
            root.findViewById(R.id.rpcsdk_btn_user_guide_register).setOnClickListener(this);
            root.findViewById(R.id.rpcsdk_btn_user_guide_login).setOnClickListener(this);
        }

        return root;
    }

    @Override
    public final void onClick(final View v) {
        final int viewId = v.getId();

        if (viewId == R.id.rpcsdk_btn_user_guide_register) {
            final RPCUserGuideActivity userGuideActivity = (RPCUserGuideActivity)this.listener;
            userGuideActivity.handleButtonClick(2);

        } else if (viewId == R.id.rpcsdk_btn_user_guide_login || v.getId() == R.id.rpcsdk_btn_user_guide_login_only) {
            final RPCUserGuideActivity userGuideActivity = (RPCUserGuideActivity)this.listener;
            userGuideActivity.handleButtonClick(3);
        }
    }
}
