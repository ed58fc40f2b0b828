/*
 * Initializes the GenseeLive SDK configuration with the application context when Android creates
 * the app process.
 */
package edu.branerio.edusanish.fastsdkdemo;

import android.app.Application;

import com.gensee.fastsdk.GenseeLive;

public class CustomApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        GenseeLive.initConfiguration(getApplicationContext());
    }
}
