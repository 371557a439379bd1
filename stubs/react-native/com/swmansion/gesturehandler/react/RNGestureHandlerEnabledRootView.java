// Stand-in of react-native-gesture-handler's root view (a React Native library, which can't run
// without React Native's native runtime): a ReactRootView whose gesture handling is not rebuilt.
package com.swmansion.gesturehandler.react;

import android.content.Context;

import com.facebook.react.ReactRootView;

public class RNGestureHandlerEnabledRootView extends ReactRootView {
  public RNGestureHandlerEnabledRootView(Context context) {
    super(context);
  }
}
