/*
 * Holds references to the eight views of one point history list row and to the row's bound data: a
 * history item, its position and a count. A concrete subclass implements setPosition and setCount,
 * and this class exposes the stored values through plain getters. No setter or getter for the
 * history item is declared here.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.bean.point_history.PointHistoryItem;

public abstract class PointHistoryItemBinding extends ViewDataBinding {

    // views
    @NonNull
    public final TextView textDate;
    @NonNull
    public final TextView textPoints;
    @NonNull
    public final CardView cardItem;
    @NonNull
    public final FrameLayout frameIcon;
    @NonNull
    public final ConstraintLayout layoutItem;
    @NonNull
    public final View viewDivider;
    @NonNull
    public final TextView textLabel;
    @NonNull
    public final TextView textValue;
    // variables
    protected PointHistoryItem.HistoryItem mPointItem;
    /**
     * Both ints start at 0 until the subclass setters store values, so the getters return 0 before
     * binding.
     */
    protected int mPosition;
    protected int mCount;

    protected PointHistoryItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView textDate
        , TextView textPoints
        , CardView cardItem
        , FrameLayout frameIcon
        , ConstraintLayout layoutItem
        , View viewDivider
        , TextView textLabel
        , TextView textValue
    ) {
        // The views are passed in rather than looked up here, and kept in final fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.textDate = textDate;
        this.textPoints = textPoints;
        this.cardItem = cardItem;
        this.frameIcon = frameIcon;
        this.layoutItem = layoutItem;
        this.viewDivider = viewDivider;
        this.textLabel = textLabel;
        this.textValue = textValue;
    }

    public abstract void setPosition(int Position);

    public abstract void setCount(int Count);

    public int getCount() {
        return mCount;
    }

    public int getPosition() {
        return mPosition;
    }
}
