package jp.co.valvilio.pointpartner.partnersdk.utility;

/**
 * Receives a single boolean each time the reported visibility changes.
 */
public interface BannerVisibilityCallback {

    /**
     * Called with the connectivity state; unless overridden it is passed on to
     * {@link #onConnectivityChanged(boolean)}.
     */
    default void onVisibilityChanged(boolean visibility) {
        onConnectivityChanged(visibility);
    }

    default void onConnectivityChanged(boolean connected) {
    }
}
