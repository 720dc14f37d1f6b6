/*
 * Binds one menu detail page. setMenu and setFilter each store their value, set a bit in
 * mDirtySFlo under a lock, notify the property id and request a rebind. executeBindings takes and
 * clears those bits and reads the menu's texts, options and remarks. It runs the filter on the
 * remarks to decide their visibility, writes the views, and then runs the included price item
 * binding. invalidateAll and hasPendingBindings also reach into that included binding, so it is
 * invalidated and checked together with this one.
 */
package jp.co.sydato.crm.adk.databinding;

import android.text.Html;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import java.util.List;

import jp.co.sydato.crm.adk.data.service.Menu;
import jp.co.sydato.crm.adk.data.service.MenuOption;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.tullys.app.R;
import kotlin.jvm.functions.Function1;

/**
 * Binds a menu and a remarks filter, and drives an included price item binding.
 */
public class MenuDetailPagerBindingImpl extends MenuDetailPagerBinding {
  /**
   * Thirteen slots, indices 0 to 12; this is also the count given to mapBindings.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(13);

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The included price layout lives inside view 7 and takes binding index 11.
    sIncludes.setIncludes(7, new String[]{"menu_price_item"}, new int[]{11}, new int[]{R.layout.menu_price_item});
    // Index 12 is the icon view, located by its id; unlike the other views, its tag is not cleared
    // in the constructor.
    sViewsWithIds.put(R.id.iv_menu_img, 12);
  }

  private final ScrollView rootView;

  private final ConstraintLayout optionsLayout;

  private final MenuPriceItemBinding priceItem;

  // Bit 0: filter changed, bit 1: menu changed, bit 2: full rebind requested.
  private long mDirtySFlo;

  public MenuDetailPagerBindingImpl(DataBindingComponent bc, View root) {
    this(bc, root, mapBindings(bc, root, 13, sIncludes, sViewsWithIds));
  }

  private MenuDetailPagerBindingImpl(DataBindingComponent bc, View root, Object[] bi) {
    // Slot to view: 10 title, 9 subtitle, 12 icon, 7 container, 5 label, 4 value, 8 price, 6
    // count, 1 date, 2 note. Slots 0, 3 and 11 are kept below as the root, the options layout and
    // the price item.
    super(bc, root, 0, (android.widget.TextView) bi[10], (android.widget.TextView) bi[9], (android.widget.ImageView) bi[12], (android.widget.LinearLayout) bi[7], (android.widget.TextView) bi[5], (android.widget.TextView) bi[4], (android.widget.TextView) bi[8], (android.widget.TextView) bi[6], (android.widget.TextView) bi[1], (android.widget.TextView) bi[2]);
    // Every bit is set until invalidateAll at the end narrows the value to 4.
    this.mDirtySFlo = -1L;
    this.titleText.setTag(null);
    this.subtitleText.setTag(null);
    this.container.setTag(null);
    this.rootView = (ScrollView) bi[0];
    this.rootView.setTag(null);
    this.optionsLayout = (ConstraintLayout) bi[3];
    this.optionsLayout.setTag(null);
    // The included binding must be assigned before invalidateAll runs at the end, because
    // invalidateAll calls into it.
    this.priceItem = (MenuPriceItemBinding)bi[11];
    // setContainedBinding registers the price item as a child binding of this one.
    setContainedBinding(this.priceItem);
    this.labelText.setTag(null);
    this.valueText.setTag(null);
    this.priceText.setTag(null);
    this.countText.setTag(null);
    this.dateText.setTag(null);
    this.noteText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      this.mDirtySFlo = 4L;
    }
    // The included binding is invalidated too so that it redraws along with this one.
    this.priceItem.invalidateAll();
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Ids 19 and 26 are the same ids the setters pass to notifyPropertyChanged.
    if (19 == variableId) {
      // Unchecked cast; a function of a different signature fails only when it is invoked.
      setFilter((Function1<String, Boolean>)variable);
      return true;
    }
    if (26 == variableId) {
      // The cast throws ClassCastException for a value that is not a Menu; null is accepted and
      // clears the menu texts on the next rebind.
      setMenu((Menu)variable);
      return true;
    }
    return false;
  }

  @Override
  public void setFilter(Function1<String, Boolean> filter) {
    this.filter = filter;
    synchronized (this) {
      // Example: setFilter alone gives flags 0x1. The 0x7 test passes, so the remarks are filtered
      // again and their visibility reset, but the 0x6 test fails and no text view is rewritten.
      this.mDirtySFlo |= 0x1;
    }
    notifyPropertyChanged(19);
    super.requestRebind();
  }

  @Override
  public void setMenu(Menu menu) {
    this.menu = menu;
    synchronized (this) {
      // Example: setMenu alone gives flags 0x2, which passes both masks, so every text, every
      // option flag and the remarks visibility are recomputed.
      this.mDirtySFlo |= 0x2;
    }
    notifyPropertyChanged(26);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    int remarksVisibility = View.VISIBLE;
    boolean hasOptions = false;
    boolean hasCold = false;
    boolean hasHot = false;
    String price = null;
    String externalUrlTitle2 = null;
    String externalUrlTitle1 = null;
    String name = null;
    String description = null;
    CharSequence remarksHtml = null;
    synchronized (this) {
      dirtyFlags = this.mDirtySFlo;
      this.mDirtySFlo = 0L;
    } 
    Function1<String, Boolean> filter = this.filter;
    Menu menu = this.menu;
    // A filter change alone reaches only the remarks visibility; the menu texts are left as they
    // are.
    if ((dirtyFlags & 0x7L) != 0L) {
      if ((dirtyFlags & 0x6L) != 0L) {
        MenuOption menuOption = null;
        if (menu != null) {
          price = menu.getPrice();
          externalUrlTitle2 = menu.getExternalUrlTitle2();
          menuOption = menu.getMenuOption();
          externalUrlTitle1 = menu.getExternalUrlTitle1();
          name = menu.getName();
          description = menu.getDescription();
        }
        List<String> optionItems = null;
        // A null menu, or a menu with no option, leaves optionItems null and all three option
        // flags false.
        if (menuOption != null) {
          optionItems = menuOption.getOptionItems();
        }
        int size = 0;
        if (optionItems != null) {
          // Option items are matched against the localized string resources, so a label in another
          // language does not match.
          hasCold = optionItems.contains(this.labelText.getResources().getString(R.string.cold_l));
          hasHot = optionItems.contains(this.valueText.getResources().getString(R.string.hot_l));
          // Example: option items holding only the cold label give hasCold true, hasHot false and
          // a size of 1, so hasOptions is true.
          size = optionItems.size();
        }
        // Both an empty list and a missing list leave the options layout gone.
        hasOptions = size != 0;
      } 
      String remarks = null;
      if (menu != null) {
        // With no menu, the filter still runs and receives null remarks.
        remarks = menu.getRemarks();
      }
      // The filter returning true hides the remarks text.
      boolean hideRemarks = safeUnbox(filter != null ? filter.invoke(remarks) : null);
      // A null filter, or a filter that returns null, unboxes to false and leaves the remarks
      // visible. Bits 16 and 8 only record the outcome and are not read again.
      if ((dirtyFlags & 0x7L) != 0L)
        dirtyFlags |= hideRemarks ? 16L : 8L; 
      if (hideRemarks) {
        remarksVisibility = View.GONE;
      }
      // The remarks are parsed as HTML only when the menu bit or the full-rebind bit is set; null
      // remarks give null text.
      if ((dirtyFlags & 0x6L) != 0L)
        remarksHtml = remarks != null ? Html.fromHtml(remarks) : null; 
    } 
    if ((dirtyFlags & 0x6L) != 0L) {
      TextViewBindingAdapter.setText(this.titleText, externalUrlTitle2);
      TextViewBindingAdapter.setText(this.subtitleText, externalUrlTitle1);
      BindingAdaptersKt.setVisibleOrGone(this.optionsLayout, hasOptions);
      BindingAdaptersKt.setVisibleOrGone(this.labelText, hasCold);
      BindingAdaptersKt.setVisibleOrGone(this.valueText, hasHot);
      // priceText receives the remarks HTML; its visibility is set later from the filter result.
      TextViewBindingAdapter.setText(this.priceText, remarksHtml);
      TextViewBindingAdapter.setText(this.countText, description);
      TextViewBindingAdapter.setText(this.dateText, name);
      TextViewBindingAdapter.setText(this.noteText, price);
    } 
    // This also runs for a filter-only change, so the remarks visibility follows the filter
    // without the text being rewritten; the included binding's pending work is executed right
    // after.
    if ((dirtyFlags & 0x7L) != 0L)
      this.priceText.setVisibility(remarksVisibility); 
    // The included binding runs after this binding's own views are set.
    executeBindingsOn(this.priceItem);
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (this.mDirtySFlo != 0L)
        return true; 
    } 
    // The contained binding counts as pending even when this one is clean.
    if (this.priceItem.hasPendingBindings())
      return true; 
    // Returns false only when neither this binding nor the price item has pending bits.
    return false;
  }
}
