package com.evrenor.inspirebydocebo;

import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertTrue;

/** Starts the app as Android does, and plays the parts of the JavaScript side and of remote peers. */
public final class AppHarness {
  private AppHarness() {
  }

  public static MainActivity startApp() {
    return Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  /** The React root view that the activity shows. */
  public static ReactRootView rootView(MainActivity activity) {
    return (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
  }

  /** Waits up to five seconds for a file that the app writes on another thread. */
  public static void waitFor(File file) throws InterruptedException {
    for (int i = 0; i < 100 && !file.exists(); i++) {
      Thread.sleep(50);
    }
    assertTrue(file.getPath(), file.exists());
  }

  public static ReactInstanceManager reactInstanceManager() {
    return ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
  }

  /** The app's bundled keystore, which holds the localhost certificate. */
  public static KeyStore shippedKeyStore() throws Exception {
    KeyStore keyStore = KeyStore.getInstance("BKS");
    try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("keystores/keystore.bks")) {
      keyStore.load(in, "password".toCharArray());
    }
    return keyStore;
  }

  /** A TLS context serving (as a server) and trusting (as a client) the bundled certificate. */
  public static SSLContext shippedTls() throws Exception {
    KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keys.init(shippedKeyStore(), "password".toCharArray());
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(keys.getKeyManagers(), new X509TrustManager[]{shippedTrust()}, null);
    return context;
  }

  public static X509TrustManager shippedTrust() throws Exception {
    TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    trust.init(shippedKeyStore());
    return (X509TrustManager) trust.getTrustManagers()[0];
  }

  public static OkHttpClient.Builder trustShipped(OkHttpClient.Builder builder) throws Exception {
    X509TrustManager trust = shippedTrust();
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(null, new X509TrustManager[]{trust}, null);
    return builder.sslSocketFactory(context.getSocketFactory(), trust);
  }
}
