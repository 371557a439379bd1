// Stand-in of React Native's NativeModule (React Native's runtime is native code that can't run on this JVM).
package com.facebook.react.bridge;

/** A Java object that the JavaScript side reaches by its name. */
public interface NativeModule {
  String getName();
}
