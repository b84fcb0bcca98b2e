/*
 * Checked exception with an optional detail message, so any method that throws it makes its
 * callers catch or declare it.
 */
package com.ralmevio.dzoomcamera.lava;

/**
 * Exception thrown when Base64 decoding fails.
 */
public class Utility_Base64_DecoderException extends Exception {
    private static final long serialVersionUID = 1L;
    public Utility_Base64_DecoderException() {
        super();
    }
    
    public Utility_Base64_DecoderException(String s) {
        super(s);
    }    
}
