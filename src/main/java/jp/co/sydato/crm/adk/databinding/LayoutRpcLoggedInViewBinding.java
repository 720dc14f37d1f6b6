/*
 * Abstract base for the logged-in points layout. It holds ordinary views, three nested bindings
 * for the included available-points, disconnect and logo layouts, and two nullable values, count
 * and limit. The subclass builds every constructor argument from one bindings array and passes
 * them in this order. Because the fields are final, the nested bindings remain the same objects
 * for the life of this binding. count and limit change only through the abstract setters, which
 * the subclass forwards to header.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * A holder for a counter layout with included header and disconnectLayout layouts and nullable count and
 * limit values.
 */
public abstract class LayoutRpcLoggedInViewBinding extends ViewDataBinding {

    /**
     * On each pass where its masks match, the subclass pushes limit into this binding's
     * selectedPosition and count into its selectedIndex.
     */
    public final LayoutRpcAvailablePointsSectionBinding header;
    public final LayoutRpcDisconnectSectionBinding disconnectLayout;
    public final TextView title;
    public final TextView subtitle;
    public final LinearLayout container;
    public final TextView label;
    public final View dividerTop;
    public final View dividerBottom;
    public final View spacer;
    public final TextView errorOccurredTextView;
    public final LayoutRpcLogoBinding logo;

    protected LayoutRpcLoggedInViewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LayoutRpcAvailablePointsSectionBinding header, LayoutRpcDisconnectSectionBinding disconnectLayout, TextView title, TextView subtitle
        , LinearLayout container, TextView label, View dividerTop, View dividerBottom
        , View spacer, TextView errorOccurredTextView, LayoutRpcLogoBinding logo) {
        super(_bindingComponent, _root, _localFieldCount);
        this.header = header;
        this.disconnectLayout = disconnectLayout;
        this.title = title;
        this.subtitle = subtitle;
        this.container = container;
        this.label = label;
        this.dividerTop = dividerTop;
        this.dividerBottom = dividerBottom;
        this.spacer = spacer;
        this.errorOccurredTextView = errorOccurredTextView;
        this.logo = logo;
    }

    /**
     * These are boxed types, so null is a valid value that subclasses must handle.
     */
    protected Integer count;
    protected Integer limit;

    public abstract void setCount(Integer count);

    public abstract void setLimit(Integer limit);

}
