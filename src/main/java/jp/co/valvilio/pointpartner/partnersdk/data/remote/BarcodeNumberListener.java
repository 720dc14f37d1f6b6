/*
 * Callback pair of the barcode fetch: onSuccess gets the new number, while onError carries no
 * detail of the failure.
 */
package jp.co.valvilio.pointpartner.partnersdk.data.remote;

/**
 * Receives the barcode number that {@code RPCManager.getBarcodeNumberWithoutCache} fetches, on the
 * main thread; without a logged-in user it gets onError instead of an exception.
 */
public interface BarcodeNumberListener {

    void onSuccess(String barcodeNumber);

    void onError();
}
