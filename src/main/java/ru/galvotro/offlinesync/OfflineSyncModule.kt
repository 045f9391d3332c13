/*
 * Exposes an Expo module named OfflineSync with two async JavaScript calls that resolve to a
 * boolean. arm passes the credentials and queued mutations to SyncStore.save, then starts
 * OfflineSyncService and schedules OfflineSyncScheduler. An empty queue instead takes the same
 * teardown path as disarm: clear, cancel, stop.
 */
package ru.galvotro.offlinesync

import android.content.Context

import expo.modules.kotlin.exception.Exceptions
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class OfflineSyncModule : Module() {
  private fun getContext(): Context = appContext.reactContext ?: throw Exceptions.ReactContextLost()
  override fun definition() = ModuleDefinition {
    Name("OfflineSync")

    AsyncFunction("arm") { accessToken: String, apiBase: String, userId: String, queueJson: String ->
      if (accessToken.isBlank() || apiBase.isBlank() || userId.isBlank()) {
        return@AsyncFunction false
      }
      // Whitespace-only input counts as empty, so "  " becomes "[]" and takes the teardown branch.
      val queue = queueJson.trim().ifBlank { "[]" }
      if (queue == "[]") {
        SyncStore.clear(getContext())
        OfflineSyncScheduler.cancel(getContext())
        OfflineSyncService.stop(getContext())
        return@AsyncFunction true
      }
      SyncStore.save(getContext(), accessToken, apiBase, userId, queue)
      OfflineSyncService.start(getContext())
      OfflineSyncScheduler.schedule(getContext())
      true
    }

    AsyncFunction("disarm") {
      SyncStore.clear(getContext())
      OfflineSyncScheduler.cancel(getContext())
      OfflineSyncService.stop(getContext())
      true
    }
  }
}
