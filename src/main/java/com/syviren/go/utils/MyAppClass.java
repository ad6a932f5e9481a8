package com.syviren.go.utils;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application, named in the manifest. It keeps the application context for callers
 * without one, such as Utility.
 */
public class MyAppClass extends Application {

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
