/*
 * Lists the React packages added to the app's host: the idle handler package, then the media store
 * package.
 */
package com.facebook.react;

import com.evrenor.reactnative.idle_handler.ReactNativeIdleHandlerPackage;
import com.velrezo.mediastore.MediaStorePackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's autolinked packages.
 */
public class PackageList {
  /**
   * Takes the host but keeps nothing from it.
   */
  public PackageList(ReactNativeHost reactNativeHost) {
  }

  public ArrayList<ReactPackage> getPackages() {
    // Each call builds new package objects in a new, mutable list.
    return new ArrayList<>(Arrays.<ReactPackage>asList(
      new ReactNativeIdleHandlerPackage(),
      new MediaStorePackage()
    ));
  }
}
