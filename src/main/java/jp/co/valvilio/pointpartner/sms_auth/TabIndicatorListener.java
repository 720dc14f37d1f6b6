/*
 * Restyles the tab strip whenever a tab is selected or reselected, giving each tab a background by
 * its position relative to the selected one and disabling every tab view.
 */
package jp.co.valvilio.pointpartner.sms_auth;

import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import jp.co.valvilio.pointpartner.partnersdk.R;

public final class TabIndicatorListener extends TabLayout.ViewPagerOnTabSelectedListener {

    public final SmsAuthActivity activity;

    public TabIndicatorListener(SmsAuthActivity smsAuthActivity, ViewPager viewPager) {
        super(viewPager);
        this.activity = smsAuthActivity;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tabEvent) {
        onTabSelected(tabEvent);
    }

    /**
     * Unlike the parent class, this override does not call super, so selecting a tab does not move
     * the view pager.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tabEvent) {
        int selectedPosition = tabEvent.getPosition();
        // The tab layout's first child holds one view per tab; if it is missing, nothing is
        // restyled.
        ViewGroup layout = (ViewGroup) activity.getTabLayout().getChildAt(0);
        if (layout != null) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                int drawableId;
                // With three tabs and tab 1 selected, tab 0 gets active_prev, tab 1 active and tab
                // 2 not_active_end; with tab 2 selected they get not_active, active_prev and
                // active_end.
                if (i == selectedPosition) {
                    drawableId =
                            selectedPosition == layout.getChildCount() - 1 ? R.drawable.rpcsdk_sms_auth_tab_active_end
                                    : R.drawable.rpcsdk_sms_auth_tab_active;
                } else if (i == selectedPosition - 1) {
                    drawableId = R.drawable.rpcsdk_sms_auth_tab_active_prev;
                } else if (i == layout.getChildCount() - 1) {
                    drawableId = R.drawable.rpcsdk_sms_auth_tab_not_active_end;
                } else {
                    drawableId = R.drawable.rpcsdk_sms_auth_tab_not_active;
                }
                layout.getChildAt(i).setBackgroundResource(drawableId);
                layout.getChildAt(i).setEnabled(false);
            }
        }
    }
}
