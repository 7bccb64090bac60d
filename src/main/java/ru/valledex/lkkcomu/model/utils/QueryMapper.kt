package ru.valledex.lkkcomu.model.utils

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * Turns an object's fields into form fields: the key is the field's serialized name, the value its
 * text. Null fields are left out. With [gson], values other than text, numbers and flags go as JSON.
 */
class QueryMapper(private val source: Any, private val gson: Gson? = null) {
    fun toHashMap(): HashMap<String, String> {
        val map = HashMap<String, String>()
        var type: Class<*>? = source.javaClass
        while (type != null && type != Any::class.java) {
            for (field in type.declaredFields) {
                if (java.lang.reflect.Modifier.isStatic(field.modifiers)) continue
                field.isAccessible = true
                val value = field.get(source) ?: continue
                val key = field.getAnnotation(SerializedName::class.java)?.value ?: field.name
                map[key] = if (gson == null || value is CharSequence || value is Number || value is Boolean) value.toString() else gson.toJson(value)
            }
            type = type.superclass
        }
        return map
    }
}
