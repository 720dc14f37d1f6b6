/*
 * Holds a layout's ConstraintLayout root together with its Group and LinearLayout views. The
 * constructor only stores views that are already inflated.
 */
package jp.co.valvilio.pointpartner.partnersdk.databinding;

import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

public final class GroupLayoutBinding {
  public final Group group;

  public final LinearLayout linearLayout;

  public final ConstraintLayout rootView;

  public GroupLayoutBinding(ConstraintLayout rootView, Group group,
      LinearLayout linearLayout) {
    this.rootView = rootView;
    this.group = group;
    this.linearLayout = linearLayout;
  }
}
