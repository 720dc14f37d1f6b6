/*
 * Fills a cart row from a Cart: the image URL goes to an image adapter with a placeholder
 * drawable, and name, price and sub name go to the text views. setCart or setVariable stores the
 * cart, raises dirty bit 0x1 and asks for a rebind, while invalidateAll raises bit 0x2.
 * executeBindings takes and clears the bits under the lock, reads the cart once into a local and,
 * if either bit was set, writes all four views together. Nothing is observed, so a change inside
 * the same Cart object shows only after setCart or invalidateAll is called again.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.Cart;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.tullys.app.R;

/**
 * Binds a cart row: image with placeholder, name, price and sub name from the cart.
 */
public class LayoutOrderConfirmCartItemBindingImpl extends LayoutOrderConfirmCartItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // R.id.body has no expression, so it is found by id and placed at slot 5. The four bound
        // views are found by tag at slots 1 to 4.
        sViewsWithIds.put(R.id.body, 5);
    }
    // views
    private final ConstraintLayout mRootLayout;

    public LayoutOrderConfirmCartItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Six slots: 0 root, 1 to 4 tagged views, 5 the body layout from sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LayoutOrderConfirmCartItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[5]
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            );
        // The tags were needed only so mapBindings could locate these views, and each is cleared
        // once the view sits in its field.
        this.productImage.setTag(null);
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.nameText.setTag(null);
        this.priceText.setTag(null);
        this.subNameText.setTag(null);
        setRootTag(root);
        // invalidate target to fill initial data
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so a pending cart bit is dropped. Nothing is lost,
                // because the 0x3 mask in executeBindings treats 0x2 alone as a full refresh.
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


    /**
     * Id 10 sets the cart; other ids return false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (10 == variableId) {
            setCart((Cart) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Flag 0 refreshes every text and the image on the next pass.
     */
    public void setCart(Cart Cart) {
        this.cart = Cart;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of property 10, the same id that setVariable accepts, then schedules
        // the pass.
        notifyPropertyChanged(10);
        super.requestRebind();
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are taken and zeroed in one locked step, so a setCart that arrives during this
        // pass raises 0x1 again and gets its own pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field currentValue.price
        int currentValuePrice = 0;
        // localize variables for thread safety
        Cart currentValue = this.cart;
        // currentValue.url
        String currentValueUrl = null;
        // String.valueOf(currentValue.price)
        String currentValuePriceJavaLangStringValueOfCurrentValuePrice = null;
        // currentValue.name
        String currentValueName = null;
        // currentValue.subName
        String currentValueSubName = null;

        // Both bits share one mask, so the first pass and every cart change recompute all values.
        // There is no per-field update.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null cart all strings stay null and price stays 0, so the row shows empty
                // texts, price "0" and the placeholder image.
                if (currentValue != null) {
                        // read currentValue.url
                        currentValueUrl = currentValue.getUrl();
                        // read currentValue.name
                        currentValueName = currentValue.getName();
                        // read currentValue.price
                        currentValuePrice = currentValue.getPrice();
                        // read currentValue.subName
                        currentValueSubName = currentValue.getSubName();
                }

                // read String.valueOf(currentValue.price)
                currentValuePriceJavaLangStringValueOfCurrentValuePrice = ("" + currentValuePrice);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The placeholder drawable is resolved from the image view's context on every pass and
            // handed to the adapter together with the URL, which may be null.
            BindingAdaptersKt.loadImageUrlWithPlaceholder(this.productImage, currentValueUrl, androidx.appcompat.content.res.AppCompatResources.getDrawable(productImage.getContext(), R.drawable.order_menu_image_placeholder));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, currentValueName);
            // A price of 480 becomes "480" through string concatenation, with no currency sign or
            // digit grouping.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceText, currentValuePriceJavaLangStringValueOfCurrentValuePrice);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subNameText, currentValueSubName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): cart
        flag 1 (0x2L): initial binding
    flag mapping end*/
}
