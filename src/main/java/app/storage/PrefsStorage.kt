/*
 * Persists strings and Gson-serialized objects in one private SharedPreferences file, which is
 * opened lazily on first use. Both put methods go through commitEdit, and objects are read back by
 * parsing the stored string into the requested class.
 */
package app.storage

import android.content.Context
import android.content.SharedPreferences
import app.prefs.PreferenceStorage
import com.google.gson.Gson

class PrefsStorage(private val context: Context, private val gson: Gson) : PreferenceStorage {

    private val preferences by lazy {
        context.getSharedPreferences("pref-storage_google", Context.MODE_PRIVATE)
    }

    override fun getString(key: String, defaultValue: String): String {
        return preferences.getString(key, defaultValue) ?: defaultValue
    }

    override fun <T : Any> getObjectOrDefault(key: String, clazz: Class<T>, default: T): T {
        return getObject(key, clazz) ?: default
    }

    override fun putString(key: String, value: String?, async: Boolean) {
        commitEdit(key, value, async) { editor, value -> editor.putString(key, value) }
    }

    override fun <T> putObject(key: String, value: T, async: Boolean) {
        commitEdit(key, value, async) { editor, value -> editor.putString(key, gson.toJson(value)) }
    }

    override fun <T> getObject(key: String, clazz: Class<T>): T? {
        // A missing key gives null, and stored text that is not valid JSON for clazz makes Gson
        // throw.
        return preferences.getString(key, null)?.let { gson.fromJson(it, clazz) }
    }

    private fun <T> commitEdit(key: String, value: T?, async: Boolean, putterCallback: (SharedPreferences.Editor, T) -> Unit) {
        val editor = preferences.edit()
        // A null value removes the key instead of storing null, so a later getString returns the
        // caller's default.
        if (value == null) {
            editor.remove(key)
        } else {
            putterCallback(editor, value)
        }
        // apply updates memory at once and writes to disk in the background, while commit writes
        // before returning.
        if (async) {
            editor.apply()
        } else {
            editor.commit()
        }
    }

    companion object

}
