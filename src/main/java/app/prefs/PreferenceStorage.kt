package app.prefs

/** Strings and Gson-serialised objects kept under string keys (implemented by [app.storage.PrefsStorage]). */
interface PreferenceStorage {
    fun getString(key: String, defaultValue: String): String

    fun <T : Any> getObjectOrDefault(key: String, clazz: Class<T>, default: T): T

    /** A null value removes the key; with [async] the write happens later. */
    fun putString(key: String, value: String?, async: Boolean)

    fun <T> putObject(key: String, value: T, async: Boolean)

    fun <T> getObject(key: String, clazz: Class<T>): T?
}
