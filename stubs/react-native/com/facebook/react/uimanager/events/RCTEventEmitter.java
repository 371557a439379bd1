// Stand-in of React Native's RCTEventEmitter (React Native's runtime is native code that can't run on this JVM).
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

/** The JavaScript module that receives the events of native views, addressed by view tag. */
public interface RCTEventEmitter {
  void receiveEvent(int targetTag, String eventName, WritableMap event);
}
