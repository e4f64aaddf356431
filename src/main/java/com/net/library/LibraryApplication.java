/*
 * Base Application that gives library code a static instance, a signature and a logout hook;
 * instance is null until a subclass sets it.
 */
package com.net.library;

import android.app.Application;

public abstract class LibraryApplication extends Application {

    protected static LibraryApplication instance;
    public static LibraryApplication getInstance() {
        return instance;
    }

    public abstract String getSignature();
    public abstract void logout(boolean isExit);
}
