/*
 * Only two sides exist, so a branch on Direction needs no default case.
 */
package com.minevel.aiqua.sdk.inapp.ui

/**
 * The screen side a badge sits on; its bubble opens toward the other side.
 */
enum class Direction {
    LEFT, RIGHT
}
