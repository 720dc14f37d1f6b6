/*
 * Writes this process's log lines to size-capped files in a cache folder, running every file
 * operation on one worker thread so that callers never block on disk I/O. Setup, line formatting,
 * file rotation and pruning are all queued through execute, which keeps them in order on that
 * thread. They share the current stream, the file size counter and the header fields. Each file
 * starts with a header describing the package and device. Writes go through a buffer that is
 * flushed 15 seconds after the last write, and flushed at once for wtf messages. After destroy,
 * calls that go through execute are dropped.
 */
package com.minevel.common

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Adds file output on top of the parent logger: each overridden method calls super first and then
 * queues the file work.
 */
internal class FileLogger(context: Context) : MinevelLogger.ShareLogger() {

    companion object {
        private const val FOLDER_NAME = "minevel-log"
        private const val FILENAME_EXTENSION = ".log"
        private const val DELAY_FLUSH = 15_000L
        /**
         * A file is replaced by a new one once the next line would bring it to 1 MiB.
         */
        const val MAX_FILE_SIZE = 1 * 1024 * 1024
        /**
         * Pruning keeps the newest files only while their combined size stays under 10 MiB.
         */
        const val MAX_TOTAL_SIZE = 10 * 1024 * 1024

        private const val MAIN_PROCESS_NAME = "main"

        @SuppressLint("SimpleDateFormat")
        private val FILE_NAME_FORMAT = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS", Locale.US)

        @SuppressLint("SimpleDateFormat")
        private val DATETIME_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
        /**
         * Indexed by priority, so 2 to 7 line up with Log.VERBOSE through Log.ASSERT; the padding
         * keeps columns aligned.
         */
        private val PRIORITY_TAGS =
            arrayOf("", "", "VERB  ", "DEBUG ", "INFO  ", "WARN  ", "ERROR ", "ASSERT")
    }

    /**
     * Once set, execute rejects all further work.
     */
    private val destroyed = AtomicBoolean(false)

    private var currentFile: File? = null
    /**
     * Bytes written to currentFile, header included; compared against MAX_FILE_SIZE before each
     * line.
     */
    private var currentFileSize = 0L
    private val pid: Int = android.os.Process.myPid()
    /**
     * These four header values stay null when the package lookup fails, and then print as null in
     * the file header.
     */
    private var packageVersionInfo: String? = null
    private var packageUid: String? = null
    private var packageFirstInstallTime: String? = null
    private var packageLastUpdateTime: String? = null

    private val workerThread = HandlerThread(FileLogger::class.java.simpleName).also { it.start() }
    private val workerHandler = Handler(workerThread.looper)

    /**
     * Process suffix put at the end of each file name, so that several processes can share the
     * folder without name clashes.
     */
    private var filenameTail = ""

    private var outputStream: OutputStream? = null

    private val flushRunnable = Runnable {
        try {
            outputStream?.flush()
        } catch (t: Throwable) {
            internalLog("flush failed: %s", currentFile, t)
        }
    }

    val logFolder = File(context.externalCacheDir ?: context.cacheDir, FOLDER_NAME)

    /**
     * Runs on the worker. The package info is read before prepare so that the first file header
     * has it. If the folder cannot be created, no stream is opened and later lines are silently
     * skipped.
     */
    init {
        execute {
            filenameTail = getFilenameTail(context)
            try {
                val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.packageManager.getPackageInfo(
                        context.packageName,
                        PackageManager.PackageInfoFlags.of(0),
                    )
                } else {
                    context.packageManager.getPackageInfo(context.packageName, 0)
                }
                packageVersionInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    "${packageInfo.versionName}(${packageInfo.longVersionCode})"
                } else {
                    "${packageInfo.versionName}(${packageInfo.versionCode})"
                }
                // Gives the string null when applicationInfo is missing.
                packageUid = packageInfo.applicationInfo?.uid.toString()
                packageFirstInstallTime = DATETIME_FORMAT.format(Date(packageInfo.firstInstallTime))
                packageLastUpdateTime = DATETIME_FORMAT.format(Date(packageInfo.lastUpdateTime))
            } catch (throwable: Throwable) {
                // ignore
            }

            if (!logFolder.exists()) {
                if (!logFolder.mkdirs()) {
                    internalLog("create log folder failed: %s", logFolder)
                    return@execute
                }
            }

            prepare()
            internalLog("create file logger: %s, maxSize=%d, singleSize=%d", filenameTail, MAX_TOTAL_SIZE, MAX_FILE_SIZE)
        }
    }

    /**
     * Sorts newest first and keeps a running total of sizes. The first file that brings the total
     * to MAX_TOTAL_SIZE, and every older file after it, is deleted. For example, sizes 4, 4 and 3
     * MiB give totals 4, 8 and 11, so only the 3 MiB file goes.
     */
    private fun deleteFiles() {
        logFolder.listFiles()?.let { files ->
            if (files.size > 1) {
                files.sortByDescending { it.lastModified() }
            }
            var total = 0L
            var block = false
            files.forEach {
                val size = it.length()
                total += size
                if (total >= MAX_TOTAL_SIZE) {
                    block = true
                }
                if (block) {
                    if (it.delete()) {
                        internalLog("delete cache file: %s", it)
                    } else {
                        internalLog("delete cache file failed: %s", it)
                    }
                    // Removes a deleted file's size again so the total reflects only the files
                    // kept.
                    total -= size
                }
            }
        }
    }

    override fun wtf(message: String?, vararg args: Any?) {
        super.wtf(message, *args)
        execute { flush() }
    }

    override fun wtf(t: Throwable?, message: String?, vararg args: Any?) {
        super.wtf(t, message, *args)
        execute { flush() }
    }

    override fun wtf(t: Throwable?) {
        super.wtf(t)
        execute { flush() }
    }

    /**
     * Runs inline when already on the worker, so that nested calls such as flush inside prepare
     * finish in order; otherwise it posts to the worker.
     */
    private fun execute(runnable: Runnable) {
        if (destroyed.get()) {
            return
        }
        if (Looper.myLooper() == workerThread.looper) {
            runnable.run()
        } else {
            workerHandler.post(runnable)
        }
    }

    /**
     * Strips the package name and one leading colon or dot. With package com.a, the process
     * com.a:push gives push, com.a gives an empty string and so main, and an unrelated name is
     * kept as it is.
     */
    private fun getFilenameTail(context: Context) = MinevelUtil.getProcessName(context)?.let {
        when {
            it.startsWith(context.packageName) ->
                it.substring(context.packageName.length)
            else -> it
        }
    }?.ifEmpty { null }?.let {
        when {
            it.startsWith(":") || it.startsWith(".") ->
                it.substring(1)
            else -> it
        }
    } ?: MAIN_PROCESS_NAME

    /**
     * Calls super.log directly rather than this class's override, which writes to the file.
     */
    private fun internalLog(format: String, vararg args: Any?, t: Throwable? = null) {
        super.log(Log.DEBUG, FileLogger::class.java.simpleName, String.format(format, *args), t)
    }

    /**
     * Ends and closes the old stream before opening a new file named by the current time and the
     * process tail. It writes the header, counting its bytes into currentFileSize, and then prunes
     * the folder. If opening fails, outputStream stays null and writes are skipped until the next
     * rotation.
     */
    private fun prepare() {
        try {
            outputStream?.write("\n==== End of File ====".toByteArray())
            flush()
            outputStream?.close()
        } catch (throwable: Throwable) {
            internalLog("close stream failed: %s", currentFile, throwable)
        } finally {
            outputStream = null
        }

        val file = File(logFolder, "${FILE_NAME_FORMAT.format(Date())}_${filenameTail}$FILENAME_EXTENSION")
        if (file.exists()) {
            if (file.delete()) {
                internalLog("delete active file: %s", file)
            } else {
                internalLog("delete active file failed: %s", file)
            }
        }
        if (file.createNewFile()) {
            internalLog("create new file: %s", file)
            try {
                currentFileSize = 0
                currentFile = file
                outputStream = BufferedOutputStream(FileOutputStream(file))
                arrayOf(
                    String.format(
                        "==== Build=%s, Version=%s, UID=%s, API=%d, Model=%s ====\n",
                        "release",
                        packageVersionInfo,
                        packageUid,
                        Build.VERSION.SDK_INT,
                        Build.MODEL,
                    ).toByteArray(),
                    String.format(
                        "==== Installed=%s, Updated=%s ====\n\n",
                        packageFirstInstallTime,
                        packageLastUpdateTime,
                    ).toByteArray(),
                ).forEach {
                    outputStream?.write(it)
                    currentFileSize += it.size
                }
                flush()
            } catch (t: Throwable) {
                internalLog("create output stream failed: %s", file, t)
                outputStream = null
            }
            deleteFiles()
        } else {
            internalLog("create new file failed: %s", file)
        }
    }

    override fun destroy() {
        if (destroyed.get()) {
            internalLog("destroy and already destroyed")
        } else {
            // Set before queuing the close, so execute() rejects every later call; the close task
            // is posted straight to the worker and still runs.
            destroyed.set(true)
            workerHandler.post {
                internalLog("destroy")
                flush()
                try {
                    outputStream?.close()
                } catch (t: Throwable) {
                    internalLog("close output stream failed: %s", currentFile, t)
                } finally {
                    outputStream = null
                }
                workerThread.quitSafely()
            }
        }
    }

    /**
     * Cancels any pending delayed flush and flushes on the worker instead.
     */
    fun flush() {
        workerHandler.removeCallbacks(flushRunnable)
        execute { flushRunnable.run() }
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        super.log(priority, tag, message, t)
        // Read on the calling thread, because inside the queued block it would give the worker's
        // id.
        val tid = android.os.Process.myTid()
        execute {
            String.format(
                Locale.US,
                "%s [%d-%d] %s [%s]: %s\n",
                DATETIME_FORMAT.format(Date()),
                pid,
                tid,
                PRIORITY_TAGS[priority],
                tag,
                message,
            ).toByteArray().let {
                // Rotates before writing, so a line that would reach the cap goes into a fresh
                // file.
                if (currentFileSize + it.size >= MAX_FILE_SIZE) {
                    prepare()
                }
                outputStream?.let { stream ->
                    try {
                        stream.write(it)
                        currentFileSize += it.size
                    } catch (t: Throwable) {
                        internalLog("write failed: %s", currentFile, t)
                    }

                    // Each write pushes the delayed flush back, so the buffer is flushed 15
                    // seconds after the last write.
                    workerHandler.removeCallbacks(flushRunnable)
                    workerHandler.postDelayed(flushRunnable, DELAY_FLUSH)
                }
            }
        }
    }
}
