package app.core.live

import app.data.mapper.toUiSrcElement
import org.json.JSONObject
import ru.valledex.lkkcomu.domain.entity.common.UiNodeMeta
import ru.valledex.lkkcomu.model.pojo.`in`.forms.metadata.UIField

/**
 * Collects builder metadata from backend response to **UI form structure**
 */
object FieldMetaBuilder {

    /**
     * Adds a node only for fields that have a pattern and non-empty elements, and whose mask
     * elements got at least one value. Fields with no mask slots skip the value check.
     */
    fun buildNodes(itemFields: List<UIField>, values: List<Pair<String, Any?>>): MutableList<UiNodeMeta> {

        val result = mutableListOf<UiNodeMeta>()

        itemFields.forEach { field ->
            val elements = field.src?.map { src ->

                src.toUiSrcElement()
            }

            // Each '$' in the title is a key slot and each '$' in the pattern a mask slot.
            // Example: title "$ of $" and pattern "$" give countKeys 2 and countMask 1. Elements
            // 0..2 are then filled by key, and element 2 is checked by mask.
            val countKeys = field.title?.count {

                it == '$'
            } ?: 0

            val countMask = field.pattern?.count {

                it == '$'
            } ?: 0

            //region fill value
            val all = countKeys + countMask

            for (i in 0..countKeys) {

                val k = elements?.getOrNull(i)?.key

                val v = values.find {

                    it.first == k
                }?.second

                // Only non-empty values overwrite an element, so missing keys keep the element's
                // own value. getOrNull makes indexes past the list a no-op.
                if (!v?.toString().isNullOrEmpty())

                    elements?.getOrNull(i)?.value = v.toString()
            }

            var mainCase = false

            for (i in countKeys until all)

                if (!values.find { it.first == elements?.getOrNull(i)?.key }?.second?.toString().isNullOrEmpty()) {

                    val v = values.find { it.first == elements?.getOrNull(i)?.key }?.second

                    elements?.getOrNull(i)?.value = v.toString()

                    //mask case for all keys
                    mainCase = true
                }

            if (countMask == 0) mainCase = true
            //endregion filling value

            if (field.pattern != null && !elements.isNullOrEmpty() && mainCase)

                result.add(UiNodeMeta(title = field.title ?: "", value = field.pattern!!, srcList = elements.toMutableList()))
        }

        return result
    }

    fun buildFromJson(json: JSONObject?, fields: List<UIField>?): List<UiNodeMeta>? {

        val values = mutableListOf<Pair<String, Any?>>()

        // A null json gives no values but still builds nodes from the fields. Null fields return
        // null.
        json?.keys()?.forEach {

            val v = json.get(it)

            values.add(it to v)
        }

        if (null != fields)

            return buildNodes(fields, values)

        return null
    }
}
