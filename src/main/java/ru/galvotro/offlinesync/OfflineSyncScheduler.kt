/*
 * Runs the pending sync as a persisted job that waits for any network, asking JobScheduler to
 * reschedule it when OfflineSyncService.sync returns false. schedule and cancel share one job id,
 * so scheduling again replaces the pending job.
 */
package ru.galvotro.offlinesync

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context

/** Runs the sync when a network is there. */
class OfflineSyncScheduler : JobService() {
  override fun onStartJob(params: JobParameters): Boolean {
    Thread { jobFinished(params, !OfflineSyncService.sync(this)) }.start()
    // True keeps the job alive until the worker thread calls jobFinished.
    return true
  }

  override fun onStopJob(params: JobParameters) = true

  companion object {
    private const val JOB_ID = 1

    fun schedule(context: Context) {
      jobs(context).schedule(
        JobInfo.Builder(JOB_ID, ComponentName(context, OfflineSyncScheduler::class.java))
          .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
          .setPersisted(true)
          .build(),
      )
    }

    fun cancel(context: Context) {
      jobs(context).cancel(JOB_ID)
    }

    private fun jobs(context: Context) = context.getSystemService(JobScheduler::class.java)!!
  }
}
