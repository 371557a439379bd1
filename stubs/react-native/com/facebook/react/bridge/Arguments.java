// Stand-in of React Native's Arguments (React Native's runtime is native code that can't run on this JVM).
package com.facebook.react.bridge;

public class Arguments {
  public static WritableMap createMap() {
    return new JavaOnlyMap();
  }
}
