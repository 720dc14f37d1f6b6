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
public class ExchangeItemBindingImpl extends ExchangeItemBindingBase  {

    private static final ViewDataBinding.i sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final CardView cardView;

    public ExchangeItemBindingImpl(androidx.databinding.f bindingComponent, View root) {
        // Five slots: the card at 0 and four tagged views. With no id table, each view is found
        // through its layout tag.
        this(bindingComponent, root, ViewDataBinding.F(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ExchangeItemBindingImpl(androidx.databinding.f bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.nameText.setTag(null);
        this.iconImage.setTag(null);
        // The card root is held privately; the base class does not expose it.
        this.cardView = (androidx.cardview.widget.CardView) bindings[0];
        this.cardView.setTag(null);
        this.costText.setTag(null);
        this.descriptionText.setTag(null);
        N(root);
        C();
    }

    @Override
    public void C() {
        synchronized(this) {
                // 0x2 stands for a full rebind. Together with the item flag 0x1 it makes up the
                // 0x3 mask that n() tests.
                mDirtyFlags = 0x2L;
        }
        K();
    }

    @Override
    public boolean z() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean O(int variableId, Object variable)  {
        boolean variableSet = true;
        if (10 == variableId) {
            setItem((jp.co.sydato.crm.adk.data.service.ExchangeItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(jp.co.sydato.crm.adk.data.service.ExchangeItem Item) {
        this.exchangeItem = Item;
        synchronized(this) {
            // The flag is raised under the lock so that n() can read and clear it in one step.
            mDirtyFlags |= 0x1L;
        }
        // e(10) notifies listeners for variable id 10, which is the id O() maps to setItem.
        e(10);
        super.K();
    }

    @Override
    protected boolean G(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void n() {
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
        jp.co.sydato.crm.adk.data.service.ExchangeItem item = exchangeItem;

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
            this.nameText.setEnabled(itemExchangeable);
            BindingAdaptersKt.loadImage(this.iconImage, itemImageUrl);
            androidx.databinding.adapters.e.e(this.costText, costTextString);
            androidx.databinding.adapters.e.e(this.descriptionText, itemName);
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
