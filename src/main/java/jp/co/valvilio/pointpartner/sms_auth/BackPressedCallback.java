/*
 * Routes the system back press by the view pager's current page: pages 0 and 1 close
 * authentication with codes 2 and 3, page 2 finishes the flow, and any other page finishes the
 * activity.
 */
package jp.co.valvilio.pointpartner.sms_auth;

import androidx.activity.OnBackPressedCallback;

public final class BackPressedCallback extends OnBackPressedCallback {

    public final SmsAuthActivity activity;

    public BackPressedCallback(SmsAuthActivity smsAuthActivity) {
        // Passing true enables the callback as soon as it is created.
        super(true);
        this.activity = smsAuthActivity;
    }

    @Override
    public void handleOnBackPressed() {
        switch (activity.getViewPager().getCurrentItem()) {
            case 0:
                activity.closeAuth(2);
                return;
            case 1:
                activity.closeAuth(3);
                return;
            case 2:
                activity.finishAuthFlow();
                return;
            default:
                activity.finish();
        }
    }
}
