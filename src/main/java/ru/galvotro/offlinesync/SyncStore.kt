/*
 * Keeps the armed sync's token, API base, user id and queue in private shared preferences, written
 * with commit so a service or job started right after sees them.
 */
package ru.galvotro.offlinesync

import android.content.Context

object SyncStore {
  fun save(context: Context, accessToken: String, apiBase: String, userId: String, queue: String) {
    prefs(context).edit().putString("accessToken", accessToken).putString("apiBase", apiBase)
      .putString("userId", userId).putString("queue", queue).commit()
  }

  fun clear(context: Context) {
    prefs(context).edit().clear().commit()
  }

  /** The values of [save] by name; null when nothing is armed. */
  fun load(context: Context) = prefs(context).all.ifEmpty { null }

  private fun prefs(context: Context) = context.getSharedPreferences("OfflineSync", Context.MODE_PRIVATE)
}
