/*
 * Keeps downloaded files in one folder under the app's external or internal cache directory and
 * bounds their total byte size with an LRU map keyed by file name. The map is filled lazily: each
 * getFile call first runs buildDiskCache, which on the first call, or after a failed trim sets
 * rebuild, registers the files already on disk oldest-first and deletes empty ones. Files enter
 * only through putFile, which accepts them only if they are non-empty, within maxEntrySize and
 * directly inside the cache folder. When the LRU evicts or removes an entry, FileLruCache deletes
 * that file from disk.
 */
package com.minevel.internal.util

import android.content.Context
import android.os.Environment
import androidx.collection.LruCache
import com.minevel.common.MinevelLogger
import java.io.File

internal class DiskCache {

    /**
     * Bytes, because FileLruCache.sizeOf returns file length: 100 * 1024 * 1024 = 104,857,600.
     */
    private var maxCacheSize: Int = 100 * 1024 * 1024 // 100 MB
    /**
     * A larger file is refused by putFile and stays on disk untracked.
     */
    private var maxEntrySize: Int = 100 * 1024 * 1024 // 100 MB
    /**
     * Replaced rather than cleared on rebuild, so the old map's entries are dropped without
     * entryRemoved deleting their files.
     */
    private var lruCache = FileLruCache(maxCacheSize)
    /**
     * Set by FileLruCache.trimToSize when a trim of the active map throws.
     */
    private var rebuild = false
    /**
     * Set only after a scan finishes without throwing, so a failed scan is retried on the next
     * getFile.
     */
    private var built = false

    /**
     * Turns url into its hashed file name via getFileForUrl and looks that name up.
     */
    @Synchronized fun getCachedFile(context: Context, url: String): File? {
        return getFile(context = context, cacheKey = getFileForUrl(context, url).name)
    }

    /**
     * Called only from getFile, which already holds the instance lock.
     */
    private fun buildDiskCache(context: Context) {
        if (rebuild) {
            MinevelLogger.Loggers.d("re-build disk cache")
            rebuild = false
            built = false
            lruCache = FileLruCache(maxCacheSize)
        }

        if (built) return

        try {
            MinevelLogger.Loggers.d("start building disk cache")
            // Oldest files first, so the most recently used ones end up at the top of the LRU
            getCacheFolder(context).listFiles()?.filter { !it.name.endsWith(".tmp") }?.sortedBy { it.lastModified() }?.forEach { file ->
                if (file.exists() && file.length() > 0) {
                    // Files are put oldest first, so each put makes its file the most recent and
                    // the newest file ends up least likely to be evicted. If the total passes
                    // maxCacheSize, put trims the oldest entries and deletes their files.
                    putFile(context, file)
                } else {
                    // Zero-length files are deleted instead of indexed.
                    if (file.exists()) {
                        if (file.delete()) {
                            MinevelLogger.Loggers.d("delete invalid disk cache: %s", file)
                        } else {
                            MinevelLogger.Loggers.d("delete invalid disk cache failed: %s", file)
                        }
                    }
                }
            }
            // Not reached on an exception; entries added before it stay in the map.
            built = true
            MinevelLogger.Loggers.d("finish building disk cache")
        } catch (t: Throwable) {
            MinevelLogger.Loggers.d(t, "build disk cache failed")
        }
    }

    /**
     * Checks run in order: existence, size limit, zero length, then parent folder, compared by
     * path through File.equals.
     */
    @Synchronized fun putFile(context: Context, file: File) {
        try {
            if (file.exists()) {
                val fileSize = file.length()
                if (fileSize > maxEntrySize) {
                    MinevelLogger.Loggers.d("add disk cache but size too large: %d/%d, %s", fileSize, maxEntrySize, file)
                } else if (fileSize == 0L) {
                    MinevelLogger.Loggers.d("add disk cache but invalid: %d, %s", fileSize, file)
                } else if (file.parentFile != getCacheFolder(context)) {
                    MinevelLogger.Loggers.d("add disk cache but invalid folder: %d, %s", fileSize, file)
                } else {
                    MinevelLogger.Loggers.d("add disk cache: %d, %s", fileSize, file)
                    // Reusing an existing name replaces the entry; entryRemoved sees the same path
                    // and keeps the file.
                    lruCache.put(file.name, file)
                }
            } else {
                MinevelLogger.Loggers.d("add disk cache but file not existed: %s", file)
            }
        } catch (t: Throwable) {
            MinevelLogger.Loggers.d(t, "add disk cache failed: %s", file)
        }
    }

    /**
     * The name is url.hashCode() in decimal and may be negative, such as "-12345"; urls with equal
     * hash codes map to the same file.
     */
    @Synchronized fun getFileForUrl(context: Context, url: String): File {
        return File(getCacheFolder(context), url.hashCode().toString())
    }

    @Synchronized fun getCacheFolder(context: Context): File {
        // Uses the external cache dir when storage is mounted or non-removable and that dir
        // exists, otherwise the internal cacheDir.
        val dir = if ((Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) && context.externalCacheDir != null) {
            context.externalCacheDir!!.path
        } else {
            context.cacheDir.path
        }
        val file = File("$dir${File.separator}minevel_disk_cache")
        // A failed mkdirs is only logged; the path is returned anyway.
        if (!file.exists()) {
            if (file.mkdirs()) {
                MinevelLogger.Loggers.d("create disk cache folder: %s", file)
                return file
            } else {
                MinevelLogger.Loggers.d("create disk cache folder failed: %s", file)
            }
        }
        return file
    }

    @Synchronized fun getFile(context: Context, cacheKey: String): File? {
        buildDiskCache(context)

        try {
            val file = lruCache.get(cacheKey)
            // LruCache.get also marks the entry most recent; setLastModified keeps the on-disk
            // order in step, so a rebuild sorts this file as newest.
            if (file != null && file.exists() && file.length() != 0L) {
                file.setLastModified(System.currentTimeMillis())
                return file
            } else {
                // Removing a missing or empty entry makes entryRemoved try to delete its file; an
                // absent key is a no-op.
                lruCache.remove(cacheKey)
            }
        } catch (t: Throwable) {
            MinevelLogger.Loggers.d(t, "get disk cache failed: %s", cacheKey)
        }
        return null
    }

    /**
     * Inner so that trimToSize can compare itself with the current lruCache and set rebuild.
     */
    private inner class FileLruCache(size: Int) : LruCache<String, File>(size) {
        /**
         * A file that no longer exists counts as 0 bytes.
         */
        override fun sizeOf(key: String, value: File): Int {
            return if (value.exists()) {
                value.length().toInt()
            } else {
                0
            }
        }

        /**
         * newValue is null for eviction and remove, so the paths differ and the file is deleted.
         */
        override fun entryRemoved(evicted: Boolean, key: String, oldValue: File, newValue: File?) {
            if (oldValue.path == newValue?.path) {
                MinevelLogger.Loggers.d("update disk cache: %b, %s", evicted, oldValue)
            } else {
                if (oldValue.delete()) {
                    MinevelLogger.Loggers.d("remove disk cache (delete): %b, %s", evicted, oldValue)
                } else {
                    MinevelLogger.Loggers.d("remove disk cache (delete) failed: %b, %s", evicted, oldValue)
                }
            }
        }

        /**
         * LruCache throws IllegalStateException when its size bookkeeping becomes inconsistent,
         * for example if a file's length changed after it was added.
         */
        override fun trimToSize(maxSize: Int) {
            try {
                super.trimToSize(maxSize)
            } catch (t: Throwable) {
                // A broken active cache is rebuilt from disk on the next lookup
                if (this == lruCache) {
                    // An older, replaced instance fails without triggering another rebuild.
                    MinevelLogger.Loggers.d(t, "trim to size failed (rebuild)")
                    rebuild = true
                } else {
                    MinevelLogger.Loggers.d(t, "trim to size failed")
                }
            }
        }
    }
}
