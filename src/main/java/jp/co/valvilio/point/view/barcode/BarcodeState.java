package jp.co.valvilio.point.view.barcode;

/**
 * Base type of barcode states.
 * @see BarcodeStateEmpty
 */
public abstract class BarcodeState {
}
