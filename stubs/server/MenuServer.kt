// Stand-in for the app's server, on this machine at RetrofitService.BASE_URL: serves each package's menus
// from menus.json, the pictures in pics/, and records the push tokens it receives.
package server

import com.fennevia.main.core.RetrofitService
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLDecoder

object MenuServer {
    /** The folder of menus.json and pics/, read on each request. */
    var dir = File("stubs")
    val tokens = mutableMapOf<String, MutableList<String>>()
    private var server: HttpServer? = null

    @Synchronized
    fun start() {
        if (server != null) return
        val base = RetrofitService.BASE_URL
        server = HttpServer.create(InetSocketAddress(URL(base).host, URL(base).port), 0).apply {
            createContext("/menus") { exchange ->
                val menus = Gson().fromJson(File(dir, "menus.json").readText(), JsonObject::class.java)
                    .getAsJsonArray(params(exchange.requestURI.rawQuery)["packageName"]) ?: JsonArray()
                // The data file names pictures in pics/; the app gets their addresses.
                for (menu in menus.map { it.asJsonObject }) {
                    menu.addProperty("image", base + "pics/" + menu["image"].asString)
                    menu.add("images", JsonArray().apply { menu["images"].asJsonArray.forEach { add(base + "pics/" + it.asString) } })
                }
                reply(exchange, 200, menus.toString().toByteArray())
            }
            createContext("/pics/") { exchange ->
                val file = File(dir, "pics/" + File(exchange.requestURI.path).name)
                if (file.isFile) reply(exchange, 200, file.readBytes()) else reply(exchange, 404, ByteArray(0))
            }
            createContext("/token") { exchange ->
                val form = params(String(exchange.requestBody.readBytes()))
                tokens.getOrPut(form["packageName"].orEmpty()) { mutableListOf() }.add(form["token"].orEmpty())
                reply(exchange, 200, ByteArray(0))
            }
            start()
        }
    }

    private fun params(query: String?) = query.orEmpty().split("&").map { it.split("=", limit = 2) }
        .filter { it.size == 2 }.associate { URLDecoder.decode(it[0], "UTF-8") to URLDecoder.decode(it[1], "UTF-8") }

    private fun reply(exchange: HttpExchange, code: Int, body: ByteArray) {
        exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
}
