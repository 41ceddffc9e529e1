package com.ixrorel.basic.otp;

/**
 * Thrown by an OtpProvider when a secret or code can't be had.
 */
public class OtpSourceException extends Exception {
}
