/*
 * Declares a two-value enum, MOBILE and SHOP, with no other members.
 */
package jp.co.sydato.crm.adk.ui.order

enum class OrderChannel {
    MOBILE, SHOP;
}
