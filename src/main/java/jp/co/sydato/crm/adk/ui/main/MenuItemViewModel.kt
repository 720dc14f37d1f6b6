/*
 * A DialogFragment subclass that carries a mutable row title for menu bindings.
 */
package jp.co.sydato.crm.adk.ui.main

import androidx.fragment.app.DialogFragment

/**
 * A main-menu row as MainMenuItemBinding binds it: the title it shows, and the dialog a tap on the
 * row dismisses.
 */
open class MenuItemViewModel : DialogFragment() {
    var title: String? = null
}
