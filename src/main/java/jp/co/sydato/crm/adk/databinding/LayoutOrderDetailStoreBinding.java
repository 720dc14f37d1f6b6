/*
 * Declares the views of the order detail header, among them the store texts, an icon, a fragment
 * container and the status texts, along with the three variables that fill them: an order, a
 * Boolean flag and a label. The variables are protected fields, read through public getters and
 * written through abstract setters. A caller therefore changes them only through the subclass,
 * which also schedules the rebind.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import jp.co.sydato.crm.adk.data.service.Order;

/**
 * Base class for the order detail layout, with an order, a flag and a label as variables.
 */
public abstract class LayoutOrderDetailStoreBinding extends ViewDataBinding {

    @NonNull
    public final View separator;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final FragmentContainerView fragmentContainer;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView orderTypeText;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final TextView detailText;
    @NonNull
    public final TextView statusText;
        /**
         * Held here so that getOrder, getFlag and getLabel work for any subclass. Each stays null
         * until its setter runs.
         */
        protected Order mOrder;

        protected Boolean mFlag;

        protected String mLabel;

    /**
     * The parameter order must match the subclass's mapped-view order, as each view is assigned by
     * position.
     */
    protected LayoutOrderDetailStoreBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View separator
        , ImageView icon
        , FragmentContainerView fragmentContainer
        , TextView titleText
        , TextView subtitleText
        , TextView orderTypeText
        , LinearLayout container
        , TextView detailText
        , TextView statusText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.separator = separator;
        this.icon = icon;
        // The subclass only toggles the visibility of fragmentContainer and never touches its
        // content.
        this.fragmentContainer = fragmentContainer;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.orderTypeText = orderTypeText;
        this.container = container;
        this.detailText = detailText;
        this.statusText = statusText;
    }
    /**
     * All three setters accept null; subclasses decide what a null order, flag or label shows.
     */
    public abstract void setOrder(@Nullable Order Order);
    public abstract void setFlag(@Nullable Boolean Flag);
    public abstract void setLabel(@Nullable String Label);

    /**
     * These getters only return the stored fields and do not force a pending pass.
     */
    public Order getOrder() {
        return mOrder;
    }

    public Boolean getFlag() {
        return mFlag;
    }

    public String getLabel() {
        return mLabel;
    }
}
