/*
 * A single-entry enum, so logAction can only report DidAddToCart.
 */
package com.minevel.sdk.aideal

/**
 * User actions logged through AiDeal.logAction.
 */
enum class Action {
    DidAddToCart
}
