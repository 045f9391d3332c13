// Stand-in for the app's API server: /sync sets the mutations' fields on the state, answers it and the time.
package ru.galvotro.api

import com.sun.net.httpserver.HttpServer

import java.net.InetSocketAddress
import java.time.Instant

import org.json.JSONArray
import org.json.JSONObject

fun startApiServer(accessToken: String): String {
  val state = JSONObject()
  val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
  server.createContext("/sync") {
    if (it.requestHeaders.getFirst("Authorization") == "Bearer $accessToken") {
      val mutations = JSONArray(it.requestBody.reader().readText())
      for (i in 0 until mutations.length()) {
        val mutation = mutations.getJSONObject(i)
        mutation.keys().forEach { key -> state.put(key, mutation.get(key)) }
      }
      val body = JSONObject().put("state", state).put("updatedAt", Instant.now()).toString().toByteArray()
      it.sendResponseHeaders(200, body.size.toLong())
      it.responseBody.write(body)
    } else {
      it.sendResponseHeaders(401, -1)
    }
    it.close()
  }
  server.start()
  return "http://127.0.0.1:${server.address.port}"
}
