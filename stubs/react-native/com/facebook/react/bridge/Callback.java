// Stand-in of React Native's Callback (React Native's runtime is native code that can't run on this JVM).
package com.facebook.react.bridge;

/** A JavaScript function handed to a native method. */
public interface Callback {
  void invoke(Object... args);
}
