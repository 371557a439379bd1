// Stand-in of React Native's WritableMap (React Native's runtime is native code that can't run on this JVM).
package com.facebook.react.bridge;

/** A JavaScript object that native code builds. */
public interface WritableMap extends ReadableMap {
  void putString(String key, String value);

  void putBoolean(String key, boolean value);

  void putDouble(String key, double value);

  void putInt(String key, int value);

  void putMap(String key, ReadableMap value);
}
