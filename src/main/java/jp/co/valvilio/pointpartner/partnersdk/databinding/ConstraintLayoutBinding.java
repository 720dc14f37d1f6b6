/*
 * Holds the root ConstraintLayout of a layout that has no other referenced views.
 */
package jp.co.valvilio.pointpartner.partnersdk.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ConstraintLayoutBinding {
  public final ConstraintLayout rootView;

  public ConstraintLayoutBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
  }
}
