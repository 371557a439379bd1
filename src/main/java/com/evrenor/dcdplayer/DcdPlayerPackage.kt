/*
 * Registers DcdPlayerModule with React Native as this package's only native module, creating one
 * per application context, and supplies no view managers.
 */
package com.evrenor.dcdplayer

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import java.util.Arrays

class DcdPlayerPackage : ReactPackage {
	override fun createNativeModules(ctx: ReactApplicationContext): MutableList<NativeModule> {
		return Arrays.asList<NativeModule>(DcdPlayerModule(ctx))
	}

	override fun createViewManagers(ctx: ReactApplicationContext): List<ViewManager<*, *>> {
		return emptyList()
	}
}
