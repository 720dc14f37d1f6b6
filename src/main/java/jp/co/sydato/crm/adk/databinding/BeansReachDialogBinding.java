/*
 * Declares the views and the two variables of the reach dialog layout for data binding. A concrete
 * subclass passes the already mapped views into the constructor, where they are fixed as final
 * fields, and implements the setters. Those setters store mClubItem and mClubDetail, which the
 * getters below return and which the subclass reads when it rebinds or handles a click.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.bean.club.BeansClubViewModel;
import jp.co.sydato.crm.adk.ui.bean.club.BeansReachDialog;

/**
 * Abstract data binding for the club detail layout: the view fields are fixed at construction and
 * the two variables are set through the abstract setters.
 */
public abstract class BeansReachDialogBinding extends ViewDataBinding {
  public final ConstraintLayout rootLayout;

  public final ImageView thumbnail;

  public final TextView nameText;

  public final TextView priceText;

  public final TextView descriptionText;

  public final TextView extraText;

  public final TextView noteText;

  /**
   * Set by setClubItem in the subclass and read only when a click arrives. It may be null, and
   * then clicks do nothing.
   */
  protected BeansReachDialog mClubItem;

  /**
   * The view model whose beans field supplies the achievement points the subclass shows in
   * priceText. Null is allowed and gives a points value of 0.
   */
  protected BeansClubViewModel mClubDetail;

  protected BeansReachDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, ImageView thumbnail, TextView nameText, TextView priceText,
      TextView descriptionText, TextView extraText, TextView noteText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.thumbnail = thumbnail;
    this.nameText = nameText;
    this.priceText = priceText;
    this.descriptionText = descriptionText;
    this.extraText = extraText;
    this.noteText = noteText;
  }

  /**
   * Setters are implemented by the concrete binding, which marks its own dirty bits.
   */
  public abstract void setClubItem(BeansReachDialog clubItem);

  public abstract void setClubDetail(BeansClubViewModel clubDetail);

    public BeansReachDialog getClubItem() {
        return mClubItem;
    }

    public BeansClubViewModel getClubDetail() {
        return mClubDetail;
    }
}
