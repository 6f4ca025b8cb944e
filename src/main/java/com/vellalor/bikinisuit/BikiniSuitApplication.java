package com.vellalor.bikinisuit;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the shared image loader that every screen uses.
 */
public class BikiniSuitApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so the loader is set up before
        // any screen uses it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
