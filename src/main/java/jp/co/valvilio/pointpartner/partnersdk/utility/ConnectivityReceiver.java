/*
 * Turns each connectivity broadcast into a single connected-or-not boolean for the banner
 * callback, reading the state fresh from the system service on every delivery.
 */
package jp.co.valvilio.pointpartner.partnersdk.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered for {@link ConnectivityManager#CONNECTIVITY_ACTION}; tells the callback whether the
 * device is connected. The sticky broadcast delivered on registration reports the current state.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {

    private final BannerVisibilityCallback callback;

    public ConnectivityReceiver(BannerVisibilityCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing ConnectivityManager and the lack of an active network both count as
        // disconnected, so the callback gets a value on every broadcast.
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        // Requires isConnected, not just an active network, so a network that is still connecting
        // reports false.
        callback.onConnectivityChanged(network != null && network.isConnected());
    }
}
