/*
 * Holds the scanner view that a subclass looks up and passes in, and forwards the binding
 * component, root and local field count to ViewDataBinding.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Base binding for the barcode scanner layout, exposing its only view, the DecoratedBarcodeView.
 */
public abstract class CustomScanFragmentBinding extends ViewDataBinding {
  /**
   * Final, so it is set once in the constructor and never replaced.
   */
  public final DecoratedBarcodeView barcodeView;

  protected CustomScanFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DecoratedBarcodeView barcodeView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barcodeView = barcodeView;
  }
}
