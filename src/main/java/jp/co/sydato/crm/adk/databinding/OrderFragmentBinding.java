/*
 * Declares the abstract binding for a layout that holds one RecyclerView and no variables. A
 * subclass maps the views and passes the list in, and this base class keeps it in a public final
 * field and passes the local field count on to ViewDataBinding.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base binding for a layout that holds a single RecyclerView with no variables.
 */
public abstract class OrderFragmentBinding extends ViewDataBinding
{
    /**
     * Set once in the constructor from whatever view the subclass passes in.
     */
    @NonNull
    public final RecyclerView recyclerView;

    protected OrderFragmentBinding(final  Object bindingComponent,
                                      final  View root,
                                      final int localFieldCount,
                                      final  RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
    }

}
