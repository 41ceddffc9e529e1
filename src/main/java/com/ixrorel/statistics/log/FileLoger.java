/*
 * Thin Java wrapper over native log-appender functions. The static block loads two native
 * libraries so the native methods below can bind. open starts the appender, the six level methods
 * write with fixed level numbers 0 to 5, flush pushes buffered output synchronously, and release
 * flushes and then closes.
 */
package com.ixrorel.statistics.log;

import log.LogPrinter;

/**
 * 文件日志生成器
 */
public class FileLoger implements LogPrinter {

    static {
        // If either library fails to load, class initialisation fails, and calls to the native
        // methods throw UnsatisfiedLinkError.
        System.loadLibrary("c++_shared");
        System.loadLibrary("marsxlog");
    }

    private native void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, String pubKey);

    private native void setLogLevel(int logLevel);

    private native void appenderFlush(boolean isSync);

    public native void setConsoleLogOpen(boolean isOpen);

    private native int logWrite(int logLevel, String tag, String content);

    private native void appenderClose();

    public void release() {
        // A synchronous flush runs before the close so that buffered entries are written before
        // the appender shuts.
        appenderFlush(true);
        appenderClose();
    }

    public void flush() {
        appenderFlush(true);
    }

    public void open(int level, int mode, String cacheDir, String logDir, String namePrefix, String pubKey) {
        appenderOpen(level, mode, cacheDir, logDir, namePrefix, pubKey);
    }

    @Override
    public int v(String tag, String msg) {
        // Level numbers rise with severity: v 0, d 1, i 2, w 3, e 4, fatal 5. The returned int
        // comes directly from the native write.
        return logWrite(0, tag, msg);
    }

    @Override
    public int d(String tag, String msg) {
        return logWrite(1, tag, msg);
    }

    @Override
    public int i(String tag, String msg) {
        return logWrite(2, tag, msg);
    }

    @Override
    public int w(String tag, String msg) {
        return logWrite(3, tag, msg);
    }

    @Override
    public int e(String tag, String msg) {
        return logWrite(4, tag, msg);
    }

    @Override
    public int fatal(String tag, String msg) {
        return logWrite(5, tag, msg);
    }
}
