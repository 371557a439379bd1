/*
 * Runs an HTTPS server on this device that connects a locally served SCORM-style player page to
 * the React Native JavaScript side. Each LoadRemoteSco, Commit or Finish request is passed to JS
 * as an event through DcdPlayerModule.sendToJs. Its handler then suspends on that command's
 * channel until JS calls the matching notify method. The answer is serialized with Gson and
 * returned as the HTTP body. init must run before start, and stop discards the engine, so a later
 * start needs a new init; requests of one kind share a channel, so an answer goes to whichever
 * handler of that kind receives it first.
 */
package com.evrenor.dcdplayer

import androidx.annotation.Keep
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.application.install
import io.ktor.features.CallLogging
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.http.withCharset
import io.ktor.request.contentType
import io.ktor.request.receive
import io.ktor.response.respondText
import io.ktor.routing.get
import io.ktor.routing.post
import io.ktor.routing.routing
import io.ktor.http.content.files
import io.ktor.http.content.static
import io.ktor.server.engine.ApplicationEngine
import io.ktor.server.engine.EngineSSLConnectorBuilder
import io.ktor.server.engine.applicationEngineEnvironment
import io.ktor.server.engine.embeddedServer
import io.ktor.server.netty.Netty
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import org.slf4j.event.Level

private const val DCD_SERVER_PORT = 3000
private const val LOAD_REMOTE_SCO_CH = "LoadRemoteSco"
private const val COMMIT_CMD_CH = "Commit"
private const val FINISH_CMD_CH = "Finish"

class KtorHttpsServer private constructor(val context: ReactContext) : DcdHttpsServer {
  /**
   * The constructor is private, so instances come only through the companion, which is built from
   * the constructor reference.
   */
  companion object : SingletonHolder<KtorHttpsServer, ReactContext>(::KtorHttpsServer)

  private var server: ApplicationEngine? = null
  private var gson: Gson = Gson()
  // Handlers wait on these channels until the JS side answers through the notify* methods. An
  // answer may arrive before its handler waits, so each channel holds one; one more is dropped.
  private val channels = HashMap<String, Channel<Any>>()

  /**
   * Answer to LoadRemoteSco; Gson writes the fields under the snake_case names given here, so the
   * cmi map appears under the key "initialize".
   */
  @Keep
  data class LoadRemoteScoCmdResponse(
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("message")
    val message: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("launch_url")
    val launchUrl: String?,
    @SerializedName("initialize")
    val cmi: HashMap<String, String>?
  )

  @Keep
  data class CommitCmdResponse(
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("message")
    val message: String
  )

  /**
   * The value JS passes as nextToPlay is written to the JSON as next_to_play.
   */
  @Keep
  data class FinishCmdResponse(
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("message")
    val message: String,
    @SerializedName("next_to_play")
    val nextToPlay: String
  )

  /**
   * Channels are created with the instance rather than in init, so notify calls that arrive before
   * the server starts still find their channel.
   */
  init {
    channels[LOAD_REMOTE_SCO_CH] = Channel(1)
    channels[COMMIT_CMD_CH] = Channel(1)
    channels[FINISH_CMD_CH] = Channel(1)
  }


  override fun init(root: String) {
    // SslCredentials supplies the key store and alias; both passwords are handed to the connector
    // as lambdas that return the stored values.
    val sslCredentials = SslCredentials(context)

    server = embeddedServer(Netty, applicationEngineEnvironment {
      val connector = EngineSSLConnectorBuilder(
        keyStore = sslCredentials.keyStore,
        keyAlias = sslCredentials.keyAlias,
        keyStorePassword = { sslCredentials.keyStorePassword },
        privateKeyPassword = { sslCredentials.privateKeyPassword }
      ).apply {
        // Only this device may connect: the player's pages load from https://localhost:3000.
        host = "127.0.0.1"
        port = DCD_SERVER_PORT
        keyStorePath = sslCredentials.keyStoreFile.absoluteFile
      }
      connectors.add(connector)

      module {
        // Logs every call at DEBUG level.
        install(CallLogging) { level = Level.DEBUG }

        routing {
          get("/debug") { call.respondText("hello") }

          get("/lms/index.php") {
            // The action is chosen by the r query parameter. closePlayer and keepalive get status
            // 200 with no body, and any other value gets 501.
            when (call.request.queryParameters["r"]) {
              "scormorg/default/closePlayer" -> call.response.status(HttpStatusCode.OK)
              "scormorg/scormapi/LoadRemoteSco" -> handleLoadRemoteSco(call)
              "scormorg/scormapi/keepalive" -> call.response.status(HttpStatusCode.OK)
              else -> call.response.status(HttpStatusCode.NotImplemented)
            }
          }

          post("/scormcmd/Commit") {
            // The request's content type is given a UTF-8 charset before it is matched against
            // form-urlencoded. A request with any other content type skips the handler, and this
            // route writes nothing for it.
            if (call.request.contentType().withCharset(Charsets.UTF_8).match(ContentType.Application.FormUrlEncoded)) {
              handleCommitCmd(call)
            }
          }

          post("/scormcmd/Finish") {
            if (call.request.contentType().withCharset(Charsets.UTF_8).match(ContentType.Application.FormUrlEncoded)) {
              handleFinishCmd(call)
            }
          }

          // Serves static files: /dcd/a.js maps to "$root/dcd/a.js", and /downloaded works the
          // same way under "$root/downloaded".
          static("/dcd") { files("$root/dcd") }
          static("/downloaded") { files("$root/downloaded") }
        }
      }
    })
  }

  suspend fun handleCommitCmd(call: ApplicationCall) {
    // The form body is received once and reused for both the cmi fields and the id_item sco id.
    val parameters = call.receive<Parameters>()
    val cmi = extractCmi(parameters = parameters)

    val jsCallback = Arguments.createMap().apply {
      putString("request", "Commit")
      putMap("cmi", cmi)
      putString("scoId", parameters["id_item"])
    }
    DcdPlayerModule.sendToJs(context, jsCallback)

    // Suspends until notifyCommitCmd sends a CommitCmdResponse, and the cast expects exactly that
    // type.
    val commitCmdResponse = channels[COMMIT_CMD_CH]?.receive() as CommitCmdResponse
    val response = gson.toJson(commitCmdResponse)
    call.respondText(
      text = response,
      contentType = ContentType.Text.Plain,
      status = HttpStatusCode.OK
    )
  }

  suspend fun handleFinishCmd(call: ApplicationCall) {
    val parameters = call.receive<Parameters>()
    val cmi = extractCmi(parameters = parameters)

    val jsCallback = Arguments.createMap().apply {
      putString("request", "Finish")
      putMap("cmi", cmi)
      putString("scoId", parameters["id_item"])
    }
    DcdPlayerModule.sendToJs(context, jsCallback)

    val finishCmdResponse = channels[FINISH_CMD_CH]?.receive() as FinishCmdResponse

    val response = gson.toJson(finishCmdResponse)
    call.respondText(
      text = response,
      contentType = ContentType.Text.Plain,
      status = HttpStatusCode.OK
    )
  }

  /**
   * Keeps only keys that start with cmi, strips the cmi[ ] wrapper and keeps the first value of
   * each key. For example, cmi[core.lesson_status]=completed becomes core.lesson_status to
   * completed, while cmi.x keeps its whole name because neither affix matches.
   */
  fun extractCmi(parameters: Parameters): WritableMap {
    return Arguments.createMap().apply {
      parameters.entries().forEach { entry ->
        if (entry.key.startsWith("cmi")) {
          putString(entry.key.removePrefix("cmi[").removeSuffix("]"),
            entry.value.first())
        }
      }
    }
  }

  override fun start() {
    server?.start(wait = false)
  }

  override fun stop() {
    // Uses a grace period of 0 ms and a timeout of 1000 ms. Clearing server makes start do nothing
    // until init builds a new engine.
    server?.stop(0, 1000)
    server = null
  }

  suspend fun handleLoadRemoteSco(call: ApplicationCall) {
    // The body is a JavaScript call statement: with jsoncallback=cb it reads cb({...});.
    val jsonCallback = call.request.queryParameters["jsoncallback"]

    val jsCallback = Arguments.createMap()
    jsCallback.putString("request", "LoadRemoteSco")
    DcdPlayerModule.sendToJs(context, jsCallback)

    val loadRemoteScoCmdResponse = channels[LOAD_REMOTE_SCO_CH]?.receive() as LoadRemoteScoCmdResponse

    val json = gson.toJson(loadRemoteScoCmdResponse)
    val string = "$jsonCallback($json);"
    call.respondText(
      text = string,
      contentType = ContentType.Text.Plain,
      status = HttpStatusCode.OK
    )
  }

  /**
   * success must be a Boolean, and message, title and launchUrl must be strings or null, or the
   * casts throw. cmi keys and values pass through toString, so the number 5 becomes "5". A missing
   * cmi yields an empty map, not null.
   */
  override fun notifyLoadRemoteSco(params: Map<String, Any>) {
    runBlocking {
      val channel = channels[LOAD_REMOTE_SCO_CH] ?: return@runBlocking
      val cmi = HashMap<String, String>()
      (params["cmi"] as HashMap<Any, Any>?)?.forEach { (k, v) -> cmi[k.toString()] = v.toString() }

      val response = LoadRemoteScoCmdResponse(
        params["success"] as Boolean,
        params["message"] as String?,
        params["title"] as String?,
        params["launchUrl"] as String?,
        cmi)
      channel.trySend(response)
    }
  }

  /**
   * Unlike LoadRemoteSco, message here must be a non-null String.
   */
  override fun notifyCommitCmd(params: Map<String, Any>) {
    runBlocking {
      val channel = channels[COMMIT_CMD_CH] ?: return@runBlocking
      val response = CommitCmdResponse(
        params["success"] as Boolean,
        params["message"] as String)

      channel.trySend(response)
    }
  }

  override fun notifyFinishCmd(params: Map<String, Any>) {
    runBlocking {
      val channel = channels[FINISH_CMD_CH] ?: return@runBlocking
      val response = FinishCmdResponse(
        params["success"] as Boolean,
        params["message"] as String,
        params["nextToPlay"] as String)

      channel.trySend(response)
    }
  }
}
