package jp.co.valvilio.pointpartner.partnersdk.utility;

/**
 * Receives a single boolean each time the reported visibility changes.
 */
public interface BannerVisibilityCallback {

    void onVisibilityChanged(boolean visibility);
}
