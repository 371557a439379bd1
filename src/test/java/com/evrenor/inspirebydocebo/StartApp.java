package com.evrenor.inspirebydocebo;

import androidhost.AppHostRunner;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The README's start command: Robolectric starts the app as Android does (MainApplication from
 * the manifest, then MainActivity created, started and resumed) and this prints what it holds.
 * The plain test run skips it (its name is no test's).
 */
@RunWith(AppHostRunner.class)
public class StartApp {
  @Test
  public void start() {
    MainActivity activity = AppHarness.startApp();
    ReactRootView root = AppHarness.rootView(activity);
    ReactInstanceManager manager = root.getReactInstanceManager();
    System.out.println("Application:    " + activity.getApplication().getClass().getName());
    System.out.println("Activity:       " + activity.getClass().getName() + " (resumed: " + (manager.getCurrentReactContext().getCurrentActivity() == activity) + ")");
    System.out.println("Root view:      " + root.getClass().getName());
    System.out.println("Main component: " + root.getJSModuleName() + " (JS main module: " + manager.getJSMainModuleName() + ")");
    System.out.println("JSI package:    " + manager.getJSIModulePackage().getClass().getName());
    for (NativeModule module : manager.getNativeModules()) {
      System.out.println("Native module:  " + module.getName() + " (" + module.getClass().getName() + ")");
    }
    for (ViewManager viewManager : manager.getViewManagers()) {
      System.out.println("View manager:   " + viewManager.getName() + " (" + viewManager.getClass().getName() + ")");
    }
  }
}
