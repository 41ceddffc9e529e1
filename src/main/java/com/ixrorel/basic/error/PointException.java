/*
 * Checked exception carrying only a message; no constructor takes a cause.
 */
package com.ixrorel.basic.error;

/**
 * An expected failure whose message says enough; the network log prints only the message, not a
 * stack trace.
 */
public class PointException extends Exception {

    public PointException(String message) {
        super(message);
    }
}
