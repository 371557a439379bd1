// Stand-in of SoLoader, which loads an app's native libraries: React Native's native libraries
// can't load on this JVM (the served SoLoader also throws under Robolectric), so there is nothing
// for it to do here.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
  public static void init(Context context, boolean nativeExopackage) {
  }
}
