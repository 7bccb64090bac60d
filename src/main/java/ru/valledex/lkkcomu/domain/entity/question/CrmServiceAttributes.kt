/*
 * A question form's loaded data: result code and message, ids, documents and fields.
 */
package ru.valledex.lkkcomu.domain.entity.question

data class CrmServiceAttributes(
    val kdResult: Int,
    val nmResult: String,
    val idCrmProvider: Long?,
    val idCrmService: String?,
    val documents: List<Document>,
    val fields: List<Attribute>
)
