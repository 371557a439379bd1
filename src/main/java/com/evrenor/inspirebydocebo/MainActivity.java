package com.evrenor.inspirebydocebo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;
import com.zoontek.rnbootsplash.RNBootSplash;

public class MainActivity extends ReactActivity {

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  @Override
  public String getMainComponentName() {
    return "eolo";
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Passing null instead of savedInstanceState means no restored state reaches the base class,
    // so the React screen always starts fresh.
    super.onCreate(null);
    RNBootSplash.init(R.drawable.bootsplash, this); // <- display the generated bootsplash.xml drawable over our MainActivity
    // Applied before the first frame so the window is never shown without the stored secure
    // setting.
    setFlagSecure();
    // Notification for Android 8.0+
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      String name = "Virtual Coach";
      String description = "Notifications";
      // Notifications must use this exact ID to land here; a different ID creates a separate
      // channel.
      String CHANNEL_ID = "500"; // The id of the channel.
      int importance = NotificationManager.IMPORTANCE_HIGH;
      NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
      // Configure the notification channel.
      mChannel.setShowBadge(true);
      mChannel.setDescription(description);
      mChannel.enableVibration(true);
      mChannel.enableLights(true);
      // Wait 400 ms, vibrate 200 ms, then pause 400 ms.
      mChannel.setVibrationPattern(new long[]{400, 200, 400});
      mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
      // Register the channel with the system. You can't change the importance
      // or other notification behaviors after this.
      NotificationManager notificationManager = getSystemService(NotificationManager.class);

      // Calling this on every launch is allowed; an existing channel with the same ID keeps its
      // current settings.
      notificationManager.createNotificationChannel(mChannel);

      String channelDescription = "Audio playback";
      // Must differ from "500" or this would refer to the message channel instead.
      String CHANNEL_PLAYBACK_ID = "600";
      NotificationChannel audioPlaybackChannel = new NotificationChannel(CHANNEL_PLAYBACK_ID, "Audio Playback", NotificationManager.IMPORTANCE_DEFAULT);
      audioPlaybackChannel.setShowBadge(true);
      audioPlaybackChannel.setDescription(channelDescription);
      audioPlaybackChannel.enableVibration(true);
      audioPlaybackChannel.enableLights(true);
      // Updates on the playback channel make no sound, so they don't interrupt the audio.
      audioPlaybackChannel.setSound(null, null);
      audioPlaybackChannel.setVibrationPattern(new long[]{400, 200, 400});
      audioPlaybackChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
      notificationManager.createNotificationChannel(audioPlaybackChannel);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Re-read on every resume so a value changed from JavaScript takes effect without a restart.
    setFlagSecure();
  }

  @Override
  public void onPause() {
    // Set before super.onPause so the window leaving the foreground carries the current flag.
    setFlagSecure();
    super.onPause();
  }

  /**
   * Sets or clears FLAG_SECURE on the window depending on the 'flagSecure' value stored in the
   * "react-native" shared preferences.
   */
  public final void setFlagSecure() {
    // Only the exact string "true" enables the flag; a missing key counts as "false".
    boolean flagSecure = getApplicationContext().getSharedPreferences("react-native", Context.MODE_PRIVATE).getString("flagSecure", "false").equals("true");

    if (flagSecure) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    } else {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
  }

  /**
   * Returns an instance of `ReactActivityDelegate` whose root view supports the gesture handler.
   */
  @Override
  public ReactActivityDelegate createReactActivityDelegate() {
    return new ReactActivityDelegate(this, getMainComponentName()) {
      @Override
      public ReactRootView createRootView() {
        return new RNGestureHandlerEnabledRootView(MainActivity.this);
      }
    };
  }
  
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Receivers must register for this exact action string; the Configuration travels as a
    // Parcelable extra.
    Intent intent = new Intent("onConfigurationChanged");
    intent.putExtra("newConfig", newConfig);
    this.sendBroadcast(intent);
  }
}
