package com.dorrarix;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps its context for the classes that have none of their own.
 */
public class AppContext extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
