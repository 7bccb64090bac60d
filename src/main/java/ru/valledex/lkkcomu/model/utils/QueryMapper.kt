package ru.valledex.lkkcomu.model.utils

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * Turns an object's fields into form fields: the key is the field's serialized name, the value its
 * text. Null fields are left out. Values other than text, numbers and flags (lists, objects) go as JSON.
 */
class QueryMapper(private val source: Any, private val gson: Gson = Gson()) {
    fun toHashMap(): HashMap<String, String> {
        val map = HashMap<String, String>()
        var type: Class<*>? = source.javaClass
        while (type != null && type != Any::class.java) {
            for (field in type.declaredFields) {
                if (java.lang.reflect.Modifier.isStatic(field.modifiers)) continue
                field.isAccessible = true
                val value = field.get(source) ?: continue
                val key = field.getAnnotation(SerializedName::class.java)?.value ?: field.name
                map[key] = if (value is CharSequence || value is Number || value is Boolean) value.toString() else gson.toJson(value)
            }
            type = type.superclass
        }
        return map
    }
}
