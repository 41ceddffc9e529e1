/*
 * Holds the server mode as a plain static int; setServerMode only assigns it and checks no range.
 */
package com.ixrorel.basic;

/**
 * Settings of the basic module that the app sets at start and from the server switch.
 */
public class BasicHelper {

    /**
     * 0: the production server (https), 1: a test or dev server.
     */
    public static int serverMode;

    public static void setServerMode(int mode) {
        serverMode = mode;
    }
}
