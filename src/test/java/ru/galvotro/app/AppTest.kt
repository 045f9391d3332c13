/*
 * Robolectric tests drive the app through the stub React host as JavaScript would. They arm and
 * disarm OfflineSync, then check the saved store, pending jobs, started or stopped services and
 * AsyncStorage's database. StartExample arms against a local API server and prints the cached
 * state once the service stops itself.
 */
package ru.galvotro.app

import android.app.job.*
import android.database.DatabaseUtils
import android.os.*

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

import ru.galvotro.api.startApiServer
import ru.galvotro.offlinesync.*

@RunWith(RobolectricTestRunner::class)
class StartExample {
  @Test
  fun start() = AppTest().run {
    println("${app.javaClass.name} started ${activity.javaClass.name}, component ${activity.reactActivityDelegate.mainComponentName}")
    // Called for its CREATE TABLE, so AsyncStorage's table exists before the service writes.
    rkStorage("")
    arm("key", startApiServer("key"))
    val service = Robolectric.buildService(OfflineSyncService::class.java).create().startCommand(0, 1).get()
    // Polls until the service's thread calls stopSelf, which comes after sync.
    while (!shadowOf(service).isStoppedBySelf) Thread.sleep(20)
    println("Cached: " + rkStorage(AsyncStorageBridge.cacheKey("u1")))
  }
}

@RunWith(RobolectricTestRunner::class)
class AppTest {
  private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

  val activity = launch()
  val app = activity.application as MainApplication
  private val jobs get() = app.getSystemService(JobScheduler::class.java)!!.allPendingJobs

  /**
   * Returns what the module's arm function returns; the user id is always u1.
   */
  fun arm(token: String, api: String = "http://localhost", queue: String = """[{"a":1},{"b":2}]""") =
    app.reactHost.callAsync("OfflineSync", "arm", token, api, "u1", queue)

  /** A value in AsyncStorage's database, made as its library does. */
  fun rkStorage(key: String): String? = app.openOrCreateDatabase("RKStorage", 0, null).use {
    it.execSQL("CREATE TABLE IF NOT EXISTS catalystLocalStorage (key TEXT PRIMARY KEY, value TEXT NOT NULL)")
    // max() gives one row even for a missing key, so stringForQuery returns null instead of
    // throwing.
    DatabaseUtils.stringForQuery(it, "SELECT max(value) FROM catalystLocalStorage WHERE key = ?", arrayOf(key))
  }

  @Test
  fun startsMainActivityWithItsThemeAndTheMainComponent() {
    assertEquals(R.style.AppTheme, shadowOf(activity).callGetThemeResId())
    assertEquals("main", activity.reactActivityDelegate.mainComponentName)
  }

  @Test
  fun backFinishesOnSButMovesTheRootTaskBackOnR() {
    activity.onBackPressed()
    assertTrue(activity.isFinishing)
    // Later launches see Android R, where a root activity is expected to stay unfinished on back.
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
    val root = launch()
    root.onBackPressed()
    assertFalse(root.isFinishing)
    val other = launch()
    shadowOf(other).setIsTaskRoot(false)
    other.onBackPressed()
    assertTrue(other.isFinishing)
  }

  @Test
  fun armSavesTheQueueStartsTheServiceAndSchedulesTheJob() {
    // A blank token is refused: arm returns false and nothing is saved.
    assertEquals(false, arm(" "))
    assertNull(SyncStore.load(app))
    assertEquals(true, arm("token"))
    assertNotNull(SyncStore.load(app))
    assertNotNull(shadowOf(app).nextStartedService)
    assertTrue(jobs.single().isPersisted)
    // An empty queue, even padded with spaces, disarms: the store is cleared and the job
    // cancelled.
    assertEquals(true, arm("token", queue = " [] "))
    assertNull(SyncStore.load(app))
    assertTrue(jobs.isEmpty())
  }

  @Test
  fun disarmClearsTheStoreCancelsTheJobAndStopsTheService() {
    arm("token")
    assertEquals(true, app.reactHost.callAsync("OfflineSync", "disarm"))
    assertNull(SyncStore.load(app))
    assertTrue(jobs.isEmpty())
    assertNotNull(shadowOf(app).nextStoppedService)
  }

  @Test
  fun syncClearsTheQueueAndCachesTheStateOrAsksToBeRescheduled() {
    val api = startApiServer("token")
    rkStorage("")
    for (token in listOf("refused", "token")) {
      arm(token, api)
      val job = Robolectric.buildService(OfflineSyncScheduler::class.java).create().get()
      job.onStartJob(JobParameters.CREATOR.createFromParcel(Parcel.obtain()))
      // Waits up to about ten seconds, 500 sleeps of 20 ms, for the worker thread.
      repeat(500) { if (!shadowOf(job).isJobFinished) Thread.sleep(20) }
      // The server answers 401 to the refused token, so sync fails and the job asks to be
      // rescheduled.
      assertEquals(token == "refused", shadowOf(job).isRescheduleNeeded)
      assertEquals(token == "refused", SyncStore.load(app) != null && jobs.isNotEmpty())
    }
    // After the accepted sync the queue key holds [] and the cache holds the state built from both
    // mutations, {"a":1,"b":2}.
    assertEquals("[]", rkStorage(AsyncStorageBridge.queueKey("u1")))
    assertTrue(rkStorage(AsyncStorageBridge.cacheKey("u1"))!!.startsWith("""{"state":{"a":1,"b":2},"updatedAt":"""))
  }
}
