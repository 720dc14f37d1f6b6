/*
 * Binds the order menu screen. The constructor maps nine view slots, registers the included footer
 * cart binding (tabs) as a contained child, and creates one ClickCallback for the image view. Only
 * the activity setter and footer change notifications set dirty bits; the cart view model and view
 * model are stored without marking anything. executeBindings attaches the click listener on a full
 * rebind (0x10) and then always runs the footer's pending bindings, while invalidateAll and
 * hasPendingBindings also reach into tabs so parent and footer stay in step.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.cart.CartViewModel;
import jp.co.sydato.crm.adk.ui.ordermenu.OrderMenuActivity;
import jp.co.sydato.crm.adk.ui.ordermenu.OrderMenuViewModel;
import jp.co.sydato.crm.adk.widget.ScrollCenterRecyclerView;
import jp.co.tullys.app.R;

/**
 * Binds the order menu screen, including a footer cart layout included as the tabs child binding.
 */
public class OrderMenuActivityBindingImpl extends jp.co.sydato.crm.adk.databinding.OrderMenuActivityBinding implements jp.co.sydato.crm.adk.generated.callback.ClickCallback.ClickCallbackListener {

    /**
     * Nine slots in total: root 0, content layout 1, image view 2, footer binding 3, and the
     * id-only views 4 to 8 below.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        // The footer layout goes inside contentLayout (index 1) and is stored at slot 3, read
        // below as bindings[3].
        sIncludes.setIncludes(1, new String[]{"layout_order_footer_cart"}, new int[]{3}, new int[]{R.layout.layout_order_footer_cart});
        // These views are located by id rather than by binding tag, and each id maps to its slot
        // in the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.tvTitle, 5);
        sViewsWithIds.put(R.id.tab_categories, 6);
        sViewsWithIds.put(R.id.divider, 7);
        sViewsWithIds.put(R.id.vp_menus, 8);
    }

    /**
     * Bit 0x1 is the footer binding, 0x4 activity, 0x10 setup.
     */
    private long dirtyFlags = -1;

    private final FrameLayout rootFrame;

    private final ConstraintLayout contentLayout;

    /**
     * Callback id 1 comes back to onClick, which does not read it because this is the only
     * callback created.
     */
    private final View.OnClickListener clickListener;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the included footer binding, the single observed field counted by the 1
        // passed to the base constructor.
        switch (localFieldId) {
            case 0: {
                return onChangeFooterCart((LayoutOrderFooterCartBinding) object, fieldId);
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {

        boolean variableSet = true;
        // Variable ids are 6 for the cart view model, 1 for the activity and 37 for the view
        // model; a matched id with the wrong type throws ClassCastException from the cast.
        if (6 == variableId) {
            setCartViewModel((CartViewModel) variable);
        } else if (1 == variableId) {
            setActivity((OrderMenuActivity) variable);
        } else if (37 == variableId) {
            setViewModel((OrderMenuViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setActivity(OrderMenuActivity Activity) {
        activity = Activity;
        synchronized(this) {
            // No mask in executeBindings tests 0x4, so a new activity redraws nothing; onClick
            // reads the field at tap time, so the new value is used there.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Stores the value without setting a flag, so nothing is redrawn from it here.
     */
    @Override
    public void setCartViewModel(CartViewModel CartViewModel) {
        cartViewModel = CartViewModel;
    }

    @Override
    public void setViewModel(OrderMenuViewModel ViewModel) {
        viewModel = ViewModel;
    }



    public OrderMenuActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private OrderMenuActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are passed in the order the base constructor declares them, not in slot order; the
        // 1 is the observed field count.
        super(bindingComponent, root, 1
            , (ImageView) bindings[2]
            , (View) bindings[7]
            , (LayoutOrderFooterCartBinding) bindings[3]
            , (ScrollCenterRecyclerView) bindings[6]
            , (ConstraintLayout) bindings[4]
            , (TextView) bindings[5]
            , (ViewPager) bindings[8]
            );
        this.imageView.setTag(null);
        // Makes this binding the lifecycle owner of the included footer binding.
        setContainedBinding(this.tabs);
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.contentLayout = (ConstraintLayout) bindings[1];
        this.contentLayout.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new ClickCallback(this, 1);
        // invalidate all and execute bindings
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Invalidating also invalidates the footer so both redraw.
                dirtyFlags = 0x10L;
        }
        tabs.invalidateAll();
        // The footer is invalidated first, so its flags are already set when executeBindingsOn
        // runs it in the coming pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included footer also counts as pending here.
        if (tabs.hasPendingBindings()) {
            return true;
        }

        return false;
    }

    private boolean onChangeFooterCart(
            LayoutOrderFooterCartBinding FooterCart, int fieldId) {
        switch (fieldId) {
            // Field id 0 is the footer binding's whole-object change; any other id reports no
            // change.
            case 0:
                synchronized(this) {
                        // The footer bit only makes a pass owed; that pass reruns the footer
                        // through executeBindingsOn.
                        dirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    public final void onClick(int callbackId, View callbackArg_0) {
        // activity
        OrderMenuActivity activity = this.activity;
        // activity != null
        boolean activityJavaLangObjectNull = false;



        // The field is copied to a local first, so the null test and the call use the same
        // reference.
        activityJavaLangObjectNull = (activity) != (null);
        if (activityJavaLangObjectNull) {




            // A back tap calls onBackClick, and only when an activity is attached.
            activity.onBackClick();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear happen in one locked step, so a bit set during the pass survives
            // for the next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Only the full-rebind bit re-attaches the listener; footer bits alone skip straight to
        // the footer pass.
        if ((dirtyFlags & 0x10L) != 0) {

            this.imageView.setOnClickListener(clickListener);
        }
        // Runs the footer's pending bindings after this layout's own updates.
        ViewDataBinding.executeBindingsOn(tabs);
    }
}
