package jp.co.valvilio.pointpartner.partnersdk.utility;

/**
 * Told by {@link ConnectivityReceiver} each time the connectivity changes. Implementers override
 * the method they need: the banner reads a connection as "visible".
 */
public interface BannerVisibilityCallback {

    default void onVisibilityChanged(boolean visibility) {
    }

    default void onConnectivityChanged(boolean connected) {
        onVisibilityChanged(connected);
    }
}
