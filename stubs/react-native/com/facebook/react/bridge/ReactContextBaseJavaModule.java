// Stand-in of React Native's ReactContextBaseJavaModule (React Native's runtime is native code that can't run on this JVM).
package com.facebook.react.bridge;

import android.app.Activity;

/** A NativeModule that keeps its ReactApplicationContext. */
public abstract class ReactContextBaseJavaModule implements NativeModule {
  private final ReactApplicationContext mReactApplicationContext;

  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    mReactApplicationContext = reactContext;
  }

  protected final ReactApplicationContext getReactApplicationContext() {
    return mReactApplicationContext;
  }

  protected final Activity getCurrentActivity() {
    return mReactApplicationContext.getCurrentActivity();
  }
}
