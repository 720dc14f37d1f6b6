/*
 * Abstract base for one exchange item row binding: the constructor stores the five row views in
 * public final fields, and the subclass keeps the bound item in the protected field.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.ExchangeItem;

/**
 * Views of one exchange item row; the bound item is kept in exchangeItem.
 */
public abstract class BenefitItemBinding extends ViewDataBinding {

        /**
         * Passed last to the constructor but declared first; it has only an id and receives no
         * bound value.
         */
        public final android.widget.TextView exchangeBtn;

        protected BenefitItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView costText
        , ImageView image
        , TextView nameText
        , TextView namedescriptionText
        , android.widget.TextView exchangeBtn
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.exchangeBtn = exchangeBtn;
        this.costText = costText;
        this.image = image;
        this.nameText = nameText;
        this.namedescriptionText = namedescriptionText;
    }

        // ビーンズの数
        public final TextView costText;
        // 特典のイメージ
        public final ImageView image;
        /**
         * Declared after the constructor but still assigned exactly once there, since these fields
         * are final.
         */
        public final TextView nameText;
        public final TextView namedescriptionText;
    /**
     * Assigned by the subclass setter; null until a row is bound.
     */
    protected ExchangeItem exchangeItem;
}
