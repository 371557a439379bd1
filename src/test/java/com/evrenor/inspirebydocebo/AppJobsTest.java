/*
 * Checks app-wide behavior outside any one screen: notification channels, the secure-window
 * setting, configuration broadcasts, bundled content extraction, idle mode, media store publishing
 * and the shared HTTP client. Most tests start the app through AppHarness, then read state from
 * Android services, shared preferences or the files folder. settle turns a Promise call into a
 * value the test can wait on, and the flag helpers test single bits of the window flags.
 */
package com.evrenor.inspirebydocebo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.provider.MediaStore;
import android.view.WindowManager;

import androidhost.AppHostRunner;

import com.evrenor.reactnative.idle_handler.ReactNativeIdleHandler;
import com.facebook.react.bridge.Promise;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.modules.network.ReactCookieJarContainer;
import com.velrezo.mediastore.MediaStoreModule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppHostRunner.class)
public class AppJobsTest {
  /**
   * Holds the fake APK and files folder of the extraction test; JUnit deletes it after each test.
   */
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  @Test
  public void notificationChannels() {
    NotificationManager manager = AppHarness.startApp().getSystemService(NotificationManager.class);
    // Channels are looked up by string id; both exist once the activity is set up.
    NotificationChannel coach = manager.getNotificationChannel("500");
    assertEquals("Virtual Coach", coach.getName());
    assertEquals(NotificationManager.IMPORTANCE_HIGH, coach.getImportance());
    assertTrue(coach.canShowBadge() && coach.shouldVibrate() && coach.shouldShowLights());
    assertArrayEquals(new long[]{400, 200, 400}, coach.getVibrationPattern());
    assertEquals(Notification.VISIBILITY_PUBLIC, coach.getLockscreenVisibility());
    NotificationChannel playback = manager.getNotificationChannel("600");
    assertEquals("Audio Playback", playback.getName());
    assertEquals(NotificationManager.IMPORTANCE_DEFAULT, playback.getImportance());
    // A null sound leaves the playback channel silent.
    assertNull(playback.getSound());
  }

  @Test
  public void secureScreenFollowsTheStoredSetting() {
    // Each stored value is written before the lifecycle step it should affect, so every assertion
    // shows the setting being applied at that step.
    setFlagSecure("true");
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
    assertTrue(isSecure(controller.get()));
    setFlagSecure("false");
    // Resume reads the setting again: the window loses the flag once the value is "false".
    controller.start().resume();
    assertFalse(isSecure(controller.get()));
    setFlagSecure("true");
    // With the stored value "true", pause leaves the window secure.
    controller.pause();
    assertTrue(isSecure(controller.get()));
    // Clearing the preferences removes the key; resume then clears the flag, so a missing value
    // counts as off.
    RuntimeEnvironment.getApplication().getSharedPreferences("react-native", Context.MODE_PRIVATE).edit().clear().commit();
    controller.resume();
    assertFalse(isSecure(controller.get()));
  }

  @Test
  public void configurationChangeIsBroadcast() {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
    landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
    // The activity must pass the new configuration on as a broadcast; get(0) expects it to be the
    // first broadcast of this test.
    controller.configurationChange(landscape);
    Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
    assertEquals("onConfigurationChanged", broadcast.getAction());
    assertEquals(Configuration.ORIENTATION_LANDSCAPE, ((Configuration) broadcast.getParcelableExtra("newConfig")).orientation);
  }

  @Test
  public void bundledContentIsExtractedAtStart() throws Exception {
    AppHarness.startApp();
    File page = new File(RuntimeEnvironment.getApplication().getFilesDir(), "LMSContent/dcd/index.html");
    AppHarness.waitFor(page);
    assertTrue(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).contains("DCD player"));

    MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // copy returns the number of bytes moved: 10000 zero bytes in give 10000 back and 10000 in the
    // output.
    assertEquals(10000, app.copy(new ByteArrayInputStream(new byte[10000]), out));
    assertEquals(10000, out.size());
  }

  @Test
  public void entryClimbingOutOfTheFolderStopsExtraction() throws Exception {
    File apk = temp.newFile("content.apk");
    // The fake APK holds one asset, evil.zip, whose bytes are a second zip written straight
    // through the outer entry.
    try (ZipOutputStream apkOut = new ZipOutputStream(new FileOutputStream(apk))) {
      apkOut.putNextEntry(new ZipEntry("assets/evil.zip"));
      ZipOutputStream zip = new ZipOutputStream(apkOut);
      // The middle entry resolves to filesDir/outside.txt, one level above the LMSContent folder
      // that entries are extracted into.
      for (String name : new String[]{"first.txt", "../outside.txt", "last.txt"}) {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(name.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
      }
      // finish ends the inner zip without closing it, since closing would also close apkOut before
      // its entry is closed.
      zip.finish();
      apkOut.closeEntry();
    }
    // Reflection builds an AssetManager over the fake APK, which the context below returns in
    // place of the app's own.
    AssetManager assets = AssetManager.class.getConstructor().newInstance();
    AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
    File filesDir = temp.newFolder("files");
    // Redirects assets and files to the temporary copies and delegates everything else to the real
    // application.
    Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
      @Override
      public AssetManager getAssets() {
        return assets;
      }

      @Override
      public File getFilesDir() {
        return filesDir;
      }
    };

    ((MainApplication) RuntimeEnvironment.getApplication()).unzipAssets(context, "evil.zip");
    // The first entry is written before the bad one, so its file shows the extraction ran.
    AppHarness.waitFor(new File(filesDir, "LMSContent/first.txt"));
    // Extraction runs on another thread; the pause gives it time to write last.txt had it gone on
    // past the bad entry.
    Thread.sleep(300);
    assertFalse(new File(filesDir, "outside.txt").exists());
    // A missing last.txt shows the bad entry ends the extraction instead of being skipped.
    assertFalse(new File(filesDir, "LMSContent/last.txt").exists());
  }

  @Test
  public void idleModeKeepsTheCurrentActivityScreenOn() {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    ReactNativeIdleHandler idle = (ReactNativeIdleHandler) AppHarness.reactInstanceManager().getNativeModule("ReactNativeIdleHandler");
    idle.disableIdleMode();
    // disableIdleMode sets FLAG_KEEP_SCREEN_ON on the current activity's window and enableIdleMode
    // clears it.
    assertTrue(keepsScreenOn(controller.get()));
    idle.enableIdleMode();
    assertFalse(keepsScreenOn(controller.get()));

    // After destroy the activity is no longer current, so disabling idle mode again leaves its
    // window unchanged.
    controller.pause().stop().destroy();
    idle.disableIdleMode();
    assertFalse(keepsScreenOn(controller.get()));
  }

  @Test
  public void mediaStorePublishesTheFile() throws Exception {
    AppHarness.startApp();
    MediaStoreModule mediaStore = (MediaStoreModule) AppHarness.reactInstanceManager().getNativeModule("MediaStore");
    File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lesson.mp4");
    Files.write(video.toPath(), new byte[]{1, 2, 3});

    // The promise resolves with the published file's path, which lies in a Movies folder and holds
    // the same bytes.
    File published = new File((String) settle(promise -> mediaStore.moveToMediaStore(video.getPath(), true, promise)));
    assertEquals("Movies", published.getParentFile().getName());
    assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(published.toPath()));
    // Row 1 is the first video entry in this fresh test environment; IS_PENDING 0 shows the entry
    // is no longer pending.
    try (android.database.Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(
        android.content.ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1),
        new String[]{MediaStore.MediaColumns.IS_PENDING, MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
      assertTrue(row.moveToFirst());
      assertEquals(0, row.getInt(0));
      assertEquals("lesson.mp4", row.getString(1));
    }

    // A source file that doesn't exist makes the promise reject, and settle hands back the
    // Throwable.
    Object failure = settle(promise -> mediaStore.moveToMediaStore(new File(video.getParent(), "missing.png").getPath(), false, promise));
    assertTrue(failure instanceof Throwable);
  }

  @Test
  public void httpClientFactory() throws Exception {
    AppHarness.startApp();
    OkHttpClient client = OkHttpClientProvider.createClient();
    // The factory's client speaks HTTP/1.1 only, never retries a failed connection, allows 40
    // seconds to connect, read and write, and keeps cookies in React's cookie jar.
    assertEquals(List.of(Protocol.HTTP_1_1), client.protocols());
    assertFalse(client.retryOnConnectionFailure());
    assertEquals(40000, client.connectTimeoutMillis());
    assertEquals(40000, client.readTimeoutMillis());
    assertEquals(40000, client.writeTimeoutMillis());
    assertTrue(client.cookieJar() instanceof ReactCookieJarContainer);

    try (MockWebServer server = new MockWebServer()) {
      server.useHttps(AppHarness.shippedTls().getSocketFactory(), false);
      server.enqueue(new MockResponse().setBody("ok"));
      server.enqueue(new MockResponse().setBody("ok"));
      // Built from the factory client, so its settings and pins carry over; it trusts the bundled
      // certificate, accepts any host name and resolves lms.example to loopback, leaving pinning
      // as the one check that can fail.
      OkHttpClient local = AppHarness.trustShipped(client.newBuilder())
          .hostnameVerifier((host, session) -> true)
          .dns(host -> host.equals("lms.example") ? List.of(InetAddress.getLoopbackAddress()) : Dns.SYSTEM.lookup(host))
          .build();
      assertEquals("ok", local.newCall(new Request.Builder().url(server.url("/")).build()).execute().body().string());
      // The request from the factory client carries Connection: close.
      assertEquals("close", server.takeRequest().getHeader("Connection"));
      try {
        // Same server and certificate, but under the pinned host name the certificate doesn't
        // match the pin, so the call fails before any response.
        local.newCall(new Request.Builder().url("https://lms.example:" + server.getPort() + "/").build()).execute();
        fail("lms.example is pinned");
      } catch (SSLPeerUnverifiedException expected) {
        assertTrue(expected.getMessage().startsWith("Certificate pinning failure!"));
      }
    }
  }

  /**
   * Both resolve and reject complete the future normally, so the caller gets the value or the
   * Throwable and tells them apart by type; after five seconds get throws TimeoutException.
   */
  private static Object settle(java.util.function.Consumer<Promise> call) throws Exception {
    CompletableFuture<Object> result = new CompletableFuture<>();
    call.accept(new Promise() {
      @Override
      public void resolve(Object value) {
        result.complete(value);
      }

      @Override
      public void reject(Throwable throwable) {
        result.complete(throwable);
      }
    });
    return result.get(5, TimeUnit.SECONDS);
  }

  private static void setFlagSecure(String value) {
    // commit writes synchronously, so the next lifecycle call reads the new value.
    RuntimeEnvironment.getApplication().getSharedPreferences("react-native", Context.MODE_PRIVATE).edit().putString("flagSecure", value).commit();
  }

  private static boolean isSecure(MainActivity activity) {
    return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
  }

  private static boolean keepsScreenOn(MainActivity activity) {
    return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
  }
}
