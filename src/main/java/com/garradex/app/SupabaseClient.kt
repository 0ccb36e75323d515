/*
 * Talks to the Supabase backend in its REST shape: auth/v1/token for the password and
 * refresh-token grants, rest/v1 for the business tables and their rpc functions, and functions/v1
 * for creating and deleting worker logins, which need service rights. The base URL and anon key
 * come from the one setting supabase.properties, which RealtimeClient reads too. Every call blocks,
 * so callers run it on a background thread. A call that takes (access, refresh) renews the pair
 * once when the access token is refused, retries, and hands the new pair back where its result has
 * room; a failed connection gives the "no connection" result of each call.
 */
package com.garradex.app

import java.io.IOException
import java.text.Normalizer
import java.util.Properties
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

object SupabaseClient {
    private val ajuste = Properties().apply {
        SupabaseClient::class.java.getResourceAsStream("/supabase.properties")!!.use { load(it) }
    }
    val URL: String = ajuste.getProperty("url").trimEnd('/')
    val ANON_KEY: String = ajuste.getProperty("anonKey")

    private val http = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()
    private val JSON = "application/json; charset=utf-8".toMediaType()

    private const val SIN_RED = "Sin conexión. Revisa tu internet e intenta otra vez."
    private const val CREDENCIALES = "Usuario o contraseña incorrectos."
    private const val NEGOCIO_DESCONOCIDO = "No encontramos ese negocio. Revisa cómo lo escribiste."
    private const val NO_ES_DEL_NEGOCIO = "Esa cuenta no pertenece a ese negocio."
    private const val NOMBRE_TOMADO = "Ya tienes un trabajador con ese usuario."
    private const val FALLO = "No se pudo completar. Intenta otra vez."

    sealed class LoginResult {
        data class Ok(
            val access: String, val refresh: String, val uid: String, val negId: String,
            val negHandle: String, val negNombre: String?, val estado: String, val vence: String?,
        ) : LoginResult()
        data class Error(val message: String) : LoginResult()
    }

    sealed class SubResult {
        /** access y refresh vienen solo si se renovaron. */
        data class Ok(val access: String?, val refresh: String?, val estado: String, val vence: String?) : SubResult()
        object Unauthorized : SubResult()
        object SinConexion : SubResult()
    }

    sealed class ListResult {
        data class Ok(val items: List<Trabajador>, val access: String?, val refresh: String?) : ListResult()
        object Error : ListResult()
    }

    sealed class OpResult {
        data class Ok(val access: String?, val refresh: String?) : OpResult()
        data class Error(val message: String) : OpResult()
    }

    data class Trabajador(val userId: String, val nombre: String, val deviceId: String?)

    /** Pagos de un periodo; access y refresh vienen solo si se renovaron. */
    data class Pagos(val access: String?, val refresh: String?, val items: List<PaymentRecord>)

    /** Una respuesta ya leída. */
    private class Resp(val code: Int, val body: String) { val ok get() = code in 200..299 }

    /** La respuesta final y el par nuevo, si hubo que renovarlo; resp es null sin conexión. */
    private class ConToken(val resp: Resp?, val access: String?, val refresh: String?)

    /** null si no hubo conexión. Sin token se usa la llave anónima. */
    private fun llamar(
        metodo: String, ruta: String, token: String?, cuerpo: Any? = null, prefer: String? = null,
    ): Resp? = try {
        val b = Request.Builder().url(URL + ruta)
            .header("apikey", ANON_KEY)
            .header("Authorization", "Bearer ${token ?: ANON_KEY}")
        prefer?.let { b.header("Prefer", it) }
        b.method(metodo, cuerpo?.toString()?.toRequestBody(JSON))
        http.newCall(b.build()).execute().use { Resp(it.code, it.body?.string().orEmpty()) }
    } catch (_: IOException) {
        null
    }

    private fun renovar(refresh: String): Resp? = llamar(
        "POST", "/auth/v1/token?grant_type=refresh_token", null, JSONObject().put("refresh_token", refresh)
    )

    private fun par(r: Resp) = JSONObject(r.body).let { it.getString("access_token") to it.getString("refresh_token") }

    /** Renueva el par con el refresh token; null si se rechaza o no hay conexión. */
    fun refreshToken(refresh: String): Pair<String, String>? = renovar(refresh)?.takeIf { it.ok }?.let(::par)

    /** Llama con el access token; si lo rechaza (401), renueva el par una vez y reintenta. */
    private fun conToken(access: String, refresh: String, llamada: (String) -> Resp?): ConToken {
        val r = llamada(access)
        if (r?.code != 401) return ConToken(r, null, null)
        val nuevo = renovar(refresh) ?: return ConToken(null, null, null)
        if (!nuevo.ok) return ConToken(r, null, null)
        val (a, otro) = par(nuevo)
        return ConToken(llamada(a), a, otro)
    }

    /** A text column: null when missing, JSON null (which optString turns into "null") or blank. */
    fun JSONObject.texto(k: String): String? = if (isNull(k)) null else optString(k).ifBlank { null }

    /** El usuario con el que se conoce un negocio: minúsculas, sin tildes, palabras unidas por "-". */
    fun normalizarNegocio(nombre: String): String =
        Normalizer.normalize(nombre.trim().lowercase(), Normalizer.Form.NFD)
            .replace(Regex("\\p{M}+"), "")
            .replace(Regex("[^a-z0-9]+"), "-")
            .trim('-')

    /** El correo con que entra un trabajador: su usuario dentro del negocio. */
    private fun correoTrabajador(usuario: String, handle: String) = "${usuario.trim().lowercase()}@$handle.garradex"

    fun signInOwner(negocio: String, correo: String, clave: String) = entrar(negocio, correo, clave)

    fun signInWorker(negocio: String, usuario: String, clave: String) =
        entrar(negocio, correoTrabajador(usuario, normalizarNegocio(negocio)), clave)

    private fun entrar(negocio: String, correo: String, clave: String): LoginResult {
        val handle = normalizarNegocio(negocio)
        val existe = llamar("POST", "/rest/v1/rpc/negocio_existe", null, JSONObject().put("p_handle", handle))
            ?: return LoginResult.Error(SIN_RED)
        if (existe.body.trim() != "true") return LoginResult.Error(NEGOCIO_DESCONOCIDO)
        val t = llamar("POST", "/auth/v1/token?grant_type=password", null,
            JSONObject().put("email", correo).put("password", clave)) ?: return LoginResult.Error(SIN_RED)
        if (!t.ok) return LoginResult.Error(CREDENCIALES)
        val j = JSONObject(t.body)
        val access = j.getString("access_token")
        val n = llamar("GET", "/rest/v1/negocios?handle=eq.$handle&select=id,handle,nombre,estado,vence", access)
            ?: return LoginResult.Error(SIN_RED)
        // La tabla solo deja ver el negocio propio: vacío es que la cuenta es de otro.
        val fila = (if (n.ok) JSONArray(n.body).optJSONObject(0) else null)
            ?: return LoginResult.Error(NO_ES_DEL_NEGOCIO)
        return LoginResult.Ok(
            access, j.getString("refresh_token"), j.getJSONObject("user").getString("id"),
            fila.getString("id"), fila.getString("handle"), fila.texto("nombre"),
            fila.texto("estado") ?: "inactive", fila.texto("vence")
        )
    }

    fun registrarDispositivo(access: String, refresh: String, deviceId: String): Boolean {
        val r = conToken(access, refresh) {
            llamar("POST", "/rest/v1/rpc/registrar_dispositivo", it, JSONObject().put("p_device_id", deviceId))
        }
        return r.resp?.ok == true && r.resp.body.trim() == "true"
    }

    /** El celular en el que está registrada la cuenta de un trabajador; null si no se sabe. */
    fun miDeviceId(access: String, refresh: String, userId: String): String? {
        val r = conToken(access, refresh) {
            llamar("GET", "/rest/v1/trabajadores?user_id=eq.$userId&select=device_id", it)
        }.resp?.takeIf { it.ok } ?: return null
        return JSONArray(r.body).optJSONObject(0)?.texto("device_id")
    }

    fun refreshSubscription(access: String, refresh: String, negocioId: String): SubResult {
        val r = conToken(access, refresh) {
            llamar("GET", "/rest/v1/negocios?id=eq.$negocioId&select=estado,vence", it)
        }
        val resp = r.resp ?: return SubResult.SinConexion
        if (resp.code == 401) return SubResult.Unauthorized
        if (!resp.ok) return SubResult.SinConexion
        val fila = JSONArray(resp.body).optJSONObject(0) ?: return SubResult.Unauthorized
        return SubResult.Ok(r.access, r.refresh, fila.texto("estado") ?: "inactive", fila.texto("vence"))
    }

    /** El medio de pago como lo escriben las pantallas: "Yape", "Plin" o "Banco". */
    fun fuente(origen: String) = when (origen.lowercase()) {
        "plin" -> "Plin"
        "banco" -> "Banco"
        else -> "Yape"
    }

    /** Una fila de la tabla pagos como la guarda el celular. */
    fun registroDe(fila: JSONObject) = PaymentRecord(
        time = fila.optLong("tiempo", System.currentTimeMillis()),
        source = fuente(fila.optString("origen", "yape")),
        name = fila.texto("pagador"),
        amount = fila.optDouble("monto", 0.0),
        codigo = fila.texto("codigo"),
        app = fila.texto("app"),
        texto = fila.texto("texto")
    )

    /** Pagos del negocio con hora en [desde, hasta), el más nuevo primero; null si falla. */
    fun listarPagos(access: String, refresh: String, negocioId: String, desde: Long, hasta: Long): Pagos? {
        val r = conToken(access, refresh) {
            llamar("GET", "/rest/v1/pagos?negocio_id=eq.$negocioId&tiempo=gte.$desde&tiempo=lt.$hasta" +
                "&order=tiempo.desc&select=*", it)
        }
        val resp = r.resp?.takeIf { it.ok } ?: return null
        val arr = JSONArray(resp.body)
        return Pagos(r.access, r.refresh, (0 until arr.length()).map { registroDe(arr.getJSONObject(it)) })
    }

    /** Sube un pago del dueño; la huella hace que el servidor descarte un repetido. */
    fun insertarPago(
        access: String, refresh: String, negocioId: String, source: String, name: String?,
        amount: Double, extra: Uploader.Extra,
    ): OpResult {
        val fila = JSONObject()
            .put("negocio_id", negocioId).put("origen", source.lowercase())
            .put("pagador", name ?: JSONObject.NULL).put("monto", amount)
            .put("codigo", extra.codigo ?: JSONObject.NULL).put("app", extra.app ?: JSONObject.NULL)
            .put("texto", extra.texto ?: JSONObject.NULL).put("tiempo", extra.tiempo).put("huella", extra.huella)
        return operacion(conToken(access, refresh) {
            llamar("POST", "/rest/v1/pagos?on_conflict=huella", it, fila, "resolution=ignore-duplicates,return=minimal")
        })
    }

    fun listarTrabajadores(access: String, refresh: String, negocioId: String): ListResult {
        val r = conToken(access, refresh) {
            llamar("GET", "/rest/v1/trabajadores?negocio_id=eq.$negocioId&select=user_id,nombre,device_id&order=nombre.asc", it)
        }
        val resp = r.resp?.takeIf { it.ok } ?: return ListResult.Error
        val arr = JSONArray(resp.body)
        val items = (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            Trabajador(o.getString("user_id"), o.getString("nombre"), o.texto("device_id"))
        }
        return ListResult.Ok(items, r.access, r.refresh)
    }

    fun crearTrabajador(access: String, refresh: String, usuario: String, clave: String): OpResult =
        operacion(conToken(access, refresh) {
            llamar("POST", "/functions/v1/crear-trabajador", it, JSONObject().put("usuario", usuario).put("clave", clave))
        })

    fun eliminarTrabajador(access: String, refresh: String, userId: String): OpResult =
        operacion(conToken(access, refresh) {
            llamar("POST", "/functions/v1/eliminar-trabajador", it, JSONObject().put("user_id", userId))
        })

    private fun operacion(r: ConToken): OpResult {
        val resp = r.resp ?: return OpResult.Error(SIN_RED)
        return when {
            resp.ok -> OpResult.Ok(r.access, r.refresh)
            resp.code == 409 -> OpResult.Error(NOMBRE_TOMADO)
            else -> OpResult.Error(runCatching { JSONObject(resp.body).texto("message") }.getOrNull() ?: FALLO)
        }
    }

    fun esAdmin(access: String, refresh: String): Boolean {
        val r = conToken(access, refresh) { llamar("POST", "/rest/v1/rpc/es_admin", it, JSONObject()) }
        return r.resp?.ok == true && r.resp.body.trim() == "true"
    }
}
