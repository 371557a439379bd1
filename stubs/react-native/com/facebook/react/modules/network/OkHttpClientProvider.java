// Stand-in of React Native's OkHttpClientProvider (React Native's runtime is native code that can't run on this JVM).
package com.facebook.react.modules.network;

import okhttp3.OkHttpClient;

/** Keeps the app's client factory and builds React's HTTP clients from it. */
public class OkHttpClientProvider {
  private static OkHttpClientFactory sFactory;

  public static void setOkHttpClientFactory(OkHttpClientFactory factory) {
    sFactory = factory;
  }

  public static OkHttpClient createClient() {
    if (sFactory != null) {
      return sFactory.createNewNetworkModuleClient();
    }
    return new OkHttpClient.Builder().cookieJar(new ReactCookieJarContainer()).build();
  }
}
