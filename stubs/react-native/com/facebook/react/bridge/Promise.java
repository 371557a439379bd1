// Stand-in of React Native's Promise (React Native's runtime is native code that can't run on this JVM).
package com.facebook.react.bridge;

/** A JavaScript promise handed to a native method, settled once by it. */
public interface Promise {
  void resolve(Object value);

  void reject(Throwable throwable);
}
