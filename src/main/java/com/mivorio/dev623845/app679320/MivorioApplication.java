/*
 * Application subclass that exposes its running instance through a static getter, for code without
 * a Context.
 */
package com.mivorio.dev623845.app679320;

import android.app.Application;

/**
 * The application; its running instance is reachable from code that has no Context of its own.
 */
public class MivorioApplication extends Application {
  private static MivorioApplication instance;

  public static MivorioApplication getInstance() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Assigned only here, so getInstance() returns null until the application has been created.
    instance = this;
  }
}
