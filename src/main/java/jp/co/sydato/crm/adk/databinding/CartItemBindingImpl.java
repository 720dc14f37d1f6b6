/*
 * Binds a single Cart to one list row: setCart stores the cart and marks bit 0x1, invalidateAll
 * marks 0x2, and executeBindings copies and clears the flags, then loads the image and sets the
 * three texts whenever either bit is present. No observable fields are registered, so the row
 * changes only when setCart or invalidateAll is called again.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.co.sydato.crm.adk.data.service.Cart;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.tullys.app.R;

/**
 * Binds one cart entry to an icon and three text views; the views at indices 5 and 6 are mapped by
 * id but are never written here.
 */
public class CartItemBindingImpl extends CartItemBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slots 5 and 6 are passed to the base as its first two view arguments.
    sViewsWithIds.put(R.id.body, 5);
    sViewsWithIds.put(R.id.btn_delete, 6);
  }

  private final ConstraintLayout rootLayout;

  // Bit 0: cart changed, bit 1: full rebind requested.
  private long mDirtySFlo;

  public CartItemBindingImpl(DataBindingComponent bc, View root) {
    // The count of 7 must cover every index used below, 0 through 6.
    this(bc, root, mapBindings(bc, root, 7, sIncludes, sViewsWithIds));
  }

  private CartItemBindingImpl(DataBindingComponent bc, View root, Object[] bi) {
    // The local-field count of 0 agrees with onFieldChange returning false: no observable is ever
    // registered.
    super(bc, root, 0, (androidx.constraintlayout.widget.ConstraintLayout) bi[5], (android.widget.ImageView) bi[6], (android.widget.ImageView) bi[1], (android.widget.TextView) bi[2], (android.widget.TextView) bi[4], (android.widget.TextView) bi[3]);
    // All bits set so nothing reads as clean before the first invalidateAll.
    this.mDirtySFlo = -1L;
    this.rightIcon.setTag(null);
    this.rootLayout = (ConstraintLayout) bi[0];
    this.rootLayout.setTag(null);
    this.titleText.setTag(null);
    this.subtitleText.setTag(null);
    this.countText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Only the full-rebind bit is set; executeBindings tests both bits with mask 0x3, so either
      // one rewrites every view.
      this.mDirtySFlo = 2L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (10 == variableId) {
      // Casts without a check, so a variable of the wrong type under id 10 throws
      // ClassCastException.
      setCart((Cart)variable);
      return true;
    }
    return false;
  }

  public void setCart(Cart cart) {
    // The field is written before the bit is raised, so the next pass reads this cart.
    this.cart = cart;
    synchronized (this) {
      this.mDirtySFlo |= 0x1;
    }
    // Id 10 matches the id that setVariable accepts.
    notifyPropertyChanged(10);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    String str1;
    long dirtyFlags;
    synchronized (this) {
      // Taking and clearing under the lock means a setCart arriving mid-pass sets a new bit and
      // schedules another pass.
      dirtyFlags = this.mDirtySFlo;
      this.mDirtySFlo = 0L;
    }
    Cart cart = this.cart;
    String url = null;
    String name;
    String subName;
    // Example: a cart priced 350 yields str1 "350"; the else branch runs only when no bit is set,
    // and then no view is touched below.
    if ((dirtyFlags & 0x3L) != 0L) {
      int price;
      if (cart != null) {
        url = cart.getUrl();
        name = cart.getName();
        price = cart.getPrice();
        subName = cart.getSubName();
      } else {
        price = 0;
        name = null;
        subName = null;
      }
      // A null cart still shows "0" here, while the other texts are cleared to null.
      str1 = "" + price;
    } else {
      name = null;
      str1 = null;
      subName = null;
    } 
    if ((dirtyFlags & 0x3L) != 0L) {
      // The placeholder drawable is shown while the url loads or when it is null.
      BindingAdaptersKt.loadImageUrlWithPlaceholder(this.rightIcon, url, 
          AppCompatResources.getDrawable(this.rightIcon.getContext(), R.drawable.order_menu_image_placeholder));
      // A null name or subName clears the text rather than leaving the previous row's value.
      TextViewBindingAdapter.setText(this.titleText, name);
      TextViewBindingAdapter.setText(this.subtitleText, subName);
      TextViewBindingAdapter.setText(this.countText, str1);
    } 
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // True from construction until the first executeBindings clears the flags.
      if (this.mDirtySFlo != 0L)
        return true; 
      return false;
    } 
  }
}
