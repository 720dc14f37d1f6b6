/*
 * Exposes a single entry point, initialize, which needs only a context and reaches ImageLoader's
 * disk cache through getOrCreateDiskCache; the folder it returns is not kept.
 */
package com.minevel.aiqua.sdk

import android.content.Context
import com.minevel.internal.util.ImageLoader

/**
 * The disk cache of the resources campaigns download (images, GIFs): ImageLoader's, whose folder
 * is made ready at start.
 */
internal object ResourceCache {
    @JvmStatic
    fun initialize(context: Context) {
        ImageLoader.getOrCreateDiskCache().getCacheFolder(context)
    }
}
