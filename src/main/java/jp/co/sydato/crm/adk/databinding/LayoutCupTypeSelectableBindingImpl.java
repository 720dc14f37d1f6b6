/*
 * Binds a cup card layout that has no variables. The constructor maps four slots, passes the
 * guideline, image, text and root card to the base class, and invalidates once. executeBindings
 * only clears the flag, so hasPendingBindings is true between an invalidation and the next bind.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

import jp.co.tullys.app.R;

/**
 * Binding with no variables; only the card root is tagged, and the other views are plain
 * references.
 */
public class LayoutCupTypeSelectableBindingImpl extends LayoutCupTypeSelectableBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slots 1 to 3 must match the casts in the private constructor; slot 0 is the root card.
    sViewsWithIds.put(R.id.guideline, 1);
    sViewsWithIds.put(R.id.iv_cup, 2);
    sViewsWithIds.put(R.id.tv_cup, 3);
  }

  /**
   * Zero until the constructor sets it to -1; invalidateAll then replaces it with 1.
   */
  private long mDirtySFlo;

  public LayoutCupTypeSelectableBindingImpl(DataBindingComponent bc, View root) {
    this(bc, root, mapBindings(bc, root, 4, sIncludes, sViewsWithIds));
  }

  private LayoutCupTypeSelectableBindingImpl(DataBindingComponent bc, View root, Object[] bi) {
    super(bc, root, 0, (Guideline) bi[1], (ImageView) bi[2], (TextView) bi[3], (MaterialCardView) bi[0]);
    this.mDirtySFlo = -1L;
    this.cardView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      this.mDirtySFlo = 1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observables are registered, so this always returns false.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Accepts every variable id and ignores the value, so callers always see success.
    return true;
  }

  @Override
  protected void executeBindings() {
    // Nothing is bound, so a rebind just clears the dirty state.
    synchronized (this) {
      this.mDirtySFlo = 0L;
    } 
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (this.mDirtySFlo != 0L)
        return true; 
      return false;
    } 
  }
}
