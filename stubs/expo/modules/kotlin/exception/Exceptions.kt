// Stand-in for Expo's exceptions.
package expo.modules.kotlin.exception

object Exceptions {
  class ReactContextLost : IllegalStateException()
}
