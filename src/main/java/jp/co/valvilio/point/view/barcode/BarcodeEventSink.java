/*
 * Empty interface with no methods, so implementers take on no contract.
 */
package jp.co.valvilio.point.view.barcode;

public interface BarcodeEventSink {
}
