// Stand-in for Expo's module API: a definition names the module and its async functions.
package expo.modules.kotlin.modules

import android.content.Context

class AppContext(val reactContext: Context?)

abstract class Module {
  lateinit var appContext: AppContext

  abstract fun definition(): ModuleDefinitionData
}

class ModuleDefinitionData {
  var name = ""
  val functions = HashMap<String, (List<Any?>) -> Any?>()

  fun Name(name: String) {
    this.name = name
  }

  fun AsyncFunction(name: String, body: () -> Any?) {
    functions[name] = { body() }
  }

  /**
   * The body runs inline; Expo runs AsyncFunction bodies asynchronously and resolves a promise.
   */
  @Suppress("UNCHECKED_CAST")
  fun <A, B, C, D> AsyncFunction(name: String, body: (A, B, C, D) -> Any?) {
    functions[name] = { body(it[0] as A, it[1] as B, it[2] as C, it[3] as D) }
  }
}

fun Module.ModuleDefinition(block: ModuleDefinitionData.() -> Unit) = ModuleDefinitionData().apply(block)
