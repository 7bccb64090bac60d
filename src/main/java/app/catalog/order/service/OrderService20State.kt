/*
 * Holds the state of a service order form: its attributes, defaults, documents, uploaded files,
 * progress flag and errors.
 */
package app.catalog.order.service

import account.label.AccountLabel
import ru.valledex.lkkcomu.data.api.model.response.question.CrmDefaultValues
import ru.valledex.lkkcomu.domain.entity.question.Attribute
import ru.valledex.lkkcomu.domain.entity.question.Document
import ru.valledex.lkkcomu.domain.entity.question.FileUploaded

/**
 * Every field has a default, so an empty state needs no arguments.
 */
data class OrderService20State(
    val attributes: List<Attribute> = listOf(),
    val defaultValues: List<CrmDefaultValues> = listOf(),
    val documents: List<Document> = listOf(),
    val files: List<FileUploaded> = listOf(),
    val showProgress: Boolean = false,
    var errors: MutableList<AccountLabel> = mutableListOf()
)
