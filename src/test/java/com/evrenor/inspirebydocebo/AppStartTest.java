/*
 * Starts the app as Android does and checks how its React host is wired: the root view type, the
 * JavaScript component and main module names, the JSI package, the registered native modules and
 * view manager, the current activity and the splash background.
 */
package com.evrenor.inspirebydocebo;

import androidhost.AppHostRunner;

import com.ammarahmed.mmkv.RNMMKVJSIModulePackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppHostRunner.class)
public class AppStartTest {
  @Test
  public void appStartsWithReactRootViewAndModules() {
    MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    ReactRootView root = AppHarness.rootView(activity);
    // The gesture handler's root view, registered under the JavaScript component name eolo.
    assertTrue(root instanceof RNGestureHandlerEnabledRootView);
    assertEquals("eolo", root.getJSModuleName());

    ReactInstanceManager manager = app.getReactNativeHost().getReactInstanceManager();
    // The activity's root view and the application's host share one instance manager.
    assertSame(manager, root.getReactInstanceManager());
    assertEquals("index", manager.getJSMainModuleName());
    assertTrue(manager.getJSIModulePackage() instanceof RNMMKVJSIModulePackage);
    for (String module : new String[]{"ReactNativeIdleHandler", "MediaStore", "DcdPlayerModule"}) {
      assertNotNull(module, manager.getNativeModule(module));
    }
    assertNotNull(manager.getViewManager("RCTVideoPlayer"));
    assertSame(activity, manager.getCurrentReactContext().getCurrentActivity());
    // The decor view's background must be created from the bootsplash drawable resource.
    assertEquals(R.drawable.bootsplash, shadowOf(activity.getWindow().getDecorView().getBackground()).getCreatedFromResId());
  }
}
