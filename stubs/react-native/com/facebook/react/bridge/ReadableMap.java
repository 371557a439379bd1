// Stand-in of React Native's ReadableMap (React Native's runtime is native code that can't run on this JVM).
package com.facebook.react.bridge;

import java.util.HashMap;

/** A JavaScript object as native code reads it. */
public interface ReadableMap {
  boolean hasKey(String name);

  String getString(String name);

  boolean getBoolean(String name);

  double getDouble(String name);

  int getInt(String name);

  ReadableMap getMap(String name);

  /** The entries in their order as plain Java values, nested maps as HashMaps. */
  HashMap<String, Object> toHashMap();
}
