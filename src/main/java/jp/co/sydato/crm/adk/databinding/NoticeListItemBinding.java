/*
 * Abstract binding for a speech-bubble row that exposes a triangle image and two text views,
 * stored from the subclass's slot array. It declares no variables, so callers set the views'
 * content directly.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
* ポイントセクションの吹き出し
*/
public abstract class NoticeListItemBinding extends ViewDataBinding {

        /**
         * Holds the triangle image and the two texts of the speech bubble; nothing is bound by
         * expression.
         */
        protected NoticeListItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView imgTriangle
        , TextView tvAlignHelper
        , TextView tvBody
    ) {
        // The subclass passes 0 here because it watches no observables.
        super(_bindingComponent, _root, _localFieldCount);
        this.imgTriangle = imgTriangle;
        this.tvAlignHelper = tvAlignHelper;
        this.tvBody = tvBody;
    }

        // △部分
        public final ImageView imgTriangle;
        /**
         * Kept as a field for code that looks it up; it takes no bound value.
         */
        public final TextView tvAlignHelper;
        // 吹き出し部分
        public final TextView tvBody;
}
