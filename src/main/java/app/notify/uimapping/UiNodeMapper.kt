/*
 * Turns UI field metadata plus JSON data into titled display values. Each field names source keys,
 * and their values are formatted by type into a list of strings. Those strings fill the field's
 * "$n" pattern, and fields with no values are dropped. The JSON entry points feed one data object
 * or each array element through buildNodes.
 */
package app.notify.uimapping

import app.ext.asJsonObjectOrNull
import app.ext.getNonNullMember
import app.ext.logError
import app.ext.parseDate
import q.b.b.a0.format.ValueType
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import ru.valledex.lkkcomu.domain.entity.common.UiNode
import ru.valledex.lkkcomu.model.pojo.`in`.forms.metadata.UIField
import java.text.SimpleDateFormat
import java.util.Locale

object UiNodeMapper {

    data class UiElement(
        val value: String,
        val type: ValueType,
        val precision: Int,
        val format: String?
    )

    /**
     * The single value becomes element 0, so the pattern must refer to it as $0.
     */
    fun formatValue(value: String, type: String, pattern: String, precision: Int = 2): String {
        val elements = listOf(UiElement(value, ValueType.fromValue(type), precision, null))
        return substitutePlaceholders(pattern, formatElements(elements))
    }

    fun formatWithValues(pattern: String, elements: List<UiElement?>): String {
        return substitutePlaceholders(pattern, formatElements(elements))
    }

    fun buildNodes(uiFields: List<UIField>, data: JsonElement?): List<UiNode> {
        // Each src entry keeps its position even when its key is missing, so $index in the pattern
        // still lines up with src order. The list is mutable so later steps can replace items in
        // place.
        val nodes = uiFields.mapNotNullTo(ArrayList()) { field ->
            val args = field.src?.map { src ->
                data?.asJsonObjectOrNull()?.getNonNullMember(src.key)?.let { element ->
                    UiElement(element.asString, ValueType.fromValue(src.type), src.precision, src.format)
                }
            } ?: emptyList()

            // A field becomes a node only if at least one src key resolved. Null data, no src, or
            // all keys missing drop the field.
            if (args.any { it != null } && args.isNotEmpty()) {
                val formattedValue = formatWithValues(field.pattern ?: "", args)
                UiNode(
                    title = field.title ?: "",
                    value = formattedValue
                )
            } else {
                null
            }
        }

        return formatPlannedDateNode(nodes)
    }

    /**
     * Only the first node whose title holds the marker text has its value trimmed. The passed list
     * is changed in place and returned.
     */
    fun formatPlannedDateNode(nodes: MutableList<UiNode>): List<UiNode> {
        val plannedDateNodeIndex =
            nodes.indexOfFirst { it.title.contains("Плановая дата снятия КП:") }
        if (plannedDateNodeIndex >= 0) {
            val original = nodes[plannedDateNodeIndex]
            val fixedValue = original.value.trim()
            nodes[plannedDateNodeIndex] = original.copy(value = fixedValue)
        }
        return nodes
    }

    fun buildNodesFromJson(jsonObject: JsonObject?, uiFields: List<UIField>?): List<UiNode> {
        if (jsonObject == null) return emptyList()
        // Only the first element of the "data" array is used. A missing or empty array gives null
        // data, so no field yields a node.
        val dataArray = jsonObject.getAsJsonArray("data")
        val firstItem = dataArray?.firstOrNull()
        return uiFields?.let { buildNodes(it, firstItem) } ?: emptyList()
    }

    fun buildNodesList(dataArray: JsonArray?, uiFields: List<UIField>?): List<List<UiNode>> {
        // One node list comes from each array element. Null uiFields or null array gives an empty
        // result.
        return dataArray?.mapNotNull { jsonElement ->
            uiFields?.let { buildNodes(it, jsonElement) }
        } ?: emptyList()
    }

    // Replaces "$0", "$1", ... in the pattern with the matching substitute
    fun substitutePlaceholders(pattern: String, substitutes: List<String?>): String {
        // Placeholders are replaced in index order, and a null substitute becomes empty text. For
        // example, "$0 / $1" with ["5", null] gives "5 / ".
        return substitutes.foldIndexed(pattern) { index, acc, value ->
            acc.replace("$$index", value ?: "")
        }
    }

    fun formatElements(elements: List<UiElement?>): List<String?> {
        return elements.map { element ->
            element?.let { elt ->
                when (elt.type) {
                    ValueType.STRING, ValueType.UNDEFINED -> elt.value
                    ValueType.NUMERIC -> {
                        try {
                            // With precision 2, "3.456" formats to "3.46" and then "3,46". A value
                            // that is not a number is logged and gives "".
                            String.format("%.${elt.precision}f", elt.value.toFloat())
                                .replace(".", ",")
                        } catch (ex: NumberFormatException) {
                            ex.logError()
                            ""
                        }
                    }

                    ValueType.DATETIME -> {
                        // Lowercase mm means minutes in SimpleDateFormat, so "dd.mm.yyyy hh:mm" is
                        // rewritten to "dd.MM.yyyy HH:mm", with a 24-hour clock.
                        val pattern = elt.format ?: "dd.mm.yyyy"
                        val formatStr = pattern
                            .replace("dd.mm.yyyy", "dd.MM.yyyy")
                            .replace("hh:mm", "HH:mm")

                        val dateFormat = SimpleDateFormat(formatStr, Locale.forLanguageTag("ru"))
                        dateFormat.format(elt.value.parseDate())
                    }

                    else -> null
                }
            }
        }
    }
}
