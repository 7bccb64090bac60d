/*
 * Static helpers for Java callers that fetch Koin-registered instances by class. Each lookup goes
 * through KoinJavaComponent.inject and reads the value at once. The lazy variants wait until first
 * access to do the lookup.
 */
package app.ui.base

import org.koin.java.KoinJavaComponent

object KoinLocator {

    @JvmStatic
    fun <T> resolve(clazz: Class<T>): T = resolveNamed(clazz)

    // The name is not used for the lookup
    @JvmStatic
    fun <T> resolveNamed(clazz: Class<T>, name: String = ""): T {
        val resolvedProvider = KoinJavaComponent.inject<T>(clazz)
        return resolvedProvider.value
    }

    @JvmStatic
    fun <T> resolveLazy(clazz: Class<T>): Lazy<T> = resolveLazyNamed(clazz)

    @JvmStatic
    fun <T> resolveLazyNamed(clazz: Class<T>, name: String = ""): Lazy<T> =
        lazy { resolveNamed(clazz, name) }
}
