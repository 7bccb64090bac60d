package ru.valledex.lkkcomu.domain.entity.catalog

import ru.valledex.lkkcomu.domain.entity.question.FileUploaded

/**
 * An order of a services-2.0 service, as it is sent: the form's values as JSON and the uploaded
 * files.
 */
data class FilterOrderService20(
    val idCrmService: String,
    val idCrmProvider: Long,
    val nmLs: String,
    val uuidPriceRow: String?,
    val prProductLs: Int,
    val jsonAttributes: String,
    val fileUploaded: List<FileUploaded>,
    val nnSeance: Int
)
