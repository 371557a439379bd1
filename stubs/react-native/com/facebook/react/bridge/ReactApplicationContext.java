// Stand-in of React Native's ReactApplicationContext (React Native's runtime is native code that can't run on this JVM).
package com.facebook.react.bridge;

import android.content.Context;

/** The ReactContext over the application. */
public class ReactApplicationContext extends ReactContext {
  public ReactApplicationContext(Context context) {
    super(context.getApplicationContext());
  }
}
