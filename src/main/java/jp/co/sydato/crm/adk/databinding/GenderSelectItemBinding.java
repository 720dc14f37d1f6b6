/*
 * Declares the gender item binding: the label view plus the gender and ProfileViewModel variables.
 * Getters live here, while the setters, which also record dirty state and request a rebind, are
 * left to the subclass.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.converter.Gender;
import jp.co.sydato.crm.adk.ui.guidepage.ProfileViewModel;

/**
 * Base for the gender item layout; subclasses bind the gender and the profile view model into
 * label.
 */
public abstract class GenderSelectItemBinding extends ViewDataBinding {

    protected ProfileViewModel viewModel;
    protected Gender gender;
    @NonNull
    public final TextView label;

    /**
     * bindNum is the local observable field count and goes straight to ViewDataBinding.
     */
    protected GenderSelectItemBinding(Object bindingComponent, View root, int bindNum, TextView textView) {
        super(bindingComponent, root, bindNum);
        this.label = textView;
    }

    /**
     * Both getters return null until the matching setter has run.
     */
    @Nullable
    public Gender getGender() {
        return gender;
    }

    @Nullable
    public ProfileViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setGender(@Nullable Gender gender);

    public abstract void setViewModel(@Nullable ProfileViewModel viewModel);
}
