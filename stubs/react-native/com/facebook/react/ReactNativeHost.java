// Stand-in of React Native's ReactNativeHost (React Native's runtime is native code that can't run on this JVM).
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.JSIModulePackage;

import java.util.List;

/** Holds the app's ReactInstanceManager, built once from the host's packages. */
public abstract class ReactNativeHost {
  private final Application mApplication;
  private ReactInstanceManager mReactInstanceManager;

  protected ReactNativeHost(Application application) {
    mApplication = application;
  }

  public synchronized ReactInstanceManager getReactInstanceManager() {
    if (mReactInstanceManager == null) {
      mReactInstanceManager = new ReactInstanceManager(mApplication, getPackages(), getJSIModulePackage(), getJSMainModuleName());
    }
    return mReactInstanceManager;
  }

  public abstract boolean getUseDeveloperSupport();

  protected abstract List<ReactPackage> getPackages();

  protected JSIModulePackage getJSIModulePackage() {
    return null;
  }

  protected String getJSMainModuleName() {
    return "index.android";
  }
}
