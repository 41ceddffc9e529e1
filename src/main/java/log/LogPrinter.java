/*
 * Logging sink with one method per level; each method takes a tag and a message and returns an
 * int.
 */
package log;

/**
 * Writes one log line at a level: v, d, i, w, e and fatal are levels 0 to 5.
 */
public interface LogPrinter {

    int v(String tag, String msg);

    int d(String tag, String msg);

    int i(String tag, String msg);

    int w(String tag, String msg);

    int e(String tag, String msg);

    int fatal(String tag, String msg);
}
