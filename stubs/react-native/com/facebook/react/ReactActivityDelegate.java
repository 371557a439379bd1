// Stand-in of React Native's ReactActivityDelegate (React Native's runtime is native code that can't run on this JVM).
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

/** Creates the activity's root view, starts the main component in it and hands on the activity's lifecycle. */
public class ReactActivityDelegate {
  private final Activity mActivity;
  private final String mMainComponentName;

  public ReactActivityDelegate(Activity activity, String mainComponentName) {
    mActivity = activity;
    mMainComponentName = mainComponentName;
  }

  protected ReactRootView createRootView() {
    return new ReactRootView(mActivity);
  }

  protected ReactNativeHost getReactNativeHost() {
    return ((ReactApplication) mActivity.getApplication()).getReactNativeHost();
  }

  public ReactInstanceManager getReactInstanceManager() {
    return getReactNativeHost().getReactInstanceManager();
  }

  protected void onCreate(Bundle savedInstanceState) {
    ReactRootView rootView = createRootView();
    rootView.startReactApplication(getReactInstanceManager(), mMainComponentName);
    mActivity.setContentView(rootView);
  }

  protected void onResume() {
    getReactInstanceManager().onHostResume(mActivity);
  }

  protected void onPause() {
    getReactInstanceManager().onHostPause();
  }

  protected void onDestroy() {
    getReactInstanceManager().onHostDestroy();
  }
}
