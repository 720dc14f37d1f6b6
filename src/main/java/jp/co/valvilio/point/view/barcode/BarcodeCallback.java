package jp.co.valvilio.point.view.barcode;

/**
 * Host of {@link BarcodeFragment} (the barcode screen's listener).
 */
public interface BarcodeCallback {

    void resetToInit();

    void enableHighBrightness();
}
