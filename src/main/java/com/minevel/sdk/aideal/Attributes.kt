package com.minevel.sdk.aideal

/**
 * pageTypes is never null when built through Builder, because the builder starts with an empty
 * list; only the other three fields stay null unless set.
 */
data class Attributes (
    val pageTypes: ArrayList<PageType>?,
    val loggedIn: Boolean?,
    val itemPrice: Float?,
    val cartPrice: Float?
) {
    class Builder {
        /**
         * build() hands this same list to Attributes, so page types added after build() also show
         * up in the built object.
         */
        private var pageTypes = ArrayList<PageType>()
        private var loggedIn: Boolean? = null
        private var itemPrice: Float? = null
        private var cartPrice: Float? = null

        /** Add a list of page types */
        fun pageTypes(types: java.util.ArrayList<PageType>) =
            also { pageTypes.addAll(types) }

        /** Add a page type */
        fun pageType(type: PageType) =
            also { pageTypes.add(type) }

        /** Whether the user is logged in */
        fun loggedIn(isLogIn: Boolean?) =
            also { loggedIn = isLogIn }

        /** Item price */
        fun itemPrice(price: Float?) =
            also { itemPrice = price }

        /** Cart price */
        fun cartPrice(price: Float?) =
            also { cartPrice = price }

        /** Build `Attributes` object from builder */
        fun build() =
            Attributes( pageTypes, loggedIn, itemPrice, cartPrice )
    }
}
