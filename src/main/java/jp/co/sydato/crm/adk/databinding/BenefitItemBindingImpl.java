/*
 * Binds one exchange item to a card row. setItem stores the item and raises dirty bit 0x1, and
 * requestRebind schedules executeBindings. That pass reads the item's cost, image URL, name and
 * exchangeable flag once and pushes them into the row's views. The item is a plain object, not an
 * observable, so changes inside it only show after setItem or invalidateAll is called again. No
 * observable fields are registered, so onFieldChange never reports a change.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.sydato.crm.adk.util.PriceFormatter;
import jp.co.tullys.app.R;

/**
 * Binds one ExchangeItem to a card: name, icon, cost and description.
 */
public class BenefitItemBindingImpl extends BenefitItemBinding  {

    /**
     * Null because this row layout includes no other layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The exchange button has an id but no binding expression, so it is only located and
        // handed to the base class; nothing here sets its text or listener.
        sViewsWithIds.put(R.id.exchange_btn, 5);
    }
    private final CardView cardView;

    public BenefitItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Six slots: the card at 0, four tagged views found through their layout tags, and the
        // exchange button found by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private BenefitItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed fields, which fits the onFieldChange that always returns
        // false. Slot mapping: 1 is namedescriptionText, 2 nameText, 3 costText, 4 image and 5
        // exchangeBtn.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[5]
        );
        this.nameText.setTag(null);
        this.image.setTag(null);
        // The card root is held privately; the base class does not expose it.
        this.cardView = (androidx.cardview.widget.CardView) bindings[0];
        this.cardView.setTag(null);
        this.costText.setTag(null);
        this.namedescriptionText.setTag(null);
        setRootTag(root);
        // Schedules the first pass with the full-rebind bit, so the views are filled with the
        // null-item defaults even before any item is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 stands for a full rebind. Together with the item flag 0x1 it makes up the
                // 0x3 mask that executeBindings() tests.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 10 is accepted; any other id returns false and leaves the item unchanged.
        if (10 == variableId) {
            setItem((jp.co.sydato.crm.adk.data.service.ExchangeItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Passing null is allowed: the next pass shows a formatted zero cost, no name and a null image
     * URL.
     */
    public void setItem(jp.co.sydato.crm.adk.data.service.ExchangeItem Item) {
        this.exchangeItem = Item;
        synchronized(this) {
            // The flag is raised under the lock so that executeBindings() can read and clear it in one step.
            mDirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged(10) notifies listeners for variable id 10, which is the id setVariable maps to setItem.
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and zeroed together, so a change made during the rebind is not
            // lost and runs on the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int itemCost = 0;
        java.lang.String itemImageUrl = null;
        java.lang.String itemName = null;
        boolean itemExchangeable = false;
        java.lang.String costTextString = null;
        // Read once into a local so that every getter in this pass uses the same item.
        jp.co.sydato.crm.adk.data.service.ExchangeItem item = exchangeItem;

        // Both checks use 0x3: bit 0x1 after setItem, bit 0x2 after invalidateAll, and the initial
        // all-ones value also passes.
        if ((dirtyFlags & 0x3L) != 0) {

                // If the item is null, cost stays 0, name and URL stay null, and exchangeable
                // stays false, so the name shows as disabled.
                if (item != null) {
                    // read item.cost
                    itemCost = item.getCost();
                    // read item.imageUrl
                    itemImageUrl = item.getImageUrl();
                    // read item.name
                    itemName = item.getName();
                    // read item.exchangeable
                    itemExchangeable = item.getExchangeable();
                }

                // formatted cost followed by the beans unit
                costTextString = PriceFormatter.format(itemCost) + " " + this.costText.getResources().getString(R.string.beans);
        }
        // Any set item or full rebind pushes every field. The description view shows the item
        // name, and the enabled state goes on nameText.
        if ((dirtyFlags & 0x3L) != 0) {
            // For example, an item with cost 300 gives costText as PriceFormatter.format(300),
            // then a space, then the beans string; if exchangeable is false, nameText is disabled.
            this.nameText.setEnabled(itemExchangeable);
            // When the item is missing, the null URL is still passed to loadImage.
            BindingAdaptersKt.loadImage(this.image, itemImageUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.costText, costTextString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.namedescriptionText, itemName);
        }
    }
    /**
     * Starts with every bit set; field initializers run before the constructor body, so
     * invalidateAll there always replaces this with 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
