/*
 * Downloads a URL into a file in a shared DiskCache and decodes it into a Bitmap, which can be
 * padded to a width/height ratio. downloadFile returns the cached file if one exists. Otherwise it
 * streams the URL into a .tmp file in the cache folder, renames it to the URL's cache name,
 * registers it, and removes the temp file in finally. downloadImage decodes with a growing
 * inSampleSize on OutOfMemoryError. resizeBitmap and padBitmap center the image on a larger
 * transparent canvas and halve the sizes when memory runs out.
 */
package com.minevel.internal.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import com.minevel.common.MinevelLogger
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.URL

internal abstract class ImageLoader {

    companion object {
        /**
         * One instance per process, created on first use, so every caller shares its LRU.
         */
        private var diskCache: DiskCache? = null

        @Synchronized fun getOrCreateDiskCache(): DiskCache {
            if (diskCache == null) {
                diskCache = DiskCache()
            }
            return diskCache!!
        }

        /**
         * No ratio is passed, so the decoded bitmap is returned without padding.
         */
        @JvmStatic @Synchronized fun loadImage(context: Context, url: String): Bitmap? {
            return downloadImage(context, url)
        }

        @JvmStatic @Synchronized fun downloadFile(context: Context, url: String): File? {
            // Declared outside try so the finally block can delete it.
            var tmpFile: File? = null
            try {
                val cachedFile = getOrCreateDiskCache().getCachedFile(context, url)
                if (cachedFile != null) {
                    MinevelLogger.Loggers.d("disk cache existed: %s, %s", cachedFile, url)
                    return cachedFile
                }
                // The .tmp suffix keeps buildDiskCache from indexing partial downloads, and
                // creating it in the cache folder keeps the rename within one directory.
                tmpFile = File.createTempFile("download_", ".tmp", getOrCreateDiskCache().getCacheFolder(context))
                MinevelLogger.Loggers.d("start download file: %s -> %s", url, tmpFile)
                URL(url).openStream().use { input ->
                    FileOutputStream(tmpFile).use { output ->
                        input.copyTo(output)
                    }
                }
                val cacheFile = getOrCreateDiskCache().getFileForUrl(context,url)
                // After a successful rename the temp path no longer exists, so finally deletes
                // nothing; after a failed one, finally deletes the temp file.
                return if (tmpFile.renameTo(cacheFile)) {
                    MinevelLogger.Loggers.d("save download file: %s -> %s", tmpFile, cacheFile)
                    // May evict older files to keep the total under the cache limit.
                    getOrCreateDiskCache().putFile(context, cacheFile)
                    cacheFile
                } else {
                    MinevelLogger.Loggers.d("save download file failed: %s -> %s", tmpFile, cacheFile)
                    null
                }
            } catch (t: Throwable) {
                MinevelLogger.Loggers.d(t, "download file failed: %s", url)
                return null
            } finally {
                // Runs on every exit; for a cache hit tmpFile is still null.
                tmpFile?.let { file ->
                    if (file.exists()) {
                        if (file.delete()) {
                            MinevelLogger.Loggers.d("delete temp file: %s", file)
                        } else {
                            MinevelLogger.Loggers.d("delete temp file failed: %s", file)
                        }
                    }
                }
            }
        }

        /** downloadFile under the name the prefetching callers use: the cached file of url. */
        @JvmStatic fun getCacheFile(context: Context, url: String): File? = downloadFile(context, url)

        /**
         * ratio is width divided by height.
         */
        @JvmStatic @Synchronized fun downloadImage(context: Context, url: String, ratio: Float? = null): Bitmap? {
            MinevelLogger.Loggers.d("start download image: %s", url)
            val cacheFile = downloadFile(context, url)
            if (cacheFile == null) {
                MinevelLogger.Loggers.d("download image failed: %s", url)
                return null
            }

            // On out-of-memory, retry decoding with a doubled sample size
            var sampleSize = 1
            // Tries sample sizes 1, 2, 4, up to 64, which is seven attempts. Each attempt reopens
            // the file because decodeStream consumed the previous stream.
            while (sampleSize <= 64) {
                try {
                    FileInputStream(cacheFile).use { fis ->
                        val opts = BitmapFactory.Options()
                        opts.inSampleSize = sampleSize
                        val bitmap = BitmapFactory.decodeStream(fis, null, opts)
                        // Undecodable data yields null and is not retried at another sample size.
                        if (bitmap != null && bitmap.width != 0 && bitmap.height != 0) {
                            MinevelLogger.Loggers.d("finish download image: %s", url)
                            // Returning inside use still closes the stream.
                            return if (ratio == null) bitmap else resizeBitmap(bitmap, ratio)
                        } else {
                            MinevelLogger.Loggers.d("download image but invalid: %s", url)
                            return null
                        }
                    }
                } catch (e: OutOfMemoryError) {
                    MinevelLogger.Loggers.d("download image but need resizing: %d, %s", sampleSize, url)
                } catch (t: Throwable) {
                    MinevelLogger.Loggers.d(t, "download image failed: %s", url)
                    return null
                }

                sampleSize *= 2
            }
            return null
        }

        private fun resizeBitmap(bitmap: Bitmap, ratio: Float): Bitmap {
            val width = bitmap.width
            val height = bitmap.height
            MinevelLogger.Loggers.d("start resize bitmap: %dx%d, %f", width, height, ratio)
            if ((width.toFloat()/height.toFloat()) == ratio) {
                MinevelLogger.Loggers.d("resize bitmap but same: %dx%d, %f", width, height, ratio)
                return bitmap
            }

            var newWidth = width
            var newHeight = height
            // Only one side grows: 400x300 with ratio 2.0 gives 600 > 400, so 600x300; with ratio
            // 1.0, 300 is not > 400, so the height becomes 400 and the result is 400x400.
            if ((height * ratio) > width) {
                newWidth = (height * ratio).toInt()
            } else {
                newHeight = (width / ratio).toInt()
            }

            return padBitmap(bitmap, newWidth, newHeight)
        }

        private fun padBitmap(bitmap: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
            try {
                // A new ARGB_8888 bitmap starts fully transparent, which becomes the padding.
                val scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888)
                val width = bitmap.width
                val height = bitmap.height
                val canvas = Canvas(scaledBitmap)
                // Centers the source, so 400x300 on 600x300 is drawn at left 100, top 0.
                canvas.drawBitmap(bitmap, ((if (width < newWidth) (newWidth - width) else 0) / 2.0).toFloat(), ((if (height < newHeight) (newHeight - height) else 0) / 2.0).toFloat(), null)
                return scaledBitmap
            } catch (e: OutOfMemoryError) {
                MinevelLogger.Loggers.d("padding image need resize: %dx%d", newWidth, newHeight)
                // Halves both the source and the target, keeping the ratio, and recurses until an
                // allocation succeeds or downscaleBitmap gives up.
                downscaleBitmap(bitmap)?.let { scaledBitmap->
                    return padBitmap(scaledBitmap, (newWidth / 2), (newHeight / 2))
                } ?: run {
                    MinevelLogger.Loggers.d("padding image failed")
                }
            } catch (t: Throwable) {
                MinevelLogger.Loggers.d(t, "padding image failed")
            }
            // Reached on failure; the unpadded original is returned.
            return bitmap
        }

        /**
         * Halves both sides on each OutOfMemoryError until one reaches 0, for example 5x3, then
         * 2x1, then 1x0, which stops and returns null.
         */
        private fun downscaleBitmap(bitmap: Bitmap): Bitmap? {
            var scaleWidth = bitmap.width / 2
            var scaleHeight = bitmap.height / 2
            while (scaleWidth > 0 && scaleHeight > 0) {
                try {
                    return Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, true)
                } catch (e: OutOfMemoryError) {
                    MinevelLogger.Loggers.d("create in sample size bitmap need resize: %dx%d", scaleWidth, scaleHeight)
                    scaleWidth /= 2
                    scaleHeight /= 2
                } catch (t: Throwable) {
                    MinevelLogger.Loggers.d(t, "create in sample size bitmap failed: %dx%d", scaleWidth, scaleHeight)
                    return null
                }
            }
            return null
        }
    }
}
