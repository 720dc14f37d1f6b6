/*
 * Enumerates two order locations, BRING_OUT and IN_SHOP, with no further state or behavior.
 */
package jp.co.sydato.crm.adk.ui.order

enum class OrderLocation {
    BRING_OUT,
    IN_SHOP
}
