/*
 * Holds the views and layout variables of an order menu detail screen, built on the AndroidX
 * data-binding base class. The constructor takes every view once and stores it in a final field,
 * so callers reach widgets directly, such as quantityText or btnAdd. Variables such as the
 * activity, presenter and visibility flags are written through abstract setters that a concrete
 * subclass implements, and read back through plain getters of the protected fields.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import kotlin.jvm.functions.Function1;

import jp.co.sydato.crm.adk.ui.ordermenu.OrderMenuDetailActivity;
import jp.co.sydato.crm.adk.ui.ordermenu.OrderMenuViewModel;

public abstract class OrderMenuDetailActivityBinding extends ViewDataBinding {

  public final ImageView closeButton;

  public final ImageButton btnAdd;

  protected OrderMenuDetailActivity activity;

  public final Button btnOption;

  public final ImageButton btnSub;

  public final LinearLayout containerColdHot;

  public final LinearLayout containerCupType;

  /**
   * This is a nested binding object rather than a single view, so the footer's own widgets are
   * reached through it.
   */
  public final LayoutOrderFooterCartBinding toolbarBinding;

  public final ImageView logoImage;

  public final ConstraintLayout rootLayout;

  public final TextView tvAllergy;

  public final TextView subtitleText;

  public final TextView priceText;

  public final TextView priceValueText;

  public final TextView unitText;

  public final TextView caloriesText;

  public final TextView quantityText;

  /**
   * Boxed Boolean, so this and the next two flags stay null until a subclass setter stores a
   * value, and their getters return null until then.
   */
  protected Boolean pointsVisible;

  protected Boolean sectionVisible;

  protected Boolean loading;

  protected Function1<String, Boolean> pointsFormatter;

  protected OrderMenuViewModel presenter;

  /**
   * The local field count goes straight to the base class; each view is assigned to a final field
   * and cannot be swapped later.
   */
  protected OrderMenuDetailActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView closeButton, ImageButton btnAdd, Button btnOption, ImageButton btnSub,
      LinearLayout containerColdHot, LinearLayout containerCupType, LayoutOrderFooterCartBinding toolbarBinding,
      ImageView logoImage, ConstraintLayout rootLayout, TextView tvAllergy, TextView subtitleText,
      TextView priceText, TextView priceValueText, TextView unitText, TextView caloriesText,
      TextView quantityText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.btnAdd = btnAdd;
    this.btnOption = btnOption;
    this.btnSub = btnSub;
    this.containerColdHot = containerColdHot;
    this.containerCupType = containerCupType;
    this.toolbarBinding = toolbarBinding;
    this.logoImage = logoImage;
    this.rootLayout = rootLayout;
    this.tvAllergy = tvAllergy;
    this.subtitleText = subtitleText;
    this.priceText = priceText;
    this.priceValueText = priceValueText;
    this.unitText = unitText;
    this.caloriesText = caloriesText;
    this.quantityText = quantityText;
  }

  public abstract void setActivity(OrderMenuDetailActivity activity);

  public abstract void setPointsVisible(Boolean pointsVisible);

  /**
   * The matching getter, getLoadingState, reads the field named loading.
   */
  public abstract void setLoadingState(Boolean loading);

  public abstract void setSectionVisible(Boolean sectionVisible);

  public abstract void setPresenter(OrderMenuViewModel presenter);

  /**
   * Getters only return the protected fields, so their results depend on the subclass setters
   * storing what they receive.
   */
  public OrderMenuDetailActivity getActivity() {
    return activity;
  }

  public Boolean getPointsVisible() {
    return pointsVisible;
  }

  public Boolean getSectionVisible() {
    return sectionVisible;
  }

  public Boolean getLoadingState() {
    return loading;
  }

  public OrderMenuViewModel getPresenter() {
    return presenter;
  }
}
