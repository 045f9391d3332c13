// Stand-ins for Expo's glue: its host creates the autolinked modules.
package expo.modules

import android.app.Application
import android.content.Context
import android.content.res.Configuration

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactHost
import expo.modules.kotlin.modules.AppContext
import expo.modules.kotlin.modules.Module

class ReactActivityDelegateWrapper(activity: ReactActivity, isNewArchitectureEnabled: Boolean, delegate: ReactActivityDelegate) :
  ReactActivityDelegate(delegate.mainComponentName)

object ApplicationLifecycleDispatcher {
  fun onApplicationCreate(application: Application) {}

  fun onConfigurationChanged(application: Application, newConfig: Configuration) {}
}

object ExpoReactHostFactory {
  /**
   * Unlike Expo's host, it runs no JavaScript: module functions are called directly and return
   * results synchronously.
   */
  fun getDefaultReactHost(context: Context, packageList: List<Class<out Module>>) = object : ReactHost {
    val modules = packageList.map {
      it.getDeclaredConstructor().newInstance().apply { appContext = AppContext(context) }.definition()
    }.associateBy { it.name }

    override fun callAsync(module: String, function: String, vararg args: Any?) =
      modules.getValue(module).functions.getValue(function)(args.toList())
  }
}
