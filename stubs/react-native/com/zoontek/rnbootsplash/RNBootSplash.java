// Stand-in of react-native-bootsplash (a React Native library, which can't run without React
// Native's native runtime): shows the boot splash drawable on the activity's window.
package com.zoontek.rnbootsplash;

import android.app.Activity;

public class RNBootSplash {
  public static void init(int drawableResId, Activity activity) {
    activity.getWindow().setBackgroundDrawableResource(drawableResId);
  }
}
