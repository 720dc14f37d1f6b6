package com.minevel.sdk.aideal

import java.util.Locale

/**
 * Two page types are equal when they have the same class and the same string value, so CUSTOM("a")
 * equals CUSTOM("a") but CUSTOM("top") is not TOP.
 */
sealed class PageType {
    /* Default page types */
    object TOP: PageType()
    object LOGIN: PageType()
    class CUSTOM(val type: String): PageType()
    object REGISTRATION: PageType()
    object REGISTRATION_FORM: PageType()
    object CATEGORY: PageType()
    object ITEM_GROUP: PageType()
    object DETAIL_SEARCH: PageType()
    object SEARCH: PageType()
    object ITEM: PageType()
    object CART_FORM: PageType()
    object CART: PageType()
    object CONVERSION: PageType()
    object MYPAGE: PageType()

    override fun equals(other: Any?): Boolean {
        if (this === other) { return true }
        if (javaClass != other?.javaClass) { return false }
        return this.toString() == other.toString()
    }

    override fun hashCode(): Int {
        return toString().hashCode()
    }

    /**
     * Get string value of page type
     */
    override fun toString(): String {
        // Locale.US keeps the lowercasing independent of the device locale, so LOGIN always gives
        // "login", as in the Turkish locale it would otherwise get a dotless i. Example:
        // ITEM_GROUP becomes "item_group".
        return when (this) {
            is CUSTOM -> this.type
            // For other pages, using name in lowercase.
            else -> this.javaClass.simpleName.lowercase(Locale.US)
        }
    }

    companion object {
        /**
         * Get `PageType` object from string
         */
        fun fromString(typeString: String): PageType {
            // The match is exact and case-sensitive: "cart" gives CART, but "Cart" gives
            // CUSTOM("Cart"). CUSTOM has no object instance, so mapNotNull drops it and it is only
            // reached through the fallback.
            return PageType::class.sealedSubclasses.mapNotNull {
                if (it.objectInstance.toString() == typeString) {
                    // Get `PageType` instance in sealed class (or default page type).
                    return@mapNotNull it.objectInstance
                }
                null
            }.firstOrNull() ?: CUSTOM(typeString)
        }
    }
}
