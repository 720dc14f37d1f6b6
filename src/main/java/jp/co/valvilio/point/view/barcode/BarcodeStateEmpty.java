/*
 * Singleton BarcodeState subtype with no fields; callers share its instance.
 */
package jp.co.valvilio.point.view.barcode;

public final class BarcodeStateEmpty extends BarcodeState {

    public static final BarcodeStateEmpty instance = new BarcodeStateEmpty();
}
