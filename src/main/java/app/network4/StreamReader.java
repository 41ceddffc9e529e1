/*
 * Reads a body into caller buffers until isEof reports the end.
 */
package app.network4;

public interface StreamReader {
    boolean isEof();
    int read(byte[] b);
}
