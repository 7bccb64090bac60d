package app.ext

import app.client.core.domain.Logger
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/** Returns the member with the given name, or null if it is absent or a JSON null. */
fun JsonObject.getNonNullMember(propertyName: String?): JsonElement? {
  return get(propertyName)?.let { if (it.isJsonNull) null else it }
}

fun JsonElement.asJsonArrayOrNull(): JsonArray? {
  if (isJsonArray) {
    return asJsonArray
  } else {
    // Non-array input is logged and returns null instead of throwing.
    Logger.log("Not a JSON Array: $this")
  }

  return null
}

fun JsonElement.asJsonObjectOrNull(): JsonObject? {
  if (isJsonObject) {
    return asJsonObject
  } else {
    // Non-object input is logged and returns null instead of throwing.
    Logger.log("Not a JSON Object: $this")
  }

  return null
}
