/*
 * Can run on any thread and posts the static checkAndRoute call to the activity's UI thread. If it
 * is already on the UI thread, the call runs at once.
 */
package jp.co.valvilio.pointpartner.partnersdk;

/**
 * Background task of {@link RPCBarcodeActivity}: routes the activity on the main thread, since
 * routing may show the content or start the init flow.
 */
public final class CheckAndRouteTask implements Runnable {

    public final RPCBarcodeActivity activity;

    public CheckAndRouteTask(RPCBarcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.runOnUiThread(() -> RPCBarcodeActivity.checkAndRoute(activity));
    }
}
