package com.ralmevio.dzoomcamera.lava;

/**
 * The response code and message of an in-app billing call.
 */
public class Utility__iab_Result {
    int mResponse;
    String mMessage;

    public Utility__iab_Result(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
