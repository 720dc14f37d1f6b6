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
 * Base for the order confirmation screen, holding the activity, the cart, points and order view
 * models, and every view subclasses fill in.
 */
public abstract class OrderConfirmActivityBinding extends ViewDataBinding {

    protected OrderConfirmActivity mActivity;
    protected CartViewModel mCartItem;
    protected RakutenPointViewModel mRakutenItem;
    protected OrderViewModel mOrderItem;

    /**
     * Despite its name this field is a RecyclerView, because it takes the first constructor
     * argument.
     */
    public final RecyclerView textPointBalance;
    public final ImageView imageIcon;
    public final ConstraintLayout container;
    public final Button btnNegativeAction;
    public final Button btnPositiveAction;
    public final ImageView buttonClose;
    public final CheckBox checkBoxHold;
    public final View dividerCoupon;
    public final ImageView arrowRegister;
    public final ImageView imageInfoStation;
    public final ConstraintLayout include;
    /**
     * These three fields and orderDetail hold nested bindings for included layouts rather than
     * plain views.
     */
    public final RegisterFormBinding includeForm;
    public final RpcDisconnectBinding includeSydato;
    public final LayoutOrderConfirmRpcLoggedOutViewBinding includeRpc;
    public final LinearLayout layoutCoupon;
    public final TextView nameVoucher;
    public final TextView pointBalance;
    public final TextView textMenuTitle;
    public final TextView textPaymentSummary;
    public final TextView textTax;
    public final RecyclerView listCart;
    public final RecyclerView listMenu;
    public final LayoutOrderDetailStoreBinding orderDetail;
    public final TextView price;
    public final TextView priceCoupon;
    public final TextView redeemPoint;
    public final TextView remainingPoint;
    public final ConstraintLayout remainingPointLayout;
    public final TextView textCouponCount;
    public final TextView textDateAmount;
    public final TextView textDateTelNumber;
    public final TextView textRemainPoint;
    public final TextView textResultState;
    public final TextView textResultStoreCouponUsageDate;
    public final TextView textResultStoreCouponUsageStoreName;
    public final TextView textResultStoreCouponUsageStoreNames;
    public final TextView textResultUsageStoreNames;
    public final TextView textShowAllCoupon;
    public final TextView textStoreNames;
    public final TextView textUsageHintCoupon;
    public final TextView txtLabelOrderCoupon;

    public abstract void setActivity(OrderConfirmActivity orderConfirmActivity);

    public abstract void setCartItem(CartViewModel cartViewModel);

    public abstract void setOrderItem(OrderViewModel orderViewModel);

    public abstract void setRakutenItem(RakutenPointViewModel rakutenPointViewModel);

    /**
     * Arguments are assigned in exactly the order they are listed, so a subclass must pass each
     * view in this sequence; several share a type, like 22 TextViews and 3 RecyclerViews, so a
     * swap still compiles but puts views in the wrong fields.
     */
    protected OrderConfirmActivityBinding(Object obj, View view, int localFieldCount, RecyclerView recyclerView, ImageView imageView, ConstraintLayout constraintLayout, Button button, Button button2, ImageView imageView2, CheckBox checkBox, View view2, ImageView imageView3, ImageView imageView4, ConstraintLayout constraintLayout2, RegisterFormBinding registerFormBinding, RpcDisconnectBinding rpcDisconnectBinding, LayoutOrderConfirmRpcLoggedOutViewBinding rpcPointSectionBindingBase, LinearLayout linearLayout, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, RecyclerView recyclerView2, RecyclerView recyclerView3, LayoutOrderDetailStoreBinding orderDetailBinding, TextView textView6, TextView textView7, TextView textView8, TextView textView9, ConstraintLayout constraintLayout3, TextView textView10, TextView textView11, TextView textView12, TextView textView13, TextView textView14, TextView textView15, TextView textView16, TextView textView17, TextView textView18, TextView textView19, TextView textView20, TextView textView21, TextView textView22) {
        super(obj, view, localFieldCount);
        this.textPointBalance = recyclerView;
        this.imageIcon = imageView;
        this.container = constraintLayout;
        this.btnNegativeAction = button;
        this.btnPositiveAction = button2;
        this.buttonClose = imageView2;
        this.checkBoxHold = checkBox;
        // dividerCoupon is typed as a plain View, so any view class may be passed here.
        this.dividerCoupon = view2;
        this.arrowRegister = imageView3;
        this.imageInfoStation = imageView4;
        // The include field is the ConstraintLayout argument, while includeForm, includeSydato
        // and includeRpc are the nested bindings passed after it.
        this.include = constraintLayout2;
        this.includeForm = registerFormBinding;
        this.includeSydato = rpcDisconnectBinding;
        this.includeRpc = rpcPointSectionBindingBase;
        this.layoutCoupon = linearLayout;
        this.nameVoucher = textView;
        this.pointBalance = textView2;
        this.textMenuTitle = textView3;
        this.textPaymentSummary = textView4;
        this.textTax = textView5;
        // listCart and listMenu are the second and third RecyclerView arguments; the first went to
        // textPointBalance.
        this.listCart = recyclerView2;
        this.listMenu = recyclerView3;
        this.orderDetail = orderDetailBinding;
        this.price = textView6;
        this.priceCoupon = textView7;
        this.redeemPoint = textView8;
        this.remainingPoint = textView9;
        // remainingPointLayout takes the third ConstraintLayout argument, after container and
        // include.
        this.remainingPointLayout = constraintLayout3;
        this.textCouponCount = textView10;
        this.textDateAmount = textView11;
        this.textDateTelNumber = textView12;
        this.textRemainPoint = textView13;
        this.textResultState = textView14;
        this.textResultStoreCouponUsageDate = textView15;
        this.textResultStoreCouponUsageStoreName = textView16;
        this.textResultStoreCouponUsageStoreNames = textView17;
        this.textResultUsageStoreNames = textView18;
        this.textShowAllCoupon = textView19;
        this.textStoreNames = textView20;
        this.textUsageHintCoupon = textView21;
        this.txtLabelOrderCoupon = textView22;
    }
}
