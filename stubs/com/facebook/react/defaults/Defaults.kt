// Stand-ins for React Native's default New Architecture setup.
package com.facebook.react.defaults

import android.app.Activity

import com.facebook.react.ReactActivityDelegate
import com.facebook.react.common.ReleaseLevel

object DefaultNewArchitectureEntryPoint {
  var releaseLevel = ReleaseLevel.STABLE
  val fabricEnabled = true
}

/**
 * Ignores activity and fabricEnabled, unlike React Native's.
 */
open class DefaultReactActivityDelegate(activity: Activity, mainComponentName: String, fabricEnabled: Boolean) :
  ReactActivityDelegate(mainComponentName)
