// Stand-in of React Native's OkHttpClientFactory (React Native's runtime is native code that can't run on this JVM).
package com.facebook.react.modules.network;

import okhttp3.OkHttpClient;

/** Makes the OkHttpClients of React's networking. */
public interface OkHttpClientFactory {
  OkHttpClient createNewNetworkModuleClient();
}
