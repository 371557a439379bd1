/*
 * Supplies the TLS key material for a local HTTPS server. On construction it copies a bundled BKS
 * keystore asset into the cache directory, overwriting any earlier copy, and each read of keyStore
 * loads a fresh KeyStore from that file with the fixed alias and passwords.
 */
package com.evrenor.dcdplayer

import android.content.Context
import java.io.File
import java.security.KeyStore

class SslCredentials(val context: Context) {


    val keyAlias: String
        get() = "localhost"

    val keyStorePassword: CharArray
        get() = "password".toCharArray()
    val privateKeyPassword: CharArray
        get() = "password".toCharArray()

    val keyStoreFile: File

    val keyStore: KeyStore
        get() {
            val keyStore = KeyStore.getInstance("BKS")
            keyStoreFile.inputStream().use { keyStore.load(it, keyStorePassword) }
            return keyStore
        }

    init {
        // Copy the bundled keystore asset to the cache dir
        context.assets.apply {
            val stream = open("keystores/keystore.bks")
            keyStoreFile = File(context.cacheDir, "cached.bks")
            keyStoreFile.outputStream().use { stream.copyTo(it) }
        }
    }
}
