/*
 * Sends log lines to android.util.Log at info, warn or error level, but only while
 * Configuration.debug() is true; otherwise each call returns without building any text. Each line
 * gets the current thread id as a prefix and uses the calling class's simple name as its tag.
 * Overloads take up to three String.format arguments and an optional Throwable. The Throwable's
 * cause chain is rendered into the message text. processMessage builds the prefix, getStackTrace
 * and appendStackTrace render the Throwable, and getCaller finds the tag by counting a fixed
 * number of stack frames, so it must be called straight from a public method.
 */
package com.zalvonex.files;

import com.zalvonex.files.configuration.Configuration;

public final class Log {

    /**
     * Caps how many throwables of a cause chain are rendered: the top one plus at most 39 causes.
     * The number of frames printed for each throwable is not capped.
     */
    private static final int STACKTRACE_MAXDEPTH = 40;

    private Log() {}

    /**
     * Message is logged as given after the thread prefix, so "done" on thread 12 becomes "[12]
     * done". A null message logs an empty line.
     */
    public static void info(String message) {
        if (Configuration.debug()) {
            String messageToDisplay = processMessage(message);
            android.util.Log.i(getCaller(), messageToDisplay);
        }
    }

    /**
     * The trace is added outside processMessage, so a null message still logs the trace after an
     * empty prefix. The two-argument warn and error overloads log nothing but "" for a null
     * message.
     */
    public static void info(String message, Throwable throwable) {
        if (Configuration.debug()) {
            String messageToDisplay = processMessage(message) + getStackTrace(throwable);
            android.util.Log.i(getCaller(), messageToDisplay);
        }
    }

    /**
     * Formatting happens before the null check in processMessage, and String.format throws
     * NullPointerException on a null format, so the formatted overloads need a non-null message.
     */
    public static void info(String message, Object arg1) {
        if (Configuration.debug()) {
            String messageToDisplay = processMessage(String.format(message, arg1));
            android.util.Log.i(getCaller(), messageToDisplay);
        }
    }

    public static void info(String message, Object arg1, Throwable throwable) {
        if (Configuration.debug()) {
            String messageToDisplay = processMessage(String.format(message, arg1), throwable);
            android.util.Log.i(getCaller(), messageToDisplay);
        }
    }

    public static void info(String message, Object arg1, Object arg2) {
        if (Configuration.debug()) {
            String messageToDisplay = processMessage(String.format(message, arg1, arg2));
            android.util.Log.i(getCaller(), messageToDisplay);
        }
    }

    public static void info(String message, Object arg1, Object arg2, Throwable throwable) {
        if (Configuration.debug()) {
            String messageToDisplay = processMessage(String.format(message, arg1, arg2), throwable);
            android.util.Log.i(getCaller(), messageToDisplay);
        }
    }

    public static void info(String message, Object arg1, Object arg2, Object arg3) {
        if (Configuration.debug()) {
            String messageToDisplay = processMessage(String.format(message, arg1, arg2, arg3));
            android.util.Log.i(getCaller(), messageToDisplay);
        }
    }

    public static void info(String message, Object arg1, Object arg2, Object arg3, Throwable throwable) {
        if (Configuration.debug()) {
            String messageToDisplay =
                    processMessage(String.format(message, arg1, arg2, arg3), throwable);
            android.util.Log.i(getCaller(), messageToDisplay);
        }
    }

    /**
     * Same shape as the info overloads but at warn level; each overload differs only in how many
     * format arguments are passed.
     */
    public static void warn(String message) {
        if (Configuration.debug()) {
            String messageToDisplay = processMessage(message);
            android.util.Log.w(getCaller(), messageToDisplay);
        }
    }

    public static void warn(String message, Throwable throwable) {
        if (Configuration.debug()) {
            String messageToDisplay = processMessage(message, throwable);
            android.util.Log.w(getCaller(), messageToDisplay);
        }
    }

    public static void warn(String message, Object arg1) {
        if (Configuration.debug()) {
            String messageToDisplay = processMessage(String.format(message, arg1));
            android.util.Log.w(getCaller(), messageToDisplay);
        }
    }

    public static void warn(String message, Object arg1, Throwable throwable) {
        if (Configuration.debug()) {
            String messageToDisplay = processMessage(String.format(message, arg1), throwable);
            android.util.Log.w(getCaller(), messageToDisplay);
        }
    }

    public static void warn(String message, Object arg1, Object arg2) {
        if (Configuration.debug()) {
            String messageToDisplay = processMessage(String.format(message, arg1, arg2));
            android.util.Log.w(getCaller(), messageToDisplay);
        }
    }

    public static void warn(String message, Object arg1, Object arg2, Throwable throwable) {
        if (Configuration.debug()) {
            String messageToDisplay = processMessage(String.format(message, arg1, arg2), throwable);
            android.util.Log.w(getCaller(), messageToDisplay);
        }
    }

    public static void warn(String message, Object arg1, Object arg2, Object arg3) {
        if (Configuration.debug()) {
            String messageToDisplay = processMessage(String.format(message, arg1, arg2, arg3));
            android.util.Log.w(getCaller(), messageToDisplay);
        }
    }

    public static void warn(String message, Object arg1, Object arg2, Object arg3, Throwable throwable) {
        if (Configuration.debug()) {
            String messageToDisplay =
                    processMessage(String.format(message, arg1, arg2, arg3), throwable);
            android.util.Log.w(getCaller(), messageToDisplay);
        }
    }

    /**
     * Error level follows the same gating, so error lines also disappear when debug output is off.
     */
    public static void error(String message) {
        if (Configuration.debug()) {
            String messageToDisplay = processMessage(message);
            android.util.Log.e(getCaller(), messageToDisplay);
        }
    }

    public static void error(String message, Throwable throwable) {
        if (Configuration.debug()) {
            String messageToDisplay = processMessage(message, throwable);
            android.util.Log.e(getCaller(), messageToDisplay);
        }
    }

    public static void error(String message, Object arg1) {
        if (Configuration.debug()) {
            String messageToDisplay = processMessage(String.format(message, arg1));
            android.util.Log.e(getCaller(), messageToDisplay);
        }
    }

    public static void error(String message, Object arg1, Throwable throwable) {
        if (Configuration.debug()) {
            String messageToDisplay = processMessage(String.format(message, arg1), throwable);
            android.util.Log.e(getCaller(), messageToDisplay);
        }
    }

    public static void error(String message, Object arg1, Object arg2) {
        if (Configuration.debug()) {
            String messageToDisplay = processMessage(String.format(message, arg1, arg2));
            android.util.Log.e(getCaller(), messageToDisplay);
        }
    }

    public static void error(String message, Object arg1, Object arg2, Throwable throwable) {
        if (Configuration.debug()) {
            String messageToDisplay = processMessage(String.format(message, arg1, arg2), throwable);
            android.util.Log.e(getCaller(), messageToDisplay);
        }
    }

    public static void error(String message, Object arg1, Object arg2, Object arg3) {
        if (Configuration.debug()) {
            String messageToDisplay = processMessage(String.format(message, arg1, arg2, arg3));
            android.util.Log.e(getCaller(), messageToDisplay);
        }
    }

    public static void error(String message, Object arg1, Object arg2, Object arg3, Throwable throwable) {
        if (Configuration.debug()) {
            String messageToDisplay =
                    processMessage(String.format(message, arg1, arg2, arg3), throwable);
            android.util.Log.e(getCaller(), messageToDisplay);
        }
    }

    private static String processMessage(String message) {
        if (message == null) {
            return "";
        }
        return "[" + Thread.currentThread().getId() + "] " + message;
    }

    /**
     * A null message drops the throwable entirely and returns "".
     */
    private static String processMessage(String message, Throwable throwable) {
        if (message == null) {
            return "";
        }
        String messageToDisplay = "[" + Thread.currentThread().getId() + "] " + message;
        return messageToDisplay + getStackTrace(throwable);
    }

    private static String getStackTrace(Throwable throwable) {
        // No newline is added here, so the text follows the message directly, e.g. "[12]
        // failedthrowable: null".
        if (throwable == null) {
            return "throwable: null";
        }
        StringBuilder stackTrace = new StringBuilder();
        stackTrace.append('\n');
        // The leading newline puts the exception header on its own line below the message.
        appendStackTrace(stackTrace, throwable, STACKTRACE_MAXDEPTH);

        return stackTrace.toString();
    }

    private static void appendStackTrace(StringBuilder stackTrace, Throwable throwable, int maxDepth) {
        // This depth check stops the recursion along getCause(), which also ends a chain whose
        // causes loop back on themselves. When the cap is reached, the "Caused by: " already
        // appended by the caller is left with nothing after it.
        if (maxDepth <= 0) {
            return;
        }
        stackTrace.append(throwable.getClass().getName());
        stackTrace.append(": ");
        // getMessage() may be null, which StringBuilder appends as the text "null".
        stackTrace.append(throwable.getMessage());
        stackTrace.append('\n');

        StackTraceElement[] elements = throwable.getStackTrace();
        for (StackTraceElement element : elements) {
            stackTrace.append("        at ");
            stackTrace.append(element.getClassName());
            stackTrace.append(".");
            stackTrace.append(element.getMethodName());
            if (element.isNativeMethod()) {
                stackTrace.append("(Native Method)");
            }
            else {
                stackTrace.append("(");
                // A frame with no file name appends "null", and an unknown line number is appended
                // as whatever negative value the frame reports.
                stackTrace.append(element.getFileName());
                stackTrace.append(":");
                stackTrace.append(element.getLineNumber());
                stackTrace.append(")");
            }
            stackTrace.append("\n");
        }

        Throwable cause = throwable.getCause();
        if (cause != null) {
            stackTrace.append("Caused by: ");
            appendStackTrace(stackTrace, cause, maxDepth - 1);
        }
    }

    private static String getCaller() {
        // Index 4 counts getCaller and the public logging method among the frames above the real
        // caller. Putting another helper between them would move the tag onto a frame inside Log.
        String callerFullClassName = Thread.currentThread().getStackTrace()[4].getClassName();
        if (callerFullClassName == null) {
            return null;
        }

        // Splitting on dots keeps only the last segment, e.g. "com.zalvonex.files.Media" becomes
        // "Media". Nested and anonymous classes keep their "$", as in "Outer$1".
        String[] callerFullClassNameParts = callerFullClassName.split("\\.");
        return callerFullClassNameParts[callerFullClassNameParts.length - 1];
    }
}
