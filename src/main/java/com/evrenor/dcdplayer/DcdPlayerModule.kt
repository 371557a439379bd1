/*
 * Exposes one HTTPS server to JavaScript through React Native methods, keeping it in the companion
 * object so every module instance shares it. init must come first. Without a server, start and
 * stop report an error and the three notify methods return null. destroy stops and drops the
 * server so a later init builds a new one. sendToJs pushes native data back to JavaScript as
 * events under one name.
 */
package com.evrenor.dcdplayer

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

class DcdPlayerModule(private val ctx: ReactApplicationContext) : ReactContextBaseJavaModule(ctx) {

	companion object {
		private val REACT_CLASS = "DcdPlayerModule"
		private var SERVER: DcdHttpsServer? = null

		internal fun sendToJs(ctx: ReactContext , map: WritableMap?) {
			ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
					.emit("E_NATIVE_EVENT", map)
		}
	}

	override fun getName(): String {
		return REACT_CLASS
	}

	@ReactMethod
	fun init(root: String) {
		// For example, root "web" gives "<filesDir>/web"; the string is appended as given.
		val rootPath = ctx.filesDir.absolutePath +"/"+ root
		// Later init calls are ignored while a server exists, even with a different root.
		if (SERVER == null) {
			SERVER = KtorHttpsServer.getInstance(ctx)
			SERVER?.init(rootPath)
		}
	}

	@ReactMethod
	fun start(successCb: Callback? = null, errorCb: Callback? = null) {
		// Without a server only errorCb runs, because the also block below is then skipped.
		if (SERVER == null) errorCb?.invoke("server is not initialized")

		SERVER?.also {
			try {
				it.start()
				successCb?.invoke()
			} catch (e: Exception) {
				errorCb?.invoke(e.message)
			}
		}
	}

	@ReactMethod
	fun stop(successCb: Callback? = null, errorCb: Callback? = null) {
		if (SERVER == null) errorCb?.invoke("server is not initialized")

		SERVER?.also {
			try {
				it.stop()
				successCb?.invoke()
			} catch (e: Exception) {
				errorCb?.invoke(e.message)
			}
		}
	}

	@ReactMethod
	fun destroy() {
		SERVER?.stop()
		SERVER = null
	}

	@ReactMethod
	fun loadRemoteSco(params: ReadableMap): Unit? {
		val server = SERVER ?: return null
		return server.notifyLoadRemoteSco(params.toHashMap())
	}

	@ReactMethod
	fun commitCmdResp(params: ReadableMap): Unit? {
		val server = SERVER ?: return null
		return server.notifyCommitCmd(params.toHashMap())
	}

	@ReactMethod
	fun finishCmdResp(params: ReadableMap): Unit? {
		val server = SERVER ?: return null
		return server.notifyFinishCmd(params.toHashMap())
	}
}
