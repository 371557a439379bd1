// Stand-in of React Native's ReactRootView (React Native's runtime is native code that can't run on this JVM).
package com.facebook.react;

import android.content.Context;
import android.widget.FrameLayout;

/** The view that a React application renders into; it starts the named JavaScript component. */
public class ReactRootView extends FrameLayout {
  private ReactInstanceManager mReactInstanceManager;
  private String mJSModuleName;

  public ReactRootView(Context context) {
    super(context);
  }

  public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName) {
    mReactInstanceManager = reactInstanceManager;
    mJSModuleName = moduleName;
    reactInstanceManager.createReactContextInBackground();
  }

  public ReactInstanceManager getReactInstanceManager() {
    return mReactInstanceManager;
  }

  public String getJSModuleName() {
    return mJSModuleName;
  }
}
