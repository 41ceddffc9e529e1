/*
 * Static logger that filters by a process-wide level, formats the message only when arguments are
 * given, and writes through Log.println. The Throwable overloads print the full stack trace at
 * error level.
 */
package log;

import android.util.Log;

import java.util.Locale;

/**
 * App log to logcat. Levels are those of LogPrinter (0 verbose, 1 debug, 2 info, 3 warn, 4 error);
 * lines below {@link #level} are dropped. A message with arguments is a String.format pattern.
 */
public class Logger {

    /**
     * Set by LogManager.setLevel: 1 in debug builds, 2 in release and beta.
     */
    public static int level = 0;

    public static void verbose(String tag, String message, Object... args) {
        print(0, tag, message, args);
    }

    public static void debug(String tag, String message, Object... args) {
        print(1, tag, message, args);
    }

    public static void info(String tag, String message, Object... args) {
        print(2, tag, message, args);
    }

    public static void warn(String tag, String message, Object... args) {
        print(3, tag, message, args);
    }

    public static void error(String tag, String message, Object... args) {
        print(4, tag, message, args);
    }

    public static void error(String tag, Throwable throwable) {
        print(4, tag, Log.getStackTraceString(throwable));
    }

    public static void log(String tag, String message) {
        // Prints the message at debug level without formatting.
        print(1, tag, message);
    }

    public static void log(String tag, Throwable throwable) {
        print(4, tag, Log.getStackTraceString(throwable));
    }

    private static void print(int priority, String tag, String message, Object... args) {
        // Example: with level 2, debug (1) is dropped and info (2) prints; at the default of 0,
        // everything prints.
        if (priority < level) {
            return;
        }
        // Without arguments the message is printed as is, so a literal % needs no escaping. With
        // arguments, Locale.CHINA fixes the number formatting, and a pattern that does not match
        // the arguments throws. String.valueOf then turns a null message into the text null.
        String text = args.length == 0 ? message : String.format(Locale.CHINA, message, args);
        // Log.VERBOSE is 2, so the Android priority is the level plus 2.
        Log.println(priority + Log.VERBOSE, tag, String.valueOf(text));
    }
}
