package jp.co.valvilio.sdtd.user;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * An utility class to record log entries per-thread and print them one shot
 * to the Android console when there are no pending entries.
 *
 * <p>
 *     This allows intermingled log comments to be printed without jumbling.
 * </p>
 *
 * <p>
 *     Usage:
 *
 *     <pre>
 *         // Starts logging transaction.
 *         UserLog.start();
 *         try {
 *             // Do your work here.
 *             UserLog.d(TAG, "...",..);
 *         } catch (Exception e) {
 *             // Even if an error occurred, log the error and processes after.
 *             UserLog.e(TAG, "...", e);
 *         } finally {
 *             // Match the start() call.
 *             UserLog.finish();   // <-- comments are printed here.
 *         }
 *     </pre>
 *
 *     i.e. Each call to start() should match a finish() call. The element
 *     will be stored in {@link ThreadLocal} until its going to be printed.
 * </p>
 */
public class UserLog {

    //region ThreadLog logging classes
    public static class LogEntry {
        /**
         * Each entry is taken whole on a log call and printed later by process.
         */
        String mTag;
        String mMessage;
        boolean mError;
        Throwable mException;
        long mTimestamp;

        public LogEntry(boolean error, String tag, String message) {
            this(error, tag, message, null);
        }

        public LogEntry(boolean error, String tag, String message, Throwable exception) {
            mTag = tag;
            mMessage = message;
            mException = exception;
            // Uses a monotonic clock, so the deltas between entries are not affected by changes to
            // the wall clock.
            mTimestamp = SystemClock.elapsedRealtime();
            mError = error;
        }
    }

    /**
     * Per-thread nesting depth and the entries held back until the depth returns to zero.
     */
    public static class ThreadLog {
        int mDepth = 0;
        List<LogEntry> mEntries = new ArrayList<LogEntry>();

        private ThreadLog() {}
    }
    //endregion

    /** Android logging TAG. */
    private static final String LOG_TAG = "userlog";

    /** Per-thread logging. */
    private static ThreadLocal<ThreadLog> sLog = new ThreadLocal<ThreadLog>() {
        @Override
        protected ThreadLog initialValue() {
            return new ThreadLog();
        }
    };

    /** Flag to enable debug logging. */
    public static boolean DEBUG = false;

    private UserLog() {}

    /**
     * Starts or nests a log entry.
     *
     * @see UserLog for usage.
     */
    public synchronized static void start() {
        // Entries are held back until each start has been matched by a finish.
        ++sLog.get().mDepth;
    }

    /**
     * Logs an error to the log entry.
     *
     * @param tag tag used for logging.
     * @param fmt the message formatter.
     * @param args the message arguments.
     *
     * @see UserLog for usage.
     */
    public synchronized static void e(String tag, String fmt, Object... args) {
        ThreadLog log = sLog.get();
        // The message is formatted now, so later changes to the arguments do not alter the entry.
        log.mEntries.add(new LogEntry(true, tag, buildMessage(fmt, args)));
        process(log);
    }

    /**
     * Logs an error with a throwable to the log entry.
     *
     * @param tag tag used for logging.
     * @param fmt the message.
     * @param t the throwable to be logged.
     *
     * @see UserLog for usage.
     */
    public synchronized static void e(String tag, String fmt, Throwable t) {
        ThreadLog log = sLog.get();
        // The fmt string here is stored as it is, without formatting, so any '%' inside it stays
        // literal.
        log.mEntries.add(new LogEntry(true, tag, fmt, t));
        process(log);
    }

    /**
     * Logs a debug message to the log entry constructed
     * at {@link #start()}.
     *
     * @param tag tag used for logging.
     * @param fmt the message formatter.
     * @param args the message arguments.
     *
     * @see UserLog for usage.
     */
    public synchronized static void d(String tag, String fmt, Object... args) {
        ThreadLog log = sLog.get();
        log.mEntries.add(new LogEntry(false, tag, buildMessage(fmt, args)));
        process(log);
    }

    /**
     * Marks a logging entry as finished, and prints the
     * logged values in the correct order when there are no more pending logging.
     *
     * @see UserLog for usage.
     */
    public synchronized static void finish() {
        ThreadLog log = sLog.get();
        // An extra finish resets the depth to 0 and logs an error instead of going negative.
        if (--log.mDepth < 0) {
            log.mDepth = 0;
            // This is printed at once, outside the held-back entries.
            printError(buildMessage("%s", "Log was not started"), null);
        }
        process(log);
    }

    /**
     * Build a user message.
     *
     * @param fmt message formatter.
     * @param args message arguments.
     *
     * @return a formatted string.
     */
    private static String buildMessage(String fmt, Object... args) {
        return String.format(Locale.ENGLISH, fmt, args);
    }

    /**
     * Handle logging to console.
     *
     * @param threadLog the ThreadLog entry.
     */
    private synchronized static void process(ThreadLog threadLog) {
        // Empty or nested logs print nothing and keep their entries.
        if (threadLog.mDepth != 0 || threadLog.mEntries.size() == 0) {
            // Only print when not nested and there are log entries.
            return;
        }

        // The first delta is 0; each later one is measured from the entry before it, including
        // skipped debug entries.
        long last = threadLog.mEntries.get(0).mTimestamp;

        for (LogEntry entry: threadLog.mEntries) {
            long tick = entry.mTimestamp;

            if (!DEBUG && !entry.mError) {
                // Skip debug entries when DEBUG = false
                continue;
            }

            String tag;
            if (entry.mTag.length() > 15) {
                // Keeps the last 15 characters, so "AuthProviderRAE_x" becomes "uthProviderRAE_x".
                tag = entry.mTag.substring(entry.mTag.length() - 15);
            } else {
                tag = entry.mTag;
            }
            // Example: a 12 ms gap gives "(+12  ) [            tag] msg".
            String msg = String.format(Locale.ENGLISH, "(+%-4d) [%15s] %s", tick - last, tag, entry.mMessage);
            if (entry.mError) {
                printError(msg, entry.mException);
            } else {
                if (DEBUG) {
                    printDebug(msg);
                }
            }
            last = tick;
        }

        /* Total time elapsed for the ThreadLog */
        if (DEBUG) {
            printDebug(buildMessage(" --- Total: %d ms", SystemClock.elapsedRealtime() - threadLog.mEntries.get(0).mTimestamp));
        }
        // The entries are cleared whether or not any of them were printed.
        threadLog.mEntries.clear();
    }

    private static void printDebug(String msg) {
        Log.d(LOG_TAG, msg);
    }

    private static void printError(String message, Throwable e) {
        if (e != null) {
            Log.e(LOG_TAG, message, e);
        } else {
            Log.e(LOG_TAG, message);
        }
    }
}
