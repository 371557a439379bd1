// Stand-in of React Native's LifecycleEventListener (React Native's runtime is native code that can't run on this JVM).
package com.facebook.react.bridge;

/** Told when the host activity resumes, pauses or is destroyed. */
public interface LifecycleEventListener {
  void onHostResume();

  void onHostPause();

  void onHostDestroy();
}
