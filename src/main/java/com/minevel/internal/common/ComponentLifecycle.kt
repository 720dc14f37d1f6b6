/*
 * Both hooks take no arguments and return nothing, so each component reaches whatever state it
 * needs on its own.
 */
package com.minevel.internal.common

/**
 * Hooks a component (AIQUA, RMN, AiDeal) gives MinevelManager. onStart sends what the component
 * holds (MinevelManager.flush, the path of Minevel.flush); onStop drops the component's cached
 * state (MinevelManager.renewMinevelId, the path of Minevel.renewMinevelId).
 */
interface ComponentLifecycle {
    fun onStart()
    fun onStop()
}
