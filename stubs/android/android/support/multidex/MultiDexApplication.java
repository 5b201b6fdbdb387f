/*
 * Stand-in for android.support.multidex.MultiDexApplication (Android support library, not served
 * on Maven Central). On this host every class is already on one class path, so it is a plain
 * Application.
 */
package android.support.multidex;

import android.app.Application;

/**
 * The support library's MultiDexApplication installs the secondary dex files in attachBaseContext;
 * this stub adds nothing to Application.
 */
public class MultiDexApplication extends Application {
}
