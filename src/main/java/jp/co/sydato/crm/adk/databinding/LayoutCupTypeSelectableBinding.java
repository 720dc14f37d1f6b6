/*
 * Declares the base binding for a selectable cup card. It holds four final view references that
 * the subclass passes in, and it has no variables, so it defines no setters.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

/**
 * Abstract base for the guide card views; it declares no bindable variables, so it only holds view
 * references.
 */
public abstract class LayoutCupTypeSelectableBinding extends ViewDataBinding {
  
  /**
   * In the subclass the card is the root view, while the other three views are found by id.
   */
  public final MaterialCardView cardView;
  
  public final Guideline guideline;
  
  public final ImageView imageView;
  
  public final TextView textView;
  
  /**
   * The guideline is passed first and the card last, so argument order matters to subclasses.
   */
  protected LayoutCupTypeSelectableBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline guideline, ImageView imageView, TextView textView, MaterialCardView cardView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideline = guideline;
    this.imageView = imageView;
    this.textView = textView;
    this.cardView = cardView;
  }
}
