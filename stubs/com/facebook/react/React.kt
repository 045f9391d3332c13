// Stand-ins for React Native, rendering nothing; ReactHost calls the modules as JavaScript would.
package com.facebook.react

import android.app.Application

import expo.modules.kotlin.modules.Module
import ru.galvotro.offlinesync.OfflineSyncModule

open class ReactActivityDelegate(val mainComponentName: String?)

interface ReactApplication {
  val reactHost: ReactHost
}

interface ReactHost {
  fun callAsync(module: String, function: String, vararg args: Any?): Any?
}

object ReactNativeApplicationEntryPoint {
  fun loadReactNative(context: Application) {}
}

class PackageList(application: Application) {
  val packages: List<Class<out Module>> = listOf(OfflineSyncModule::class.java)
}
