// Stand-in of React Native's ReactInstanceManager (React Native's runtime is native code that can't run on this JVM).
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates the ReactApplicationContext and every NativeModule and ViewManager of the packages, and
 * lets the JavaScript side reach them by name.
 */
public class ReactInstanceManager {
  private final Application mApplication;
  private final List<ReactPackage> mPackages;
  private final JSIModulePackage mJSIModulePackage;
  private final String mJSMainModuleName;
  private final Map<String, NativeModule> mNativeModules = new LinkedHashMap<>();
  private final Map<String, ViewManager> mViewManagers = new LinkedHashMap<>();
  private ReactApplicationContext mCurrentReactContext;

  ReactInstanceManager(Application application, List<ReactPackage> packages, JSIModulePackage jsiModulePackage, String jsMainModuleName) {
    mApplication = application;
    mPackages = packages;
    mJSIModulePackage = jsiModulePackage;
    mJSMainModuleName = jsMainModuleName;
  }

  /** Creates the context and the packages' modules once; later calls keep them. */
  public synchronized void createReactContextInBackground() {
    if (mCurrentReactContext != null) {
      return;
    }
    // The context and modules are built on the calling thread before this returns; React Native
    // builds them on a background thread, so they appear later there.
    ReactApplicationContext context = new ReactApplicationContext(mApplication);
    for (ReactPackage reactPackage : mPackages) {
      for (NativeModule module : reactPackage.createNativeModules(context)) {
        mNativeModules.put(module.getName(), module);
      }
      for (ViewManager viewManager : reactPackage.createViewManagers(context)) {
        mViewManagers.put(viewManager.getName(), viewManager);
      }
    }
    mCurrentReactContext = context;
  }

  public synchronized ReactApplicationContext getCurrentReactContext() {
    return mCurrentReactContext;
  }

  public JSIModulePackage getJSIModulePackage() {
    return mJSIModulePackage;
  }

  public String getJSMainModuleName() {
    return mJSMainModuleName;
  }

  public synchronized NativeModule getNativeModule(String name) {
    return mNativeModules.get(name);
  }

  public synchronized Collection<NativeModule> getNativeModules() {
    return new ArrayList<>(mNativeModules.values());
  }

  public synchronized ViewManager getViewManager(String name) {
    return mViewManagers.get(name);
  }

  public synchronized Collection<ViewManager> getViewManagers() {
    return new ArrayList<>(mViewManagers.values());
  }

  public void onHostResume(Activity activity) {
    ReactApplicationContext context = getCurrentReactContext();
    // Before a context exists the resume is dropped; React Native instead records the lifecycle
    // state and applies it once the context is made.
    if (context != null) {
      context.onHostResume(activity);
    }
  }

  public void onHostPause() {
    ReactApplicationContext context = getCurrentReactContext();
    if (context != null) {
      context.onHostPause();
    }
  }

  public void onHostDestroy() {
    ReactApplicationContext context = getCurrentReactContext();
    if (context != null) {
      context.onHostDestroy();
    }
  }
}
