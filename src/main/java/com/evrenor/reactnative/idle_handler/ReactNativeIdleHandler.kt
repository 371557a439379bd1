/*
 * Lets JavaScript choose whether the current activity's window keeps the screen on: enableIdleMode
 * clears FLAG_KEEP_SCREEN_ON so the device may sleep, and disableIdleMode sets it. Both do nothing
 * when there is no current activity, and they post the flag change to the UI thread because bridge
 * methods run on a background thread.
 */
package com.evrenor.reactnative.idle_handler

import android.view.WindowManager
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class ReactNativeIdleHandler(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    @ReactMethod
    fun enableIdleMode() {
            val activity = currentActivity
            if (activity != null) {
                activity.runOnUiThread (Runnable {
                    val window = activity.window
                    window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                })
            }
    }

    @ReactMethod
    fun disableIdleMode() {
            val activity = currentActivity
            if (activity != null) {
                activity.runOnUiThread (Runnable {
                    val window = activity.window
                    window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                })
            }
    }

    override fun getName(): String {
        return "ReactNativeIdleHandler"
    }
}
