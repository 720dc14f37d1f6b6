/*
 * Handle and callback of a point balance request: the manager returns the handle at once and
 * reports the points later through the listener.
 */
package jp.co.valvilio.pointpartner.partnersdk;

/**
 * A point request in progress, as returned by RPCManager.getPointInformation and
 * getPointInformationWithoutCache.
 */
public interface RPCPointRequest {

    /**
     * Cancels the network request in flight, if any.
     */
    void cancel();

    /**
     * Receives the result of a point request on the main thread.
     */
    interface OnPointListener {
        void onSuccess(int points);

        void onError();
    }
}
