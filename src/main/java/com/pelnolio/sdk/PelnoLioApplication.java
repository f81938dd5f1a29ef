/*
 * Loads the gameId config once when the application process starts.
 */
package com.pelnolio.sdk;

import android.app.Application;

import com.pelnolio.plugin.Constants;

public class PelnoLioApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        Constants.GetXfqdConfig(this);
    }
}
