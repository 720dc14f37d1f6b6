/*
 * Holds the views of a layout with a button under a ConstraintLayout root, passed in already
 * inflated.
 */
package jp.co.valvilio.pointpartner.partnersdk.databinding;

import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ButtonLayoutBinding {
  public final Button button;

  public final ConstraintLayout rootView;

  public ButtonLayoutBinding(ConstraintLayout rootView, Button button) {
    this.rootView = rootView;
    this.button = button;
  }
}
