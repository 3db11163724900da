/*
 * Static logging facade over android.util.Log that tags each message with the source file name of
 * the calling method. All levels share one global on/off flag set through setEnabled, and verbose
 * never logs. Caller details sit in static fields that each level method fills just before it
 * logs.
 */
package app.hunter.com.commons;

import android.util.Log;

public class TraceLog {

    private static boolean enabled = true;
    private static boolean includeCallerInfo = false;
    static String callerFile;
    static String callerMethod;
    static int callerLine;

    private TraceLog() {
    }

    public static boolean isEnabled() {
        return enabled;
    }


    private static String withCallerInfo(String caption) {
        StringBuffer buf = new StringBuffer();
        // Adds a [method:line] prefix only while includeCallerInfo is true.
        if (includeCallerInfo) {
            buf.append("[").append(callerMethod).append(":").append(callerLine).append("]");
        }
        buf.append(caption);
        return buf.toString();
    }

    private static void captureCaller(final StackTraceElement[] stack) {
        // Index 1 is the caller because index 0 is the level method that created the Throwable, so
        // a call from Foo.java logs under the tag Foo.java.
        callerFile = stack[1].getFileName();
        callerMethod = stack[1].getMethodName();
        callerLine = stack[1].getLineNumber();
    }

    public static void verbose(String caption) {
        //Empty.
    }

    public static void debug(Object caption) {
        if (isEnabled()) {
            captureCaller(new Throwable().getStackTrace());
            // Any object is accepted and logged through toString, so a null caption throws
            // NullPointerException.
            String content = caption.toString();
            Log.d(callerFile, withCallerInfo(content));
        }
    }

    public static void info(String caption) {
        if (isEnabled()) {
            captureCaller(new Throwable().getStackTrace());
            Log.i(callerFile, withCallerInfo(caption));
        }
    }

    public static void warn(String caption) {
        if (isEnabled()) {
            captureCaller(new Throwable().getStackTrace());
            Log.w(callerFile, withCallerInfo(caption));
        }
    }

    public static void error(String caption) {
        if (isEnabled()) {
            captureCaller(new Throwable().getStackTrace());
            Log.e(callerFile, withCallerInfo(caption));
        }
    }

    public static void wtf(String caption) {
        if (isEnabled()) {
            captureCaller(new Throwable().getStackTrace());
            Log.wtf(callerFile, withCallerInfo(caption));
        }
    }

    public static void setEnabled(boolean debugable) {
        enabled = debugable;
    }
}
