package com.ralmevio.dzoomcamera;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application; it hands the application context to code that has no activity at hand.
 */
public class JanveG extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
