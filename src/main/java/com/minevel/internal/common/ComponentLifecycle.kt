package com.minevel.internal.common

/**
 * Hooks a component (AIQUA, RMN, AiDeal) gives MinevelManager. onStart sends what the component
 * holds (MinevelManager.pause, the path of Minevel.flush); onStop drops the component's cached
 * state (MinevelManager.resume, the path of Minevel.renewMinevelId).
 */
interface ComponentLifecycle {
    fun onStart()
    fun onStop()
}
