/*
 * Runnable that, when run, turns the brightness handling of the given RPCBarcodeActivity off. It
 * first disables the setting and then calls applyBrightness with false.
 */
package jp.co.valvilio.point.view.barcode;

import jp.co.valvilio.pointpartner.partnersdk.RPCBarcodeActivity;

public final class ResetBarcodeRunnable implements Runnable {

    public final RPCBarcodeActivity activity;

    public ResetBarcodeRunnable(RPCBarcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        RPCBarcodeActivity.setBrightnessEnabled(activity, false);
        RPCBarcodeActivity.applyBrightness(activity, false);
    }
}
