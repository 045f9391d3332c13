package ru.galvotro.offlinesync

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import org.json.JSONObject

/**
 * Writes GalvoTro values directly into React Native AsyncStorage's SQLite database (RKStorage).
 */
object AsyncStorageBridge {
  /**
   * These names must match AsyncStorage's own database and table, or JavaScript will not see the
   * values.
   */
  private const val DB_NAME = "RKStorage"
  private const val TABLE = "catalystLocalStorage"
  private const val KEY_COL = "key"
  private const val VALUE_COL = "value"
  private const val TAG = "OfflineSync"

  fun queueKey(userId: String) = "galvotro.pendingMutations.$userId"

  fun cacheKey(userId: String) = "galvotro.stateCache.$userId"

  /** Resets the user's pending mutation queue to an empty list. */
  fun clearQueue(context: Context, userId: String) {
    writeValue(context, queueKey(userId), "[]")
  }

  /** Stores the state snapshot together with its update time and the current save time. */
  fun writeStateCache(context: Context, userId: String, stateJson: JSONObject, updatedAt: String?) {
    // updatedAt may be null, and JSONObject.put with null removes the key, so the field is then
    // omitted.
    val wrapper = JSONObject()
      .put("state", stateJson)
      .put("updatedAt", updatedAt)
      .put(
        "savedAt",
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
          // The literal 'Z' requires UTC; otherwise 12:00 local time in UTC+3 would be written as
          // 12:00Z instead of 09:00Z.
          timeZone = TimeZone.getTimeZone("UTC")
        }.format(Date()),
      )
    writeValue(context, cacheKey(userId), wrapper.toString())
  }

  private fun writeValue(context: Context, key: String, value: String) {
    // Best-effort write: skipped if the database does not exist yet, failures are only logged.
    var db: SQLiteDatabase? = null
    try {
      val dbFile = context.getDatabasePath(DB_NAME)
      if (!dbFile.exists()) {
        Log.w(TAG, "RKStorage missing — skip AsyncStorage write for $key")
        return
      }
      db = SQLiteDatabase.openDatabase(
        dbFile.absolutePath,
        null,
        SQLiteDatabase.OPEN_READWRITE,
      )
      // Covers a database file that exists but has no table yet.
      db.execSQL(
        "CREATE TABLE IF NOT EXISTS $TABLE ($KEY_COL TEXT PRIMARY KEY, $VALUE_COL TEXT NOT NULL)",
      )
      // The key is the primary key, so writing the same key again replaces its old value.
      db.execSQL(
        "INSERT OR REPLACE INTO $TABLE ($KEY_COL, $VALUE_COL) VALUES (?, ?)",
        arrayOf(key, value),
      )
    } catch (e: Exception) {
      Log.w(TAG, "AsyncStorage write failed for $key: ${e.message}")
    } finally {
      // Close errors are ignored so they do not replace the logged result of the write.
      try {
        db?.close()
      } catch (_: Exception) {
      }
    }
  }
}
