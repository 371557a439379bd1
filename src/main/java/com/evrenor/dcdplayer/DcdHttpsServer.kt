package com.evrenor.dcdplayer

/**
 * The local HTTPS server of the DCD player; the notify* methods hand the JS side's answers to the
 * requests that wait for them.
 */
interface DcdHttpsServer {
	fun init(root: String)
	fun start()
	fun stop()
	fun notifyLoadRemoteSco(params: Map<String, Any>)
	fun notifyCommitCmd(params: Map<String, Any>)
	fun notifyFinishCmd(params: Map<String, Any>)
}
