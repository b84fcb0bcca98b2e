package com.ralmevio.dzoomcamera.lava;

/**
 * Exception thrown when something went wrong with in-app billing.
 * It has an associated Utility__iab_Result (an error).
 * To get the Utility__iab_Result that caused this exception to be thrown, call
 * {@link Utility_Iab_Exception#getResult()}
 */
public class Utility_Iab_Exception extends Exception {
    Utility__iab_Result mResult;

    public Utility_Iab_Exception(Utility__iab_Result r) {
        this(r, null);
    }
    /**
     * Wraps the response code and message in a new result.
     */
    public Utility_Iab_Exception(int response, String message) {
        this(new Utility__iab_Result(response, message));
    }
    public Utility_Iab_Exception(Utility__iab_Result r, Exception cause) {
        // The message comes from the result, so r must not be null. The cause may be null.
        super(r.getMessage(), cause);
        mResult = r;
    }
    public Utility_Iab_Exception(int response, String message, Exception cause) {
        this(new Utility__iab_Result(response, message), cause);
    }

    /** Returns the result associated with this exception. */
    public Utility__iab_Result getResult() { return mResult; }
}
