/*
 * Writes Android log messages only while the enabled flag is set. Each message is tagged with the
 * calling class, method and line, read from the current stack trace.
 */
package com.p.library.util;

import android.util.Log;

public class Logger {

    /**
     * Defaults to false, so nothing is logged until a caller sets it.
     */
    public static boolean enabled;

    private static String generateTag() {
        // If reading the stack fails, this unformatted pattern is returned as the tag.
        String tag = "%s.%s(L:%d)";
        try {
            // Index 2 skips generateTag itself and the Logger method that called it, reaching the
            // frame of the code that is logging.
            StackTraceElement caller = new Throwable().getStackTrace()[2];
            String callingClass = caller.getClassName();
            callingClass = callingClass.substring(callingClass.lastIndexOf(".") + 1);
            tag = String.format(tag, callingClass, caller.getMethodName(), caller.getLineNumber());
            tag = "pronvpn_log_:" + tag;
        } catch (Exception e) {
            warn("generateTag", e);
        }
        return tag;
    }

    public static void info(String msg) {
        if (!enabled) return;
        String tag = generateTag();
        Log.i(tag, msg);
    }

    public static void warn(String msg) {
        if (!enabled) return;
        String tag = generateTag();
        Log.w(tag, msg);
    }

    public static void debug(String msg) {
        if (!enabled) return;
        String tag = generateTag();
        Log.d(tag, msg);
    }

    public static void warn(String msg, Throwable e) {
        if (!enabled) return;
        String tag = generateTag();
        Log.w(tag, msg, e);
    }

}
