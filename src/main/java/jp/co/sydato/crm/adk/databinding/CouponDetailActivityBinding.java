/*
 * Declares the abstract base binding for the coupon detail screen. It holds a public final
 * reference to every named view in the layout, plus the CouponDetailActivity and CouponViewModel
 * that the concrete binding stores through setActivity and setViewModel. The protected constructor
 * takes the views in a fixed order and assigns each to its field, and the subclass passes them
 * from mapBindings slots. getActivity and getViewModel return whatever was last set and are null
 * before that. Other code reaches any of these views through its field rather than looking it up
 * by id.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.coupons.CouponDetailActivity;
import jp.co.sydato.crm.adk.ui.coupons.CouponViewModel;

/**
* クーポン詳細画面Activityのレイアウト
*/
public abstract class CouponDetailActivityBinding extends ViewDataBinding {

    /** Id-only view the coupon screen shows and hides (id linear_coupon_used). */
    public final android.widget.LinearLayout linearCouponUsed;
    /** Id-only view the coupon screen shows and hides (id relative_coupon_period). */
    public final android.widget.RelativeLayout relativeCouponPeriod;
    /** Id-only view the coupon screen shows and hides (id linear_layout_coupon_code_a). */
    public final android.widget.LinearLayout linearLayoutCouponCodeA;
    /** Id-only view the coupon screen shows and hides (id image_coupon_barcode). */
    public final android.widget.ImageView imageCouponBarcode;
    /** Id-only view the coupon screen shows and hides (id linear_layout_coupon_code_b). */
    public final android.widget.LinearLayout linearLayoutCouponCodeB;
    /** Id-only view the coupon screen shows and hides (id relative_eat_in_coupon). */
    public final android.widget.RelativeLayout relativeEatInCoupon;
    /** Id-only view the coupon screen shows and hides (id relative_take_out_coupon). */
    public final android.widget.RelativeLayout relativeTakeOutCoupon;
    /** Id-only view the coupon screen shows and hides (id text_coupon_after_use). */
    public final android.widget.TextView textCouponAfterUse;
    /** Id-only view the coupon screen shows and hides (id text_coupon_code_b). */
    public final android.widget.TextView textCouponCodeB;
    /** Id-only view the coupon screen shows and hides (id perch_layout_shop_order). */
    public final android.widget.LinearLayout perchLayoutShopOrder;

    /**
     * Holds typed references to the coupon detail views; subclasses supply the views in this
     * fixed argument order.
     */
    protected CouponDetailActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView backButton
        , Group barcodeGroup
        , ConstraintLayout layoutBarcode
        , View blank1
        , View btnMobileOrder
        , View btnShopOrder
        , CardView cardCoupon
        , LinearLayout constraintLayout
        , Group countdown
        , TextView textRemainingTime
        , TextView countdownTip
        , TextView descriptionText
        , ImageView imgBarcode
        , ImageView imgCoupon
        , View line
        , TextView mobileOrderLabel
        , TextView tvName
        , TextView shortNumberText
        , Space spaceButton
        , TextView storeUseLabel
        , TextView tipText
        , ConstraintLayout toolbar
        , TextView couponNoText
        , TextView expiredAtText
        , TextView tvTitle
        , TextView usedText
        , android.widget.LinearLayout linearCouponUsed
        , android.widget.RelativeLayout relativeCouponPeriod
        , android.widget.LinearLayout linearLayoutCouponCodeA
        , android.widget.ImageView imageCouponBarcode
        , android.widget.LinearLayout linearLayoutCouponCodeB
        , android.widget.RelativeLayout relativeEatInCoupon
        , android.widget.RelativeLayout relativeTakeOutCoupon
        , android.widget.TextView textCouponAfterUse
        , android.widget.TextView textCouponCodeB
        , android.widget.LinearLayout perchLayoutShopOrder
        ) {
        // The local field count is the number of observable fields the subclass registers through
        // updateRegistration.
        super(_bindingComponent, _root, _localFieldCount);
        // The constructor's parameter order is a contract with the subclass, which passes bindings
        // slots by position. Many neighbouring parameters share a type, such as the TextViews, so
        // a swapped pair would still compile and bind the wrong view.
        this.linearCouponUsed = linearCouponUsed;
        this.relativeCouponPeriod = relativeCouponPeriod;
        this.linearLayoutCouponCodeA = linearLayoutCouponCodeA;
        this.imageCouponBarcode = imageCouponBarcode;
        this.linearLayoutCouponCodeB = linearLayoutCouponCodeB;
        this.relativeEatInCoupon = relativeEatInCoupon;
        this.relativeTakeOutCoupon = relativeTakeOutCoupon;
        this.textCouponAfterUse = textCouponAfterUse;
        this.textCouponCodeB = textCouponCodeB;
        this.perchLayoutShopOrder = perchLayoutShopOrder;
        // Every field is final, so each must be assigned exactly once here; this second group sets
        // the fields declared below the constructor.
        this.backButton = backButton;
        this.barcodeGroup = barcodeGroup;
        this.layoutBarcode = layoutBarcode;
        this.blank1 = blank1;
        this.btnMobileOrder = btnMobileOrder;
        this.btnShopOrder = btnShopOrder;
        this.cardCoupon = cardCoupon;
        this.constraintLayout = constraintLayout;
        this.countdown = countdown;
        this.textRemainingTime = textRemainingTime;
        this.countdownTip = countdownTip;
        this.descriptionText = descriptionText;
        this.imgBarcode = imgBarcode;
        this.imgCoupon = imgCoupon;
        this.line = line;
        this.mobileOrderLabel = mobileOrderLabel;
        this.tvName = tvName;
        this.shortNumberText = shortNumberText;
        this.spaceButton = spaceButton;
        this.storeUseLabel = storeUseLabel;
        this.tipText = tipText;
        this.toolbar = toolbar;
        this.couponNoText = couponNoText;
        this.expiredAtText = expiredAtText;
        this.tvTitle = tvTitle;
        this.usedText = usedText;
    }

        // 戻るボタン
        public final ImageView backButton;
        // バーコードのグループ
        public final Group barcodeGroup;
        // バーコードのレイアウト
        public final ConstraintLayout layoutBarcode;
        /**
         * No binding expression uses these views; they are kept only so code can reach them by
         * field.
         */
        public final View blank1;
        // スマホで注文
        public final View btnMobileOrder;
        // 店舗で使う
        public final View btnShopOrder;
        /**
         * These five views come from id-only slots in the concrete binding (23, 14, 22, 19 and
         * 20), so no binding expression writes them and any change to them goes through these
         * fields.
         */
        public final CardView cardCoupon;
        /**
         * Typed as LinearLayout. The subclass casts bindings[14] to this type, so the layout must
         * put a LinearLayout at that id or construction throws ClassCastException.
         */
        public final LinearLayout constraintLayout;
        /**
         * A ConstraintLayout Group, so a visibility set on it applies to every view it references.
         */
        public final Group countdown;
        public final TextView textRemainingTime;
        public final TextView countdownTip;
        // 説明文
        public final TextView descriptionText;
        // クーポンバーコード画像
        public final ImageView imgBarcode;
        // クーポンイメージ
        public final ImageView imgCoupon;
        // 区切り線
        public final View line;
        // ラベル
        public final TextView mobileOrderLabel;
        // クーポン名
        public final TextView tvName;
        // 展示用クーポン番号
        public final TextView shortNumberText;
        // Space
        public final Space spaceButton;
        // ラベル
        public final TextView storeUseLabel;
        /**
         * Filled from the tipTextView id (slot 16), so the field name and the id differ.
         */
        public final TextView tipText;
        /**
         * Holds the toolbar layout; the title view sits inside it.
         */
        public final ConstraintLayout toolbar;
        // クーポン番号
        public final TextView couponNoText;
        // 有効期限
        public final TextView expiredAtText;
        /**
         * Filled from the tvTitle id (slot 13); no binding expression sets its text.
         */
        public final TextView tvTitle;
        // クーポンが消費されたことを示すテキスト
        public final TextView usedText;
    /**
     * Subclasses store the activity and flag a rebind; click handlers read it when they fire.
     */
    public abstract void setActivity(CouponDetailActivity Activity);
    /**
     * Subclasses store the view model and set its dirty bit; the concrete binding then rereads the
     * selected coupon and the short number from it.
     */
    public abstract void setViewModel(CouponViewModel ViewModel);
    /**
     * Set only through the abstract setters; read by executeBindings and the click handler.
     */
    protected CouponDetailActivity activity;
    /**
     * Null until setViewModel. While it is null, the concrete binding writes null to the coupon
     * name, number, description and short number.
     */
    protected CouponViewModel viewModel;

    /**
     * Returns the last activity stored by setActivity, or null before it is called.
     */
    @androidx.annotation.Nullable
    public CouponDetailActivity getActivity() {
        return activity;
    }

    /**
     * Returns the last view model stored by setViewModel, or null before it is called.
     */
    @androidx.annotation.Nullable
    public CouponViewModel getViewModel() {
        return viewModel;
    }
}
