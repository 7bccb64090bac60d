package app.client.core.data.mapper.profile

import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute

/**
 * The attributes that carry a column to write to.
 */
fun List<Attribute>.toAttributes(): List<Attribute> = filter { !it.nmColumn.isNullOrEmpty() }

/**
 * Column name to value, a missing value sent as empty text.
 */
fun List<Attribute>.toRequestMap(): Map<String, String> = associate { it.nmColumn!! to (it.value ?: "") }
