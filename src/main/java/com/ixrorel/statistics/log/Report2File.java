/*
 * Writes string messages through a native appender and buffers them in a list until start opens
 * it. start replays and empties the buffer in arrival order; after that, write goes straight to
 * native code. stop clears the flag, so later messages are buffered again. Neither the flag nor
 * the list is guarded by a lock in this class.
 */
package com.ixrorel.statistics.log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 日志打印到本地文件,start()调用之前的日志先缓存在列表中
 */
public class Report2File {

    static {
        System.loadLibrary("c++_shared");
        System.loadLibrary("marsxlog");
    }

    private native void appenderOpen(String cacheDir, String logDir, String namePrefix, String pubKey);

    public native void setConsoleLogOpen(boolean isOpen);

    private native void logWrite(String message);

    private native void appenderClose();

    public void stop() {
        // The flag is cleared first, so any write after stop goes back into pendingLogs instead of
        // the closed appender.
        opened = false;
        appenderFlush(true);
        appenderClose();
    }

    public void flush() {
        appenderFlush(true);
    }

    public boolean opened = false;
    public List<String> pendingLogs = new ArrayList<>();

    public void start(String cacheDir, String logDir, String namePrefix, String pubKey) {
        appenderOpen(cacheDir, logDir, namePrefix, pubKey);
        // The flag is set before the drain, so messages written during or after the replay go
        // straight to the appender.
        opened = true;
        // 遍历处理未writer的日志
        Iterator<String> iterator = pendingLogs.iterator();
        while (iterator.hasNext()) {
            String msg = iterator.next();
            try {
                logWrite(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every entry is removed even when its write threw. Example: with three buffered
            // messages where the second throws, all three leave the list and the second is only
            // reported as a stack trace.
            iterator.remove();
        }
    }

    private native void appenderFlush(boolean isSync);


    /**
     * 日志写入
     */
    public void write(String message) {
        if (opened) {
            try {
                logWrite(message);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // 将日志添加到缓存列表
            pendingLogs.add(message);
        }
    }


}
