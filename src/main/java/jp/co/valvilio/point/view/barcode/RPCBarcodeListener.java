/*
 * Callback pair: one method carries the fetched number, the other reports failure without detail.
 */
package jp.co.valvilio.point.view.barcode;

/**
 * Receives the barcode number that {@code RPCManager.getCurrentBarcodeNumberWithoutCache} fetches,
 * on the main thread.
 */
public interface RPCBarcodeListener {

    void onSuccess(String barcodeNumber);

    void onError();
}
