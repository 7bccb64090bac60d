package app.core.storage

import android.content.Context
import com.google.gson.Gson

/**
 * Key-value store for small objects: each value is kept as JSON in the app's shared preferences.
 */
class PreferenceStorage(context: Context, private val gson: Gson = Gson()) {

    private val preferences = context.getSharedPreferences("app_storage", Context.MODE_PRIVATE)

    fun <T> get(key: String, type: Class<T>): T? =
        preferences.getString(key, null)?.let { gson.fromJson(it, type) }

    /** The stored value, or [default] when the key is absent. */
    fun <T> get(key: String, type: Class<T>, default: T): T = get(key, type) ?: default

    /**
     * A null [value] removes the key. With [commit] the write is finished before this returns.
     */
    fun put(key: String, value: Any?, commit: Boolean) {
        val editor = preferences.edit()
        if (value == null) editor.remove(key) else editor.putString(key, gson.toJson(value))
        if (commit) editor.commit() else editor.apply()
    }
}
