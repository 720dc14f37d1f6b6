/*
 * First guide page; its next button asks the host activity to move the pager to the second page.
 */
package jp.co.valvilio.pointpartner.partnersdk.userguide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.valvilio.pointpartner.partnersdk.R;

/**
 * First user guide page with a button to the next page.
 */
public class UserGuidePage1Fragment extends UserGuideFragment {

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.rpcsdk_fragment_user_guide_1, container, false);

        final View nextButton = root.findViewById(R.id.rpcsdk_btn_user_guide_next);
        // The fragment handles its own clicks and dispatches on the view id in onClick.
        nextButton.setOnClickListener(this);
        return root;
    }

    @Override
    public final void onClick(final View v) {
        final int viewId = v.getId();

        if (viewId == R.id.rpcsdk_btn_user_guide_next) {
            // Needs the host to be an RPCUserGuideActivity, not just any OnButtonClickListener;
            // code 1 turns to the next page.
            final RPCUserGuideActivity userGuideActivity = (RPCUserGuideActivity)this.listener;
            userGuideActivity.handleButtonClick(1);
        }
    }
}
