/*
 * Implements the logged-in points layout by forwarding its two variables into the nested header
 * binding and driving the three included bindings as children. setCount and setLimit store the
 * value, set bit 0x4 or 0x8 and request a rebind. invalidateAll sets 0x10 and also invalidates
 * every include. executeBindings takes and clears the flags, pushes limit and count into header
 * where their masks match, and then runs each include's pending bindings. hasPendingBindings is
 * true if this binding or any include is pending.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.tullys.app.R;

/**
 * Binds the points layout: count and limit go into the header include, the disconnectLayout include is only
 * contained.
 */
public class LayoutRpcLoggedInViewBindingImpl extends LayoutRpcLoggedInViewBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 includes the disconnect section at 3 and slot 1 includes the available points
        // section at 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        // Root slot 0 holds two includes: the disconnect section lands in slot 3 and the logo in
        // slot 11. Names, slots and layout ids are matched by array position.
        sIncludes.setIncludes(0, 
            new String[] {"layout_rpc_disconnect_section", "layout_rpc_logo"},
            new int[] {3, 11},
            new int[] {R.layout.layout_rpc_disconnect_section, R.layout.layout_rpc_logo});
        // The container at slot 1 holds the available-points include, which lands in slot 2 and
        // becomes header.
        sIncludes.setIncludes(1, 
            new String[] {"layout_rpc_available_points_section"},
            new int[] {2},
            new int[] {R.layout.layout_rpc_available_points_section});
        // Plain views fill slots 4 to 10; with slots 0 to 3 and 11 this makes the twelve entries
        // mapBindings returns.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.space_0, 4);
        sViewsWithIds.put(R.id.rpc_is_connected, 5);
        sViewsWithIds.put(R.id.rpc_point_info, 6);
        sViewsWithIds.put(R.id.space_2, 7);
        sViewsWithIds.put(R.id.rpc_point_section_title, 8);
        sViewsWithIds.put(R.id.space_3, 9);
        sViewsWithIds.put(R.id.error_occurred_text_view, 10);
    }
    /**
     * Bits 0x1 and 0x2 come from the includes' field changes, 0x4 from count, 0x8 from limit and
     * 0x10 from a full rebind. The initial -1 lasts only until the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout rpcPointsContainer;

    public LayoutRpcLoggedInViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private LayoutRpcLoggedInViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 2 gives onFieldChange the ids 0 and 1.
        super(bindingComponent, root, 2
            , (LayoutRpcAvailablePointsSectionBinding) bindings[2]
            , (LayoutRpcDisconnectSectionBinding) bindings[3]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (LinearLayout) bindings[1]
            , (TextView) bindings[8]
            , (View) bindings[4]
            , (View) bindings[7]
            , (View) bindings[9]
            , (TextView) bindings[10]
            , (LayoutRpcLogoBinding) bindings[11]
            );
        this.rpcPointsContainer = (LinearLayout) bindings[0];
        this.rpcPointsContainer.setTag(null);
        // Registering the includes as contained bindings routes a rebind requested by an include
        // to this binding instead of letting it run on its own.
        this.setContainedBinding(header);
        this.setContainedBinding(disconnectLayout);
        this.setContainedBinding(logo);
        // The container at slot 1 was found by its layout tag; clearing the tag leaves setTag free
        // for other code.
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the invalidate-all bit, present in both masks 0x14 and 0x18 of
                // executeBindings.
                mDirtyFlags = 0x10L;
        }
        // The includes are invalidated as well, so a full rebind here also rewrites every nested
        // view.
        header.invalidateAll();
        disconnectLayout.invalidateAll();
        logo.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // An include can be pending while this binding's own flags are clear, so each one must be
        // asked.
        if (header.hasPendingBindings()) {
            return true;
        }
        if (disconnectLayout.hasPendingBindings()) {
            return true;
        }
        if (logo.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 35 is count and 36 is limit; other ids return false.
        if (35 == variableId) {
            // A non-Integer value throws ClassCastException here; null is accepted.
            setCount((Integer) variable);
        }
        else if (36 == variableId) {
            setLimit((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCount(Integer Count) {
        this.count = Count;
        synchronized(this) {
            // Example: setCount(3) sets 0x4. On the next pass 0x14 & 0x4 is non-zero, so
            // header.setSelectedIndex(3) runs, and header then shows the formatted value in
            // parentheses in labelFour.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    @Override
    public void setLimit(Integer Limit) {
        this.limit = Limit;
        synchronized(this) {
            // Bit 0x8 matches only the 0x18 mask, so a limit change leaves header's selectedIndex
            // untouched.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 goes to onChangeDisconnectSection as an available-points binding,
                // and 1 goes to onChangePointsSection as a disconnect binding. Any other id
                // returns false.
                return onChangeDisconnectSection((LayoutRpcAvailablePointsSectionBinding) object, fieldId);
            case 1 :
                return onChangePointsSection((LayoutRpcDisconnectSectionBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDisconnectSection(LayoutRpcAvailablePointsSectionBinding DisconnectSection, int fieldId) {
        // Only fieldId 0 counts as a change; returning true makes the binding library schedule a
        // rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePointsSection(LayoutRpcDisconnectSectionBinding pointsSection, int fieldId) {
        // Same rule as the handler above, recorded in bit 0x2 instead.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Integer count = this.count;
        Integer limit = this.limit;
        // 0x14 is the count bit 0x4 plus invalidate-all.
        long countDirty = 0x14L & dirtyFlags;

        // 0x18 is the limit bit 0x8 plus invalidate-all, so limit is pushed only when it or
        // everything changed. The limit (the total available points) is the section's total slot,
        // the count (the time-limited points) its bracketed slot, as the order confirmation passes them.
        if ((dirtyFlags & 0x18L) != 0) {
            this.header.setSelectedPosition(limit);
        }
        if (countDirty != 0) {
            // A null count is forwarded unchanged, and header's own dirty bit makes its next pass
            // redo labelFour.
            this.header.setSelectedIndex(count);
        }

        // The includes are executed after the setters so they pick up the new values in the same
        // pass.
        executeBindingsOn(header);
        executeBindingsOn(disconnectLayout);
        executeBindingsOn(logo);
    }
}
