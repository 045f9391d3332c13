/*
 * Posts the queue saved by SyncStore to the API's /sync path with the saved token. On a 2xx answer
 * it clears the AsyncStorage queue, caches the returned state and disarms both store and job. The
 * same sync runs either from a started service on its own thread, which then stops itself, or from
 * OfflineSyncScheduler's job.
 */
package ru.galvotro.offlinesync

import android.app.Service
import android.content.Context
import android.content.Intent

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONObject

class OfflineSyncService : Service() {
  override fun onBind(intent: Intent?) = null

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    Thread {
      sync(this)
      stopSelf(startId)
    }.start()
    // A killed service is not restarted here; retries are left to the scheduled job.
    return START_NOT_STICKY
  }

  companion object {
    fun start(context: Context) {
      context.startService(Intent(context, OfflineSyncService::class.java))
    }

    fun stop(context: Context) {
      context.stopService(Intent(context, OfflineSyncService::class.java))
    }

    /** False on failure, when everything stays for the next try. */
    fun sync(context: Context): Boolean {
      // Nothing armed counts as success, so no reschedule is requested.
      val saved = SyncStore.load(context) ?: return true
      val userId = saved["userId"] as String
      try {
        val connection = URL("${saved["apiBase"]}/sync").openConnection() as HttpURLConnection
        connection.doOutput = true
        connection.setRequestProperty("Authorization", "Bearer ${saved["accessToken"]}")
        connection.outputStream.use { it.write((saved["queue"] as String).toByteArray()) }
        // A non-2xx status or an IOException leaves the store and the job in place for the next
        // try.
        if (connection.responseCode / 100 != 2) return false
        val answer = JSONObject(connection.inputStream.reader().readText())
        val updatedAt = if (answer.isNull("updatedAt")) null else answer.getString("updatedAt")
        AsyncStorageBridge.clearQueue(context, userId)
        AsyncStorageBridge.writeStateCache(context, userId, answer.getJSONObject("state"), updatedAt)
      } catch (e: IOException) {
        return false
      }
      SyncStore.clear(context)
      OfflineSyncScheduler.cancel(context)
      return true
    }
  }
}
