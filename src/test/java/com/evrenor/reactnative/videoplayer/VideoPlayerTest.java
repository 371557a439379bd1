/*
 * Tests the video player view by driving it as React Native would: setup builds the view through
 * the manager with a themed context and records every event sent to the JavaScript emitter. Props
 * go in through updateProperties, and the helpers advance Robolectric's main looper in 50 ms steps
 * so the player's scheduled work runs, then read or count events from the queue. The clip is a
 * generated silent MP3 in the files folder, so playback timings follow the looper's clock.
 */
package com.evrenor.reactnative.videoplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;

import androidhost.AppHostRunner;

import com.evrenor.inspirebydocebo.AppHarness;
import com.evrenor.inspirebydocebo.MainActivity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppHostRunner.class)
public class VideoPlayerTest {
  /**
   * The view's React tag; waitFor checks that each matching event carries it.
   */
  private static final int TAG = 7;
  /**
   * Each entry holds the tag, the event name and the payload, in the order the emitter got them.
   */
  private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
  private ActivityController<MainActivity> activity;
  private VideoPlayerManager manager;
  private ExoPlayerView view;

  @Before
  public void createViewAsTheUIManagerDoes() throws Exception {
    activity = Robolectric.buildActivity(MainActivity.class).setup();
    ReactInstanceManager instanceManager = AppHarness.reactInstanceManager();
    instanceManager.getCurrentReactContext().registerCallableModule(RCTEventEmitter.class,
        (tag, name, event) -> events.add(new Object[]{tag, name, event}));
    manager = (VideoPlayerManager) instanceManager.getViewManager("RCTVideoPlayer");
    view = (ExoPlayerView) manager.createView(TAG, new ThemedReactContext(instanceManager.getCurrentReactContext(), activity.get()));
    writeMp3(new File(activity.get().getFilesDir(), "clip.mp3"));
  }

  @Test
  public void playsAndReportsLoadProgressAndEnd() throws Exception {
    manager.updateProperties(view, playClip());
    manager.updateProperties(view, prop("ready"));

    ReadableMap load = waitFor("onVideoLoad");
    // The expected duration is the roughly 2.01 s worked out in writeMp3, well inside the 0.05
    // tolerance.
    assertEquals(2.0, load.getDouble("duration"), 0.05);
    // The clip is audio only, so the reported width is 0.
    assertEquals(0, load.getMap("size").getInt("width"));
    // Paused from JavaScript, the video stays paused when the host pauses and resumes.
    WritableMap paused = Arguments.createMap();
    paused.putBoolean("paused", true);
    manager.updateProperties(view, paused);
    activity.pause();
    activity.resume();
    assertFalse(view.exoPlayer.getPlayWhenReady());
    assertFalse(view.getKeepScreenOn());
    // Ten 50 ms steps without a progress event show that the progress loop stops while paused from
    // JavaScript.
    assertEquals(0, progressEventsIn(500));
    paused.putBoolean("paused", false);
    manager.updateProperties(view, paused);
    assertTrue(progressEventsIn(500) > 0);
    // A seek returns to READY with a tick pending: one progress loop ticks 4 or 5 times a second,
    // two would tick twice that.
    WritableMap seek = Arguments.createMap();
    seek.putDouble("seek", 0);
    manager.updateProperties(view, seek);
    // One loop gives at most 5 ticks in 1000 ms plus the pending one, so 6; two loops would reach
    // 8 to 10.
    assertTrue(progressEventsIn(1000) <= 6);
    // Unlike a pause from JavaScript, a host pause while playing stops playback, and the host
    // resume starts it again.
    activity.pause();
    assertFalse(view.exoPlayer.getPlayWhenReady());
    activity.resume();
    assertTrue(view.exoPlayer.getPlayWhenReady());
    assertNotNull(waitFor("onVideoProgress"));
    // The end event reports the position at the clip's end, about 2.0 s like the loaded duration.
    assertEquals(2.0, waitFor("onVideoEnd").getDouble("currentPosition"), 0.05);

    manager.onDropViewInstance(view);
    // Dropping the view clears its player field.
    assertNull(view.exoPlayer);
  }

  @Test
  public void notificationActionsReachJavaScript() throws Exception {
    WritableMap infos = Arguments.createMap();
    infos.putString("title", "Lesson");
    File thumbnail = new File(activity.get().getFilesDir(), "thumb.png");
    try (FileOutputStream out = new FileOutputStream(thumbnail)) {
      Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    infos.putString("thumbnail", thumbnail.getPath());
    WritableMap props = playClip();
    props.putMap("infos", infos);
    // With playbackEnabled the clip keeps playing when the activity pauses, as the next two
    // assertions show.
    props.putBoolean("playbackEnabled", true);
    manager.updateProperties(view, props);
    manager.updateProperties(view, prop("ready"));
    waitFor("onVideoLoad");
    activity.pause();
    assertTrue(view.exoPlayer.getPlayWhenReady());
    assertEquals(PlaybackStateCompat.STATE_PLAYING, view.mediaSession.getController().getPlaybackState().getState());

    NotificationManager notifications = activity.get().getSystemService(NotificationManager.class);
    // Notification 600 goes on channel 600, the playback channel that AppJobsTest checks.
    Notification notification = shadowOf(notifications).getNotification(600);
    assertEquals("600", notification.getChannelId());
    List<String> titles = new ArrayList<>();
    // Collects each action's title in order and fires its PendingIntent, which must reach
    // JavaScript as a play or a pause event.
    for (Notification.Action action : notification.actions) {
      titles.add(action.title.toString());
      action.actionIntent.send();
    }
    assertEquals(List.of("play", "pause"), titles);
    // Up to 300 steps of 50 ms looper time and 10 ms real sleep, so the thumbnail can load whether
    // its work runs on the looper or on another thread.
    for (int i = 0; i < 300 && view.cachedThumbnail == null; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
      Thread.sleep(10);
    }
    assertNotNull(shadowOf(notifications).getNotification(600).getLargeIcon());
    assertNotNull(waitFor("onPlayPlayer"));
    assertNotNull(waitFor("onPausePlayer"));
  }

  @Test
  public void sourceRules() throws Exception {
    WritableMap source = Arguments.createMap();
    source.putString("uri", "clip.mp4");
    WritableMap props = Arguments.createMap();
    props.putMap("source", source);
    manager.updateProperties(view, props);
    // A bare file name resolves against the app's files folder.
    assertEquals(activity.get().getFilesDir() + "/clip.mp4", view.videoUri.toString());
    // buildVideoSource reads the factory field, so the test fills it before building sources
    // directly.
    view.factory = view.buildDataSource();
    // The source type follows the URI: a plain .mp4 file gives a progressive source and an .m3u8
    // playlist an HLS source.
    assertTrue(view.buildVideoSource() instanceof ProgressiveMediaSource);

    view.videoUri = Uri.parse("https://cdn.example/v/index.m3u8");
    assertTrue(view.buildVideoSource() instanceof HlsMediaSource);
    WritableMap captions = Arguments.createMap();
    captions.putString("uri", "https://cdn.example/v/en.vtt");
    WritableMap captionProps = Arguments.createMap();
    captionProps.putMap("captions", captions);
    manager.updateProperties(view, captionProps);
    // A captions URI yields a single-sample source for the text track.
    assertTrue(view.buildCaptionSource() instanceof SingleSampleMediaSource);

    try (MockWebServer server = new MockWebServer()) {
      server.enqueue(new MockResponse().setBody("x"));
      // The signed-URL parameters Policy, Signature and Key-Pair-Id stay in the URI and are also
      // sent as three CloudFront cookies on the request.
      source.putString("uri", server.url("/v.mp4?Policy=p&Signature=s&Key-Pair-Id=k").toString());
      manager.updateProperties(view, props);
      assertEquals(server.url("/v.mp4?Policy=p&Signature=s&Key-Pair-Id=k").toString(), view.videoUri.toString());
      DataSource dataSource = view.buildDataSource().createDataSource();
      dataSource.open(new DataSpec(view.videoUri));
      dataSource.close();
      assertEquals("CloudFront-Policy=p;CloudFront-Signature=s;CloudFront-Key-Pair-Id=k",
          server.takeRequest().getHeader("Cookie"));
    }
    // With Key-Pair-Id missing, getCookieValue builds no cookie from the other two.
    assertEquals("", view.getCookieValue(Uri.parse("https://cdn.example/v.mp4?Policy=p&Signature=s")));

    // A URI with its own scheme is kept, and removed props keep the current source.
    source.putString("uri", "content://media/external/video/media/1");
    manager.updateProperties(view, props);
    assertEquals("content://media/external/video/media/1", view.videoUri.toString());
    // Null maps stand for props removed on the JavaScript side; the view keeps the content URI it
    // already had.
    props.putMap("source", null);
    props.putMap("captions", null);
    props.putMap("infos", null);
    manager.updateProperties(view, props);
    assertEquals("content://media/external/video/media/1", view.videoUri.toString());
  }

  @Test
  public void eventsRegisterUnderTheirOwnNames() {
    Map<String, Object> constants = manager.getExportedCustomDirectEventTypeConstants();
    for (String event : VideoEventEmitter.EVENTS) {
      // Every name in EVENTS maps to a one-entry map, so JavaScript handlers use the event name
      // itself as the prop.
      assertEquals(Map.of("registrationName", event), constants.get(event));
    }
  }

  /** The props of the test's clip, set to play. */
  private static WritableMap playClip() {
    WritableMap source = Arguments.createMap();
    source.putString("uri", "clip.mp3");
    WritableMap props = Arguments.createMap();
    props.putMap("source", source);
    // paused is false so that playback starts once the clip is ready.
    props.putBoolean("paused", false);
    return props;
  }

  private static WritableMap prop(String name) {
    WritableMap map = Arguments.createMap();
    // A one-entry map that sets the named boolean prop to true.
    map.putBoolean(name, true);
    return map;
  }

  /** Advances the main looper in small steps until the JavaScript side gets the event for this view. */
  private ReadableMap waitFor(String name) throws InterruptedException {
    // At most 600 steps of 50 ms, about 30 s of looper time; events with other names are read and
    // dropped.
    for (int i = 0; i < 600; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
      Object[] event;
      // The 10 ms poll gives real time to threads that post events from outside the looper.
      while ((event = events.poll(10, TimeUnit.MILLISECONDS)) != null) {
        if (event[1].equals(name)) {
          assertEquals(TAG, event[0]);
          return (ReadableMap) event[2];
        }
      }
    }
    throw new AssertionError("no " + name);
  }

  /** Runs the main looper for about this much time, as waitFor does, and counts the progress events. */
  private int progressEventsIn(int millis) throws InterruptedException {
    // Clearing first keeps earlier events out of the count.
    events.clear();
    // 500 ms gives 10 steps; each adds 50 ms of looper time and 10 ms of real sleep.
    for (int i = 0; i < millis / 50; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
      Thread.sleep(10);
    }
    int count = 0;
    for (Object[] event : events) {
      count += event[1].equals("onVideoProgress") ? 1 : 0;
    }
    return count;
  }

  /**
   * About two seconds of constant-bitrate MP3 frames (MPEG-1 layer III, 128 kbit/s, 44.1 kHz,
   * mono) that hold silence. No MP3 decoder runs here, so the player keeps time by the looper's
   * clock, and the clip plays in step with the test instead of as fast as audio can be written.
   */
  private static void writeMp3(File file) throws Exception {
    // 417 bytes is one frame at 128 kbit/s and 44.1 kHz: 144 × 128000 / 44100 = 417.96, rounded
    // down with no padding.
    byte[] frame = new byte[417];
    // Only the four header bytes are set; the other 413 stay zero.
    frame[0] = (byte) 0xFF;
    frame[1] = (byte) 0xFB;
    frame[2] = (byte) 0x90;
    frame[3] = (byte) 0xC0;
    try (FileOutputStream out = new FileOutputStream(file)) {
      // 77 frames × 1152 samples / 44100 Hz ≈ 2.01 s, the duration the load test expects.
      for (int i = 0; i < 77; i++) {
        out.write(frame);
      }
    }
  }
}
