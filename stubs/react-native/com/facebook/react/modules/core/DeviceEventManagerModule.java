// Stand-in of React Native's DeviceEventManagerModule (React Native's runtime is native code that can't run on this JVM).
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
  /** The JavaScript module that receives app-wide events. */
  public interface RCTDeviceEventEmitter {
    void emit(String eventName, Object data);
  }
}
