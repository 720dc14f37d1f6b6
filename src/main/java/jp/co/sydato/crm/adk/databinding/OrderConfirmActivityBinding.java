/*
 * Declares the view-holding contract for an order confirmation screen as an abstract
 * ViewDataBinding subclass. The constructor takes the root view and one reference per child view
 * or nested section binding, and stores each in a public final field that screen code can read
 * directly. Four protected variables hold an activity, a cart model, an order model and a points
 * model. Abstract setters leave storing those variables to a concrete subclass, and the matching
 * getters read them back.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.sydato.crm.adk.ui.cart.CartViewModel;
import jp.co.sydato.crm.adk.ui.order.OrderConfirmActivity;
import jp.co.sydato.crm.adk.ui.order.OrderViewModel;
import jp.co.sydato.crm.adk.ui.rakuten.RakutenPointViewModel;

/**
 * Cannot be instantiated directly, because the four setters are abstract. Any concrete subclass
 * must implement them and call the protected constructor with every view reference.
 */
public abstract class OrderConfirmActivityBinding extends ViewDataBinding {

    /**
     * Nothing in this class assigns these four variables. They stay null until a subclass setter
     * stores a value, so each getter below returns null before that.
     */
    protected OrderConfirmActivity mActivity;
    protected CartViewModel mCartItem;
    protected RakutenPointViewModel mRakutenItem;
    protected OrderViewModel mOrderItem;

    /**
     * Each view field is final and assigned exactly once, in the constructor. Whatever object is
     * passed there, including null, is what callers see for the binding's lifetime.
     */
    public final RecyclerView couponList;
    public final ImageView chargeButton;
    public final ConstraintLayout btnAddMenu;
    public final Button btnCharge;
    public final Button confirmButton;
    public final ImageView btnToggleCoupons;
    public final CheckBox termsCheckBox;
    public final View divider;
    public final ImageView imageView4;
    public final ImageView ivCard;
    public final ConstraintLayout pointsLayout;
    /**
     * These three fields and storeSection hold nested binding objects rather than plain views.
     * Their own child views are reached through those objects.
     */
    public final LayoutRpcAvailablePointsSectionBinding pointsSection;
    public final LayoutRpcDisconnectSectionBinding disconnectSection;
    public final LayoutOrderConfirmRpcLoggedOutViewBinding loggedOutSection;
    public final LinearLayout rpcReward;
    public final TextView rpcRewardLabel;
    public final TextView couponCountText;
    public final TextView rpcRewardValueSuffix;
    public final TextView rpcUseRakutenPointsLabel;
    /**
     * Stored and exposed like the other TextView fields, with no extra handling here.
     */
    public final TextView mboundView11;
    public final RecyclerView cartList;
    public final RecyclerView accessoryList;
    public final LayoutOrderDetailStoreBinding storeSection;
    public final TextView textView3;
    public final TextView textView13;
    public final TextView textView14;
    public final TextView textView4;
    public final ConstraintLayout toolbar;
    public final TextView tvShippingFee;
    public final TextView tvAgreement;
    public final TextView tvBalance;
    public final TextView tvBalancePrefix;
    public final TextView tvCardTag;
    public final TextView tvSubtotal;
    public final TextView tvTax;
    public final TextView tvTaxIncluded;
    public final TextView tvTerms;
    public final TextView tvTitle;
    public final TextView tvTotal;
    public final TextView tvTotalLabel;
    public final TextView txtSelected;

    /**
     * Declared abstract, so the way the activity is stored and any refresh it triggers are defined
     * only by the implementing subclass.
     */
    public abstract void setActivity(OrderConfirmActivity orderConfirmActivity);

    public abstract void setCartItem(CartViewModel cartViewModel);

    public abstract void setOrderItem(OrderViewModel orderViewModel);

    /**
     * Pairs with getRakutenItem, which reads mRakutenItem. That read returns the new value only if
     * the subclass setter writes to that field.
     */
    public abstract void setRakutenItem(RakutenPointViewModel rakutenPointViewModel);

    /**
     * Parameter order must match the order the caller supplies the views in. Many arguments share
     * a type such as TextView, so swapping two of them still compiles but binds the wrong view to
     * a field.
     */
    protected OrderConfirmActivityBinding(Object obj, View view, int localFieldCount, RecyclerView couponList, ImageView chargeButton, ConstraintLayout btnAddMenu, Button btnCharge, Button confirmButton, ImageView btnToggleCoupons, CheckBox termsCheckBox, View divider, ImageView imageView4, ImageView ivCard, ConstraintLayout pointsLayout, LayoutRpcAvailablePointsSectionBinding pointsSection, LayoutRpcDisconnectSectionBinding disconnectSection, LayoutOrderConfirmRpcLoggedOutViewBinding loggedOutSection, LinearLayout rpcReward, TextView rpcRewardLabel, TextView couponCountText, TextView rpcRewardValueSuffix, TextView rpcUseRakutenPointsLabel, TextView mboundView11, RecyclerView cartList, RecyclerView accessoryList, LayoutOrderDetailStoreBinding storeSection, TextView textView3, TextView textView13, TextView textView14, TextView textView4, ConstraintLayout toolbar, TextView tvShippingFee, TextView tvAgreement, TextView tvBalance, TextView tvBalancePrefix, TextView tvCardTag, TextView tvSubtotal, TextView tvTax, TextView tvTaxIncluded, TextView tvTerms, TextView tvTitle, TextView tvTotal, TextView tvTotalLabel, TextView txtSelected) {
        // Java requires the super call first. It forwards obj, the root view and localFieldCount
        // unchanged to ViewDataBinding, and this class does not use them itself.
        super(obj, view, localFieldCount);
        this.couponList = couponList;
        this.chargeButton = chargeButton;
        this.btnAddMenu = btnAddMenu;
        this.btnCharge = btnCharge;
        this.confirmButton = confirmButton;
        this.btnToggleCoupons = btnToggleCoupons;
        this.termsCheckBox = termsCheckBox;
        this.divider = divider;
        this.imageView4 = imageView4;
        this.ivCard = ivCard;
        this.pointsLayout = pointsLayout;
        this.pointsSection = pointsSection;
        this.disconnectSection = disconnectSection;
        this.loggedOutSection = loggedOutSection;
        this.rpcReward = rpcReward;
        this.rpcRewardLabel = rpcRewardLabel;
        this.couponCountText = couponCountText;
        this.rpcRewardValueSuffix = rpcRewardValueSuffix;
        this.rpcUseRakutenPointsLabel = rpcUseRakutenPointsLabel;
        this.mboundView11 = mboundView11;
        this.cartList = cartList;
        this.accessoryList = accessoryList;
        this.storeSection = storeSection;
        this.textView3 = textView3;
        this.textView13 = textView13;
        this.textView14 = textView14;
        this.textView4 = textView4;
        this.toolbar = toolbar;
        this.tvShippingFee = tvShippingFee;
        this.tvAgreement = tvAgreement;
        this.tvBalance = tvBalance;
        this.tvBalancePrefix = tvBalancePrefix;
        this.tvCardTag = tvCardTag;
        this.tvSubtotal = tvSubtotal;
        this.tvTax = tvTax;
        this.tvTaxIncluded = tvTaxIncluded;
        this.tvTerms = tvTerms;
        this.tvTitle = tvTitle;
        this.tvTotal = tvTotal;
        this.tvTotalLabel = tvTotalLabel;
        this.txtSelected = txtSelected;
    }

    /**
     * Returns the field as it stands, with no null check or lazy creation. The same holds for the
     * three getters that follow.
     */
    public OrderConfirmActivity getActivity() {
        return mActivity;
    }

    public CartViewModel getCartItem() {
        return mCartItem;
    }

    public OrderViewModel getOrderItem() {
        return mOrderItem;
    }

    /**
     * Reads mRakutenItem, the field that setRakutenItem is expected to fill. Callers should handle
     * null if they read it before any setter has run.
     */
    public RakutenPointViewModel getRakutenItem() {
        return mRakutenItem;
    }
}
