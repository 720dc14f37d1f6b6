/*
 * Login result callback that saves the outcome as the partner-logged-in flag in the manager's
 * preferences. It stores true on success and false on any auth error.
 */
package jp.co.valvilio.pointpartner.partnersdk;

import jp.co.valvilio.sdtd.user.util.LoginHelper;

/**
 * Callback that records whether the partner login succeeded.
 *
 */

public final class LoginCallbackImpl implements LoginHelper.AuthCallback<Void> {

    public final RPCManagerImpl manager;

    public LoginCallbackImpl(RPCManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public final void onAuthSuccess(Void result) {
        // Update user info.
        manager.preferences.setPartnerLoggedIn(true);
    }

    @Override
    public final void onAuthError(Exception e) {
        // The exception itself is not kept or logged; only the stored flag changes.
        manager.preferences.setPartnerLoggedIn(false);
    }
}
