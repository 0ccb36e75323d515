/*
 * Keeps one WebSocket subscription to a Realtime channel that reports new rows of the pagos table
 * for a single negocio, and passes each row's origin, payer and amount to the callback given to
 * start. start stores the tokens and the callback in this singleton's shared fields, opens the
 * socket, and creates one scheduler thread that runs heartbeats and token refreshes. The listener
 * joins the channel whenever the socket opens, and handle parses replies and row events. On
 * failure or close of the current socket, scheduleReconnect refreshes the token and reconnects
 * after 3 s. stop clears running, which every scheduled task checks before acting.
 */
package com.garradex.app

import android.content.Context
import com.garradex.app.SupabaseClient.texto
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONArray
import org.json.JSONObject

/**
 * Se suscribe a los INSERT de `pagos` del negocio vía Realtime.
 *
 * Protocolo: WebSocket a wss://…/realtime/v1/websocket -> phx_join con un filter de
 * postgres_changes + access_token. Heartbeat cada 25 s.
 * Refresca y re-autentica el token cada 45 min; reconecta a los 3 s tras un cierre o fallo.
 */
object RealtimeClient {
    /**
     * This topic is used for the join, for matching replies in handle and for token updates;
     * heartbeats go to the separate "phoenix" topic.
     */
    private const val TOPIC = "realtime:garradex"

    /**
     * The 20 s ping keeps the transport alive and is separate from the 25 s channel heartbeat sent
     * by sendHeartbeat.
     */
    private val http = OkHttpClient.Builder()
        .pingInterval(20, TimeUnit.SECONDS)
        .build()

    @Volatile private var ws: WebSocket? = null
    private var scheduler: ScheduledExecutorService? = null
    /**
     * The field is volatile because OkHttp callback threads and the scheduler thread read it while
     * start and stop write it.
     */
    @Volatile private var running = false
    /**
     * It becomes true only after a phx_reply with status ok on TOPIC, and it is cleared on
     * phx_error, phx_close, failure, close and stop.
     */
    @Volatile var conectado = false
        private set

    /**
     * Each successful refresh replaces this token, so every later join and reconnect uses the
     * newest one.
     */
    private var access: String = ""
    private var refresh: String = ""
    private var negocioId: String = ""
    /**
     * The callback receives pagador as null when it is blank and monto as 0.0 when it is missing,
     * together with the full record.
     */
    private var onRow: ((origen: String, pagador: String?, monto: Double, record: JSONObject) -> Unit)? = null
    private var appCtx: Context? = null

    /**
     * The join, heartbeat and token messages all share this counter; each message takes the
     * current value and then increments it, so the first join goes out with ref "1".
     */
    private var ref = 1

    val isRunning: Boolean get() = running

    fun start(ctx: Context, access: String, refresh: String, negocioId: String,
              onRow: (origen: String, pagador: String?, monto: Double, record: JSONObject) -> Unit) {
        // Calling start again for the same negocio while running does nothing, while a different
        // negocio first tears down the old socket and scheduler through stop.
        if (running && this.negocioId == negocioId) return
        stop()
        appCtx = ctx.applicationContext
        this.access = access; this.refresh = refresh
        this.negocioId = negocioId; this.onRow = onRow
        // running is set before connect so that a failure callback arriving early still sees
        // running as true.
        running = true
        connect()
        // A single thread runs heartbeats, refreshes and reconnect attempts one at a time. The
        // first heartbeat comes after 25 s and the first refresh after 45 minutes.
        scheduler = Executors.newSingleThreadScheduledExecutor().also { s ->
            s.scheduleWithFixedDelay({ sendHeartbeat() }, 25, 25, TimeUnit.SECONDS)
            s.scheduleWithFixedDelay({ refreshAndReauth() }, 45, 45, TimeUnit.MINUTES)
        }
    }

    fun stop() {
        // running is cleared before the socket closes so that the resulting onClosed does not
        // schedule a reconnect.
        running = false; conectado = false
        // shutdownNow also cancels any pending reconnect, and runCatching keeps stop from
        // throwing.
        runCatching { scheduler?.shutdownNow() }; scheduler = null
        runCatching { ws?.close(1000, "stop") }; ws = null
    }

    private fun connect() {
        try {
            // The scheme is swapped from https to wss so that the socket connects to the same
            // host that SupabaseClient's setting names.
            val base = SupabaseClient.URL.replace("https://", "wss://")
            val wsUrl = "$base/realtime/v1/websocket?apikey=${SupabaseClient.ANON_KEY}&vsn=1.0.0"
            // newWebSocket returns immediately, and the outcome arrives later in the listener's
            // onOpen or onFailure.
            ws = http.newWebSocket(Request.Builder().url(wsUrl).build(), listener)
        } catch (e: Throwable) {
            scheduleReconnect()
        }
    }

    private val listener = object : WebSocketListener() {
        // The join is sent on every open, reconnects included, with the current token and negocio
        // filter, so the subscription is restored after each reconnect.
        override fun onOpen(webSocket: WebSocket, response: Response) {
            val join = JSONObject().apply {
                put("topic", TOPIC); put("event", "phx_join")
                put("ref", (ref++).toString()); put("join_ref", "1")
                put("payload", JSONObject().apply {
                    put("config", JSONObject().apply {
                        put("postgres_changes", JSONArray().put(JSONObject().apply {
                            put("event", "INSERT"); put("schema", "public")
                            put("table", "pagos")
                            // Only rows whose negocio_id equals the stored id are delivered; for
                            // example, id 42 produces "negocio_id=eq.42".
                            put("filter", "negocio_id=eq.$negocioId")
                        }))
                    })
                    put("access_token", access)
                })
            }
            runCatching { webSocket.send(join.toString()) }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            // Parse errors are swallowed here, so a malformed frame never propagates out of the
            // listener.
            runCatching { handle(text) }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            // A reconnect is requested whatever the cause, and scheduleReconnect itself does
            // nothing once running is false. A socket that stop or start has already replaced
            // asks for nothing, so a late callback from it cannot open a second socket.
            if (webSocket !== ws) return
            conectado = false; scheduleReconnect()
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            if (webSocket !== ws) return
            conectado = false; if (running) scheduleReconnect()
        }
    }

    private fun handle(text: String) {
        val msg = JSONObject(text)
        when {
            // Heartbeat replies carry the "phoenix" topic, so only replies on TOPIC change
            // conectado.
            msg.optString("event") == "phx_reply" && msg.optString("topic") == TOPIC -> {
                conectado = msg.optJSONObject("payload")?.optString("status") == "ok"
            }
            msg.optString("event") == "phx_error" || msg.optString("event") == "phx_close" -> {
                conectado = false
            }
            msg.optString("event") == "postgres_changes" -> {
                // La fila llega en payload.data.record (o payload.data.new)
                val data = msg.optJSONObject("payload")?.optJSONObject("data") ?: return
                val record = data.optJSONObject("record")
                    ?: data.optJSONObject("new") ?: return
                // Sin campo origen (o con origen null) se toma "yape".
                val origen = if (record.isNull("origen")) "yape" else record.optString("origen")
                // A missing, null, empty or whitespace payer becomes null.
                val pagador = record.texto("pagador")
                // A missing or non-numeric monto becomes 0.0, while a numeric string such as
                // "12.50" is coerced to 12.5.
                val monto = record.optDouble("monto", 0.0)
                onRow?.invoke(origen, pagador, monto, record)
            }
        }
    }

    /**
     * When no socket exists, ws is null and nothing is sent.
     */
    private fun sendHeartbeat() {
        runCatching {
            ws?.send(JSONObject().apply {
                put("topic", "phoenix"); put("event", "heartbeat")
                put("ref", (ref++).toString()); put("payload", JSONObject())
            }.toString())
        }
    }

    // Refresca el token, lo guarda en la sesión y lo reenvía al canal.
    private fun refreshAndReauth() {
        runCatching {
            // The return leaves refreshAndReauth entirely, so a failed refresh keeps the old
            // tokens and sends nothing until the next run 45 minutes later.
            val pair = SupabaseClient.refreshToken(refresh) ?: return
            access = pair.first; refresh = pair.second
            // The new pair is saved to Session so that it survives this object being stopped.
            appCtx?.let { Session.setAccessToken(it, access); Session.setRefreshToken(it, refresh) }
            ws?.send(JSONObject().apply {
                put("topic", TOPIC); put("event", "access_token")
                put("ref", (ref++).toString())
                put("payload", JSONObject().put("access_token", access))
            }.toString())
        }
    }

    /**
     * The reconnect runs on the scheduler thread, so it waits behind any heartbeat or refresh
     * already running there.
     */
    private fun scheduleReconnect() {
        if (!running) return
        runCatching {
            scheduler?.schedule(Runnable {
                if (!running) return@Runnable
                // The token is refreshed before reconnecting, and if the refresh fails the
                // reconnect proceeds with the previous token.
                val pair = SupabaseClient.refreshToken(refresh)
                if (pair != null) {
                    access = pair.first; refresh = pair.second
                    appCtx?.let { Session.setAccessToken(it, access); Session.setRefreshToken(it, refresh) }
                }
                connect()
            }, 3, TimeUnit.SECONDS)
        }
    }
}
