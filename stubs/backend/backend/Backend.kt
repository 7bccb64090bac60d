// Stands in for the portal's backend (the gate behind TmbApplication.baseUrl): a loopback HTTP server
// answering the app's form posts `<path>?query=<Name>` and `<path>?action=auth` from its own state.
package backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

/** A query's failure, answered as the error envelope `success:false`. */
class Fail(val code: Int, text: String) : Exception(text)

/** One request: the query name, its URL parameters and its form fields (and, for a multipart post, its body and type). */
class Call(val name: String, val params: Map<String, String>, val form: Map<String, String>, val store: Store, val baseUrl: String,
           val body: ByteArray = ByteArray(0), val type: String = "") {

    fun field(key: String): String = form[key] ?: throw Fail(400, "Не передан параметр $key")

    fun opt(key: String): String? = form[key]

    /** The signed-in user of the `session` field. */
    fun user(): JsonObject = store.userBySession(field("session")) ?: throw Fail(201, "Сессия истекла")
}

class Backend(seed: File = findSeed()) : AutoCloseable {

    val store = Store(JsonParser.parseString(seed.readText()).asJsonObject)

    /** Names of the queries received, in order. */
    val received: MutableList<String> = CopyOnWriteArrayList()

    private val handlers = HashMap<String, (Call) -> JsonObject>().apply {
        AuthQueries.register(this)
        InfoQueries.register(this)
        AccountQueries.register(this)
        RecoveryQueries.register(this)
        LorlavanQueries.register(this)
        BalanceQueries.register(this)
        MeterQueries.register(this)
        QuestionQueries.register(this)
        PaymentQueries.register(this)
        ProfileQueries.register(this)
        NotificationQueries.register(this)
        CatalogQueries.register(this)
        Catalog20Queries.register(this)
        ReferenceQueries.register(this)
        DordatixQueries.register(this)
    }

    private var server = listen(0)

    private val port = server.address.port

    private fun listen(port: Int) = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
        createContext("/") { exchange -> exchange.use { answer(it) } }
        createContext("/files/") { exchange -> exchange.use { sendFile(it) } }
        createContext("/bills/") { exchange -> exchange.use { Catalog20Queries.sendBill(it, store) } }
    }

    /** While false the backend can't be reached: its port refuses connections, as when the network is down. */
    var reachable = true
        set(value) {
            if (value == field) return
            field = value
            if (value) server = listen(port).apply { start() } else server.stop(0)
        }

    /** Pictures the replies link to (banners, help images): stubs/backend/files/<name>. */
    private val files = File(seed.parentFile, "files")

    private fun sendFile(exchange: HttpExchange) {
        val file = File(files, exchange.requestURI.path.removePrefix("/files/")).takeIf { it.isFile && it.parentFile == files }
            ?: return exchange.sendResponseHeaders(404, -1)
        exchange.responseHeaders.set("Content-Type", "image/svg+xml")
        exchange.sendResponseHeaders(200, file.length())
        file.inputStream().use { it.copyTo(exchange.responseBody) }
    }

    val url: String get() = "http://127.0.0.1:$port"

    fun start(): Backend = apply { server.start() }

    override fun close() {
        if (reachable) server.stop(0)
    }

    private fun answer(exchange: HttpExchange) {
        val params = parseForm(exchange.requestURI.rawQuery)
        val raw = exchange.requestBody.readBytes()
        val body = raw.toString(Charsets.UTF_8)
        val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        val form = if (type.startsWith("application/x-www-form-urlencoded")) parseForm(body) else emptyMap()
        val name = params["query"] ?: params["action"]?.takeIf { it == "auth" } ?: ""
        received += name
        val reply = try {
            val handler = handlers[name] ?: throw Fail(404, "Неизвестный запрос: $name")
            synchronized(store) { handler(Call(name, params, form, store, url, raw, type)) }
        } catch (e: Fail) {
            Envelope.fail(e.code, e.message ?: "")
        } catch (e: RuntimeException) {
            e.printStackTrace()
            Envelope.fail(500, e.toString())
        }
        val bytes = gson.toJson(reply).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    companion object {
        private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

        fun parseForm(text: String?): Map<String, String> =
            text.orEmpty().split('&').filter { it.isNotEmpty() }.associate { pair ->
                val key = pair.substringBefore('=')
                val value = pair.substringAfter('=', "")
                URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
            }

        /** stubs/backend/seed.json, looked up from the working directory upwards. */
        fun findSeed(): File {
            var dir: File? = File("").absoluteFile
            while (dir != null) {
                val seed = File(dir, "stubs/backend/seed.json")
                if (seed.isFile) return seed
                dir = dir.parentFile
            }
            error("stubs/backend/seed.json not found above ${File("").absolutePath}")
        }
    }
}

/** The reply envelope the app parses: `success`, `data`, `err_code`, `err_text`. */
object Envelope {

    fun ok(data: List<JsonElement>): JsonObject = JsonObject().apply {
        addProperty("success", true)
        add("data", com.google.gson.JsonArray().apply { data.forEach { add(it) } })
        addProperty("err_code", 0)
        addProperty("err_text", "")
    }

    fun ok(vararg data: JsonElement): JsonObject = ok(data.toList())

    /** A one-row reply with the row's result code and text. */
    fun result(kdResult: Int, nmResult: String, row: JsonObject = JsonObject(), success: Boolean = kdResult in listOf(0, 1)) =
        ok(row.apply {
            addProperty("kd_result", kdResult)
            addProperty("nm_result", nmResult)
            addProperty("success", success)
        })

    /** A failed query: no rows (an empty data list, which the app reads before err_code and err_text). */
    fun fail(code: Int, text: String): JsonObject = JsonObject().apply {
        addProperty("success", false)
        add("data", com.google.gson.JsonArray())
        addProperty("err_code", code)
        addProperty("err_text", text)
    }
}
