/*
 * Lets a subclass hand its binding component, root and local field count straight to
 * ViewDataBinding, and adds no fields or behavior.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base for the frame layout binding, adding nothing to ViewDataBinding.
 */
public abstract class DialogNoticeBinding
extends ViewDataBinding {
    protected DialogNoticeBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
