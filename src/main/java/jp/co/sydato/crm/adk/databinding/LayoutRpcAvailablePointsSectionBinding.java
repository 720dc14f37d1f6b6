/*
 * Abstract base holding the twelve views of the available-points section and three nullable values
 * that drive them. The subclass casts each view out of its bindings array and passes it
 * positionally, so this parameter order must match those casts exactly. The values change only
 * through the three abstract setters. Each implementation records the value and a dirty bit, and
 * its next pass writes labelTwo, labelFour and the visibility of genderGroup from them.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Base binding for a register form row: text input, radio group and labels, driven by an enabled
 * state and two boxed index values.
 */
public abstract class LayoutRpcAvailablePointsSectionBinding extends ViewDataBinding {

    public final TextInputLayout emailLayout;
    public final TextView titleText;
    public final TextInputEditText inputText;
    public final TextView labelOne;
    public final TextView labelTwo;
    /**
     * The subclass hides this group (GONE) when isEnabled is true and shows it when isEnabled is
     * false or null.
     */
    public final RadioGroup genderGroup;
    public final TextView labelThree;
    public final TextView labelFour;
    public final RadioButton radioButtonFirst;
    public final RadioButton radioButtonSecond;
    public final RadioButton radioButtonThird;
    public final LinearLayout optionsLayout;
    /**
     * Boxed types allow null, which stands for a value that has not been set yet.
     */
    protected Boolean isEnabled;
    /**
     * The subclass formats this value, wraps it in parentheses and shows it in labelFour; null is
     * handed to the formatter as is.
     */
    protected Integer selectedIndex;
    /**
     * The subclass formats this value into labelTwo, with no parentheses.
     */
    protected Integer selectedPosition;

    protected LayoutRpcAvailablePointsSectionBinding(Object bindingComponent, View root, int localFieldCount,
        TextInputLayout emailLayout, TextView titleText, TextInputEditText inputText, TextView labelOne,
        TextView labelTwo, RadioGroup genderGroup, TextView labelThree, TextView labelFour,
        RadioButton radioButtonFirst, RadioButton radioButtonSecond, RadioButton radioButtonThird,
        LinearLayout optionsLayout) {
        // The local field count passes through to ViewDataBinding, which uses it to size the
        // observed-field slots.
        super(bindingComponent, root, localFieldCount);
        this.emailLayout = emailLayout;
        this.titleText = titleText;
        this.inputText = inputText;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.genderGroup = genderGroup;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.radioButtonFirst = radioButtonFirst;
        this.radioButtonSecond = radioButtonSecond;
        this.radioButtonThird = radioButtonThird;
        this.optionsLayout = optionsLayout;
    }

    /**
     * Implementations store the flag and schedule a rebind.
     */
    public abstract void setEnabled(Boolean isEnabled);

    public abstract void setSelectedIndex(Integer selectedIndex);

    public abstract void setSelectedPosition(Integer selectedPosition);
}
