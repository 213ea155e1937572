package com.dorrarix;

import android.app.Application;
import android.content.Context;

import com.ixsanix.db.dbflow.AppDatabase$Database;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * The application: keeps its context for the classes that have none of their own, and sets up
 * the DBFlow database.
 */
public class AppContext extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // The context is stored before FlowManager.init, so getContext() already works while the
        // database is being set up.
        sContext = getApplicationContext();
        FlowManager.init(new AppDatabase$Database(this));
    }

    /**
     * Returns null until the application's onCreate has run. After that it is the application
     * context, never an activity.
     */
    public static Context getContext() {
        return sContext;
    }
}
