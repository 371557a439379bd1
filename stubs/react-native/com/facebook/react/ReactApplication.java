// Stand-in of React Native's ReactApplication (React Native's runtime is native code that can't run on this JVM).
package com.facebook.react;

public interface ReactApplication {
  ReactNativeHost getReactNativeHost();
}
