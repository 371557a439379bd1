/*
 * Registers ReactNativeIdleHandler with React Native as the package's only native module, building
 * a fresh instance for each application context, and supplies no view managers.
 */
package com.evrenor.reactnative.idle_handler

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class ReactNativeIdleHandlerPackage : ReactPackage  {
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return emptyList()
    }

    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        val modules = mutableListOf<NativeModule>()
        modules.add(ReactNativeIdleHandler(reactContext))
        return modules
    }
}
