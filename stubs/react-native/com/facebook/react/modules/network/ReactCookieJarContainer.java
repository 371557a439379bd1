// Stand-in of React Native's ReactCookieJarContainer (React Native's runtime is native code that can't run on this JVM).
package com.facebook.react.modules.network;

import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * React's cookie jar container. React's networking module puts the device's cookie store in it;
 * that module is not part of this stand-in, so the container holds no jar: it keeps no cookies and
 * sends none.
 */
public class ReactCookieJarContainer implements CookieJar {
  @Override
  public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
  }

  @Override
  public List<Cookie> loadForRequest(HttpUrl url) {
    return Collections.emptyList();
  }
}
