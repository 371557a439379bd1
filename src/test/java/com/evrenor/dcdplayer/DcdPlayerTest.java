/*
 * Drives the DCD player's local HTTPS server end to end: the test plays the JavaScript side by
 * answering each device event through the module's response methods, then calls the server over
 * TLS and checks the replies. A request the server handles waits for that answer, so the emitter
 * lambda must call the matching method before the HTTP call can return. One queue collects start
 * and stop results in order and the other keeps each request event, so each HTTP assertion is
 * followed by a check of its event.
 */
package com.evrenor.dcdplayer;

import androidhost.AppHostRunner;

import com.evrenor.inspirebydocebo.AppHarness;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.net.ConnectException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(AppHostRunner.class)
public class DcdPlayerTest {
  /**
   * The shipped keystore holds a certificate for localhost, which is why the client from
   * trustShipped can connect to this address.
   */
  private static final String BASE = "https://localhost:3000";
  /**
   * Start and stop results: the literal strings on success, or the first callback argument on
   * failure.
   */
  private final BlockingQueue<Object> callbacks = new LinkedBlockingQueue<>();
  private final BlockingQueue<ReadableMap> events = new LinkedBlockingQueue<>();

  @Test
  public void serverAnswersThroughTheJavaScriptSide() throws Exception {
    AppHarness.startApp();
    DcdPlayerModule module = (DcdPlayerModule) AppHarness.reactInstanceManager().getNativeModule("DcdPlayerModule");
    ReactContext reactContext = AppHarness.reactInstanceManager().getCurrentReactContext();
    // The JavaScript side: records each event and answers the player's requests.
    reactContext.registerCallableModule(RCTDeviceEventEmitter.class, (name, data) -> {
      ReadableMap event = (ReadableMap) data;
      events.add(event);
      WritableMap answer = Arguments.createMap();
      answer.putBoolean("success", true);
      answer.putString("message", "ok");
      // Keyed on the request name the server puts in each event; any name other than the two
      // listed gets the Finish answer with nextToPlay.
      switch (event.getString("request")) {
        case "LoadRemoteSco":
          WritableMap cmi = Arguments.createMap();
          cmi.putString("cmi.core.lesson_status", "incomplete");
          answer.putString("title", "Lesson");
          answer.putString("launchUrl", "dcd/index.html");
          answer.putMap("cmi", cmi);
          module.loadRemoteSco(answer);
          break;
        case "Commit":
          module.commitCmdResp(answer);
          // A second answer finds no request waiting for it.
          module.commitCmdResp(answer);
          break;
        default:
          answer.putString("nextToPlay", "7");
          module.finishCmdResp(answer);
      }
    });

    // Before init there is no root folder, so start answers through its failure callback instead
    // of starting.
    module.start(args -> callbacks.add("started"), args -> callbacks.add(args[0]));
    assertEquals("server is not initialized", next());

    // Extraction runs on another thread at app start; the test waits for it, so the root given to
    // init already holds the page.
    AppHarness.waitFor(new File(reactContext.getFilesDir(), "LMSContent/dcd/index.html"));
    module.init("LMSContent");
    module.start(args -> callbacks.add("started"), args -> callbacks.add(args[0]));
    assertEquals("started", next());

    OkHttpClient client = AppHarness.trustShipped(new OkHttpClient.Builder()).build();
    assertEquals("hello", get(client, "/debug"));
    // Other hosts can't reach the server: this machine's network addresses are refused.
    for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
      for (InetAddress address : Collections.list(nic.getInetAddresses())) {
        if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
          // Connecting to any non-loopback IPv4 address of this machine on port 3000 must be
          // refused.
          assertThrows(ConnectException.class, () -> new Socket(address, 3000).close());
        }
      }
    }
    assertTrue(get(client, "/dcd/index.html").contains("DCD player"));

    // The reply renames the answer's keys, launchUrl to launch_url and cmi to initialize, and
    // wraps them in the jsoncallback name cb.
    assertEquals("cb({\"success\":true,\"message\":\"ok\",\"title\":\"Lesson\",\"launch_url\":\"dcd/index.html\","
        + "\"initialize\":{\"cmi.core.lesson_status\":\"incomplete\"}});",
        get(client, "/lms/index.php?r=scormorg/scormapi/LoadRemoteSco&jsoncallback=cb"));
    assertEquals("LoadRemoteSco", events.poll(5, TimeUnit.SECONDS).getString("request"));

    // Bracketed cmi[...] fields become entries of the event's cmi map and id_item becomes scoId,
    // as the next assertions check.
    FormBody form = new FormBody.Builder()
        .add("cmi[cmi.core.lesson_status]", "completed").add("cmi[cmi.core.score.raw]", "90").add("id_item", "42").build();
    assertEquals("{\"success\":true,\"message\":\"ok\"}", post(client, "/scormcmd/Commit", form));
    ReadableMap commit = events.poll(5, TimeUnit.SECONDS);
    assertEquals("Commit", commit.getString("request"));
    assertEquals("42", commit.getString("scoId"));
    assertEquals("completed", commit.getMap("cmi").getString("cmi.core.lesson_status"));
    assertEquals("90", commit.getMap("cmi").getString("cmi.core.score.raw"));
    // Finish reuses the same form; the answer's nextToPlay 7 comes back as next_to_play.
    assertEquals("{\"success\":true,\"message\":\"ok\",\"next_to_play\":\"7\"}", post(client, "/scormcmd/Finish", form));
    assertEquals("Finish", events.poll(5, TimeUnit.SECONDS).getString("request"));

    assertEquals(200, code(client, "/lms/index.php?r=scormorg/default/closePlayer"));
    assertEquals(200, code(client, "/lms/index.php?r=scormorg/scormapi/keepalive"));
    // An action the server doesn't know gets 501 Not Implemented.
    assertEquals(501, code(client, "/lms/index.php?r=scormorg/scormapi/Unknown"));

    // stop frees the port: a new init and start serve again.
    module.stop(args -> callbacks.add("stopped"), args -> callbacks.add(args[0]));
    assertEquals("stopped", next());
    // destroy here follows stop, and the start after the next init still succeeds, so the module
    // stays ready for a new init.
    module.destroy();
    module.init("LMSContent");
    module.start(args -> callbacks.add("started"), args -> callbacks.add(args[0]));
    assertEquals("started", next());
    assertEquals("hello", get(client.newBuilder().build(), "/debug"));
    // destroy stops a running server too.
    module.destroy();
    module.init("LMSContent");
    module.start(args -> callbacks.add("started"), args -> callbacks.add(args[0]));
    assertEquals("started", next());
    // stop takes null callbacks here; calling either would throw and fail the test.
    module.stop(null, null);
    module.destroy();
  }

  /**
   * Waits up to five seconds and returns null on timeout, so a missing callback fails the
   * assertEquals instead of hanging the test.
   */
  private Object next() throws InterruptedException {
    return callbacks.poll(5, TimeUnit.SECONDS);
  }

  /**
   * Each helper closes its response through try-with-resources, which releases the connection
   * before the next request.
   */
  private static String get(OkHttpClient client, String path) throws Exception {
    try (Response response = client.newCall(new Request.Builder().url(BASE + path).build()).execute()) {
      return response.body().string();
    }
  }

  private static int code(OkHttpClient client, String path) throws Exception {
    try (Response response = client.newCall(new Request.Builder().url(BASE + path).build()).execute()) {
      return response.code();
    }
  }

  private static String post(OkHttpClient client, String path, FormBody form) throws Exception {
    try (Response response = client.newCall(new Request.Builder().url(BASE + path).post(form).build()).execute()) {
      return response.body().string();
    }
  }
}
