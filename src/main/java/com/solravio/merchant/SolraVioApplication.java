/* The app's Application: registers the default Firebase app and the activity-created handler. */
package com.solravio.merchant;

import android.app.Application;

import unnamed.ActivityCreatedHandler;
import unnamed.AppInstance;

public class SolraVioApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppInstance.initialize(this);
        registerActivityLifecycleCallbacks(new ActivityCreatedHandler());
    }
}
